/*
 * Entry point that hands a new boot instance and the arguments to the inherited two-argument main.
 */
package jp.dralefen.masterscreen;

import jp.common.Simplex;

public class boot extends Simplex {

	public static void main(String[] args) {
		boot util = new boot();
		main(util, args);
	}
}
