/*
 * Shows the payer data handed in by the caller and, when the lookup button is pressed, checks a
 * PIX charge with two chained HTTP calls. The first call posts credentials to the token endpoint
 * and stores the returned token in a shared field. Only then does the second call fetch the charge
 * by txid using that bearer token, and it renders the status, payer, extra info and settlement
 * into resultView. The status and settlement time are also kept in fields, and voltar returns them
 * to the caller. OkHttp callbacks run on background threads, so every UI change is posted through
 * runOnUiThread.
 */
package br.com.draberex.pocketreceiver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

public class PixConsultar extends AppCompatActivity {

    EditText edtInscricao, edtNome, edtReferencia, edtValor;
    Button btnConsultar, btnVoltar;
    TextView resultView;
    ProgressBar progressBar;

    private String inscricao, nome, referencia, valor, txid;

    /**
     * Both fields keep the "NOCONSULT" marker until a query response is parsed, so leaving before
     * a successful lookup returns this marker. sDataLiquidacao changes only when the response
     * contains pixConcluido.
     */
    private String sStatus = "NOCONSULT";
    private String sDataLiquidacao = "NOCONSULT";

    private MyTools mt;

    OkHttpClient client = new OkHttpClient();
    /**
     * Written by the authentication callback and read by consultarPix, which is only called after
     * the token has been stored.
     */
    String token = "";

