/*
 * Bundles Android helpers around one Context: reading app, device and Wi-Fi details, formatting
 * dates and money for Brazilian display or for SQL, checking connectivity and Bluetooth, showing
 * toasts and dialogs, filtering typed text, and zipping or unzipping files. Most methods are
 * independent and look up a system service on each call. The shared state is the context, a
 * main-looper Handler that toast and longtoast post to, and the wifiTurnOff flag. That flag links
 * wifiTurnOn, wifiTurnOff and wifiTurnOffNeeded, so a caller can switch Wi-Fi back off only when
 * this object switched it on. chkDataAparelhoOK reads from Main.reposit_cob and MyStringUtils, and
 * getMyDeviceInfo reads identification preferences to build a pipe-separated record.
 */
package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MyTools {
	private static final String TAG = "MyTools";
	/**
	 * Set to true only when wifiTurnOn actually enables Wi-Fi, and reset by wifiTurnOff when it
	 * disables it. wifiTurnOffNeeded reports it, so the caller can undo only what this instance
	 * changed.
	 */
	private boolean wifiTurnOff = false;
	private final Context context;
	/**
	 * Bound to the main looper so that toast and longtoast can be called from background threads;
	 * the Toast is always created on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Chunk size shared by readBytes and by zip, for both its read buffer and its
	 * BufferedInputStream.
	 */
	private static final int BUFFER_SIZE = 1024;
	/**
	 * Characters that chkTexto compares against; they are kept as named constants next to the
	 * numeric codes used there.
	 */
	private static final char backSlash = 92;
	private static final char singleQuote = 39;

	public MyTools(Context context) {
		this.context = context;
	}
	
	/**
	 * Reads versionName from this app's own PackageInfo. If the package lookup fails, the error is
	 * logged and the text "indeterminada" is returned instead of null.
	 */
	public String getAppVersionName() {
		String ret;
		try {
			PackageInfo packageInfos = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ret = packageInfos.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG,"falha ao obter versão do App: "+e.getMessage());
			ret = "indeterminada";
		}
		return ret;
	}
	
	public void sendMessageToWhatsAppContact(String numeroTelefone, String mensagem) {
		// Remove caracteres indesejados do número
		String telefone = numeroTelefone.replaceAll("[^\\d]", "");

		// Monta a URL
		try {
			// The number is already reduced to digits, so "+55 (11) 9999-0000" becomes
			// "551199990000". The message is URL-encoded as UTF-8, so spaces become "+" and
			// accents become %XX escapes. A null number throws before the try is reached.
			String url = "https://wa.me/" + telefone + "?text=" + URLEncoder.encode(mensagem, "UTF-8");

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		}catch (Exception e){
			// Any failure, such as no app able to handle the ACTION_VIEW intent, is reported as a
			// long toast and not rethrown.
			longtoast("Erro ao abrir o WhatsApp!");
		}
	}
	
	/**
	 * Same lookup as getAppVersionName, but it returns the integer versionCode, or 0 when the
	 * package cannot be found.
	 */
	public int getAppVersionCode() {
		int ret;
		try {
			PackageInfo packageInfos;
			packageInfos = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ret = packageInfos.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * The versions are compared part by part, each "."-separated part reduced to its digits; a
	 * missing part counts as 0. For example "1.10" is newer than "1.9" and older than "2.0". A
	 * part with no digits makes parseInt throw NumberFormatException.
	 */
	public int compareVersion(String verOrig, String verDest) {
		String[] po = verOrig.split("\\.");
		String[] pd = verDest.split("\\.");
		// Runs over the longer list and returns at the first differing part. For "2.0.9" against
		// "2.1", the second part gives 0 < 1, so the result is -1 without looking at the third
		// part.
		for (int i = 0; i < Math.max(po.length, pd.length); i++) {
			long o = i < po.length ? Integer.parseInt(onlyDigits(po[i])) : 0;
			long d = i < pd.length ? Integer.parseInt(onlyDigits(pd[i])) : 0;
			if (o>d) {
				return 1;
			}else if (o<d) {
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * Returns the fixed text "indefinido" without querying the device.
	 */
	public String getDeviceIMEI() {
		String ret;
			ret = "indefinido";
		return ret;
	}

	/**
	 * Any exception from the Wi-Fi service is logged and swallowed. Both that case and a null MAC
	 * end up as "unknow".
	 */
	public String getMACAddress() {
		String macAddress = null;
		try {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = manager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();	
		} catch (Exception e) {
			Log.e(TAG,"falha ao tentar obter MAC Address getMACAddress(): "+e.getMessage());			
		}
		if (macAddress==null) {
			macAddress = "unknow";
		}
		
		return macAddress;
	}

	/**
	 * WifiInfo stores the IPv4 address with the first octet in the lowest byte, so each octet is
	 * taken by shifting and masking with 0xff. Unlike getMACAddress, this has no try/catch around
	 * the service lookup.
	 */
	public String getWiFiIPAddr() {
		int ipAddress;
	    WifiManager manager;
	    WifiInfo wifiInfo;
	    manager =(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    wifiInfo = manager.getConnectionInfo();
	    ipAddress = wifiInfo.getIpAddress();
        String ipString = String.format(new Locale("pt", "BR"),
                "%d.%d.%d.%d",
                (ipAddress & 0xff),
                (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff),
                (ipAddress >> 24 & 0xff));
        return ipString;
	}

	/**
	 * Uses the same byte order as getWiFiIPAddr but keeps only the lowest three bytes. For
	 * 0x0101A8C0 it returns "192.168.1", with no trailing dot.
	 */
	public String getWiFiNetwork() {
		int ipAddress;
		WifiManager manager;
		WifiInfo wifiInfo;
		manager =(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = manager.getConnectionInfo();
		ipAddress = wifiInfo.getIpAddress();
		String ipString = String.format(new Locale("pt", "BR"),
				"%d.%d.%d",
				(ipAddress & 0xff),
				(ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff));
		return ipString;
	}

	/**
	 * Returns the SSID exactly as WifiInfo gives it; any surrounding quotes are not removed here.
	 */
	public String getWiFiSSID() {
		String ssid;
		WifiManager manager;
		WifiInfo wifiInfo;
		manager =(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = manager.getConnectionInfo();
		ssid = wifiInfo.getSSID();
		return ssid;
	}


	 /** Returns the consumer friendly device name */
	 public String getDeviceName() {
		try {			
		   String manufacturer = Build.MANUFACTURER;
		   String model = Build.MODEL;
		   // The manufacturer is added only when the model does not already start with it. For
		   // example, manufacturer "samsung" with model "SM-A105" gives "Samsung SM-A105". The
		   // startsWith check is case-sensitive.
		   if (model.startsWith(manufacturer)) {
		      return capitalize(model);
		   } else {
		      return capitalize(manufacturer) + " " + model;
		   }
		} catch (Exception e) {
			Log.e(TAG,"falha ao obter getDeviceName(): "+e.getMessage());						
		}
		return "unknow";
	}

	/**
	 * Uses the deprecated Display.getWidth and getHeight, which report the size available to the
	 * app. If anything throws, both stay 0.
	 */
	public String getDeviceResolution() {
	   String displayResolution = "";
	   int displayWidth = 0;
	   int displayHeight = 0;      
	      try {
	      WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);                                                                                      
	        @SuppressWarnings("deprecation")
			Display dis = systemService.getDefaultDisplay();                
	        displayWidth = dis.getWidth();
	        displayHeight = dis.getHeight();
	      } catch (Exception e) {
	    	  Log.e(TAG,"falha ao obter resolucao do dispositivo: "+e.getMessage());
	      }	    
	      // Height comes first. A portrait phone gives something like "1920x1080", and the failure
	      // path gives "0x0".
	      displayResolution = String.valueOf(displayHeight) + "x" + String.valueOf(displayWidth) ; 
	      return displayResolution;
	}

	/**
	 * Combines the API level and the release string, for example "Android SDK: 30 (11)". It falls
	 * back to "unknow" only if building the string throws.
	 */
	public String getAndroidVersion() {		
		try {
			String release = Build.VERSION.RELEASE;
			return "Android SDK: " + Build.VERSION.SDK_INT + " (" + release+")";
		} catch (Exception e) {
			Log.e(TAG,"falha ao obter getAndroidVersion(): "+e.getMessage());
		}
		
		return "unknow";
	}

    /**
     * Mode 0 is Context.MODE_PRIVATE. desired is returned when the key is absent from that
     * preferences file.
     */
    public String getMyPrefs(String preferences, String field, String desired) {
		SharedPreferences settings;
		settings = context.getSharedPreferences(preferences,0);
		return settings.getString(field, desired);
	}

	/**
	 * A new SimpleDateFormat is built on every call, so callers never share an instance;
	 * SimpleDateFormat is not thread-safe. The result looks like "07/03/2024".
	 */
	public String getCurrentDate() {
		SimpleDateFormat df;
		String dataCorrente;
		Date date;
	    Locale locale;
	    locale = new Locale("pt", "BR");
		df = new SimpleDateFormat("dd/MM/yyyy", locale );
		date = new Date(System.currentTimeMillis());
		dataCorrente = df.format(date);
        return dataCorrente;	
	}

	/**
	 * Same as getCurrentDate with 24-hour time appended, for example "07/03/2024 14:05".
	 */
	public String getCurrentDateTime() {
		SimpleDateFormat df;
		String dataCorrente;
		Date date;
	    Locale locale;
	    locale = new Locale("pt", "BR");
		df = new SimpleDateFormat("dd/MM/yyyy HH:mm", locale );
		date = new Date(System.currentTimeMillis());
		dataCorrente = df.format(date);
        return dataCorrente;	
	}
	
	/**
	 * ISO-style yyyy-MM-dd, the form chkDataAparelhoOK passes to difDatas next to the stored
	 * remessa date.
	 */
	public String getCurrentSQLDate() {
		SimpleDateFormat df;
		String dataCorrente;
		Date date;
	    Locale locale;
	    locale = Locale.CANADA_FRENCH;
		df = new SimpleDateFormat("yyyy-MM-dd", locale );
		date = new Date(System.currentTimeMillis());
		dataCorrente = df.format(date);
        return dataCorrente;	
	}

    /**
     * Day of the month, from 1 to 31, in the default time zone.
     */
    public int getCurrentDay() {
    	int dia;
    	Calendar calendario = Calendar.getInstance();    		    							
		dia = calendario.get(Calendar.DATE);
		return dia;
    }

    public int getCurrentMonth() {
    	int mes;
    	Calendar calendario = Calendar.getInstance();    		    							
		// Calendar.MONTH counts from 0 for January, so 1 is added to give 1 to 12.
		mes = calendario.get(Calendar.MONTH)+1;
		return mes;
    }

    public int getCurrentYear() {
    	int ano;
    	Calendar calendario = Calendar.getInstance();
		ano = calendario.get(Calendar.YEAR);
		return ano;
    }

	public String getCurrentTime() {
		SimpleDateFormat df;
		String dataCorrente;
		Date date;
		Locale locale;
		locale = new Locale("pt", "BR");
		df = new SimpleDateFormat("HH:mm", locale );
		date = new Date(System.currentTimeMillis());
		dataCorrente = df.format(date);
		return dataCorrente;
	}

    /**
     * Each of these getters returns a fresh formatter, so a caller may change or use it on its own
     * thread without affecting others.
     */
    public SimpleDateFormat getTimeFormat(){    	
		Locale locale;
		locale = new Locale("pt", "BR");
		return new SimpleDateFormat("HH:mm", locale);
    }

    public SimpleDateFormat getDateFormat(){    	
		Locale locale;
		locale = new Locale("pt", "BR");
		return new SimpleDateFormat("dd/MM/yyyy", locale);
    }

    public SimpleDateFormat getSQLDateFormat(){    	
		Locale locale;
		locale = Locale.CANADA_FRENCH;
		return new SimpleDateFormat("yyyy-MM-dd", locale);
    }

    
    
    /**
     * @return True se a data do aparelho for igual ou maior (mais atual) 
     * que a data de remessa, 
     * False se a data do aparelho for menor (ant) que a data de remessa.
     */
    public boolean chkDataAparelhoOK() {
    	String dataRemessa;
    	long dias;
    	String dataAparelho;
    	boolean ok;
    	
    	// Needs Main.reposit_cob to be ready and to hold a collector with id 1. The stored date is
    	// converted by strDateToSQLDate so that both arguments to difDatas have the same shape as
    	// getCurrentSQLDate's output.
    	dataRemessa = Main.reposit_cob.buscarCobrador(1L).dataremessa;
    	dataRemessa = MyStringUtils.strDateToSQLDate(dataRemessa);
    	dataAparelho = getCurrentSQLDate();
    	dias = Main.reposit_cob.difDatas(dataRemessa, dataAparelho);
    	if (dias >= 0) {
    		ok = true;
    	}else {
    		ok = false;
    	}
    	return ok;
    }
    
    /**
     * Currency format with exactly two decimals. For example 1234.5 gives "R$ 1.234,50"; the exact
     * space after the symbol depends on the platform locale data.
     */
    public String formatValue(double valor) {
    	String strValor;
    	NumberFormat nf;
	    Locale locale;
	    locale = new Locale("pt", "BR");
		nf = NumberFormat.getCurrencyInstance(locale);
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
        strValor = nf.format(valor);
    	return strValor;
    }
    
    public String formatSQLNumber(double valor) {
    	String strValor;
    	NumberFormat nf;
	    Locale locale;
	    locale = Locale.US;
		nf = NumberFormat.getNumberInstance(locale);
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
        strValor = nf.format(valor);
        // The US format groups thousands with commas, so 1234.5 first becomes "1,234.50".
        // onlyDigitsAndDot then removes the comma, giving "1234.50". Only values of 1000 or more
        // go through this filter.
        if (valor>=1000) {
        	strValor = onlyDigitsAndDot(strValor);
        }
    	return strValor;
    }
    
    /**
     * True only for read-write media. sdcardAvailable also accepts the read-only state.
     */
    public boolean sdcardWriteable() {
    	boolean ret = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    	return ret;
    }

    public boolean sdcardReadOnly() {
    	boolean ret = Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    	return ret;
    }

    /**
     * Mounted, or mounted read-only, counts as available. Every other storage state returns false.
     */
    public boolean sdcardAvailable() {
        boolean ret;
    	String state = Environment.getExternalStorageState();        
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            ret = true;
        }else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            ret = true;
        }else {
            ret = false;
        }
        return ret;
    }
 
    /**
     * Builds eleven fields, each followed by "|". Text fields are hex-encoded by
     * convertStringToHex, while height and width are plain decimal. A missing value leaves an
     * empty field, so the field count and positions never change.
     */
    public String getMyDeviceInfo() {
		StringBuilder buf;
		PackageInfo packageInfos;
		int altura;
		int largura;
		DisplayMetrics metrics;
		String valor;

		buf = new StringBuilder();
		metrics = new DisplayMetrics();
		final SharedPreferences settings;
		settings = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), Context.MODE_PRIVATE);
		String empresaCnpj = settings.getString(context.getString(R.string.PREF_EMPRESACNPJ), "");
		String cobCodigo = settings.getString(context.getString(R.string.PREF_COBCODIGO), "");
		String cobFilial = settings.getString(context.getString(R.string.PREF_COBFILIAL), "");

		// The value appended here is the Settings.Secure.ANDROID_ID constant itself, hex-encoded.
		// No ContentResolver lookup is made.
		valor = Settings.Secure.ANDROID_ID;
		buf.append(convertStringToHex(valor)).append("|");
		valor = null;
		try {
			packageInfos = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			valor = packageInfos.versionName;
			if (valor!=null) {
				buf.append(convertStringToHex(valor)).append("|");
			}else {
				buf.append("|");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG,"falha ao obter versão do App para registrar no pocketr.rkf");
			buf.append("|");
		}
		buf.append(convertStringToHex(empresaCnpj)).append("|");
		buf.append(convertStringToHex(cobCodigo)).append("|");
		buf.append(convertStringToHex(cobFilial)).append("|");
		buf.append(convertStringToHex(Build.MANUFACTURER)).append("|");
		buf.append(convertStringToHex(Build.DEVICE)).append("|");
		buf.append(convertStringToHex(Build.VERSION.RELEASE)).append("|");
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();		
		display.getMetrics(metrics);
		altura = metrics.heightPixels;
		largura = metrics.widthPixels;
		// Pixel height and width come from DisplayMetrics, written in decimal and not hex-encoded,
		// in the same height-then-width order as getDeviceResolution.
		buf.append(altura).append("|");
		buf.append(largura).append("|");
		
		
		valor = settings.getString(context.getString(R.string. PREF_INSTALLEDIN), "");		
		// An empty or missing install preference yields an empty last field, not an empty hex
		// string; both results are just "|".
		if (valor.length()==0) {
			buf.append("|");
		}else{			
			buf.append(convertStringToHex(valor)).append("|");
		}
		return buf.toString();
	}
 
	/**
	 * Presence is judged only by whether getPackageInfo throws NameNotFoundException.
	 * GET_ACTIVITIES asks for more data than the check needs.
	 */
	public boolean isPackageInstalled(String packagename) {
		PackageManager pm = context.getPackageManager();
	    try {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	
	/**
	 * A null default adapter means the device has no Bluetooth hardware.
	 */
	public boolean hasBluetooth() {
		BluetoothAdapter mBluetoothAdapter;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    if (mBluetoothAdapter == null) {
	    	return false;
	    }else {
	    	return true;
	    }
	}
	
	/**
	 * False both when there is no adapter and when the adapter is present but switched off; only
	 * the first case is logged.
	 */
	public boolean isBluetoothOn() {
		boolean ret = false; 
		BluetoothAdapter mBluetoothAdapter;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    if (mBluetoothAdapter == null) {
	        // Dispositivo não suporta bluetooth
	    	Log.d(TAG,"Dispositivo não suporta bluetooth");
	    }else {	    
		    if (mBluetoothAdapter.isEnabled()) {
		    	ret = true;
		    }else {
		    	ret = false;
		    }		    
	    }
	    return ret; 
	}
	
	/**
	 * Scans every network and counts only the CONNECTED state. A network that is still connecting
	 * does not count, unlike in isOnline.
	 */
	public boolean isNetworkAvailable() {
	   boolean ret = false;
	   
	   ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	   if (connManager == null) return ret;
	   
	   NetworkInfo[] netInfo = connManager.getAllNetworkInfo();
	   if (netInfo != null)    { 
	   for (int i = 0; i < netInfo.length; i++)
	     if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
	         ret = true;
	         break;
	     }
	   }
	  return ret;
	}
	
	/**
	 * Looks only at the active network and accepts connecting as well as connected. It has no null
	 * check on the service, unlike isNetworkAvailable.
	 */
	public boolean isOnline() {
        boolean ret = false;
        ConnectivityManager connec;
        connec =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connec.getActiveNetworkInfo();        
        if ((info != null) && info.isConnectedOrConnecting()) {
            ret = true;            
        }
        return ret;        
    }

	/**
	 * True only when the active network is Wi-Fi. With no active network, isWiFi and isMobile both
	 * return false.
	 */
	public boolean isWiFi() {
        boolean ret = false;
        ConnectivityManager connec;
        connec =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connec.getActiveNetworkInfo();
        if ((info != null) && (info.getType()==ConnectivityManager.TYPE_WIFI)) {
            ret = true;            
        }        
        return ret;
	}

	/**
	 * True only when the active network type is TYPE_MOBILE.
	 */
	public boolean isMobile() {
        boolean ret = false;
        ConnectivityManager connec;
        connec =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connec.getActiveNetworkInfo();        
        if ((info != null) && (info.getType()==ConnectivityManager.TYPE_MOBILE)) {
            ret = true;            
        }        
        return ret;			
	}

	  /** Returns true if Airplane Mode is ON. */
	   public boolean isAirplaneModeOn(Context context) {
	      // Uses the Context passed as the argument, not the field. Any exception leaves the
	      // default false, and a missing setting also reads as 0, which means off.
	      boolean mode = false;
	      try {
	         mode = Settings.System.getInt(context.getContentResolver(),
	               Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	      } catch (Exception e) {
	      }
	      return mode;
	   }

	/**
	 * Asks WifiManager directly. This does not depend on the wifiTurnOff flag.
	 */
	public boolean isWifiEnabled() {
		WifiManager wfimgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wfimgr.isWifiEnabled();
	}

	/**
	 * Does nothing when Wi-Fi is already on, so the flag stays false and a later wifiTurnOffNeeded
	 * will not ask to undo a state the user chose.
	 */
	public void wifiTurnOn(boolean mostraMens) {
		WifiManager wfimgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		if (wfimgr.isWifiEnabled()) {
			
		}else {
			if (mostraMens) {
				this.longtoast("Ligando Wi-Fi...\n"
						+"Aguarde alguns segundos até aparecer o ícone na área de notificações e tente novamente.");
			}
			// Enabling is asynchronous, so the network may not be usable yet when this returns;
			// the optional message asks the user to wait and try again.
			wfimgr.setWifiEnabled(true);
			this.wifiTurnOff = true;			
		}
	}

	/**
	 * Only switches off a radio that is on, and clears the flag so wifiTurnOffNeeded returns false
	 * afterwards.
	 */
	public void wifiTurnOff(boolean mostraMens) {
		WifiManager wfimgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		if (wfimgr.isWifiEnabled()) {
			if (mostraMens) {
				this.toast("Desligando Wi-Fi...");
			}
			wfimgr.setWifiEnabled(false);
			this.wifiTurnOff = false;
		}
	}

	/**
	 * True between a wifiTurnOn that actually enabled the radio and the next wifiTurnOff that
	 * disables it.
	 */
	public boolean wifiTurnOffNeeded() {
		return this.wifiTurnOff;
	}


	/**
	 * The OK listener does nothing, and pressing the button just closes the dialog. Unlike toast,
	 * this does not post to the main looper, so it must be called on the UI thread with a context
	 * that can show dialogs.
	 */
	public void aviso(String texto) {
    	AlertDialog dialogoSimples = new AlertDialog.Builder(context).create();
    	dialogoSimples.setTitle("Aviso");
    	dialogoSimples.setMessage(texto);
    	dialogoSimples.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
               new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id) {        	
      }
    });
    	dialogoSimples.show();
    }

	/**
	 * Same as aviso, with the title "Erro".
	 */
	public void msgerro(String texto) {
    	AlertDialog dialogoSimples = new AlertDialog.Builder(context).create();
    	dialogoSimples.setTitle("Erro");
    	dialogoSimples.setMessage(texto);
    	dialogoSimples.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
               new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int id) {        	
      }
    });
    	dialogoSimples.show();
    }

	/**
	 * Posting through mHandler makes this usable from worker threads. The toast appears after the
	 * current main-thread work finishes, not at once.
	 */
	public void toast(final String texto) {
		mHandler.post(new Runnable() {
			 
	        @Override
	        public void run() {
	            Toast.makeText(context, texto, Toast.LENGTH_SHORT).show();
	        }
	    });
		}


	/**
	 * Sets the text as plain-text primary clip with a fixed label, then confirms with a long
	 * toast.
	 */
	public void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Texto copiado", text);
		clipboard.setPrimaryClip(clip);
		longtoast("Texto copiado para a área de transferência!");
	}


	/**
	 * Same as toast but with LENGTH_LONG; this is the variant used for the Wi-Fi hint, the
	 * clipboard and WhatsApp errors.
	 */
	public void longtoast(final String texto) {
		mHandler.post(new Runnable() {
			 
	        @Override
	        public void run() {
	            Toast.makeText(context, texto, Toast.LENGTH_LONG).show();
	        }
	    });
	}

	/**
	 * Reads until read returns -1 at end of stream. The caller's stream is not closed here, only
	 * the in-memory buffer.
	 */
	private byte[] readBytes(InputStream in) throws IOException {
		  
		  // this dynamically extends to take the bytes you read
		  ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		  
		  // this is storage overwritten on each iteration with bytes
		  byte[] buffer = new byte[BUFFER_SIZE];
		  
		  try {
		  
		    // we need to know how may bytes were read to write them to the bytteBuffer
		    int len = 0;
		    while ((len = in.read(buffer)) > 0) {
		      byteBuffer.write(buffer, 0, len);
		    }
		    
		  } finally {
		    // we clean up the stream
		    byteBuffer.close();
		  }
		  
		  // and then we can return your byte array.
		  return byteBuffer.toByteArray();
		}
		
	  /**
	   * Decodes with the platform default charset, which on Android is UTF-8.
	   */
	  private String readString(InputStream in) throws IOException {
		  byte[] bytes = readBytes(in);
		  return new String(bytes);
		}
	  
    /**
     * Each char becomes its hex code with no padding or separator, so "A1" gives "4131". Chars
     * below 0x10 give one digit and chars above 0xff give three or four, so only text whose chars
     * all give two digits can be decoded by convertHexToString.
     */
    public String convertStringToHex(String str) {    	
      char[] chars = str.toCharArray();
      StringBuffer hex = new StringBuffer();
      for(int i = 0; i < chars.length; i++){
        hex.append(Integer.toHexString((int)chars[i]));
      }
      return hex.toString();
    }

    public String convertHexToString(String hex){		  
	  StringBuilder sb = new StringBuilder();
	  StringBuilder temp = new StringBuilder();
	  // Takes the input two digits at a time. An odd trailing digit is skipped because the loop
	  // stops at length-1. A non-hex pair throws NumberFormatException. The pairs are also logged,
	  // separated by spaces.
	  for( int i=0; i<hex.length()-1; i+=2 ){
		  String output = hex.substring(i, (i + 2));
		  int decimal = Integer.parseInt(output, 16);
		  sb.append((char)decimal);
		  temp.append(output+" ");    
	  }
	  Log.i(TAG, temp.toString());
	  return sb.toString();
	  }
  
    /**
     * Only the first char changes and the rest is kept as it is; null or empty input gives "".
     */
    private String capitalize(String s) {
      if (s == null || s.length() == 0) {
         return "";
      }
      char first = s.charAt(0);      
      if (Character.isUpperCase(first)) {
         return s;
      } else {
         return Character.toUpperCase(first) + s.substring(1);           
      } 
   }
 
    /**
     * Quote, comma and pipe become spaces, then every run of whitespace is reduced to one space.
     * For example "a,'b|c" gives "a b c". Leading and trailing spaces are kept. Null input throws.
     */
    public String cleanStr(String txt) {
    	String saida;
    	
    	if (txt.length()>0) {
    	  txt = txt.replaceAll("'", " ");
    	  txt = txt.replaceAll(",", " ");
    	  txt = txt.replaceAll("\\|", " ");
    	  saida =  txt.replaceAll("\\s+"," ");
    	}else {
    	  saida = txt;	
    	}
    	return saida;
    }

    /**
     * Reverses the text one char at a time, so "abc" gives "cba".
     */
    public String inverte(String str) {
        StringBuilder aux = new StringBuilder();

        char[] tokens = str.toCharArray();
        for (int i = tokens.length-1; i >= 0; i--) {
            aux.append(tokens[i]);
        }

        return aux.toString();
    }

    public String nullToEmptyString(String texto) {
    	if (texto==null) {    		
    		texto = "";
    	}
    	return texto;
    }
    /**
     * Keeps only the ASCII digits 0 to 9, so "v1.2b" gives "12". Null gives "" instead of
     * throwing, which compareVersion depends on for parts like "0-beta".
     */
    public String onlyDigits(String texto) {
    	char c;
    	StringBuilder saida = new StringBuilder();    	
    	
    	if (texto != null){
  	      for(int i=0; i<texto.length(); i++){
  	        c = texto.charAt(i);	          
	          if (c>47 && c<58) {
	        	  saida.append(c);
	          }else{
	              continue;
	          }
  	      }
    	}
    	return saida.toString();
    }

    public String onlyDigitsAndDot(String texto) {
    	String saida;
    	StringBuilder aux = new StringBuilder();
    	char c;
    	for(int i=0; i<texto.length(); i++){
	      c = texto.charAt(i);
	      // Keeps ASCII digits and '.', so "R$ 1.234,50" becomes "1.23450".
	      if ((c>47 && c<58) || (c==46)) {
	    	  aux.append(c);
	      }
	    }
    	saida = aux.toString();
    	return saida;
    }

    /**
     * Builds a corrected copy and writes it into mem only when some char was replaced. The return
     * value tells whether the original text was fully acceptable. Letters, digits and the listed
     * punctuation pass unchanged.
     */
    public boolean chkTexto(String texto, EditText mem) {
    	StringBuilder construido = new StringBuilder();
    	char[] caracteres = texto.toCharArray();
    	boolean certo = true; 
    	for(int i=0; i<caracteres.length; i++){
	      char caractere = caracteres[i];
	      if (caractere>47 && caractere<58) {
	    	  construido.append(caractere);	    	  
	      }else if (caractere>64 && caractere<91) {
		      construido.append(caractere);	    	  
	      }else if (caractere>96 && caractere<123) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==32) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==46) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==45) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==40) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==41) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==47) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==backSlash) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==59) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==44) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==91) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==93) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==193) {
		      construido.append('A');	    	  	      
		      certo = false;
	      }else if (caractere==194) {
		      construido.append('A');	    	  	      
		      certo = false;
	      }else if (caractere==192) {
		      construido.append('A');	    	  	      
		      certo = false;
	      }else if (caractere==225) {
		      construido.append('a');	    	  	      
		      certo = false;
	      }else if (caractere==226) {
		      construido.append('a');	    	  	      
		      certo = false;
	      }else if (caractere==224) {
		      construido.append('a');	    	  	      
		      certo = false;
	      }else if (caractere==201) {
		      construido.append('E');	    	  	      
		      certo = false;
	      }else if (caractere==202) {
		      construido.append('E');	    	  	      
		      certo = false;
	      }else if (caractere==200) {
		      construido.append('E');	    	  	      
		      certo = false;
	      }else if (caractere==233) {
		      construido.append('e');	    	  	      
		      certo = false;
	      }else if (caractere==234) {
		      construido.append('e');	    	  	      
		      certo = false;
	      }else if (caractere==232) {
		      construido.append('e');	    	  	      
		      certo = false;
	      }else if (caractere==205) {
		      construido.append('I');	    	  	      
		      certo = false;
	      }else if (caractere==206) {
		      construido.append('I');	    	  	      
		      certo = false;
	      }else if (caractere==204) {
		      construido.append('I');	    	  	      
		      certo = false;
	      }else if (caractere==237) {
		      construido.append('i');	    	  	      
		      certo = false;
	      }else if (caractere==238) {
		      construido.append('i');	    	  	      
		      certo = false;
	      }else if (caractere==236) {
		      construido.append('i');	    	  	      
		      certo = false;
	      }else if (caractere==211) {
		      construido.append('O');	    	  	      
		      certo = false;
	      }else if (caractere==212) {
		      construido.append('O');	    	  	      
		      certo = false;
	      }else if (caractere==210) {
		      construido.append('O');	    	  	      
		      certo = false;
	      }else if (caractere==243) {
		      construido.append('o');	    	  	      
		      certo = false;
	      }else if (caractere==244) {
		      construido.append('o');	    	  	      
		      certo = false;
	      }else if (caractere==242) {
		      construido.append('o');	    	  	      
		      certo = false;
	      }else if (caractere==218) {
		      construido.append('U');	    	  	      
		      certo = false;
	      }else if (caractere==219) {
		      construido.append('U');	    	  	      
		      certo = false;
	      }else if (caractere==217) {
		      construido.append('U');	    	  	      
		      certo = false;
	      }else if (caractere==250) {
		      construido.append('u');	    	  	      
		      certo = false;
	      }else if (caractere==251) {
		      construido.append('u');	    	  	      
		      certo = false;
	      }else if (caractere==249) {
		      construido.append('u');	    	  	      
		      certo = false;
	      }else if (caractere==199) {
		      construido.append('C');	    	  	      
		      certo = false;
	      }else if (caractere==231) {
		      construido.append('c');	    	  	      
		      certo = false;
	      }else if (caractere==singleQuote) {
		      construido.append(' ');	    	  	      
		      certo = false;
	      }else if (caractere==10) {
		      construido.append(' ');	    	  	      	      	      
		      certo = false;
	      }else {
	    	  // Any char not matched above is replaced by '*', which keeps the corrected text the
	    	  // same length as the input.
	    	  construido.append('*');
	    	  certo = false;	    	  
	      }
	    }
    	// The EditText is changed only when needed, so text that is already acceptable is left
    	// alone.
    	if (!certo) {
    		mem.setText(construido.toString());
    	}
    	return certo;
    }
    
    /**
     * Accepts digits, space, parentheses, hyphen and dot. A newline becomes a space and anything
     * else becomes '*'. For example "(11) 9x" is rewritten as "(11) 9*" and false is returned.
     */
    public boolean chkTel(String texto, EditText mem) {
    	StringBuilder construido = new StringBuilder();
    	char[] caracteres = texto.toCharArray();
    	boolean certo = true; 
    	for(int i=0; i<caracteres.length; i++){
	      char caractere = caracteres[i];
	      if (caractere>47 && caractere<58) {
	    	  construido.append(caractere);	    	  
	      }else if (caractere==32) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==40) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==41) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==45) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==46) {
		      construido.append(caractere);	    	  	      
	      }else if (caractere==10) {
		      construido.append(' ');	    	  	      	      	      
		      certo = false;
	      }else {
	    	  construido.append('*');
	    	  certo = false;	    	  
	      }
	    }
    	if (!certo) {
    		mem.setText(construido.toString());
    	}
    	return certo;
    }

    /**
     * Accepts digits only, so "12a" is rewritten to "12*" and false is returned. Empty text
     * returns true and leaves mem untouched.
     */
    public boolean chkNum(String texto, EditText mem) {
    	StringBuilder construido = new StringBuilder();
    	char[] caracteres = texto.toCharArray();
    	boolean certo = true; 
    	for(int i=0; i<caracteres.length; i++){
	      char caractere = caracteres[i];
	      if (caractere>47 && caractere<58) {
	    	  construido.append(caractere);	    	  
	      }else {
	    	  construido.append('*');
	    	  certo = false;	    	  
	      }
	    }
    	if (!certo) {
    		mem.setText(construido.toString());
    	}
    	return certo;
    }
    
    /**
     * Each input file is opened, copied into its own entry and closed before the next one. The
     * archive is closed in the outer finally even if a file fails. An empty array produces an
     * archive with no entries.
     */
    public static void zip(String[] files, String zippedFilepath) throws IOException {
        BufferedInputStream origin = null;
        ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zippedFilepath)));

        try {
            byte data[] = new byte[BUFFER_SIZE];
            for (int i = 0; i < files.length; i++) {
                FileInputStream fi = new FileInputStream(files[i]);
                origin = new BufferedInputStream(fi, MyTools.BUFFER_SIZE);

                try {
                    // The entry name is the part after the last "/", so the archive has no
                    // folders. Two inputs with the same file name make putNextEntry throw
                    // ZipException for a duplicate entry.
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    zipout.putNextEntry(entry);
                    int count;
                    // Copies at most BUFFER_SIZE bytes per read until read returns -1.
                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        zipout.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
        } finally {
            zipout.close();
        }
    }

    /**
     * Creates the destination if needed and writes every entry under it. Any exception is logged
     * and rethrown. Precise rethrow lets the method catch Exception while still declaring only
     * IOException.
     */
    public static void unzip(String zipFilePath, String destDirectory) throws IOException {
        try {
        File destinationdir = new File(destDirectory);
        if(!destinationdir.isDirectory())
          destinationdir.mkdirs();

        String destCanonical = destinationdir.getCanonicalPath();
        // The prefix has a trailing separator, so a sibling folder such as "/data/out2" cannot
        // pass the prefix test meant for "/data/out".
        String destPrefix = destCanonical.endsWith(File.separator) ? destCanonical : destCanonical + File.separator;

        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            ZipEntry entry;
            String name;

            while ((entry = in.getNextEntry()) != null) {
            	// No separator is added here, so destDirectory must end with one. For example
            	// "/sdcard/x/" plus "a/b.txt" gives "/sdcard/x/a/b.txt".
            	name = destDirectory + entry.getName();
            	String nameCanonical = new File(name).getCanonicalPath();
            	// Resolving ".." and links through getCanonicalPath before comparing makes an
            	// entry like "../x" fail. The whole extraction then stops with an IOException, and
            	// files already written stay on disk.
            	if (!nameCanonical.equals(destCanonical) && !nameCanonical.startsWith(destPrefix)) {
            		throw new IOException("Entrada fora do diretório de destino: " + entry.getName());
            	}

                if (entry.isDirectory()) {
                        File destinationdirfile = new File(name);
                        if(!destinationdirfile.isDirectory())
                           destinationdirfile.mkdirs();
                }else {
                	// Archives need not hold an entry for each folder.
                	new File(name).getParentFile().mkdirs();
                	FileOutputStream  out = new FileOutputStream(name,false);
                	try {
                		int b;
                		// Copies one byte per read call from the current entry. ZipInputStream
                		// returns -1 at the end of each entry, not at the end of the archive.
                		while ((b = in.read()) != -1) { out.write(b); }

                		in.closeEntry();
                	} finally {out.close();}
                } 
            }
        } finally {in.close();}
        }catch (Exception e){Log.e(TAG, "Unzip exception", e); throw e;}
    }

    /**
     * Both branch values are computed by the caller before the call, so neither is skipped the way
     * it would be with the ?: operator.
     */
    public String iif(boolean condition, String truePart, String falsePart) {
    	if (condition) {
    		return truePart;
    	}else {
    		return falsePart;
    	}
    }
    
}
