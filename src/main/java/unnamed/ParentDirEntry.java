/*
 * A fixed "[..]" list entry whose reset tells the owning FileBrowser to go to the parent
 * directory.
 */
package unnamed;

final class ParentDirEntry implements ResettableLabel {
    private FileBrowser browser;

    ParentDirEntry(FileBrowser browser) {
        this.browser = browser;
    }

    public final String getLabel() {
        return "[..]";
    }

    public final void reset() {
        this.browser.goToParent();
    }
}
