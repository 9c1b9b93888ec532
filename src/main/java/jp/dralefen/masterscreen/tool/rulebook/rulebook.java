/*
 * Receives commands for the dice-judge unit and forwards them to its RuleBookFrame. The
 * constructor names the unit and builds the frame. doAction must run once before anything else: it
 * registers and routes the five incoming keys, initialises the frame and clears noinit. Until then
 * every frame-forwarding method returns at once, and getRuleBookJudgData returns null. Key changes
 * arrive through UnitInterfaceListener. Dice results come back through setAnser, which either
 * passes the rolled value to the frame's judge or shows an error.
 */
package jp.dralefen.masterscreen.tool.rulebook;

import java.util.ArrayList;

import jp.common.UnitBaseCtrl;
import jp.common.UnitDetailBean;
import jp.dralefen.masterscreen.xml.RuleBookJudgData;

/**
 * ユニット「ダイス・ジャッジ」の大元で指示を受け取って処理するクラス
 *
 */

public class rulebook extends UnitBaseCtrl {
	/**
	 * This instance's bean; most methods re-read it from the base class before use.
	 */
	private UnitDetailBean myUdb;
	public final String title = "ダイス・ジャッジ";
	public RuleBookFrame rbFrame = null;
	private String superunit;
	private String jppath;
	/**
	 * Stays true until doAction finishes, and every forwarding method checks it, so the frame is
	 * not touched before its init has run.
	 */
	private boolean noinit = true;

	public rulebook() {
		super();
		myUdb = super.getUnitDetail();
		myUdb.setString("UnitName",title);
		myUdb.setboolean("TestData.UnitInterfaceListener", true);

		// フレーム初期化
		rbFrame = new RuleBookFrame(this);

	}

	/**
	 * doActionタグの実行
	 */
	public void doAction( ) {

		myUdb = super.getUnitDetail();

		// Both paths are prefixed with "jp." below, so a ParentJpPath of "a.b" gives a superunit
		// of "jp.a.b".
		String strMyJpPath = myUdb.getString("MyJpPath");
		String ParentJpPath = myUdb.getString("ParentJpPath");

		// スーパーユニットのJp名
		this.superunit = "jp." + ParentJpPath;
		// 自分のJP名
		this.jppath = "jp." + strMyJpPath;

		// このユニットが受信する名前
		myUdb.addUnitListener("nickname");// プレイヤー名を受け取る
		myUdb.addUnitListener("MYROOM");// 部屋名を受け取る
		myUdb.addUnitListener("NickList");// ログイン者リストを受け取る
		myUdb.addUnitListener("sendAll.SendResult");// 送信結果を受け取る
		myUdb.addUnitListener("PRIVMSG");// PRIVMSGを受け取る

		// 受信先を接続する
		// 各コマンドはセミコロンまでをひとつの文として表記する
		JpCommandRunning("jp.taketombo.setReply('nickname','"+jppath+"','nickname');");
		JpCommandRunning("jp.taketombo.setReply('MYROOM','"+jppath+"','MYROOM');");
		JpCommandRunning("jp.taketombo.setReply('NickList','"+jppath+"','NickList');");
		JpCommandRunning("jp.taketombo.setReply('sendAll.SendResult','"+jppath+"','sendAll.SendResult');");
		JpCommandRunning("jp.taketombo.setReply('PRIVMSG','"+jppath+"','PRIVMSG');");

		// Frame init runs before noinit is cleared, so forwarded calls made while init is still
		// running are skipped.
		rbFrame.init();
		noinit = false;
	};

	public void set(String key, Object obj) {
		myUdb = super.getUnitDetail();
		myUdb.set(key, obj);
	}

	public Object get(String key) {
		myUdb = super.getUnitDetail();
		return myUdb.get(key);
	}

	/**
	 * セットメッセージ
	 * テキストエリアに文字を書き込む
	 * @param strText
	 */
	public void setText(String strText) {
		if(noinit) { return;}
		rbFrame.setText(strText);
	}

	/**
	 * テブルに行追加
	 */
	public void addRow() {
		if(noinit) { return;}
		rbFrame.addRow();
	}

	/**
	 *  選択している行を削除
	 */
	public void removeRow() {
		if(noinit) { return;}
		rbFrame.removeRow();
	}

