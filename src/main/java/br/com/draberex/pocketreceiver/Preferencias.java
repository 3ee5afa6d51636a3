/*
 * Settings screen backed by the SharedPreferences file named PREF_IDENTIFICACAO. onCreate reads
 * each flag, stored as "S" or "N", plus one printer code, and shows them as checkboxes. gravar
 * writes them back only when at most one printer is selected, then closes the screen. Three of the
 * printer checkboxes are hidden, so in practice only the two DPP250 choices can be set.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

public class Preferencias extends Activity implements View.OnClickListener {
    /**
     * Static, and replaced with a new instance on each onCreate.
     */
    private static MyTools mt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.preferencias);
        mt = new MyTools(this);
        // Busca opções salvas
        SharedPreferences sp = getSharedPreferences(getString(R.string.PREF_IDENTIFICACAO), MODE_PRIVATE);
        // Defaults when a key is absent: Bluetooth and Wi-Fi management "S", the other flags "N",
        // and printer "none".
        String mngBluetooth = sp.getString(getString(R.string.PREF_MNG_BLUETOOTH), "S");
        String mngWiFi = sp.getString(getString(R.string.PREF_MNG_WIFI), "S");
        String wiFiOnly = sp.getString(getString(R.string.PREF_WIFI_ONLY), "N");
        String manualSend = sp.getString(getString(R.string.PREF_MANUAL_SEND), "N");
        String homologation = sp.getString(getString(R.string.PREF_HOMOLOGATION_ENV), "N");
        // The printer is a single stored code; a box is checked only when the code equals its
        // value, so "none" or an unknown code leaves every printer box unchecked.
        String bluPrinter = sp.getString(getString(R.string.PREF_BLUETOOTH_PRINTER), "none");
        String uniReceipt = sp.getString(getString(R.string.PREF_UNIFIED_RECEIPT), "N");
        // Exibe na tela
        ((CheckBox) this.findViewById(R.id.chkPrefBluetooth)).setChecked(mngBluetooth.equals("S"));
        ((CheckBox) this.findViewById(R.id.chkPrefWiFi)).setChecked(mngWiFi.equals("S"));
        ((CheckBox) this.findViewById(R.id.chkPrefWiFiOnly)).setChecked(wiFiOnly.equals("S"));
        ((CheckBox) this.findViewById(R.id.chkPrefManualSend)).setChecked(manualSend.equals("S"));
        ((CheckBox) this.findViewById(R.id.chkPrefHomologation)).setChecked(homologation.equals("S"));
        ((CheckBox) this.findViewById(R.id.chkPrefUnifiedReceipt)).setChecked(uniReceipt.equals("S"));
        ((CheckBox) this.findViewById(R.id.chkPrefDPP250)).setChecked(bluPrinter.equals("dpp250"));
        ((CheckBox) this.findViewById(R.id.chkPrefDPP250Sel)).setChecked(bluPrinter.equals("dpp250sel"));

        // Oculta impressoras extras
        ((CheckBox) this.findViewById(R.id.chkPrefDPP350)).setVisibility(View.GONE);
        ((CheckBox) this.findViewById(R.id.chkPrefBTPRN)).setVisibility(View.GONE);
        ((CheckBox) this.findViewById(R.id.chkPrefBBP25M)).setVisibility(View.GONE);

        // Prepara eventos nos botões
        ((Button) this.findViewById(R.id.btnPrefGravar)).setOnClickListener(this);
        ((Button) this.findViewById(R.id.btnPrefVoltar)).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Both finish() and the superclass call close this screen; nothing is saved on back.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrefGravar:
                this.gravar();
                break;
            case R.id.btnPrefVoltar:
                this.finish();
                break;
        }
    }

    /**
     * Counts the checked printer boxes, and the last checked one in the order below sets the code.
     * With more than one checked, a warning is shown and nothing is written.
     */
    private void gravar() {
        // Verifica se foram marcadas duas ou mais impressoras
        String printer = "none";
        int qtdPrinterChecked = 0;

        if (((CheckBox) this.findViewById(R.id.chkPrefDPP250)).isChecked()) {
            printer = "dpp250";
            qtdPrinterChecked++;
        }
        if (((CheckBox) this.findViewById(R.id.chkPrefDPP250Sel)).isChecked()) {
            printer = "dpp250sel";
            qtdPrinterChecked++;
        }
        // These three boxes are hidden in onCreate and never set checked there.
        if (((CheckBox) this.findViewById(R.id.chkPrefDPP350)).isChecked()) {
            printer = "dpp350";
            qtdPrinterChecked++;
        }
        if (((CheckBox) this.findViewById(R.id.chkPrefBTPRN)).isChecked()) {
            printer = "btprn";
            qtdPrinterChecked++;
        }
        if (((CheckBox) this.findViewById(R.id.chkPrefBBP25M)).isChecked()) {
            printer = "bbp25m";
            qtdPrinterChecked++;
        }
        // Verifica a quantidade de impressoras marcadas
        if (qtdPrinterChecked > 1) {
            // For example, DPP250 and DPP250Sel both checked gives a count of 2, so the method
            // returns with the stored values untouched.
            mt.aviso("Selecione apenas um tipo de impressora.");
            return;
        }
        // Abre o arquivo de preferências
        SharedPreferences sp = getSharedPreferences(getString(R.string.PREF_IDENTIFICACAO), MODE_PRIVATE);
        final SharedPreferences.Editor spedit = sp.edit();
        // Pega status dos checkboxes e grava no arquivo
        CheckBox chk;
        chk = (CheckBox) this.findViewById(R.id.chkPrefBluetooth);
        // Each flag is stored as the "S" or "N" picked by mt.iif from the checkbox state.
        spedit.putString(getString(R.string.PREF_MNG_BLUETOOTH), mt.iif(chk.isChecked(), "S", "N"));

        chk = (CheckBox) this.findViewById(R.id.chkPrefWiFi);
        spedit.putString(getString(R.string.PREF_MNG_WIFI), mt.iif(chk.isChecked(), "S", "N"));

        chk = (CheckBox) this.findViewById(R.id.chkPrefWiFiOnly);
        spedit.putString(getString(R.string.PREF_WIFI_ONLY), mt.iif(chk.isChecked(), "S", "N"));

        chk = (CheckBox) this.findViewById(R.id.chkPrefManualSend);
        spedit.putString(getString(R.string.PREF_MANUAL_SEND), mt.iif(chk.isChecked(), "S", "N"));

        chk = (CheckBox) this.findViewById(R.id.chkPrefHomologation);
        spedit.putString(getString(R.string.PREF_HOMOLOGATION_ENV), mt.iif(chk.isChecked(), "S", "N"));

        chk = (CheckBox) this.findViewById(R.id.chkPrefUnifiedReceipt);
        spedit.putString(getString(R.string.PREF_UNIFIED_RECEIPT), mt.iif(chk.isChecked(), "S", "N"));

        // Stays "none" when no printer box is checked.
        spedit.putString(getString(R.string.PREF_BLUETOOTH_PRINTER), printer);
        // Salva e finaliza
        spedit.commit();
        // Runs after commit(), which writes synchronously, so the values are already stored when
        // the screen closes.
        this.finish();
    }
}
