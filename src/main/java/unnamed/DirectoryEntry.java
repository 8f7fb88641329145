/*
 * A list entry labelled with a path string; its reset asks the owning FileBrowser to open that
 * same path through openEntry.
 */
package unnamed;

final class DirectoryEntry implements ResettableLabel {
    private FileBrowser browser;
    private final String path;

    DirectoryEntry(FileBrowser browser, String path) {
        this.browser = browser;
        this.path = path;
    }

    public final String getLabel() {
        return this.path;
    }

    public final void reset() {
        this.browser.openEntry(this.path);
    }
}
