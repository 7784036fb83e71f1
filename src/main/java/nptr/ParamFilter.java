package nptr;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import nptr.utils.Utils;

/**
 * File chooser filter for one extension; folders are always shown, and a null extension accepts
 * every file.
 */
public class ParamFilter extends FileFilter {
	private String extension;

	public ParamFilter(String extension) {
		this.extension = extension;
	}

	public boolean accept(File f) {
		return extension == null || f.isDirectory() || Utils.getExtension(f.getName()).equalsIgnoreCase(extension);
	}

	public String getDescription() {
		return extension == null ? "All files" : "*." + extension;
	}
}
