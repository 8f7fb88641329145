package unnamed;

/**
 * Data entry for lists or trees.
 */
public final class FileEntry {
	/** Mnemonic name that will be shown. */
	private String name;
	/** The identifier for a child element. */
	private int index;
	/** The handler for selecting this entry. */
	private Handler handler;

	/** Gets the handler for selecting this entry. */
	public final Handler getHandler() {
		return handler;
	}

	/** Sets the handler for selecting this entry. */
	public final void setHandler(Handler value) {
		handler = value;
	}

	/** Default constructor, for incremental tree building. */
	public FileEntry() {
	}

	/** Simple constructor for known entry names. */
	public FileEntry(String nam) {
		name = nam;
	}

	/** Get the name of this entry. */
	public final String getName() {
		return name;
	}

	/** Gets the internal index associated with this entry. */
	public final int getIndex() {
		return index;
	}

	/** Sets the internal id associated with this entry.
	 * @param idx an int value representing this entry
	 */
	public final void setIndex(int idx) {
		index = idx;
	}

	/**
	 * Tries to convert the specified address into a
	 * path relatively to the current directory.
	 * @param curDir the directory we are in at the moment
	 * @param path the absolute path to be made relative
	 * @param delimiter not used; the result is always separated by '/'
	 * @return relative path that points to the same item
	 *    as path does from curDir, or path if the request
	 *    could not be fulfilled
	 */
	public static String relativePath(String curDir, String path, char delimiter) {
		// Any exception returns path unchanged. This covers an empty path, or one too short for
		// the prefix checks below.
		try {
			String dir = curDir;
			// Remove trailing / separators
			if ((curDir.charAt(curDir.length() - 1) == '/')
					|| (curDir.charAt(curDir.length() - 1) == '\\')) {
				dir = curDir.substring(0, curDir.length() - 1);
			}
			String target = path;
			if ((path.charAt(path.length() - 1) == '/')
					|| (target.charAt(target.length() - 1) == '\\')) {
				target = path.substring(0, path.length() - 1);
			}

			// Initialize
			int lastCommonSeparator;
			int idx;
			int min;
			{
				// Paths that are equal after trimming one trailing separator give ".".
				if (target.equals(dir)) return ".";

				// Double-check for WIN32 UNC networked files
				if (dir.substring(0,2).equals("\\\\")) {
					// ...network files
					lastCommonSeparator = dir.indexOf('\\', 2);
					// ...no network match
					if (!dir.substring(0,lastCommonSeparator).equals(target.substring(0, lastCommonSeparator))) {
						return target;
					}
				} else if (dir.substring(1, 3).equals(":\\")) {
					// ...no disk match
					if (!dir.substring(0, 2).equals(target.substring(0, 2))) {
						return target;
					}
				} else {
					// ...no Unix root match
					if (dir.charAt(0) == '/' && target.charAt(0) != '/') {
						return target;
					}
				}
			}

			// A UNC path that begins with a double backslash, a drive path with a colon and
			// backslash, or a Unix root must share its prefix with the target. Otherwise the
			// target is returned as an absolute path.
			lastCommonSeparator = -1;
			min = dir.length();

			if (target.length() < min) min = target.length();
			// Only the shorter length is compared. min is bumped past the separator that would
			// follow a fully shared prefix.
			int common = min;
			min++;
			for (idx = 0; idx < common; idx++) {
				if (target.charAt(idx) != dir.charAt(idx)) {
					// On a mismatch, everything from just after the last shared separator is
					// treated as diverging.
					min = lastCommonSeparator + 1;
					break;
				}
				if (target.charAt(idx) == '/' || target.charAt(idx) == '\\') {
					lastCommonSeparator = idx;
				}
			}
			// A fully shared prefix counts only when the longer path goes on with a separator.
			String longer = target.length() > common ? target : dir;
			if (idx == common && longer.charAt(common) != '/' && longer.charAt(common) != '\\') {
				min = lastCommonSeparator + 1;
			}

			// Example: curDir "/a/b/c" and path "/a/d" share "/a/" up to index 2, so min is 3.
			// "b/c" gives "../.." and adding "d" makes "../../d".
			StringBuffer relative = new StringBuffer(50);
			// Climb up out of the rest of the current directory
			if (dir.length() > min) {
				relative.append("..");
				for (idx = min; idx < dir.length(); idx++) {
					if (dir.charAt(idx) == '/' || dir.charAt(idx) == '\\') {
						relative.append('/');
						// Jump 'up'
						relative.append("..");
					}
				}
			}

			// Descend into the rest of the target path
			if (target.length() > min) {
				if (relative.length() > 0) {
					// Upper tree separator
					relative.append('/');
				}
				// If curDir "/a" is a prefix of path "/a/b", min is 3 and only "b" is appended.
				relative.append(target.substring(min));
			}

			return relative.toString();
		} catch (Exception ex) {
			// Just return the full path
			return path;
		}
	}
}
