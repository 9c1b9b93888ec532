package jp.common;

/**
 * Stand-in for the outside framework's unit base class (the framework can't be had; see README).
 * A unit overrides doAction and UnitInterfaceListener; commands between units go through
 * JpCommandRunning.
 */
public class UnitBaseCtrl {

	public UnitDetailBean getUnitDetail() {
		return JpDetailBean.getUnitDetail(this);
	}

	public void doAction() {
	}

	public void UnitInterfaceListener(String strCngDataKey) {
	}

	public static Object JpCommandRunning(String strCommand) {
		return Simplex.runCommand(strCommand);
	}
}
