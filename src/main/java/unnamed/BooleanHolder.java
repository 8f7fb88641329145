/*
 * Wraps one mutable boolean so that several holders of the same object can share and change one
 * flag.
 */
package unnamed;

final class BooleanHolder
{
	boolean value;
	public BooleanHolder(boolean value)
	{
		this.value = value;
	}
}
