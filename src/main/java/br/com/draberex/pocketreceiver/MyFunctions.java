/*
 * Static helpers. Online features are gated on a non-blank CNPJ, and the class also offers a
 * centred toast, the test-mode preference and month-based date texts in the Brazilian locale.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyFunctions {
	private static final String INFO_URL = "https://cobranca.example";

	private static boolean empresaRegistrada(String cnpj) {
		// A null, empty or spaces-only CNPJ counts as no company registered.
		return cnpj != null && !cnpj.trim().isEmpty();
	}

	/**
	 * Base URL of the online look-ups, without a trailing slash; "none" when no company is
	 * registered.
	 */
	public static String getInfoURL(String cnpj) {
		if (!empresaRegistrada(cnpj))
			return "none";
		return INFO_URL;
	}

	/**
	 * Upload and online look-up are both allowed under the same single condition, a non-blank
	 * CNPJ.
	 */
	public static boolean baixaOnline(String cnpj) {
		return empresaRegistrada(cnpj);
	}

	public static boolean consultaOnline(String cnpj) {
		return empresaRegistrada(cnpj);
	}

	public static void showCustomCenteredToast(Context context, String texto, boolean longDuration) {
		Toast toast = Toast.makeText(context, texto, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static boolean homologacaoAtiva(Context context) {
		return new MyPrefs(context).HomologacaoAtiva();
	}

	/**
	 * Current month as MM/yyyy, the form of debitos.referencia.
	 */
	public static String getCurrentReference() {
		return new SimpleDateFormat("MM/yyyy", new Locale("pt", "BR")).format(Calendar.getInstance().getTime());
	}

	public static String getPrimeiroDiaMesAtual() {
		// The digits 01 in the pattern are literal text, so the day is always printed as 01.
		return new SimpleDateFormat("yyyy-MM-01", new Locale("pt", "BR")).format(Calendar.getInstance().getTime());
	}

	public static String getPrimeiroDiaProximoMes() {
		// The day is set to 1 before a month is added, and the pattern prints a literal 01 as the
		// day. In December, this gives the first of January of the next year.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, 1);
		return new SimpleDateFormat("yyyy-MM-01", new Locale("pt", "BR")).format(cal.getTime());
	}
}
