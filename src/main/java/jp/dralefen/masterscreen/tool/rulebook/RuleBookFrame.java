/*
 * Builds a Swing panel where the game master keeps a table of dice-check rules (name, equation,
 * comparison, target, auto flag), picks a target character and asks that player to roll, then
 * judges the reported roll against the selected row. Most actions become "jp." command strings
 * handed to rulebook.JpCommandRunning, while the rulebook instance rb supplies command names, a
 * save path and a property store. init must run before the other instance methods, since it
 * creates the table, model, combos and buttons they use. Rule rows move to and from XML files
 * through RuleBookXml, and the last chosen file is remembered for the next dialog.
 */
package jp.dralefen.masterscreen.tool.rulebook;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

import jp.dralefen.masterscreen.xml.RuleBookJudgData;
import jp.dralefen.masterscreen.xml.RuleBookXml;

public class RuleBookFrame extends JPanel implements ActionListener {

	private static JPanel content;

	private static JTextField txtMessege;

	/**
	 * Public static field shared by all instances; setText writes here, not to the visible result
	 * field.
	 */
	public static JTextField txtGetMessege = new JTextField();

	public JButton btnPrint;

	JButton btnTable = null;

	private JButton btnPl = null;

	// 公開プレイヤーネーム
	private static String strNickName = "";

	SellData model;

	/**
	 * Column header labels; being static, every new frame's constructor rewrites the same array
	 * shared by all instances.
	 */
	private static Object rowData[] = new Object[5];

	JComboBox cmbCalcTable;

	private File DirPath = null;

	JTable table = null;

	JComboBox cmbSend;

	/**
	 * Relative widths of the five columns, summing to 14; init scales the table width by this
	 * ratio.
	 */
	int intColRatio[] = { 3, 7, 1, 2, 1 };

	JRadioButton rdoOutYes;

	JRadioButton rdoOutNo;

	/**
	 * Maps the character name shown in cmbSend to the player nickname used in roll commands;
	 * filled by setSendNick.
	 */
	HashMap<String, String> mapNick = new HashMap<String, String>();

	/**
	 * File name preselected by the file dialog when no file has been chosen yet.
	 */
	String defaultFileName = "ruledata.xml";

	rulebook rb = null;

	// コンストラクタ
	public RuleBookFrame(rulebook tmpRb) {
		rb = tmpRb;

		// The headers must be set before init builds the model from rowData.
		rowData[0] = "判定名称";
		rowData[1] = "判定式";
		rowData[2] = "判定方法";
		rowData[3] = "判定値";
		rowData[4] = "自動判定";

	}

