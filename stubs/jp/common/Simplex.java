package jp.common;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the outside framework that boots a unit and runs the "jp." commands between units
 * (the framework can't be had; see README). It holds the units by path, runs a command by
 * reflection, and serves the built-in commands of jp.common and jp.common.navigate.
 */
public class Simplex extends UnitBaseCtrl {

	static HashMap<String, Object> mapUnit = new HashMap<String, Object>();
	static String strLocalUnit;

	/**
	 * Makes the unit named after the boot class's package (a.b.name makes a.b.name.name at path
	 * name), registers it beside the chat stand-in and runs its doAction.
	 */
	public static void main(Simplex util, String[] args) {
		String strPackage = util.getClass().getPackage().getName();
		String strPath = strPackage.substring(strPackage.lastIndexOf('.') + 1);
		strLocalUnit = System.getProperty("jp.localunit", strPath);
		mapUnit.put("rootunit", util);
		mapUnit.put("common", util);
		mapUnit.put("common.navigate", util);
		setUnit("taketombo", new taketombo());
		try {
			final UnitBaseCtrl unit = (UnitBaseCtrl) Class.forName(strPackage + "." + strPath)
					.getDeclaredConstructor().newInstance();
			setUnit(strPath, unit);
			unit.getUnitDetail().set("boot.args", args);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					unit.doAction();
				}
			});
		} catch (Exception e) {
			LogPrint.setLogPrint("起動失敗 " + e, "E");
		}
	}

	static void setUnit(String strPath, Object unit) {
		mapUnit.put(strPath, unit);
		JpDetailBean.getUnitDetail(unit).setString("MyJpPath", strPath);
	}

	/**
	 * The unit at a path, with or without "jp."; localunit stands for the local unit.
	 */
	static Object getUnit(String strPath) {
		return mapUnit.get(getPath(strPath));
	}

	static String getPath(String strPath) {
		strPath = strPath.trim();
		if (strPath.startsWith("jp.")) {
			strPath = strPath.substring(3);
		}
		if (strPath.equals("localunit") || strPath.startsWith("localunit.")) {
			strPath = strLocalUnit + strPath.substring(9);
		}
		return strPath;
	}

	/**
	 * Runs "jp.path.method(args);" or "jp.path;" (the unit's doAction). A method the unit lacks
	 * goes to its bean; a path below a unit (jp.taketombo.sendAll.…) goes to that unit's send. A
	 * failure is logged and gives null.
	 */
	static Object runCommand(String strCommand) {
		try {
			String strLine = strCommand.trim();
			int intOpen = strLine.indexOf('(');
			if (intOpen < 0) {
				((UnitBaseCtrl) getUnit(strLine.substring(0, strLine.lastIndexOf(';')))).doAction();
				return null;
			}
			String strTarget = getPath(strLine.substring(0, intOpen));
			String strUnit = strTarget.substring(0, strTarget.lastIndexOf('.'));
			while (!mapUnit.containsKey(strUnit) && strUnit.indexOf('.') > 0) {
				strUnit = strUnit.substring(0, strUnit.lastIndexOf('.'));
			}
			Object unit = mapUnit.get(strUnit);
			if (unit == null) {
				throw new IllegalArgumentException("ユニットがありません");
			}
			if (strTarget.lastIndexOf('.') > strUnit.length()) {
				Object[] rest = { strTarget.substring(strUnit.length() + 1) + strLine.substring(intOpen) };
				return invoke(unit, "send", rest);
			}
			Object[] args = getArgs(strLine.substring(intOpen + 1, strLine.lastIndexOf(')')));
			return invoke(unit, strTarget.substring(strUnit.length() + 1), args);
		} catch (InvocationTargetException e) {
			LogPrint.setLogPrint(strCommand + " " + e.getCause(), "E");
			e.getCause().printStackTrace();
		} catch (Exception e) {
			LogPrint.setLogPrint(strCommand + " " + e, "E");
		}
		return null;
	}

	static Object invoke(Object unit, String strMethod, Object[] args) throws Exception {
		for (Object target : new Object[] { unit, JpDetailBean.getUnitDetail(unit) }) {
			for (Method method : target.getClass().getMethods()) {
				if (method.getName().equals(strMethod) && isCallable(method.getParameterTypes(), args)) {
					return method.invoke(target, args);
				}
			}
		}
		throw new NoSuchMethodException(strMethod);
	}

	static boolean isCallable(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < args.length; i++) {
			Class<?> type = MethodType.methodType(types[i]).wrap().returnType();
			if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Arguments: 'text', true, false, whole numbers and (type)jp.path::key, the value held under
	 * key in that unit's bean. Commas inside quotes belong to the text; a quote in the text is
	 * written twice.
	 */
	static Object[] getArgs(String strArgs) {
		ArrayList<Object> lstArg = new ArrayList<Object>();
		StringBuilder sb = new StringBuilder();
		boolean blnQuote = false;
		for (char c : (strArgs + ",").toCharArray()) {
			if (c == '\'') {
				blnQuote = !blnQuote;
			}
			if (c != ',' || blnQuote) {
				sb.append(c);
				continue;
			}
			String strArg = sb.toString().trim();
			sb.setLength(0);
			if (strArg.startsWith("'")) {
				lstArg.add(strArg.substring(1, strArg.length() - 1).replace("''", "'"));
			} else if (strArg.equals("true") || strArg.equals("false")) {
				lstArg.add(Boolean.valueOf(strArg));
			} else if (strArg.startsWith("(")) {
				String[] ref = strArg.substring(strArg.indexOf(')') + 1).split("::");
				lstArg.add(JpDetailBean.getUnitDetail(getUnit(ref[0])).get(ref[1]));
			} else if (strArg.length() > 0) {
				lstArg.add(Integer.valueOf(strArg));
			}
		}
		return lstArg.toArray();
	}

	// *****************************
	// jp.common
	// *****************************
	public void setSubUnit(String strParent, String strName, String strHolder, String strKey) {
		Object unit = JpDetailBean.getUnitDetail(getUnit(strHolder)).get(strKey);
		setUnit(getPath(strParent) + "." + strName, unit);
		JpDetailBean.getUnitDetail(unit).setString("ParentJpPath", getPath(strParent));
	}

	public void viewVersion(String strUnit) {
		UnitDetailBean udb = JpDetailBean.getUnitDetail(getUnit(strUnit));
		JOptionPane.showMessageDialog(null, udb.getString("UnitName") + "  version " + udb.getString("version")
				+ "\n" + udb.getString("creator") + "  " + udb.getString("since"), "バージョン",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * SystemExit ends the program; other keys are held in the root unit's bean.
	 */
	public void setString(String strKey, String strValue) {
		if ("SystemExit".equals(strKey)) {
			LogPrint.setLogPrint(strValue + " 終了", "I");
			System.exit(0);
		}
		getUnitDetail().setString(strKey, strValue);
	}

	/**
	 * jp.common.navigate: shows the message with its level, E, W or I.
	 */
	public void setMassage(String strMessage, String strLevel) {
		LogPrint.setLogPrint(strMessage, strLevel);
		// "EIW" puts E, I and W at the indexes of ERROR, INFORMATION and WARNING_MESSAGE.
		JOptionPane.showMessageDialog(null, strMessage, strLevel, "EIW".indexOf(strLevel));
	}
}
