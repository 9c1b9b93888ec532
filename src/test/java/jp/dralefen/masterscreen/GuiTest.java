package jp.dralefen.masterscreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import jp.common.UnitBaseCtrl;

import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program through boot, once for a test class (each class has a JVM of its own), and
 * works its windows as a user does, on the Swing event thread.
 */
public abstract class GuiTest {
	/**
	 * One folder serves the whole class, because the program starts only once per class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/** What the chat stand-in posted. */
	static ByteArrayOutputStream out = new ByteArrayOutputStream();

	static void start(String... args) {
		// Standard output is replaced before boot, so every post lands in out. Out is never
		// cleared, so tests must search it with contains or compare its sizes.
		System.setOut(new PrintStream(out, true));
		boot.main(args);
	}

	/** Runs a command as another unit or player sends it. */
	static Object run(final String strCommand) throws Exception {
		// A one-slot array carries the result out of the lambda, because a lambda can't assign to
		// a local variable.
		final Object[] ret = new Object[1];
		SwingUtilities.invokeAndWait(() -> ret[0] = UnitBaseCtrl.JpCommandRunning(strCommand));
		return ret[0];
	}

	static void later(Runnable job) {
		SwingUtilities.invokeLater(job);
	}

	/** Waits until the event thread has done what was handed to it, a modal dialog aside. */
	static void sync() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Clicks a button or menu item, closing an open menu as a click does; a dialog it opens leaves the test free. */
	static void click(String text) throws Exception {
		// The button is found before anything is queued, so a missing button fails here after the
		// wait instead of quietly on the event thread.
		AbstractButton button = find(AbstractButton.class, text);
		later(() -> {
			// Clearing the selected path first closes any open menu or popup, as a real click
			// would.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			button.doClick();
		});
		// If the click opens a modal dialog, the dialog's own event loop still runs the empty job,
		// so the test goes on.
		sync();
	}

	/** Waits for a showing component of that type and text (any text for null). */
	static <T extends Component> T find(Class<T> type, String text) throws Exception {
		final Object[] found = new Object[1];
		// It tries up to 200 times, 50 ms apart, so it waits about 10 seconds before it fails.
		for (int i = 0; i < 200 && found[0] == null; i++) {
			SwingUtilities.invokeAndWait(() -> {
				// Only showing windows are searched, so a dialog that has been closed is never
				// matched.
				for (Window window : Window.getWindows()) {
					if (found[0] == null && window.isShowing()) {
						found[0] = search(window, type, text);
					}
				}
			});
			if (found[0] == null) {
				Thread.sleep(50);
			}
		}
		if (found[0] == null) {
			throw new AssertionError("not shown: " + type.getSimpleName() + " " + text);
		}
		return type.cast(found[0]);
	}

	private static Object search(Component c, Class<?> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(getText(c)))) {
			return c;
		}
		// A JMenu keeps its items in its popup menu, not among its children, so they are reached
		// through getMenuComponents.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			Object found = search(child, type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String getText(Component c) {
		// Only buttons and labels have a text here. A component of any other type matches only
		// when the text asked for is null.
		return c instanceof AbstractButton ? ((AbstractButton) c).getText()
				: c instanceof JLabel ? ((JLabel) c).getText() : null;
	}

	/** Waits for a message dialog, closes it and returns its message. */
	static String message() throws Exception {
		JOptionPane pane = find(JOptionPane.class, null);
		Object msg = pane.getMessage();
		closed(pane, () -> pane.setValue(JOptionPane.OK_OPTION));
		return msg instanceof JLabel ? ((JLabel) msg).getText() : String.valueOf(msg);
	}

	/** Waits for a file dialog and takes the file, or cancels for null. */
	static JFileChooser choose(File file) throws Exception {
		JFileChooser chooser = find(JFileChooser.class, null);
		closed(chooser, () -> {
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		return chooser;
	}

	private static void closed(Component c, Runnable job) throws Exception {
		SwingUtilities.invokeAndWait(job);
		// Runs the closing job, then waits up to 10 seconds for the component to stop showing, and
		// then lets pending events finish.
		for (int i = 0; i < 200 && c.isShowing(); i++) {
			Thread.sleep(50);
		}
		sync();
	}

	/** The main window's unit, the listener of its 発言 button. */
	static masterscreen ms() throws Exception {
		// The cast only works while the masterscreen unit is the first action listener of the 発言
		// button.
		return (masterscreen) find(JButton.class, "発言").getActionListeners()[0];
	}

	/** A right click with the mouse, at x, y in the component. */
	static void rightClick(Component c, int x, int y) throws Exception {
		// Robot moves the real pointer, so the component must be on screen and not covered by
		// another window.
		Robot robot = new Robot();
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + x, p.y + y);
		robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		robot.waitForIdle();
		sync();
	}

	static JTextArea area(int intTab) throws Exception {
		JTabbedPane tabs = find(JTabbedPane.class, null);
		// Each tab must hold a JScrollPane with the JTextArea as its view, or these casts fail.
		return (JTextArea) ((JScrollPane) tabs.getComponentAt(intTab)).getViewport().getView();
	}

	/** The memo tabs as title=text; */
	static String titles() throws Exception {
		JTabbedPane tabs = find(JTabbedPane.class, null);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			sb.append(tabs.getTitleAt(i)).append('=').append(area(i).getText()).append(';');
		}
		return sb.toString();
	}
}
