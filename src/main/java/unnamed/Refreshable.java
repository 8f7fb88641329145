package unnamed;

/**
 * An object whose contents can be updated.
 */
public interface Refreshable {
	/**
	 * Updates the contents of the object.
	 */
	void update();
}
