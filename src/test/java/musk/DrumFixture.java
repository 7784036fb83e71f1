package musk;

import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nptr.database.ConnectionDB;
import nptr.database.QueryDB;
import nptr.database.Tuple;

/**
 * A database made afresh from sql/schema.sql, bank 1 ("tst") registered, and a folder that Drum
 * takes for the one of its jar.
 */
class DrumFixture {
	static File bankDir;

	static void reset() throws Exception {
		exec("DROP SCHEMA public CASCADE; CREATE SCHEMA public; DROP CAST IF EXISTS (integer AS text);");
		exec(new String(Files.readAllBytes(new File(System.getProperty("basedir", "../../.."), "sql/schema.sql").toPath())));
		exec("INSERT INTO db VALUES (default, 'ftp.ncbi.nlm.nih.gov', 'nr.gz', 'tst', 'banks', 'blast/db');"
				+ "CREATE TABLE tst_sequence (LIKE sequence);");
		for (int i = 0; i < 10; i++)
			exec("CREATE TABLE tst_sequence_" + i + " (LIKE sequence);");
		QueryDB.allOrganism = QueryDB.allLocalz = QueryDB.allDefinition = QueryDB.allFunction = QueryDB.allKeyword = null;
		bankDir = Files.createTempDirectory("drum").toFile();
		new File(bankDir, "banks").mkdir();
		System.setProperty("java.class.path", new File(bankDir, "drum.jar").getPath());
	}

	static void exec(String sql) throws SQLException {
		try (Statement st = ConnectionDB.getInstance().createStatement()) {
			st.execute(sql);
		}
		ConnectionDB.getInstance().commit();
	}

	/** Runs Drum as its main does; fails on an XML validation message. */
	static void drum(String... args) {
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buffer, true));
		try {
			new Drum().initCommand(args);
		} finally {
			System.setErr(err);
		}
		System.err.print(buffer);
		assertFalse(buffer.toString(), buffer.toString().contains("ErrorHandler"));
	}

	/** The first column of every row, as text (null stays null). */
	static List<String> column(String query) {
		List<String> values = new ArrayList<String>();
		Tuple rows = ConnectionDB.getMultipleRow(query);
		for (HashMap row : rows) {
			Object value = row.values().iterator().next();
			values.add(value == null ? null : value.toString());
		}
		return values;
	}
}
