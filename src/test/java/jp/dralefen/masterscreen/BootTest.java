/*
 * Boots the program stand-alone with a memo XML file as its only argument. It checks that the main
 * window takes its title, its bounds from the framesetting element and its one tab from the tab
 * element, and that the chat console stays hidden. It also checks that the version dialog names
 * the program and its version.
 */
package jp.dralefen.masterscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.Test;

public class BootTest extends GuiTest {

	/** Stand-alone start with a memo file as the first argument. */
	@Test
	public void startOpensWindowWithMemoOfArgument() throws Exception {
		File file = tmp.newFile("start.xml");
		Files.write(file.toPath(), ("<jp.root><framesetting use=\"1\" width=\"640\" height=\"480\" x=\"20\" y=\"30\"/>"
				+ "<tab id=\"0\"><title>めも</title><text>はじめ</text></tab></jp.root>").getBytes("UTF-8"));
		start(file.getPath());

		JFrame frame = find(JFrame.class, null);
		assertEquals("マスタースクリーン", frame.getTitle());
		// The framesetting attributes x=20, y=30, width=640 and height=480 become this Rectangle,
		// as use="1" asks.
		assertEquals(new java.awt.Rectangle(20, 30, 640, 480), frame.getBounds());
		assertEquals("めも=はじめ;", titles());
		assertTrue(find(javax.swing.JMenu.class, "ファイル").isShowing());
		// the chat console shows at start only inside the chat client
		assertFalse(find(javax.swing.JButton.class, "発言").isShowing());

		click("バージョン表示");
		String strVersion = message();
		assertTrue(strVersion, strVersion.contains("マスタースクリーン") && strVersion.contains("1.3.4"));
	}
}
