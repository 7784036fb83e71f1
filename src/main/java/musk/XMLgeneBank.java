/*
 * Reads fields of a GenBank-style sequence record from the parsed DOM: after parse, setParent must
 * find the root's first GBSeq child, which every getter then searches by element name. The comment
 * and source-db nodes are looked up lazily and kept once found.
 */
package musk;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLgeneBank extends XMLanalyzer{
	private Node parent;
	private Node comment;
	private Node sourceDB;
		
	public XMLgeneBank() {
	}
	
	public void setParent() {
		Node root = this.getRoot();
		this.parent = this.getNode(root, "GBSeq");
	}
	
	/**
	 * Searches only while still null, so getDB and getGOs reuse a found node.
	 */
	public void setSourceDB() {
		if(this.sourceDB==null) {
			this.sourceDB = this.getNode(this.parent, "GBSeq_source-db");
		}
	}
	
	public void setComments() {
		if(this.comment==null) {
			this.comment = this.getNode(this.parent, "GBSeq_comment");
		}
	}
	
	public String getOrganism() {
		Node n = this.getNode(this.parent, "GBSeq_organism");
		if(n!= null) {
			return n.getTextContent();
		}
		return "Unknown";
	}
	
	public String[] getTaxon() {
		Node n = this.getNode(this.parent, "GBSeq_taxonomy");
		// Limit 3 keeps the rest in the last part: "A; B; C; D." gives ["A", " B", " C; D."].
		String[] taxonomy = (n!=null ? n.getTextContent() : "").split(";", 3);
		//on enlève le . de fin
		if(taxonomy.length<2 && taxonomy[0].endsWith(".")) {
			taxonomy[0] = taxonomy[0].substring(0, taxonomy[0].length()-1);
		}		
		return taxonomy;
	}
	
	public String getDB() {
		setSourceDB();	
		if(this.sourceDB != null) {
			// Keeps the text before the first ':', so "db:12345" gives "db".
			return this.sourceDB.getTextContent().substring(0, this.sourceDB.getTextContent().indexOf(":"));
		}
		return null;
	}
	
	public String getSequence() {
		Node n = this.getNode(this.parent, "GBSeq_sequence");
		return n.getTextContent();
	}
	
	public int getlength() {
		Node n = this.getNode(this.parent, "GBSeq_length");
		return Integer.parseInt(n.getTextContent());
	}
	
	public String getLocalization() {
		setComments();
		String loc = ""; //localisation cellulaire de la prot
		if(this.comment!=null) {
			String[] comments = this.comment.getTextContent().split("\\[");
			for(int i=0; i<comments.length; i++) {
				if(comments[i].startsWith("SUBCELLULAR LOCATION]")) {
					// Keeps text between the first ']' and first '.', so "SUBCELLULAR LOCATION]
					// Cytoplasm; Nucleus." becomes "Cytoplasm" after the ';' cut and trim.
					loc = comments[i].substring(comments[i].indexOf("]")+1, comments[i].indexOf("."));
					if(loc.indexOf(";")!=-1) {//on ne garde que la première valeur s'il y en a plusieurs
						loc = loc.substring(0, loc.indexOf(";"));
					}
					loc = loc.trim();//pour enlever d'éventuels espaces de tête et de fin de mot
					return loc;
				}
			}
			// Empty means comments exist but no location section; null means no comment element.
			return loc;
		}
		return null;
	}
	
	public String getFunction() {
		setComments();
		String function = ""; //fonction de la prot
		if(this.comment!=null) {
			String[] comments = this.comment.getTextContent().split("\\[");
			for(int i=0; i<comments.length; i++) {
				if(comments[i].startsWith("FUNCTION]")) {
					// "FUNCTION] Binds DNA; " trims to "Binds DNA;", then loses its trailing ';'.
					function = comments[i].substring(comments[i].indexOf("]")+1).trim();
					if(function.endsWith(";")) {//on s'assure de ne pas avoir de ; en fin de chaîne
						function = function.substring(0, function.length()-1);
					}
					function = function.trim();//pour enlever d'éventuels espaces de tête et de fin de mot
					return function;
				}
			}
			return function;
		}
		return null;
	}
	
	public List<String> getGOs() {
		setSourceDB();	
		if(this.sourceDB != null) {
			String[] allSourceDB = this.sourceDB.getTextContent().split(", ");
			List<String> allGOs = new LinkedList<String>();
			for(int i = 0; i<allSourceDB.length; i++) {
				if(allSourceDB[i].contains("GO:")) {
					// Each ', '-separated piece is kept from "GO:" on, so "x, GO:0001, y" yields
					// ["GO:0001"].
					allGOs.add(allSourceDB[i].substring(allSourceDB[i].indexOf("GO:"), allSourceDB[i].length()));
				}
			}
			return allGOs;
		}
		return null;
	}
	
	public String getDefinition() {
		Node n = this.getNode(this.parent, "GBSeq_definition");
		String def = null;
		if(n!= null) {
			String[] defTab = n.getTextContent().split(";");
			def = defTab[0];
			// "RecName: Full=Foo; AltName" keeps the first ';' piece, then the text after "Full=":
			// "Foo".
			if(def.indexOf("Full=")!=-1) {
				def = def.substring(def.indexOf("Full=")+5, def.length());
			}
		}
		return def;
	}
	
	public List<String> getKeywords() {
		Node n = this.getNode(this.parent, "GBSeq_keywords");
		if(n != null) {
			NodeList nl = n.getChildNodes();
			List<String> allKWs = new LinkedList<String>();
			// Every child node's text is added in document order, whatever its node type.
			for(int i = 0; i<nl.getLength(); i++) {
				Node kwNode = nl.item(i);
				String kw = kwNode.getTextContent();
				allKWs.add(kw);
			}
			return allKWs;
		}
		return null;
	}
}
