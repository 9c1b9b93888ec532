/*
 * Boots the main window stand-alone and works its memo tabs. It covers adding, removing and
 * renaming tabs through their dialogs, and saving all memos with the window bounds to XML and
 * reading them back. It also covers reading a text file or a dropped file as a tab, printing, and
 * the tab row's popup menu. Before each test the tabs are cut back to one tab めも holding memo, so
 * every expected titles() string starts with めも=memo;.
 */
package jp.dralefen.masterscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The memo tabs of the main window, stand-alone. */
public class MemoTest extends GuiTest {
	static JTabbedPane tabs;

	@BeforeClass
	public static void boot() throws Exception {
		start();
		tabs = find(JTabbedPane.class, null);
	}

	/** Every test begins with the one tab めも holding "memo". */
	@Before
	public void oneTab() throws Exception {
		later(() -> {
			// Calls removeTableText(0) while more than one tab remains, then renames the tab left,
			// so every test starts from the same first tab.
			while (tabs.getTabCount() > 1) {
				masterscreen.removeTableText(0);
			}
			tabs.setTitleAt(0, "めも");
		});
		JTextArea area = area(0);
		later(() -> area.setText("memo"));
		sync();
	}

	@Test
	public void addAndRemoveTabs() throws Exception {
		click("タブを追加・削除する");
		JTextField field = find(TextTubControl.class, null).TabNameText;
		later(() -> field.setText("NPC"));
		click("登録");
		// Pressing Enter in the field through postActionEvent adds a tab just as 登録 does.
		later(() -> {
			field.setText("場所");
			field.postActionEvent();
		});
		assertEquals("めも=memo;NPC=;場所=;", titles());

		JComboBox list = TextTubControl.cmbTabList;
		later(() -> list.setSelectedIndex(1));
		click("削除");
		assertEquals("めも=memo;場所=;", titles());
		// Two more deletions at index 0 leave only 場所, because the last tab can't be removed.
		later(() -> list.setSelectedIndex(0));
		click("削除");
		later(() -> list.setSelectedIndex(0));
		click("削除");
		// the last tab stays
		assertEquals("場所=;", titles());
		click("閉じる");
	}

