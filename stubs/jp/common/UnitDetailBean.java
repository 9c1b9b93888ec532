package jp.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Stand-in for the outside framework's unit bean (see README): values by key, the keys its unit
 * listens to, and the replies that copy a key's values into another unit's bean.
 */
public class UnitDetailBean {

	private Object owner;
	private HashMap<String, Object> mapValue = new HashMap<String, Object>();
	private HashSet<String> setListen = new HashSet<String>();
	private ArrayList<String[]> lstReply = new ArrayList<String[]>();

	UnitDetailBean(Object tmpOwner) {
		owner = tmpOwner;
	}

	public void set(String strKey, Object obj) {
		mapValue.put(strKey, obj);
		if (setListen.contains(strKey)) {
			((UnitBaseCtrl) owner).UnitInterfaceListener(strKey);
		}
		for (String[] reply : new ArrayList<String[]>(lstReply)) {
			if (reply[0].equals(strKey)) {
				JpDetailBean.getUnitDetail(Simplex.getUnit(reply[1])).set(reply[2], obj);
			}
		}
	}

	public Object get(String strKey) {
		return mapValue.get(strKey);
	}

	public void setString(String strKey, String strValue) {
		set(strKey, strValue);
	}

	public String getString(String strKey) {
		return (String) mapValue.get(strKey);
	}

	public void setboolean(String strKey, boolean blnValue) {
		set(strKey, blnValue);
	}

	public void addUnitListener(String strKey) {
		setListen.add(strKey);
	}

	/**
	 * From now on each value set under strKey is also set under strTargetKey in the bean of the
	 * unit strTarget (jp.path); a value already held goes over at once.
	 */
	public void setReply(String strKey, String strTarget, String strTargetKey) {
		String[] reply = { strKey, strTarget, strTargetKey };
		lstReply.add(reply);
		if (mapValue.get(strKey) != null) {
			JpDetailBean.getUnitDetail(Simplex.getUnit(strTarget)).set(strTargetKey, mapValue.get(strKey));
		}
	}
}
