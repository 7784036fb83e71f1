package nptr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Reads sequences from files.
 */
public class DataToSequence {

	/**
	 * One SeqRepeat for each record of a FASTA file: the '>' line is its description, the lines
	 * up to the next '>' its residues.
	 */
	public LinkedList<SeqRepeat> fromFastaCMD(File file) throws FileNotFoundException {
		LinkedList<SeqRepeat> sequences = new LinkedList<SeqRepeat>();
		BufferedReader in = new BufferedReader(new FileReader(file));
		SeqRepeat seq = null;
		StringBuffer residues = new StringBuffer();
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith(">")) {
					if (seq != null)
						seq.setSequence(residues.toString());
					seq = new SeqRepeat();
					seq.setDesc(line);
					sequences.add(seq);
					residues = new StringBuffer();
				} else
					residues.append(line.trim());
			}
			if (seq != null)
				seq.setSequence(residues.toString());
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sequences;
	}
}
