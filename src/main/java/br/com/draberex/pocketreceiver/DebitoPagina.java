/*
 * Shows one associate's debts (installments) one at a time and lets the collector mark them as
 * received, choose a payment method, print or display a receipt, and create, send or query a PIX
 * charge for them. onCreate reads collector settings from Main.reposit_cob and the debt list from
 * RepositorioDebito. exibirDeb then renders the debt at index posicao, and exibirBotoes enables
 * the buttons from that debt's state; every button press lands in onClick. Marking a debt received
 * runs baixar, then the payment-method list through onActivityResult, then baixaParcela, an
 * optional surcharge dialog, and finally efetuaBaixa, which saves the debt and replaces it in the
 * in-memory list. Receipt and PIX screens are separate activities started with intents, and their
 * results come back through printLauncher and onActivityResult. The back button returns baixado as
 * the result code, so the caller learns whether any debt changed.
 */
package br.com.draberex.pocketreceiver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements View.OnClickListener itself, so every button registered in definirEventos is handled
 * by the single onClick switch.
 */
public class DebitoPagina extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "pocketreceiver - DebitoPagina";
    /**
     * Result code expected from the payment-method list when a method was chosen; efetuaBaixa also
     * stores it in baixado to tell the caller that a debt changed.
     */
    private static final int SELECIONOU = 1;
    /**
     * Request code for the payment-method list; onActivityResult also handles request code 3 for
     * the PIX query and passes every other code to BluetoothUtils.
     */
    private static final int SELECIONA_FORMAPGTO = 0;

    /**
     * Authentication text from the payment-method result, held here together with iFormaPgto and
     * iBandeira until efetuaBaixa writes all three into the debt being marked received.
     */
    private String sAutenticacao;
    /**
     * Set by consultarPIX just before the PIX query starts, then read in onActivityResult for
     * request 3 to know which debt the returned status belongs to; only a query started through
     * consultarPIX fills them.
     */
    private String sInscricao, sReferencia;
    private Long inscricao, filial;
    private String nome;

    /**
     * Surcharge mode from the collector settings: 0 adds the fixed acrescimoatraso, 1 adds a
     * percentage of the installment, and any other value (the -1 default included) chooses between
     * the two by comparing the due date with sDataAtrasoPerc.
     */
    private long tipoacrescimo;
    /**
     * Percentage scaled by 100: askBaixaAcrescimo divides it by 100 to get percent, so 250 means
     * 2.5%.
     */
    private long percacrescimo;
    /**
     * Days past due before a surcharge is considered; baixaParcela skips surcharges entirely when
     * this is 0.
     */
    private long diasatraso;
    /**
     * Nonzero means a debt can be marked received only while no earlier NN/ installment in the
     * list is still open (see anteriorSemBaixa).
     */
    private long permitedebant;
    /**
     * Fixed surcharge in cents, the same unit as Debito.valor.
     */
    private long acrescimoatraso;
    private long iFormaPgto;
    private long iBandeira;
    private String sDataAtrasoPerc;
    private boolean bxonline;
    /**
     * When true, an overdue payment asks before adding the surcharge; when false, baixaParcela
     * adds the fixed acrescimoatraso without asking.
     */
    private boolean confirmar;
    /**
     * Copied from PAXNACIONAL in onCreate; it drives both the payment-method step before marking a
     * debt received and the PIX buttons.
     */
    private boolean usaFormaPgto;
    /**
     * Result code returned by onBackPressed; it stays 0 unless efetuaBaixa has run, which sets it
     * to SELECIONOU.
     */
    private int baixado;

    private int posicao; // posicao do debito na List
    /**
     * Loaded once in onCreate; after each save the entry is replaced in place, so the screen shows
     * the stored state without reloading the whole list.
     */
    private List<Debito> debitos;
    private boolean alteraValor;
    /**
     * Raw text typed into the new-value dialog of alteraValor.
     */
    private String sNovoValor;
    private boolean enviomanual;
    private boolean PAXNACIONAL;

    /**
     * Both repositories are opened in onCreate and closed in onDestroy; Main.reposit_cob, used
     * throughout for settings and PIX data, is neither opened nor closed here.
     */
    public RepositorioAssociado reposit_asso;
    public RepositorioDebito reposit_debito;

    private MyTools mt;
    private MyPrefs mp;
    private ProgressDialog myDialog;

    private static final String urlbaixa = "https://receiver.example/v1/setbxinfo.php?info=";
    private boolean ImpMsgObito; // Imprimir a mensagem de obito no recibo ?

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debitos);

        // Defaults set before the settings are read; tipoacrescimo stays -1 only until the
        // repository value overwrites it a few lines below.
        tipoacrescimo = -1;
        percacrescimo = 0;
        iFormaPgto = 0;
        iBandeira = 0;
        bxonline = false;
        alteraValor = false;
        enviomanual = false;
        PAXNACIONAL = false;
        ImpMsgObito = true;
        sNovoValor = "";

        mt = new MyTools(this);
        mp = new MyPrefs(this);
        // The company CNPJ from preferences selects company-specific features: the value editor,
        // the payment-method step and the PIX buttons.
        final String cnpj = mp.getEmpresaCNPJ();

        enviomanual = mp.getEnvioOnlineManual();
        bxonline = MyFunctions.baixaOnline(cnpj);
        // For two specific CNPJ values, the confirmation dialog in baixar gains an Alterar button
        // that opens alteraValor.
        if (cnpj.equals("07214675000182") || cnpj.equals("02240071000197")) alteraValor = true;

        // Mostrar la forma de pago...
        if (cnpj.equals("03789872000179")) PAXNACIONAL = true;
        usaFormaPgto = PAXNACIONAL;

        // Checks the SQLite structure before any of the settings queries below run against it.
        CheckSQLiteStru.CheckStru(this);
        // Collector-level settings are read once here, so changes made while this screen is open
        // take effect only when it is created again.
        permitedebant = Main.reposit_cob.paramPermiteDebAnt();
        diasatraso = Main.reposit_cob.infoDiasAtraso();
        acrescimoatraso = Main.reposit_cob.infoValorAcrescimo();
        percacrescimo = Main.reposit_cob.infoPercAcrescimo();
        confirmar = Main.reposit_cob.infoConfirmarAcrescimo();
        tipoacrescimo = Main.reposit_cob.infoTipoAcrescimo();
        sDataAtrasoPerc = Main.reposit_cob.infoDataAtrasoPerc();

        // encontra os parametros fornecidos no intent
        inscricao = null;
        filial = null;
        nome = null;
        // recupera o bundle (pacote) que veio junto com o intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            inscricao = extras.getLong("inscricao"); // armazena a inscricao do associado
            filial = extras.getLong("filial"); // armazena a filial do associado
            nome = extras.getString("nome");
            if ((inscricao == null) || (filial == null)) {
                mt.toast("Filial/Inscrição não foram fornecidas corretamente.");
                return;
            }
        } else {
            mt.toast("Parametros não fornecidos para localizar os débitos.");
            return;
        }

        TextView lblNome = findViewById(R.id.lbl_Nome_Asso);
        if (lblNome != null) lblNome.setText(nome);

        reposit_debito = new RepositorioDebito(this);

        // Start at the first debt; exibirDeb and every navigation button index debitos with this
        // value.
        posicao = 0; // posicao inicial para os debitos da List
        reposit_asso = new RepositorioAssociado(this);
        try {
            // A failure here closes the screen, since every later step reads from debitos.
            debitos = reposit_debito.listarDebitos(inscricao, filial);
        } catch (Exception e) {
            mt.toast("ocorreu um erro durante o carregamento da lista: " + e.getMessage());
            finish();
            return;
        }
        // exibirDeb runs before definirEventos, so the enable states set in definirEventos
        // override those set by exibirBotoes until the next exibirDeb call.
        exibirDeb();
        definirEventos();
    }

    // Impressora
    // ======================================================================
    private final ActivityResultLauncher<Intent> printLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Registered as a field initializer, so the launcher exists before the activity
                // starts, as the Activity Result API requires. Only an OK result with data counts.
                // The print total is always shown, but the stored counter is incremented only when
                // the debt's impresso is still 0.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        int printCount = data.getIntExtra("print_count", 0);
                        if (printCount > 0) {
                            // incrementar o contador de impressões do recibo
                            Debito deb = this.debitos.get(posicao);
                            if (deb.impresso == 0) Main.reposit_cob.reciboIncrementa(deb.id);
                        }
                        mt.aviso("Total de impressões: " + printCount);
                    }
                }
            }
    );


    /**
     * Re-reads the debt by id so the receipt uses stored values, builds the text with montaRecibo
     * and hands it to the printer activity through printLauncher, whose callback then counts the
     * printing for the debt at posicao.
     */
    private void impRecibo() {
        Debito deb = this.debitos.get(this.posicao);
        if (deb != null) deb = this.reposit_debito.buscarDebitoId(deb.id);
        if (deb != null) {
            String texto = montaRecibo(deb);
            Intent intent = new Intent(this, MirivoPrinterActivity.class);
            intent.putExtra("print_title", "Recibo Avulso");
            intent.putExtra("text_to_print", texto);
            intent.putExtra("auto_close_on_success", true);
            printLauncher.launch(intent);
        } else {
            mt.aviso("Não foi possível obter os dados para enviar pra impressora!");
        }
    }

    /* verifica se o bluetooth esta ligado, se nao estiver abre a interface para ligar */
    public void checkBluetoothAndPrint() {
        // When Bluetooth is off, this only asks the system to turn it on; the answer returns
        // through onActivityResult to BluetoothUtils.handleBluetoothResult.
        if (BluetoothUtils.isBluetoothOn(this)) {
            // bluetooth ligado, prossegue normalmente
            impRecibo();
        } else {
            // bluetooth nao ligado, abre a interface do android para ligar
            BluetoothUtils.checkAndRequestBluetooth(this);
        }
    }

    /**
     * Registers this activity as click listener on every button and sets their initial enable
     * state from cobradorSincronizado(1L). A nonzero count means the remittance was already
     * unloaded, so all actions are disabled and only viewing remains.
     */
    private void definirEventos() {
        Log.i(TAG, "define os eventos nos botões...");
        // Botões retornar/avançar registros
        View v = findViewById(R.id.btnFist);
        v.setOnClickListener(this);
        v = findViewById(R.id.btnPrev);
        v.setOnClickListener(this);
        v = findViewById(R.id.btnNext);
        v.setOnClickListener(this);
        v = findViewById(R.id.btnLast);
        v.setOnClickListener(this);

        // Botão para baixa do débito
        long itensBaixados = Main.reposit_cob.cobradorSincronizado(1L);
        v = findViewById(R.id.btnBaixar);
        v.setOnClickListener(this);
        v.setEnabled(itensBaixados == 0); // habilita se ainda não foi baixado

        // Botao para impressao do recibo;
        // * so habilita se houver bluetooth
        v = findViewById(R.id.btnRecibo);
        v.setOnClickListener(this);
        // The receipt button also needs a Bluetooth adapter on the device.
        v.setEnabled(mt.hasBluetooth() && itensBaixados == 0);

        // Botao para forma de pagamento...
        v = findViewById(R.id.btnFormaPgto);
        v.setOnClickListener(this);
        v.setEnabled(usaFormaPgto && ((itensBaixados == 0))); // habilita se ainda não foi baixado

        // Botao para criar o PIX (Online)...
        v = findViewById(R.id.btnCriarPIX);
        // The three PIX buttons are used only when PAXNACIONAL is set; otherwise they are removed
        // from the layout with GONE.
        if (!PAXNACIONAL) {
            v.setVisibility(View.GONE);
        } else {
            v.setOnClickListener(this);
            v.setEnabled(itensBaixados == 0); // habilita se ainda não foi baixado
        }

        // Botao para enviar o PIX (Online)...
        v = findViewById(R.id.btnEnviarPIX);
        if (!PAXNACIONAL) {
            v.setVisibility(View.GONE);
        } else {
            v.setOnClickListener(this);
            v.setEnabled(itensBaixados == 0); // habilita se ainda não foi baixado
        }

        // Botao para consultar o PIX (Online)...
        v = findViewById(R.id.btnConsultarPIX);
        if (!PAXNACIONAL) {
            v.setVisibility(View.GONE);
        } else {
            v.setOnClickListener(this);
            v.setEnabled(itensBaixados == 0); // habilita se ainda não foi baixado
        }
    }

    /**
     * Chooses how to deliver a PIX receipt from the per-associate setting getTabImprimePIX. A
     * value of 1 shows the on-screen receipt; 2 prints, provided the printed-receipt limit is not
     * reached and a payment method is set; 0 asks the user. exibeRecibo stores 1 for PIX debts, so
     * once the image was chosen, later calls skip the question. Other values do nothing.
     */
    private void chkReciboPIX(Debito deb) {
        long tp = Main.reposit_cob.getTabImprimePIX(deb.inscricao, 0L);
        if (tp == 1) {   // imprimir recibo imagem
            exibeRecibo();
        } else if (tp == 2) { // imprimir recibo impresso
            Long limite;
            limite = reposit_debito.limiteRecibosImpressos();      // limite maximo de recibo permitidos
            // impresso counts the printings of this debt; the limit is read from RepositorioDebito
            // on each call.
            if (deb.impresso < limite) {
                if ((this.usaFormaPgto) && (deb.formapg == 0)) {
                    mt.aviso("Defina a forma de pagamento primeiro.");
                    return;
                }
                this.checkBluetoothAndPrint();
            } else
                mt.aviso("Número de recibos permitidos já foi atingido!");
        } else if (tp == 0) { // nao tem valor definido, pergunta ao usuario
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Qual recibo utilizar para o PIX?")
                    .setCancelable(false)
                    .setPositiveButton("Imagem", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            exibeRecibo();
                        }
                    })
                    .setNegativeButton("Impresso", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            Long limite;
                            limite = reposit_debito.limiteRecibosImpressos();      // limite maximo de recibo permitidos
                            // Reads the debt from the in-memory list when the button is clicked;
                            // the copy passed to chkReciboPIX is not used inside the dialog.
                            Debito deb = debitos.get(posicao);
                            if (deb != null) {
                                if (deb.impresso < limite) {
                                    if ((usaFormaPgto) && (deb.formapg == 0)) {
                                        mt.aviso("Defina a forma de pagamento primeiro.");
                                        return;
                                    }
                                    checkBluetoothAndPrint();
                                } else
                                    mt.aviso("Número de recibos permitidos já foi atingido!");
                            }
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        long itensBaixados = 0L;
        Cobrador cob;

        switch (v.getId()) {
            case R.id.btnFist:
                posicao = 0;
                exibirDeb();
                break;

            case R.id.btnPrev:
                // Clamped to 0, so pressing Prev on the first debt keeps that debt shown.
                posicao--;
                if (posicao < 0)
                    posicao = 0;
                exibirDeb();
                break;

            case R.id.btnNext:
                posicao++;
                // Clamped to the last index: with five debts, Next at index 4 stays at 4.
                if (posicao > (debitos.size() - 1))
                    posicao = debitos.size() - 1;
                exibirDeb();
                break;

            case R.id.btnLast:
                posicao = debitos.size() - 1;
                exibirDeb();
                break;

            // The payment method can be changed only for a debt already received and not yet
            // printed; for PIX it is also locked once a txid exists for the debt's reference.
            case R.id.btnFormaPgto:
                // se o cobrador ja estiver sincronizado, então apenas consulta os lançamentos...
                itensBaixados = Main.reposit_cob.cobradorSincronizado(1L);
                if (itensBaixados > 0) {
                    mt.aviso("Remessa já foi descarregada. Apenas a consulta esta disponível.");
                    return;
                }

                Debito deb;
                deb = this.debitos.get(this.posicao);
                deb = this.reposit_debito.buscarDebitoId(deb.id);
                if (deb == null) {
                    mt.aviso("Não foi possivel obter as informações do débito!");
                    return;
                }

                // ja foi pago, entao pode definir a forma de pagamento
                if (deb.recebido == 1) {
                    if (deb.impresso > 0) {
                        mt.aviso("Não é permitido alterar da forma de pagamento após a impressão do recibo.");
                        return;
                    }
                    // verificando a forma de pagamento para pix...
                    String formapgDesc = Main.reposit_cob.formapgGetDesc(deb.formapg);
                    if (formapgDesc.equals("PIX")) {
                        String txid = Main.reposit_cob.pegaPixTxId(
                                String.valueOf(deb.inscricao),
                                deb.referencia,
                                "R");
                        // An empty txid from pegaPixTxId means no PIX charge has been created for
                        // this reference yet.
                        if (txid.isEmpty())
                            exibeListaFormaPgto(); // pode pegar a forma de pagamento
                        else
                            mt.aviso("Foi criado um código pix, a forma de pagamento não pode ser alterada.");
                    } else
                        exibeListaFormaPgto(); // pode pegar a forma de pagamento
                } else
                    mt.aviso("Débito ainda não foi baixado.");
                break;

            case R.id.btnBaixar:
                // se o cobrador ja estiver sincronizado, então apenas consulta os lançamentos...
                itensBaixados = Main.reposit_cob.cobradorSincronizado(1L);
                if (itensBaixados > 0) {
                    mt.aviso("Remessa já foi descarregada. Apenas a consulta esta disponível.");
                    return;
                }

                cob = Main.reposit_cob.buscarCobrador(1L);
                // data da remessa convertida de dd/MM/yyyy para yyyy-MM-dd
                String c_data_remessa = cob.dataremessa.substring(6, 10) + "-" + cob.dataremessa.substring(3, 5) + "-" + cob.dataremessa.substring(0, 2);
                // A negative difference means the device date is before the remittance date, which
                // blocks marking debts received.
                long d = Main.reposit_cob.difDateSQLite(c_data_remessa);
                if (d < 0) { // data atual menor que data da remessa
                    mt.aviso("Data do aparelho é inferior a data da remessa.\nPor favor verifique e ajuste.");
                    return;
                }

                // With permitedebant == 0 any debt can be marked; otherwise an open earlier NN/
                // installment blocks it.
                if (permitedebant == 0) {
                    baixar();
                } else {
                    if (anteriorSemBaixa())
                        mt.aviso("Débito anterior não baixado.");
                    else
                        baixar();
                }
                break;

            case R.id.btnRecibo:
                mt.toast("Aguarde...");
                // se o cobrador ja estiver sincronizado, então apenas consulta os lançamentos...
                itensBaixados = Main.reposit_cob.cobradorSincronizado(1L);
                if (itensBaixados > 0) {
                    mt.aviso("Remessa já foi descarregada. Apenas a consulta esta disponível.");
                    return;
                }

                deb = this.debitos.get(this.posicao);
                if (deb != null) {
                    deb = this.reposit_debito.buscarDebitoId(deb.id);
                } else {
                    mt.aviso("Não foi possivel obter as informações para impressão!");
                    return;
                }

                if (deb != null) {
                    if (deb.recebido == 1) {
                        // With the payment-method step on, a received debt without a method
                        // (formapg 0) cannot get a receipt.
                        if ((this.usaFormaPgto) && (deb.formapg == 0L)) {
                            mt.aviso("Defina a forma de pagamento primeiro.");
                            return;
                        }
                        // verificando se a forma de pagamento é pix
                        String formapgDesc;
                        formapgDesc = Main.reposit_cob.formapgGetDesc(deb.formapg);
                        // PIX debts go through verificaRegistroPix, which requires a confirmed
                        // settlement and then lets chkReciboPIX choose image or print; the limit
                        // and Bluetooth checks below apply only to other methods.
                        if (formapgDesc.equals("PIX")) {
                            verificaRegistroPix(deb); // pix: verifica o registro/liquidacao antes do recibo
                            return;
                        }

                        // verificando a quantidade de recibos impressos
                        Long limite = reposit_debito.limiteRecibosImpressos();      // limite maximo de recibo permitidos
                        if (deb.impresso < limite) {
                            // Unlike checkBluetoothAndPrint, this path only warns when Bluetooth
                            // is off and does not ask the system to turn it on.
                            if (mt.isBluetoothOn()) {
                                if ((this.usaFormaPgto) && (deb.formapg == 0L)) {
                                    mt.aviso("Defina a forma de pagamento primeiro.");
                                    return;
                                }
                                impRecibo();
                                return;
                            }
                            mt.aviso("O bluetooth não está ligado!\nAtive-o para realizar a impressão.");
                        } else
                            mt.aviso("Número de recibos permitidos já foi atingido!");
                    } else mt.aviso("Parcela não foi baixada!");
                } else mt.aviso("Não foi possivel obter as informações para impressão!");
                break;

            // A PIX can be created only for a received debt, never printed or viewed, whose method
            // is PIX; for any other method the press does nothing.
            case R.id.btnCriarPIX:
                // se o cobrador ja estiver sincronizado, então apenas consulta os lançamentos...
                itensBaixados = Main.reposit_cob.cobradorSincronizado(1L);
                if (itensBaixados > 0) {
                    mt.aviso("Remessa já foi descarregada. Apenas a consulta esta disponível.");
                    return;
                }

                deb = reposit_debito.buscarDebitoId(this.debitos.get(this.posicao).id);
                if (deb != null) {
                    if (deb.impresso > 0) {
                        mt.aviso("Recibo já foi impresso/visualizado, não pode ser utilizado para criar um pix online.");
                        return;
                    }

                    if (deb.recebido == 0) {
                        mt.aviso("Débito ainda não foi baixado!");
                        return;
                    }
                    if (Main.reposit_cob.formapgGetDesc(deb.formapg).equals("PIX")) {
                        criarPIX(deb);
                    }
                } else {
                    mt.aviso("Não foi possível obter as informações do débito!");
                }
                break;

            case R.id.btnEnviarPIX:
                // se o cobrador ja estiver sincronizado, então apenas consulta os lançamentos...
                itensBaixados = Main.reposit_cob.cobradorSincronizado(1L);
                if (itensBaixados > 0) {
                    mt.aviso("Remessa já foi descarregada. Apenas a consulta esta disponível.");
                    return;
                }
                deb = this.debitos.get(this.posicao);
                if (deb != null) {
                    deb = this.reposit_debito.buscarDebitoId(deb.id);
                } else {
                    mt.aviso("Não foi possível obter as informações do débito!");
                    return;
                }
                // Sending needs the debt received, not yet printed and paid by PIX; enviarPIX then
                // checks the stored charge itself.
                if (deb.recebido == 0) {
                    mt.aviso("Débito ainda não foi baixado!");
                    return;
                }
                if (deb.impresso > 0) {
                    String msg = "Recibo já foi impresso/visualizado, não pode ser utilizado para criar um pix online.";
                    mt.aviso(msg);
                    return;
                }
                String formapg = Main.reposit_cob.formapgGetDesc(deb.formapg);
                if (formapg.equals("PIX")) {
                    enviarPIX(deb);
                } else {
                    mt.aviso("Forma de pagamento deve ser PIX.");
                }
                break;

            // A settlement date that is present and not N means payment was already confirmed
            // locally, so no online query is made; otherwise the stored txid, if any, is queried
            // through consultarPIX.
            case R.id.btnConsultarPIX:
                // se o cobrador ja estiver sincronizado, então apenas consulta os lançamentos...
                itensBaixados = Main.reposit_cob.cobradorSincronizado(1L);
                if (itensBaixados > 0) {
                    mt.aviso("Remessa já foi descarregada. Apenas a consulta esta disponível.");
                    return;
                }
                deb = this.debitos.get(this.posicao);
                if (deb != null) {
                    deb = this.reposit_debito.buscarDebitoId(deb.id);
                } else {
                    mt.aviso("Não foi possível obter as informações do débito!");
                    return;
                }
                // ja foi baixado, entao continua para consultar
                if (deb.recebido == 1) {
                    String formaPgtoDesc = Main.reposit_cob.formapgGetDesc(deb.formapg);
                    if (formaPgtoDesc.equals("PIX")) {
                        // verificar se ja foi pago
                        String infopix = Main.reposit_cob.pegaLiquidacaoPix(
                                String.valueOf(deb.inscricao),
                                deb.referencia,
                                "R");
                        // N is treated like an empty value: both mean the charge is not yet
                        // settled.
                        if (!(infopix.isEmpty() || infopix.equals("N"))) {
                            infopix = DateTimeUtils.formatarDataHora(infopix);
                            mt.aviso("Pagamento confirmado!\n\n" + infopix);
                        } else {
                            infopix = Main.reposit_cob.pegaPixTxId(
                                    String.valueOf(deb.inscricao),
                                    deb.referencia,
                                    "R");
                            if (infopix.isEmpty()) mt.aviso("PIX ainda não foi criado!");
                            else consultarPIX(infopix, deb);
                        }
                    } else {
                        if (deb.recebido == 1) mt.aviso("Forma de pagamento deve ser PIX.");
                        else mt.aviso("Débito ainda não foi baixado!");
                    }
                } else mt.aviso("Débito ainda não foi baixado!");
                break;
        }
    }

    /**
     * Gathers the stored txid, copy-and-paste code and settlement date for the debt's reference
     * (type R). It opens PixEnviar only for a charge that exists, is unpaid and is not past its
     * expiry; if the associate is not found, nothing is shown.
     */
    @SuppressLint("MissingPermission")
    private void enviarPIX(Debito deb) {
        String sPixTxId = Main.reposit_cob.pegaPixTxId(
                String.valueOf(deb.inscricao),
                deb.referencia, "R");
        String sPixCopiaCola = Main.reposit_cob.pegaRegistroPix(
                String.valueOf(deb.inscricao),
                deb.referencia, "R");
        String sPixDataLiquidacao = Main.reposit_cob.pegaLiquidacaoPix(
                String.valueOf(deb.inscricao),
                deb.referencia, "R");

        // sem txid ou sem o copia e cola, o PIX ainda nao foi criado
        if (sPixTxId.isEmpty() || sPixCopiaCola.isEmpty()) {
            mt.aviso("PIX ainda não foi criado!");
            return;
        }

        if (!sPixDataLiquidacao.isEmpty() && !sPixDataLiquidacao.equals("N")) {
            mt.aviso("Pagamento já confirmado!");
            return;
        }

        // verifica se o PIX ja expirou
        if (Main.reposit_cob.chkPIXDataExpiracao(
                String.valueOf(deb.inscricao),
                deb.referencia,
                "R")) {
            mt.aviso("PIX expirado!");
            return;
        }

        Associado asso = reposit_asso.buscarAssociadoInscricao(deb.inscricao);
        if (asso != null) {
            Intent it = new Intent(this, PixEnviar.class);
            it.putExtra("inscricao", asso.inscricao);
            it.putExtra("nome", asso.nome);
            it.putExtra("celular", asso.celular);
            it.putExtra("PIX", sPixCopiaCola);
            it.putExtra("TXID", sPixTxId);
            startActivity(it);
        }
    }

    /**
     * Reuses an existing charge while chkExpiracaoPix says it is still valid. It then reports
     * either the confirmed payment or, using chkPIXDataExpiracao, whether the charge has passed
     * its expiry and needs a query first. Only with no txid, or an expired one, does it open
     * PixCriar with the associate's data, the debt id, the value in cents and TIPO R, the same
     * type used for every lookup here.
     */
    private void criarPIX(Debito deb) {
        String txid;
        boolean expirado; // para checar se estiver ok pode reutilizar
        txid = Main.reposit_cob.pegaPixTxId(
                String.valueOf(deb.inscricao),
                deb.referencia,
                "R");
        expirado = Main.reposit_cob.chkExpiracaoPix(
                String.valueOf(deb.inscricao),
                deb.referencia,
                "R");

        // ja existe um PIX criado e ainda valido
        if (!txid.isEmpty() && !expirado) {
            // Verificando se já foi pago...
            String dtLiq = Main.reposit_cob.pegaLiquidacaoPix(
                    String.valueOf(deb.inscricao),
                    deb.referencia,
                    "R");
            if (!dtLiq.isEmpty() && !dtLiq.equals("N")) {
                dtLiq = DateTimeUtils.formatarDH(dtLiq);
                mt.aviso("PIX já foi criado e o Pagamento confirmado!\n\n" + dtLiq);
            } else {
                if (Main.reposit_cob.chkPIXDataExpiracao(
                        String.valueOf(deb.inscricao),
                        deb.referencia,
                        "R")) {
                    mt.aviso("O PIX criado já expirou mas precisa ser consultado para verificar se não ocorreu o pagamento e liberar a criação de um novo.");
                } else {
                    mt.aviso("PIX já foi criado!\n\n" + Main.reposit_cob.getDatasPIX(
                            String.valueOf(deb.inscricao),
                            deb.referencia,
                            "R"));
                }
            }
        } else {
            // ============================================
            //    CRIAR o PIX
            // ============================================
            Associado asso = reposit_asso.buscarAssociadoInscricao(deb.inscricao);
            if (asso != null) {
                Intent it = new Intent(this, PixCriar.class);
                it.putExtra("inscricao", asso.inscricao);
                it.putExtra("nome", asso.nome);
                it.putExtra("CPF", asso.cpf);
                it.putExtra("referencia", deb.referencia);
                it.putExtra("valor", deb.valor);
                it.putExtra("TIPO", "R");
                it.putExtra("ID", deb.id);
                startActivity(it);
            } else {
                mt.aviso("Não foi possível obter as informações do associado!");
            }
        }

    }

    /**
     * Handles three kinds of return: the payment-method list (request 0), the PIX query (request
     * 3) and, under default, any other request code, which is passed on to BluetoothUtils.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Debito deb;

        switch (requestCode) {
            default:
                BluetoothUtils.handleBluetoothResult(
                        this,
                        requestCode,
                        resultCode);
                break;
            case SELECIONA_FORMAPGTO:
                // Any result other than SELECIONOU, a cancel included, leaves the debt untouched.
                if (resultCode != SELECIONOU) // RESULT_CANCELED
                    break;

                // Obtendo os dados da Intent...
                int idPgto = data.getIntExtra("pgtoid", -1);
                // pgtoid defaults to -1 when absent, so a missing or non-positive id is ignored;
                // the description, not the id, is mapped to the local method id through
                // formapgGetId.
                if (idPgto > 0) {
                    String descPgto = data.getStringExtra("pgtodesc");
                    // obtem o id pois é necessario registrar no banco sqlite
                    long fPgto = Main.reposit_cob.formapgGetId(descPgto);
                    long fBand = data.getIntExtra("pgtobandeira", 0);
                    String fAuto = data.getStringExtra("pgtoautenticacao");

                    // se ja foi baixado, apenas atualiza a forma de pagamento
                    deb = this.debitos.get(this.posicao);
                    // For a received debt, only the method, brand and authentication are
                    // rewritten. For an open debt, they are staged in the fields and the marking
                    // flow continues with baixaParcela, picking up where baixar's Sim button left
                    // off.
                    if (deb.recebido == 1) {
                        deb = this.reposit_debito.buscarDebitoId(deb.id);
                        if (deb != null) {
                            deb.formapg = fPgto;
                            deb.bandeira = fBand;
                            deb.autenticacao = fAuto;
                            this.reposit_debito.salvar(deb);
                            // atualiza o objeto em memoria da lista...
                            this.debitos.set(this.posicao, deb);
                            exibirDeb();
                        } else {
                            mt.aviso("Não foi possível atualizar a informação de forma de pagamento.");
                        }
                    } else {
                        this.iFormaPgto = fPgto;
                        this.iBandeira = fBand;
                        this.sAutenticacao = fAuto;
                        baixaParcela();
                    }
                }
                break;
            // sInscricao and sReferencia were set by consultarPIX before the query started.
            // LIQUIDADO records the settlement locally. An empty return from liquidarPix or
            // regConsultaPix means success; anything else is error text saved through salvarErro.
            // NOCONSULT skips both recording and message.
            case 3: // retorno da consulta do PIX
                String sStatus = data.getStringExtra("PIXSTATUS");
                String sTxID = data.getStringExtra("TXID");
                String sLiq = data.getStringExtra("PIXDATALIQUIDACAO");
                if (sStatus.equals("LIQUIDADO")) {
                    sLiq = Main.reposit_cob.liquidarPix(
                            this.sInscricao,
                            this.sReferencia,
                            "R",
                            sLiq,
                            sTxID);
                    if (sLiq.isEmpty()) {
                        mt.aviso("Pagamento realizado!");
                    } else {
                        salvarErro("consultarPIX(R): (liquidarPix) " + sLiq);
                        mt.aviso("Pagamento realizado, mas ocorreu um erro ao registrar a informação no aparelho!");
                    }
                } else if (!sStatus.equals("NOCONSULT")) {
                    sLiq = Main.reposit_cob.regConsultaPix(
                            this.sInscricao,
                            this.sReferencia,
                            "R");
                    if (!sLiq.isEmpty()) {
                        salvarErro("consultarPIX(R): (regConsultaPix) " + sLiq);
                    }
                    mt.aviso("Status do PIX: " + sStatus);
                }
                break;
        }
    }

    /**
     * Starts the list with SELECIONA_FORMAPGTO so its answer reaches onActivityResult; both baixar
     * and the btnFormaPgto press come through here.
     */
    public void exibeListaFormaPgto() {
        Intent intent = new Intent(this, FormaPgtoLista.class);
        Log.i(TAG, "Carrega a lista de formas de pagamento ...");
        startActivityForResult(intent, SELECIONA_FORMAPGTO);
    }

    /**
     * Builds the receipt text in the printer's brace-tag format. With the unified-receipt
     * preference, it lists all received references of the associate and their total, which
     * ValParcRecebidas returns already in currency units. Otherwise it uses this debt's reference
     * and its valor in cents divided by 100, so 12345 becomes 123.45 before formatting. Dates
     * stored in SQL form are converted to display form, and on a parse failure the stored text is
     * printed as is.
     */
    private synchronized String montaRecibo(Debito d) {
        // formatando texto para impressao no recibo ({reset}, {b}, {center}, {br}... sao marcas de formatacao da impressora)
        String recibo_ref = "";
        double recibo_vlr = 0.0, totrecvlr = 0.0;
        StringBuilder sb = new StringBuilder();
        StringBuilder totrecref = new StringBuilder();

        // recibo unificado: junta as referencias e o valor de todas as parcelas recebidas
        boolean UnificarRecibo = mp.getReciboUnificado();
        if (UnificarRecibo) {
            totrecref = new StringBuilder(reposit_debito.ReferenciasRecebidas(d.inscricao));
            recibo_ref = totrecref.toString();
            totrecvlr = reposit_debito.ValParcRecebidas(d.inscricao, d.filial);
            recibo_vlr = totrecvlr; // registrando o valor total...
        } else {
            recibo_ref = d.referencia;
            recibo_vlr = ((double) d.valor / 100);
        }
        // Uses the currency format of the device's default locale with exactly two decimals;
        // formataValor instead always uses pt-BR.
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        String valor = nf.format(recibo_vlr);

        SimpleDateFormat sdf;
        String dateAsString = d.vencimento;
        Date date;
        try {
            sdf = mt.getSQLDateFormat();
            date = sdf.parse(dateAsString);
            sdf = mt.getDateFormat();
            dateAsString = sdf.format(date);
        } catch (ParseException e) {
            Log.e(TAG, "Erro no parse da data de vencimento: " + e.getMessage());
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao converter a data de vencimento: " + e.getMessage());;
        }
        String vencimento = dateAsString;

        dateAsString = d.datapgto;
        try {
            sdf = mt.getSQLDateFormat();
            date = sdf.parse(dateAsString);
            sdf = mt.getDateFormat();
            dateAsString = sdf.format(date);
        } catch (ParseException e) {
            Log.e(TAG, "Erro no parse da data de pagamento: " + e.getMessage());
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao converter a data de pagamento: " + e.getMessage());;
        }
        // The payment time is appended after the converted date, giving the date followed by HH:mm
        // as stamped by efetuaBaixa.
        dateAsString = dateAsString + " " + d.horapgto;
        // ==================================

        if (this.ImpMsgObito) {
            String obito_msg = "{reset}Obitos anteriores a regularizacao " +
                    "do pagamento da(s) remuneracao(es) nao terao direito aos servicos funerais.{br}{br}";
            obito_msg = obito_msg.trim();
            sb.append(obito_msg);
        }

        sb.append("{reset}");
        sb.append("{center}{w}{h}RECIBO{br}{br}");
        String txt;
        // Debts with filial 0 use the collector's own branch for name, CNPJ and city; a positive
        // filial uses that branch.
        if (filial > 0L) {
            txt = Main.reposit_cob.FilialNome(filial);
        } else {
            txt = Main.reposit_cob.FilialNome(Main.reposit_cob.CobradorFilial(1));
        }
        sb.append("{reset}{center}{b}" + txt + "{br}"); // - centraliza e negrito

        if (filial > 0L)
            txt = Main.reposit_cob.FilialCNPJ(filial);
        else
            txt = Main.reposit_cob.FilialCNPJ(Main.reposit_cob.CobradorFilial(1));
        if (!txt.isEmpty()) sb.append("{reset}{center}{b}" + txt);
        sb.append("{br}{br}{reset}Cobrador: ");
        txt = Main.reposit_cob.CobradorCodNome(1);
        sb.append(txt);

        // caso o cobrador atue em outra filial...
        if (filial > 0L) {
            txt = Main.reposit_cob.FilialNomeFantasia(filial);
            if (!txt.isEmpty()) sb.append("{br}Filial: " + txt);
        }
        sb.append("{br}{br}");
        sb.append("Recebemos do associado:");
        sb.append("{br}{b}");
        sb.append(this.nome).append("{/b}");
        // inscricao and filial come from the intent, not from the debt; the filial suffix appears
        // only when it is positive.
        sb.append("{br}Inscricao: ").append("{b}").append(inscricao);
        if (filial > 0) sb.append("/").append(filial);
        sb.append("{/b}");
        sb.append("{br}a quantia de ").append("{b}").append(valor).append("{/b} referente");

        if (UnificarRecibo) {
            sb.append("{br}ao pagamento da");
            sb.append("(s) parcela(s):{br}{b}").append(recibo_ref).append("{/b}");
        } else {
            sb.append("{br}ao pagamento da parcela: ");
            sb.append("{b}").append(recibo_ref).append("{/b}");
            sb.append("{br}com vencimento em {b}");
            sb.append(vencimento).append("{/b}");
        }

        // obtendo a forma de pagamento na sqlite para exibir no recibo
        if (d.formapg > 1) {
            txt = Main.reposit_cob.formapgGetDesc(d.formapg);
            if (!txt.isEmpty())
                sb.append(" pago com ").append("{b}").append(txt).append("{/b}");
        }

        sb.append("{br}{br}");

        if (filial > 0)
            txt = Main.reposit_cob.FilialCidade(filial);
        else
            txt = Main.reposit_cob.FilialCidade(Main.reposit_cob.CobradorFilial(1));

        if (!txt.isEmpty())
            sb.append("{reset}{right}").append(txt).append(", ").append(dateAsString);
        else
            sb.append("{reset}{right}").append(dateAsString);
        
        sb.append("{br}{br}");

        // Accents are removed from the whole text as the last step.
        return MyStringUtils.removeAcentos(sb.toString());
    }

    @Override
    protected void onDestroy() {
        // Closes the two repositories opened in onCreate; an error is shown as a toast instead of
        // interrupting the destroy.
        super.onDestroy();
        try {
            reposit_debito.fechar();
            reposit_asso.fechar();
        } catch (Exception e) {
            mt.toast("ocorreu um erro ao fechar o banco:" + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Returns baixado as the result code: SELECIONOU after any debt was marked received on
        // this screen, 0 otherwise.
        Intent resultIntent = new Intent();
        setResult(this.baixado, resultIntent);
        finish();
        super.onBackPressed();
    }

    // interface
    protected void exibirBotoes() {
        // Enables buttons from the current debt's received flag and position. Marking received is
        // allowed only for open debts, receipt and payment method only for received ones, and
        // navigation only where a neighbouring debt exists. The consult-PIX button is not touched
        // here and keeps the state set in definirEventos.
        Debito debito = debitos.get(posicao);

        View v = findViewById(R.id.btnBaixar);
        v.setEnabled(debito.recebido == 0); // habilita se ainda não foi baixado

        v = findViewById(R.id.btnRecibo);
        v.setEnabled(debito.recebido == 1);

        // botao para definir a forma de pagamento
        v = findViewById(R.id.btnFormaPgto);
        v.setEnabled(this.usaFormaPgto && (debito.recebido == 1));

        // These follow usaFormaPgto, which equals PAXNACIONAL, so they match the visibility set in
        // definirEventos.
        v = findViewById(R.id.btnCriarPIX);  // botao para criar o PIX
        if (usaFormaPgto)
            v.setEnabled(debito.recebido == 1);
        else v.setVisibility(View.GONE);

        v = findViewById(R.id.btnEnviarPIX);  // botao para enviar o PIX
        if (usaFormaPgto)
            v.setEnabled(debito.recebido == 1);
        else v.setVisibility(View.GONE);

        // botoes para navegar entre as parcelas...
        v = findViewById(R.id.btnFist);
        v.setEnabled(posicao > 0);
        v = findViewById(R.id.btnPrev);
        v.setEnabled(posicao > 0);
        v = findViewById(R.id.btnNext);
        v.setEnabled(posicao < (debitos.size() - 1));
        v = findViewById(R.id.btnLast);
        v.setEnabled(posicao < (debitos.size() - 1));
    }

    /**
     * Redraws every field for the debt at posicao and ends with exibirBotoes, so any change to
     * posicao or to a list entry must be followed by this call. Amounts are cents divided by 100,
     * and the total received is re-read from the repository on every call.
     */
    protected void exibirDeb() {
        Debito debito = debitos.get(posicao);
        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);

        TextView lblNome = findViewById(R.id.lbl_Nome_Asso);
        if (lblNome != null) if (this.nome != null) lblNome.setText(nome);

        TextView lblPosicao = findViewById(R.id.lbl_numparcelas);
        lblPosicao.setText("Parcela: " + String.valueOf(posicao + 1) + " / " + debitos.size());

        TextView lblRecebido = findViewById(R.id.lbl_recebido);
        // The status label stays empty for open debts. Received debts show Recebido, or the method
        // description followed by the brand when one is found and the authentication code in
        // parentheses.
        if (debito.recebido == 0)
            lblRecebido.setText("");
        else { // debito.recebido = 1

            // obtendo a forma de pagamento na sqlite e para exibir na tela
            if (debito.formapg == 0)
                lblRecebido.setText("Recebido");
            else {
                String t1 = Main.reposit_cob.formapgGetDesc(debito.formapg);
                String t2 = Main.reposit_cob.bandeiraGetDesc((int) debito.bandeira);
                String au;
                if (debito.autenticacao != null)
                    au = debito.autenticacao;
                else au = "";
                if (!au.isEmpty())
                    au = " (Aut: " + au + ")";
                if (t2.isEmpty()) lblRecebido.setText(String.format("%s%s", t1, au));
                else lblRecebido.setText(String.format("%s-%s%s", t1, t2, au));
            }
        }

        EditText edt = findViewById(R.id.edtReferDebito);
        edt.setFocusable(false);
        edt.setText(debito.referencia);

        edt = findViewById(R.id.edtVencimento);
        edt.setFocusable(false);
        SimpleDateFormat sdf;
        String dateAsString = debito.vencimento;
        Date date;
        try {
            sdf = mt.getSQLDateFormat();
            date = sdf.parse(dateAsString);
            sdf = mt.getDateFormat();
            dateAsString = sdf.format(date);
            edt.setText(dateAsString);
        } catch (ParseException e) {
            Log.e(TAG, "Erro no parse da data de vencimento: " + e.getMessage());
            edt.setText(debito.vencimento);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao converter a data de vencimento: " + e.getMessage());;
            edt.setText(debito.vencimento);
        }

        edt = findViewById(R.id.edtValorPago);
        edt.setFocusable(false);

        String valor;
        // marcado > 0 marks a debt received with a surcharge: valor holds the paid total and
        // marcado the original installment, as stored by efetuaBaixa. For example, 5000 plus a 125
        // surcharge gives valor 5125 and marcado 5000, shown as 51.25 paid and 50.00 installment.
        if (debito.marcado > 0L) {   // ou seja, houve acrescimo
            // valor pago (com acrescimo)
            edt.setText(nf.format(((double) debito.valor / 100)));

            edt = findViewById(R.id.edtValorParcela);
            edt.setFocusable(false);
            // mostra o valor da parcela antes do acrescimo
            edt.setText(nf.format(((double) debito.marcado / 100)));
        } else {
            valor = nf.format(debito.valor / (double) 100);
            // ainda nao foi paga...
            if ((debito.recebido == 0)) edt.setText("");
            else edt.setText(valor);

            edt = findViewById(R.id.edtValorParcela);
            edt.setFocusable(false);
            edt.setText(valor);
        }

        // total recebido
        edt = findViewById(R.id.edtTotalRec);
        edt.setFocusable(false);
        double totrecvlr = reposit_debito.ValParcRecebidas(this.inscricao, this.filial);
        edt.setText(nf.format(totrecvlr));
        exibirBotoes();
    }

    /**
     * Opens ExibeReciboTela with the receipt data as extras instead of printing. The values mirror
     * montaRecibo, including the unified-receipt choice and the date conversion that falls back to
     * the stored text.
     */
    private void exibeRecibo() {
        String totrecref;
        String data;
        double recibo_vlr;

        Debito d = this.debitos.get(this.posicao);
        if (d != null) d = this.reposit_debito.buscarDebitoId(d.id);

        if (d != null) {
            Intent i = new Intent(this, ExibeReciboTela.class);
            i.putExtra("TIPORECIBO", "RECIBO");
            i.putExtra("ID", d.id);
            i.putExtra("INSCRICAO", this.inscricao);
            i.putExtra("FILIAL", this.filial);
            i.putExtra("NOME", this.nome);

            boolean UnificarRecibo = mp.getReciboUnificado();
            // obtem a lista de referencias baixadas
            if (UnificarRecibo) {
                totrecref = reposit_debito.ReferenciasRecebidas(this.inscricao);
                recibo_vlr = reposit_debito.ValParcRecebidas(this.inscricao, this.filial);
                i.putExtra("UNIFICADO", "S");
            } else {
                totrecref = d.referencia;
                recibo_vlr = (double) d.valor / 100;
                i.putExtra("UNIFICADO", "N");
            }

            NumberFormat nf = NumberFormat.getCurrencyInstance();
            nf.setMinimumFractionDigits(2);
            nf.setMaximumFractionDigits(2);
            String valor = nf.format(recibo_vlr);

            i.putExtra("REFERENCIA", totrecref);
            i.putExtra("VALOR", valor);

            // id da forma de pagamento
            i.putExtra("FORMAPGTO", d.formapg);

            // informa se deve usar ou nao forma de pagamento
            i.putExtra("USAFORMAPGTO", this.usaFormaPgto);

            SimpleDateFormat sdf;
            String dateAsString = d.vencimento;
            Date date;
            try {
                sdf = mt.getSQLDateFormat();
                date = sdf.parse(dateAsString);
                sdf = mt.getDateFormat();
                dateAsString = sdf.format(date);
            } catch (ParseException e) {
                Log.e(TAG, "Erro no parse da data de vencimento: " + e.getMessage());
            } catch (SQLException e) {
                Log.e(TAG, "Erro ao converter a data de vencimento: " + e.getMessage());;
            }
            i.putExtra("VENCIMENTO", dateAsString);

            dateAsString = d.datapgto;
            try {
                sdf = mt.getSQLDateFormat();
                date = sdf.parse(dateAsString);
                sdf = mt.getDateFormat();
                dateAsString = sdf.format(date);
            } catch (ParseException e) {
                Log.e(TAG, "Erro no parse da data de pagamento: " + e.getMessage());
            } catch (SQLException e) {
                Log.e(TAG, "Erro ao converter a data de pagamento: " + e.getMessage());;
            }
            data = dateAsString + " " + d.horapgto;
            i.putExtra("DATA", data);
            i.putExtra("IMPRESSO", d.impresso);
            startActivity(i);

            // For PIX debts, the associate's receipt setting is set to 1 after the image is shown,
            // so chkReciboPIX goes straight to the image the next time.
            if (Main.reposit_cob.formapgGetDesc(d.formapg).equals("PIX")) {
                Main.reposit_cob.setTabImprimePIX(d.inscricao, 0L, 1L);
            }

            return;
        }
        mt.aviso("Não foi possível obter os dados para exibir o recibo!");
    }

    /**
     * Marks the debt received and stamps the current date (yyyy-MM-dd) and time (HH:mm). It copies
     * in the staged payment method, brand and authentication, saves the debt, replaces its list
     * entry and increments the collector's received counter. A positive surcharge first moves the
     * original valor into marcado, so exibirDeb can show both amounts.
     */
    private void efetuaBaixa(Debito deb, long acres) {
        // com acrescimo: guarda o valor original em marcado e soma o acrescimo ao valor
        if (acres > 0) {
            deb.marcado = deb.valor;
            deb.valor += acres;
        }

        deb.recebido = 1;

        deb.formapg = this.iFormaPgto;
        deb.bandeira = this.iBandeira;
        deb.autenticacao = this.sAutenticacao;

        // atualizando a data e hora
        Calendar c = Calendar.getInstance();
        int d = c.get(Calendar.DAY_OF_MONTH);
        int m = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so January comes back as 0 and needs the +1.
        m = m + 1;
        int a = c.get(Calendar.YEAR);

        int h = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        // The two-digit integer format pads single digits, so 9 hours and 5 minutes become 09:05.
        NumberFormat nf = NumberFormat.getIntegerInstance();
        nf.setMinimumIntegerDigits(2);
        nf.setMaximumIntegerDigits(2);
        deb.datapgto = String.valueOf(a) + "-" + nf.format(m) + "-" + nf.format(d);
        deb.horapgto = nf.format(h) + ":" + nf.format(min);
        reposit_debito.atualizar(deb);

        // atualiza o objeto em memoria da lista...
        debitos.set(posicao, deb);

        baixado = SELECIONOU; // flag informando que alterou a situacao de alguma parcela
        Main.reposit_cob.cobradorBaixadoIncrementa(1);
        exibirDeb(); // atualiza botoes e tela...
    }

    /**
     * Computes the surcharge in cents for the current debt and asks whether to add it; Sim calls
     * efetuaBaixa with that amount and Não calls it with 0.
     */
    private void askBaixaAcrescimo() {
        double recibo_vlr;
        long acres;

        // Mode 0 uses the fixed amount and mode 1 the percentage. Any other mode uses the fixed
        // amount when infoParcelaVencida reports the due date as past relative to sDataAtrasoPerc,
        // and the percentage otherwise.
        if (tipoacrescimo == 0) {
            recibo_vlr = ((double) this.acrescimoatraso / 100);
            acres = acrescimoatraso;
        } else if (tipoacrescimo == 1) {
            // tipoacrescimo == 1 (percentual)
            double porc = percacrescimo;
            porc = porc / 100;

            double val = debitos.get(posicao).valor;
            val = val / 100;
            porc = val * (porc / 100);

            // The cast to long drops any fraction of a cent.
            acres = (long) (porc * 100);
            recibo_vlr = (double) acres / 100;
        } else {
            // tipoacrescimo nao informado: depende da data de atraso
            if (Main.reposit_cob.infoParcelaVencida(debitos.get(posicao).vencimento, sDataAtrasoPerc, 0)) {
                // parcela vencida...
                recibo_vlr = ((double) this.acrescimoatraso / 100);
                acres = acrescimoatraso;
            } else {
                // parcela atrasada...
                double porc = percacrescimo;
                porc = porc / 100;

                double val = debitos.get(posicao).valor;
                val = val / 100;
                porc = val * (porc / 100);

                acres = (long) (porc * 100);
                recibo_vlr = (double) acres / 100;
            }
        }

        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        String valor = nf.format(recibo_vlr);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Copied into an effectively final local so the anonymous listeners can capture it.
        long finalacres = acres;
        builder
                .setMessage("Acrescentar " + valor + " por atraso ?")
                .setCancelable(false)
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The debt is read from the list at click time, using the value posicao
                        // has then.
                        efetuaBaixa(debitos.get(posicao), finalacres);
                    }
                })
                .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        efetuaBaixa(debitos.get(posicao), 0);
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Before a PIX receipt, requires a stored txid and a settlement date other than empty or N.
     * When the settlement date and time differ from the debt's payment stamp and are later, the
     * debt's payment date and time are replaced with the settlement values and saved. chkReciboPIX
     * then chooses the receipt kind.
     */
    private void verificaRegistroPix(final Debito deb) {
        String sPixTxId = Main.reposit_cob.pegaPixTxId(
                String.valueOf(deb.inscricao),
                deb.referencia,
                "R");

        if (sPixTxId.isEmpty()) {
            mt.aviso("Pix copia e cola ainda não foi criado.");
            return;
        }

        // verificar se ja foi pago
        String sPixDataLiquidacao = Main.reposit_cob.pegaLiquidacaoPix(
                String.valueOf(deb.inscricao),
                deb.referencia,
                "R");
        if (sPixDataLiquidacao.isEmpty() || sPixDataLiquidacao.equals("N")) {
            mt.aviso("Consulta/confirmação do pagamento do Pix ainda não foi realizada.");
            return;
        }

        String dtPIX = DateTimeUtils.obterData(sPixDataLiquidacao);
        String hrPIX = DateTimeUtils.obterHM(sPixDataLiquidacao);
        String dtDEB = deb.datapgto;
        String hrDEB = deb.horapgto;
        dtPIX += " " + hrPIX;
        dtDEB += " " + hrDEB;

        // comparando as datas; se a liquidacao do pix for posterior, usa a data/hora dela
        if (!dtPIX.equals(dtDEB)) {
            // The debt stamp has only hours and minutes, so :00.000 adds seconds and milliseconds
            // before it is compared with the full settlement value.
            if (DateTimeUtils.isPrimeiraMaiorQueSegunda(sPixDataLiquidacao, dtDEB + ":00.000")) {
                deb.datapgto = DateTimeUtils.obterData(sPixDataLiquidacao);
                deb.horapgto = DateTimeUtils.obterHM(sPixDataLiquidacao);
                reposit_debito.atualizar(deb);
            }
        }
        chkReciboPIX(deb);
    }

    /**
     * Chooses the surcharge for the current debt. There is none when diasatraso is 0 or the debt
     * is not overdue by that many days as of today. Otherwise it opens the confirmation dialog, or
     * adds the fixed acrescimoatraso when no confirmation is required. Every path ends in
     * efetuaBaixa, directly or from the dialog.
     */
    public void baixaParcela() {
        Debito deb = debitos.get(posicao);

        if (diasatraso > 0) {
            String formattedDate = mt.getCurrentSQLDate();
            if (Main.reposit_cob.infoParcelaVencida(deb.vencimento, formattedDate, diasatraso)) {
                if (confirmar) {
                    askBaixaAcrescimo();
                } else {
                    efetuaBaixa(deb, acrescimoatraso);
                }
            } else efetuaBaixa(deb, 0);
        } else efetuaBaixa(deb, 0);
    }

    /**
     * Only installment references with / as the third character (NN/...) take part, and each one
     * examined needs at least three characters for substring. Walks backward from the previous
     * position and returns true at the first earlier installment still open; position 0 or a
     * current debt that is not an installment returns false.
     */
    private boolean anteriorSemBaixa() {
        // verifica se alguma parcela anterior (referencia no formato "NN/...") ainda nao foi baixada
        if ((posicao > 0) && (debitos.get(posicao).referencia.substring(2, 3).equals("/"))) {
            for (int i = posicao - 1; i >= 0; i--) {
                Debito d = debitos.get(i);
                if ((d.referencia.substring(2, 3).equals("/")) && (d.recebido == 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Always formats as Brazilian currency regardless of the device locale, with a comma before
     * the two decimals.
     */
    private String formataValor(final double value) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        return nf.format(value);
    }

    /**
     * Converts yyyy-MM-dd to dd/MM/yyyy; when parsing fails, the input is returned unchanged.
     */
    private String formataData(final String value) {
        Locale pBR = new Locale("pt", "BR");

        SimpleDateFormat formatterBR;
        SimpleDateFormat dfSQL = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA_FRENCH);

        String dateAsString = value;
        Date date;
        try {
            date = dfSQL.parse(value);
            formatterBR = new SimpleDateFormat("dd/MM/yyyy", pBR);
            dateAsString = formatterBR.format(date); // Apply locale date format
        } catch (ParseException e) {
            Log.e(TAG, "Erro no parse da data de pagamento: " + e.getMessage());
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao converter a data de pagamento: " + e.getMessage());;
        }
        return dateAsString;
    }

    /**
     * Lets the user replace an open debt's value before marking it received. The input accepts
     * digits only, read as whole currency units and multiplied by 100, so typing 75 stores 7500
     * cents. Empty or zero input is rejected with a message; otherwise the saved debt replaces its
     * list entry and the screen is redrawn.
     */
    private void alteraValor() {
        Debito deb = debitos.get(posicao);
        if (deb.recebido == 1) {
            mt.aviso("Parcela ja foi baixada!");
            return;
        }
        sNovoValor = "";
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Informe o Novo Valor");
        final EditText input = new EditText(DebitoPagina.this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER); // only number can be enter
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sNovoValor = input.getText().toString().trim();
                if (sNovoValor.equals("")) {
                    mt.aviso("vc nao informou nada");
                    return;
                } else {
                    try {
                        double n = Double.valueOf(sNovoValor);
                        if (n <= 0.0) {
                            mt.aviso("Valor deve ser maior que zero.");
                            return;
                        } else {
                            // atualiza o valor...
                            Debito d = debitos.get(posicao);
                            n = n * 100;
                            d.valor = (int) n;
                            // salva o debito...
                            reposit_debito.salvar(d);
                            debitos.set(posicao, d);
                            // atualiza a tela...
                            exibirDeb();
                        }
                    } catch (NumberFormatException nfe) {
                        mt.aviso("Valor inválido.\nInformado: " + sNovoValor + "\nErro: " + nfe.toString());
                    }
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * First step of marking a debt received: refuses a debt already received, then asks for
     * confirmation showing reference, due date and value. With usaFormaPgto on, Sim opens the
     * payment-method list, whose result resumes in onActivityResult; otherwise it goes straight to
     * baixaParcela. The Alterar button appears only when alteraValor is set.
     */
    private void baixar() {
        Debito deb = debitos.get(posicao);
        if (deb.recebido == 1) {
            mt.aviso("Parcela ja foi baixada!");
            return;
        }

        String valor = formataValor(((double) deb.valor / 100));

        StringBuffer sb = new StringBuffer();
        sb.append("Você deseja baixar a parcela: " + deb.referencia.trim());
        sb.append("\nVencimento: " + formataData(deb.vencimento));
        sb.append("\nNo valor de " + valor + "?");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(sb.toString())
                .setCancelable(false)
                .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        if (usaFormaPgto) {
                            exibeListaFormaPgto();
                        } else {
                            baixaParcela();
                        }
                    }
                });
        if (alteraValor) {
            builder.setNeutralButton("Alterar", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    alteraValor();
                }
            });
        }
        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void salvarRetorno(String s) {
        // Reads the text after the fifth character as a debt id, and a positive id is marked as
        // synchronized for this associate; non-numeric text makes Long.valueOf throw
        // NumberFormatException.
        long idp = Long.valueOf(s.substring(5).trim());
        if (idp > 0) {
            if (reposit_debito.setSync(inscricao, idp)) mt.toast("Baixa registrada!");
        }
    }

    /**
     * Creates the registraerro table on first use, then stores the message. Both repository calls
     * return an empty string on success and error text otherwise, which is shown to the user.
     */
    private void salvarErro(String sMsg) {
        // criando a tabela para registro de erros...
        String sRet;
        if (!Main.reposit_cob.sqliteTableExists("registraerro")) {
            sRet = Main.reposit_cob.sqliteCreateRegistraErro();
            if (!sRet.isEmpty()) mt.aviso("Falha ao criar tabela para registro de erros: " + sRet);
        } else sRet = "";
        if (sRet.isEmpty()) {
            // registrando o erro...
            sRet = Main.reposit_cob.registrarErro(sMsg);
            if (!sRet.isEmpty()) mt.aviso("Falha ao registrar erro: " + sRet);
        }
    }

    /**
     * Stores the debt's inscription and reference in fields before starting PixConsultar with
     * request code 3, because onActivityResult reads them to record the result; valor is sent as
     * its cents value in text form.
     */
    private void consultarPIX(final String PixTxID, final Debito deb) {
        this.sInscricao = String.valueOf(deb.inscricao);
        this.sReferencia = deb.referencia;

        // obtendo o nome do associado pra exibir no consultarPIX
        String nome_do_asso = "";
        Associado asso = reposit_asso.buscarAssociadoInscricao(deb.inscricao);
        if (asso != null) nome_do_asso = asso.nome;

        // ============================================
        //    CHECANDO A LIQUIDACAO DO PIX
        // ============================================
        Intent it = new Intent(DebitoPagina.this, PixConsultar.class);
        it.putExtra("inscricao", String.valueOf(deb.inscricao));
        it.putExtra("nome", nome_do_asso);
        it.putExtra("referencia", deb.referencia);
        it.putExtra("valor", String.valueOf(deb.valor));
        it.putExtra("TXID", PixTxID);
        startActivityForResult(it, 3);
    }

}