	/**
	 * 数式エディタに式を書き出す。
	 */
	public void writeEquation() {
		if(noinit) { return;}
		rbFrame.writeEquation();
	}

	/**
	 * 数式エディタから、ジャッジ表を主力する。
	 */
	public void readEquation() {
		if(noinit) { return;}
		rbFrame.readEquation();
	}

	/**
	 * ジャッジ表のデータを設定する。
	 */
	public void setRuleBookJudgData(ArrayList<RuleBookJudgData> lstRule) {
		if(noinit) { return;}
		rbFrame.setRuleBookJudgData(lstRule);
	}

	/**
	 * ジャッジ表のデータを取得する。
	 */
	public ArrayList<RuleBookJudgData> getRuleBookJudgData() {
		if(noinit) { return null;}
		return rbFrame.getRuleBookJudgData();
	}

	public void setUser(String strNick, String strCharacter){
		if(noinit) { return;}
		// The print button is enabled only here, once a user has been set.
		rbFrame.btnPrint.setEnabled(true);
		rbFrame.setSendNick(strNick,strCharacter);
	}



	/**
	 * 保存アクション
	 */
	public void save() {
		if(noinit) { return;}
		rbFrame.save();
	}

	/**
	 * 読み込みアクション
	 */
	public void load() {
		if(noinit) { return;}
		rbFrame.load();
	}


	/**
	 * 元のユニットの戻し値
	 * @param strRollName
	 * @param strCharacter
	 * @param intAns
	 * @param blnAbns
	 * @param intErrCode
	 */
	public void setAnser(String strRollName, String strCharacter, int intAns, boolean blnAbns, int intErrCode){
		if(noinit) { return;}
		// The raw arguments are wrapped in a responce and read back through its getters to choose
		// the outcome.
		responce ret = new responce();
		ret.setIntRet(intAns);
		ret.setBlnRet(blnAbns);
		ret.setIntErrCode(intErrCode);

		// On success the rolled value goes to the frame's judge together with the roll name;
		// strCharacter is not used on either path.
		if(ret.isBlnRet()){
			rbFrame.doJudge(strRollName,ret.getIntRet());

		} else {
			String strErrString = "";

			if(ret.getIntErrCode() == ret.ERR_DATA){
				strErrString = "必要な情報項目が足りません。";
			} else if(ret.getIntErrCode() == ret.ERR_EQUATION){
				strErrString = "数式にエラーがあります。";
			} else if(ret.getIntErrCode() == ret.PL_CANCEL){
				strErrString = "プレイヤーによってキャンセルされました。";
			}

			// Codes of zero or below show nothing. A positive code that matches none of the three
			// constants still shows the failure message, with an empty detail.
			if(ret.getIntErrCode() > 0) {
				rbFrame.error("ダイスロールに失敗しました。" + strErrString);
			}
		}

	}

	/**
	 * 変化があった場合
	 *
	 * @param strCngDataKey
	 */
	public void UnitInterfaceListener(String strCngDataKey) {

		// Reads the myUdb field as last assigned rather than re-fetching it; only nickname and
		// MYROOM are acted on, and other keys are ignored.
		String strValue = myUdb.getString(strCngDataKey);

		if ("nickname".equals(strCngDataKey)) {
			RuleBookFrame.setStrNickName(strValue);

		} else if ("MYROOM".equals(strCngDataKey)) {
			System.out.println("[rulebook] MYROOM " + strValue);
		}
	}

	/**
	 * jp.を付けた自分のJp名を返す。
	 * @return
	 */
	public String getJpPath(){
		return this.jppath;
	}

	/**
	 *スーパーユニットのJp名
	 * @return
	 */
	public String getSuperUnit(){
		return this.superunit;
	}

	/**
	 * 自分のメソッドをCCF経由で呼び出す用の文字列を返す
	 * @param method
	 * @return "jp.名前.メソッド名();"
	 */
	public String getMyJpCommand(String method){
		// For example, with jppath "jp.x" and method "save" this returns "jp.x.save();"; both path
		// fields are null until doAction runs.
		return this.getJpPath() + "." + method + "();";
	}

	/**
	 * 自分のスーパーユニットのメソッドをCCF経由で呼び出す用の文字列を返す
	 * @param method
	 * @return "jp.名前.メソッド名();"
	 */
	public String getSuperJpCommand(String method){
		return this.getSuperUnit() + "." + method + "();";
	}


}
