package musk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a comma separated file. A file that can't be read gives no rows.
 */
public class CSVFile {
	private List<String[]> rows = new ArrayList<String[]>();

	public CSVFile(String path) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(path));
			String line;
			while ((line = in.readLine()) != null) {
				rows.add(line.split(","));
			}
			in.close();
		} catch (IOException e) {
			System.out.println("Couldn't read " + path + ": " + e.getMessage());
		}
	}

	public int getRowsCount() {
		return rows.size();
	}

	public String getData(int row, int col) {
		return rows.get(row)[col].trim();
	}
}
