/*
 * Reads the label tables through ConnectionDB and deletes a bank's sequences. The cached lists
 * live in public static fields shared by every caller. A getter queries only while its field is
 * null, so after rows are added a caller must null the field to see them, as DrumFixture.reset
 * does for all five.
 */
package nptr.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Lists read from the database. Each all* list is read once and kept until a caller sets it
 * back to null.
 */
public class QueryDB {
	public static Tuple allOrganism = null;
	public static Tuple allLocalz = null;
	public static Tuple allDefinition = null;
	public static Tuple allFunction = null;
	public static Tuple allKeyword = null;

	public static Tuple getAllOrganism() {
		// A failed query gives an empty Tuple, which is kept like any other result and not read
		// again.
		if (allOrganism == null)
			allOrganism = ConnectionDB.getMultipleRow("SELECT organism_pkey, label FROM organism");
		return allOrganism;
	}

	public static Tuple getAllLocalizations() {
		if (allLocalz == null)
			allLocalz = ConnectionDB.getMultipleRow("SELECT localization_pkey, label FROM localization");
		return allLocalz;
	}

	public static Tuple getAllDefinitions() {
		if (allDefinition == null)
			allDefinition = ConnectionDB.getMultipleRow("SELECT definition_pkey, label FROM definition");
		return allDefinition;
	}

	public static Tuple getAllFunctions() {
		if (allFunction == null)
			allFunction = ConnectionDB.getMultipleRow("SELECT function_pkey, label FROM function");
		return allFunction;
	}

	public static Tuple getAllKeyWords() {
		if (allKeyword == null)
			allKeyword = ConnectionDB.getMultipleRow("SELECT keyword_pkey, label FROM keyword");
		return allKeyword;
	}

	public static Tuple getAllTaxa() {
		// Taxa are not cached, so each call queries again.
		return ConnectionDB.getMultipleRow("SELECT taxon_pkey, label FROM taxon");
	}

	/**
	 * Deletes every sequence of the bank idDb and commits.
	 */
	public static void deleteSequencesFromDB(int idDb) {
		try {
			PreparedStatement dbStatement = ConnectionDB.getInstance().prepareStatement("DELETE FROM sequence WHERE id_db=?");
			dbStatement.setInt(1, idDb);
			// A failed delete only prints its message, and the commit below still runs.
			ConnectionDB.setRow(dbStatement);
			dbStatement.close();
			ConnectionDB.getInstance().commit();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
