/*
 * Runs a Swing window of tabbed plain-text memos as a unit that talks to other units by sending
 * "jp." command strings through JpCommandRunning. doAction builds the frame once, and getScreeen
 * assembles the menu bar, the tab panel from createMultiMemoPanel and a bottom console that sends
 * lines to taketombo. Each tab is a JScrollPane whose JTextArea is found through the static
 * hashTableObject map, so every tab operation goes from a tbPane component to the map to the text.
 * Most menu items carry a command string naming a method of this unit, such as load() or save(),
 * and actionPerformed passes it to JpCommandRunning instead of calling the method directly. Tabs
 * are stored as XML through domio and MsEntity, or one at a time as text files, and a single file
 * dropped onto the window opens as a new tab.
 */
package jp.dralefen.masterscreen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.common.JpDetailBean;
import jp.common.LogPrint;
import jp.common.UnitBaseCtrl;
import jp.common.UnitDetailBean;
import jp.dralefen.masterscreen.tool.SubToolFrame;
import jp.dralefen.masterscreen.xml.MsEntity;
import jp.dralefen.masterscreen.xml.RuleBookJudgData;
import jp.dralefen.masterscreen.xml.TabData;
import jp.dralefen.masterscreen.xml.domio;

/**
 * Listens to every menu item, the button and the name combo box, to the window so that closing it
 * runs close(), and to drops on the frame and on each tab.
 */
