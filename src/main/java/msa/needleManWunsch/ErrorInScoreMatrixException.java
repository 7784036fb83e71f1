package msa.needleManWunsch;

/**
 * The substitution matrix is missing or can't be read.
 */
public class ErrorInScoreMatrixException extends Exception {
	public ErrorInScoreMatrixException(String message) {
		super(message);
	}
}
