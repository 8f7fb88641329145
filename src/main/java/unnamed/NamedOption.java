package unnamed;

public final class NamedOption implements Command2 {
	private final String name;
	private final boolean visible;

	/**
	 * Visible by default.
	 */
	public NamedOption(String name) {
		this(name, true);
	}

	public NamedOption(String name, boolean visible) {
		this.name = name;
		this.visible = visible;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Never a leaf; getName and toString both give the name.
	 */
	public final boolean isLeaf() {
		return false;
	}

	public final void writeTo(ItemEvent ev) {
		Painter.drawText(ev, name);
	}

	public final String toString() {
		return name;
	}

	public final boolean isVisible() {
		return this.visible;
	}

}
