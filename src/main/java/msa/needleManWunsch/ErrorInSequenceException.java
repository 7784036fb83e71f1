package msa.needleManWunsch;

/**
 * A sequence holds a residue that the substitution matrix lacks.
 */
public class ErrorInSequenceException extends Exception {
	public ErrorInSequenceException(String message) {
		super(message);
	}
}