	// サブ画面の初期化処理を行う
	public void init() {
		setLayout(new BorderLayout());

		// 計算表を構成する
		// ------------------------------
		JPanel pnlCenter = new JPanel();
		pnlCenter.setLayout(new BorderLayout());

		JPanel pnlName = new JPanel();
		pnlName.setLayout(new GridLayout(4, 1));

		// PL確定ボタン
		btnPl = new JButton("PL確定");
		btnPl.addActionListener(this);
		pnlName.add(btnPl);

		rdoOutYes = new JRadioButton("結果出力する", true);
		rdoOutNo = new JRadioButton("結果出力しない", false);
		pnlName.add(rdoOutYes);
		pnlName.add(rdoOutNo);
		ButtonGroup group1 = new ButtonGroup();
		group1.add(rdoOutYes);
		group1.add(rdoOutNo);

		JPanel pnlCalcTable = new JPanel();
		pnlCalcTable.setLayout(new BorderLayout());
		cmbCalcTable = new JComboBox();
		cmbCalcTable.addItem("式保存");
		cmbCalcTable.addItem("式読込");
		cmbCalcTable.addItem("列追加");
		cmbCalcTable.addItem("列削除");
		pnlCalcTable.add("West", cmbCalcTable);
		btnTable = new JButton("実行");
		btnTable.addActionListener(this);
		pnlCalcTable.add("East", btnTable);

		pnlName.add(pnlCalcTable);
		pnlCenter.add("West", pnlName);

		// 構成判定
		// ------------------------------
		// 上部に入力情報部分
		JPanel pnlNorth = new JPanel();
		pnlNorth.setLayout(new GridLayout(1, 7));
		pnlNorth.add(new JLabel("ダイス・ジャッジ"));
		JLabel lblTai = new JLabel("判定対象");
		lblTai.setHorizontalAlignment(SwingConstants.CENTER);
		pnlNorth.add(lblTai);

		cmbSend = new JComboBox();
		pnlNorth.add(cmbSend);

		JLabel lblSyu = new JLabel("判定種別");
		lblSyu.setHorizontalAlignment(SwingConstants.CENTER);
		pnlNorth.add(lblSyu);
		JComboBox cmbShu = new JComboBox();
		cmbShu.addItem("通常判定");
		cmbShu.addItem("比較判定");
		cmbShu.setEnabled(false);
		pnlNorth.add(cmbShu);

		JLabel lblComp = new JLabel("比較対象");
		lblComp.setHorizontalAlignment(SwingConstants.CENTER);
		pnlNorth.add(lblComp);

		JComboBox cmbAite = new JComboBox();
		cmbAite.addItem("GM");
		cmbAite.addItem("比較判定");
		cmbAite.setEnabled(false);

		pnlNorth.add(cmbAite);
		pnlCenter.add("North", pnlNorth);

		// 中心に判定式入力欄
		// ------------------------------
		JPanel pnlSouth = new JPanel();
		pnlSouth.setLayout(new BorderLayout());

		// The model starts with three empty rows under the header labels.
		model = new SellData(rowData, 3);
		JPanel pnlTable = new JPanel();
		pnlTable.setLayout(new BorderLayout());
		table = new JTable(model);
		JScrollPane scrPane = new JScrollPane();
		scrPane.getViewport().setView(table);
		scrPane.setPreferredSize(new Dimension(512, 80));

		// Before layout the table has no size, so the width is 0 and 1000 is used; with w=1000 and
		// wr=14 the maximum widths become 214, 500, 71, 142 and 71 pixels after integer division.
		int w = table.getBounds(null).width;
		if (w == 0) {
			w = 1000;
		}

		int wr = intColRatio[0] + intColRatio[1] + intColRatio[2] + intColRatio[3] + intColRatio[4];
		TableColumn col0 = table.getColumnModel().getColumn(0);
		TableColumn col1 = table.getColumnModel().getColumn(1);
		TableColumn col2 = table.getColumnModel().getColumn(2);
		TableColumn col3 = table.getColumnModel().getColumn(3);
		TableColumn col4 = table.getColumnModel().getColumn(4);

		col0.setMaxWidth(intColRatio[0] * w / wr);
		col1.setMaxWidth(intColRatio[1] * w / wr);
		col2.setMaxWidth(intColRatio[2] * w / wr);
		col3.setMaxWidth(intColRatio[3] * w / wr);
		col4.setMaxWidth(intColRatio[4] * w / wr);
		table.revalidate();

		JComboBox comboBox = new JComboBox();
		comboBox.addItem("＞");
		comboBox.addItem("≧");
		comboBox.addItem("＝");
		comboBox.addItem("≦");
		comboBox.addItem("＜");
		// Column 2 is edited by picking one of the five comparison symbols, which doJudge matches
		// exactly.
		col2.setCellEditor(new DefaultCellEditor(comboBox));

		JComboBox cmbRun = new JComboBox();
		cmbRun.addItem("行う");
		cmbRun.addItem("行わない");
		// doJudge judges automatically only when the first of these two values is chosen.
		col4.setCellEditor(new DefaultCellEditor(cmbRun));

		pnlTable.add("Center", scrPane);
		pnlCenter.add("Center", pnlTable);

		// 最下部
		// ------------------------------
		JLabel lblKeisan = new JLabel("結果値／判定結果");
		txtMessege = new JTextField();
		txtMessege.setEditable(false);
		btnPrint = new JButton("判定実行");
		// The judge button starts disabled; nothing here enables it.
		btnPrint.setEnabled(false);
		btnPrint.addActionListener(this);
		pnlSouth.add("Center", txtMessege);
		pnlSouth.add("East", btnPrint);

		pnlCenter.add("South", pnlSouth);

		add("Center", pnlCenter);

	}

