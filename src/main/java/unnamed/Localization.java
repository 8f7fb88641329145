/*
 * localize gives back each reference string unchanged, with no lookup.
 */
package unnamed;

import java.util.ResourceBundle;

public final class Localization {
	private static ResourceBundle strings = null;
	public final static String localize(String ref) {
		return ref;
	}
}
