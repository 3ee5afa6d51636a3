/*
 * Uploads the text built by Main.reposit_cob.geraBaixas. It first checks that online use is
 * allowed and that a server folder is stored, then posts the text as UTF-8 plain text to that
 * folder. The send button is disabled while the request runs. An "OK" reply marks the data as
 * synchronised and records the send; any other reply or a network failure re-enables the button
 * and reports the problem.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

public class DescarregarDados extends Activity implements View.OnClickListener {

    private String descargaURL = "https://srv1.example/custdata/pocketreceiver/";
    private MyTools mt;
    private MyPrefs mp;
    private TextView txtStatus;
    private View btnEnviar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.descarregardados);

        this.mt = new MyTools(this);
        this.mp = new MyPrefs(this);
        this.txtStatus = (TextView) findViewById(R.id.txtDescStatus);
        this.btnEnviar = findViewById(R.id.btnDescEnviar);
        this.btnEnviar.setOnClickListener(this);
        findViewById(R.id.btnDescVoltar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDescEnviar:
                descarregar();
                break;
            case R.id.btnDescVoltar:
                finish();
                break;
        }
    }

    private void descarregar() {
        // empresaOnlineLiberado(true) decides whether to go on; this method only stops when it
        // returns false.
        if (!this.mp.empresaOnlineLiberado(true))
            return;
        String pasta = this.mp.getRecebedorPastaFTP();
        // The folder is stored at activation. An empty folder means there is no online access
        // data, so no request is made.
        if (pasta.equals("")) {
            this.mt.aviso("Informações para acesso online não registradas.\nPor favor contate sua central.");
            return;
        }

        String baixas = Main.reposit_cob.geraBaixas(this.mt.getAppVersionName(), this.mt.getAppVersionCode(),
                this.mt.getDeviceIMEI());

        // Disabling the button first keeps a second tap from starting another upload while this
        // one is pending.
        this.btnEnviar.setEnabled(false);
        this.txtStatus.setText("Descarregando dados.\nPor favor aguarde...");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(this, descargaURL + pasta + "/baixas.txt", new StringEntity(baixas, "UTF-8"),
                "text/plain; charset=utf-8", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String content = MyStringUtils.utf8ByteArrayToString(response).trim();
                // Only an exact "OK" after trimming counts as success. The button then stays
                // disabled, so the same data cannot be sent again from this screen.
                if (content.equals("OK")) {
                    // The synchronised counter and the send record are updated only after the
                    // server has confirmed.
                    Main.reposit_cob.cobradorSincronizadoIncrementa(1);
                    Main.reposit_cob.regEnvio();
                    txtStatus.setText("Dados descarregados com sucesso!");
                    mt.aviso("Dados descarregados com sucesso!");
                } else {
                    btnEnviar.setEnabled(true);
                    txtStatus.setText("Falha ao descarregar os dados.");
                    mt.aviso("Falha ao descarregar os dados.\nRetorno do servidor: " + content);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                btnEnviar.setEnabled(true);
                txtStatus.setText("Falha ao descarregar os dados.");
                mt.aviso("Não foi possível contatar o servidor.");
            }
        });
    }
}
