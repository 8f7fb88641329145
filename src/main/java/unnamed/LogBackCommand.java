package unnamed;

/**
 * The log screen's right soft key action: reads the log again and brings the log screen back.
 */
final class LogBackCommand {
    private final LogScreen screen;

    LogBackCommand(LogScreen screen) {
        this.screen = screen;
    }

    void execute() {
        this.screen.showLog();
        this.screen.goBack();
    }
}
