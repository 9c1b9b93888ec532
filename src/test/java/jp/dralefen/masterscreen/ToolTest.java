/*
 * Boots the program stand-alone and opens the GM tool once for the class. It tests the calculator
 * by its keys, the clock's text and dial, the dice row, adding and removing rows of the judge
 * table, and saving and reading the table alone or with the memos. Tests run in name order, and
 * the table carries over from one test to the next, so each table test first sets its own rows.
 */
package jp.dralefen.masterscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import jp.dralefen.masterscreen.tool.MyClock;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The GM tool window, stand-alone. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ToolTest extends GuiTest {
	static JTable table;

	@BeforeClass
	public static void boot() throws Exception {
		start();
		click("GM補助ツールを使用する");
		table = find(JTable.class, null);
	}

	/** Presses the calculator's keys, given with spaces between, and reads its display. */
	static String calc(String strKeys) throws Exception {
		for (String strKey : strKeys.split(" ")) {
			click(strKey);
		}
		// The display is the first component of the container two levels above the AC key; each
		// key is clicked and synced in turn.
		return ((JTextField) find(JButton.class, "AC").getParent().getParent().getComponent(0)).getText();
	}

	@Test
	public void calculator() throws Exception {
		// 12 + 3 gives 15., and pressing = again repeats the last operation: 15 + 3 = 18.
		assertEquals("15.", calc("AC 1 2 + 3 ="));
		assertEquals("18.", calc("="));
		assertEquals("7.", calc("AC 5 + 7 C 2 ="));
		assertEquals("1.", calc("AC . 5 * 2 ="));
		assertEquals("0.3333333333333333", calc("AC 1 / 3 ="));
		// The keys work left to right, so (2 - 4) × 4 gives -8.
		assertEquals("-8", calc("AC 2 - 4 * 4 ="));
		assertEquals("計算不可（ゼロ除算）", calc("AC 1 / 0 ="));
		// Seventeen nines times seventeen nines has 34 digits, over the 32-digit limit.
		String strNines = "9 9 9 9 9 9 9 9 9 9 9 9 9 9 9 9 9";
		assertEquals("計算不可（32桁超）", calc("AC " + strNines + " * " + strNines + " ="));
	}

	@Test
	public void clockShowsTimeEachSecond() throws Exception {
		MyClock clock = find(MyClock.class, null);
		JTextField time = (JTextField) clock.getComponent(0);
		// Waits 200 ms for the first tick, then up to 25 times 100 ms for the text to change.
		Thread.sleep(200);
		String strTime = time.getText();
		assertTrue(strTime, strTime.matches("\\[\\d\\d:\\d\\d:\\d\\d\\]"));
		for (int i = 0; i < 25 && strTime.equals(time.getText()); i++) {
			Thread.sleep(100);
		}
		assertNotEquals(strTime, time.getText());

		// the numeral 12 stands in black on the dial
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		// Paints the clock into a 300 by 300 image, then counts pure black pixels in the box x
		// 135–164, y 35–49, where the numeral 12 should stand.
		later(() -> clock.paint(image.getGraphics()));
		sync();
		int intBlack = 0;
		for (int x = 135; x < 165; x++) {
			for (int y = 35; y < 50; y++) {
				intBlack += image.getRGB(x, y) == 0xff000000 ? 1 : 0;
			}
		}
		assertTrue(intBlack > 10);
	}

	/** Rolls the dice with these count and modifier texts and gives the line shown. */
	static String roll(String strCount, String strPlus) throws Exception {
		// The dice row holds the size combo box at 0, the count field at 2 and the modifier field
		// at 4; the size is fixed at 100.
		Container row = find(JButton.class, "Go").getParent();
		later(() -> {
			((JComboBox) row.getComponent(0)).setSelectedItem("100");
			((JTextField) row.getComponent(2)).setText(strCount);
			((JTextField) row.getComponent(4)).setText(strPlus);
		});
		click("Go");
		return ((JTextField) find(JButton.class, "ダイス公開").getParent().getComponent(0)).getText();
	}

	static int dice(String strRoll) {
		String strDice = strRoll.substring(strRoll.indexOf('(') + 1, strRoll.indexOf(')'));
		return strDice.trim().isEmpty() ? 0 : strDice.trim().split("　").length;
	}

	@Test
	public void diceCountAndModifier() throws Exception {
		int intMax = 0;
		for (int i = 0; i < 5; i++) {
			String strRoll = roll("", "");
			assertEquals(strRoll, 1, dice(strRoll));
			intMax = Math.max(intMax, Integer.parseInt(strRoll.substring(strRoll.lastIndexOf('=') + 1)));
		}
		// one die of the chosen size, not a die of none
		assertTrue(intMax > 1);
		assertEquals(1, dice(roll("0", "")));
		assertEquals(200, dice(roll("200", "")));
		assertEquals(199, dice(roll("201", "")));
		String strRoll = roll("1", "x");
		assertTrue(strRoll, strRoll.matches(".*\\(\\d+　\\)=\\d+"));
		assertTrue(roll("1", "-5").contains(")+-5="));
	}

	/** The first cells of the rows, joined by commas. */
	static String rows() throws Exception {
		sync();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++) {
			// A null first cell shows as empty, so a,,b means a, an empty new row and b.
			sb.append(i == 0 ? "" : ",").append(table.getValueAt(i, 0) == null ? "" : table.getValueAt(i, 0));
		}
		return sb.toString();
	}

	/** Sets the table to these rows, a row being name, equation, type, value and auto. */
	static void setRows(String[]... rows) throws Exception {
		later(() -> {
			table.clearSelection();
			// The selection is cleared first so no selected row remains, then the model is emptied
			// with setRowCount(0) and refilled.
			DefaultTableModel model = (DefaultTableModel) table.getModel();
			model.setRowCount(0);
			for (String[] row : rows) {
				model.addRow(row);
			}
		});
		sync();
	}

	static String cells() throws Exception {
		sync();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++) {
			for (int j = 0; j < 5; j++) {
				sb.append(table.getValueAt(i, j)).append(j < 4 ? "," : ";");
			}
		}
		return sb.toString();
	}

	@Test
	public void rowsAddedAndRemoved() throws Exception {
		setRows(new String[] { "a" }, new String[] { "b" });
		// With row 1 selected, 列追加 inserts before it; with none, it appends. 列削除 removes the
		// selected row, and with none it removed row a, the first.
		later(() -> table.setRowSelectionInterval(1, 1));
		click("列追加");
		assertEquals("a,,b", rows());
		later(() -> table.clearSelection());
		click("列追加");
		assertEquals("a,,b,", rows());
		later(() -> table.setRowSelectionInterval(2, 2));
		click("列削除");
		assertEquals("a,,", rows());
		later(() -> table.clearSelection());
		click("列削除");
		assertEquals(",", rows());

		JComboBox list = (JComboBox) find(JButton.class, "実行").getParent().getComponent(0);
		later(() -> list.setSelectedItem("列追加"));
		click("実行");
		assertEquals(",,", rows());
		later(() -> list.setSelectedItem("列削除"));
		click("実行");
		assertEquals(",", rows());
	}

	static final String[] HIT = { "命中", "2d6+3", "≧", "10", "行う" };
	static final String[] DODGE = { "回避", "1d20", "＜", "5", "行わない" };

	@Test
	public void equationSavedAndRead() throws Exception {
		// The empty third row is saved and read back as five null cells.
		setRows(HIT, DODGE, new String[0]);
		click("計算式保存");
		assertEquals("ruledata.xml", find(JFileChooser.class, null).getSelectedFile().getName());
		choose(new File(tmp.getRoot(), "rule.xml"));
		assertEquals("保存しました", message());

		setRows(new String[] { "x" });
		JComboBox list = (JComboBox) find(JButton.class, "実行").getParent().getComponent(0);
		later(() -> list.setSelectedItem("式読込"));
		click("実行");
		choose(new File(tmp.getRoot(), "rule.xml"));
		assertEquals("命中,2d6+3,≧,10,行う;回避,1d20,＜,5,行わない;null,null,null,null,null;", cells());
	}

	@Test
	public void rulesSavedAndLoadedWithMemos() throws Exception {
		setRows(HIT, DODGE);
		run("jp.masterscreen.setTableText('NPC','ゴブリン');");
		String strMemos = titles();
		click("ルールをメモなどとセットで保存");
		File file = new File(tmp.getRoot(), "GM's set.xml");
		choose(file);

		setRows(new String[] { "x" });
		run("jp.masterscreen.setTableText('other','');");
		click("ルールをメモなどとセットで読込");
		choose(file);
		assertEquals("命中,2d6+3,≧,10,行う;回避,1d20,＜,5,行わない;", cells());
		assertEquals(strMemos, titles());

		// a file of memos alone leaves the rules
		click("メモを全て保存する(xml保存)");
		File memos = new File(tmp.getRoot(), "memos.xml");
		choose(memos);
		setRows(new String[] { "x" });
		// A file of memos alone, read by the set command, restores the memos but keeps the rule
		// row x.
		click("ルールをメモなどとセットで読込");
		choose(memos);
		assertEquals("x", rows());
		assertEquals(strMemos, titles());
	}
}
