/*
 * Finds the best-scoring global alignment of two residue strings and returns it as two gapped
 * strings of equal length. The constructor loads the substitution matrix from a class resource and
 * rejects any residue that has no row in it. fillEditMatrix then fills the prefix score table, and
 * backTracking walks that table back from its last cell. Both calls need the same gap value, and
 * getStrings stays null until backTracking has run.
 */
package msa.needleManWunsch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Global alignment (Needleman-Wunsch) of two sequences with a linear gap penalty, scored by a
 * substitution matrix read from the resource of that name beside this class.
 */
public class Alignment {
	private String seq1;
	private String seq2;
	private Map<Character, Map<Character, Integer>> matrix;
	/**
	 * Cell [i][j] holds the best score of the first i residues of seq1 against the first j of
	 * seq2. Row and column 0 stand for empty prefixes, so sequences of 4 and 3 residues give a 5
	 * by 4 table.
	 */
	private int[][] editMatrix;
	private String[] strings;

	public Alignment(Sequence s1, Sequence s2, String matrixName) throws ErrorInScoreMatrixException, ErrorInSequenceException {
		this.seq1 = s1.getResidues();
		this.seq2 = s2.getResidues();
		this.matrix = readMatrix(matrixName);
		for (String seq : new String[] { seq1, seq2 }) {
			for (char residue : seq.toCharArray()) {
				if (!matrix.containsKey(residue))
					throw new ErrorInSequenceException("Residue " + residue + " of " + seq + " is not in the matrix " + matrixName);
			}
		}
	}

	private Map<Character, Map<Character, Integer>> readMatrix(String matrixName) throws ErrorInScoreMatrixException {
		InputStream in = Alignment.class.getResourceAsStream(matrixName);
		if (in == null)
			throw new ErrorInScoreMatrixException("Score matrix " + matrixName + " not found");
		Map<Character, Map<Character, Integer>> scores = new HashMap<Character, Map<Character, Integer>>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			String[] columns = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				String[] fields = line.split("\\s+");
				// The first line that is neither blank nor a '#' comment is the header, with one
				// residue per column. Each later line is a row label followed by one integer per
				// column, so a 20-column header needs 21 fields per row.
				if (columns == null) {
					columns = fields;
					continue;
				}
				if (fields.length != columns.length + 1)
					throw new ErrorInScoreMatrixException("Score matrix " + matrixName + ": bad row " + line);
				Map<Character, Integer> row = new HashMap<Character, Integer>();
				for (int i = 0; i < columns.length; i++)
					row.put(columns[i].charAt(0), Integer.parseInt(fields[i + 1]));
				scores.put(fields[0].charAt(0), row);
			}
		} catch (NumberFormatException e) {
			throw new ErrorInScoreMatrixException("Score matrix " + matrixName + ": " + e.getMessage() + " is not an integer");
		} catch (IOException e) {
			throw new ErrorInScoreMatrixException("Score matrix " + matrixName + ": " + e.getMessage());
		}
		if (scores.isEmpty())
			throw new ErrorInScoreMatrixException("Score matrix " + matrixName + " is empty");
		return scores;
	}

	private int score(int i, int j) {
		// i and j count residues from 1, as the table does, so the residues read are at i-1 and
		// j-1.
		return matrix.get(seq1.charAt(i - 1)).get(seq2.charAt(j - 1));
	}

	/**
	 * Fills the table of best scores of the prefixes of both sequences.
	 */
	public void fillEditMatrix(int gap) {
		editMatrix = new int[seq1.length() + 1][seq2.length() + 1];
		for (int i = 0; i <= seq1.length(); i++)
			editMatrix[i][0] = -i * gap;
		for (int j = 0; j <= seq2.length(); j++)
			editMatrix[0][j] = -j * gap;
		for (int i = 1; i <= seq1.length(); i++) {
			for (int j = 1; j <= seq2.length(); j++) {
				// This takes the best of a diagonal step (pairing residue i with j) or one gap in
				// either sequence. Subtracting the gap from the larger neighbour gives the same
				// result as subtracting it from each.
				editMatrix[i][j] = Math.max(editMatrix[i - 1][j - 1] + score(i, j),
						Math.max(editMatrix[i - 1][j], editMatrix[i][j - 1]) - gap);
			}
		}
	}

	/**
	 * Walks back from the last cell to build the two aligned strings, a match or mismatch first,
	 * then a gap in the second sequence, then a gap in the first.
	 */
	public void backTracking(int gap) {
		StringBuilder aligned1 = new StringBuilder();
		StringBuilder aligned2 = new StringBuilder();
		int i = seq1.length(), j = seq2.length();
		// Ties go to the diagonal. When i is 0 only the last branch can fire, and when j is 0 the
		// second always does, because the first column was filled as editMatrix[i-1][0] - gap; so
		// neither index drops below 0.
		while (i > 0 || j > 0) {
			if (i > 0 && j > 0 && editMatrix[i][j] == editMatrix[i - 1][j - 1] + score(i, j)) {
				aligned1.append(seq1.charAt(--i));
				aligned2.append(seq2.charAt(--j));
			} else if (i > 0 && editMatrix[i][j] == editMatrix[i - 1][j] - gap) {
				aligned1.append(seq1.charAt(--i));
				aligned2.append('-');
			} else {
				aligned1.append('-');
				aligned2.append(seq2.charAt(--j));
			}
		}
		strings = new String[] { aligned1.reverse().toString(), aligned2.reverse().toString() };
	}

	public String[] getStrings() {
		return strings;
	}
}
