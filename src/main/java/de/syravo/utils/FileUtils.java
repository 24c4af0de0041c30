package de.syravo.utils;

import java.io.File;

/**
 * Path helpers that work on plain strings, so paths need not exist.
 */
public class FileUtils {

	/**
	 * Joins a directory and a name with one separator. An empty directory gives the name as it is.
	 */
	public static String joinPaths(String directory, String name) {
		if (StringUtils.isNullOrEmpty(directory)) {
			return name;
		}
		if (directory.endsWith(File.separator)) {
			return directory + name;
		}
		return directory + File.separator + name;
	}

	/**
	 * Drops the extension of the last path segment and keeps any directory part, so
	 * "/sd/work/mail.list" gives "/sd/work/mail".
	 */
	public static String getFilenameWithoutExtension(String path) {
		int dot = path.lastIndexOf('.');
		if (dot > path.lastIndexOf(File.separatorChar)) {
			return path.substring(0, dot);
		}
		return path;
	}

	/**
	 * The file's own name without its extension.
	 */
	public static String getFilenameWithoutExtension(File file) {
		return getFilenameWithoutExtension(file.getName());
	}
}