	/**
	 * Handles the three buttons, and forwards unchanged any action command starting with "jp." as
	 * a command string, which ends handling.
	 */
	public void actionPerformed(ActionEvent evt) {

		String command = evt.getActionCommand();

		if (command != null && command.indexOf("jp.") == 0) {
			rulebook.JpCommandRunning(command);
			return;
		}

		// 判定実行ボタンを押したときの処理
		if (btnPrint == evt.getSource()) {

			// 選択行があれば
			if (table.getSelectedRow() >= 0) {

				// ダイスロールを要求する（文字列中の ' は '' にする）
				// jp.localunit.sendUnit.nickname.rolldice.doRollDice('名称', '計算式');
				String jpWord = "jp.localunit.sendUnit."
						+ mapNick.get(cmbSend.getSelectedItem()).trim()
						+ ".rolldice.doRollDice('"
						+ String.valueOf(table.getValueAt(table.getSelectedRow(), 0)).replace("'", "''")
						+ "','"
						+ String.valueOf(table.getValueAt(table.getSelectedRow(), 1)).replaceAll(" ", "").replace("'", "''") + "');";
				// The roll command embeds the character's nickname, the row name and the row
				// equation with spaces removed; single quotes are doubled so a value like O'Neil
				// stays inside its quoted argument.
				rulebook.JpCommandRunning(jpWord);

				// The notice asking the player to roll follows in three steps: SendName first, the
				// notice text second, setTaketomboSendName last, the same order doJudge uses for
				// results.
				String strjpCommand = "jp.taketombo.setString('SendName','ＧＭ');";
				rulebook.JpCommandRunning(strjpCommand);
				String strSpeak = cmbSend.getSelectedItem() + ":ダイスロール["
						+ table.getValueAt(table.getSelectedRow(), 0) + "]を行ってください ";
				strjpCommand = "jp.localunit.setString('notice','" + strSpeak.replace("'", "''") + "');";
				rulebook.JpCommandRunning(strjpCommand);
				strjpCommand = "jp.masterscreen.setTaketomboSendName();";
				rulebook.JpCommandRunning(strjpCommand);

			} else {
				// Without a selected row there is no equation to send, so only a warning is shown.
				warn("実行前に計算式を選択してください");
			}

			// ＰＬが公開を選択
		} else if (btnPl == evt.getSource()) {

			// jp.localunit.sendAll.rolldice.getUser('nickname');
			String jpWord = "jp.localunit.sendAll.rolldice.getUser('" + strNickName + "');";
			// Passes the static public nickname set through setStrNickName.
			rulebook.JpCommandRunning(jpWord);

		} else if (btnTable == evt.getSource()) {
			// Index 0 saves equations, 1 reads them, 2 adds a row, 3 removes one;
			// rb.getMyJpCommand turns the method name into the command string that is run.
			switch (cmbCalcTable.getSelectedIndex()) {
			case 0: {
				String jpCommand = rb.getMyJpCommand("writeEquation");
				rulebook.JpCommandRunning(jpCommand);
				break;
			}
			case 1: {
				String jpCommand = rb.getMyJpCommand("readEquation");
				rulebook.JpCommandRunning(jpCommand);
				break;
			}
			case 2: {
				String jpCommand = rb.getMyJpCommand("addRow");
				rulebook.JpCommandRunning(jpCommand);
				break;
			}
			case 3: {
				String jpCommand = rb.getMyJpCommand("removeRow");
				rulebook.JpCommandRunning(jpCommand);
				break;
			}
			default:

				break;
			}

		}

	}

