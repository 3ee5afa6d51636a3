package br.com.draberex.pocketreceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date-time text of the app is "yyyy-MM-dd HH:mm:ss.SSS". Text that carries its own offset (the
 * bank's ISO form, "T" and "Z" or "-03:00") is first brought to the device's zone.
 */
public class DateTimeUtils {
	private static final String FORMATO = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final Locale LOCALE_BR = new Locale("pt", "BR");
	/**
	 * Accepts a date and HH:mm joined by a space or T, optional seconds, an optional fraction
	 * after '.' or ',', and an optional Z, ±HH, ±HHMM or ±HH:MM offset.
	 */
	private static final Pattern DATAHORA = Pattern.compile(
			"(\\d{4}-\\d{2}-\\d{2})[ T](\\d{2}:\\d{2})(?::(\\d{2}))?(?:[.,](\\d+))?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

	/**
	 * SimpleDateFormat is not thread-safe, so every call builds its own instance.
	 */
	private static SimpleDateFormat formato(String padrao, TimeZone fuso) {
		SimpleDateFormat f = new SimpleDateFormat(padrao, LOCALE_BR);
		f.setTimeZone(fuso);
		return f;
	}

	/**
	 * Converts date-time text to a Date; text without its own offset is read in the given zone.
	 * Null when the text is not a date-time.
	 */
	private static Date ler(String texto, TimeZone fuso) {
		if (texto == null)
			return null;
		Matcher m = DATAHORA.matcher(texto.trim());
		if (!m.matches())
			return null;
		String seg = (m.group(3) == null) ? "00" : m.group(3);
		// The fraction is padded and cut to three digits, so ".5" gives 500 ms and ".123456" gives
		// 123 ms. Digits past milliseconds are dropped, not rounded.
		String mili = (m.group(4) == null) ? "000" : (m.group(4) + "00").substring(0, 3);
		if (m.group(5) != null)
			fuso = TimeZone.getTimeZone(m.group(5).equals("Z") ? "UTC" : "GMT" + m.group(5));
		try {
			return formato(FORMATO, fuso).parse(m.group(1) + " " + m.group(2) + ":" + seg + "." + mili);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The text in the canonical form, in the device's zone; null when it is not a date-time.
	 */
	private static String local(String texto) {
		Date d = ler(texto, TimeZone.getDefault());
		if (d == null)
			return null;
		return formato(FORMATO, TimeZone.getDefault()).format(d);
	}

	private static String converter(String texto, TimeZone origem, TimeZone destino) {
		Date d = ler(texto, origem);
		if (d == null)
			return null;
		return formato(FORMATO, destino).format(d);
	}

	public static String obterDataHoraAtual() {
		return formato(FORMATO, TimeZone.getDefault()).format(new Date());
	}

	public static long obterAnoAtual() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * True when a is later than b; false when either cannot be read.
	 */
	public static boolean isPrimeiraMaiorQueSegunda(String a, String b) {
		Date da = ler(a, TimeZone.getDefault());
		Date db = ler(b, TimeZone.getDefault());
		// An unreadable value on either side gives false, the same answer as "not later".
		if (da == null || db == null)
			return false;
		return da.after(db);
	}

	/**
	 * yyyy-MM-dd of the date-time; "" when it cannot be read.
	 */
	public static String obterData(String dataHora) {
		String s = local(dataHora);
		// The substrings rely on the canonical form: characters 0-10 are yyyy-MM-dd and 11-16 are
		// HH:mm.
		return (s == null) ? "" : s.substring(0, 10);
	}

	/**
	 * HH:mm of the date-time; "" when it cannot be read.
	 */
	public static String obterHM(String dataHora) {
		String s = local(dataHora);
		return (s == null) ? "" : s.substring(11, 16);
	}

	/**
	 * dd/MM/yyyy HH:mm:ss; the text itself when it cannot be read.
	 */
	public static String formatarDataHora(String dataHora) {
		String s = formatarDH(dataHora);
		return (s == null) ? dataHora : s;
	}

	/**
	 * dd/MM/yyyy HH:mm:ss; null when it cannot be read.
	 */
	public static String formatarDH(String dataHora) {
		Date d = ler(dataHora, TimeZone.getDefault());
		if (d == null)
			return null;
		return formato("dd/MM/yyyy HH:mm:ss", TimeZone.getDefault()).format(d);
	}

	/**
	 * yyyy-MM-dd to dd/MM/yyyy; null when it cannot be read.
	 */
	public static String formatarData(String data) {
		// Only the leading yyyy-MM-dd shape is checked. Anything after it is ignored, and the
		// numbers are not checked as a calendar date.
		if (data == null || !data.trim().matches("\\d{4}-\\d{2}-\\d{2}.*"))
			return null;
		String s = data.trim();
		return s.substring(8, 10) + "/" + s.substring(5, 7) + "/" + s.substring(0, 4);
	}

	/**
	 * Brasília time to Cuiabá time, in the canonical form; the text itself when it cannot be read.
	 */
	public static String convertBrasiliaToCuiaba(String dataHora) {
		// Text without an offset is read as São Paulo time. Text with its own offset is read in
		// that offset, then written in Cuiabá time.
		String s = converter(dataHora, TimeZone.getTimeZone("America/Sao_Paulo"),
				TimeZone.getTimeZone("America/Cuiaba"));
		return (s == null) ? dataHora : s;
	}

	/**
	 * Brasília time to the device's time, in the canonical form; null when it cannot be read.
	 */
	public static String convertBrasiliaToLocal(String dataHora) {
		return converter(dataHora, TimeZone.getTimeZone("America/Sao_Paulo"), TimeZone.getDefault());
	}
}
