/*
 * Shows a settings menu and sends each button to another screen: data load and unload,
 * preferences, device activation, a network test and a printer test. Load, unload and preferences
 * open only when MyPrefs.empresaDefinida and then recebedorDefinido both return true. The other
 * screens open without that check. The update and logo buttons are hidden rather than wired, and
 * any result returned to this activity is handed on to BluetoothUtils.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Configuracoes extends Activity implements View.OnClickListener {
    private MyPrefs prefs;
    private MyTools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracoes);
        this.prefs = new MyPrefs(this);
        this.tools = new MyTools(this);

        // Each lookup is null-checked, so a layout without one of these buttons just lacks that
        // action instead of crashing.
        View btnPreferencias = this.findViewById(R.id.btnConfPreferencias);
        if (btnPreferencias != null) btnPreferencias.setOnClickListener(this);
        View btnCarregar = this.findViewById(R.id.btnConfCarregar);
        if (btnCarregar != null) btnCarregar.setOnClickListener(this);
        View btnDescarregar = this.findViewById(R.id.btnConfDescarregar);
        if (btnDescarregar != null) btnDescarregar.setOnClickListener(this);
        View btnAtualizador = this.findViewById(R.id.btnConfAtualizador);
        // Hidden and given no listener, so onClick never sees these ids.
        if (btnAtualizador != null) btnAtualizador.setVisibility(View.GONE);
        View btnObterLogo = this.findViewById(R.id.btnConfObterLogo);
        if (btnObterLogo != null) btnObterLogo.setVisibility(View.GONE);
        View btnAtivacao = this.findViewById(R.id.btnConfAtivacao);
        if (btnAtivacao != null) btnAtivacao.setOnClickListener(this);
        View btnImpressora = this.findViewById(R.id.btnTestarImpressora);
        if (btnImpressora != null) btnImpressora.setOnClickListener(this);
        View btnConexao = this.findViewById(R.id.btnTesteConexao);
        if (btnConexao != null) btnConexao.setOnClickListener(this);
        View btnVoltar = this.findViewById(R.id.btnConfVoltar);
        if (btnVoltar != null) btnVoltar.setOnClickListener(this);

        // Set once at creation, so the caller receives RESULT_OK however this screen closes,
        // whether through btnConfVoltar or the system back key.
        this.setResult(RESULT_OK);
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        Intent intent;
        boolean temDados;

        switch (view.getId()) {
            case R.id.btnConfAtivacao:
                intent = new Intent(this, AtivarDevice.class);
                this.startActivity(intent);
                break;
            case R.id.btnConfCarregar:
                // recebedorDefinido is asked only when empresaDefinida returns true, so a failing
                // first check ends the click before the second one runs.
                temDados = this.prefs.empresaDefinida(true);
                if (temDados)
                    temDados = this.prefs.recebedorDefinido(true);
                if (!temDados)
                    return;
                intent = new Intent(this, CarregarDados.class);
                this.startActivity(intent);
                return;
            case R.id.btnConfDescarregar:
                temDados = this.prefs.empresaDefinida(true);
                if (temDados)
                    temDados = this.prefs.recebedorDefinido(true);
                if (!temDados)
                    return;
                intent = new Intent(this, DescarregarDados.class);
                this.startActivity(intent);
                return;
            case R.id.btnConfPreferencias:
                temDados = this.prefs.empresaDefinida(true);
                if (temDados)
                    temDados = this.prefs.recebedorDefinido(true);
                if (!temDados)
                    return;
                intent = new Intent(this, Preferencias.class);
                this.startActivity(intent);
                return;
            case R.id.btnConfVoltar:
                finish();
                return;
            case R.id.btnTesteConexao:
                intent = new Intent(this, NetworkTestActivity.class);
                this.startActivity(intent);
                break;
            case R.id.btnTestarImpressora:
                intent = new Intent(this, MirivoPrinterActivity.class);
                // The title, the text and auto_close_on_success all reach MirivoPrinterActivity as
                // Intent extras.
                intent.putExtra("print_title", "Teste de Impressão");
                // The brace tokens are formatting markup read by MirivoPrinterActivity, not
                // literal text.
                intent.putExtra("text_to_print", "{reset}{center}{b}PocketReceiver{br}{reset}{br}{center}Teste da Impressora{br}{center}{b}MIRIVO DPP-250{reset}{br}{br}Impressao realizada com sucesso!{br}{br}{center}--- FIM ---{br}{br}");
                intent.putExtra("auto_close_on_success", true);
                this.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every requestCode and resultCode is forwarded unfiltered along with this activity. The
        // data Intent is not passed on.
        super.onActivityResult(requestCode, resultCode, data);
        // Delegate Bluetooth result to BluetoothUtils
        BluetoothUtils.handleBluetoothResult(this, requestCode, resultCode);
    }
}
