/*
 * Orders files by last-modified time, oldest first, returning 1, 0 or -1; trimCacheDir sorts with
 * it.
 */
package com.drarinia.peng.files;

import java.io.File;
import java.util.Comparator;

public class ModifiedTimeComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) { 
		return compareLastModified((File) o1, (File) o2);
	}

	public int compareLastModified(File f1, File f2) {

		return f1.lastModified() > f2.lastModified() ? 1 : (f1.lastModified() == f2.lastModified() ? 0 : -1);
	}
}