    final String TAG="PixConsultar";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultarpix);

        edtInscricao = findViewById(R.id.edtInscricao);
        edtNome = findViewById(R.id.edtNome);
        edtReferencia = findViewById(R.id.edtReferencia);
        edtValor = findViewById(R.id.edtValor);
        btnConsultar = findViewById(R.id.btnConsultar);
        btnVoltar = findViewById(R.id.btnVoltar);
        resultView = findViewById(R.id.resultView);
        progressBar = findViewById(R.id.progressBar);
        mt = new MyTools(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each missing text extra falls back to a default: "0" for inscricao and an empty
            // string for nome, referencia and TXID. valor has no default.
            inscricao = (extras.getString("inscricao") != null) ? extras.getString("inscricao") : "0";
            nome = (extras.getString("nome") != null) ? extras.getString("nome") : "";
            nome = MyStringUtils.removeAcentos(nome);
            referencia = (extras.getString("referencia") != null) ? extras.getString("referencia") : "";
            referencia = MyStringUtils.removeAcentos(referencia);
            valor = extras.getString("valor");
            txid  = (extras.getString("TXID") != null) ? extras.getString("TXID") : "";
            // formata o valor
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
            // valor holds integer cents. For example, "12345" becomes 12345 / 100.00 = 123.45,
            // which is formatted in the device locale's currency with exactly two decimals.
            // Dividing by the double 100.00 keeps the cents that integer division would drop.
            long valorpix =  Long.parseLong(valor);
            String strValor = formatter.format(valorpix/100.00);

            // preenche os campos
            edtInscricao.setText(inscricao);
            edtNome.setText(nome);
            edtReferencia.setText(referencia);
            edtValor.setText(strValor);
        }
        else {
            mt.aviso("Parametros não fornecidos para criar o pix.");
        }


        // The lambda reads the txid field when clicked. Each click starts a fresh
        // authenticate-then-query chain.
        btnConsultar.setOnClickListener(v -> autenticar(txid));
        btnVoltar.setOnClickListener(v -> voltar());
    }
    /**
     * Always reports RESULT_OK. The caller tells outcomes apart by PIXSTATUS, which is "NOCONSULT"
     * if no query succeeded.
     */
    void voltar(){
        Intent intent = new Intent();
        intent.putExtra("PIXSTATUS", sStatus);
        intent.putExtra("PIXDATALIQUIDACAO", sDataLiquidacao);
        intent.putExtra("TXID",txid);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sends the back gesture through voltar so the result intent is set, instead of the default
     * cancelled finish.
     */
    @Override
    public void onBackPressed() {
        voltar();
    }

    /**
     * These helpers post to the main thread, so they can be called both from click handlers and
     * from network callbacks.
     */
    void mostrarCarregando() {
        runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
    }

    void esconderCarregando() {
        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
    }
    void mostrarMensagem(String msg) {
        runOnUiThread(() -> resultView.setText(msg));
    }

    /**
     * Every failure path hides the progress bar and shows a message, which ends the chain. Only a
     * successful response with a "token" key continues to consultarPix.
     */
    void autenticar(String txid) {
        mostrarMensagem("Consultando PIX na plataforma. Por favor aguarde...");
        mostrarCarregando();
        JSONObject authJson = new JSONObject();
        try {
            authJson.put("contaAcesso", "YOUR_ACCESS_ACCOUNT");
            authJson.put("usuario", "YOUR_USER");
            authJson.put("senha", "YOUR_PASSWORD");
        } catch (JSONException e) {
            Log.e(TAG, "Erro ao montar JSON de autenticação", e);
            esconderCarregando();
            mostrarMensagem("Erro interno ao preparar autenticação.");
            return;
        }

        RequestBody body = RequestBody.create(authJson.toString(), MediaType.get("application/json"));
        Request request = new Request.Builder()
                .url("https://api.totalbank.com.br/gateway/rest/token")
                .post(body)
                .addHeader("Content-Type", "application/json")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Falha na autenticação", e);
                esconderCarregando();
                mostrarMensagem("Erro de conexão ao autenticar.");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The progress bar is hidden here and consultarPix shows it again, so it briefly
                // disappears between the two requests.
                esconderCarregando();
                if (!response.isSuccessful()) {
                    Log.e(TAG, "Resposta inválida: " + response.code());
                    mostrarMensagem("Erro na autenticação: " + response.code());
                    // The body is not read on this path, so the response is closed explicitly. On
                    // the success path, string() reads the body and closes it.
                    response.close();
                    return;
                }
                // A missing body becomes an empty string, which makes JSONObject throw and lands
                // in the catch message.
                String responseBody = response.body() != null ? response.body().string() : "";
                try {
                    JSONObject json = new JSONObject(responseBody);
                    if (json.has("token")) {
                        token = json.getString("token");
                        consultarPix(txid);
                    } else {
                        mostrarMensagem("Token não encontrado na resposta.");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Erro ao interpretar JSON de autenticação", e);
                    mostrarMensagem("Erro ao interpretar resposta de autenticação.");
                }
            }
        });
    }

    void consultarPix(String txid) {
        mostrarCarregando();
        // The txid is appended directly as the last path segment.
        String url = "https://api.totalbank.com.br/gateway/rest/pix/cob/" + txid;

        Request request = new Request.Builder()
                .url(url)
                .get()
                .addHeader("Authorization", "Bearer " + token)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Falha na consulta PIX", e);
                esconderCarregando();
                mostrarMensagem("Erro de conexão ao consultar PIX.");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                esconderCarregando();
                if (!response.isSuccessful()) {
                    Log.e(TAG, "Erro na resposta PIX: " + response.code());
                    mostrarMensagem("Erro ao consultar PIX: " + response.code());
                    response.close();
                    return;
                }

                String responseBody = response.body() != null ? response.body().string() : "";
                Log.d(TAG, "JSON: " + responseBody);
                try {
                    JSONObject json = new JSONObject(responseBody);
                    StringBuilder sb = new StringBuilder();
                    // An absent status becomes "N/A". sStatus is updated here even if later
                    // parsing throws, so voltar still returns it.
                    sStatus = json.optString("status", "N/A");

                    // Only the exact value "LIQUIDADO" gets the payment-confirmed headline.
                    if (sStatus.equals("LIQUIDADO")) sb.append("Pagamento realizado!" + "\n\n");

                    sb.append("Status: ").append(sStatus).append("\n\n");

                    JSONObject devedor = json.optJSONObject("devedor");
                    if (devedor != null) {
                        sb.append("Inscrição: ").append(devedor.optString("inscricao", "N/A")).append("\n");
                        sb.append("Nome: ").append(devedor.optString("nome", "N/A")).append("\n\n");
                    }

                    JSONArray infoArray = json.optJSONArray("infoAdicionais");
                    if (infoArray != null) {
                        for (int i = 0; i < infoArray.length(); i++) {
                            // getJSONObject throws if an element is not an object, which replaces
                            // the whole text with the parse-error message.
                            JSONObject item = infoArray.getJSONObject(i);
                            sb.append("Info: ").append(item.optString("nome", "N/A")).append("\n");
                            sb.append("Valor: ").append(item.optString("valor", "N/A")).append("\n\n");
                        }
                    }

                    JSONObject pixConcluido = json.optJSONObject("pixConcluido");
                    if (pixConcluido != null) {
                        // A missing amount shows as 0.0.
                        sb.append("Valor Pago: ").append(pixConcluido.optDouble("valor", 0.0)).append("\n");
                        String dataLiquidacao = pixConcluido.optString("horario", "N/A");
                        // The raw horario string is stored before any conversion, so the caller
                        // receives the value exactly as the server sent it.
                        sDataLiquidacao = dataLiquidacao; // armazena para devolver no resultado
                        sb.append("Horário (Brasilia): ").append(dataLiquidacao).append("\n");

                        // Converte para Cuiabá
                        String horarioCuiaba = DateTimeUtils.convertBrasiliaToCuiaba(dataLiquidacao);
                        sb.append("Horário (Cuiabá): ").append(horarioCuiaba).append("\n");

                    }
                    // Set in one UI post after all parsing succeeds, so a partial text never
                    // appears.
                    runOnUiThread(() -> resultView.setText(sb.toString()));

                } catch (JSONException e) {
                    Log.e(TAG, "Erro ao interpretar JSON da consulta PIX", e);
                    runOnUiThread(() -> resultView.setText("Erro ao interpretar resposta da consulta PIX."));
                }
            }
        });
    }

}
