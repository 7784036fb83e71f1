package msa.needleManWunsch;

/**
 * A sequence of residues to align.
 */
public class Sequence {
	private String residues;

	public Sequence(String residues) {
		this.residues = residues;
	}

	public String getResidues() {
		return residues;
	}
}