	// 対象者を追加
	public void setSendNick(String strNick, String strCharacter) {

		// Character names are the keys, so adding a character twice leaves two combo entries but
		// only the latest nickname in mapNick.
		cmbSend.addItem(strCharacter);
		mapNick.put(strCharacter, strNick);

	}

	/**
	 * Takes the name and total of a finished roll; judges it against the selected row's comparison
	 * and target when that row's auto flag is the first option, otherwise only shows the total.
	 */
	public void doJudge(String strRollName, int intValue) {

		// 選択行がなければ判定できないため、ダイスロール結果のみ表示する
		if (table.getSelectedRow() < 0) {
			info("[" + strRollName + "]ダイスロール結果 = " + intValue);
			return;
		}

		String strType = String.valueOf(table.getValueAt(table.getSelectedRow(), 2)).trim();
		String strTarget = String.valueOf(table.getValueAt(table.getSelectedRow(), 3)).trim();
		// A new empty row holds null here, which fails the equals check below and skips judging.
		String strAuto = ((String) table.getValueAt(table.getSelectedRow(), 4));

		if ("行う".equals(strAuto)) {

			// 判定値が整数なら
			int intTarget = 0;
			// 判定結果が成功か失敗か
			boolean blnCheck = false;

			try {
				// The target text is already trimmed, so " 10 " parses; "10.5" or empty text stops
				// with an error dialog.
				intTarget = Integer.valueOf(strTarget).intValue();
			} catch (NumberFormatException e) {
				error("判定基準値が整数以外のため判定できませんでした。");
				return;
			}

			// どんな判定を行っているのか
			if (strType.equals("＞")) {

				// 値が基準値より大きいかどうか
				if (intValue > intTarget) {
					blnCheck = true;
				}
			} else if (strType.equals("≧")) {

				// 値が基準値以上かどうか
				if (intValue >= intTarget) {
					blnCheck = true;
				}

			} else if (strType.equals("＝")) {

				// 値が基準値と同じかどうか
				if (intValue == intTarget) {
					blnCheck = true;
				}

			} else if (strType.equals("≦")) {

				// 値が基準値以下かどうか
				if (intValue <= intTarget) {
					blnCheck = true;
				}

			} else if (strType.equals("＜")) {

				// 値が基準値より小さいかどうか
				if (intValue < intTarget) {
					blnCheck = true;
				}
			} else {
				// An unset comparison cell reads as "null" after String.valueOf, so it also ends
				// here.
				error("判定方式が示されていません。");
				return;
			}

			// 結果出力
			String strJudge = "";
			// Example: comparison "≧", target 10 and roll 12 give 12 >= 10, so success; with "＜"
			// the same roll fails.
			if (blnCheck) {
				strJudge = "成功";
			} else {
				strJudge = "失敗";
			}

			// The result is sent as a GM notice only when output is enabled; the dialogs below
			// appear either way.
			if (rdoOutYes.isSelected()) {

				String strjpCommand = "jp.taketombo.setString('SendName','ＧＭ');";
				rulebook.JpCommandRunning(strjpCommand);
				// 公開を選択された場合はGMチャットに結果を出力
				String strSpeak = "[" + strRollName + "]判定結果：" + strJudge;
				strjpCommand = "jp.localunit.setString('notice','" + strSpeak.replace("'", "''") + "');";
				rulebook.JpCommandRunning(strjpCommand);
				strjpCommand = "jp.masterscreen.setTaketomboSendName();";
				rulebook.JpCommandRunning(strjpCommand);

			}

			info("[" + strRollName + "]ダイスロール結果 = " + intValue);
			info("[" + strRollName + "]判定結果：" + strJudge);
		} else {
			info("[" + strRollName + "]ダイスロール結果 = " + intValue);

		}

	}

	protected void setText(String strText) {
		txtGetMessege.setText(strText);
	}

