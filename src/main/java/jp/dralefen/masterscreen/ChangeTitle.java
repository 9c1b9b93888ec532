/*
 * A dialog that renames one tab of a JTabbedPane. The constructor records which tab is selected
 * and its title, and shows that title in an editable field with a rename button and a close
 * button. actionPerformed checks the edited text and writes it back with setTitleAt, or shows a
 * warning through the main window's warn method.
 */
package jp.dralefen.masterscreen;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * タブのタイトル名変更ウイジェット
 *
 */
public class ChangeTitle extends JDialog implements ActionListener {
	JButton ok;
	JButton close;
	JTextField txtTitle;
	JTabbedPane target;
	String title;
	int selected;
	// 大元メインウィジット
	masterscreen main;
	boolean blnAction = true;

	/**
	 * コンストラクター
	 *
	 * @param myFrame
	 * @param tbPane
	 * @param mas
	 */
	public ChangeTitle(Frame myFrame, JTabbedPane tbPane, masterscreen mas) {
		super(myFrame);
		setTitle("タブ名称変更");
		// 設定
		target = tbPane;
		main = mas;
		// The index and title are captured once, so the dialog keeps targeting this position even
		// if tabs change later; a tab must be selected, because getTitleAt(-1) throws.
		selected = tbPane.getSelectedIndex();
		title = tbPane.getTitleAt(selected);
		// メインパネル
		getContentPane().setLayout(new BorderLayout());
		// ウィジット
		setBounds(0, 0, 400, 120);
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridLayout(2, 1));
		// フィールド
		JPanel inputPanel = new JPanel();
		inputPanel.setLayout(new BorderLayout());
		txtTitle = new JTextField();
		txtTitle.setEditable(true);
		// Pressing Enter in the field takes the same path as the rename button.
		txtTitle.addActionListener(this);
		txtTitle.setText(title);
		inputPanel.add("Center", txtTitle);
		mainPanel.add(inputPanel);
		// ボタン
		JPanel btnPanel = new JPanel();
		ok = new JButton("変更");
		ok.addActionListener(this);
		close = new JButton("閉じる");
		close.addActionListener(this);
		btnPanel.add(ok);
		btnPanel.add(close);
		mainPanel.add(btnPanel);
		add("Center", mainPanel);
	}

	public void actionPerformed(ActionEvent evt) {
		if (ok == evt.getSource() | txtTitle == evt.getSource())// タブ名称変更
		{
			String titleAfter = txtTitle.getText();
			if ("".equals(titleAfter)) {
				this.main.warn("タブ名は空には出来ません。");
			} else if (titleAfter.equals(title)) {
				this.main.warn("変更されていません。");
			} else if ((selected + 1) > target.getTabCount()) {
				this.main.warn("タブが削除されています。");
			} else {
				target.setTitleAt(selected, titleAfter);
				// The dialog closes only after a successful rename; each warning leaves it open
				// for another try.
				setVisible(false);
				dispose();
			}
		} else if (close == evt.getSource())// 閉じる
		{
			setVisible(false);
			dispose();
		}
	}
}
