/*
 * Checks the pairwise aligner with blosum62 and gap 8, and what Msa.buildAlignment returns for
 * several sets of copies.
 */
package msa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import msa.needleManWunsch.Align;
import msa.needleManWunsch.Alignment;
import msa.needleManWunsch.ErrorInScoreMatrixException;
import msa.needleManWunsch.ErrorInSequenceException;
import msa.needleManWunsch.Sequence;

import org.junit.Test;

public class MsaTest {

	/**
	 * Runs the three alignment steps in the order they depend on, with one gap value for both
	 * filling and backtracking.
	 */
	private static String[] align(String s1, String s2, String matrix) throws Exception {
		Alignment alignment = new Alignment(new Sequence(s1), new Sequence(s2), matrix);
		alignment.fillEditMatrix(Align.openGapPenalty);
		alignment.backTracking(Align.openGapPenalty);
		return alignment.getStrings();
	}

	@Test
	public void pairwiseAlignmentIsTheBestGlobalOne() throws Exception {
		// KWRC/K-RC scores 5-8+5+9 = 11, KWRC/KR-C 5-3-8+9 = 3
		assertArrayEquals(new String[] { "KWRC", "K-RC" }, align("KWRC", "KRC", "blosum62"));
	}

	/**
	 * Removing the gaps must give each copy back at its own index, so no copy is dropped,
	 * reordered or altered.
	 */
	@Test
	public void starAlignmentGivesEveryCopyBackInOrder() {
		String[] copies = { "KPEDWDERPKIPDPEAV", "KPDDWDEDAPAKIPDEEAT", "KPEGWLDDEPEYVPDPDAE", "TEST" };
		List<String> aligned = new Msa(copies, "blosum62").buildAlignment();
		assertEquals(copies.length, aligned.size());
		for (int i = 0; i < copies.length; i++)
			assertEquals(copies[i], aligned.get(i).replace("-", ""));
	}

	/**
	 * buildAlignment is expected to return null here, not a partial list.
	 */
	@Test
	public void copyThatCannotBeAlignedGivesNoAlignment() {
		assertNull(new Msa(new String[] { "KWRC", "KRC", "KUC" }, "blosum62").buildAlignment());
	}

	@Test
	public void twoCopiesArePairwiseAligned() {
		assertEquals(Arrays.asList("WAC", "W-C"), new Msa(new String[] { "WAC", "WC" }, "blosum62").buildAlignment());
	}

	/**
	 * The constructor throws this when a residue is not a row label of the matrix.
	 */
	@Test(expected = ErrorInSequenceException.class)
	public void residueMissingFromTheMatrixIsRefused() throws Exception {
		align("KWJC", "KRC", "blosum62");
	}

	@Test(expected = ErrorInScoreMatrixException.class)
	public void missingMatrixIsRefused() throws Exception {
		// readMatrix throws this when the named resource is absent or malformed.
		align("KWRC", "KRC", "pam250");
	}
}
