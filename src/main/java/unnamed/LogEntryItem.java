package unnamed;

/**
 * One LogEntry in the log list, as wrapped text.
 */
final class LogEntryItem extends Label {

    LogEntryItem(LogEntry entry) {
        this.setText(entry.toString());
    }
}
