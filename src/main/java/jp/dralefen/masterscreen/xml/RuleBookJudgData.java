/*
 * Holds one row of the judge table as five strings: title, equation, type, value and auto. Each
 * has its own getter and setter pair, and nothing is checked or converted, so any value, null
 * included, is kept as given.
 */
package jp.dralefen.masterscreen.xml;

/**
 * ジャッジ表の１行分の情報を格納するクラス
 *
 */

public class RuleBookJudgData{
	private String strTitle;
	private String strEquation;
	private String strType;
	private String strValue;
	private String strAuto;

	public String getTitle() {
		return strTitle;
	}
	public void setTitle(String tmpTitle) {
		strTitle = tmpTitle;
	}
	public String getEquation() {
		return strEquation;
	}
	public void setEquation(String tmpEquation) {
		strEquation = tmpEquation;
	}
	public String getType() {
		return strType;
	}
	public void setType(String tmpType) {
		strType = tmpType;
	}
	public String getValue() {
		return strValue;
	}
	public void setValue(String tmpValue) {
		strValue = tmpValue;
	}
	public String getAuto() {
		return strAuto;
	}
	public void setAuto(String tmpAuto) {
		strAuto = tmpAuto;
	}
}
