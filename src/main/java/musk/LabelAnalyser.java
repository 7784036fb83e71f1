/*
 * Builds word statistics and ontology-class groupings from protein-family labels, or sorts keyword
 * labels into five categories, depending on which constructor runs. All results live in static
 * fields, so each construction replaces what the previous one built. The static getters return
 * whatever the latest constructor produced, and the fields of the other mode are left null. The
 * label-map constructor passes every label word to searchAndClassifyOntoClass, which files
 * matching words under ontology classes through classify and count; words that no class takes are
 * tallied in analyse and wordsRepeat instead. The keyword constructor runs classifyWords, a chain
 * of string tests where the first match wins.
 */
package musk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nptr.Keyword;
import nptr.Pfam;

public class LabelAnalyser {
	
	/**
	 * Number of labels a word must appear in before it enters wordsRepeat; 0 in keyword mode.
	 */
	private static int nbOccurence;
	/**
	 * Minimum word length; shorter label words reach neither the ontology classes nor the plain
	 * tally.
	 */
	private static int nbLetterPerWord;
	private static Map<Integer, Pfam> pfamLabels;
	/**
	 * Ontology class name to (class word, spelled as first seen, to list of label keys); a key can
	 * repeat in a list when several words of one label map to the same class word.
	 */
	private static Map<String, Map<String, List<Integer>>> classeAnalyse;
	/**
	 * Unclassified word to the keys of the labels containing it, one entry per occurrence, so a
	 * word repeated inside one label adds that key twice.
	 */
	private static Map<String, List<Integer>> analyse;
	/**
	 * Ontology class name to (class word to number of hits), updated by count alongside
	 * classeAnalyse.
	 */
	private static Map<String, Map<String, Integer>> classeWordsRepeat;
	/**
	 * Unclassified words whose occurrence count has reached nbOccurence, with their current count.
	 */
	private static Map<String, Integer> wordsRepeat;
	/**
	 * Keyword-mode state: the input map and one id list per category, filled by classifyWords;
	 * null in label mode.
	 */
	private static Map<Integer, Keyword> keywordLabels = null;
	private static List<Integer> keywordsClassLoc = null;
	private static List<Integer> keywordsClassFunc = null;
	private static List<Integer> keywordsClassDisease = null;
	private static List<Integer> keywordsClassIon = null;
	private static List<Integer> keywordsClassMis = null;

	/**
	 * Label mode: clears keyword state, installs fresh maps and runs the whole analysis, so the
	 * getters are ready when construction returns.
	 */
	public LabelAnalyser(Map<Integer, Pfam> map, int nbOcc, int nbLetters) {
		keywordLabels = null;
		keywordsClassLoc = null;
		keywordsClassFunc = null;
		keywordsClassDisease = null;
		keywordsClassIon = null;
		keywordsClassMis = null;
		pfamLabels = map;
		nbOccurence = nbOcc;
		nbLetterPerWord = nbLetters;
		classeAnalyse = new HashMap<String, Map<String, List<Integer>>>();
		analyse = new HashMap<String, List<Integer>>();
		classeWordsRepeat = new HashMap<String, Map<String, Integer>>();
		wordsRepeat = new HashMap<String, Integer>();
		// Must come after the maps above are created, because the analysis writes into them.
		countAndClassifyWords();
	}
	
	/**
	 * Keyword mode: nulls all label-mode state, so getAnalyse and the related getters return null
	 * afterwards, then sorts every keyword.
	 */
	public LabelAnalyser(Map<Integer, Keyword> map) {
		pfamLabels = null;
		nbOccurence = 0;
		nbLetterPerWord = 0;
		classeAnalyse = null;
		analyse = null;
		classeWordsRepeat = null;
		wordsRepeat = null;
		keywordLabels = map;
		keywordsClassLoc = new LinkedList<Integer>();
		keywordsClassFunc = new LinkedList<Integer>();
		keywordsClassDisease = new LinkedList<Integer>();
		keywordsClassIon = new LinkedList<Integer>();
		keywordsClassMis = new LinkedList<Integer>();
		classifyWords();
	}

