package jp.common;

import java.util.IdentityHashMap;

/**
 * Stand-in for the outside framework's bean registry (see README): one UnitDetailBean for each
 * unit object, made on first use.
 */
public class JpDetailBean {

	private static IdentityHashMap<Object, UnitDetailBean> mapBean = new IdentityHashMap<Object, UnitDetailBean>();

	public static synchronized UnitDetailBean getUnitDetail(Object unit) {
		UnitDetailBean udb = mapBean.get(unit);
		if (udb == null) {
			udb = new UnitDetailBean(unit);
			mapBean.put(unit, udb);
		}
		return udb;
	}

	/**
	 * The path of the local unit: the booted unit, or the system property jp.localunit.
	 */
	public static String getlocalunit() {
		return Simplex.strLocalUnit;
	}
}
