/*
 * Checks Drum's import of a bank file into the table sequence. Each test rebuilds the database and
 * writes the FASTA text to banks/nr.ncbi in the fixture's folder, the file the import is expected
 * to read. A record's residues may span several lines and are expected joined, as MKV and LLA
 * become MKVLLA.
 */
package musk;

import static musk.DrumFixture.bankDir;
import static musk.DrumFixture.column;
import static musk.DrumFixture.drum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;

/** Drum with no task flag: the bank's FASTA file goes into the table sequence. */
public class DrumImportTest {
	private static final String FASTA = ">gi|11|ref|A| first\nMKV\nLLA\n>gi|12|ref|B| second's\nWPWP\n";

	@Before
	public void setUp() throws Exception {
		DrumFixture.reset();
	}

	private void writeBank(String fasta) throws Exception {
		Files.write(new File(bankDir, "banks/nr.ncbi").toPath(), fasta.getBytes());
	}

	@Test
	public void importIsIncremental() throws Exception {
		writeBank(">sp|P99999|X_HUMAN no gi\nCC\n" + FASTA);
		drum("-db=1");
		// concat_ws keeps an empty string but skips null, so ':CC' shows that the record without a
		// gi is stored with an empty gi.
		assertEquals(Arrays.asList(":CC", "11:MKVLLA", "12:WPWP"), column("SELECT concat_ws(':', gi, sequence) FROM sequence WHERE id_db=1 ORDER BY gi"));
		// The apostrophe is expected to be stored with a backslash before it.
		assertEquals(Arrays.asList(">gi|12|ref|B| second\\'s"), column("SELECT description FROM sequence WHERE gi='12'"));

		// the record with no gi is never skipped: it comes again
		writeBank(">sp|P99999|X_HUMAN no gi\nCC\n" + FASTA + ">gi|13|ref|C| third\nGG\n");
		drum("-db=1");
		// 11 and 12 are not added twice, and 13 is new.
		assertEquals(Arrays.asList("", "", "11", "12", "13"), column("SELECT gi FROM sequence ORDER BY gi"));
	}

	@Test
	public void fullReplacesTheBanksSequences() throws Exception {
		// Bank 1 holds 11, which is also in the file, and 99, which is not; 5 belongs to bank 2
		// and must survive.
		DrumFixture.exec("INSERT INTO sequence (gi, id_db) VALUES ('11', 1), ('99', 1), ('5', 2)");
		writeBank(FASTA);
		drum("-db=1", "-full");
		assertEquals(Arrays.asList("11:MKVLLA", "12:WPWP"), column("SELECT concat_ws(':', gi, sequence) FROM sequence WHERE id_db=1 ORDER BY gi"));
		assertEquals(Arrays.asList("5"), column("SELECT gi FROM sequence WHERE id_db=2"));
	}

	@Test
	public void serverGunzipsTheBankFirst() throws Exception {
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(new File(bankDir, "banks/nr.gz")))) {
			out.write(FASTA.getBytes());
		}
		drum("-server", "-db=1");
		assertTrue(new File(bankDir, "banks/nr.ncbi").exists());
		assertEquals(Arrays.asList("11", "12"), column("SELECT gi FROM sequence ORDER BY gi"));
	}
}
