/*
 * Checks Drum's tasks that read and write the database without fetching records. Each test
 * rebuilds the database from the schema, inserts the rows the task reads, runs Drum in-process
 * with the task flag and compares query results. Tests that run a task twice expect the second run
 * to add nothing. Where a test rolls back before checking, it sees only what the task committed.
 */
package musk;

import static musk.DrumFixture.bankDir;
import static musk.DrumFixture.column;
import static musk.DrumFixture.drum;
import static musk.DrumFixture.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import nptr.database.ConnectionDB;

import org.junit.Before;
import org.junit.Test;

/** Drum's tasks that work on the database alone. */
public class DrumTasksTest {

	@Before
	public void setUp() throws Exception {
		DrumFixture.reset();
	}

	@Test
	public void structScoresOnlyUnscoredRepeats() throws Exception {
		// Repeat 1 is of bank 1 with no score. Repeat 2 is already scored and repeat 3 belongs to
		// bank 2, so both are expected unchanged; the stored 9 comes back as the text of a
		// floating-point value.
		exec("INSERT INTO repeats VALUES (1, 1, 1, 'W-P', null), (2, 1, 1, 'AA', 9), (3, 1, 2, 'WP', null)");
		drum("-db=1", "-struct");
		// W rescales to 0 and P to 1: 0.542 - 0.5
		assertEquals(0.042, Double.parseDouble(column("SELECT topidp FROM repeats WHERE repeats_pkey=1").get(0)), 1e-9);
		assertEquals(Arrays.asList("9.0", null), column("SELECT topidp FROM repeats WHERE repeats_pkey>1 ORDER BY repeats_pkey"));
	}

	@Test
	public void explodeSequenceTableSplitsOnTheKeysLastDigit() throws Exception {
		for (int i = 1; i <= 12; i++)
			exec("INSERT INTO sequence (gi, id_db) VALUES ('" + (100 + i) + "', 1)");
		// After reset, gi 101 to 112 get sequence_pkey 1 to 12. Sequences 10 and 12 have repeats
		// of bank 1, 12 has two of them, and 11's repeat is of bank 2.
		exec("INSERT INTO repeats (repeats_pkey, sequence_fkey, id_db) VALUES (1, 10, 1), (2, 12, 1), (3, 12, 1), (4, 11, 2)");
		drum("-db=1", "-explodeSequenceTable");
		ConnectionDB.getInstance().rollback();
		// Each sequence is expected to be copied once, whatever its repeat count, and also into
		// the table whose suffix is the last digit of its key. So 10 goes to _0, 12 goes to _2,
		// and _1 stays empty.
		assertEquals(Arrays.asList("10", "12"), column("SELECT sequence_pkey FROM tst_sequence ORDER BY 1"));
		assertEquals(Arrays.asList("10"), column("SELECT sequence_pkey FROM tst_sequence_0"));
		assertEquals(Arrays.asList("12"), column("SELECT sequence_pkey FROM tst_sequence_2"));
		assertEquals(Arrays.asList(), column("SELECT sequence_pkey FROM tst_sequence_1"));
	}

	@Test
	public void locDetLinkLinksEachDetailOnce() throws Exception {
		exec("INSERT INTO localization VALUES (1, 'Cytoplasm, myofibril (By similarity)', 0), (2, 'Note=Cytoplasm', 0);"
				+ "INSERT INTO localdetails VALUES ('SL-0086', 'Cytoplasm', 'd'), ('SL-0173', 'Myofibril', 'd'), ('SL-0191', 'Nucleus', 'd')");
		drum("-locDetLink");
		drum("-locDetLink");
		// After two runs, label 1 is expected to link to Cytoplasm and Myofibril once each, and
		// 'Note=Cytoplasm' to get no link.
		assertEquals(Arrays.asList("1:SL-0086", "1:SL-0173"), column("SELECT concat_ws(':', localization_fkey, localdetails_fkey) FROM locallink ORDER BY 1"));
	}

	@Test
	public void localOntoFilesLabelsUnderTheirOntologyOrOthers() throws Exception {
		exec("INSERT INTO localontology VALUES (1, 'Others'), (2, 'Cytoplasm'), (3, 'Nucleus'), (4, 'Endoplasmic reticulum'), (5, 'Membrane');"
				+ "INSERT INTO localization VALUES (1, 'Cytoplasm, myofibril', 0), (2, 'Isoform 2: Nucleus (By similarity)', 0),"
				+ " (3, 'Microsome', 0), (6, 'Flagellum, membrane', 0), (4, 'Flagellum tip', 0), (5, 'Nucleus', 2)");
		drum("-localOnto");
		// the last one filed under Others stays only if the task commits
		ConnectionDB.getInstance().rollback();
		// Localization 5 already points to ontology 2 and is expected to keep it, even though its
		// label is Nucleus. Localization 4, Flagellum tip, is expected under Others (1).
		assertEquals(Arrays.asList("1:2", "2:3", "3:4", "4:1", "5:2", "6:5"), column("SELECT concat_ws(':', localization_pkey, localontology_fkey) FROM localization ORDER BY 1"));
	}

	@Test
	public void pfamDescUpdatesLabelsFromPfamA() throws Exception {
		exec("INSERT INTO pfam (label, acc) VALUES ('ABC_tran', 'PF00005.20'), ('Old', 'PF99999.1')");
		drum("-pfamDesc");
		assertEquals(Arrays.asList("PF00005.20:ABC transporter", "PF99999.1:Old"), column("SELECT concat_ws(':', acc, label) FROM pfam ORDER BY 1"));
	}

