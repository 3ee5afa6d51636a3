/*
 * Static shortcut that returns the isOnline answer of a new MyTools.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;

public class MyNetworkUtils {

	public static boolean isInternetAvailable(Context context) {
		return new MyTools(context).isOnline();
	}
}