	@Test
	public void renameTab() throws Exception {
		later(() -> masterscreen.removeTableText(5));
		click("タブ名を変更する");
		ChangeTitle dialog = find(ChangeTitle.class, null);
		// An empty name and the unchanged name めも each give a warning and keep the dialog open; a
		// new name renames the tab and closes the dialog.
		later(() -> dialog.txtTitle.setText(""));
		click("変更");
		assertEquals("タブ名は空には出来ません。", message());
		later(() -> dialog.txtTitle.setText("めも"));
		click("変更");
		assertEquals("変更されていません。", message());
		assertTrue(dialog.isShowing());
		later(() -> dialog.txtTitle.setText("敵データ"));
		click("変更");
		assertEquals("敵データ=memo;", titles());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void saveAndLoadMemos() throws Exception {
		File file = new File(tmp.getRoot(), "memo.xml");
		JFrame frame = find(JFrame.class, null);
		later(() -> frame.setBounds(40, 50, 600, 400));
		// The memo text holds a line break and a <, and both must come back unchanged from the XML
		// file.
		run("jp.masterscreen.setTableText('NPC','ゴブリン\n<3>');");
		click("メモを全て保存する(xml保存)");
		choose(file);

		// The extra tab and the new bounds are changes the load must undo: it replaces the tabs
		// and restores the saved bounds 40, 50, 600, 400.
		run("jp.masterscreen.setTableText('other','');");
		later(() -> frame.setBounds(10, 10, 300, 300));
		click("マルチメモを読み込む(xml読込)");
		choose(file);
		assertEquals("めも=memo;NPC=ゴブリン\n<3>;", titles());
		assertEquals(new java.awt.Rectangle(40, 50, 600, 400), frame.getBounds());

		// a missing file warns and leaves the tabs
		click("マルチメモを読み込む(xml読込)");
		choose(new File(tmp.getRoot(), "none.xml"));
		assertEquals("指定されたファイルは存在しません", message());
		assertEquals("めも=memo;NPC=ゴブリン\n<3>;", titles());
	}

	@Test
	public void loadTextFileAsTab() throws Exception {
		File file = tmp.newFile("notes.v2.txt");
		Files.write(file.toPath(), "一行目\n二行目".getBytes());
		click("テキストファイルをタブに読み込む(txt読込)");
		choose(file);
		// The tab title is the file name without its last extension only, so notes.v2.txt gives
		// notes.v2.
		assertEquals("めも=memo;notes.v2=一行目\n二行目;", titles());
	}

	/** One dropped file opens as a tab; several are refused. */
	@Test
	public void dropFiles() throws Exception {
		File file = tmp.newFile("drop.txt");
		Files.write(file.toPath(), "x".getBytes());
		// The same file given twice counts as two files and is refused, leaving the tabs
		// unchanged.
		later(() -> drop(Arrays.asList(file, file)));
		assertEquals("めも=memo;", titles());
		later(() -> drop(Arrays.asList(file)));
		assertEquals("めも=memo;drop=x;", titles());
	}

	static void drop(List<File> files) {
		JFrame frame = (JFrame) tabs.getTopLevelAncestor();
		frame.getDropTarget().drop(new DropTargetDropEvent(frame.getDropTarget().getDropTargetContext(), new Point(),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return files;
					}
				};
			}
		});
	}

	@Test
	public void printTab() throws Exception {
		// Counts the files in the PDF folder under the user's home, then waits up to 300 tries of
		// 100 ms for one more after Print.
		File dir = new File(System.getProperty("user.home"), "PDF");
		int intBefore = dir.exists() ? dir.list().length : 0;
		click("タブの内容を印刷する");
		click("Print");
		for (int i = 0; i < 300 && (!dir.exists() || dir.list().length == intBefore); i++) {
			Thread.sleep(100);
		}
		assertEquals(intBefore + 1, dir.list().length);
	}

	/** The right button on the tab row opens the menu for the selected tab. */
	@Test
	public void tabPopup() throws Exception {
		run("jp.masterscreen.setTableText('NPC','ゴブリン');");
		// The right click lands 10 pixels inside the right end of the tab row; the menu acts on
		// the selected tab, which the proposed NPC.txt shows is NPC.
		rightClick(tabs, tabs.getWidth() - 10, 10);
		click("タブの内容をテキスト保存");
		assertEquals("NPC.txt", find(JFileChooser.class, null).getSelectedFile().getName());
		File file = new File(tmp.getRoot(), "NPC.txt");
		choose(file);
		assertEquals("ゴブリン", new String(Files.readAllBytes(file.toPath())));

		rightClick(tabs, tabs.getWidth() - 10, 10);
		click("タブの内容をテキス保存後、削除");
		// Cancelling the file dialog keeps the tab, and so does a path in a folder that doesn't
		// exist.
		choose(null);
		assertEquals("めも=memo;NPC=ゴブリン;", titles());
		// a file that can't be written keeps the tab
		rightClick(tabs, tabs.getWidth() - 10, 10);
		click("タブの内容をテキス保存後、削除");
		choose(new File(tmp.getRoot(), "none/NPC.txt"));
		assertEquals("めも=memo;NPC=ゴブリン;", titles());
		rightClick(tabs, tabs.getWidth() - 10, 10);
		click("タブの内容をテキス保存後、削除");
		choose(file);
		assertEquals("めも=memo;", titles());

		// タブを削除 removes the tab x, then removes nothing when only one tab is left.
		run("jp.masterscreen.setTableText('x','');");
		rightClick(tabs, tabs.getWidth() - 10, 10);
		click("タブを削除");
		assertEquals("めも=memo;", titles());
		rightClick(tabs, tabs.getWidth() - 10, 10);
		click("タブを削除");
		assertEquals("めも=memo;", titles());
	}
}
