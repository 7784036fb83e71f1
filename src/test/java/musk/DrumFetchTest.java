/*
 * Runs Drum's record-fetching tasks for bank 1 and checks the tables they fill. Before any test,
 * the JDK's HTTP proxy is set to a local port so that fetches go there. Before each test, the
 * database is rebuilt with three sequences, each having one repeat. Tests that run a task twice
 * check that the second run adds no duplicate rows.
 */
package musk;

import static musk.DrumFixture.column;
import static musk.DrumFixture.drum;
import static musk.DrumFixture.exec;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drum's tasks that fetch records, through the stand-in of stubs/ started on port stub.port
 * (8089) with the records of src/test/resources/stub; gi 999 is unknown to it.
 */
public class DrumFetchTest {

	@BeforeClass
	public static void useStandIn() {
		// These JDK properties apply to plain http URLs only; the port comes from stub.port and
		// defaults to 8089.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty("stub.port", "8089"));
	}

	@Before
	public void setUp() throws Exception {
		DrumFixture.reset();
		// tst_sequence gets the same three rows with the same keys, so both tables can be checked
		// by sequence_pkey.
		exec("INSERT INTO sequence (sequence_pkey, gi, id_db) VALUES (1, '1001', 1), (2, '1002', 1), (3, '999', 1);"
				+ "INSERT INTO tst_sequence SELECT * FROM sequence");
		exec("INSERT INTO repeats (repeats_pkey, sequence_fkey, id_db) VALUES (1, 1, 1), (2, 2, 1), (3, 3, 1)");
	}

	@Test
	public void organismIsInsertedWithItsTaxonOrReused() throws Exception {
		exec("INSERT INTO taxon VALUES (7, 'Metazoa'); INSERT INTO organism VALUES (default, 'Mus musculus', 0)");
		drum("-db=1", "-organism");
		// Mus musculus already holds key 1 with taxon 0 and is expected to be reused. Homo sapiens
		// is expected as key 2, with 7, the key of Metazoa.
		assertEquals(Arrays.asList("1:Mus musculus:0", "2:Homo sapiens:7"), column("SELECT concat_ws(':', organism_pkey, label, taxon_fkey) FROM organism ORDER BY 1"));
		// These values are read from tst_sequence: sequence 1 gets organism 2, sequence 2 gets
		// organism 1, and gi 999 stays 0.
		assertEquals(Arrays.asList("2", "1", "0"), column("SELECT id_org FROM tst_sequence ORDER BY sequence_pkey"));
	}

	@Test
	public void localizationIsInsertedAndLinked() throws Exception {
		drum("-db=1", "-localization");
		drum("-db=1", "-localization");
		// Two runs still give two labels, because the second run reuses the rows of the first.
		assertEquals(Arrays.asList("1:Cytoplasm, myofibril", "2:Cytoplasm, myofibril, sarcomere"),
				column("SELECT concat_ws(':', localization_pkey, label) FROM localization ORDER BY 1"));
		assertEquals(Arrays.asList("1", "2", "0"), column("SELECT localization_fkey FROM sequence ORDER BY sequence_pkey"));
	}

	@Test
	public void definitionIsInsertedAndLinked() throws Exception {
		drum("-db=1", "-definition");
		assertEquals(Arrays.asList("1:Titin", "2:Nebulin"), column("SELECT concat_ws(':', definition_pkey, label) FROM definition ORDER BY 1"));
		assertEquals(Arrays.asList("1", "2", "0"), column("SELECT definition_fkey FROM sequence ORDER BY sequence_pkey"));
	}

	@Test
	public void functionIsInsertedAndLinked() throws Exception {
		drum("-db=1", "-function");
		assertEquals(Arrays.asList("1:Key component in the assembly of striated muscle.", "2:Binds actin."),
				column("SELECT concat_ws(':', function_pkey, label) FROM function ORDER BY 1"));
		assertEquals(Arrays.asList("1", "2", "0"), column("SELECT function_fkey FROM sequence ORDER BY sequence_pkey"));
	}

	@Test
	public void strongGOLinksForTaggedSequences() throws Exception {
		// These are rows with a null link for sequences 1 and 3 (gi 999). The check keeps only
		// strong links, so only sequence 1 is expected to gain any.
		exec("INSERT INTO seqgolink VALUES (1, 'GO:0000000', null), (3, 'GO:0000000', null)");
		drum("-db=1", "-GO");
		drum("-db=1", "-GO");
		assertEquals(Arrays.asList("1:GO:0005516", "1:GO:0005524"), column("SELECT concat_ws(':', sequence_fkey, go_fkey) FROM seqgolink WHERE link='strong' ORDER BY 1"));
	}

	@Test
	public void keywordsAreInsertedAndLinked() throws Exception {
		exec("INSERT INTO keyword (label) VALUES ('Actin-binding')");
		drum("-db=1", "-keywords");
		// Actin-binding keeps key 1 and is linked to sequence 2 without a second keyword row; the
		// two new keywords get keys 2 and 3.
		assertEquals(Arrays.asList("1:Actin-binding", "2:ATP-binding", "3:Cardiomyopathy"), column("SELECT concat_ws(':', keyword_pkey, label) FROM keyword ORDER BY 1"));
		assertEquals(Arrays.asList("1:2", "1:3", "2:1"), column("SELECT concat_ws(':', sequence_fkey, keyword_fkey) FROM seqkeywordlink ORDER BY 1"));
	}

	@Test
	public void localDetailsAreInsertedOnce() throws Exception {
		drum("-localDetails");
		drum("-localDetails");
		assertEquals(Arrays.asList("SL-0086:Cytoplasm:The content of a cell within the plasma membrane and, in eukaryotes, surrounding the nucleus.",
				"SL-0173:Myofibril:A contractile element of skeletal and cardiac muscle.", "SL-0191:Nucleus:The most conspicuous organelle of a eukaryotic cell."),
				column("SELECT concat_ws(':', localdetails_pkey, label, description) FROM localdetails ORDER BY 1"));
	}
}
