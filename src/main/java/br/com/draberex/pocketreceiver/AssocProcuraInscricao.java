/*
 * Lets the user key in an associate's registration number on an on-screen keypad and open that
 * associate's screen, with an online lookup as the fallback when the local data lacks it. onClick
 * builds the number digit by digit. A single local match goes through carregaAsso, which starts
 * Assoc with the record's _id. Otherwise, when a service URL exists and online access is allowed,
 * verificarOnline asks the user, getOnlineInfo fetches a record, insereDados stores the associate
 * and its open debit, and carregaAsso then shows it.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class AssocProcuraInscricao extends Activity implements View.OnClickListener {

    /**
     * Public static and rebuilt in every onCreate, so anything reading these fields gets the
     * repositories of the most recently created instance of this screen.
     */
    public static RepositorioAssociado reposit_assoc;
    public static RepositorioDebito reposit_deb;

    private MyPrefs mp;
    private MyTools mt;

    private ProgressDialog myDialog;

    /**
     * Holds the service base URL plus scriptphp, or the marker "none" when MyFunctions.getInfoURL
     * gives no URL for the company's CNPJ. It is static, so each onCreate overwrites it.
     */
    private static String getinfourl;
    private static final String scriptphp = "/v9/getinfoad.php?info=";

    private static final String TAG = "pocketreceiver";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assoc_procurar_inscricao);

        reposit_assoc = new RepositorioAssociado(this);
        reposit_deb = new RepositorioDebito(this);
        mt = new MyTools(this);

        mp = new MyPrefs(this);

        getinfourl = MyFunctions.getInfoURL(mp.getEmpresaCNPJ());

        // The script path is appended only to a real URL, so the "none" marker stays intact for
        // the checks in onClick.
        if (!getinfourl.equals("none")) {
            getinfourl += scriptphp;
        }

        defineEventButtons();
    }

    private void defineEventButtons() {

        findViewById(R.id.btnN9).setOnClickListener(this);
        findViewById(R.id.btnN8).setOnClickListener(this);
        findViewById(R.id.btnN7).setOnClickListener(this);
        findViewById(R.id.btnN6).setOnClickListener(this);
        findViewById(R.id.btnN5).setOnClickListener(this);
        findViewById(R.id.btnN4).setOnClickListener(this);
        findViewById(R.id.btnN3).setOnClickListener(this);
        findViewById(R.id.btnN2).setOnClickListener(this);
        findViewById(R.id.btnN1).setOnClickListener(this);
        findViewById(R.id.btnN0).setOnClickListener(this);
        findViewById(R.id.btnApagar).setOnClickListener(this);
        findViewById(R.id.btnVoltar).setOnClickListener(this);
        findViewById(R.id.btnLimpar).setOnClickListener(this);
        findViewById(R.id.btnProcurar).setOnClickListener(this);
    }

    /**
     * Looks the number up in the local repository. On a match it opens Assoc with the record's
     * _id, otherwise a short toast reports it missing. It serves both a direct local hit and the
     * step after an online record has been stored.
     */
    private void carregaAsso(long inscricao) {
        Associado ass;

        ass = reposit_assoc.buscarAssociadoInscricao(inscricao);

        if (ass != null) {
            Intent intent = new Intent(this, Assoc.class);
            intent.putExtra("_id", ass.id);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Inscrição não encontrada!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        String digito;
        TextView edtInscricao = (TextView) findViewById(R.id.edtInscricao);
        int id = v.getId();
        // Stays null for every button except the digits, so only the digit buttons append text at
        // the end of the method.
        digito = null;

        switch (id) {
            case R.id.btnN0:
                digito = "0";
                break;
            case R.id.btnN1:
                digito = "1";
                break;
            case R.id.btnN2:
                digito = "2";
                break;
            case R.id.btnN3:
                digito = "3";
                break;
            case R.id.btnN4:
                digito = "4";
                break;
            case R.id.btnN5:
                digito = "5";
                break;
            case R.id.btnN6:
                digito = "6";
                break;
            case R.id.btnN7:
                digito = "7";
                break;
            case R.id.btnN8:
                digito = "8";
                break;
            case R.id.btnN9:
                digito = "9";
                break;
            case R.id.btnLimpar:
                edtInscricao.setText("");
                break;
            case R.id.btnProcurar:
                long inscricao;
                int intinscricao;

                // Blank or whitespace-only input shows a warning and stops the search.
                if (edtInscricao.getText().toString().trim().length() == 0) {
                    mt.aviso("Informe a inscrição.");
                    break;
                }

                try {
                    // The text is parsed as an int, so a number above 2147483647 lands in the
                    // catch and is reported as invalid, just like text that is not a number.
                    intinscricao = Integer.parseInt(edtInscricao.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "Inscrição inválida! Verifique: " + e, Toast.LENGTH_SHORT).show();
                    break;
                }

                inscricao = intinscricao;

                // Only exactly one local match opens the record directly. Zero matches and more
                // than one match both fall through to the online offer.
                if (reposit_assoc.NumAssociadosInscricao(inscricao) == 1) {
                    carregaAsso(inscricao);
                    break;
                }

                // Online search is offered only when a service URL exists and the company is set
                // up and cleared for online access. Otherwise the user gets just the not-found
                // warning.
                if (!getinfourl.equals("none") && mp.empresaDefinida(false) && mp.empresaOnlineLiberado(false)) {
                    verificarOnline("Inscrição não encontrada nesta remessa.\nDeseja procurar online?");
                } else {
                    mt.aviso("Inscrição não encontrada nesta remessa.");
                }

                break;
            case R.id.btnVoltar:
                finish();
                break;
            case R.id.btnApagar:
                String dados = edtInscricao.getText().toString();
                if (dados.length() > 0) {
                    // Drops the last character. An empty field is left unchanged.
                    dados = dados.substring(0, dados.length() - 1);
                    edtInscricao.setText(dados);
                }
                break;
        }

        // Digit buttons only set digito. Appending here keeps every digit case to one line.
        if (digito != null) {
            edtInscricao.setText(edtInscricao.getText() + digito);
        }
    }

    /**
     * Disabled while a request runs and re-enabled in both response callbacks, so the button
     * cannot start a second request on top of a running one.
     */
    private void botaoProcurar(boolean opcao) {
        findViewById(R.id.btnProcurar).setEnabled(opcao);
    }

    /**
     * Tapping outside cannot dismiss this dialog. Sim runs getOnlineInfo only when mobile data or
     * Wi-Fi is available; Não just closes the dialog.
     */
    private void verificarOnline(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(" Sim ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mt.isOnline() || mt.isWiFi()) {
                            getOnlineInfo();
                        } else {
                            mt.aviso("Conexão de dados/Wi-Fi não está disponível.\nPor favor verifique.");
                        }
                    }
                })
                .setNegativeButton(" Não ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shown when the associate was stored but without a usable debit. On OK the number is read
     * again from the field and the now-local record is opened. If the field no longer parses, a
     * warning asks the user to search again.
     */
    private void msgCarregaAsso(String msg) {
        AlertDialog alerta = new AlertDialog.Builder(this).create();
        alerta.setTitle("Aviso");
        alerta.setMessage(msg);
        alerta.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                int inscricao;
                TextView edtInscricao = (TextView) findViewById(R.id.edtInscricao);
                try {
                    inscricao = Integer.parseInt(edtInscricao.getText().toString());
                } catch (NumberFormatException e) {
                    mt.aviso("Não foi possivel exibir os dados do associado.\nTente procurar novamente.");
                    return;
                }

                carregaAsso(inscricao);
            }
        });
        alerta.show();
    }

    private void insereDados(String data) {

        String[] valores;
        // The reply passes through mt.convertHexToString and is split on runs of '|', so empty
        // fields vanish: "1||2" yields two values, not three. A usable record must give exactly 23
        // values, with the debit reference at index 4, the due date at 5 and the amount at 6.
        valores = mt.convertHexToString(data).split("[|]+");

        if (valores.length != 23) { // inconsistente!
            mt.msgerro("Informações retornadas inconsistentes.\nPor favor contate o suporte.");
            return;
        }

        // Long.valueOf throws on non-numeric text. The exception propagates to the handler around
        // insereDados in getOnlineInfo, which logs it and shows a generic error before anything is
        // saved.
        long inscrAss = Long.valueOf(valores[0]);
        long filialAss = Long.valueOf(valores[1]);
        long valorDeb = Long.valueOf(valores[6]);
        // campos numéricos validados, mas não utilizados
        Long.valueOf(valores[19]);
        Long.valueOf(valores[20]);
        Long.valueOf(valores[21]);

        Associado ass = new Associado();
        ass.id = 0;
        ass.inscricao = inscrAss;
        ass.filial = filialAss;
        ass.nome = valores[2];
        ass.endereco = valores[7];
        ass.bairro = valores[8];

        // utilizar campo OBS
        if (!valores[12].equals("(none)")) {
            ass.obs = valores[12];
        } else {
            ass.obs = "";
        }

        // Any value other than "1" in field 3 puts field 14 in front of the notes. With field 14
        // "X" and notes "abc" the result is "status=X|abc"; with no notes it is just "status=X".
        if (!valores[3].equals("1")) {
            if (ass.obs.isEmpty()) {
                ass.obs = "status=" + valores[14];
            } else {
                ass.obs = "status=" + valores[14] + "|" + ass.obs;
            }
        }

        if (!valores[13].equals("(none)")) {
            ass.complemento = valores[13];
        }

        // The city is stored only when present. Field 10 is appended after a dash unless it equals
        // "XX", so "CityA" and "AB" give "CityA-AB".
        if (!valores[9].equals("(none)")) {
            if (valores[10].equals("XX")) {
                ass.cidade = valores[9];
            } else {
                ass.cidade = valores[9] + "-" + valores[10];
            }
        }

        ass.area = valores[11];

        if (!valores[15].equals("(none)")) {
            ass.telefone1 = valores[15];
        }

        if (!valores[16].equals("(none)")) {
            ass.telefone2 = valores[16];
        }

        if (!valores[17].equals("(none)")) {
            ass.celular = valores[17];
        }

        // The remaining fields start empty or zero. numdeb 1 and totdeb equal to field 6 match the
        // single debit saved next.
        ass.ultimoreceb = valores[18];
        ass.status = "0";
        ass.qtdrecibos = 0;
        ass.usaragenda = "N";
        ass.numdeb = 1;
        ass.totdeb = valorDeb;
        ass.sync = 0;
        ass.iddb = 0;
        ass.diavcto = 0;
        ass.vctoproximo = "";
        ass.cartacob = "";
        ass.ultimavisita = "";

        String cpf = valores[22].trim();
        // origem becomes "S" when the reply carries a non-blank CPF and "N" otherwise. The trimmed
        // value is kept either way.
        if (cpf.isEmpty()) {
            ass.origem = "N";
        } else {
            ass.origem = "S";
        }
        ass.cpf = cpf;

        // Both stay -1 unless their save returns normally, and the result checks below rely on
        // that.
        long assok = -1, debok = -1;

        try {
            assok = reposit_assoc.salvar(ass);
        } catch (Exception e) {
            mt.aviso("Erro ao salvar o associado: " + e.getMessage());
        }

        // gravar debito
        if ((assok >= 0) && (!valores[4].trim().equals("(NONE)"))) {
            // Reached only when the associate was saved and field 4 is not the upper-case "(NONE)"
            // marker. The debit reuses the associate's number, branch and amount.
            Debito deb = new Debito();
            deb.id = 0;
            deb.inscricao = inscrAss;
            deb.filial = filialAss;
            deb.referencia = valores[4];
            deb.vencimento = valores[5];
            deb.valor = valorDeb;
            deb.sequencia = 0;
            deb.formapg = 0;
            deb.bandeira = 0;
            deb.recebido = 0;
            deb.marcado = 0;
            deb.iddb = 0;
            deb.impresso = 0;
            deb.sync = 0;

            try {
                debok = reposit_deb.salvar(deb);
            } catch (Exception e) {
                Log.e(TAG, "Erro ao salvar o debito: " + e.getMessage());
            }
        }

        // There are four outcomes. No open debit, or a failed debit save, ends in a dialog whose
        // OK opens the record. A saved debit opens the record at once. A failed associate save
        // lists the received key fields instead.
        if (assok >= 0) {
            if (valores[4].trim().equals("(NONE)")) {
                msgCarregaAsso("Não existem mensalidades em aberto.");
            } else {
                if (debok == -1) {
                    msgCarregaAsso("Não foi possível inserir informações de débitos.");
                } else {
                    carregaAsso(inscrAss);
                }
            }
        } else {
            mt.aviso("Não foi possível inserir os dados do Associado.\n" +
                    "Inscrição: " + valores[0] + "\n" +
                    "Titular: " + valores[2] + "\n" +
                    "Ref: " + valores[4] + "\n" +
                    "Vencimento: " + valores[5] + "\n" +
                    "Valor: " + valores[6]);
        }
    }

    private void getOnlineInfo() {

        // An empty company code means the query cannot be built, so nothing is sent.
        if (mp.getEmpresaSigla().equals("")) {
            mt.aviso("Informações para acesso online não registradas.\nTente reativar o dispositivo.\nPersistindo o problema contate o suporte");
            return;
        }

        botaoProcurar(false);

        // mostra progressdialog
        myDialog = new ProgressDialog(this);
        myDialog.setMessage("Conectando com o servidor.\nPor favor aguarde...");
        myDialog.setCancelable(false);
        myDialog.show();

        TextView edtInscricao = (TextView) findViewById(R.id.edtInscricao);

        // The query is the company code and the trimmed number joined by '|'. It is run through
        // mt.convertStringToHex and appended to the service URL.
        String consulta = mp.getEmpresaSigla() + "|" + edtInscricao.getText().toString().trim();

        String url = getinfourl;

        url += mt.convertStringToHex(consulta);

        AsyncHttpClient client = new AsyncHttpClient();

        // The request runs asynchronously. Both callbacks close the progress dialog and re-enable
        // the search button, whatever the outcome.
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String texto;

                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }

                texto = MyStringUtils.utf8ByteArrayToString(response);

                // An empty body and the fixed replies UNKNOW1, UNKNOW2 and DB_ERROR each map to a
                // warning. Anything else is treated as a rejection text or as a record.
                if (texto.length() == 0) {
                    mt.aviso("Não foi possível conectar ao servidor.\nVerifique sua conexão e tente novamente por favor.");
                } else if (texto.equals("UNKNOW1")) {
                    mt.aviso("Empresa não liberada para acesso online.");
                } else if (texto.equals("UNKNOW2")) {
                    mt.aviso("Inscrição não localizada no cadastro de associados.");
                } else if (texto.equals("DB_ERROR")) {
                    mt.aviso("Ocorreu uma falha ao realizar a consulta.\nPor favor contate o suporte.");
                } else {
                    // substring(10) skips the nine-character marker and one separator, so
                    // "MSGREJECT:Blocked" shows "Blocked".
                    if (texto.startsWith("MSGREJECT")) {
                        mt.aviso(texto.substring(10));
                    } else {
                        // Any exception while parsing or storing, such as a non-numeric field, is
                        // logged and reported here rather than ending the callback early, so the
                        // button is still re-enabled.
                        try {
                            insereDados(texto);
                        } catch (Exception e) {
                            Log.e(TAG, "Erro ao tentar inserir os dados: " + e.getMessage());
                            mt.msgerro("Não foi possível realizar esta operação.");
                        }
                    }
                }

                botaoProcurar(true);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {

                if (myDialog.isShowing()) {
                    myDialog.dismiss();
                }

                mt.msgerro("Não foi possível contatar o servidor.\n" + "Erro: " + error.getMessage());

                botaoProcurar(true);
            }

        });
    }
}