	@Test
	public void pfamOntoInsertsKeywordsLinksAndClans() throws Exception {
		exec("INSERT INTO pfamontology VALUES (1, 'Enzymatic'), (2, 'Repeat');"
				+ "INSERT INTO pfam (label, acc) VALUES ('Protein kinase domain', 'PF00069.12'), ('Ankyrin repeat', 'PF00023.2'),"
				+ " ('Domain of unknown function', 'PF00001.1')");
		drum("-pfamOnto");
		drum("-pfamOnto");
		// Each keyword has occurrence 1 after two runs, so the second run does not count again.
		assertEquals(Arrays.asList("Kinase:1", "Repeat:1"), column("SELECT concat_ws(':', label, occurrence) FROM pfamkeyword ORDER BY 1"));
		// The left join keeps pfam 3, which is expected with ontology 0 and no keyword, shown as
		// '-'.
		assertEquals(Arrays.asList("1:1:Kinase", "2:2:Repeat", "3:0:-"), column("SELECT concat_ws(':', l.pfam_fkey, l.pfamontology_fkey, coalesce(k.label, '-'))"
				+ " FROM pfamlink l LEFT JOIN pfamkeyword k ON k.pfamkeyword_pkey=l.pfamkeyword_fkey ORDER BY 1"));
		assertEquals(Arrays.asList("CL0016.1:Protein kinase superfamily:Contains eukaryotic protein kinases and their relatives."),
				column("SELECT concat_ws(':', pfamclan_pkey, description, comment) FROM pfamclan"));
		// Only the kinase entry is expected in clan CL0016.1; the others get CL0000.0.
		assertEquals(Arrays.asList("CL0016.1", "CL0000.0", "CL0000.0"), column("SELECT pfamclan_fkey FROM pfam ORDER BY pfam_pkey"));
	}

	@Test
	public void mediumAndWeakGOInferLinksFromFunctionAndDefinition() throws Exception {
		// 1 has the GO; 2 shares its function and definition, 3 its function, 4 its definition, 5 neither;
		// 6, of another bank, has a GO and shares 5's function
		exec("INSERT INTO sequence (gi, function_fkey, definition_fkey) VALUES ('1', 1, 1), ('2', 1, 1), ('3', 1, 2), ('4', 2, 1), ('5', 2, 2), ('6', 2, 3);"
				+ "INSERT INTO repeats (repeats_pkey, sequence_fkey, id_db) VALUES (1, 1, 1), (2, 6, 3);"
				+ "INSERT INTO golevel VALUES ('GO:0005524', 3); INSERT INTO seqgolink VALUES (1, 'GO:0005524', 'strong'), (6, 'GO:0005524', 'strong')");
		drum("-db=1", "-mediumAndWeakGO");
		// There is no row for sequence 5, and the existing strong links of 1 and 6 are kept as
		// they were.
		assertEquals(Arrays.asList("1:strong", "2:medium", "3:weak", "4:weak", "6:strong"), column("SELECT concat_ws(':', sequence_fkey, link) FROM seqgolink ORDER BY 1"));
	}

	@Test
	public void fathersGOStoresAncestorsOfLevelsOneAndTwo() throws Exception {
		exec("INSERT INTO golevel VALUES ('GO:C', 3), ('GO:B', 2), ('GO:A', 1), ('GO:X', 3);"
				+ "INSERT INTO goparent VALUES ('GO:C', 'GO:B'), ('GO:B', 'GO:A')");
		drum("-fathersGO");
		// C's ancestors are B at level 2 and A at level 1, while X has no parent and gets no row.
		// The last field is the ancestor's level from golevel.
		assertEquals(Arrays.asList("GO:B:GO:A:1", "GO:C:GO:A:1", "GO:C:GO:B:2"),
				column("SELECT concat_ws(':', go_child_fkey, go_father_fkey, level) FROM gofather ORDER BY 1"));
	}

	@Test
	public void keywordOntoClassifiesKeywords() throws Exception {
		exec("INSERT INTO keyword (label) VALUES ('Zinc'), ('Cardiomyopathy'), ('ATP-binding'), ('Nucleus'), ('Complete proteome')");
		drum("-keywordOnto");
		// Complete proteome is expected to stay unclassified (null).
		assertEquals(Arrays.asList("Ion", "Disease", "Function", "Localization", null), column("SELECT classe FROM keyword ORDER BY keyword_pkey"));
	}

	@Test
	public void helpListsTheBanksOfMuskCsvAndEnds() throws Exception {
		Files.write(new File(bankDir, "musk.csv").toPath(), "name,url\nnr,ftp\nswissprot,ftp\n".getBytes());
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "musk.Drum");
		// The jar holds only a manifest, whose Class-Path points to where the Drum class was
		// loaded from, so java -jar drum.jar can start musk.Drum.
		manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, Drum.class.getProtectionDomain().getCodeSource().getLocation().toString());
		File jar = new File(bankDir, "drum.jar");
		new JarOutputStream(new FileOutputStream(jar), manifest).close();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", "drum.jar", "-help", "-struct")
				.directory(bankDir).redirectErrorStream(true).start();
		// The child runs in bankDir, where musk.csv was written. Reading all of its output before
		// waitFor keeps the child from blocking on a full pipe. stderr is merged in, so usage text
		// printed to either stream is caught.
		String out = new String(p.getInputStream().readAllBytes());
		// Exit status 1 is expected after the help text.
		assertEquals(1, p.waitFor());
		// The header line of musk.csv is not listed, and banks are numbered from 1 in file order.
		assertTrue(out, out.contains("Usage Guide") && out.contains(" 1-nr database\n 2-swissprot database\n"));
	}
}
