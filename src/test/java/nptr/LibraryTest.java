/*
 * Unit tests for FASTA reading, file splitting, k-means clusters, hierarchical clustering pairs,
 * the file chooser filter and the button icons. Each test builds its own input, and files go in a
 * JUnit temporary folder that is emptied after each test. No test depends on another or on shared
 * state, except that the splitter test sets the static Main.GUI flag.
 */
package nptr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;

import nptr.hclustering.agglomerative.Pair;
import nptr.hclustering.agglomerative.Pairs;
import nptr.kMeans.Cluster;
import nptr.kMeans.KmeansPoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LibraryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aacounterSumsTheResiduesOfEveryRecord() throws Exception {
		File fasta = tmp.newFile("aa.fasta");
		// Residues on continued lines add up and the empty record adds nothing: MKV+LL is 5, plus
		// WPWP's 4, gives 9.
		Files.write(fasta.toPath(), ">gi|1|a\nMKV\nLL\n>gi|2|b\n\n>gi|3|c\nWPWP\n".getBytes());
		int length = 0;
		for (SeqRepeat seq : new DataToSequence().fromFastaCMD(fasta))
			length += seq.size();
		assertEquals(9, length);
	}

	@Test(expected = FileNotFoundException.class)
	public void aacounterOnAMissingFile() throws Exception {
		new DataToSequence().fromFastaCMD(new File(""));
	}

	@Test
	public void fileSplitterDealsRecordsInTurn() throws Exception {
		File dir = tmp.getRoot();
		File big = new File(dir, "bank.fasta");
		char[] residues = new char[1000];
		Arrays.fill(residues, 'A');
		// 11000 records of 1000 residues make a file large enough to be split in two, while the
		// small file below stays whole.
		int records = 11000;
		try (PrintWriter out = new PrintWriter(big)) {
			for (int i = 0; i < records; i++)
				out.print(">r" + i + "\n" + new String(residues) + "\n");
		}
		Main.GUI = false;
		String[] parts = new FileSplitter(big.getPath()).split();
		assertArrayEquals(new String[] { dir.getAbsolutePath() + "/bank_0.nf", dir.getAbsolutePath() + "/bank_1.nf" }, parts);
		String part0 = new String(Files.readAllBytes(new File(parts[0]).toPath()));
		String part1 = new String(Files.readAllBytes(new File(parts[1]).toPath()));
		// Records alternate between the parts: even-numbered ones go to part 0 and odd-numbered
		// ones to part 1.
		assertTrue(part0.startsWith(">r0\n") && part0.contains(">r2\n") && !part0.contains(">r1\n"));
		assertTrue(part1.startsWith(">r1\n") && part1.contains(">r3\n"));
		// Splitting on '>' leaves an empty piece before the first header, hence the minus one.
		assertEquals(records, (part0 + part1).split(">").length - 1);

		File small = new File(dir, "small.fasta");
		Files.write(small.toPath(), ">r0\nAAA\n".getBytes());
		assertArrayEquals(new String[] { small.getPath() }, new FileSplitter(small.getPath()).split());
	}

	@Test
	public void clusterCountsPointsAndListsSeedsOnce() {
		Sstring seed = new Sstring("QQ", 5);
		Cluster cluster = new Cluster(1);
		cluster.addPoint(new KmeansPoint(seed));
		cluster.addPoint(new KmeansPoint(seed));
		cluster.addPoint(new KmeansPoint(new Sstring("QE", 5)));
		cluster.addPoint(new KmeansPoint(new Sstring("E", 2)));
		// Counts are keyed by the Sstring's number, not its text, so QQ, QQ and QE all count under
		// 5.
		assertEquals(3, cluster.getPoints().get(5));
		assertEquals(1, cluster.getPoints().get(2));
		// The seed QQ is added twice but listed once, so three seeds remain.
		assertEquals(3, cluster.getPointSeeds().size());
	}

	@Test
	public void pairsFindAnEqualPair() {
		Pairs pairs = new Pairs();
		pairs.add(new Pair("a", "b"));
		// A new but equal Pair is found, so contains compares values rather than references.
		assertTrue(pairs.contains(new Pair("a", "b")));
		assertFalse(pairs.contains(new Pair("a", "c")));
	}

	@Test
	public void paramFilterAcceptsItsExtensionAndFolders() throws Exception {
		ParamFilter filter = new ParamFilter("fasta");
		assertTrue(filter.accept(new File("bank.fasta")));
		assertFalse(filter.accept(new File("bank.txt")));
		assertTrue(filter.accept(tmp.getRoot()));
		// A null extension accepts any file.
		assertTrue(new ParamFilter(null).accept(new File("bank.txt")));
	}

	@Test
	public void defaultButtonsFindTheirImage() {
		assertEquals(32, new nptr.Bouton().getIcon().getIconWidth());
		assertEquals(32, new musk.Bouton().getIcon().getIconWidth());
	}
}
