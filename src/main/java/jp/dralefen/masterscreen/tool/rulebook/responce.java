/*
 * Holds one operation's outcome: a success flag, an integer result and an error code matching a
 * constant below; all start as false or zero.
 */
package jp.dralefen.masterscreen.tool.rulebook;

public class responce {

	private boolean blnRet = false;
	
	private int    intRet = 0;
	
	private int    intErrCode = 0;
	
	public final int ERR_DATA = 1;
	public final int ERR_EQUATION = 2;
	public final int ERR_OTHER = 9;
	public final int PL_CANCEL = 11;

	public boolean isBlnRet() {
		return blnRet;
	}

	public int getIntRet() {
		return intRet;
	}

	public void setBlnRet(boolean b) {
		blnRet = b;
	}

	public void setIntRet(int i) {
		intRet = i;
	}

	public int getIntErrCode() {
		return intErrCode;
	}

	public void setIntErrCode(int i) {
		intErrCode = i;
	}

}
