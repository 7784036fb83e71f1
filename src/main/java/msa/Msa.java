package msa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import msa.needleManWunsch.Align;
import msa.needleManWunsch.Alignment;
import msa.needleManWunsch.ErrorInScoreMatrixException;
import msa.needleManWunsch.ErrorInSequenceException;
import msa.needleManWunsch.Sequence;

import nptr.utils.Hash;

public class Msa{

	/**
	 * Indexed by calculateScore: 0 for a match, 1 for a mismatch, 2 for a gap.
	 */
	private static int[] scoreValues = {3,-1,-2}; //match,nonmatch,gap
	private String[] copies;
	private int starcenter =0;
	private String matrix;
	private Pairwise[][] aPairwise;
	private ArrayList<Event> events;
	
	public Msa(String[] cop,String matrix){
		this.copies = cop;
		this.events=new ArrayList<Event>();
		this.matrix=matrix;
	}
	
	public static void main(String[] args){
		
	/* TEST CASES */
		String[] copies = {"ICKEPLQVKMSMGDHVQSAKYRY","ICGGQDKMSMGMVQSAKYRY","ICGGQDKMSMGMHVQSAKYRY"};
		String[] copies2 = {"ELHVEQQQQQQESQVQ","ELHMDQQQQQQESQGQ","ELHVDQQQQQQESQEQ","ELHVDQQQQQESQAQ",
				"ELHVDHQQQQQESQEQ","ELHVDHQQQQQESQEQ","ELHVDHHQQQQESQEQ","ELHVDQQQQQESRVQ","ELHVDQQQQQQESQEQ"};
		String[] copies3 = {"KPEDWDERPKIPDPEAV","KPDDWDEDAPAKIPDEEAT","KPEGWLDDEPEYVPDPDAE"};
		String[] copies4 = {"TESGP","TEEST","TEGS","TEST"};
		String[] copies5 = {"GFGG","GFGG","ADFG","DMFG","DIFG","DIFG"};
		String[] copies6 = {"QPTSIQTSCC","QPISIQTSCC","QPTSIQTSCC","QPTCL"};
		String[] copies7 = {"NWQNRPSQQHP","RQQEFIRERE","QRRREQQLRDQ","QRYPQQEP","REQQDERIRQQ","REQEERLRQQ",
				"REQEERLRQQ","RELEERIRQQ","QEREQYEREQ","QEREQREREELE","RQQRE"};
		String[] copies9 = {"YKTATPPG","YKPGS","PPSFRTGT","PPGYRGTS","PPAGP"};
		String[] copies8 = {"LNMTFCKVRPMRQGVFHVQI","LNMICRPMRQGHVQILS","MICVHVQCMRGLWCFIL"};
		String[] copies10 = {"GSTMQVMEQM","GSCTMQMVMEDM","GSCFGDQPLYKQ"};
		Msa ms = new Msa(copies,"blosum62");
		ms.buildAlignment();
	}
	
	/*
	 * The parenthood will then be constructed for each sequence, which identify which of the n-1 sequence it is derived from.
	 * 
	 * It could be directly derived from the alignment of phylogenetic tree (progressive method).
	 * In simple method, the parent will be the one with which it aligns with the best score.
	 * 
	 * */
	
	
	/* Building the alignment */
	
