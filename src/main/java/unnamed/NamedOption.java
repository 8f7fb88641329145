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
	 * Never optional; getName and toString both give the name.
	 */
	public final boolean isOptional() {
		return false;
	}

	public final void send(ItemEvent ev) {
		Painter.drawText(ev, name);
	}

	public final String toString() {
		return name;
	}

	public final boolean expectsResponse() {
		return this.visible;
	}

}
