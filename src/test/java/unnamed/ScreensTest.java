/*
 * Drives the program's screens through the emulator started once for the class, pressing key codes
 * and repainting a MainCanvas, then checking item lists, selection, layout heights and which
 * screen is current. The Log screen, the Error screen, a WorkerScreen subclass and the
 * TextInputBox are each exercised, including their Back paths. Log is static and shared across
 * tests, so tests that count entries reset it first.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreensTest {

    @BeforeClass
    public static void startEmulator() throws Exception {
        // Runs before any test, so each test can show screens and paint through the emulator's
        // display.
        Emulator.start();
    }

    @Test
    public void logScreenListsNewestSelectedScrollsAndRereads() throws Exception {
        // Clears entries left by other tests, so the counts below depend only on the entries
        // logged here.
        Log.reset();
        for (int i = 0; i < 12; i++) {
            Log.logError("entry " + i);
        }
        AppHost host = new ScrollablePanel() { };
        LogScreen log = new LogScreen(host);
        log.showLog();
        MainCanvas canvas = Emulator.show(log);

        // The entries are listed with separators between them, so 12 labels plus 11 separators
        // give 23 items, and the newest entry is at index 22.
        assertEquals(23, log.itemCount());
        assertTrue(log.getItem(1) instanceof Separator);
        assertEquals(22, log.getSelectedIndex());
        assertEquals("[Error] entry 11", ((Label) log.getItem(22)).getText());
        Emulator.paint(canvas);
        ListItem newest = log.getItem(22);
        Theme theme = ThemeRegistry.getTheme();
        // The space for items is the canvas height less one row height and one label height, and
        // the newest item must end inside it.
        int view = canvas.getHeight() - theme.getRowHeight() - theme.getLabelHeight();
        assertTrue("the newest is in view", newest.getY() + newest.getPaintedHeight() <= view);
        // An item that was not laid out in the last paint has no owner.
        assertNull("the oldest is out of view", log.getItem(0).getOwner());

        // Key -1 moves the selection up from the newest entry, and after repainting the oldest
        // item is expected to have this screen as its owner.
        Emulator.press(canvas, -1);
        assertTrue(log.getSelectedIndex() < 22);
        Emulator.paint(canvas);
        assertSame(log, log.getItem(0).getOwner());

        // "Log Menu" reads the log again, newest selected; "Back" returns to the host.
        Log.logError("entry 12");
        Emulator.press(canvas, -7);
        // With a 13th entry the list holds 13 labels and 12 separators, 25 items, and the
        // selection moves to the new entry at 24.
        assertEquals(25, log.itemCount());
        assertEquals(24, log.getSelectedIndex());
        assertEquals("[Error] entry 12", ((Label) log.getItem(24)).getText());
        Emulator.press(canvas, -6);
        assertSame(host, Emulator.current());
    }

    @Test
    public void emptyLogPaintsWithoutError() throws Exception {
        Log.reset();
        // A null host and an empty log must still paint; anything logged during paint would show
        // up in getRecent.
        LogScreen log = new LogScreen(null);
        log.showLog();
        assertEquals(0, log.itemCount());
        Emulator.paint(Emulator.show(log));
        assertEquals("MainCanvas logs what fails in paint", 0, Log.getRecent().length);
    }

    @Test
    public void errorScreenShowsHeadingAndMessageAndBackReturns() throws Exception {
        AppHost game = new ScrollablePanel() { };
        ErrorScreen error = new ErrorScreen("Failure", "Could not open the log", game);
        MainCanvas canvas = Emulator.show(error);
        assertEquals("Failure", error.getTitle());
        assertEquals("Back", error.getLeftLabel());
        assertEquals("Could not open the log", ((Label) error.getItem(0)).getText());
        Emulator.press(canvas, -6);
        assertSame(game, Emulator.current());

        // With no screen to go back to, Back leaves this screen current.
        ErrorScreen alone = new ErrorScreen("Failure", "No way back", null);
        Emulator.press(Emulator.show(alone), -6);
        assertSame(alone, Emulator.current());
    }

    @Test
    public void messageWrapsAtSpacesBreaksAndLongWords() throws Exception {
        ErrorScreen error = new ErrorScreen("Failure", "one", null);
        Label message = (Label) error.getItem(0);
        Emulator.paint(Emulator.show(error));
        int line = ThemeRegistry.getTheme().getRegularFont().getHeight();
        assertEquals(line, message.getHeight());

        message.setText("first\nsecond");
        Emulator.paint(Emulator.show(error));
        // An explicit newline gives two lines even though the text is short.
        assertEquals(2 * line, message.getHeight());

        StringBuffer word = new StringBuffer();
        for (int i = 0; i < 60; i++) {
            word.append('w');
        }
        message.setText("a " + word);
        Emulator.paint(Emulator.show(error));
        // After the break at the space, the 60-character word by itself is expected to need at
        // least two more lines.
        assertTrue(message.getHeight() >= 3 * line);
    }

    /** Job: waits for nothing, returns next or throws failure, and notes a cancel. */
    static final class Job extends WorkerScreen {
        /**
         * Screen that createScreen returns when no failure is set.
         */
        final AppHost next;
        /**
         * Thrown from createScreen when not null, to test how errors are handled.
         */
        final RuntimeException failure;
        /**
         * Set by stopWork so the cancel test can see that Back reached it.
         */
        boolean stopped;

        Job(AppHost next, RuntimeException failure) {
            super("Working", "Reading the log");
            this.next = next;
            this.failure = failure;
        }

        public void stopWork() {
            stopped = true;
        }

        protected AppHost createScreen() {
            if (failure != null) {
                throw failure;
            }
            return next;
        }
    }

    @Test
    public void workerScreenShowsNextScreen() throws Exception {
        AppHost next = new ScrollablePanel() { };
        Job job = new Job(next, null);
        Emulator.show(job);
        assertSame(next, Emulator.awaitCurrent(next.getClass()));
    }

    @Test
    public void workerScreenCancelKeepsIt() throws Exception {
        Job job = new Job(new ErrorScreen("Done", "", null), null);
        job.goBack();
        Emulator.flush();
        MainCanvas canvas = (MainCanvas) ThemeRegistry.getDisplay().getCurrent();
        Emulator.paint(canvas);
        Spinner spinner = (Spinner) job.getItem(1);
        Thread.sleep(250);
        // A frame above zero after 250 ms shows the spinner advanced while it was shown.
        assertTrue("the spinner turns while shown", Spinner.getFrame(spinner) > 0);

        Emulator.press(canvas, -6);
        assertTrue(job.stopped);
        // Running the job by hand after a cancel must not replace the worker with its next screen.
        job.run();
        assertSame(job, Emulator.current());
    }

    @Test
    public void workerScreenShowsExceptionOnErrorScreen() throws Exception {
        Job job = new Job(null, new IllegalStateException("no fix"));
        job.goBack();
        job.run();
        ErrorScreen error = (ErrorScreen) Emulator.current();
        assertEquals("Unhandled Exception", error.getTitle());
        // The message is the exception's toString form, class name then its message.
        assertEquals("java.lang.IllegalStateException: no fix", ((Label) error.getItem(0)).getText());
    }

    private static Command command(TextInputBox box, String name) throws Exception {
        // Reads a private Command field by name, so the test can send commandAction the same
        // Command the box uses.
        Field field = TextInputBox.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Command) field.get(box);
    }

    /** Puts text into the box as a device would, past the emulator's check of DECIMAL input. */
    private static void type(TextBox box, String text) throws Exception {
        Field tf = TextBox.class.getDeclaredField("tf");
        tf.setAccessible(true);
        Field field = TextField.class.getDeclaredField("field");
        field.setAccessible(true);
        field.set(tf.get(box), text);
    }

    @Test
    public void textInputBoxOkStoresCancelKeepsBothReturn() throws Exception {
        AppHost owner = new ScrollablePanel() { };
        Emulator.show(owner);
        Highlight value = new Highlight();
        TextInputBox box = new TextInputBox(owner, value, "Value", "1,5", 10);
        ThemeRegistry.getDisplay().setCurrent(box);
        box.commandAction(command(box, "okCommand"), box);
        // With the default constraints the text is stored as typed.
        assertEquals("commas stay for ANY", "1,5", value.getText());
        assertSame(owner, Emulator.current());

        box.setConstraints(TextField.DECIMAL);
        type(box, "2,25");
        box.commandAction(command(box, "okCommand"), box);
        // With DECIMAL constraints the comma typed as the decimal sign is stored as a period.
        assertEquals("2.25", value.getText());

        // OK showed the owner, so the box is shown again before testing Back.
        ThemeRegistry.getDisplay().setCurrent(box);
        box.setString("3");
        box.commandAction(command(box, "backCommand"), box);
        // Back discards the edited "3" and keeps the earlier value.
        assertEquals("2.25", value.getText());
        assertSame(owner, Emulator.current());
    }
}
