package msa.needleManWunsch;

/**
 * Settings of the pairwise alignment.
 */
public class Align {
	/**
	 * Taken from the score for each gap (linear penalty).
	 */
	public static final int openGapPenalty = 8;
}
