/*
 * Static shortcut that shows a notice through a new MyTools for the given context.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;

public class MessageBox {

	public static void aviso(Context context, String texto) {
		new MyTools(context).aviso(texto);
	}
}
