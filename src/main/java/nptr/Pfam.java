/*
 * Represents a Pfam domain record (numeric id, label, accession) and the word list derived from
 * its label. Every constructor first calls setPfamStaticVars, which fills two shared static
 * structures once: a label-to-key map read from the pfamontology table and a list of stop words.
 * Constructors that receive a label then split it into words, dropping the stop words. insert and
 * delete write the record to the pfam table through ConnectionDB.
 */
package nptr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import nptr.database.ConnectionDB;
import nptr.database.Tuple;

public class Pfam {
	
	private int id;
	private String label;
	private String acc;
	/**
	 * Filled only by the constructors that take a label; it stays null after the no-argument and
	 * id-only constructors unless setLabelWords is called.
	 */
	private List<String> labelWords;
	
	private static List<String> noSensWords;
	/**
	 * Minimum word length kept from a label; it is 0 until setNbLettersPerWord is called, so it
	 * must be set before constructing from a label or no word is dropped for its length.
	 */
	private static int nbLettersPerWord;
	private static Pattern UPFpattern = Pattern.compile("upf[0-9]+");
	private static Pattern DUFpattern = Pattern.compile("duf[0-9]+");
	
	/**
	 * Maps each ontology label to its pfamontology_pkey; if two rows share a label, the later row
	 * overwrites the earlier one.
	 */
	private static Map<String,Integer> pfamOnto;

	public Pfam() {
		super();
		id = 0;
		label = "unknown";
		acc = "unknown";
		setPfamStaticVars();
	}
	
	public Pfam(String label) {
		super();
		this.label = label;
		setPfamStaticVars();
		// Runs after setPfamStaticVars because the filtering loop iterates noSensWords, which
		// would still be null on first use otherwise.
		cutAndDelNonSensWords();
	}

	public Pfam(int id) {
		super();
		setPfamStaticVars();
		this.id = id;
	}

