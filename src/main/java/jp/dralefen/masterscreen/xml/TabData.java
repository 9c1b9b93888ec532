/*
 * Holds one tab's id, title and text as strings, each starting empty; domio fills it from a tab
 * element and writes it back as one.
 */
package jp.dralefen.masterscreen.xml;

/**
 * タブの情報を格納するクラス
 *
 */

public class TabData{
	private String strId = "";
	private String strTitle = "";
	private String strData = "";

	public String getId() {
		return strId;
	}
	public void setId(String tmpId) {
		strId = tmpId;
	}
	public String getTitle() {
		return strTitle;
	}
	public void setTitle(String tmpTitle) {
		strTitle = tmpTitle;
	}
	public String getData() {
		return strData;
	}
	public void setData(String tmpData) {
		strData = tmpData;
	}
}