	/**
	 * For each label word at least nbLetterPerWord long, the ontology classes are tried first, and
	 * only a word no class accepted goes into the plain tally. Example with nbOccurence 2: a word
	 * found in labels 4 and 9 ends with analyse [4, 9] and wordsRepeat 2 after the second hit,
	 * while a word seen in only one label never enters wordsRepeat.
	 */
	private static void countAndClassifyWords() {
		Iterator<Integer> it = pfamLabels.keySet().iterator();
		while (it.hasNext()) {
			Integer key = it.next();
			Pfam curPfam = pfamLabels.get(key);
			//Analysis per keyword
			List<String> labWord = curPfam.getLabelWords();
			Iterator<String> itLW = labWord.iterator();
			while (itLW.hasNext()) {
				String keyWord = itLW.next();
				if (keyWord.length() >= nbLetterPerWord) {
					// Zero means no ontology class took the word; any other value means it was
					// filed there and is kept out of analyse.
					int retour = searchAndClassifyOntoClass(key , keyWord);
					if (retour == 0) {
						if (!analyse.containsKey(keyWord)) {
							List<Integer> labKeys = new LinkedList<Integer>();
							labKeys.add(key);
							analyse.put(keyWord, labKeys);
							// A first sighting has count 1, so it qualifies only when the
							// threshold is 0 or 1.
							if (1 >= nbOccurence) {
								wordsRepeat.put(keyWord, 1);
							}
						}
						else {
							List<Integer> labKeys = analyse.get(keyWord);
							labKeys.add(key);
							// Putting back the same list object leaves the mapping unchanged; the
							// add above has already updated it in place.
							analyse.remove(keyWord);
							analyse.put(keyWord, labKeys);
							int count = labKeys.size();
							// Once the threshold is reached, the stored count is refreshed on
							// every later hit, e.g. 3 and then 4.
							if (count >= nbOccurence) {
								if(wordsRepeat.containsKey(keyWord)) {
									wordsRepeat.remove(keyWord);
								}
								wordsRepeat.put(keyWord, labKeys.size());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Each label has its hyphens and slashes turned into spaces and then goes through ordered
	 * tests: ion, disease, function, location, and miscellaneous as the fallback. The first
	 * matching test wins, so each id lands in exactly one list. In the disease test, any label
	 * ending in "a" counts unless it is hybridoma or contains vitamin. Example: "Zinc-finger"
	 * becomes "Zinc finger", which is not the exact ion word "zinc" and passes no disease test, so
	 * the zinc-and-finger test puts it in function.
	 */
	private static void classifyWords() {
		Iterator<Integer> it = keywordLabels.keySet().iterator();
		while (it.hasNext()) {
			Integer key = it.next();
			Keyword curKW = keywordLabels.get(key);
			String labKW = curKW.getLabel();
			// The spaces let a label like "Iron-sulfur" match the spaced form "iron sulfur" below.
			labKW = labKW.replace("-", " ");
			labKW = labKW.replace("/", " ");
			// Ion names must equal the whole lowercased label. The Fe test is case-sensitive and
			// needs Fe after the first character, so "2Fe-2S" (now "2Fe 2S") counts, while a label
			// that starts with Fe does not.
			if (labKW.toLowerCase().equals("zinc")
					|| labKW.toLowerCase().equals("copper")
					|| labKW.toLowerCase().equals("nickel")
					|| labKW.toLowerCase().equals("manganese")
					|| labKW.toLowerCase().equals("potassium")
					|| labKW.toLowerCase().equals("magnesium")
					|| labKW.toLowerCase().equals("cobalt")
					|| labKW.toLowerCase().equals("selenium")
					|| labKW.toLowerCase().equals("mercury")
					|| labKW.toLowerCase().equals("iron")
					|| labKW.toLowerCase().equals("iron sulfur")
					|| labKW.toLowerCase().equals("chloride")
					|| labKW.toLowerCase().equals("calcium")
					|| labKW.toLowerCase().equals("sodium")
					|| labKW.toLowerCase().equals("cadmium")
					|| labKW.toLowerCase().equals("molybdenum")
					|| labKW.toLowerCase().equals("tungsten")
					|| (labKW.contains("Fe") && !labKW.startsWith("Fe"))
					)
				keywordsClassIon.add(curKW.getId());
			else if (labKW.toLowerCase().contains("disease")
					|| labKW.toLowerCase().contains("syndrome")
					|| ((labKW.toLowerCase().endsWith("a") && !labKW.toLowerCase().equals("hybridoma")) && !labKW.toLowerCase().contains("vitamin"))
					|| labKW.toLowerCase().endsWith("pathy")
					|| labKW.toLowerCase().endsWith("phaly")
					|| labKW.toLowerCase().endsWith("ness")
					|| labKW.toLowerCase().endsWith("uveitis")
					|| labKW.toLowerCase().endsWith("dystrophy")
					|| labKW.toLowerCase().endsWith("erythematosus")
					|| labKW.toLowerCase().endsWith("aneurysm")
					|| labKW.toLowerCase().contains("defect")
					|| labKW.toLowerCase().contains("cough")
					|| labKW.toLowerCase().contains("diabete")
					|| labKW.toLowerCase().contains("sclerosis")
					|| labKW.toLowerCase().equals("obesity")
					|| labKW.toLowerCase().equals("dental caries")
					|| labKW.toLowerCase().equals("cataract")
					|| labKW.toLowerCase().equals("aids")
					|| labKW.toLowerCase().equals("allergen")
					|| labKW.toLowerCase().equals("epilepsy")
					|| labKW.toLowerCase().equals("craniosynostosis")
					|| labKW.toLowerCase().equals("nephronophthisis")
					|| labKW.toLowerCase().equals("ichthyosis")
					|| labKW.toLowerCase().equals("leber congenital amaurosis")
					|| labKW.toLowerCase().equals("elliptocytosis")
					|| labKW.toLowerCase().equals("congenital erythrocytosis")
					|| labKW.toLowerCase().equals("trypanosomiasis")
					|| labKW.toLowerCase().equals("osteopetrosis")
					)
				keywordsClassDisease.add(curKW.getId());
			else if (labKW.toLowerCase().endsWith("ase")
					|| labKW.toLowerCase().endsWith("sis")
					|| labKW.toLowerCase().endsWith("ing")
					|| (labKW.toLowerCase().endsWith("tion") && !labKW.toLowerCase().contains("cell") && !labKW.toLowerCase().contains("partition"))
					|| labKW.toLowerCase().endsWith("ism")
					|| labKW.toLowerCase().endsWith("ate")
					|| labKW.toLowerCase().endsWith("or")
					|| labKW.toLowerCase().contains("bio")
					|| labKW.toLowerCase().contains("domain")
					|| labKW.toLowerCase().contains("channel")
					|| labKW.toLowerCase().contains("receptor")
					|| labKW.toLowerCase().endsWith("transport")
					|| labKW.toLowerCase().contains("transduct")
					|| labKW.toLowerCase().contains("binding")
					|| labKW.toLowerCase().contains("regul")
					|| labKW.toLowerCase().contains("signal")
					|| labKW.toLowerCase().contains("mobility")
					|| labKW.toLowerCase().contains("repeat")
					|| labKW.toLowerCase().endsWith("degradation")
					|| labKW.toLowerCase().endsWith("degranulation")
					|| labKW.toLowerCase().endsWith("division")
					|| labKW.toLowerCase().contains("toxin")
					|| labKW.toLowerCase().contains("activ")
					|| labKW.toLowerCase().contains("cycle")
					|| labKW.toLowerCase().contains("cytokine")
					|| labKW.toLowerCase().contains("anti")
					|| labKW.toLowerCase().contains("response")
					|| (labKW.toLowerCase().contains("zinc") && labKW.toLowerCase().contains("finger"))
					|| labKW.toLowerCase().endsWith("resistance")
					|| labKW.toLowerCase().endsWith("system")
					|| labKW.toLowerCase().contains("control")
					|| labKW.toLowerCase().contains("neurotransmitter")
					)
				keywordsClassFunc.add(curKW.getId());
			else if (labKW.toLowerCase().endsWith("membrane")
					|| labKW.toLowerCase().endsWith("some")
					|| labKW.toLowerCase().endsWith("ore")
					|| labKW.toLowerCase().endsWith("ast")
					|| labKW.toLowerCase().contains("cell")
					|| labKW.toLowerCase().contains("ribosomal protein")
					|| labKW.toLowerCase().contains("cyto")
					|| labKW.toLowerCase().contains("mitochondrion")
					|| labKW.toLowerCase().equals("capsid protein")
					|| labKW.toLowerCase().contains("reticulum")
					|| labKW.toLowerCase().contains("plasmid")
					|| labKW.toLowerCase().equals("periplasm")
					|| labKW.toLowerCase().equals("nucleus")
					|| labKW.toLowerCase().contains("nuclear")
					|| (labKW.toLowerCase().contains("nucleo") && !labKW.toLowerCase().contains("nucleot"))
					|| labKW.toLowerCase().equals("golgi apparatus")
					|| labKW.toLowerCase().equals("secreted")
					|| labKW.toLowerCase().equals("vacuole")
					|| (labKW.toLowerCase().contains("viral") && labKW.toLowerCase().contains("protein"))
					|| labKW.toLowerCase().equals("virion")
					|| labKW.toLowerCase().contains("vesicle")
					|| labKW.toLowerCase().contains("export")
					|| labKW.toLowerCase().contains("envelope")
					|| labKW.toLowerCase().contains("flagellum")
					|| labKW.toLowerCase().equals("centromere")
					)
				keywordsClassLoc.add(curKW.getId());
			else {
				// Fallback for labels that pass none of the earlier tests. Test order matters
				// here: a label that ends in "tion" and contains "cell" is refused by the function
				// test, so "Cell projection" goes to location through its cell test rather than
				// reaching this line.
				keywordsClassMis.add(curKW.getId());
			}
		}
	}
	
	public static int getNbOccurence() {
		return nbOccurence;
	}
	
	/**
	 * Returns the static map itself, not a copy; null after the keyword constructor has run.
	 */
	public static Map<Integer, Pfam> getLabels() {
		return pfamLabels;
	}
	
	/**
	 * Live static map; null in keyword mode.
	 */
	public static Map<String, List<Integer>> getAnalyse() {
		return analyse;
	}
	
	/**
	 * Live nested map, filled by classify; null in keyword mode.
	 */
	public static Map<String, Map<String, List<Integer>>> getClasseAnalyse() {
		return classeAnalyse;
	}
	
	public static Map<String, Integer> getWordsRepeat() {
		return wordsRepeat;
	}
	
	/**
	 * Live nested map, filled by count; null in keyword mode.
	 */
	public static Map<String, Map<String, Integer>> getClasseWordsRepeat() {
		return classeWordsRepeat;
	}
	
	/**
	 * This and the other category getters return null after a label-mode construction.
	 */
	public static List<Integer> getKeywordsClassLoc() {
		return keywordsClassLoc;
	}
	
	public static List<Integer> getKeywordsClassFunc() {
		return keywordsClassFunc;
	}
	
	public static List<Integer> getKeywordsClassDisease() {
		return keywordsClassDisease;
	}
	
	public static List<Integer> getKeywordsClassIon() {
		return keywordsClassIon;
	}
	
	public static List<Integer> getKeywordsClassMis() {
		return keywordsClassMis;
	}

	/**
	 * Tests one word against every ontology class name from Pfam.getPfamOnto and returns nonzero
	 * if at least one class accepted it. Several classes can accept the same word. Some branches
	 * rewrite keyWord in place (first letter upper-cased, trailing s dropped), so classes visited
	 * later in the map's iteration order see the rewritten form. Example: "kinases" under
	 * Enzymatic becomes "Kinase", which a later Phosphate related visit then matches as kinase.
	 */
	private static int searchAndClassifyOntoClass(int key, String keyWord) {
		int trouve = 0;
		Iterator<String> itPFO = Pfam.getPfamOnto().keySet().iterator();
		while (itPFO.hasNext()) {
			String labOnto = itPFO.next();
			//Creation of classification slots
			if (classeAnalyse.get(labOnto) == null)
				classeAnalyse.put(labOnto, new HashMap<String, List<Integer>>());
			// Both slot maps are created before any branch below runs, because classify and count
			// fetch the class map without a null check.
			if (classeWordsRepeat.get(labOnto) == null)
				classeWordsRepeat.put(labOnto, new HashMap<String, Integer>());
			//Enzymatic class
			if (labOnto.equals("Enzymatic")) {
				if (keyWord.toLowerCase().endsWith("ase")
						|| keyWord.toLowerCase().equals("rnase3")
						|| keyWord.toLowerCase().endsWith("enzyme")) {
					// Only the first character is upper-cased, so "polymerase" is filed as
					// "Polymerase"; the new form also feeds the plural test below and every later
					// class.
					keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
					classify(labOnto, key, keyWord);
					count(labOnto, keyWord);
					trouve++;
				}
				// A plural such as "kinases" fails the ase test above and is caught here, losing
				// its final s before it is filed.
				if (keyWord.toLowerCase().endsWith("ases")) {
					keyWord = keyWord.substring(0, keyWord.length() - 1);
					keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
					classify(labOnto, key, keyWord);
					count(labOnto, keyWord);
					trouve++;
				}
			}
			//DNA related class
			if (labOnto.equals("DNA related") && (keyWord.toLowerCase().endsWith("dna")
					|| keyWord.toLowerCase().startsWith("dna"))) {
				classify(labOnto, key, keyWord);
				count(labOnto, keyWord);
				trouve++;
			}
			//RNA related class
			if (labOnto.equals("RNA related") && (keyWord.toLowerCase().endsWith("rna")
					|| keyWord.toLowerCase().startsWith("rna")
					|| keyWord.toLowerCase().startsWith("trna"))) {
				classify(labOnto, key, keyWord);
				count(labOnto, keyWord);
				trouve++;
			}
			//Repeat class
			if (labOnto.equals("Repeat") && keyWord.toLowerCase().startsWith("repeat")) {
				// Scans the whole label, not just this word, for "rich" to choose between the two
				// fixed class words; a label holding both repeat and rich is filed under "Amino
				// acid rich repeat".
				List<String> labKeyWord = pfamLabels.get(key).getLabelWords();
				boolean richTrouve = false;
				Iterator<String> itKW = labKeyWord.iterator();
				while (itKW.hasNext()) {
					String word = itKW.next();
					if (word.toLowerCase().equals("rich"))
						richTrouve = true;
				}
				if (richTrouve) {
					classify(labOnto, key, "Amino acid rich repeat");
					count(labOnto, "Amino acid rich repeat");
					trouve++;
				}
				else {
					classify(labOnto, key, "Repeat");
					count(labOnto, "Repeat");
					trouve++;
				}
			}
			//Membrane class
			if (labOnto.equals("Membrane") && (keyWord.toLowerCase().endsWith("membrane")
					|| keyWord.toLowerCase().equals("layer")
					|| keyWord.toLowerCase().equals("envelope")
					|| keyWord.toLowerCase().equals("surface")
					|| keyWord.toLowerCase().equals("coat"))) {
				// Builds the class word from the whole label: an exact membrane word, a detail
				// word (one ending in membrane, or outer or inner) and a complement word (layer,
				// envelope, surface or coat). A later match overwrites an earlier one. outer with
				// membrane gives "Outer membrane", outer with envelope gives "Outer envelope", and
				// transmembrane alone gives "Transmembrane"; a label with only a complement word
				// files nothing.
				List<String> labKeyWord = pfamLabels.get(key).getLabelWords();
				String membraneWord = "";
				String detailWord = "";
				String complWord = "";
				String newKeyWord = "";
				Iterator<String> itKW = labKeyWord.iterator();
				while (itKW.hasNext()) {
					String word = itKW.next();
					//Simple membrane keyword
					if (word.toLowerCase().equals("membrane"))
						membraneWord = "membrane";
					else if (word.toLowerCase().endsWith("membrane"))
						detailWord = word;
					else if (word.toLowerCase().equals("outer")
							|| word.toLowerCase().equals("inner"))
						detailWord = word;
					else if (word.toLowerCase().equals("layer")
							|| word.toLowerCase().equals("envelope")
							|| word.toLowerCase().equals("surface")
							|| word.toLowerCase().equals("coat"))
						complWord = word;
				}
				if (!detailWord.equals("")) {
					if (!complWord.equals("")) {
						newKeyWord = detailWord + " " + complWord;
						trouve = -1;
					}
					else if (!membraneWord.equals("")) {
						newKeyWord = detailWord + " " + membraneWord;
						trouve = -1;
					}
					else if (detailWord.endsWith("membrane")) {
						newKeyWord = detailWord;
						trouve = -1;
					}
				}
				else if (!membraneWord.equals("")) {
					newKeyWord = membraneWord;
					trouve = -1;
				}
				// -1 marks that a class word was built. It is replaced by 1, dropping any earlier
				// count, which is harmless because the caller only compares the result with zero.
				if (trouve == -1) {
					newKeyWord = Character.toUpperCase(newKeyWord.charAt(0)) + newKeyWord.substring(1);
					classify(labOnto, key, newKeyWord);
					count(labOnto, newKeyWord);
					trouve = 1;
				}
			}
			//Ribosome related class
			if ((labOnto.equals("Ribosome related") || labOnto.equals("Ribosome")) && keyWord.toLowerCase().startsWith("ribosom")) {
				// Both class names share this test and file the fixed word Ribosome.
				classify(labOnto, key, "Ribosome");
				count(labOnto, "Ribosome");
				trouve++;
			}
			//Receptor class
			if (labOnto.equals("Receptor") && (keyWord.toLowerCase().startsWith("receptor") || keyWord.toLowerCase().endsWith("receptor"))) {
				// Only the exact plural receptors is made singular; other forms keep their
				// spelling.
				if (keyWord.toLowerCase().equals("receptors"))
					keyWord = keyWord.substring(0, keyWord.length()-1);
				keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
				classify(labOnto, key, keyWord);
				count(labOnto, keyWord);
				trouve++;
			}
			//Zinc finger class
			if (labOnto.equals("Zinc finger") && keyWord.toLowerCase().startsWith("finger")) {
				// The label must also hold the word zinc; a finger word without it is not
				// classified here.
				List<String> labKeyWord = pfamLabels.get(key).getLabelWords();
				boolean zincTrouve = false;
				Iterator<String> itKW = labKeyWord.iterator();
				while (itKW.hasNext()) {
					String word = itKW.next();
					if (word.toLowerCase().equals("zinc"))
						zincTrouve = true;
				}
				if (zincTrouve) {
					classify(labOnto, key, "Zinc finger");
					count(labOnto, "Zinc finger");
					// Also adds the key to Repeat's word map without counting it, so Repeat list
					// lengths can exceed their counts; this needs Repeat's map to exist already.
					classify("Repeat", key, "Zinc finger");
					trouve++;
				}
			}
			//Transcription class
			if (labOnto.equals("Transcription")) {
				if (keyWord.toLowerCase().startsWith("transcription")) {
					classify(labOnto, key, "Transcription");
					count(labOnto, "Transcription");
					trouve++;
				}
				if (keyWord.toLowerCase().equals("transcriptase")) {
					classify(labOnto, key, "Transcriptase");
					count(labOnto, "Transcriptase");
					trouve++;
				}
			}
			//Virus class
			if (labOnto.equals("Virus")) {
				if (keyWord.toLowerCase().endsWith("virus")
					|| keyWord.toLowerCase().endsWith("viral")) {
					keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
					classify(labOnto, key, keyWord);
					count(labOnto, keyWord);
					trouve++;
				}
				if (keyWord.toLowerCase().endsWith("capsid")) {
					keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
					classify(labOnto, key, keyWord);
					count(labOnto, keyWord);
					trouve++;
				}
			}
			//Cytochrome class
			if (labOnto.equals("Cytochrome") && keyWord.toLowerCase().endsWith("cytochrome")) {
				keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
				classify(labOnto, key, keyWord);
				count(labOnto, keyWord);
				trouve++;
			}
			//Glycosyl related class
			if (labOnto.equals("Glycosyl related") && keyWord.toLowerCase().contains("glycosyl")) {
				keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
				classify(labOnto, key, keyWord);
				count(labOnto, keyWord);
				trouve++;
			}
			//Glycoprotein class
			if (labOnto.equals("Glycoprotein")) {
				if (keyWord.toLowerCase().endsWith("glycoprotein")) {
					keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
					classify(labOnto, key, keyWord);
					count(labOnto, keyWord);
					trouve++;
				}
				if (keyWord.toLowerCase().endsWith("glycoproteins")) {
					keyWord = keyWord.substring(0, keyWord.length() - 1);
					keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
					classify(labOnto, key, keyWord);
					count(labOnto, keyWord);
					trouve++;
				}
			}
			//Transport class
			if (labOnto.equals("Transport")) {
				if (keyWord.toLowerCase().startsWith("transport")
						|| keyWord.toLowerCase().endsWith("transporter")
						|| keyWord.toLowerCase().equals("transporting")) {
					classify(labOnto, key, "Transport");
					count(labOnto, "Transport");
					trouve++;
				}
				if (keyWord.toLowerCase().equals("transfer")) {
					keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
					classify(labOnto, key, keyWord);
					count(labOnto, keyWord);
					trouve++;
				}
			}
			//ATP related class
			if (labOnto.equals("ATP related") && keyWord.toLowerCase().startsWith("atp")) {
				classify(labOnto, key, keyWord);
				count(labOnto, keyWord);
				trouve++;
			}
			//Inhibitor class
			if (labOnto.equals("Inhibitor")) {
				if (keyWord.toLowerCase().startsWith("inhibitor")
						|| keyWord.toLowerCase().equals("inhibition")) {
					classify(labOnto, key, "Inhibitor");
					count(labOnto, "Inhibitor");
					trouve++;
				}
				if (keyWord.toLowerCase().equals("repressor")) {
					classify(labOnto, key, "Repressor");
					count(labOnto, "Repressor");
					trouve++;
				}
			}
			//Mitochondrie class
			if (labOnto.equals("Mitochondrie") && keyWord.toLowerCase().startsWith("mitochondria")) {
				classify(labOnto, key, "Mitochondrie");
				count(labOnto, "Mitochondrie");
				trouve++;
			}
			//Coat class
			if (labOnto.equals("Coat") && keyWord.toLowerCase().startsWith("coat")) {
				keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
				classify(labOnto, key, keyWord);
				count(labOnto, keyWord);
				trouve++;
			}
			//Phosphate related class
			if (labOnto.equals("Phosphate related") && (keyWord.toLowerCase().contains("phosphat")
					|| keyWord.toLowerCase().equals("kinase"))) {
				keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
				classify(labOnto, key, keyWord);
				count(labOnto, keyWord);
				trouve++;
			}
			//Helix class
			if (labOnto.equals("Helix") && keyWord.toLowerCase().equals("helix")) {
				classify(labOnto, key, "Helix");
				count(labOnto, "Helix");
				trouve++;
			}
			//Regulator class
			if (labOnto.equals("Regulator") && (keyWord.toLowerCase().startsWith("regulat")
					|| keyWord.toLowerCase().startsWith("coregulat"))) {
				classify(labOnto, key, "Regulator");
				count(labOnto, "Regulator");
				trouve++;
			}
			//Antigen class
			if (labOnto.equals("Antigen")) {
				if (keyWord.toLowerCase().endsWith("antigen")) {
					keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
					classify(labOnto, key, keyWord);
					count(labOnto, keyWord);
					trouve++;
				}
				// The singular form only affects later classes; this branch files the fixed word
				// Antigen.
				if (keyWord.toLowerCase().equals("antigens")) {
					keyWord = keyWord.substring(0, keyWord.length() - 1);
					classify(labOnto, key, "Antigen");
					count(labOnto, "Antigen");
					trouve++;
				}
			}
			//Catalytic class
			if (labOnto.equals("Catalytic") && keyWord.toLowerCase().equals("catalytic")) {
				classify(labOnto, key, "Catalytic");
				count(labOnto, "Catalytic");
				trouve++;
			}
			//Toxin related class
			if (labOnto.equals("Toxin related") && keyWord.toLowerCase().endsWith("toxin")) {
				keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
				classify(labOnto, key, keyWord);
				count(labOnto, keyWord);
				trouve++;
			}
			//Lipoprotein class
			if (labOnto.equals("Lipoprotein") && keyWord.toLowerCase().endsWith("lipoprotein")) {
				keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
				classify(labOnto, key, keyWord);
				count(labOnto, keyWord);
				trouve++;
			}
			//Non-structural class
			if (labOnto.equals("Non-structural")) {
				if (keyWord.toLowerCase().equals("nonstructural")) {
					classify(labOnto, key, "Non-structural");
					count(labOnto, "Non-structural");
					trouve++;
				}
				else if (keyWord.toLowerCase().startsWith("structural")) {
					// A structural word counts as non-structural only when the label also contains
					// the separate word non.
					List<String> labKeyWord = pfamLabels.get(key).getLabelWords();
					boolean nonTrouve = false;
					Iterator<String> itKW = labKeyWord.iterator();
					while (itKW.hasNext()) {
						String word = itKW.next();
						if (word.toLowerCase().equals("non"))
							nonTrouve = true;
					}
					if (nonTrouve) {
						classify(labOnto, key, "Non-structural");
						count(labOnto, "Non-structural");
						trouve++;
					}
				}
			}
			//Tail class
			if ((labOnto.equals("Tail related") || labOnto.equals("Tail")) && keyWord.toLowerCase().equals("tail")) {
				classify(labOnto, key, "Tail");
				count(labOnto, "Tail");
				trouve++;
			}
			//Replication class
			if (labOnto.equals("Replication") && keyWord.toLowerCase().equals("replication")) {
				classify(labOnto, key, "Replication");
				count(labOnto, "Replication");
				trouve++;
			}
			//Activator class
			if (labOnto.equals("Activator") && (keyWord.toLowerCase().endsWith("activator")
					|| (keyWord.toLowerCase().endsWith("activation") && !keyWord.toLowerCase().startsWith("inact"))
			        || keyWord.toLowerCase().endsWith("activating"))) {
				// Words ending in activation are accepted unless they start with inact, so
				// inactivation is left out.
				classify(labOnto, key, "Activator");
				count(labOnto, "Activator");
				trouve++;
			}
			//Nucleus class
			if (labOnto.equals("Nucleus") && (keyWord.toLowerCase().equals("nuclear")
					|| keyWord.toLowerCase().equals("nucleolar"))) {
				classify(labOnto, key, "Nuclear");
				count(labOnto, "Nuclear");
				trouve++;
			}
			//Secretion class
			if (labOnto.equals("Secretion") && (keyWord.toLowerCase().equals("secreted")
					|| keyWord.toLowerCase().equals("secretion")
					|| keyWord.toLowerCase().equals("secretory"))) {
				classify(labOnto, key, "Secretion");
				count(labOnto, "Secretion");
				trouve++;
			}
			//Synthesis related class
			if (labOnto.equals("Synthesis related") && keyWord.toLowerCase().endsWith("synthesis")) {
				keyWord = Character.toUpperCase(keyWord.charAt(0)) + keyWord.substring(1);
				classify(labOnto, key, keyWord);
				count(labOnto, keyWord);
				trouve++;
			}
		}
		return trouve;
	}

	/**
	 * Adds the key to the class word that equals keyWord ignoring case, so "Kinase" and "KINASE"
	 * share one entry under whichever spelling came first; an unseen word gets a new one-element
	 * list. The class map must already exist, and the same key can be added more than once.
	 */
	private static void classify(String classe, int key, String keyWord) {
		Map<String, List<Integer>> curClasse = classeAnalyse.get(classe);
		Set<String> keys = curClasse.keySet();
		boolean trouve = false;
		Iterator<String> itK = keys.iterator();
		while (itK.hasNext()) {
			String classeKeyWord = itK.next();
			if (classeKeyWord.toLowerCase().equals(keyWord.toLowerCase())) {
				List<Integer> labKeys = curClasse.get(classeKeyWord);
				labKeys.add(key);
				curClasse.remove(classeKeyWord);
				curClasse.put(classeKeyWord, labKeys);
				trouve = true;
				break;
			}
		}
		if (!trouve) {
			List<Integer> labKeys = new LinkedList<Integer>();
			labKeys.add(key);
			curClasse.put(keyWord, labKeys);
		}
	}
	
	/**
	 * Uses the same case-insensitive lookup as classify, raising the stored count by one or
	 * storing 1 for a new word; three hits on Kinase leave 3.
	 */
	private static void count(String classe, String keyWord) {
		Map<String, Integer> curClasse = classeWordsRepeat.get(classe);
		Set<String> keys = curClasse.keySet();
		int count = 1;
		boolean trouve = false;
		Iterator<String> itK = keys.iterator();
		while (itK.hasNext()) {
			String classeKeyWord = itK.next();
			if (classeKeyWord.toLowerCase().equals(keyWord.toLowerCase())) {
				count = curClasse.get(classeKeyWord);
				count++;
				curClasse.remove(classeKeyWord);
				curClasse.put(classeKeyWord, count);
				trouve = true;
				break;
			}
		}
		if (!trouve) {
			curClasse.put(keyWord, count);
		}
	}

}