	public Pfam(int id, String label, String acc) {
		super();
		this.id = id;
		this.label = label;
		this.acc = acc;
		setPfamStaticVars();
		cutAndDelNonSensWords();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAcc() {
		return acc;
	}

	public void setAcc(String acc) {
		this.acc = acc;
	}
	
	public List<String> getLabelWords() {
		return labelWords;
	}

	public void setLabelWords(List<String> labelWords) {
		this.labelWords = labelWords;
	}
	
	public static void setNbLettersPerWord(int nbLetters) {
		nbLettersPerWord = nbLetters;
	}
	
	/**
	 * Loads the map on demand, so callers may use it before any Pfam has been built.
	 */
	public static Map<String,Integer> getPfamOnto() {
		setPfamStaticVars();
		return pfamOnto;
	}

	public static void setPfamStaticVars() {
		// The load happens only while the map is null; an empty query result leaves an empty map
		// that is never reloaded.
		if(pfamOnto == null) {
			pfamOnto = new HashMap<String,Integer>(); 
			String query = "SELECT pfamontology_pkey, label from pfamontology";
			Tuple ret = ConnectionDB.getMultipleRow(query);
			if(ret.size() > 0) {
				for(int i = 0; i < ret.size(); i++) {
					try {
						int idPfam = Integer.parseInt(
								ret.get(i).get("pfamontology_pkey").toString());
						String labPfam = ret.get(i).get("label").toString();
						pfamOnto.put(labPfam, idPfam);
					} catch (Exception e) {
						// A row whose key does not parse as an int is reported and skipped, so the
						// other rows still load.
						e.printStackTrace();
					}
				}
			}
		}
		if(Pfam.noSensWords == null) {
			Pfam.noSensWords = new LinkedList<String>();
			Pfam.noSensWords.add("the");
			Pfam.noSensWords.add("for");
			Pfam.noSensWords.add("and");
			Pfam.noSensWords.add("with");
			Pfam.noSensWords.add("from");
			Pfam.noSensWords.add("protein");
			Pfam.noSensWords.add("proteins");
			Pfam.noSensWords.add("unknown");
			Pfam.noSensWords.add("function");
			Pfam.noSensWords.add("uncharacterized");
			Pfam.noSensWords.add("uncharacterised");
			Pfam.noSensWords.add("domain");
			Pfam.noSensWords.add("family");
			Pfam.noSensWords.add("hypothetical");
			Pfam.noSensWords.add("putative");
			Pfam.noSensWords.add("predicted");
			Pfam.noSensWords.add("probable");
			Pfam.noSensWords.add("like");
			Pfam.noSensWords.add("conserved");
			Pfam.noSensWords.add("region");
			Pfam.noSensWords.add("alpha");
			Pfam.noSensWords.add("beta");
			Pfam.noSensWords.add("alpha/beta");
			Pfam.noSensWords.add("delta");
			Pfam.noSensWords.add("sigma");
			Pfam.noSensWords.add("site");
			Pfam.noSensWords.add("type");
			Pfam.noSensWords.add("iii");
			Pfam.noSensWords.add("group");
			Pfam.noSensWords.add("small");
			Pfam.noSensWords.add("short");
			Pfam.noSensWords.add("terminal");
			Pfam.noSensWords.add("terminus");
			Pfam.noSensWords.add("disease");
			Pfam.noSensWords.add("anaphase");
			Pfam.noSensWords.add("phase");
			Pfam.noSensWords.add("base");
			Pfam.noSensWords.add("release");
			Pfam.noSensWords.add("chase");
			Pfam.noSensWords.add("pase");
			Pfam.noSensWords.add("borna");
		}
	}

	// Splits the label into words, keeping only meaningful ones (long enough, not UPF/DUF ids, not in noSensWords)
	private void cutAndDelNonSensWords() {
		// Commas and parentheses are removed outright, while colons, slashes, hyphens and
		// underscores become spaces. With a threshold of 3, "DUF1234 domain-containing protein
		// (putative)" becomes the tokens DUF1234, domain, containing, protein, putative. Only
		// "containing" survives: duf1234 matches DUFpattern and the others are stop words.
		String text = label.replace(",", "");
		text = text.replace("(", "");
		text = text.replace(")", "");
		text = text.replace(":", " ");
		text = text.replace("/", " ");
		text = text.replace("-", " ");
		text = text.replace("_", " ");
		String[] labSplit = text.split("\\s");
		labelWords = new ArrayList<String>();
		for(int j = 0; j < labSplit.length; j++) {
			String word = labSplit[j].toLowerCase();
			if(word.length() >= nbLettersPerWord) {
				boolean find = false;
				if (UPFpattern.matcher(word).matches() || DUFpattern.matcher(word).matches()) {
					find = true;
				} else {
					for(Iterator<String> itNSW = Pfam.noSensWords.iterator(); itNSW.hasNext();) {
						String nsw = itNSW.next();
						if(word.equals(nsw)) {
							find = true;
							break;
						}
					}
				}
				if(find == false) labelWords.add(labSplit[j]);
			}
		}
	}

	public void delete() {
		PreparedStatement dbStatement;
		
		try {
			dbStatement = ConnectionDB.getInstance().prepareStatement("DELETE FROM pfam WHERE pfam_pkey=?");
			dbStatement.setInt(1, id);
			
			// setRow reports success as a boolean, which only decides which message is printed.
			if ( ConnectionDB.setRow(dbStatement) )
				System.out.println("the pfam domain has been successfully deleted");
			else
				System.out.println("the pfam domain couldn't be deleted");
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void insert() {
		PreparedStatement dbStatement;
		int res;
		
		try {
			// Two statements are sent in one call so that currval reads the sequence value just
			// assigned by this session's insert.
			dbStatement = ConnectionDB.getInstance().prepareStatement(
					"INSERT INTO pfam VALUES(default,?,?);" +
					"SELECT currval('pfam_pfam_pkey_seq')"); // retrieves id of the new inserted tuple
			dbStatement.setString(1, label);
			dbStatement.setString(2, acc);
			
			// The first result is the count of the INSERT; getMoreResults then moves on to the
			// SELECT's result set.
			dbStatement.execute();
			res = dbStatement.getUpdateCount();
			// The record's id changes only when the insert reports at least one row and the SELECT
			// returns a row; otherwise it keeps its previous value.
			if(res>0) {
				//Retrieves the pkey in case the domain has been inserted
				int nInserted = dbStatement.getUpdateCount();
				if(nInserted==1) {
					// See documentation of execute() and getMoreResults() for this condition
					if(dbStatement.getMoreResults()) {
						ResultSet rs = dbStatement.getResultSet();
						if (rs.next()) //Only one result was expected
							id = rs.getInt(1);
					}
				}
				
				// The commit is explicit, so the insert is kept only when this branch runs.
				ConnectionDB.getInstance().commit();
				dbStatement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void update() {
	}

}
