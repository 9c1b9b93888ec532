/*
 * Holds the main screen's window geometry and its list of tab contents, which domio reads and
 * writes. The defaults are an 800 by 700 window at (10,10) with frameSetting FRAME_SETTING_NOUSE,
 * and domio replaces them only when a file's framesetting is marked in use.
 */
package jp.dralefen.masterscreen.xml;

import java.util.ArrayList;

public class MsEntity {
	public final int FRAME_SETTING_NOUSE = 0;
	public final int FRAME_SETTING_USE = 1;

	ArrayList<TabData> lstData = new ArrayList<TabData>();

	int frameSetting = FRAME_SETTING_NOUSE;
	int whidth = 800;
	int height = 700;
	int locationX = 10;
	int locationY = 10;

	public ArrayList<TabData> getLstData() {
		return lstData;
	}

	public void setLstData(ArrayList<TabData> lstData) {
		this.lstData = lstData;
	}

	public void add(TabData data){
		lstData.add(data);
	}

	public TabData getTabData(int count){
		// Out-of-range indexes give null instead of throwing: with three tabs, index 3 or -1
		// returns null.
		if(count < 0 || count >= lstData.size()){return null;}
		return lstData.get(count);
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int frameHeight) {
		this.height = frameHeight;
	}

	public int getWhidth() {
		return whidth;
	}

	public void setWhidth(int frameWhidth) {
		this.whidth = frameWhidth;
	}

	public int getLocationX() {
		return locationX;
	}

	public void setLocationX(int locationX) {
		this.locationX = locationX;
	}

	public int getLocationY() {
		return locationY;
	}

	public void setLocationY(int locationY) {
		this.locationY = locationY;
	}

	public int getFrameSetting() {
		return frameSetting;
	}

	public void setFrameSetting(int frameSetting) {
		this.frameSetting = frameSetting;
	}
}
