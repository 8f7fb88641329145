package unnamed;

public final class NamedOption implements Command2 {
	private final String name;
	private final boolean needsAck;

	/**
	 * Needs an ack by default.
	 */
	public NamedOption(String name) {
		this(name, true);
	}

	public NamedOption(String name, boolean needsAck) {
		this.name = name;
		this.needsAck = needsAck;
	}

	public final String getName() {
		return name;
	}

	/**
	 * Never waits for idle; getName and toString both give the name.
	 */
	public final boolean waitsForIdle() {
		return false;
	}

	public final void send(ItemEvent ev) {
		Painter.drawText(ev, name);
	}

	public final String toString() {
		return name;
	}

	public final boolean expectsResponse() {
		return this.needsAck;
	}

}
