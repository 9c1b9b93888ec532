/*
 * A dialog for adding and removing named text tabs. An added name is appended to the combo list
 * and passed to ms.setTableText with empty text. A delete removes the selected combo entry and
 * calls masterscreen.removeTableText with the same index, so the combo order must match the table
 * order kept by masterscreen. setTabNames refills the combo from a list. The last entered name and
 * the combo are static, so they are shared across dialog instances.
 */
package jp.dralefen.masterscreen;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextTubControl extends JDialog implements ActionListener{
	JTextField TabNameText;
	// ボタン
	JButton btnAdd;
	JButton exit;
	JButton del;
	JButton cancel;

	/**
	 * Being static, the last added name outlives the dialog and pre-fills the field of the next
	 * one.
	 */
	static String TabNameWord = "";
	static JComboBox cmbTabList;
	// ハッシュ
	private static HashMap hashTableObject = new HashMap();
	// masterscreen
	masterscreen ms = null;

	public TextTubControl(masterscreen tmpMs,HashMap tmpHashTableObject,Frame frame) {
		super(frame);
		hashTableObject = tmpHashTableObject;
		ms = tmpMs;
		this.getContentPane().setLayout(new FlowLayout());
		this.setBounds(0, 0, 400, 200);
		// テキストフィールド
		TabNameText = new JTextField(TabNameWord);
		TabNameText.addActionListener(this);
		// メイン
		JPanel DialogJPanel = new JPanel();
		DialogJPanel.setLayout(new GridLayout(4, 1));
		// メッセージ
		JLabel mesg1 = new JLabel("　　　　　　追加するタブ名を入力してください　　　　　　", JLabel.CENTER);
		DialogJPanel.add(mesg1);
		DialogJPanel.add(TabNameText);
		// リスト
		TextTubControl.cmbTabList = new JComboBox();
		DialogJPanel.add(cmbTabList);
		// ボタンパネル
		JPanel ButtonJPanel = new JPanel();
		btnAdd = new JButton("登録");
		btnAdd.addActionListener(this);
		del = new JButton("削除");
		del.addActionListener(this);
		exit = new JButton("閉じる");
		exit.addActionListener(this);
		ButtonJPanel.add(btnAdd);
		ButtonJPanel.add(del);
		ButtonJPanel.add(exit);
		DialogJPanel.add(ButtonJPanel);
		this.getContentPane().add(DialogJPanel);
	}

	public void setTabNames(LinkedList<String> lstTabNames){
		// A null list leaves the combo unchanged; an empty list clears it.
		if(lstTabNames==null)return;
		cmbTabList.removeAllItems();
		for(String TabName:lstTabNames){
			cmbTabList.addItem(TabName);
		}
	}

	public void actionPerformed(ActionEvent evt) {
		if (btnAdd == evt.getSource() | TabNameText == evt.getSource())// 追加ボタン処理
		{
			TabNameWord = TabNameText.getText();
			// Names are not checked, so empty or repeated names are added as given, and the field
			// is not cleared.
			TextTubControl.cmbTabList.addItem(TabNameWord);
			ms.setTableText(TabNameWord,"");
		} else if (this.del == evt.getSource())// 削除ボタン処理
		{
			int intSelected = TextTubControl.cmbTabList.getSelectedIndex();
			// -1 means no entry is selected, so nothing is removed.
			if (-1 < intSelected) {
				TextTubControl.cmbTabList.removeItemAt(intSelected);
				masterscreen.removeTableText(intSelected);
			}
		} else if (this.exit == evt.getSource())// 閉じるボタン処理
		{
			setVisible(false);
			dispose();
		}
	}

	/**
	 * JP側コマンド文字列作成:インタープリタへ渡すコマンド文字列
	 * @param strcommand
	 * @return
	 */
	public String getJpCommand(String strcommand){
		// e.g. myJpPath "a.b" with "run" gives "jp.a.b.run();".
		return "jp." + ms.myJpPath + "." + strcommand + "();";
	}
}