	public int setShowQuestionMsgDialog(String strMsg, String strTitle) {

		// Returns JOptionPane.YES_OPTION, NO_OPTION, or CLOSED_OPTION when the dialog is closed.
		return JOptionPane.showConfirmDialog(this, strMsg, strTitle, JOptionPane.YES_NO_OPTION);

	}

	/**
	 * INFORMATION_MESSAGE
	 * 
	 * @param strMsg
	 */
	public void info(String strMsg) {
		// The dialog is modal, so the caller waits until it is dismissed; repaint then refreshes
		// the panel.
		JOptionPane.showMessageDialog(this, new JLabel(strMsg), "Information", JOptionPane.INFORMATION_MESSAGE);
		repaint();
	}

	/**
	 * WARNING_MESSAGE
	 * 
	 * @param strMsg
	 */
	public void warn(String strMsg) {
		JOptionPane.showMessageDialog(this, new JLabel(strMsg), "Warning", JOptionPane.WARNING_MESSAGE);
		repaint();
	}

	/**
	 * ERROR_MESSAGE
	 * 
	 * @param strMsg
	 */
	public void error(String strMsg) {
		JOptionPane.showMessageDialog(this, new JLabel(strMsg), "Error", JOptionPane.ERROR_MESSAGE);
		repaint();
	}

	// 保存
	public void save() {
		System.out.println("保存");

		// JTableから対象データを作成する
		ArrayList<RuleBookJudgData> lstRule = getRuleBookJudgData();

		// The list must be stored in rb under "RuleBookList" first, because the save command below
		// refers to it by that name through rb's path.
		rb.set("RuleBookList", lstRule);

		String command = rb.getSuperUnit() + ".save((java.util.ArrayList)" + rb.getJpPath() + "::RuleBookList);";
		System.out.println(command);

		rulebook.JpCommandRunning(command);

	}

	// 名称をつけて保存
	public void writeEquation() {

		JFileChooser chooser = createSelectFileDialog("判定式書込");

		int openAcept = chooser.showSaveDialog(this);

		if (openAcept == JFileChooser.APPROVE_OPTION) {
			File fileSendFile = chooser.getSelectedFile();
			// The chosen file is remembered so the next open or save dialog starts there and
			// preselects it.
			DirPath = fileSendFile;
			String strSetFile = fileSendFile.toString();

			// 保存データを作成する
			RuleBookXml ruleBookXml = new RuleBookXml();
			ruleBookXml.getNewXml();

			// JTableから対象データを作成する
			ArrayList<RuleBookJudgData> lstRule = getRuleBookJudgData();
			ruleBookXml.appendRuleData(lstRule);

			// setXmlFile reports success as a boolean, which picks the dialog shown.
			if (ruleBookXml.setXmlFile(strSetFile)) {
				info("保存しました");

			} else {
				error("保存に失敗しました");
			}

		}
	}

	// 読込
	public void load() {
		// readEquation fills the table locally, then the same path goes to the super unit with
		// quotes doubled; nothing is sent when the dialog is cancelled.
		String strSetFile = readEquation();
		if (strSetFile != null) {
			rulebook.JpCommandRunning(rb.getSuperUnit() + ".setXmlFileData('" + strSetFile.replace("'", "''") + "');");
		}
	}

