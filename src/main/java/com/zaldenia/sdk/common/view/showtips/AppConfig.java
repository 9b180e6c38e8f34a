/*
 * Holds a single public mutable static flag, over, initially false.
 */
package com.zaldenia.sdk.common.view.showtips;

public class AppConfig {
	public static boolean over = false;
}
