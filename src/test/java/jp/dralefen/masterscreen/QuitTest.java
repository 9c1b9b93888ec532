/*
 * Runs the program in a child JVM twice, once quitting by the 終了する menu and once by closing the
 * main window. It checks that each child exits with 0 and that the GM tool's clock thread has
 * stopped by then. The child's main opens the GM tool, takes the clock thread by reflection and
 * registers a shutdown hook. That hook waits up to 3 seconds for the thread and prints whether it
 * is still alive.
 */
package jp.dralefen.masterscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import jp.dralefen.masterscreen.tool.MyClock;

import org.junit.Test;

/** Quitting ends the program, so each quit runs the program in a process of its own (main below). */
public class QuitTest extends GuiTest {

	@Test
	public void quitStopsClockAndEnds() throws Exception {
		for (String strHow : new String[] { "menu", "window" }) {
			// The child runs this class's main with the same Java and class path; error output is
			// merged so a failed assertion shows all of it.
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
					System.getProperty("java.class.path"), QuitTest.class.getName(), strHow).redirectErrorStream(true)
					.start();
			String strOut = new String(process.getInputStream().readAllBytes());
			assertEquals(strOut, 0, process.waitFor());
			assertTrue(strOut, strOut.contains("clock running: false"));
		}
	}

	/** Opens the GM tool, then quits by the menu or by closing the window. */
	public static void main(String[] args) throws Exception {
		boot.main(new String[0]);
		click("GM補助ツールを使用する");
		Field field = MyClock.class.getDeclaredField("td");
		field.setAccessible(true);
		Thread clock = (Thread) field.get(find(MyClock.class, null));
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				clock.join(3000);
			} catch (InterruptedException e) {
			}
			System.out.println("clock running: " + clock.isAlive());
		}));
		if ("menu".equals(args[0])) {
			click("終了する");
		} else {
			Window frame = SwingUtilities.getWindowAncestor(find(JButton.class, "発言"));
			later(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		}
		// Keeps main from returning while the quit runs; the hook's line reaches the parent only
		// when the process shuts down.
		Thread.sleep(60000);
	}
}
