package jp.common;

/**
 * Stand-in for the outside framework's log (see README): prints each line with its level (E, W,
 * I) on standard error.
 */
public class LogPrint {

	public static void setLogPrint(Object unit, String strText, String strLevel) {
		setLogPrint(JpDetailBean.getUnitDetail(unit).getString("MyJpPath") + ": " + strText, strLevel);
	}

	public static void setLogPrint(String strText, String strLevel) {
		System.err.println("[" + strLevel + "] " + strText);
	}
}
