/*
 * Activates the device for a company. It checks the CNPJ and collector code the user typed, sends
 * them with the branch and device details to the activation service, and on a recognised reply
 * stores the company and collector data in MyPrefs. The request is asynchronous, and the reply
 * handler is the only place preferences are written, so nothing is saved when validation, the
 * network or the reply fails.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class AtivarDevice extends Activity implements View.OnClickListener {

    private String ativarURL = "https://cobranca.example/v1/ativar.php?info=";
    private MyTools mt;
    private MyPrefs mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ativardevice);

        this.mt = new MyTools(this);
        this.mp = new MyPrefs(this);

        findViewById(R.id.btnAtivAtivar).setOnClickListener(this);
        findViewById(R.id.btnAtivVoltar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAtivAtivar:
                ativar();
                break;
            case R.id.btnAtivVoltar:
                finish();
                break;
        }
    }

    private void ativar() {
        // Only the digits are kept, so a CNPJ typed with dots, slash and dash still counts as 14
        // digits. The branch field is not validated and may be empty.
        final String cnpj = this.mt.onlyDigits(((EditText) findViewById(R.id.edtAtivCnpj)).getText().toString());
        final String cobrador = ((EditText) findViewById(R.id.edtAtivCobrador)).getText().toString().trim();
        final String filial = ((EditText) findViewById(R.id.edtAtivFilial)).getText().toString().trim();

        if (cnpj.length() != 14) {
            this.mt.aviso("CNPJ inválido.\nInforme os 14 dígitos do CNPJ da empresa.");
            return;
        }
        if (cobrador.equals("")) {
            this.mt.aviso("Informe o código do cobrador.");
            return;
        }

        // The fields are joined with '|' in this fixed order, and the whole text goes through
        // convertStringToHex before it is appended to the query parameter.
        String info = cnpj + "|" + cobrador + "|" + filial + "|" + this.mt.getMyDeviceInfo();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(ativarURL + this.mt.convertStringToHex(info), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String content = MyStringUtils.utf8ByteArrayToString(response).trim();
                // The two fixed replies are checked before decoding; any other reply is treated as
                // encoded data.
                if (content.equals("UNKNOW1")) {
                    mt.aviso("Empresa não cadastrada.\nVerifique o CNPJ informado.");
                    return;
                }
                if (content.equals("UNKNOW2")) {
                    mt.aviso("Cobrador não cadastrado para esta empresa.\nVerifique o código informado.");
                    return;
                }
                String[] dados;
                try {
                    // The limit of -1 keeps trailing empty fields, so an empty fourth field still
                    // counts in the length. A decoding error becomes an empty array and ends in
                    // the unrecognised-reply message.
                    dados = mt.convertHexToString(content).split("\\|", -1);
                } catch (Exception e) {
                    dados = new String[0];
                }
                if (dados.length < 3) {
                    mt.aviso("Retorno do servidor não identificado: " + content);
                    return;
                }
                // Fields 0, 1 and 2 go to setEmpresaRazao, setEmpresaSigla and
                // setRecebedorPastaFTP. A fourth field replaces the validity only when it is
                // non-empty; otherwise the stored one is kept.
                mp.setEmpresaCNPJ(cnpj);
                mp.setCodigoRecebedor(cobrador);
                mp.setRecebedorFilial(filial);
                mp.setEmpresaRazao(dados[0]);
                mp.setEmpresaSigla(dados[1]);
                mp.setRecebedorPastaFTP(dados[2]);
                mp.setDataAtivacao(mt.getCurrentSQLDate());
                if (dados.length > 3 && !dados[3].equals(""))
                    mp.setDataValidade(dados[3]);
                mt.aviso("Dispositivo ativado!\n" + dados[0]);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                mt.aviso("Não foi possível contatar o servidor.");
            }
        });
    }
}