	public LinkedList<String> buildAlignment(){
		//TODO pour les séquences de différentes tailles?
		//TODO là, on compare toujours +clé >- clé. => est-ce impossible que - < +
		//TODO pour les séquences de longueur < 2
		
		if(copies.length>2){
		LinkedList<RawCopy> orderedCopies;
		LinkedList<String> realOrder;
		int score;
		Alignment alignment;
		
		/* Diagonalise the matrix*/
		this.aPairwise = new Pairwise[copies.length][copies.length];
		
		// The star center is the copy whose alignments to all others add up to the highest score.
		// On a tie the lowest index wins, because the test below is strict.
		int bestScore=-999999; //best center score
		for(int i=0;i<copies.length;i++){
			score=0;
			for(int j=0;j<copies.length;j++){
				
				// The diagonal gets a placeholder pair and adds nothing to the row score.
				if(i==j){ //diagonalise
					this.aPairwise[i][j]=new Pairwise();
				}
				else{
					
					RawCopy copy1 = new RawCopy(copies[i],i);
					RawCopy copy2 = new RawCopy(copies[j],j);
					Sequence seq1 = new Sequence(copies[i].toUpperCase());
					Sequence seq2 = new Sequence(copies[j].toUpperCase());
					String[] pair;

					try {
						/* Blosum 62 is the default matrix */
						if(!this.matrix.equals("blosum62"))
							this.matrix="blosum62";
						// By this point matrix is always blosum62, because any other name was
						// replaced above.
						alignment = new Alignment(seq1, seq2, this.matrix);
						alignment.fillEditMatrix(Align.openGapPenalty);
						alignment.backTracking(Align.openGapPenalty);
						pair = alignment.getStrings();
						copy1.setSeq(pair[0]);
						copy2.setSeq(pair[1]);
						int pairscore = calculateScore(pair);
						this.aPairwise[i][j]=new Pairwise(copy1,copy2,pairscore);
						score+=pairscore;
					} catch (NumberFormatException e) {
						System.out.println(e.getMessage()+" is not an integer.\n");
						return null;
					} catch (ErrorInSequenceException e) {
						// A copy that can't be aligned leaves no alignment to build.
						System.out.println(e.getMessage());
						return null;
					} catch (ErrorInScoreMatrixException e) {
						System.out.println(e.getMessage());
						return null;
					}
				}
			}
			if(score>bestScore){
				this.starcenter = i;
				bestScore=score;
			}
		}
		
		//récupurer le starcenter
		/* Stylise the N^2 matrix */
		
		ArrayList<Pairwise> bestPairwise = new ArrayList<Pairwise>();
		for(int j = 0;j<this.aPairwise[starcenter].length;j++){
			if(j!=this.starcenter){
				// Keeps whichever direction scored better. When the reversed one wins it is
				// flipped, so the center is always copy1 and the other copy is copy2. The flip
				// changes the stored matrix entry itself.
				if(this.aPairwise[j][this.starcenter].getScore()>this.aPairwise[this.starcenter][j].getScore()){
					this.aPairwise[j][this.starcenter].flip();
					bestPairwise.add(this.aPairwise[j][this.starcenter]);
				}
				else
					bestPairwise.add(this.aPairwise[this.starcenter][j]);
			}
		}
		/* Reorder the line from greater score to lower score */
		
		Collections.sort(bestPairwise);
		// Together with the ascending sort above, this puts the highest scores first, so the
		// closest copies are merged first.
		Collections.reverse(bestPairwise);
		
		orderedCopies = mergePairwise(bestPairwise);
		realOrder = new LinkedList<String>();
		Collections.sort(orderedCopies);
		for(RawCopy rc:orderedCopies){
			realOrder.add(rc.getSeq());
		}
		
		return realOrder; //copies are in the good order to be transmitted
		
		//TODO ajouter le centre pour que tous les paires puissent être faites
		}
		else{
			// With two copies or fewer this is a single pairwise alignment with no star center. At
			// least two copies are needed, or indexing copies[1] fails.
			Sequence seq1 = new Sequence(copies[0].toUpperCase());
			Sequence seq2 = new Sequence(copies[1].toUpperCase());
			LinkedList<String> realOrder = new LinkedList<String>();
			String[] pair;
			
			Alignment alignment;
			try {
				alignment = new Alignment(seq1, seq2, "blosum62");
				alignment.fillEditMatrix(Align.openGapPenalty);
				alignment.backTracking(Align.openGapPenalty);
				pair = alignment.getStrings();
			} catch (ErrorInScoreMatrixException e) {
				e.printStackTrace();
				return null;
			} catch (ErrorInSequenceException e) {
				e.printStackTrace();
				return null;
			}
			
			for(int i=0;i<pair.length;i++){
				realOrder.add(pair[i]);
			}		
			return realOrder;
		}
	}
	
