/*
 * Reads and writes company, collector and option values kept as strings in one private
 * SharedPreferences file, named by the PREF_IDENTIFICACAO string resource. Each method opens that
 * file again through the held Context and resolves its key from a string resource, so the object
 * caches no values. The three empresa checks form a ladder: the CNPJ, then PREF_EMPRESARAZAO, then
 * PREF_EMPRESAPASTA must be non-empty, and on request the first missing one is reported through
 * MyTools. Flags are stored as "S" or "N" text, and "S" under PREF_HOMOLOGATION_ENV swaps the
 * company folder for a fixed one in both FTP path getters.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MyPrefs {

    private static final String TAG = "PocketReceiver - MyPrefs";
    /**
     * Kept for the object's lifetime and used by every method, both to open the preferences file
     * and to look up each key name.
     */
    private Context context;
    /**
     * Returned unchanged by getEmpresaSiglaHomolog, whatever is stored in the preferences.
     */
    private static final String HomologInitials = "rap";
    /**
     * Takes the place of the stored company folder in getRecebedorPastaFTP and getEmpresaPastaFTP
     * when PREF_HOMOLOGATION_ENV holds "S".
     */
    private static final String HomologFolder = "pprogrammer";

    public MyPrefs(Context context) {
        this.context = context;
    }

    /**
     * A missing key reads as "" and counts as undefined, so the result is true only for a
     * non-empty CNPJ; with exibirAviso true, the undefined case shows msg_prefs_empresa_indefinida
     * before returning false.
     */
    public boolean empresaDefinida(boolean exibirAviso) {
        // Mode 0 is Context.MODE_PRIVATE, the same mode every other method here uses for this
        // file.
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        String empresa = prefs.getString(context.getString(R.string.PREF_EMPRESACNPJ), "");
        if (empresa.equals("")) {
            if (exibirAviso) {
                new MyTools(context).aviso(context.getString(R.string.msg_prefs_empresa_indefinida));
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The CNPJ is checked before PREF_EMPRESARAZAO and the method returns at the first empty
     * value, so at most one warning appears per call; true only when both are non-empty.
     */
    public boolean empresaAtivada(boolean exibirAviso) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        String empresa = prefs.getString(context.getString(R.string.PREF_EMPRESACNPJ), "");
        String ativacao = prefs.getString(context.getString(R.string.PREF_EMPRESARAZAO), "");
        if (empresa.equals("")) {
            if (exibirAviso) {
                new MyTools(context).aviso(context.getString(R.string.msg_prefs_empresa_indefinida));
            }
            return false;
        } else {
            if (ativacao.equals("")) {
                if (exibirAviso) {
                    new MyTools(context).aviso(context.getString(R.string.msg_prefs_empresa_sem_ativacao));
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Adds a third step on PREF_EMPRESAPASTA, the folder both FTP path getters need; for example,
     * with CNPJ and razao set but the folder empty, only msg_prefs_empresa_sem_liberacao is shown
     * and the result is false.
     */
    public boolean empresaOnlineLiberado(boolean exibirAviso) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        String empresa = prefs.getString(context.getString(R.string.PREF_EMPRESACNPJ), "");
        String ativacao = prefs.getString(context.getString(R.string.PREF_EMPRESARAZAO), "");
        String liberacao = prefs.getString(context.getString(R.string.PREF_EMPRESAPASTA), "");
        if (empresa.equals("")) {
            if (exibirAviso) {
                new MyTools(context).aviso(context.getString(R.string.msg_prefs_empresa_indefinida));
            }
            return false;
        } else {
            if (ativacao.equals("")) {
                if (exibirAviso) {
                    new MyTools(context).aviso(context.getString(R.string.msg_prefs_empresa_sem_ativacao));
                }
                return false;
            } else {
                if (liberacao.equals("")) {
                    if (exibirAviso) {
                        new MyTools(context).aviso(context.getString(R.string.msg_prefs_empresa_sem_liberacao));
                    }
                    return false;
                } else {
                    return true;
                }
            }
        }

    }

    /**
     * Tests the same PREF_COBCODIGO value that getRecebedorPastaFTP appends after "/cob".
     */
    public boolean recebedorDefinido(boolean exibirAviso) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        String recebedor = prefs.getString(context.getString(R.string.PREF_COBCODIGO), "");
        if (recebedor.equals("")) {
            if (exibirAviso) {
                new MyTools(context).aviso(context.getString(R.string.msg_prefs_recebedor_indefinido));
            }
            return false;
        } else {
            return true;
        }
    }

    public String getBtPrinter() {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        // An unset printer reads as "none", not "", so callers must compare against "none" to
        // detect it.
        return prefs.getString(context.getString(R.string.PREF_BLUETOOTH_PRINTER), "none");
    }

    public String getRecebedorPastaFTP() {
        Log.i(TAG, "Lendo preferencias...");
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        String empresaFolder = prefs.getString(context.getString(R.string.PREF_EMPRESAPASTA), "");
        String cobCodigo = prefs.getString(context.getString(R.string.PREF_COBCODIGO), "");
        prefs.getString(context.getString(R.string.PREF_COBFILIAL), "");
        String homolog = prefs.getString(context.getString(R.string.PREF_HOMOLOGATION_ENV), "N");

        // The emptiness check runs before the folder swap below, so a stored company folder is
        // required even when the flag is "S".
        if (cobCodigo.equals("") || empresaFolder.equals("")) {
            return "";
        } else {
            if (homolog.equals("S")) {
                empresaFolder = HomologFolder;
            }
            // Example: folder "abc", code "7" and flag "N" give "abc/cob7"; with flag "S" the
            // result is HomologFolder + "/cob7".
            return empresaFolder + "/cob" + cobCodigo;
        }

    }

    public String getEmpresaPastaFTP() {
        Log.i(TAG, "Lendo preferencias...");
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        String empresaFolder = prefs.getString(context.getString(R.string.PREF_EMPRESAPASTA), "");
        String homolog = prefs.getString(context.getString(R.string.PREF_HOMOLOGATION_ENV), "N");

        // Returns "" for a missing folder, otherwise the folder with a trailing slash, e.g. "abc"
        // gives "abc/".
        if (empresaFolder.equals("")) {
            return "";
        } else {
            if (homolog.equals("S")) {
                empresaFolder = HomologFolder;
            }
            return empresaFolder + "/";
        }

    }

    public String getEmpresaCNPJ() {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        return prefs.getString(context.getString(R.string.PREF_EMPRESACNPJ), "");
    }

    public void setRecebedorPastaFTP(String valor) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        SharedPreferences.Editor editor = prefs.edit();
        // Writes under PREF_EMPRESAPASTA, the key that the FTP path getters and
        // empresaOnlineLiberado read as the company folder.
        editor.putString(context.getString(R.string.PREF_EMPRESAPASTA), valor);
        // commit writes to storage synchronously on the calling thread before this method returns.
        editor.commit();
    }

    public void setEmpresaRazao(String valor) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.PREF_EMPRESARAZAO), valor);
        editor.commit();
    }

    public void setEmpresaCNPJ(String valor) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.PREF_EMPRESACNPJ), valor);
        editor.commit();
    }

    public void setEmpresaSigla(String valor) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.PREF_EMPRESASIGLA), valor);
        editor.commit();
    }

    public String getEmpresaSigla() {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        return prefs.getString(context.getString(R.string.PREF_EMPRESASIGLA), "");
    }

    public boolean HomologacaoAtiva() {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        String valor = prefs.getString(context.getString(R.string.PREF_HOMOLOGATION_ENV), "N");
        // Only the exact string "S" counts as true; "s", "N", or an unset key give false, because
        // equals is case-sensitive.
        return (valor.equals("S") ? true : false);
    }

    public boolean getReciboUnificado() {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        String valor = prefs.getString(context.getString(R.string.PREF_UNIFIED_RECEIPT), "N");
        return (valor.equals("S") ? true : false);
    }

    public boolean getEnvioOnlineManual() {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        String valor = prefs.getString(context.getString(R.string.PREF_MANUAL_SEND), "N");
        return (valor.equals("S") ? true : false);
    }

    public String getEmpresaSiglaHomolog() {
        return HomologInitials;
    }

    public String getDataAtivacao() {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        return prefs.getString(context.getString(R.string.PREF_ACTIVATEDIN), "");
    }

    /**
     * Stores the value under PREF_ACTIVATEDIN, which getDataAtivacao reads back.
     */
    public void setDataAtivacao(String valor) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.PREF_ACTIVATEDIN), valor);
        editor.commit();
    }

    public String getDataValidate() {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        return prefs.getString(context.getString(R.string.PREF_EMPRESAVALIDADE), "");
    }

    /**
     * Stores the value under PREF_EMPRESAVALIDADE, which getDataValidate reads back.
     */
    public void setDataValidade(String valor) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.PREF_EMPRESAVALIDADE), valor);
        editor.commit();
    }

    public String codigoRecebedor() {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        return prefs.getString(context.getString(R.string.PREF_COBCODIGO), "");
    }

    public void setCodigoRecebedor(String valor) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        SharedPreferences.Editor editor = prefs.edit();
        // A non-empty value written here makes recebedorDefinido return true and becomes the
        // "/cob" suffix in getRecebedorPastaFTP.
        editor.putString(context.getString(R.string.PREF_COBCODIGO), valor);
        editor.commit();
    }

    public void setRecebedorFilial(String valor) {
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_IDENTIFICACAO), 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(context.getString(R.string.PREF_COBFILIAL), valor);
        editor.commit();
    }
}
