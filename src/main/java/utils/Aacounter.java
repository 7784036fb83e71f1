/*
 * Asks the user for a FASTA file through a chooser, reads it into sequences, and prints the sum of
 * their sizes as the amino-acid count.
 */
package utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;

import javax.swing.JFrame;

import nptr.DataToSequence;
import nptr.FileManager;
import nptr.SeqRepeat;

public class Aacounter extends JFrame {

	public Aacounter() {
		DataToSequence data = new DataToSequence();
		LinkedList<SeqRepeat> sequences = null;
		String file = FileManager.openFile(this, null);
		File infile = new File(file);
		try {
			int lenght = 0;
			sequences = data.fromFastaCMD(infile);
				for (SeqRepeat seq : sequences) {
					lenght += seq.size();
				}	
			System.out.println("the number of aminoacids in this file is: " + lenght);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		// The chooser made the hidden frame displayable: dispose of it so that the program ends.
		new Aacounter().dispose();
	}
}
