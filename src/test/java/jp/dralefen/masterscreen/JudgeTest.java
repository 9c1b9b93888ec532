/*
 * Boots the main window inside the chat client, opens the GM tool once for the class and picks ＰＬ
 * as the sending name. It then drives the tool's jobs that post: a secret dice roll shown later by
 * ダイス公開, and a judge that asks a player to roll a row's equation and compares the answer with the
 * row's value. Players answer through Rulebook.setAnser commands, results appear as dialogs read
 * by message(), and posts are read from captured standard output.
 */
package jp.dralefen.masterscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import jp.common.UnitBaseCtrl;

import org.junit.BeforeClass;
import org.junit.Test;

/** The GM tool's jobs that post to the chat, inside the chat client; players answer by commands. */
public class JudgeTest extends GuiTest {
	static masterscreen ms;
	static JTable table;

	@BeforeClass
	public static void boot() throws Exception {
		System.setProperty("jp.localunit", "taketombo");
		start();
		ms = ms();
		click("GM補助ツールを使用する");
		table = find(JTable.class, null);
		later(() -> ms.NameList.setSelectedItem("ＰＬ"));
	}

	@Test
	public void secretDiceRollsAndShows() throws Exception {
		JButton go = find(JButton.class, "Go");
		Container row = go.getParent();
		JTextField answer = (JTextField) find(JButton.class, "ダイス公開").getParent().getComponent(0);
		// With no roll made yet, ダイス公開 must post nothing, so the output size stays as recorded
		// here.
		int intOut = out.size();
		click("ダイス公開");
		assertEquals(intOut, out.size());

		// Component 0 of the dice row picks the die size, field 2 the count and field 4 the
		// modifier: three ten-sided dice plus 2.
		later(() -> {
			ms.printMessage.setText("ogre's 攻撃");
			((JComboBox) row.getComponent(0)).setSelectedItem("10");
			((JTextField) row.getComponent(2)).setText("3");
			((JTextField) row.getComponent(4)).setText("2");
		});
		click("Go");
		String strRoll = answer.getText();
		Matcher m = Pattern.compile("ogre's 攻撃　\\[Dice\\]10　D×3=\\((\\d+)　(\\d+)　(\\d+)　\\)\\+2=(\\d+)").matcher(strRoll);
		assertTrue(strRoll, m.matches());
		int intSum = 2;
		for (int i = 1; i <= 3; i++) {
			int intDie = Integer.parseInt(m.group(i));
			assertTrue(strRoll, 1 <= intDie && intDie <= 10);
			intSum += intDie;
		}
		assertEquals(intSum, Integer.parseInt(m.group(4)));

		click("ダイス公開");
		assertTrue(out.toString().contains("ＰＬ: " + strRoll + "\n"));
		assertEquals("", answer.getText());
		assertEquals("", ms.printMessage.getText());
	}

	/** A row: name, equation, type, value, auto, selected. */
	static void rule(String... cells) throws Exception {
		later(() -> {
			for (int i = 0; i < 5; i++) {
				// Writes columns 0 to 4 of row 0 only, then selects that row, since 判定実行 needs a
				// selected row.
				table.setValueAt(cells[i], 0, i);
			}
			table.setRowSelectionInterval(0, 0);
		});
		sync();
	}

	/** The player's dice unit answers. */
	static void answer(String strArgs) {
		// Posted with invokeLater because the answer opens modal dialogs, which would hold an
		// invokeAndWait until they closed.
		later(() -> UnitBaseCtrl.JpCommandRunning("jp.masterscreen.Rulebook.setAnser(" + strArgs + ");"));
	}

	@Test
	public void judgeAsksPlayerAndJudges() throws Exception {
		run("jp.taketombo.setString('nickname','GM1');");
		click("PL確定");
		// PL確定 asks every user for its name through a send; setUser then registers pl1 as O'Brien,
		// which enables 判定実行.
		assertTrue(out.toString().contains("send sendAll.rolldice.getUser('GM1');\n"));
		run("jp.masterscreen.Rulebook.setUser('pl1','O''Brien');");
		assertTrue(find(JButton.class, "判定実行").isEnabled());

		rule("ogre's 命中", "2d6 + 3", "≧", "10", "行う");
		click("判定実行");
		// The equation goes out without its spaces and with its quote doubled again, addressed to
		// player pl1's unit.
		assertTrue(out.toString().contains("send sendUnit.pl1.rolldice.doRollDice('ogre''s 命中','2d6+3');\n"));
		assertTrue(out.toString().contains("NOTICE ＧＭ: O'Brien:ダイスロール[ogre's 命中]を行ってください \n"));
		assertEquals("ＰＬ", run("jp.taketombo.getString('SendName');"));

		answer("'ogre''s 命中','O''Brien',12,true,0");
		// Two dialogs come in order, the roll and then the judgment; 12 ≧ 10 is a success.
		assertEquals("[ogre's 命中]ダイスロール結果 = 12", message());
		assertEquals("[ogre's 命中]判定結果：成功", message());
		assertTrue(out.toString().contains("NOTICE ＧＭ: [ogre's 命中]判定結果：成功\n"));
		assertEquals("ＰＬ", run("jp.taketombo.getString('SendName');"));
	}

	@Test
	public void judgeRulesAndErrors() throws Exception {
		// With output off, judgments show only as dialogs, which the check after the loop
		// confirms; the last step turns output back on.
		click("結果出力しない");
		// Each case compares a roll of 10 with the value 10, so only the strict ＞ and ＜ fail.
		String[][] cases = { { "＞", "失敗" }, { "≧", "成功" }, { "＝", "成功" }, { "≦", "成功" }, { "＜", "失敗" } };
		for (String[] c : cases) {
			rule("比較", "1d20", c[0], "10", "行う");
			answer("'比較','Alice',10,true,0");
			assertEquals("[比較]ダイスロール結果 = 10", message());
			assertEquals(c[0], "[比較]判定結果：" + c[1], message());
		}
		assertFalse(out.toString().contains("[比較]"));

		rule("比較", "1d20", "≧", "十", "行う");
		answer("'比較','Alice',10,true,0");
		assertEquals("判定基準値が整数以外のため判定できませんでした。", message());
		rule("比較", "1d20", "≧", "10", "行わない");
		answer("'比較','Alice',3,true,0");
		assertEquals("[比較]ダイスロール結果 = 3", message());
		rule("比較", "1d20", null, null, "行わない");
		answer("'比較','Alice',4,true,0");
		assertEquals("[比較]ダイスロール結果 = 4", message());
		rule("比較", "1d20", null, "10", "行う");
		answer("'比較','Alice',10,true,0");
		assertEquals("判定方式が示されていません。", message());

		// A failed roll's last argument picks the message: 1 for missing items, 2 for an equation
		// error and 11 for a player's cancel.
		answer("'比較','Alice',0,false,1");
		assertEquals("ダイスロールに失敗しました。必要な情報項目が足りません。", message());
		answer("'比較','Alice',0,false,2");
		assertEquals("ダイスロールに失敗しました。数式にエラーがあります。", message());
		answer("'比較','Alice',0,false,11");
		assertEquals("ダイスロールに失敗しました。プレイヤーによってキャンセルされました。", message());

		run("jp.masterscreen.Rulebook.setUser('pl2','Bob');");
		later(() -> table.clearSelection());
		click("判定実行");
		assertEquals("実行前に計算式を選択してください", message());
		// an answer after the row lost its selection shows the roll
		answer("'比較','Alice',5,true,0");
		assertEquals("[比較]ダイスロール結果 = 5", message());
		click("結果出力する");
	}
}
