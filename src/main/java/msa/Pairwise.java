/*
 * Holds two aligned copies and the score of their alignment; Msa fills one per ordered pair of
 * copies, with the no-argument form on the diagonal, then sorts the center's row by score, so
 * compareTo and equals look only at the score.
 */
package msa;

public class Pairwise implements Comparable<Pairwise>{
	private RawCopy copy1;
	private RawCopy copy2;
	private int score;
	
	
	public Pairwise(){
		this.copy1=new RawCopy();
		this.copy2=new RawCopy();
		this.score=-99999999;
	}
	
	public Pairwise(RawCopy c1, RawCopy c2,int sc){
		this.copy1=c1;
		this.copy2=c2;
		this.score=sc;
	}
	
	public RawCopy getCopy1() {
		return copy1;
	}

	public void setCopy1(RawCopy copy1) {
		this.copy1 = copy1;
	}

	public RawCopy getCopy2() {
		return copy2;
	}

	public void setCopy2(RawCopy copy2) {
		this.copy2 = copy2;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
	
	/**
	 * Swaps the two sides so copy2 becomes copy1; copy2 then gets a new RawCopy built from the old
	 * copy1's sequence and order.
	 */
	public void flip(){
		RawCopy temp = new RawCopy(this.copy1.getSeq(),this.copy1.getOrder());
		this.copy1=this.copy2;
		this.copy2=new RawCopy(temp.getSeq(),temp.getOrder());
	}
	
	public int compareTo(Pairwise pw){
		if(pw.getScore()<this.score)
			return 1;
		else if(pw.getScore()>this.score)
			return -1;
		else
			return 0;
	}
	
	public boolean equals(Object pw){
		if(((Pairwise)pw).getScore()==this.score)
			return true;
		else
			return false;
	}

	public String toString(){
		return "score "+this.score+" "+this.copy1.getSeq()+" "+this.copy2.getSeq();
	}
	
	//consistent with equals, which compares scores
	public int hashCode(){
		return this.score;
	}
}