	/**
	 * Returns the chosen file, or null when the dialog is cancelled.
	 */
	public String readEquation() {

		JFileChooser chooser = createSelectFileDialog("判定式読込");

		int openAcept = chooser.showOpenDialog(this);

		if (openAcept == JFileChooser.APPROVE_OPTION) {
			File fileSendFile = chooser.getSelectedFile();
			DirPath = fileSendFile;
			String strSetFile = fileSendFile.toString();

			RuleBookXml ruleBookXml = new RuleBookXml();
			try {
				// Parse failures are only printed; the path is still returned, so load sends it on
				// even when the table was not refilled.
				ArrayList<RuleBookJudgData> lstRule = ruleBookXml.getXmlFileData(strSetFile);
				setRuleBookJudgData(lstRule);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strSetFile;
		}
		return null;
	}

	/**
	 * Replaces all table rows with the given rules in list order, with the model's change handling
	 * off until the end.
	 */
	public void setRuleBookJudgData(ArrayList<RuleBookJudgData> lstRule) {

		model.setAction(false);

		removeAllRow();
		int intRow = 0;
		for (RuleBookJudgData rule : lstRule) {
			addRow();

			// Cells are written by index intRow, which counts the rows added since the table was
			// emptied.
			model.setValueAt(rule.getTitle(), intRow, 0);
			model.setValueAt(rule.getEquation(), intRow, 1);
			model.setValueAt(rule.getType(), intRow, 2);
			model.setValueAt(rule.getValue(), intRow, 3);
			model.setValueAt(rule.getAuto(), intRow, 4);

			intRow++;
		}

		model.setAction(true);

	}

	/**
	 * Copies each table row into a RuleBookJudgData in row order; cells are cast to String, so
	 * blank cells give null fields.
	 */
	public ArrayList<RuleBookJudgData> getRuleBookJudgData() {

		ArrayList<RuleBookJudgData> lstRule = new ArrayList<RuleBookJudgData>();

		model.setAction(false);

		for (int intRow = 0; intRow < model.getRowCount(); intRow++) {

			RuleBookJudgData rule = new RuleBookJudgData();

			rule.setTitle((String) model.getValueAt(intRow, 0));
			rule.setEquation((String) model.getValueAt(intRow, 1));
			rule.setType((String) model.getValueAt(intRow, 2));
			rule.setValue((String) model.getValueAt(intRow, 3));
			rule.setAuto((String) model.getValueAt(intRow, 4));

			lstRule.add(rule);
		}

		model.setAction(true);

		return lstRule;
	}

	/**
	 * ファイル選択ダイアログを作成します。
	 *
	 * @param Title
	 *            ダイアログのタイトル
	 * @return 設定済みのファイル選択ダイアログを返します。
	 */
	private JFileChooser createSelectFileDialog(String Title) {

		// 前回のファイル、なければプロセスが動いているパスをオブジェクトにセットします。
		JFileChooser chooser;
		// A remembered file serves as both the start location and the preselection; otherwise the
		// working directory and defaultFileName are used.
		if (DirPath != null) {
			chooser = new JFileChooser(DirPath);
			File fileSet = DirPath;
			chooser.setSelectedFile(fileSet);
		} else {
			chooser = new JFileChooser(System.getProperty("user.dir"));
			File fileSet = new File(System.getProperty("user.dir") + System.getProperty("file.separator")
					+ defaultFileName);
			chooser.setSelectedFile(fileSet);
		}
		chooser.setDialogTitle(Title);
		return chooser;
	}

	public void addRow() {
		// DefaultTableModel pads a short row with nulls to the column count, so an empty array
		// yields a blank row.
		String emptyRow[] = new String[0];

		if (table.getSelectedRow() >= 0) {
			// With a selection the new row goes above the selected one, otherwise at the end.
			model.insertRow(table.getSelectedRow(), emptyRow);
		} else {
			model.addRow(emptyRow);
		}
	}

	public void removeRow() {
		// Removes the selected row, or the first row when none is selected; an empty table is left
		// as is.
		if (table.getSelectedRow() >= 0) {
			model.removeRow(table.getSelectedRow());
		} else if (table.getRowCount() > 0) {
			model.removeRow(0);
		}
	}

	// 現在表示しているテーブルを一括リセット
	public void removeAllRow() {
		// The count is read once because each removal shrinks it, and always removing index 0
		// avoids shifting indices.
		int max = table.getRowCount();
		for (int count = 0; count < max; count++) {
			model.removeRow(0);
		}

	}

	public static String getStrNickName() {
		return strNickName;
	}

	/**
	 * Static, so the nickname is shared by every instance.
	 */
	public static void setStrNickName(String string) {
		strNickName = string;
	}

}
