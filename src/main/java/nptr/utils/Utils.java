package nptr.utils;

import java.io.File;

public class Utils {

	/**
	 * The path without its extension, folders kept: /a/b/nr.gz gives /a/b/nr.
	 */
	public static String getName(String path) {
		int dot = path.lastIndexOf('.');
		if (dot <= path.lastIndexOf(File.separatorChar))
			return path;
		return path.substring(0, dot);
	}

	/**
	 * What follows the last dot, or "" when there is none.
	 */
	public static String getExtension(String path) {
		int dot = path.lastIndexOf('.');
		return dot == -1 ? "" : path.substring(dot + 1);
	}
}
