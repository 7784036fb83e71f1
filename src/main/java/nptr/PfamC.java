package nptr;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * This class represents a Pfam function class which is composed of :
 * - its accession (AC)
 * - its ID (ID)
 * - its short description (DE)
 * - its long description (CC)
 * - its members (Pfam signatures)
 * 
 *
 */
public class PfamC {
	private String acc;
	private String id;
	private String desc;
	private String comment;
	private List<String> members;

	/**
	 * The constructor
	 */
	public PfamC() {
		// Defaults are empty strings and an empty list, so a default instance never returns null
		// from its getters.
		acc = "";
		id = "";
		desc = "";
		comment = "";
		members = new LinkedList<String>();
	}
	
	/**
	 * The constructor
	 * @param ac The accession
	 * @param ident The ID
	 * @param de The description
	 * @param cc The long description
	 * @param mb The members list
	 */
	public PfamC(String ac, String ident, String de, String cc, List<String> mb){
		this.acc = ac;
		this.id = ident;
		this.desc = de;
		this.comment = cc;
		// Arguments are stored as given, with no null check; the list is kept by reference, not
		// copied.
		this.members = mb;
	}

	/**
	 * @return the acc
	 */
	public String getAcc() {
		return acc;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @return the members
	 */
	public List<String> getMembers() {
		// Returns the live list, so edits by the caller change this object's members.
		return members;
	}

	/**
	 * @param ac the acc to set
	 */
	public void setAcc(String ac) {
		this.acc = ac;
	}
	/**
	 * @param ident the id to set
	 */
	public void setId(String ident) {
		this.id = ident;
	}
	/**
	 * @param de the desc to set
	 */
	public void setDesc(String de) {
		this.desc = de;
	}
	/**
	 * @param cc the comment to set
	 */
	public void setComment(String cc) {
		this.comment = cc;
	}

	/**
	 * @param mb the members to set
	 */
	public void setMembers(List<String> mb) {
		this.members = mb;
	}
}
