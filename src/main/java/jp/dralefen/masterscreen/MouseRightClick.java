/*
 * Handles right-clicks on the main window's text. On a popup trigger it reads the current
 * selection. If "http" starts at index 0 or 1, it shows a popup menu offering to open the address
 * or copy it. Any other non-null selection is sent at once to the output console. Menu choices are
 * routed by action command to viewBrowse or addPrintMessage. These send work to the interpreter as
 * command strings through masterscreen.JpCommandRunning, and each one reads the selection again
 * when it runs.
 */
package jp.dralefen.masterscreen;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * マウス右ボタンによるポップアップクラス
 *
 */
public class MouseRightClick implements ActionListener, MouseListener {
	masterscreen ms = null;
	/**
	 * One popup instance is reused for every click; its two items are added once, in the
	 * constructor.
	 */
	JPopupMenu popup = new JPopupMenu();// ポップアップ
	JMenuItem itemBrowse;
	JMenuItem itemCopy;

	/**
	 * コンストラクター
	 *
	 * @param tmpMs
	 */
	public MouseRightClick(masterscreen tmpMs) {
		// メインコンポーネントの参照保存
		ms = tmpMs;
		// メニュー項目の登録
		itemBrowse = new JMenuItem("ブラウザで表示");
		itemBrowse.addActionListener(this);
		// These command strings must match the literals compared in actionPerformed, or the item
		// does nothing.
		itemBrowse.setActionCommand("viewBrowse");
		popup.add(itemBrowse);
		itemCopy = new JMenuItem("「たけとんぼ」専用出力コンソールにコピー");
		itemCopy.addActionListener(this);
		itemCopy.setActionCommand("getSelectedText");
		popup.add(itemCopy);
	}

	/*
	 * コンポーネントイベント
	 *
	 * @see
	 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		String ActionCommand = evt.getActionCommand();
		if ("getSelectedText".equals(ActionCommand)) {
			addPrintMessage();
		} else if ("viewBrowse".equals(ActionCommand)) {
			viewBrowse();
		}

	}

	/*
	 * マウスイベント
	 *
	 * @see
	 * java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Platforms differ on whether isPopupTrigger is true on press or on release, so both
		// events go through the same check.
		mouseReleased(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			rightClick(e);
		}
	}

	/**
	 * マウス右ポップアップ表示
	 *
	 * @param e
	 */
	private void rightClick(MouseEvent e) {
		// イベント振り分け
		String addMsg = ms.getSelectedText();
		if (addMsg != null) {
			// 先頭付近がhttpか？
			int intHttp = addMsg.indexOf("http");
			if (intHttp != 0 && intHttp != 1)// http以外は出力コンソールへ追加
			{
				addPrintMessage();
			} else// Httpドメイン
			{
				// たけとんぼ専用出力の表示切替
				itemCopy.setVisible(masterscreen.getChkTaketombo());
				// ポップアップ
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}

	}

	/**
	 * 選択された文字列をprintMessageへ追加
	 */
	public void addPrintMessage() {
		// 選択された文字列
		String addMsg = ms.getSelectedText();
		// A null selection means nothing is selected, and no command is sent.
		if (addMsg != null) {
			// The selected text is placed inside single quotes in a command string, so each quote
			// in the selection is written twice.
			masterscreen.JpCommandRunning(ms.myJpPath + ".addPrintMessage('" + addMsg.replace("'", "''") + "');");
		}
	}

	/**
	 * アドレスをブラウザでオープン
	 */
	public void viewBrowse() {
		// 選択された文字列
		String addMsg = ms.getSelectedText();
		if (addMsg != null) {
			try {
				int intHttp = addMsg.indexOf("http");
				if (intHttp >= 0) {
					addMsg = addMsg.substring(intHttp);// 前の方を切り捨て
					URI add = new URI(addMsg);
					browse(add);
				}
			} catch (URISyntaxException e) {
				masterscreen.JpCommandRunning("jp.common.navigate.setMassage('アドレスが不正です。','E');");
				e.printStackTrace();
			} catch (Exception e) {
				masterscreen.JpCommandRunning("jp.common.navigate.setMassage('ブラウザの機動に失敗しました。','E');");
				e.printStackTrace();
			}
		}
	}

	/**
	 * ブラウザ機動
	 *
	 * @param fileTarget
	 * @throws Exception
	 */
	public void browse(URI fileTarget) throws Exception {
		// getDesktop throws UnsupportedOperationException on platforms without desktop support;
		// the exception goes up to viewBrowse's general catch.
		Desktop desktop = Desktop.getDesktop();
		desktop.browse(fileTarget);
	}

}
