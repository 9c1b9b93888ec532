/*
 * Runs the main window as the local unit inside the chat client and checks its 発言 console. The
 * name list is filled by a CaracterName command, and the chosen name comes back as SendName. Each
 * post is printed to standard output as name: text with its line break dropped, and the menu item
 * shows and hides the console. The second test checks the right-click menu on selected memo text:
 * copying to the console, opening a URL, and the copy item hiding while the console is hidden.
 */
package jp.dralefen.masterscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

/** The chat console, inside the chat client (its stand-in is the local unit). */
public class ChatTest extends GuiTest {

	@BeforeClass
	public static void boot() throws Exception {
		// The property must be set before start, because boot reads jp.localunit once to pick the
		// local unit.
		System.setProperty("jp.localunit", "taketombo");
		start();
	}

	@Test
	public void consolePostsToChat() throws Exception {
		masterscreen ms = ms();
		JButton speak = find(JButton.class, "発言");
		assertTrue(speak.isShowing());
		// A quote inside command text is written twice, so this list becomes Alice and O'Brien,
		// two items.
		run("jp.rootunit.setString('CaracterName','Alice,O''Brien');");
		assertEquals(2, ms.NameList.getItemCount());
		later(() -> ms.NameList.setSelectedItem("O'Brien"));
		sync();
		assertEquals("O'Brien", run("jp.taketombo.getString('SendName');"));

		later(() -> ms.printMessage.setText("こんにちは\n皆さん"));
		click("発言");
		assertTrue(out.toString().contains("O'Brien: こんにちは皆さん\n"));
		assertEquals("", ms.printMessage.getText());
		later(() -> ms.printMessage.setText("It's 二回目"));
		click("発言欄の内容を発言する");
		assertTrue(out.toString().contains("O'Brien: It's 二回目\n"));

		click("「たけとんぼ」用の専用出力コンソールの表示");
		assertFalse(speak.isShowing());
		click("「たけとんぼ」用の専用出力コンソールの表示");
		assertTrue(speak.isShowing());
	}

	/** Selected memo text goes to the console box; a URL opens a menu. */
	@Test
	public void rightButtonOnSelectedText() throws Exception {
		masterscreen ms = ms();
		JTextArea area = area(0);
		later(() -> {
			ms.printMessage.setText("");
			area.setText("goblin's http://localhost/x");
			area.select(0, 8);
		});
		rightClick(area, 5, 5);
		assertEquals("goblin's", ms.printMessage.getText());

		later(() -> area.select(8, 27));
		rightClick(area, 5, 5);
		JMenuItem copy = find(JMenuItem.class, "「たけとんぼ」専用出力コンソールにコピー");
		assertTrue(copy.isVisible());
		click("「たけとんぼ」専用出力コンソールにコピー");
		assertEquals("goblin's http://localhost/x", ms.printMessage.getText());

		rightClick(area, 5, 5);
		click("ブラウザで表示");
		assertEquals("ブラウザの機動に失敗しました。", message());

		click("「たけとんぼ」用の専用出力コンソールの表示");
		rightClick(area, 5, 5);
		assertFalse(copy.isVisible());
		click("「たけとんぼ」用の専用出力コンソールの表示");
	}
}
