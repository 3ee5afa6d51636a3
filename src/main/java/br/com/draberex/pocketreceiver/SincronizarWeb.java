/*
 * Sends the remittance's unsynced receipts to the server as soon as the screen opens. sincronizar
 * checks the online permission and credentials and builds a header from sigla, collector code and
 * remittance number. A background thread then sends installment batches from RepositorioAssociado,
 * followed by one request with the ad-hoc receipts from RepositorioAvulso, each through enviar.
 * After each accepted request the server's id is stored with the rows sent. The collector is
 * marked synced only if no error occurred, and the report is posted back to the UI thread.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

public class SincronizarWeb extends Activity implements View.OnClickListener {

    /**
     * Upper limit handed to baixadoSemSync for the installments in one request.
     */
    private static final long LOTE_PARCELAS = 50;
    private String baixaURL = "https://cobranca.example/v1/setbxinfo.php?info=";
    private MyTools mt;
    private MyPrefs mp;
    private TextView txtStatus;
    /**
     * Written by the response handler and read by enviar and idRetorno. It holds the trimmed body
     * of the last reply, or "" after a failure.
     */
    private String resposta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sincronizarweb);

        this.mt = new MyTools(this);
        this.mp = new MyPrefs(this);
        this.txtStatus = (TextView) findViewById(R.id.txtSyncStatus);
        findViewById(R.id.btnSyncVoltar).setOnClickListener(this);

        sincronizar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSyncVoltar:
                finish();
                break;
        }
    }

    private void sincronizar() {
        if (!this.mp.empresaOnlineLiberado(true))
            return;

        String sigla = this.mp.getEmpresaSigla();
        // In homologation mode the homologation sigla replaces the normal one.
        if (this.mp.HomologacaoAtiva()) sigla = this.mp.getEmpresaSiglaHomolog();
        String codcobrador = this.mp.codigoRecebedor();
        if (sigla.equals("") || codcobrador.equals("")) {
            this.mt.aviso("Informações para acesso online não registradas.\nPor favor contate sua central.");
            return;
        }

        // Fields are joined by "|". Each request appends a type letter (R for installments, A for
        // ad-hoc receipts), a 0 and the batch text.
        final String cabecalho = sigla + "|" + codcobrador + "|" + Main.reposit_cob.CobradorRemessa(1) + "|";
        this.txtStatus.setText("Enviando informações.\nPor favor aguarde...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder relatorio = new StringBuilder();
                String erro = null;
                long parcelas = 0, avulsos = 0;

                RepositorioAssociado reposit_assoc = new RepositorioAssociado(SincronizarWeb.this);
                StringBuilder ids = new StringBuilder();
                // The loop runs while this returns non-empty text and no error has occurred. ids
                // receives the rows that belong to the current batch.
                String baixas = reposit_assoc.baixadoSemSync(ids, LOTE_PARCELAS);
                while (erro == null && baixas.length() > 0) {
                    erro = enviar(cabecalho + "R|0|" + baixas);
                    if (erro == null) {
                        // The id from the #ID: reply is stored against exactly the rows in ids. A
                        // failure here stops the loop, after the server has already accepted the
                        // batch.
                        if (!reposit_assoc.setSync(ids.toString(), idRetorno()))
                            erro = "Não foi possível registrar o retorno do servidor.";
                        // The batch text starts with its row count before the first "|", so
                        // "50|..." adds 50.
                        parcelas += Long.parseLong(baixas.split("\\|")[0]);
                        // The builder is reused by the next call, so it must be emptied or the
                        // next setSync would include earlier rows too.
                        ids.setLength(0);
                        baixas = reposit_assoc.baixadoSemSync(ids, LOTE_PARCELAS);
                    }
                }
                reposit_assoc.fechar();

                // Receipts go out in a single request, and only when every installment batch
                // succeeded.
                if (erro == null) {
                    RepositorioAvulso reposit_avulso = new RepositorioAvulso(SincronizarWeb.this);
                    String recibos = reposit_avulso.baixadoSemSync();
                    if (recibos.length() > 0) {
                        erro = enviar(cabecalho + "A|0|" + recibos);
                        if (erro == null) {
                            if (!reposit_avulso.setSync(idRetorno()))
                                erro = "Não foi possível registrar o retorno do servidor.";
                            avulsos = Long.parseLong(recibos.split("\\|")[0]);
                        }
                    }
                    reposit_avulso.fechar();
                }

                relatorio.append("Parcelas enviadas: " + parcelas + "\n");
                relatorio.append("Recibos avulsos enviados: " + avulsos + "\n");
                // The sync flag and send record are written only on full success. On error the
                // report ends with the message instead.
                if (erro == null) {
                    Main.reposit_cob.setSync();
                    Main.reposit_cob.regEnvio();
                    relatorio.append("Sincronização concluída.");
                } else {
                    relatorio.append(erro);
                }

                final String texto = relatorio.toString();
                // Views may only be touched on the UI thread, so the report text is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        txtStatus.setText(texto);
                    }
                });
            }
        }).start();
    }

    // Envia um lote e devolve null quando o servidor responde "#ID: <n>" com n > 0,
    // ou a mensagem de erro.
    private String enviar(String info) {
        // Cleared first, so a request whose handlers never set it still counts as no contact with
        // the server.
        this.resposta = "";
        // SyncHttpClient runs the request on the calling thread and returns after the handler has
        // run. That is why resposta can be read right after the call, and why this runs on the
        // worker thread.
        SyncHttpClient client = new SyncHttpClient();
        // The whole info text goes in the query string, hex-encoded by convertStringToHex.
        client.get(baixaURL + this.mt.convertStringToHex(info), new AsyncHttpResponseHandler(true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                resposta = MyStringUtils.utf8ByteArrayToString(response).trim();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                resposta = "";
            }
        });
        if (this.resposta.length() == 0)
            return "Não foi possível contatar o servidor.";
        if (this.resposta.equals("UNKNOW1"))
            return "Empresa não liberada para acesso online.";
        if (this.resposta.equals("ERROR") || this.resposta.startsWith("EXCEPTION"))
            return "Ocorreu uma falha ao registrar a baixa.";
        // "#ID: 123" passes; "#ID: 0" and "#ID: abc" are rejected, because idRetorno gives 0 for
        // them.
        if (!this.resposta.startsWith("#ID:") || idRetorno() <= 0)
            return "Retorno do servidor não identificado: " + this.resposta;
        return null;
    }

    /**
     * Parses whatever follows the four characters "#ID:"; the result is only meaningful after
     * enviar has accepted the reply.
     */
    private long idRetorno() {
        try {
            return Long.valueOf(this.resposta.substring(4).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