	/* Calculate the score of the pairwise alignment  
	 * @copies pair of sequence aligned */
	
	public static int calculateScore(String[] copies){
		// Walks the length of copies[0], so copies[1] must be at least as long. Two gaps in the
		// same column count as a match. Example: "AC-G" against "A-TG" scores 3-2-2+3 = 2.
		int score=0;
		for(int i=0;i<copies[0].length();i++){
			int index;
			if(copies[0].charAt(i)==copies[1].charAt(i))
				index=0;
			else if(copies[0].charAt(i)!='-'&&copies[1].charAt(i)!='-')
				index=1;
			else
				index=2;
			score+=scoreValues[index];
		}
		return score;
	}
	
	/* Merge all the pairwise alignement together */
	
	private LinkedList<RawCopy> mergePairwise(ArrayList<Pairwise> aPairs){
		// Unaligned length of the center; an aligned center of any other length carries gaps.
		int oLength = this.copies[this.starcenter].length();
		LinkedList<RawCopy> finalAlignment=new LinkedList<RawCopy>();
		RawCopy copy2;
		
		/* The original string is on the top of the sorted list*/
		finalAlignment.add(new RawCopy(copies[starcenter],starcenter));
		// The unaligned center stays at index 0. Each other copy gets the index it is added at, in
		// score order.
		for(Pairwise pair:aPairs){
			copy2=pair.getCopy2();
			finalAlignment.add(copy2);
			//On voit si copy1 contient des indels (donc a une avance sur le copy)
			if(pair.getCopy1().getSeq().length()!=oLength){
				// Gaps on the center's side of this pair become Events tagged with the index of
				// the copy just added. events is kept sorted by position so insertGaps can shift
				// later points by the gaps already inserted.
				this.events.addAll(findGaps(pair.getCopy1().getSeq(),finalAlignment.size()-1));
				Collections.sort(this.events);
			}
			
				
		}
		// Every row, the center included, gets the gaps of all events.
		for(int i=0;i<finalAlignment.size();i++){
			finalAlignment.set(i, insertGaps(finalAlignment.get(i), i));
		}
		
		
		//ADD gap to join the length of all sequence
		int finalLength=0;
		for(RawCopy copy:finalAlignment){
			if(copy.getSeq().length()>=finalLength)
				finalLength=copy.getSeq().length();
		}
		for(RawCopy copy:finalAlignment){
			// Pads each copy toward the longest with at most three gaps, so a copy shorter by more
			// than three stays shorter.
			int lastIndel=0;
			while(copy.getSeq().length()<finalLength&&lastIndel<3){
				copy.setSeq(copy.getSeq()+"-");
				lastIndel++;
			}
		}
		
		
		return finalAlignment;
	}
	
	/* Find all events associated with a sequence
	 * We consider adjacent gap as one chunk
	 * @str aligned sequence
	 * @evtIndex position of the event */
	
	private ArrayList<Event> findGaps(String str,int evtIndex){
		
		// lastFound starts at -2 so that a gap at index 0 is not taken as adjacent to an earlier
		// one. The value -1 ends the loop once indexOf finds no more gaps.
		int offset=0,lastFound=-2,nb_gap=1;
		int tempFound;
		// Example: "AB--C-" gives an Event at 2 with 2 indels and one at 5 with 1.
		ArrayList<Event> positions = new ArrayList<Event>();
		Event event = new Event();
		boolean exist;
		while(lastFound!=-1){
			 tempFound=str.indexOf('-', offset);
			//so there is a gap we want to treat
			if(tempFound!=-1){ 
				//the gap is not considered as an indel if it's adjacent to another
				if(tempFound==lastFound+1&&lastFound!=-2){
					// An adjacent gap extends the count of the couple added last, whether its
					// Event is new or already existed.
					event.getLastCouple().incrementNb();
					nb_gap++;
				}
				else{
					exist=false;
					// An Event already at this position gets a new couple for evtIndex instead of
					// a duplicate Event. It is not returned, since it is already in events.
					for(int i=0;i<events.size();i++){
						//manage the case where align on already aligned sequence
						if(events.get(i).getPosition()==tempFound){
							event=events.get(i);
							event.addIndelCouple(evtIndex);
							exist=true;
						}
					}
					if(!exist){
						event = new Event(tempFound,evtIndex);
						positions.add(event);
					}
				}
			}
			lastFound=tempFound;
			offset=lastFound+1;
		}

		return positions;
		
	}
	
