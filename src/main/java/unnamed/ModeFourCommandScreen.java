package unnamed;

/**
 * The command screen for mode 4 links; it handles the same ids as the base screen.
 */
public final class ModeFourCommandScreen extends CommandScreen {

    public ModeFourCommandScreen(ProtocolController controller, Display display) {
        super(controller, display);
    }
}
