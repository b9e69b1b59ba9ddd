/*
 * Turns a stored book path into an absolute one. Null and paths starting with "/" pass through;
 * any other is joined to StoragePaths.rootPath, so "books/a.txt" becomes rootPath +
 * "/books/a.txt", which needs StoragePaths.init to have run.
 */
package com.fenneLin.utils;

/**
 * Paths that books store relative to the storage root (file types 4 and 5).
 */
public final class PathUtils {
	/** An absolute path as it is; any other path under the storage root. */
	public static String getRealPath(String path) {
		if (path == null || path.startsWith("/"))
			return path;
		return StoragePaths.rootPath + "/" + path;
	}
}