public class masterscreen extends UnitBaseCtrl implements ActionListener,
		WindowListener, DropTargetListener {

	public JComboBox NameList;
	public JTextArea printMessage;
	private JMenuBar menuMs;
	private JMenuItem mnuFOpen;
	private JMenuItem mnuFTextOpen;
	private JMenuItem mnuMemoText;
	private JMenuItem mnuChangeTabName;
	private JMenuItem mnuFSave;
	private JMenuItem mnuFTextSave;
	private JMenuItem mnuPrintOut;
	private JMenuItem mnuEnter;
	private JMenuItem mnuVersion;
	private JMenuItem mnuSubtool;
	private JMenuItem mnuQuit;
	/**
	 * Static so the static save and print methods can use it as the dialog parent; it is null
	 * until doAction runs, and info, warn and error show nothing while it is null.
	 */
	private static JFrame frame = null;
	/**
	 * Created in createMultiMemoPanel; tab order here is the order used when saving to XML.
	 */
	private static JTabbedPane tbPane;
	/**
	 * Reset in createMultiMemoPanel and appended to by setTableText, once for each tab created.
	 */
	private static Vector<String> vecTableName = null;
	/**
	 * Keyed by the scroll pane that is added to tbPane, so tbPane.getComponentAt(i) or
	 * getSelectedComponent() gives the key for a tab's text area.
	 */
	private static HashMap<JScrollPane, JTextArea> hashTableObject = new HashMap<JScrollPane, JTextArea>();
	private JButton Speak;
	/**
	 * Last directory accepted in the XML open or save dialog; getFileChooser starts there when it
	 * is set.
	 */
	private static File DirPath = null;
	/**
	 * Last directory accepted when opening or saving a tab as text; the text-open dialog starts
	 * there when it is set.
	 */
	private static File TextDirPath = null;
	public static UnitDetailBean myUdb;
	private static JCheckBoxMenuItem ChkTaketombo = null;
	/**
	 * Stays true after the first doAction, so later calls only show the frame again.
	 */
	protected boolean blnBoot = false;
	/**
	 * True when the local unit is "taketombo"; it sets the initial checkbox state, the console's
	 * visibility and whether a sender name is sent when the console is built.
	 */
	boolean blnIRC = false;
	static boolean blnStandAlone = false;
	/**
	 * Static and built only while null, so the console is created once and reused.
	 */
	static JPanel pnlPrintCommand;
	/**
	 * Path of the last XML file loaded; getFileChooser fills in the default memo file when it is
	 * null.
	 */
	static String strXmlDataFileName = null;
	private Image LogoImage = null;

	SubToolFrame tool = null;

	domio XML = new domio();

	String strMemo = "memotab.xml";

	static JPopupMenu TabPopup;
	public String myJpPath;
	TextTubControl tabDialog;
	/**
	 * One listener shared by the console and by every tab's text area.
	 */
	MouseRightClick rightClick;
	
	/**
	 * Stores this unit's display metadata in its detail bean, then picks the mode from the local
	 * unit name.
	 */
	public masterscreen() {
		this.setString("UnitName", "マスタースクリーン");
		this.setString("version", "1.3.4");
		this.setString("creator", "山田太郎");
		this.setString("since", "2004.01.07");

		if ("taketombo".equals(JpDetailBean.getlocalunit())){
			blnIRC = true;
		}else if ("masterscreen".equals(JpDetailBean.getlocalunit())){
			blnStandAlone = true;
		}
		// Created here because getScreeen and setTableText attach it to text areas while doAction
		// builds the window.
		rightClick = new MouseRightClick(this);
	}

	/**
	 * Only the "CaracterNameList" key is handled, which doAction registers with addUnitListener;
	 * the CSV value replaces the combo box items, so "GM,PL,Alice" gives three names.
	 */
	public void UnitInterfaceListener(String strCngDataKey) {
		myUdb = this.getUnitDetail();

		if (strCngDataKey.equals("CaracterNameList")) {
			String strSndCommand = myUdb.getString("CaracterNameList");
			Vector vecNickNameList = this.getVecFromCsv(strSndCommand);

			NameList.removeAllItems();
			for (int intNickNameList = 0; intNickNameList < vecNickNameList
					.size(); intNickNameList++) {
				NameList.addItem(vecNickNameList.get(intNickNameList));
			}
			return;
		}
	}

	public void doAction() {
		LogPrint.setLogPrint(this, "マスタースクリーン　起動", "I");
		// A second call doesn't rebuild anything; it only shows the existing frame.
		if (blnBoot) {
			LogPrint.setLogPrint(this, "マスター☆スクリーン　多重起動の禁止　表示のみ実施", "I");

			frame.setVisible(true);
		} else {
			LogPrint.setLogPrint(this, "マスター☆スクリーン　初期化処理", "I");
			blnBoot = true;

			myUdb = this.getUnitDetail();
			try {
				// getScreeen builds the menus, the tabs and the console that go into the frame.
				frame = new JFrame(this.getString("UnitName"));
				frame.getContentPane().setLayout(new BorderLayout());
				frame.getContentPane().add(BorderLayout.CENTER,
						this.getScreeen());

				LogoImage = this.getImage("masterscreen.png");
				frame.setIconImage(LogoImage);

				// pop up window
				tabDialog = new TextTubControl(this, hashTableObject, frame);

				myUdb = this.getUnitDetail();
				myUdb.addUnitListener("CaracterNameList");

				// The unit's own "jp." path, which the command strings below pass to the root
				// unit.
				myJpPath = "jp." + myUdb.getString("MyJpPath");

				// Names this unit's path and the CaracterNameList key, the key
				// UnitInterfaceListener reacts to; the three getString results below are not kept.
				this.JpCommandRunning("jp.rootunit.setReply('CaracterName','"
						+ myJpPath + "','CaracterNameList');");

				this.JpCommandRunning("jp.rootunit.getString('CaracterName');");
				this.JpCommandRunning("jp.rootunit.getString('nickname');");
				this.JpCommandRunning("jp.rootunit.getString('MYROOM');");

				MsEntity entMs = new MsEntity();
				// The initial bounds come from a fresh MsEntity; a loaded XML file can replace
				// them.
				frame.setBounds(entMs.getLocationX(), entMs.getLocationY(),
						entMs.getWhidth(), entMs.getHeight());
				frame.addWindowListener(this);
				// ドラッグ受け付けの準備をする
				new DropTarget(frame, this);

				// The first boot argument is treated as an XML memo file. It is loaded only after
				// the frame exists because setXmlFileData sets the frame's bounds, and a failed
				// load still lets the window open.
				if (myUdb.get("boot.args") != null
						&& myUdb.get("boot.args") instanceof String[]) {
					String[] args = (String[]) myUdb.get("boot.args");
					if (0 < args.length) {
						try {
							setXmlFileData(args[0]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Shown last so that bounds from a loaded file apply before the window appears.
				frame.setVisible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the selection from the current tab's text area through the map; JTextArea returns null
	 * when nothing is selected.
	 */
	public String getSelectedText() {
		JScrollPane pane = (JScrollPane) tbPane.getSelectedComponent();
		JTextArea txtArea = hashTableObject.get(pane);
		return txtArea.getSelectedText();
	}

	/**
	 * Fetches the bean through JpDetailBean on every call; any failure is printed and the value is
	 * not stored.
	 */
	public void setString(String strKey, String strValue) {
		try {
			UnitDetailBean myUdb = JpDetailBean.getUnitDetail(this);
			myUdb.setString(strKey, strValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the bean lookup or the read fails.
	 */
	public String getString(String strKey) {
		String strRet = null;
		try {
			UnitDetailBean myUdb = JpDetailBean.getUnitDetail(this);
			strRet = myUdb.getString(strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strRet;
	}

	public void set(String strKey, Object obj) {
		try {
			UnitDetailBean myUdb = JpDetailBean.getUnitDetail(this);
			myUdb.set(strKey, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends with no separator, so "Hello" followed by " world" gives "Hello world".
	 */
	public void addPrintMessage(String addMsg) {
		String strSetting = printMessage.getText() + addMsg;
		printMessage.setText(strSetting);
	}

	/**
	 * Looks first for a classpath resource next to this class and loads it through Toolkit. In
	 * both branches, a file of the same name under user.dir replaces that image when ImageIcon
	 * reports MediaTracker.COMPLETE, so a local file takes priority. Returns null when neither is
	 * found or an exception occurs.
	 */
	public Image getImage(String tmpImagePath) {
		Image retImage = null;

		URL resourceURL = null;
		try {
			resourceURL = this.getClass().getResource(tmpImagePath);
			if (resourceURL == null) {
				ImageIcon icoUserGetting = new ImageIcon(System.getProperty(
						"user.dir")
						+ System.getProperty("file.separator") + tmpImagePath);

				if (icoUserGetting.getImageLoadStatus() == MediaTracker.COMPLETE) {
					retImage = icoUserGetting.getImage();
				}
			} else {
				retImage = (Toolkit.getDefaultToolkit()).getImage(resourceURL);

				ImageIcon icoUserGetting = new ImageIcon(System
						.getProperty("user.dir")
						+ System.getProperty("file.separator") + tmpImagePath);

				if (icoUserGetting.getImageLoadStatus() == MediaTracker.COMPLETE) {
					retImage = icoUserGetting.getImage();
				}
			}
		} catch (Exception e) {
			retImage = null;
		}

		return retImage;
	}

	/**
	 * Builds the File menu, gives each item its accelerator and either a "jp." command or a
	 * listener check in actionPerformed, then stacks menu, tabs and console.
	 */
	public JPanel getScreeen() {

		// 各パネルの作成
		JPanel pnlMultiMemo = createMultiMemoPanel();

		// ****************************
		// メインメニュー（MenuBar）
		// ****************************
		menuMs = new JMenuBar();

		JMenu mnuFile = new JMenu("ファイル");
		myUdb = this.getUnitDetail();
		String strMyJpPath = "jp." + myUdb.getString("MyJpPath");

		mnuMemoText = new JMenuItem("タブを追加・削除する");
		mnuMemoText.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
				ActionEvent.CTRL_MASK));
		mnuMemoText.setActionCommand(strMyJpPath + ".viewTabDiaLog();");
		mnuMemoText.addActionListener(this);
		
		mnuChangeTabName = new JMenuItem("タブ名を変更する");
		mnuChangeTabName.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
				ActionEvent.CTRL_MASK));
		mnuChangeTabName.setActionCommand(strMyJpPath + ".changeTabName();");
		mnuChangeTabName.addActionListener(this);
		
		mnuFOpen = new JMenuItem("マルチメモを読み込む(xml読込)");
		mnuFOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
				ActionEvent.CTRL_MASK));
		mnuFOpen.setActionCommand(strMyJpPath + ".load();");
		mnuFOpen.addActionListener(this);

		// No action command is set, so the item's label becomes its command; the label doesn't
		// start with "jp.", and actionPerformed handles it by source. The same holds for mnuEnter,
		// the checkbox and the Speak button.
		mnuFTextOpen = new JMenuItem("テキストファイルをタブに読み込む(txt読込)");
		mnuFTextOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L,
				ActionEvent.CTRL_MASK));
		mnuFTextOpen.addActionListener(this);

		mnuFSave = new JMenuItem("メモを全て保存する(xml保存)");
		mnuFSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				ActionEvent.CTRL_MASK));
		mnuFSave.setActionCommand(strMyJpPath + ".save();");
		mnuFSave.addActionListener(this);

		mnuFTextSave = new JMenuItem("タブの内容をテキストファイルに保存する(txt保存)");
		mnuFTextSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
				ActionEvent.CTRL_MASK));
		mnuFTextSave.setActionCommand(strMyJpPath + ".saveTabText();");
		mnuFTextSave.addActionListener(this);

		mnuPrintOut = new JMenuItem("タブの内容を印刷する");
		mnuPrintOut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
				ActionEvent.CTRL_MASK));
		mnuPrintOut.setActionCommand(strMyJpPath + ".printText();");
		mnuPrintOut.addActionListener(this);

		ChkTaketombo = new JCheckBoxMenuItem("「たけとんぼ」用の専用出力コンソールの表示");
		ChkTaketombo.setState(blnIRC);
		ChkTaketombo.addActionListener(this);

		mnuEnter = new JMenuItem("発言欄の内容を発言する");
		mnuEnter.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
				ActionEvent.CTRL_MASK));
		mnuEnter.addActionListener(this);

		mnuSubtool = new JMenuItem("GM補助ツールを使用する");
		mnuSubtool.addActionListener(this);
		// Alt+T here is a different keystroke from Ctrl+T on the tab dialog item.
		mnuSubtool.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
				ActionEvent.ALT_MASK));
		mnuSubtool.setActionCommand(strMyJpPath + ".setViewSubToolBox(true);");

		mnuVersion = new JMenuItem("バージョン表示");
		mnuVersion.addActionListener(this);
		// Sent to jp.common with this unit's path as its argument rather than to this unit.
		mnuVersion.setActionCommand("jp.common.viewVersion('" + strMyJpPath
				+ "');");

		mnuQuit = new JMenuItem("終了する");
		mnuQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
				ActionEvent.CTRL_MASK));
		mnuQuit.addActionListener(this);
		mnuQuit.setActionCommand(strMyJpPath + ".close();");

		mnuFile.add(mnuMemoText);
		mnuFile.addSeparator();
		mnuFile.add(mnuChangeTabName);
		mnuFile.addSeparator();
		mnuFile.add(mnuFOpen);
		mnuFile.add(mnuFTextOpen);
		mnuFile.addSeparator();
		mnuFile.add(mnuFSave);
		mnuFile.add(mnuFTextSave);
		mnuFile.addSeparator();
		mnuFile.add(mnuPrintOut);
		mnuFile.addSeparator();
		mnuFile.add(ChkTaketombo);
		mnuFile.addSeparator();
		mnuFile.add(mnuEnter);
		mnuFile.addSeparator();
		mnuFile.add(mnuSubtool);
		mnuFile.addSeparator();
		mnuFile.add(mnuVersion);
		mnuFile.addSeparator();
		mnuFile.add(mnuQuit);
		menuMs.add(mnuFile);

		if (pnlPrintCommand == null) {
			pnlPrintCommand = getTaketomboConsole();
		}
		// *****************************
		// 全体
		// *****************************
		JPanel content = new JPanel();
		content.setLayout(new BorderLayout());
		content.add(menuMs, BorderLayout.NORTH);
		content.add(pnlMultiMemo, BorderLayout.CENTER);
		content.add(pnlPrintCommand, BorderLayout.SOUTH);
		return content;
	}

	/**
	 * Builds the console: a name combo box on the left, a three-line message box in the middle and
	 * a send button on the right.
	 */
	public JPanel getTaketomboConsole() {
		JPanel pnlPrintCommand = new JPanel();
		pnlPrintCommand.setLayout(new BorderLayout());
		// *****************************
		// 名前選択欄
		// *****************************
		JPanel NamePanel = new JPanel();
		NamePanel.setLayout(new BorderLayout());
		JLabel NameLabel = new JLabel("名前:");
		String strJpCommand = "jp.localunit.getString('CaracterName');";
		// The local unit's CaracterName decides the name list. A null reply keeps the full-width
		// "ＧＭ,ＰＬ", and an empty reply becomes "GM,PL".
		String strRet = (String) this.JpCommandRunning(strJpCommand);
		String GetNameList = "ＧＭ,ＰＬ";
		if (strRet != null) {
			GetNameList = strRet;
		}

		if (GetNameList == null || "".equals(GetNameList)) {
			GetNameList = "GM,PL";
		}

		Vector vecNickNameList = getVecFromCsv(GetNameList);

		NameList = new JComboBox(vecNickNameList);
		NamePanel.add(NameLabel, BorderLayout.WEST);
		NamePanel.add(NameList, BorderLayout.EAST);
		// Each selection change sends the chosen name as the taketombo sender.
		NameList.addActionListener(this);

		pnlPrintCommand.add(NamePanel, BorderLayout.WEST);

		// ********************************
		// タケトンボ 発言欄
		// ********************************
		printMessage = new JTextArea(3, 40);
		printMessage.addMouseListener(rightClick);
		
		JScrollPane pane = new JScrollPane(printMessage);
		printMessage.setLineWrap(true);
		printMessage.setWrapStyleWord(true);
		pnlPrintCommand.add(pane, BorderLayout.CENTER);
		// コンソール発言ボタン
		Speak = new JButton("発言");
		Speak.addActionListener(this);
		pnlPrintCommand.add(Speak, BorderLayout.EAST);
		// Hidden unless in taketombo mode; the menu checkbox toggles it later.
		pnlPrintCommand.setVisible(blnIRC);

		if (blnIRC) {
			// Sends the initial selection once so taketombo has a sender before the user changes
			// the name.
			setTaketomboSendName();
		}

		return pnlPrintCommand;
	}

	// *****************************
	// タケトンボ発行処理
	// *****************************
	public void doTaketomboPrintln() {
		String strjpCommand = "";

		String strSpeak = printMessage.getText();
		// Newlines are removed and quotes written twice because the text is embedded in a
		// single-line, single-quoted command string. The box is cleared after sending.
		strSpeak = strSpeak.replaceAll("\n", "");
		// For example, the text "It's\nok" is sent as 'It''sok'.
		strjpCommand = "jp.taketombo.setString('println','" + strSpeak.replace("'", "''")
				+ "');";
		this.JpCommandRunning(strjpCommand);
		printMessage.setText("");
	}

	// *****************************
	// たけとんぼ送信者設定
	// *****************************
	public void setTaketomboSendName() {
		// With no selection, String.valueOf turns null into the text "null", and that is what gets
		// sent.
		String strName = (String) NameList.getSelectedItem();
		String strjpCommand = "jp.taketombo.setString('SendName','"
				+ String.valueOf(strName).replace("'", "''") + "');";
		this.JpCommandRunning(strjpCommand);
	}

	// ********************************
	// イベント処理
	// ********************************
	public void actionPerformed(ActionEvent evt) {
		String ActionCommand = evt.getActionCommand();
		// Any command that starts with "jp." is run as is, and the source checks are reached only
		// for other commands. The combo box's default command is "comboBoxChanged", so it falls
		// through to the NameList check.
		if (ActionCommand != null && ActionCommand.indexOf("jp.") == 0) {
			this.JpCommandRunning(ActionCommand);
		} else if (ChkTaketombo == evt.getSource()) {
			// The console's visibility follows the checkbox state.
			pnlPrintCommand.setVisible(getChkTaketombo());
		} else if (NameList == evt.getSource()) {
			setTaketomboSendName();
		} else if ((Speak == evt.getSource()) || (mnuEnter == evt.getSource())) {
			doTaketomboPrintln();
		} else if (mnuFTextOpen == evt.getSource()) {
			JFileChooser chooser;
			if (TextDirPath != null) {
				chooser = new JFileChooser(TextDirPath);
			} else {
				chooser = new JFileChooser(System.getProperty("user.dir"));
			}

			chooser.setDialogTitle("テキストファイル選択");

			int openAcept = chooser.showOpenDialog(frame);
			// 選択が承認されたか確認する
			if (openAcept == JFileChooser.APPROVE_OPTION) {
				TextDirPath = chooser.getCurrentDirectory();
				File fileSendFile = chooser.getSelectedFile();
				setMemoTable(fileSendFile);
			}
		}
	}
	
	/**
	 * Gives the dialog the current titles in tab order; tabDialog exists only after doAction has
	 * built the frame.
	 */
	public void viewTabDiaLog() {
		// collect the names of the tabs
		LinkedList<String> lstTabNames = new LinkedList<String>();
		for (int intCountName = 0; intCountName < tbPane.getTabCount(); intCountName++) {
			lstTabNames.add(tbPane.getTitleAt(intCountName));
		}

		tabDialog.setTabNames(lstTabNames);
		tabDialog.setVisible(true);
	}

	public void setViewSubToolBox(boolean blnView) {
		// Obtained and initialised only on the first call; later calls only show it again.
		if (tool == null) {
			tool = SubToolFrame.getInstance(this);
			tool.init();
		}
		tool.setVisible(true);
	}

	// *****************************
	// マルチメモ
	// *****************************
	private JPanel createMultiMemoPanel() {
		JPanel pnlMultiMemo = new JPanel();

		// ****************************
		// マルチメモ
		// ****************************
		pnlMultiMemo.setLayout(new BorderLayout());
		// Wrap layout puts extra tabs on more rows instead of scrolling them.
		tbPane = new JTabbedPane(SwingConstants.TOP, JTabbedPane.WRAP_TAB_LAYOUT);

		myUdb = this.getUnitDetail();
		String strMyJpPath = "jp." + myUdb.getString("MyJpPath");
		// タブポップ
		TabPopup = new JPopupMenu();
		TabPopup.setPopupSize(250, 70);
		JMenuItem itemTextRemove = new JMenuItem("タブを削除");
		itemTextRemove.setActionCommand(strMyJpPath + ".removeTabText();");
		itemTextRemove.addActionListener(this);
		TabPopup.add(itemTextRemove);
		TabPopup.addSeparator();
		
		JMenuItem itemTextMakeRemove = new JMenuItem("タブの内容をテキス保存後、削除");
		itemTextMakeRemove.setActionCommand(strMyJpPath + ".saveRemoveTabText();");
		itemTextMakeRemove.addActionListener(this);
		TabPopup.add(itemTextMakeRemove);
		TabPopup.addSeparator();
		
		JMenuItem itemTextMake = new JMenuItem("タブの内容をテキスト保存");
		itemTextMake.setActionCommand(strMyJpPath + ".saveTabText();");
		itemTextMake.addActionListener(this);
		TabPopup.add(itemTextMake);
		TabPopup.addSeparator();
		
		JMenuItem itemTabName = new JMenuItem("タブ名を変更");
		itemTabName.setActionCommand(strMyJpPath + ".changeTabName();");
		itemTabName.addActionListener(this);
		TabPopup.add(itemTabName);
		
		// mousePressed delegates to mouseReleased because the popup trigger arrives on press on
		// some platforms and on release on others; checking both covers each case.
		tbPane.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				mouseReleased(e);
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					TabPopup.show(e.getComponent(), e.getX(), e.getY());
				}
				tbPane.repaint();
			}
		});
		
		// Recolours every title on each selection change: with three tabs and index 1 selected,
		// they become black, blue and black.
		tbPane.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				JTabbedPane jtab = (JTabbedPane) e.getSource();
				for (int i = 0; i < jtab.getTabCount(); i++) {
					int sindex = jtab.getSelectedIndex();
					if (i == sindex) {
						jtab.setForegroundAt(i, Color.blue);
					} else {
						jtab.setForegroundAt(i, Color.black);
					}
				}
				jtab.setVisible(true);
			}
		});

		// Must be created before setTableText below, which appends to it.
		vecTableName = new Vector<String>();
		pnlMultiMemo.add(tbPane, BorderLayout.CENTER);

		// The pane starts with one empty tab, and removal never goes below one.
		setTableText("めも", "");
		return pnlMultiMemo;
	}

	/**
	 * ChkTaketombo is created in getScreeen, so this needs the screen to have been built.
	 */
	public static boolean getChkTaketombo() {
		return ChkTaketombo.getState();
	}

	/**
	 * Adds a tab with the given title and text and selects it. Drop targets on both the text area
	 * and its scroll pane send drops on either one to drop().
	 */
	public void setTableText(String strTabName, String TableText) {
		JTextArea txtArea = new JTextArea(40, 40);
		
		new DropTarget(txtArea, this);
		
		txtArea.addMouseListener(rightClick);
		
		JScrollPane pane = new JScrollPane(txtArea);
		new DropTarget(pane, this);
		txtArea.setLineWrap(true);
		txtArea.setWrapStyleWord(true);
		txtArea.setText(TableText);
		// Puts the caret at the start so a long loaded text shows its beginning.
		txtArea.setCaretPosition(0);

		vecTableName.add(strTabName);
		// The scroll pane is the key because it is the component stored in tbPane.
		hashTableObject.put(pane, txtArea);

		tbPane.add(strTabName, pane);
		// Selecting the new last tab fires the change listener, which recolours the titles.
		tbPane.setSelectedIndex(tbPane.getTabCount() - 1);
	}

	/**
	 * Keeps at least one tab and ignores an index at or beyond the tab count. After a removal the
	 * last tab is selected: removing index 0 of three leaves two tabs, with index 1 selected.
	 */
	public static void removeTableText(int remove) {
		if (1 < tbPane.getTabCount()) {
			if (tbPane.getTabCount() > remove) {
				JScrollPane pane = (JScrollPane) tbPane.getComponentAt(remove);
				hashTableObject.remove(pane);

				tbPane.remove(remove);
				tbPane.setSelectedIndex(tbPane.getTabCount() - 1);
			}
		}
	}

	/**
	 * StringTokenizer skips empty tokens and keeps spaces, so "GM,,PL," gives GM and PL, "GM, PL"
	 * gives GM and " PL", and null gives an empty vector.
	 */
	public static Vector<String> getVecFromCsv(String GetNameList) {
		Vector<String> vecNickNameList = new Vector<String>();
		if (GetNameList == null) {
			GetNameList = "";
		}
		StringTokenizer aSt = new StringTokenizer(GetNameList, ",");
		while (aSt.hasMoreTokens()) {
			vecNickNameList.add(aSt.nextToken());
		}
		return vecNickNameList;
	}

	// *****************************
	// 読み込み・保存処理
	// *****************************
	public void load() {
		JFileChooser chooser = getFileChooser("保存用ＸＭＬ選択");

		int openAcept = chooser.showOpenDialog(frame);
		// 選択が承認されたか確認する
		if (openAcept == JFileChooser.APPROVE_OPTION) {
			// Remembers the directory for the next XML dialog before loading the chosen file.
			DirPath = chooser.getCurrentDirectory();
			File fileSendFile = chooser.getSelectedFile();
			String strSetFile = fileSendFile.toString();
			setXmlFileData(strSetFile);
		}
	}

	public void save() {
		// Saves with no rulebook element.
		save(null);
	}
		
	/**
	 * Writes the window bounds and every tab, in tab order, into a new XML document, and the rules,
	 * if given, in one rulebook element. Tab ids are the positional indices "0", "1" and so on, not
	 * stable identifiers.
	 */
	public void save(ArrayList<RuleBookJudgData> lstRule) {
		JFileChooser chooser = getFileChooser("保存用ＸＭＬ選択");

		int openAcept = chooser.showSaveDialog(frame);
		// 選択が承認されたか確認する
		if (openAcept == JFileChooser.APPROVE_OPTION) {
			DirPath = chooser.getCurrentDirectory();
			File fileSendFile = chooser.getSelectedFile();
			String strSetFile = fileSendFile.toString();
			XML.getNewXml();

			MsEntity msXml = new MsEntity();
			// Window size and position are stored so loading the file restores them.
			int width = this.frame.getSize().width;
			int height = this.frame.getSize().height;
			int locationX = this.frame.getLocation().x;
			int locationY = this.frame.getLocation().y;
			
			msXml.setFrameSetting(msXml.FRAME_SETTING_USE);
			msXml.setWhidth(width);
			msXml.setHeight(height);
			msXml.setLocationX(locationX);
			msXml.setLocationY(locationY);

			String strTitle;
			String strData;

			for (int intCountName = 0; intCountName < tbPane.getTabCount(); intCountName++) {
				strTitle = tbPane.getTitleAt(intCountName);
				// The text comes from the map by the tab's component, so map and pane must stay in
				// step.
				strData = hashTableObject.get(tbPane.getComponentAt(intCountName)).getText();
				TabData tab = new TabData();
				tab.setId(String.valueOf(intCountName));
				tab.setTitle(strTitle);
				tab.setData(strData);
				msXml.add(tab);
			}
			this.XML.setMasterScreenData(msXml);
			if (lstRule != null) {
				this.XML.setRuleBookData(lstRule);
			}
			this.XML.setXmlFile(strSetFile);
		}
	}

	/**
	 * Opens in DirPath when it is set, otherwise in user.dir. The last loaded XML file is
	 * preselected if it still exists, otherwise memotab.xml in user.dir; for example, after
	 * loading a.xml, which is later deleted, memotab.xml is offered.
	 */
	private JFileChooser getFileChooser(String title) {
		JFileChooser chooser;
		if (DirPath != null) {
			if (strXmlDataFileName == null) {
				strXmlDataFileName = System.getProperty("user.dir")
						+ System.getProperty("file.separator") + strMemo;
			}
			chooser = new JFileChooser(DirPath);
			File fileSet = new File(strXmlDataFileName);
			if (fileSet.isFile()) {
			} else {
				fileSet = new File(System.getProperty("user.dir")
						+ System.getProperty("file.separator") + strMemo);
			}
			chooser.setSelectedFile(fileSet);
		} else {
			if (strXmlDataFileName == null) {
				strXmlDataFileName = System.getProperty("user.dir")
						+ System.getProperty("file.separator") + strMemo;
			}
			chooser = new JFileChooser(System.getProperty("user.dir"));
			File fileSet = new File(strXmlDataFileName);
			if (fileSet.isFile()) {
			} else {
				fileSet = new File(System.getProperty("user.dir")
						+ System.getProperty("file.separator") + strMemo);
			}
			chooser.setSelectedFile(fileSet);
		}
		chooser.setDialogTitle(title);
		return chooser;
	}

	public void setXmlFileData(String strSetFile) {
		MsEntity entMs = null;
		File xml = new File(strSetFile);
		// A missing file only shows a warning and changes nothing.
		if (!xml.isFile()) {
			this.warn("指定されたファイルは存在しません");
		} else {
			try {
				// Parsing happens before any tab is removed, so a file that fails to parse leaves
				// the current tabs as they are.
				entMs = domio.getXmlFileData(strSetFile);
				// Remembered so the next file dialog preselects this file.
				strXmlDataFileName = strSetFile;

				// すべてのタブを削除する
				tbPane.removeAll();

				// Form を設定する
				frame.setBounds(entMs.getLocationX(), entMs.getLocationY(), entMs
						.getWhidth(), entMs.getHeight());

				// 読み込んだデータからタブを作成する
				for (TabData tabData : entMs.getLstData()) {
					setTableText(tabData.getTitle(), tabData.getData());
				}

				// 0番目の一番最初のタブを選択する
				tbPane.setSelectedIndex(0);
			} catch (Exception e) {
				this.error("XMLの展開に失敗");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the whole file into a new tab named after the file, without its last extension. For
	 * example, "notes.v2.txt" becomes a tab named "notes.v2". If reading fails, an error is shown
	 * and no tab is created.
	 */
	public void setMemoTable(File fileSendFile) {
		String strFilePath = fileSendFile.getPath();
		String strFileName = fileSendFile.getName();

		StringBuffer targetStr = new StringBuffer();
		FileReader fr;
		try {
			fr = new FileReader(fileSendFile);
			char[] c = new char[1024];
			int i = 0, intRead;
			// Reads one character at a time into a 1024-character buffer and flushes it when full;
			// 2500 characters give two full flushes and then the last 452 from the tail.
			// FileReader decodes with the platform default charset.
			while ((intRead = fr.read()) != -1) {
				c[i] = (char) intRead;
				if (++i >= 1024) {
					targetStr.append(c);
					i = 0;
				}
			}
			String TempD = new String(c, 0, i);
			targetStr.append(TempD);
			fr.close();

		} catch (IOException e) {
			e.printStackTrace();
			this.error("ファイルの読込に失敗");
			return;
		}

		String ReadData = new String(targetStr);
		// Only a dot in the name triggers trimming, so "notes" stays as is, while ".memo" gives an
		// empty tab name because its last dot is at index 0.
		if (strFileName.indexOf(".") != -1) {
			int intLast = strFileName.lastIndexOf(".");
			strFileName = strFileName.substring(0, intLast);
		}
		this.setTableText(strFileName, ReadData);
	}

	/**
	 * Saves the selected tab's text to a file named after the tab by default. Returns false when
	 * the dialog is cancelled or the write fails, which is printed. saveRemoveTabText relies on
	 * that result before removing the tab.
	 */
	public static boolean saveTabText() {
		int intSelected = tbPane.getSelectedIndex();
		String strTitle = tbPane.getTitleAt(intSelected);

		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));

		chooser.setDialogTitle("テキストファイル名入力");
		// The default file is the tab title plus ".txt" in user.dir, whatever TextDirPath holds.
		File fileSet = new File(System.getProperty("user.dir")
				+ System.getProperty("file.separator") + strTitle + ".txt");
		chooser.setSelectedFile(fileSet);

		int openAcept = chooser.showSaveDialog(frame);
		// 選択が承認されたか確認する
		if (openAcept == JFileChooser.APPROVE_OPTION) {
			// Remembered so the text-open dialog starts in this directory.
			TextDirPath = chooser.getCurrentDirectory();
			File fileSendFile = chooser.getSelectedFile();
			String strSetFile = fileSendFile.toString();

			JScrollPane pane = (JScrollPane) tbPane.getSelectedComponent();
			JTextArea txtArea = hashTableObject.get(pane);
			String strSetText = txtArea.getText();

			FileWriter fw;
			try {
				// FileWriter replaces an existing file and writes in the platform default charset;
				// an IOException from close in the finally block reaches the outer catch and also
				// returns false.
				fw = new FileWriter(fileSendFile);
				try {
					/* 書き込み */
					fw.write(strSetText, 0, strSetText.length());
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				} finally {
					/* ファイルを閉じる */
					fw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	public void changeTabName() {
		// The dialog gets the frame, the tab pane and this unit, and is centred on the screen.
		ChangeTitle dialog = new ChangeTitle(frame, tbPane, this);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

	/**
	 * Returns false when the selected component has no text area in the map, or when printing
	 * throws PrinterException, after showing a warning.
	 */
	public static boolean printText() {
		JScrollPane pane = (JScrollPane) tbPane.getSelectedComponent();
		JTextArea txtArea = hashTableObject.get(pane);
		if (txtArea != null) {
			try {
				txtArea.print();
			} catch (PrinterException ex) {
				JOptionPane.showMessageDialog(frame, "印刷に失敗しました",
						"印刷失敗", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			return true;
		}
		return false;

	}

	public void removeTabText() {
		// Only the selected tab is removed, and only while more than one tab remains;
		// removeTableText checks the same count again.
		if (1 < tbPane.getTabCount()) {
			int intSelected = tbPane.getSelectedIndex();
			this.removeTableText(intSelected);
		}
	}
	
	public void saveRemoveTabText() {
		// When only one tab remains, it is still saved but is not removed.
		if (saveTabText()){
			removeTabText();
		}
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * Closing from the title bar takes the same path as the Quit menu.
	 */
	public void windowClosing(WindowEvent e) {
		close();
	}

	/**
	 * Stops the sub tool's timer if it was created, disposes the frame and then reports a system
	 * exit for this unit to jp.common.
	 */
	public void close() {
		if (tool != null) {
			tool.setTimeRun(false);
		}
		frame.setVisible(false);
		frame.dispose();
		this.JpCommandRunning("jp.common.setString('SystemExit','masterscreen');");
	}

	// *****************************
	// D&Dの処理
	// *****************************
	public void dragEnter(DropTargetDragEvent dtde) {
		// Every drag is accepted as a copy here; the check for a file list happens in drop.
		dtde.acceptDrag(DnDConstants.ACTION_COPY);
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void dragOver(DropTargetDragEvent dtde) {
	}

	/**
	 * Accepts exactly one dropped file and opens it as a new tab. Several files, or a read error
	 * after the drop was accepted, complete the drop as failed. A non-file drop is rejected.
	 */
	public void drop(DropTargetDropEvent dtde) {

		try {
			// ドロップされたデータを取得
			Transferable tr = dtde.getTransferable();

			if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				// ドロップ動作を受け付ける
				dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				List myList = (List) tr
						.getTransferData(DataFlavor.javaFileListFlavor);

				if (myList.size() == 1) {
					// ファイル１つのときは成功
					File myFile = (File) myList.get(0);
					setMemoTable(myFile);
					// ドロップ操作完了の通知
					dtde.getDropTargetContext().dropComplete(true);
				} else {
					// ファイル複数はエラー
					LogPrint.setLogPrint("エレメント不一致　", "E");
					dtde.getDropTargetContext().dropComplete(false);
				}
			} else {
				// 受け付けをはねつける
				LogPrint.setLogPrint("ドロップ動作をはねつける　", "E");
				dtde.rejectDrop();
			}
		} catch (IOException ioe) {
			LogPrint.setLogPrint("IOException　", "E");
			dtde.dropComplete(false);
		} catch (UnsupportedFlavorException ufe) {
			LogPrint.setLogPrint("UnsupportedFlavorException　", "E");
			dtde.dropComplete(false);
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	/**
	 * Set in doAction from masterscreen.png; null before that or when no image is found.
	 */
	public Image getLogoImage() {
		return LogoImage;
	}

	public void setLogoImage(Image logoImage) {
		LogoImage = logoImage;
	}

	/**
	 * Before doAction creates the frame, no dialog is shown and the message is dropped; warn and
	 * error behave the same way.
	 */
	public void info(String strMsg) {
		if (frame == null) {
			return;
		}
		JOptionPane.showMessageDialog(frame, new JLabel(strMsg), "Information",
				JOptionPane.INFORMATION_MESSAGE);
	}

	public void warn(String strMsg) {
		if (frame == null) {
			return;
		}
		JOptionPane.showMessageDialog(frame, new JLabel(strMsg), "Warning",
				JOptionPane.WARNING_MESSAGE);
	}

	public void error(String strMsg) {
		if (frame == null) {
			return;
		}
		JOptionPane.showMessageDialog(frame, new JLabel(strMsg), "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	public boolean isIRC() {
		return blnIRC;
	}

}
