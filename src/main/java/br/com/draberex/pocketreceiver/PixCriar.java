/*
 * Screen that creates a Pix charge for one member and reference. onCreate copies the intent extras
 * into fields and prefills the form, locking the fields it filled except for an empty or invalid
 * CPF. onClick reads the CPF back from the screen and asks the local repository whether an
 * unexpired Pix already exists; if not, it validates the fields and calls criarPIX. criarPIX
 * checks connectivity and starts autenticar, whose asynchronous callback stores the token field
 * and only then calls gerarPix to post the charge with that bearer token. A response matching the
 * PixTotalBank model is saved through salvarPIX, and failures are recorded with salvarErro. Both
 * buttons are disabled when creation starts; failure paths such as a connection error or a missing
 * token re-enable them.
 */
package br.com.draberex.pocketreceiver;

import static br.com.draberex.pocketreceiver.MyStringUtils.formataCPF;
import static br.com.draberex.pocketreceiver.MyStringUtils.isCPF;
import static br.com.draberex.pocketreceiver.MyStringUtils.removeAcentos;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.text.NumberFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PixCriar extends Activity implements View.OnClickListener {
    /**
     * Passed to registrarPix as text when the Pix is saved; onCreate sets it to 0 when it is null.
     */
    private Long id;
    private Long inscricao;
    private String nome;
    private String cpf;
    private String referencia;
    /**
     * Amount in centavos: onCreate shows it divided by 100, and gerarPix sends it as a decimal
     * through formatarComPonto.
     */
    private Long valor;
    /**
     * Together with inscricao and referencia, it is the key onClick uses to look up an existing
     * Pix in the local repository.
     */
    private String tipo;
    private MyTools mt;
    private MyPrefs mp;

    TextView resultView, resultViewJson;
    ProgressBar progressBar;
    Button btnCriar, btnVoltar;

    final String TAG = "PixCriar";  // Tag para os logs

    /**
     * 43200 seconds is 12 hours, sent as calendario.expiracao in the charge request.
     */
    final int expiracao = 43200;   // Em segundos

    /**
     * Shared by the authentication request and the charge request.
     */
    OkHttpClient client = new OkHttpClient();

    /**
     * Written by the authentication callback on an OkHttp worker thread and read by gerarPix in
     * that same callback, so gerarPix depends on autenticar having stored it first.
     */
    String token = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.criarpix);

        resultView = findViewById(R.id.resultView);
        resultViewJson = findViewById(R.id.resultViewJson);
        progressBar = findViewById(R.id.progressBar);
        btnCriar = findViewById(R.id.btnCriarPIX);
        btnVoltar = findViewById(R.id.btnVoltar);

        definirEventos();

        // Created after definirEventos, but used only by later code such as the toast below and
        // onClick.
        mt = new MyTools(this);
        mp = new MyPrefs(this);

        // Fields are reset so that, without extras, they stay null.
        id = null;
        inscricao = null;
        nome = null;
        cpf = null;
        referencia = null;
        valor = null;
        tipo = null;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getLong returns 0 for an absent key, so once extras exist inscricao and valor
            // are never null; camposValidos therefore also rejects 0.
            id = extras.getLong("ID");
            inscricao = extras.getLong("inscricao");
            nome = extras.getString("nome");
            // Accents are stripped from nome and referencia before they are shown and later placed
            // in the request body.
            nome = removeAcentos(nome);
            cpf = extras.getString("CPF");
            referencia = extras.getString("referencia");
            referencia = removeAcentos(referencia);
            valor = extras.getLong("valor");
            tipo = extras.getString("TIPO");

            if (cpf == null || cpf.trim().isEmpty()) {
                if (inscricao != null) {
                    // Pegar o CPF cadastrado do associado
                    RepositorioAssociado reposit_asso = new RepositorioAssociado(this);

                    // When the caller sent no CPF, the member's stored CPF is fetched by
                    // inscricao, and the repository is closed right after the single query.
                    cpf = reposit_asso.buscaCPFAssociado(inscricao);
                    reposit_asso.fechar();
                }
            }

            // Preenche campos
            if (inscricao != null) {
                TextView tv = findViewById(R.id.edtInscricao);
                if (tv != null) {
                    tv.setText(inscricao.toString());
                    tv.setEnabled(false);
                }
            }
            if (nome != null) {
                TextView tv = findViewById(R.id.edtNome);
                if (tv != null) {
                    tv.setText(nome);
                    tv.setEnabled(false);
                }
            }
            // The CPF field stays editable only when it is empty or fails isCPF, so the user can
            // type one; onClick reads it back from this view.
            if (cpf != null) {
                TextView tv = findViewById(R.id.edtCPF);
                if (tv != null) {
                    tv.setText(cpf.trim());

                    // Desabilita o CPF caso ele informado e valido
                    boolean habilitado = (cpf.trim().isEmpty() || !isCPF(cpf));
                    tv.setEnabled(habilitado);
                }
            }
            if (referencia != null) {
                TextView tv = findViewById(R.id.edtReferencia);
                if (tv != null) {
                    tv.setText(referencia);
                    tv.setEnabled(false);
                }
            }
            if (valor != null) {
                TextView tv = findViewById(R.id.edtValor);
                if (tv != null) {
                    // Uses the default locale's currency format with exactly two decimals; valor
                    // 3456 becomes 34.56 formatted as currency. gerarPix later reads this text
                    // back from edtValor.
                    NumberFormat nf = NumberFormat.getCurrencyInstance();
                    nf.setMinimumFractionDigits(2);
                    nf.setMaximumFractionDigits(2);
                    tv.setText(nf.format((double)valor / 100));
                    tv.setEnabled(false);
                }
            }

            if(id == null) {
                id = Long.valueOf(0);
            }
        }
        else {
            // Without extras, all fields stay null and nothing on the form is filled.
            mt.toast("Parametros não fornecidos para criar o pix.");
        }
    }

    private void definirEventos() {
        if(btnCriar != null) btnCriar.setOnClickListener(this);
        if(btnVoltar != null) btnVoltar.setOnClickListener(this);
    }

    /**
     * Each change is posted to the UI thread because this is also called from OkHttp callback
     * threads.
     */
    private void setEnablabledButtons(boolean enabled) {
        if(btnCriar != null) {
            runOnUiThread(() -> btnCriar.setEnabled(enabled));
        }
        if(btnVoltar != null) {
            runOnUiThread(() -> btnVoltar.setEnabled(enabled));
        }
    }

    /**
     * Turns centavos into a decimal string with a point and no thousands separator, in a form
     * Double.parseDouble accepts.
     */
    String formatarComPonto(long centavos) {
        String valorStr = String.valueOf(centavos);

        // Garante que tenha pelo menos 2 casas decimais
        if (valorStr.length() <= 2) {
            // Exemplo: 5 -> .05
            return (valorStr.length() == 1 ? ".0" : ".") + valorStr;
        }

        // Exemplo: 123456 -> 1234.56
        int posicao = valorStr.length() - 2;
        // The last two digits become the fraction: 3456 splits at position 2 into "34" and "56",
        // giving "34.56".
        return valorStr.substring(0, posicao) + "." + valorStr.substring(posicao);
    }

    /**
     * Checks the fields, not the views, in a fixed order and shows a toast only for the first
     * failure; cpf was just replaced by onClick with the digits typed on screen.
     */
    boolean camposValidos() {
        if(inscricao == null || inscricao == 0) {
            Toast.makeText(this, "Inscrição inválida!", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(nome == null || nome.isEmpty()) {
            Toast.makeText(this, "Nome inválido!", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(cpf == null || cpf.isEmpty() || !isCPF(cpf)) {
            Toast.makeText(this, "CPF inválido!", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(referencia == null || referencia.isEmpty()) {
            Toast.makeText(this, "Referencia inválida!", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(valor == null || valor <= 0) {
            Toast.makeText(this, "Valor inválido!", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Posted to the UI thread so the network callbacks can call it too.
     */
    void mostrarCarregando() {
        runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
    }

    void esconderCarregando() {
        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
    }

    /*
    A autenticação retorna um JSON, dentro dele vem o token.

    Resposta de sucesso:
    {
      "token": "abc123xyz456",
      ...
    }

    Extrair apenas o valor do "token".
     */
    void autenticar() {
        // The spinner shown here is hidden on every exit below, whether the request fails or
        // succeeds.
        mostrarCarregando();

        // Montar JSON de autenticacao
        JSONObject authJson = new JSONObject();
        try {
            authJson.put("contaAcesso", "<CONTA_ACESSO>");
            authJson.put("usuario", "<USUARIO>");
            authJson.put("senha", "<SENHA>");
        } catch (JSONException e) {
            esconderCarregando();
            runOnUiThread(() -> {
                resultView.setText("Erro ao preparar autenticação.");
            });
            setEnablabledButtons(true);
            return;
        }

        // Define trecho JSON como corpo da requisição
        RequestBody authBody = RequestBody.create(
                authJson.toString(),
                MediaType.get("application/json")
        );

        // Montar POST de autenticacao
        Request authRequest = new Request.Builder()
                .url("https://api.totalbank.com.br/gateway/rest/token")
                .post(authBody)
                .addHeader("Content-Type", "application/json")
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
        // every view change inside them goes through runOnUiThread.
        client.newCall(authRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                esconderCarregando();
                runOnUiThread(() -> {
                    resultView.setText("Erro de conexão ao autenticar.");
                });
                setEnablabledButtons(true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                esconderCarregando();

                // For a non-2xx status the response is closed and gerarPix is not called.
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> {
                        resultView.setText("Erro na autenticação: " + response.code());
                    });
                    setEnablabledButtons(true);
                    response.close();
                    return;
                }

                // The body can be read only once; an empty string makes new JSONObject throw,
                // which is handled by the catch below.
                final String jsonResponse = (response.body() != null) ? response.body().string() : "";

                try {
                    // Converter a resposta para JSON e extrair o token
                    JSONObject tokenJson = new JSONObject(jsonResponse);
                    // With a null fallback, a missing "token" key leaves token null, so the check
                    // below treats a missing key and an empty value the same way.
                    token = tokenJson.optString("token", null);  // campo "token" na resposta

                    // gerarPix runs directly on this callback thread, so the charge request is
                    // chained after authentication.
                    if (token != null && !token.isEmpty()) {
                        // Somente se tiver um token é que chama o método gerarPix()
                        gerarPix();
                    } else {
                        // Token vazio
                        runOnUiThread(() -> {
                            resultView.setText("Token não encontrado na resposta.");
                        });
                        setEnablabledButtons(true);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Erro ao interpretar JSON de autenticação", e);
                    runOnUiThread(() -> {
                        resultView.setText("Erro ao interpretar resposta de autenticação.");
                    });
                    setEnablabledButtons(true);
                }
            }
        });
    }

    void gerarPix()  {
        mostrarCarregando();

        // valorStr is the currency text shown on screen and is sent only as the free-text valor of
        // infoAdicionais; the numeric amount comes from the valor field.
        TextView tv = findViewById(R.id.edtValor);
        final String valorStr = tv.getText().toString().trim();

        // Ex: valor long 3456 vira "34.56"
        final String valorStrDouble = formatarComPonto(valor);

        // The receiver code from preferences goes into the descriptive text after "##".
        String chave = mp.codigoRecebedor();

        // Numero da remessa do cobrador
        final String gsRemessa = Main.reposit_cob.CobradorRemessa(1L);

        // With inscricao 321, referencia "JAN", chave "7" and remessa "15", this gives "Insc 321
        // Ref JAN ##7-15".
        final String infoAdicional1 = "Insc " + inscricao + " Ref " + referencia + " ##" + chave + "-" + gsRemessa;

        JSONObject json = new JSONObject();
        try {
            // Chave do recebedor
            json.put("chave", "<CHAVE_PIX>");

            // Mensagem ao pagador
            json.put("solicitacaoPagador", "ACMECOB Mensalidade");

            // Informações livres adicionais ao pagador
            JSONArray infoAdicionais = new JSONArray();
            JSONObject infoItem = new JSONObject();
            infoItem.put("nome", infoAdicional1);
            infoItem.put("valor", valorStr);
            infoAdicionais.put(infoItem);

            json.put("infoAdicionais", infoAdicionais);

            // Infomações de expiração em segundos
            JSONObject calendario = new JSONObject();
            calendario.put("expiracao", expiracao);
            json.put("calendario", calendario);

            // Informação da inscrição do pagador
            JSONObject devedor = new JSONObject();
            // Holds the digits-only CPF that onClick stored after checking it.
            devedor.put("inscricao", cpf);
            devedor.put("nome", nome);
            json.put("devedor", devedor);

            // Valor em reais, ex: 34.56
            JSONObject valor = new JSONObject();
            // ".05" parses to 0.05; a NumberFormatException is handled by the same catch as JSON
            // errors.
            valor.put("original", Double.parseDouble(valorStrDouble));

            json.put("valor", valor);

            final String bodyStrJson = json.toString();

            // Log para debug
            Log.d(TAG, "Token: " + ((token != null && !token.isEmpty()) ? "***" : ""));
            Log.d(TAG, "JSON do body: " + bodyStrJson);

        } catch (JSONException | NumberFormatException e) {
            Log.e(TAG, "Erro ao montar JSON do Pix", e);
            esconderCarregando();
            runOnUiThread(() -> {
                resultView.setText("Erro ao montar dados do Pix.");
            });
            setEnablabledButtons(true);
            return;
        }

        // json is built and checked in the try block above, which returns on any error, so only a
        // complete body reaches here.
        RequestBody body = RequestBody.create(json.toString(), MediaType.get("application/json"));

        Request request = new Request.Builder()
                .url("https://api.totalbank.com.br/gateway/rest/pix/cob/")
                .post(body)
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                esconderCarregando();
                runOnUiThread(() -> resultView.setText("Erro de conexão ao gerar Pix."));
                setEnablabledButtons(true);
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                esconderCarregando();

                String jsonResponse = "";
                // Only a 2xx response reaches the parsing below; any other status is handled in
                // the else branch.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        jsonResponse = response.body().string();
                    }
                    Log.d(TAG, "JSON: " + jsonResponse);

                    // Validar JSON para a classe PixTotalBank
                    String textoPix = "";
                    // The reply is deserialized only after it matches the model, and the code
                    // below reads reply.devedor and reply.calendario without null checks.
                    if(JsonValidador.isJsonValidoParaModelo(jsonResponse, PixTotalBank.class) == true) {
                        PixTotalBank reply = (new Gson()).fromJson(jsonResponse, PixTotalBank.class);

                        Log.d(TAG, "Devedor: " + reply.devedor.nome);
                        Log.d(TAG, "CPF: " + formataCPF(reply.devedor.inscricao));
                        // "??" is shown when the response has no infoAdicionais entry.
                        String infoInforamcoes = "??";
                        String infoValor = "??";
                        if(reply.infoAdicionais != null && reply.infoAdicionais.size() > 0) {
                            infoInforamcoes = reply.infoAdicionais.get(0).nome;
                            infoValor = reply.infoAdicionais.get(0).valor;
                        }
                        Log.d(TAG, "Descrição: " + infoInforamcoes);
                        Log.d(TAG, "Valor: " + infoValor);
                        Log.d(TAG, "txid: " + reply.txid);
                        Log.d(TAG, "Status: " + reply.status);
                        Log.d(TAG, "Criação: " + reply.calendario.criacao);

                        // Salva o pix no smartphone
                        salvarPIX(reply.txid, reply.pixCopiaECola, reply.calendario.expiracao, reply.calendario.criacao, jsonResponse);

                        textoPix = "Status: " + reply.status + "\n" +
                                "Criação: " + reply.calendario.criacao + "\n\n" +
                                "Criado para:\n" +
                                "CPF: " + formataCPF(reply.devedor.inscricao) + "\n" +
                                "Devedor: " + reply.devedor.nome + "\n" +
                                "Descrição: " + infoInforamcoes + "\n" +
                                "Valor: " + infoValor;
                    }
                    else {
                        // Retorno ok, mas o JSON não corresponde ao modelo esperado e os
                        // dados do pix não foram registrados no smartphone.
                        salvarErro("CriarPIX - Insc: " + inscricao + " Ref: " + referencia +
                                " JSON: " + jsonResponse);

                        // The charge exists at this point, but nothing was saved on the phone, so
                        // the user is asked to send the error log.
                        textoPix = "O Pix foi criado mas nao foi possivel registrar as informações no Smartphone!" +
                                "\n\n" + "Por favor faça o Envio de Erros na tela inicial e informe o suporte sobre o ocorrido.";
                    }

                    final String textoFinal = textoPix;
                    runOnUiThread(() -> {
                        resultViewJson.setText(textoFinal);
                    });
                } else {
                    // Resposta da API com o motivo do erro
                    if (response.body() != null) {
                        // The error body is read so the reason from the API can be logged and
                        // shown.
                        jsonResponse = response.body().string();
                    }

                    // The error is recorded before the body is parsed, so even a non-JSON body is
                    // stored.
                    salvarErro("Erro ao criar PIX: " + response.code() + " | Resp: " + jsonResponse);

                    try {
                        JSONObject jsonRetornoErro = new JSONObject(jsonResponse);
                        String jsonFormatado;
                        try {
                            // toString(2) indents the JSON by two spaces; if that throws, the
                            // compact form is used instead.
                            jsonFormatado = jsonRetornoErro.toString(2);
                        } catch (JSONException ignore) {
                            jsonFormatado = jsonRetornoErro.toString(); // fallback
                        }
                        final String jsonTxt = jsonFormatado;
                        runOnUiThread(() -> resultView.setText("Erro ao gerar Pix: " + response.code() + "\nErro na requisição:\n\n" + jsonTxt));
                    } catch (JSONException e) {
                        final String jsonTxt = jsonResponse;
                        // A body that is not JSON, including an empty one, is shown as it came.
                        runOnUiThread(() -> resultView.setText("Erro ao gerar Pix: " + response.code() + "\nErro na requisição:\n\n" + jsonTxt));
                    }

                    setEnablabledButtons(true);
                }
            }
        });
    }

    // Apenas para fins de teste
    void testarJson() {
        // A fixed sample response is sent through the same validation, parsing and display steps
        // as a real reply, with no network call.
        String jsonResponse = "{\"chave\":\"<CHAVE_PIX>\",\"solicitacaoPagador\":\"ACMECOB Mensalidade\",\"infoAdicionais\":[{\"nome\":\"Insc 321 Ref TESTE 3 04-/10\",\"valor\":\"R$ $34.56\"}],\"devedor\":{\"inscricao\":\"12345678909\",\"nome\":\"TESTE PROG 3 04/10/2025\"},\"valor\":{\"original\":34.56},\"calendario\":{\"expiracao\":900,\"criacao\":\"2025-10-04 07:58:53.745\"},\"location\":\"pix-qrcode.sicredi.com.br/qr/v2/4dc01829a1634042a31da839e585515b\",\"pixCopiaECola\":\"00020126860014br.gov.bcb.pix2564pix-qrcode.sicredi.com.br/qr/v2/4dc01829a1634042a31da839e585515b5204000053039865802BR5903PIX6006Cidade62070503***6304DA27\",\"revisao\":0,\"txid\":\"38LSYIYZY04CEIM8O2EMFF6TWLUWWFR7G9O\",\"status\":\"REGISTRADO\"}";
        Log.d(TAG, jsonResponse);

        // isJsonValido only checks the syntax; the model check comes further down.
        if(JsonValidador.isJsonValido(jsonResponse)) {
            resultView.setText("Pix gerado com sucesso!\n\n" + jsonResponse);
        }
        else {
            Log.d(TAG, "Json inválido!");
        }

        try {
            JSONObject jsonRetornoErro = new JSONObject(jsonResponse);
            String jsonFormatado;
            try {
                jsonFormatado = jsonRetornoErro.toString(2);
            } catch (JSONException ignore) {
                Log.e(TAG, "Erro ao formatar JSON", ignore);
                jsonFormatado = jsonRetornoErro.toString(); // fallback
            }
            final String jsonTxt = jsonFormatado;
            runOnUiThread(() -> resultViewJson.setText("Pix gerado com sucesso!\n\n" + jsonTxt));

            // Only a reply that matches the model is summarized; otherwise jsonResponse keeps the
            // raw JSON for display.
            if(JsonValidador.isJsonValidoParaModelo(jsonResponse, PixTotalBank.class) == true) {
                PixTotalBank reply = (new Gson()).fromJson(jsonResponse, PixTotalBank.class);

                Log.d(TAG, "Devedor: " + reply.devedor.nome);
                Log.d(TAG, "CPF: " + formataCPF(reply.devedor.inscricao));
                String infoInforamcoes = "";
                String infoValor = "";
                if(reply.infoAdicionais != null && reply.infoAdicionais.size() > 0) {
                    infoInforamcoes = reply.infoAdicionais.get(0).nome;
                    infoValor = reply.infoAdicionais.get(0).valor;
                    Log.d(TAG, "Descrição: " + infoInforamcoes);
                    Log.d(TAG, "Valor: " + infoValor);
                }
                Log.d(TAG, "txid: " + reply.txid);
                Log.d(TAG, "Status: " + reply.status);
                Log.d(TAG, "Criação: " + reply.calendario.criacao);

                // Monta a string final para exibir
                jsonResponse = "Status: " + reply.status + "\n" +
                        "Criação: " + reply.calendario.criacao + "\n" +
                        "Txid: " + reply.txid + "\n" +
                        "Descrição: " + infoInforamcoes + "\n" +
                        "CPF: " + formataCPF(reply.devedor.inscricao) + "\n" +
                        "Devedor: " + reply.devedor.nome +
                        "\n\nJSON\n: " + jsonTxt +
                        "\n\nSem formatação:\n" + jsonRetornoErro.toString();
            }

            final String jsonFim = jsonResponse;
            runOnUiThread(() -> resultView.setText("Pix gerado com sucesso!\n\n" + jsonFim));
        } catch (JSONException e) {
            Log.e(TAG, "Erro ao interpretar JSON da resposta Pix", e);

            // Two separate error records are written, one with the parser message and one with the
            // JSON it failed on.
            salvarErro("Erro ao intepretar JSON: " + e.getMessage());
            salvarErro("JSON: " + jsonResponse);

            runOnUiThread(() -> {
                resultView.setText("Erro ao interpretar resposta Pix." );
            });
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCriarPIX:
                // Buttons are disabled first so a repeated tap cannot start a second creation;
                // every early return below enables them again.
                setEnablabledButtons(false);
                TextView tv;

                tv = findViewById(R.id.edtCPF);
                String cpfStr = tv.getText().toString().trim();

                // Pega apenas os digitos do CPF informado na tela
                String txtDigitos = mt.onlyDigits(cpfStr);
                if(txtDigitos.length() != 11) {
                    // Não tem cpf informado
                    mt.aviso("Informe o CPF do associado!");
                    setEnablabledButtons(true);
                    return;
                }
                else {
                    if(!isCPF(txtDigitos)) {
                        // Tem cpf informado mas é invalido
                        mt.aviso("CPF inválido!\nPara criar o PIX é necessário informar um CPF válido.");
                        setEnablabledButtons(true);
                        return;
                    }
                    else {
                        // Usa o CPF informado
                        cpf = txtDigitos;
                    }
                }

                // Verifica se o pix existe ou ja expirou
                String pix = Main.reposit_cob.pegaRegistroPix(this.inscricao.toString(), this.referencia, this.tipo);
                // A Pix is refused only when a record exists and it has not expired; a missing or
                // expired record lets creation go ahead.
                boolean expirado = Main.reposit_cob.chkExpiracaoPix(this.inscricao.toString(), this.referencia, this.tipo);
                if(!pix.isEmpty() && expirado == false) {
                    mt.aviso("PIX já foi criado e ainda está válido!");
                    setEnablabledButtons(true);
                }
                else {
                    // Todos os campos validos?
                    if (camposValidos()) {
                        // true executa apenas o teste do JSON
                        boolean testarJson = false;

                        criarPIX(testarJson);
                    } else {
                        mt.aviso("Todos os campos devem estar preenchidos.");
                        setEnablabledButtons(true);
                    }
                }
                break;
            case R.id.btnVoltar:
                // Voltar para a tela que originou
                finish();
                break;
        }
    }

    private void criarPIX(boolean chamarTestarJson) {

        // Either connectivity check is enough to go ahead.
        if(mt.isOnline() || mt.isWiFi()) {
            if (chamarTestarJson == true) {
                testarJson();
                setEnablabledButtons(true);
            } else {
                // The waiting text set here is replaced later by the callbacks.
                resultView.setText("Criando PIX copia e cola.\nPor favor aguarde...");
                resultViewJson.setText("");

                autenticar();
            }
        }
        else {
            // Pix não é gerado por falta de conexão
            mt.aviso("Você está sem conexão.\nNão é possível gerar o PIX.");
            setEnablabledButtons(true);
        }
    }

    /**
     * Called from the charge callback thread, so its screen updates are posted with runOnUiThread.
     */
    private void salvarPIX(String txid, String pixCopiaECola, int pixExpiracao,
                                          String pixCriacao, String jsonCompleto) {

        // Converter data de Brasília para local
        String dtaSql = null;
        // When the conversion returns null, the original Brasília time is kept in its place.
        String datahora = DateTimeUtils.convertBrasiliaToLocal(pixCriacao);
        if(datahora != null) {
            // Data entre aspas para o SQL
            dtaSql = "'" + datahora + "'";
        }
        else {
            // Manter o mesmo valor em data brasilia, visto que não conseguiu converter para local
            dtaSql = "'" + pixCriacao + "'";
        }

        // Registrar os dados do pix
        String msg = Main.reposit_cob.registrarPix(this.inscricao.toString(), this.nome, this.cpf,
                this.referencia, this.valor.toString(), this.tipo, txid, pixCopiaECola, jsonCompleto,
                pixCriacao, dtaSql, String.valueOf(pixExpiracao), this.id.toString());

        // registrarPix returns an empty string on success and an error message otherwise.
        if(msg.isEmpty()) {
            // Deixar texto informativo na tela
            runOnUiThread(() -> {
                resultView.setText("PIX criado e salvo!");
            });
        }
        else {
            runOnUiThread(() -> {
                resultView.setText("Erro ao salvar informações do PIX:\n" + msg);
            });
        }
    }

    private void salvarErro(final String errorText) {
        String ret = Main.reposit_cob.registrarErro(errorText);
        // registrarErro returns an empty string on success; on failure both its message and the
        // original text go to the log, so the error is not lost.
        if(!ret.isEmpty()) {
            // Deu erro ao tentar salvar o erro na tabela, informar no log
            Log.e(TAG, "registrarErro(): " + ret);
            Log.e(TAG, "registrarErro() msg original: " + errorText);
        }
    }
}
