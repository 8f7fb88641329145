/*
 * Drives FileBrowser on the headless emulator over a temporary folder that is mounted once per
 * class as the file system. Each test shows a browser with Emulator.show. choose() then selects a
 * row by its label and presses a key on the current canvas, and labels() gathers the listed texts
 * into a set, so row order is never checked. Both tests share the folder, and the second one
 * deletes sd/gone.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.cldc.file.FileSystem;

public class FileBrowserTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /** Mounts the folder as the file system, with the roots "card" and "sd". */
    @BeforeClass
    public static void mount() throws Exception {
        Emulator.start();
        File root = folder.getRoot();
        new File(root, "card/logs/old").mkdirs();
        new File(root, "card/maps").mkdirs();
        new File(root, "card/readme.txt").createNewFile();
        // sd/gone exists so the second test can list it and then delete it before opening it.
        new File(root, "sd/gone").mkdirs();
        Map config = new HashMap();
        config.put("fsRoot", root.getPath());
        new FileSystem().registerImplementation(config);
    }

    private static HashSet labels(FileBrowser browser) {
        HashSet labels = new HashSet();
        for (int i = 0; i < browser.itemCount(); i++) {
            labels.add(((Label) browser.getItem(i)).getText());
        }
        return labels;
    }

    /** Selects the row with the label and presses OK. */
    private static void choose(FileBrowser browser, String label) throws Exception {
        int i = 0;
        // Scans from row 0 until a label matches exactly. The loop has no other stop, so the label
        // has to be listed.
        while (!label.equals(((Label) browser.getItem(i)).getText())) {
            i++;
        }
        browser.selectIndex(i);
        // Waits until the display has handled the selection before the key event is queued.
        Emulator.flush();
        Emulator.press((MainCanvas) ThemeRegistry.getDisplay().getCurrent(), -7);
    }

    private static HashSet set(String[] labels) {
        return new HashSet(Arrays.asList(labels));
    }

    @Test
    public void listsEntersGoesUpAndConfirms() throws Exception {
        // An empty anonymous panel serves as the owner, and the last assertion checks that
        // confirming a directory returns to it.
        AppHost owner = new ScrollablePanel() { };
        Highlight directory = new Highlight();
        FileBrowser browser = new FileBrowser(owner, directory, "Log directory");
        Emulator.show(browser);
        assertEquals(set(new String[] {"card/", "sd/"}), labels(browser));

        choose(browser, "card/");
        // Inside a root the listing adds the [..] and [Current dir] rows, which the top-level list
        // of roots lacks.
        assertEquals(set(new String[] {"[..]", "[Current dir]", "logs/", "maps/"}), labels(browser));
        choose(browser, "logs/");
        assertEquals(set(new String[] {"[..]", "[Current dir]", "old/"}), labels(browser));
        choose(browser, "[..]");
        assertTrue(labels(browser).contains("maps/"));
        choose(browser, "[Current dir]");
        assertEquals("file:///card/", directory.getText());
        assertSame(owner, Emulator.current());
    }

    @Test
    public void unreadableDirectoryShowsErrorAndKeepsListing() throws Exception {
        FileBrowser browser = new FileBrowser(new ScrollablePanel() { }, new Highlight(), "Log directory");
        Emulator.show(browser);
        choose(browser, "sd/");
        // The directory is removed after its parent was listed, so gone/ still shows but opening
        // it fails.
        new File(folder.getRoot(), "sd/gone").delete();
        choose(browser, "gone/");
        AppHost error = Emulator.current();
        assertTrue(error instanceof ErrorScreen);
        assertEquals("Cannot open file:///sd/gone/", error.getTitle());
        assertTrue(labels(browser).contains("gone/"));

        // The -6 press on the error screen brings the browser back, as the next assertion checks.
        Emulator.press((MainCanvas) ThemeRegistry.getDisplay().getCurrent(), -6);
        assertSame(browser, Emulator.current());
        choose(browser, "[..]");
        assertEquals(set(new String[] {"card/", "sd/"}), labels(browser));
    }
}
