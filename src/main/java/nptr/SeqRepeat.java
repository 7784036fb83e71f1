package nptr;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import nptr.database.ConnectionDB;

/**
 * A protein sequence read from a FASTA record: its header, its gi and its residues.
 */
public class SeqRepeat {
	private String desc = "";
	private String gi = "";
	private String sequence = "";
	private DB db;

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setGi(String gi) {
		this.gi = gi;
	}

	public String getGi() {
		return gi;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setDB(DB db) {
		this.db = db;
	}

	/**
	 * The number of residues.
	 */
	public int size() {
		return sequence.length();
	}

	/**
	 * Adds the sequence to the table sequence for its bank; the caller commits.
	 */
	public void insert() {
		try {
			PreparedStatement dbStatement = ConnectionDB.getInstance().prepareStatement(
					"INSERT INTO sequence (gi, id_db, description, sequence) VALUES(?,?,?,?)");
			dbStatement.setString(1, gi);
			dbStatement.setInt(2, db.getId());
			dbStatement.setString(3, desc);
			dbStatement.setString(4, sequence);
			if (!ConnectionDB.setRow(dbStatement))
				System.out.println("the sequence " + gi + " couldn't be inserted");
			dbStatement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
