package unnamed;

/**
 * The command screen for mode 1 links; it handles the same ids as the base screen.
 */
public final class ModeOneCommandScreen extends CommandScreen {

    public ModeOneCommandScreen(ProtocolController controller, Display display) {
        super(controller, display);
    }
}
