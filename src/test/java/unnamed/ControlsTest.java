/*
 * Tests the list controls through the Emulator harness. Each test builds a ScrollablePanel, shows
 * it on a MainCanvas with Emulator.show, and drives it by key code, tap or pointer call. Results
 * are read from the controls, from Emulator.current() and from the pixels of painted images. The
 * tests cover toggles, radio buttons and their menus, focus marking, an empty menu, first-paint
 * layout, selection after a tap, key repeat, the title and soft-key bars, and loading MainCanvas
 * while microedition.platform is unset.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class ControlsTest {

    /**
     * The emulator is started once, before any test shows a screen.
     */
    @BeforeClass
    public static void startEmulator() throws Exception {
        Emulator.start();
    }

    @Test
    public void toggleItemTogglesOnKeyAndPointer() throws Exception {
        ScrollablePanel panel = new ScrollablePanel() { };
        ToggleItem toggle = new ToggleItem();
        toggle.setLabel("Log to file");
        panel.addItem(toggle);
        MainCanvas canvas = Emulator.show(panel);
        Emulator.paint(canvas);

        // Key -5 and key 50 both toggle the item. Key -1 leaves it as it is, so the third
        // assertion expects the value the second one left.
        Emulator.press(canvas, -5);
        assertTrue("fire toggles", toggle.getChecked());
        Emulator.press(canvas, 50);
        assertFalse("a key without game action toggles", toggle.getChecked());
        Emulator.press(canvas, -1);
        assertFalse("up does not toggle", toggle.getChecked());
        Emulator.tap(canvas, toggle);
        assertTrue(toggle.getChecked());
    }

    /**
     * Adds a radio button with three choices to the panel; its selected index starts at 0.
     */
    private static RadioButton radio(ScrollablePanel panel) {
        RadioButton radio = new RadioButton();
        radio.setLabel("Rate");
        radio.appendChoice("1 s");
        radio.appendChoice("5 s");
        radio.appendChoice("10 s");
        panel.addItem(radio);
        return radio;
    }

    @Test
    public void radioButtonOpensMenuAndChosenItemSetsIndex() throws Exception {
        ScrollablePanel panel = new ScrollablePanel() { };
        RadioButton radio = radio(panel);
        MainCanvas canvas = Emulator.show(panel);

        // Tapping the radio button opens a Menu. The menu's title is the button's label and it has
        // one item per choice.
        Emulator.tap(canvas, radio);
        Menu menu = (Menu) Emulator.current();
        assertEquals("Rate", menu.getTitle());
        assertEquals(3, menu.itemCount());
        assertEquals(0, menu.getSelectedIndex());
        // The menu is shown on a canvas of its own, so taps on the menu go to the display's
        // current canvas rather than to the panel's canvas.
        MainCanvas menuCanvas = (MainCanvas) ThemeRegistry.getDisplay().getCurrent();
        // The tap reaches MenuItem.choose, which sets index 2 on the button and goes back to the
        // panel.
        Emulator.tap(menuCanvas, menu.getItem(2));
        assertSame(panel, Emulator.current());
        assertEquals(2, radio.getSelectedIndex());
        assertEquals("10 s", radio.getSelectedChoice());

        // The menu opens on the current choice; OK takes the one moved to, Cancel none.
        Emulator.tap(canvas, radio);
        menu = (Menu) Emulator.current();
        assertEquals(2, menu.getSelectedIndex());
        menuCanvas = (MainCanvas) ThemeRegistry.getDisplay().getCurrent();
        // Key -1 moves the menu's selection from 2 to 1. Key -7 then runs Menu.onEnter, which
        // chooses item 1.
        Emulator.press(menuCanvas, -1);
        Emulator.press(menuCanvas, -7);
        assertSame(panel, Emulator.current());
        assertEquals(1, radio.getSelectedIndex());
        Emulator.tap(canvas, radio);
        // Flushing first makes the menu's canvas current. Key -6 then leaves the menu without
        // choosing, so the index stays 1.
        Emulator.flush();
        Emulator.press((MainCanvas) ThemeRegistry.getDisplay().getCurrent(), -6);
        assertSame(panel, Emulator.current());
        assertEquals(1, radio.getSelectedIndex());
    }

    /** Pixels of the colour in the row's band of the canvas image. */
    private static int rowPixels(Image image, MainCanvas canvas, ListItem row, int color) {
        // Row y positions are relative to the content area, so the title bar's row height is added
        // when the controller shows a top bar.
        int top = MainCanvas.getController(canvas).hasTopBar() ? ThemeRegistry.getTheme().getRowHeight() : 0;
        return count(image, row.getY() + top, row.getPaintedHeight(), 0, canvas.getWidth(), color);
    }

    @Test
    public void menuMarksTheRowThatOkChooses() throws Exception {
        ScrollablePanel panel = new ScrollablePanel() { };
        RadioButton radio = radio(panel);
        Emulator.tap(Emulator.show(panel), radio);
        Menu menu = (Menu) Emulator.current();
        MainCanvas canvas = (MainCanvas) ThemeRegistry.getDisplay().getCurrent();
        Image image = Emulator.paint(canvas);
        // On opening, row 0 holds pixels of the marking colour 0x0080FF. After key -2 the marking
        // is on row 1 and no longer on row 0. Key -7 then chooses row 1, so the marked row is the
        // one that OK picks.
        assertTrue(rowPixels(image, canvas, menu.getItem(0), 0x0080FF) > 0);

        Emulator.press(canvas, -2);
        image = Emulator.paint(canvas);
        assertEquals(0, rowPixels(image, canvas, menu.getItem(0), 0x0080FF));
        assertTrue(rowPixels(image, canvas, menu.getItem(1), 0x0080FF) > 0);
        Emulator.press(canvas, -7);
        assertEquals(1, radio.getSelectedIndex());
    }

    @Test
    public void okOnAnEmptyMenuKeepsTheMenu() throws Exception {
        // The menu has no items, so getItem gives no MenuItem and onEnter chooses nothing; the
        // menu therefore stays current.
        Menu menu = new Menu("Empty", new ScrollablePanel() { });
        Emulator.press(Emulator.show(menu), -7);
        assertSame(menu, Emulator.current());
    }

    @Test
    public void valueBoxHasItsFullHeightAtTheFirstPaint() throws Exception {
        ScrollablePanel panel = new ScrollablePanel() { };
        radio(panel);
        MainCanvas canvas = Emulator.show(panel);
        // The first paint is compared with the third. If the value box reached its full height
        // only after the first layout, the two images would differ.
        Image first = Emulator.paint(canvas);
        Emulator.paint(canvas);
        Image later = Emulator.paint(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int[] before = new int[width * height];
        int[] after = new int[width * height];
        first.getRGB(before, 0, width, 0, 0, width, height);
        later.getRGB(after, 0, width, 0, 0, width, height);
        assertArrayEquals(before, after);
    }

    @Test
    public void upAfterATapBesideTheRowsSelectsTheFirst() throws Exception {
        ScrollablePanel panel = new ScrollablePanel() { };
        for (int i = 0; i < 30; i++) {
            Label row = new Label();
            row.setText("row " + i);
            panel.addItem(row);
        }
        MainCanvas canvas = Emulator.show(panel);
        Emulator.paint(canvas);
        // A pointer press and release at x = 1, half way down the canvas, over thirty rows. The
        // key -1 that follows must leave index 0 selected.
        canvas.pointerPressed(1, canvas.getHeight() / 2);
        canvas.pointerReleased(1, canvas.getHeight() / 2);
        Emulator.press(canvas, -1);
        assertEquals(0, panel.getSelectedIndex());
    }

    @Test
    public void heldKeyRepeatsAndOpensTheMenu() throws Exception {
        ScrollablePanel panel = new ScrollablePanel() { };
        radio(panel);
        MainCanvas canvas = Emulator.show(panel);
        Emulator.paint(canvas);

        // A single press followed by 400 ms of waiting must not repeat. Holding -5 without a
        // release then repeats, and the repeat opens the menu; awaitCurrent waits until the Menu
        // is current.
        Emulator.press(canvas, -5);
        Thread.sleep(400);
        assertSame("a short press does not repeat", panel, Emulator.current());
        canvas.keyPressed(-5);
        assertTrue(Emulator.awaitCurrent(Menu.class) instanceof Menu);
        canvas.keyReleased(-5);
    }

    /**
     * Counts the pixels whose RGB equals color exactly in the given rectangle, with the alpha byte
     * masked off.
     */
    private static int count(Image image, int y, int height, int x, int width, int color) {
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, x, y, width, height);
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == color) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void mainCanvasDrawsTitleAndSoftKeys() throws Exception {
        ScrollablePanel panel = new ScrollablePanel() { };
        panel.setHint("Status");
        MainCanvas canvas = Emulator.show(panel);
        Theme theme = ThemeRegistry.getTheme();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        int title = theme.getRowHeight();
        int bar = theme.getLabelHeight();
        Image image = Emulator.paint(canvas);

        // The title bar is checked over its first title - 1 rows. Fewer than a quarter of its
        // pixels may be white, yet some must be, for the title text.
        assertTrue("title bar", count(image, 0, title - 1, 0, width, 0xFFFFFF) < width * (title - 1) / 4);
        assertTrue("title text", count(image, 0, title - 1, 0, width, 0xFFFFFF) > 0);
        int content = height - title - bar;
        assertEquals("empty content is white", width * content, count(image, title, content, 0, width, 0xFFFFFF));
        assertTrue("soft key labels", count(image, height - bar, bar, 0, width, 0xFFFFFF) > 0);
        // Before any press, the left half of the soft-key bar has no 0xC0C0C0 pixels. While -6 is
        // held the left half does, and the right half still has none.
        assertEquals(0, count(image, height - bar, bar, 0, width / 2, 0xC0C0C0));

        canvas.keyPressed(-6);
        image = Emulator.paint(canvas);
        canvas.keyReleased(-6);
        assertTrue("a held soft key is drawn grey", count(image, height - bar, bar, 0, width / 2, 0xC0C0C0) > 0);
        assertEquals(0, count(image, height - bar, bar, width / 2, width / 2, 0xC0C0C0));

        // With no hint and no soft keys the panel becomes full screen: its content takes the whole
        // canvas height and every pixel paints white.
        panel.setHint(null);
        panel.setSoftKeys(null, null);
        assertTrue(panel.isFullScreen());
        assertEquals(height, panel.getContentHeight());
        assertEquals(width * height, count(Emulator.paint(canvas), 0, height, 0, width, 0xFFFFFF));
    }

    @Test
    public void canvasLoadsWhereThePlatformIsNotSet() throws Exception {
        // a loader of its own runs MainCanvas's static set-up again, with the property unset
        URL classes = MainCanvas.class.getProtectionDomain().getCodeSource().getLocation();
        // The loader defines each unnamed.* class itself instead of asking its parent, so
        // MainCanvas and its static set-up run afresh. All other classes come from the parent.
        ClassLoader loader = new URLClassLoader(new URL[] {classes}, ControlsTest.class.getClassLoader()) {
            protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("unnamed.")) {
                    return super.loadClass(name, resolve);
                }
                Class loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }
        };
        // clearProperty returns the old value, which the finally block restores for the later
        // tests.
        String platform = System.clearProperty("microedition.platform");
        try {
            // Initializing the class is the whole test: it passes if the static set-up throws
            // nothing.
            Class.forName(MainCanvas.class.getName(), true, loader);
        } finally {
            System.setProperty("microedition.platform", platform);
        }
    }
}
