package jp.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the chat client "taketombo" that this unit usually runs inside (a host program,
 * not rebuilt; see README). It prints the lines it is asked to post, prints what it would send to
 * other players, and runs each line of standard input as a command on the Swing event thread, as
 * another player's unit would send it.
 */
public class taketombo extends UnitBaseCtrl {

	public taketombo() {
		Thread thdInput = new Thread(new Runnable() {
			public void run() {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
					for (String strLine; (strLine = in.readLine()) != null;) {
						final String strCommand = strLine;
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								JpCommandRunning(strCommand);
							}
						});
					}
				} catch (Exception e) {
					LogPrint.setLogPrint("taketombo 入力 " + e, "E");
				}
			}
		});
		thdInput.setDaemon(true);
		thdInput.start();
	}

	/**
	 * println posts a line under SendName, notice posts a notice; other keys are held.
	 */
	public void setString(String strKey, String strValue) {
		String strName = getUnitDetail().getString("SendName");
		if ("println".equals(strKey)) {
			System.out.println(strName + ": " + strValue);
		} else if ("notice".equals(strKey)) {
			System.out.println("NOTICE " + strName + ": " + strValue);
		} else {
			getUnitDetail().setString(strKey, strValue);
		}
	}

	/**
	 * What goes to other players (sendAll.…, sendUnit.nick.…): no other player is here, so the line
	 * is printed.
	 */
	public void send(String strLine) {
		System.out.println("send " + strLine);
	}
}
