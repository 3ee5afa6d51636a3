/*
 * Shows the payer data passed in by the caller and lets the user either copy or send two payment
 * texts: the PIX copy-paste code and a consultation link built from the txid. Sending takes the
 * phone from edtCelular, requires 11 characters, and asks for confirmation in a dialog. On
 * confirmation, the number, prefixed with the country code, and the message go to
 * mt.sendMessageToWhatsAppContact. The per-send values are held in fields that the dialog's button
 * reads when pressed.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class PixEnviar extends Activity implements View.OnClickListener {
    /**
     * Boxed so it can be null until the extras are read.
     */
    private Long inscricao;
    private String nome;
    private String celular;
    private String pixcopiacola;
    private String txid;

    private MyTools mt;

    /**
     * Set by confirmarWhatsapp and read later by the dialog's positive button.
     */
    private String Phone2Call;
    private String WhatsappMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enviarpix);
        // Listeners are attached before mt exists. Clicks can only arrive after onCreate returns,
        // so mt is set by then.
        definirEventos();
        mt = new MyTools(this);
        inscricao = null;
        nome = null;
        celular = null;
        pixcopiacola = null;
        txid = null;

        // algumas validações para garantir que o formulário abriu com os dados necessários
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // salva as informações em globais
            inscricao = extras.getLong("inscricao");
            nome = extras.getString("nome");
            celular = extras.getString("celular");
            pixcopiacola = extras.getString("PIX");
            txid = extras.getString("TXID");
            // preenche o formulario com os dados fornecidos
            if (inscricao!=null) {
                TextView edt = findViewById(R.id.edtInscricao);
                if (edt != null) {
                    edt.setText(inscricao.toString());
                    // inscricao and nome are locked, but celular stays editable so the user can
                    // change the number before sending.
                    edt.setEnabled(false);
                }
            }
            if (nome!=null) {
                TextView edt = findViewById(R.id.edtNome);
                if (edt!=null) {
                    edt.setText(nome);
                    edt.setEnabled(false);
                }
            }
            if (celular!=null) {
                TextView edt = findViewById(R.id.edtCelular);
                if (edt!=null) {
                    edt.setText(celular);
                }
            }
        }
        else mt.toast("Parametros não fornecidos para enviar o pix.");
    }

    // definir os eventos para os objetos na tela
    private void definirEventos()
    {
        findViewById(R.id.btnEnviarPIX).setOnClickListener(this);
        findViewById(R.id.btnEnviarLinkPIX).setOnClickListener(this);
        findViewById(R.id.btnCopiarLinkPIX).setOnClickListener(this);
        findViewById(R.id.btnCopiarPIX).setOnClickListener(this);
        // VOLTAR
        findViewById(R.id.btnVoltar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // COPIAR O LINK DO PIX
            case R.id.btnCopiarLinkPIX:
                // An empty or absent txid means no link can be built, so a warning is shown
                // instead.
                if (txid!=null && !txid.isEmpty()) {
                    String message = "Toque no link a seguir para visualizar os dados do PIX e copiar o código para pagamento https://pix-share.example/consulta.php?info=" + txid;
                    mt.copyToClipboard(message);
                    mt.longtoast("Link do PIX copiado!");
                }
                else mt.aviso("Código PIX não encontrado!");
                break;
            // COPIAR O PIX
            case R.id.btnCopiarPIX:
                if (pixcopiacola != null && !pixcopiacola.isEmpty()) {
                    mt.copyToClipboard(pixcopiacola);
                    mt.longtoast("Código PIX copia e cola copiado!");
                }
                else mt.aviso("Código PIX copia e cola não encontrado!");
                break;
            // ENVIAR O LINK DO PIX no WHATSAPP
            case R.id.btnEnviarLinkPIX:
                TextView cel = findViewById(R.id.edtCelular);
                // obtem o código do celular digitado
                String sCelular = cel.getText().toString().trim();
                // Only the trimmed length is checked: 11 characters means a two-digit area code
                // plus a nine-digit number, for example 65999998888.
                if (sCelular.length()!=11) mt.aviso("Informe o DDD (com dois digitos) e o número do celular (com nove digitos).");
                else {
                    if (txid!=null && !txid.isEmpty()) {
                        String message = "Toque no link a seguir para visualizar os dados do PIX e copiar o código para pagamento https://pix-share.example/consulta.php?info=" + txid;
                        confirmarWhatsapp(sCelular, message, "Link do PIX");
                    }
                    else mt.aviso("Código PIX não encontrado!");
                }
                break;
            // ENVIAR O PIX no WHATSAPP
            case R.id.btnEnviarPIX:
                // localiza o campo que contem o celular
                TextView telefone = findViewById(R.id.edtCelular);
                // obtem o código do celular digitado
                String sCelularPIX = telefone.getText().toString().trim();
                // Same 11-character rule as the link button, applied to the same field.
                if (sCelularPIX.length()!=11) mt.aviso("Informe o DDD (com dois digitos) e o número do celular (com nove digitos).");
                else {
                    if (pixcopiacola!=null && !pixcopiacola.isEmpty()) confirmarWhatsapp(sCelularPIX, pixcopiacola, "PIX copia e cola");
                    else mt.aviso("Código PIX copia e cola não encontrado!");
                }
                break;
            // volta para o formulário anterior
            case R.id.btnVoltar:
                // Finishes without setResult, so the caller receives the default cancelled result.
                finish();
                break;
        }
    }
    // envia a mensagem de whatsapp
    private void confirmarWhatsapp(String celular, String message2send, String descricao){
        // Monta o celular com o código do pais (+55)
        Phone2Call = "+55" + celular;
        WhatsappMessage = message2send;

        // Builds the message for the alert dialog pop up
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Deseja enviar " + descricao + " no Whatsapp " + celular + "?")
                .setIcon(R.drawable.question)
                .setCancelable(false)
                .setPositiveButton(" Enviar ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                // Reads the fields at click time, which hold the values set by the
                                // call that opened this dialog.
                                mt.sendMessageToWhatsAppContact(Phone2Call, WhatsappMessage);
                            }
                        })

                .setNegativeButton(" Cancelar ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

        // Creates the alert dialog
        AlertDialog alert = builder.create();
        // Shows it
        alert.show();
    }
}
