package unnamed;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A menu for picking a directory. It lists the roots, then the subdirectories of the directory
 * opened, with "[..]" and "[Current dir]" rows; confirming puts the directory's URL into the
 * value box and returns to the screen it was opened from.
 */
public final class FileBrowser extends Menu {
    private static final String ROOT = "file:///";

    private final FileSystemBrowser files = new FileSystemBrowser();
    private final Highlight setting;
    private String path = ROOT;

    public FileBrowser(AppHost owner, Highlight setting, String title) {
        super(title, owner);
        this.setting = setting;
        this.openEntry("");
    }

    /**
     * Lists the directory name, given relative to the current one, and makes it current. A
     * directory that cannot be listed is shown on an ErrorScreen and the current one stays.
     */
    void openEntry(String name) {
        String dir = this.path + name;
        try {
            Enumeration names = dir.equals(ROOT) ? this.files.listRoots() : this.files.listDirectory(dir);
            this.clearItems();
            if (!dir.equals(ROOT)) {
                this.addItem(new Row(new ParentDirEntry(this)));
                this.addItem(new Row(new CurrentDirEntry(this)));
            }
            while (names.hasMoreElements()) {
                String entry = (String) names.nextElement();
                // Only directories are listed; their names end with a slash.
                if (entry.endsWith("/")) {
                    this.addItem(new Row(new DirectoryEntry(this, entry)));
                }
            }
            this.path = dir;
            this.requestRepaint();
        } catch (IOException e) {
            new ErrorScreen("Cannot open " + dir, e.toString(), this).show();
        }
    }

    void goToParent() {
        this.path = this.path.substring(0, this.path.lastIndexOf('/', this.path.length() - 2) + 1);
        this.openEntry("");
    }

    static void confirmSelection(FileBrowser browser) {
        browser.setting.setText(browser.path);
        browser.onExit();
    }

    /**
     * A row showing one entry's label; choosing it activates the entry.
     */
    private static final class Row extends MenuItem {
        private final ResettableLabel entry;

        Row(ResettableLabel entry) {
            super(null, entry.getLabel(), 0);
            this.entry = entry;
        }

        void choose() {
            this.entry.reset();
        }
    }
}