	/* Insert gaps */
	
	private RawCopy insertGaps(RawCopy copy,int copyIndex){
		int count=0;
		int total=0;
		// nCopy receives the gaps. tCopy is the copy's unaligned text, gapped in step with it, and
		// its last gap limits where further gaps may go.
		StringBuffer nCopy = new StringBuffer(copy.getSeq());
		StringBuffer tCopy = new StringBuffer(copies[copy.getOrder()]);
		// Keyed by copy index, this holds the copy's indel count in the most recent event that
		// contained it; the count is added to later inserting points.
		Hash decalage = new Hash();
		if(this.events.size()!=0){
			for(Event g:events){
				// Gaps already inserted per parent within this event, subtracted when the same
				// parent shows up again.
				Hash parentsAlreadyUsed = new Hash();
				
					int insertingPoint = g.getPosition();
					// Shifts this event right by the gaps inserted for earlier events, which come
					// first because events is sorted by position.
					total+=count;
					insertingPoint += total;
					if(decalage.containsKey(copyIndex))
						insertingPoint+=(Integer)decalage.get(copyIndex);
					count=0;
					// Couples with the most indels are handled first.
					g.sortCouples();
					for(IndelCouple ic:g.getIndelCouples()){
						if(parentsAlreadyUsed.containsKey(ic.getParent()))
							insertingPoint-=(Integer)parentsAlreadyUsed.get(ic.getParent());
						// A copy outside the event gets gaps from index count on. A copy inside it
						// skips its own indels, which it already carries.
						for(int nbIndel=0;nbIndel<ic.getNb();nbIndel++){
							//if the sequence is longer and there is no gap there 
							if(tCopy.toString().lastIndexOf('-')<=insertingPoint+nbIndel&&
									//if the event doesn't contains the copy and we are in the indel zone pertaining to the current one
									((!g.containsParent(copyIndex)&&nbIndel>=count) ||
											//if the event contains the copy and we are in the indel zone which is not pertaining to the current one 
											(g.containsParent(copyIndex)&&g.getIndelCouple(copyIndex).getNb()<=nbIndel&&
													nbIndel>=count+g.getIndelCouple(copyIndex).getNb()))
									){
								try{
									// At or past the end the gap is appended, because insert needs
									// an index within the string.
									if(insertingPoint>=nCopy.length()){
										nCopy.append("-");
										tCopy.append("-");
									}
									else{
										nCopy.insert(insertingPoint,"-");
										tCopy.insert(insertingPoint,"-");
									}
								}catch(StringIndexOutOfBoundsException e){
									//do nothing
								}
								count++;
							}
						}
						if(parentsAlreadyUsed.containsKey(ic.getParent()))
							parentsAlreadyUsed.put(ic.getParent(), (Integer)parentsAlreadyUsed.get(ic.getParent())+count);
						else
							parentsAlreadyUsed.put(ic.getParent(), count);
					}
					if(g.containsParent(copyIndex))
						decalage.put(copyIndex, g.getIndelCouple(copyIndex).getNb());
				
			}
			copy.setSeq(nCopy.toString());
			return copy;
		}
		else
			return copy;
	}
	
	
	
	
}
