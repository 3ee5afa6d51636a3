/*
 * Lists, creates, prints and handles PIX payment for standalone receipts ("avulsos") of the
 * current remittance. onCreate loads the receipts through RepositorioAvulso into avulsos and shows
 * the one at index posicao. Every navigation step goes through exibirAvulso, which repaints the
 * fields and then calls ajustaBotoes. Creating a receipt is a mode: incluirRecibo sets incluir,
 * unlocks the fields and turns the include button into a cancel button. gravarRecibo then
 * validates, saves, reloads the list and leaves the mode; it runs either directly or after the
 * payment-method picker returns through onActivityResult. Printing builds tagged text in
 * montaRecibo and hands it to a printer activity through printLauncher, whose result raises the
 * stored print count, while PIX actions start other activities keyed by inscription, reference and
 * the type "A", and every collector lookup in Main.reposit_cob uses record 1.
 */
package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A single onClick serves every button registered in definirBotoes and the payment-method label,
 * dispatching on the view id.
 */
public class AvulsoPagina extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened in onCreate and closed in onDestroy; every read and write of receipts in this screen
     * goes through it.
     */
    public RepositorioAvulso reposit_avulso;

    // tag para mensagens de log
    private static final String TAG = "pocketreceiver";


    /**
     * Taken from the caller's extras and forwarded to PixCriar; it starts as an empty string when
     * the caller sends no extras.
     */
    private String cpf;
    /**
     * When the caller sends any extras, Bundle.getLong yields 0 for a missing key, so inscricao
     * becomes non-null; that switches carregarLista to the filtered listing and makes
     * incluirRecibo prefill and lock the inscription field.
     */
    private Long inscricao, id;
    /**
     * nome, when non-null, is copied into the name field and locks it during inclusion; referencia
     * filters the list in carregarLista.
     */
    private String nome, referencia;
    private MyTools mt;
    private MyPrefs mp;

    /**
     * True only between incluirRecibo and a successful save or a confirmed cancel; it decides
     * whether Gravar is enabled and whether a payment-method result updates an existing record or
     * saves a new one.
     */
    private boolean incluir = false;
    /**
     * Set by the repeat dialog just before incluirRecibo; when true, the new receipt starts from
     * the last record's inscription and name.
     */
    private boolean repetir = false;
    private boolean bxonline = false;
    private boolean enviomanual = false;
    /**
     * True only when the stored company CNPJ equals one fixed literal in onCreate; it gates the
     * payment-method picker, the three PIX buttons and the rule that a payment method must be set
     * before printing.
     */
    private boolean PAXNACIONAL = false;
    /**
     * Index into avulsos of the record on screen; -1 means the list is empty or failed to load.
     */
    private int posicao;
    private List<Avulso> avulsos;
    private static final String urlbaixa = "https://baixas.example/v1/setbxinfo.php?info=";

    /**
     * sAutenticacao holds the authentication text from the payment picker; sInscricao and
     * sReferencia are captured in consultarPIX so the request-3 result can name the receipt it
     * belongs to.
     */
    private String sAutenticacao, sInscricao, sReferencia;

    /**
     * Nothing in this class changes it, so montaRecibo always starts the receipt with the notice
     * text.
     */
    private boolean ImpMsgObito = true;  // imprime "obitos anteriores a regularizacao..." no novo recibo
    /**
     * Payment method and card brand chosen in the picker while a new receipt is being included;
     * gravarRecibo copies them into the new record, and they are reset to 0 for saves that skip
     * the picker.
     */
    private long iFormaPgto = 0;
    private long iBandeira  = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ativarCampos and the other findViewById calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avulso);

        inscricao = null;
        nome = null;
        cpf = "";

        // instancia MyTools
        mt = new MyTools(this);

        // instancia MyPrefs
        mp = new MyPrefs(this);

        // The CNPJ and the manual-send flag come from preferences; the CNPJ also drives
        // PAXNACIONAL.
        String cnpj = mp.getEmpresaCNPJ();
        enviomanual = mp.getEnvioOnlineManual();

        bxonline = MyFunctions.baixaOnline(cnpj);

        PAXNACIONAL = cnpj.equals("03789872000179");

        // Runs before the repository is created and queried below.
        CheckSQLiteStru.CheckStru(AvulsoPagina.this);

        // The fields start non-focusable; only incluirRecibo turns them on.
        this.ativarCampos(false);

        // pega os dados informados pela activity chamadora
        Bundle extras = getIntent().getExtras();
        // Without extras, inscricao stays null and the screen lists every receipt; id then also
        // stays null and carregarLista passes 0 for it.
        if (extras != null) {
            id          = extras.getLong("_id");
            inscricao   = extras.getLong("inscricao");
            nome        = extras.getString("nome");
            cpf         = extras.getString("CPF");
            referencia  = extras.getString("referencia");
        }

        // instancia o repositorio
        reposit_avulso = new RepositorioAvulso(this);

        // carrega a lista
        this.carregarLista();

        // Button state is set here, again at the end of exibirAvulso, and finally by
        // definirBotoes, whose settings win, for example disabling Gravar and Recibo once the
        // remittance is synced.
        ajustaBotoes();

        // avulsos is null only if carregarLista threw or the repository returned null; saving and
        // printing are then disabled.
        if (avulsos == null) {
            findViewById(R.id.btnAvGravar).setEnabled(false);
            findViewById(R.id.btnAvRecibo).setEnabled(false);

        }

        // exibe detalhes do registro atual
        exibirAvulso();

        // define os listeners e o estado dos botoes
        definirBotoes();
    }

    /**
     * Sends the current receipt to the printer activity; the printed count is recorded only when
     * that activity reports copies through printLauncher.
     */
    private void impRecibo(){

        // avulsos.get throws for -1, so this relies on callers having a selected record; the
        // receipt button checks posicao != -1 first.
        Avulso avulso = avulsos.get(posicao);
        if (avulso != null) {
            // Reloaded by id so the text uses the stored values, such as a payment date rewritten
            // by verificaRegistroPix, rather than the cached list item.
            avulso = reposit_avulso.buscarAvulsoId(avulso.id);
        }

        if (avulso != null) {

            String recibo = montaRecibo(avulso);

            Intent it = new Intent(AvulsoPagina.this, MirivoPrinterActivity.class);
            it.putExtra("print_title", "Recibo Avulso");
            it.putExtra("text_to_print", recibo);
            it.putExtra("auto_close_on_success", true);
            // Launched through printLauncher so the result arrives in its callback rather than in
            // onActivityResult.
            printLauncher.launch(it);

        }else{
            mt.aviso("Não foi possível obter os dados para enviar pra impressora!");
        }

    }

    /**
     * Builds the receipt as one string of text with brace tags ({br}, {b}, {center} and so on) for
     * the printer activity; each block opens with {reset} before setting its own tags.
     */
    private synchronized String montaRecibo(Avulso avulso) {

        StringBuilder recibo = new StringBuilder();
        boolean reciboUnificado = mp.getReciboUnificado();

        String refParcela = avulso.referencia;
        // References starting with "AP:" keep their first five characters and have the sixth
        // replaced by two spaces, e.g. "AP:01-05" becomes "AP:01  05"; exibeRecibo does the same.
        if (avulso.referencia.startsWith("AP:"))
            refParcela = avulso.referencia.substring(0, 5) + "  " + avulso.referencia.substring(6);


        // valor is stored in cents: 1250 becomes 12.5 and is formatted as currency of the default
        // locale with exactly two decimals.
        double value = (double)avulso.valor / 100.00d;
        NumberFormat nf = NumberFormat.getCurrencyInstance();

        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        String sValor = nf.format(value);

        String sDate;
        // Converts the stored SQL-style date into the display format; if parsing fails, the raw
        // stored text is printed instead.
        try
        {
            Date date = mt.getSQLDateFormat().parse(avulso.datapgto);
            sDate = mt.getDateFormat().format(date);
        }
        catch (ParseException e) {
            sDate = avulso.datapgto;
        } catch (android.database.SQLException e) {
            sDate = avulso.datapgto;
        }
        // The stored time is appended after the date, e.g. "14:05".
        sDate += " " + avulso.horapgto;

        // imprime "obitos anteriores a regularizacao..." no novo recibo
        if (ImpMsgObito){
            recibo.append("{reset}")
                    .append("Obitos anteriores a regularizacao do pagamento da(s) remuneracao(es) nao terao direito aos servicos funerais.")
                    .append("{br}")
                    .append("{br}");

        }

        recibo.append("{reset}")
                .append("{center}")
                .append("{w}")
                .append("{h}")
                .append("RECIBO AVULSO")
                .append("{br}")
                .append("{br}");

        String nomeFilial;
        // A receipt with filial 0 or less uses the collector's own branch from CobradorFilial(1);
        // the CNPJ and city lookups below follow the same rule.
        if (avulso.filial > 0)
            nomeFilial = Main.reposit_cob.FilialNome(avulso.filial);
        else
            nomeFilial = Main.reposit_cob.FilialNome(Main.reposit_cob.CobradorFilial(1));

        recibo.append("{reset}")
                .append("{center}")
                .append("{b}")
                .append(nomeFilial)
                .append("{br}");

        String filialCNPJ;
        if (avulso.filial > 0)
            filialCNPJ = Main.reposit_cob.FilialCNPJ(avulso.filial);
        else
            filialCNPJ = Main.reposit_cob.FilialCNPJ(Main.reposit_cob.CobradorFilial(1));

        // The CNPJ line is written only when the lookup returns text; the line breaks that follow
        // are appended either way.
        if (!filialCNPJ.isEmpty() ) {
            recibo.append("{reset}")
                    .append("{center}")
                    .append("{b}")
                    .append(filialCNPJ);
        }

        recibo.append("{br}")
                .append("{br}")
                .append("{reset}")
                .append("Cobrador: ")
                .append(Main.reposit_cob.CobradorCodNome(1));

        String s;
        // The remittance line appears only when the collector record has a remittance text.
        s = Main.reposit_cob.CobradorRemessa(1);
        if (!s.isEmpty()) {
            recibo.append("{br}")
                    .append("Remessa: ")
                    .append(s);
        }

        // Only receipts with their own branch print the branch trade name; the collector-branch
        // fallback is not used here.
        if (avulso.filial > 0) {
            s = Main.reposit_cob.FilialNomeFantasia(avulso.filial);
            if (!s.isEmpty()){
                recibo.append("{br}")
                        .append("Filial: ")
                        .append(s);
            }
        }

        recibo.append("{br}")
                .append("{br}")
                .append("Recebemos do associado:")
                .append("{br}")
                .append("{b}")
                .append(avulso.nome)
                .append("{/b}")
                .append("{br}")
                .append("Inscricao: ")
                .append("{b}")
                .append(avulso.inscricao);

        // The inscription is printed as "inscricao/filial" when a branch is set, e.g. 1234 and 2
        // give "1234/2".
        if (avulso.filial > 0)
            recibo.append("/")
                    .append(avulso.filial);

        recibo.append("{/b}")
                .append("{br}")
                .append("a quantia de ")
                .append("{b}")
                .append(sValor)
                .append("{/b}")
                .append(" referente")
                .append("{br}")
                .append("ao pagamento da");

        // The unified-receipt preference only changes the wording and puts the reference on its
        // own line.
        if (reciboUnificado) {
            recibo.append("(s) parcela(s):")
                    .append("{br}")
                    .append("{b}")
                    .append(refParcela)
                    .append("{/b}");
        } else {
            recibo.append(" parcela: ")
                    .append("{b}")
                    .append(refParcela)
                    .append("{/b}");
        }


        // A payment-method description is added only for codes above 1, and only when the
        // repository finds a description for the code.
        if (avulso.formapg > 1) {

            String desc = Main.reposit_cob.formapgGetDesc(avulso.formapg);

            if (!desc.isEmpty())  {
                recibo.append(" pago com ")
                        .append("{b}")
                        .append(desc)
                        .append("{/b}");
            }
        }

        recibo.append("{br}")
                .append("{br}");

        String filialCidade;
        if (avulso.filial > 0)
            filialCidade = Main.reposit_cob.FilialCidade(avulso.filial);
        else
            filialCidade = Main.reposit_cob.FilialCidade(Main.reposit_cob.CobradorFilial(1));

        // Without a branch city, only the date and time are printed, right-aligned.
        if (!filialCidade.isEmpty()) {
            recibo.append("{reset}")
                    .append("{right}")
                    .append(filialCidade)
                    .append(", ")
                    .append(sDate);
        } else
            recibo.append("{reset}")
                    .append("{right}")
                    .append(sDate);

        recibo.append("{br}")
                .append("{br}");

        // Accents are stripped from the whole text, including names returned by the repository.
        return MyStringUtils.removeAcentos(recibo.toString());
    }

    // Esse metodo e chamado sempre que uma subactivity e fechada
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 returns a chosen reference, request 2 comes from the payment-method picker
        // (exibeListaFormaPgto), request 3 from the PIX query (consultarPIX); any other code goes
        // to the Bluetooth handling.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {

            // resultado 1 indica que uma referencia foi selecionada
            if (resultCode == 1) {

                // The chosen reference replaces whatever was typed in the reference field.
                String ref = data.getStringExtra("selref");

                EditText edtRef = (EditText) findViewById(R.id.edtAvReferencia);
                edtRef.setText(ref);

                EditText edtValor = (EditText) findViewById(R.id.edtAvValor);
                // Focus moves to the value only when the field is focusable, which holds only
                // while ativarCampos(true) is in effect.
                if (edtValor.isFocusable())
                    edtValor.requestFocus();

            }
        } else if (requestCode == 2) {

            if (resultCode == 1) {

                // A missing extra gives the default -1, so ids of 0 or less abandon the result
                // with no change.
                Integer selected_id = data.getIntExtra("pgtoid",-1);
                if (selected_id <= 0) return;

                String description = data.getStringExtra("pgtodesc");
                String autenticacao = data.getStringExtra("pgtoautenticacao");

                // The stored method id is looked up from the description text, not taken from
                // pgtoid; the card brand defaults to 0 when absent.
                long formaPgto = Main.reposit_cob.formapgGetId(description);
                long bandeira  = data.getIntExtra("pgtobandeira", 0);

                // Outside inclusion the choice updates the receipt on screen; during inclusion it
                // is kept in fields and the new receipt is saved.
                if (!incluir) {

                    // The record is reloaded by id so the save writes its current columns plus the
                    // three changed ones.
                    Avulso avulso = reposit_avulso.buscarAvulsoId(avulsos.get(posicao).id);
                    if (avulso != null) {
                        this.sAutenticacao = autenticacao;
                        avulso.formapg = formaPgto;
                        avulso.bandeira = bandeira;
                        avulso.autenticacao = this.sAutenticacao;

                        reposit_avulso.salvar(avulso);

                        // atualiza o objeto na lista
                        avulsos.set(posicao, avulso);

                        // atualiza a info na tela
                        exibirAvulso();

                    } else {
                        mt.aviso("Não foi possível atualizar a informação de forma de pagamento.");
                    }

                } else {

                    // define as variaveis de classe da forma de pagamento
                    iFormaPgto = formaPgto;
                    iBandeira  = bandeira;
                    sAutenticacao = autenticacao;

                    // gravarRecibo runs validarRecibo again before building the record from the
                    // fields.
                    gravarRecibo();

                }

            }
        } else if (requestCode == 3) {

            // status, the liquidation timestamp and TXID come from PixConsultar; sInscricao and
            // sReferencia were set just before that activity started.
            String status = data.getStringExtra("PIXSTATUS");
            String liquidacao = data.getStringExtra("PIXDATALIQUIDACAO");
            String TXID = data.getStringExtra("TXID");

            // On "LIQUIDADO" the payment is recorded locally; an empty return means success, any
            // other text is logged through salvarErro and the user is told the local record
            // failed.
            if (status.equals("LIQUIDADO")) {

                String retorno = Main.reposit_cob.liquidarPix(this.sInscricao, this.sReferencia, "A", liquidacao, TXID);
                if (retorno.isEmpty())
                    mt.aviso("Pagamento realizado!");
                else {
                    String msg = "consultarPIX(A): (liquidarPix) " + retorno;
                    salvarErro(msg);
                    mt.aviso("Pagamento realizado, mas ocorreu um erro ao registrar a informação no aparelho!");
                }

            } else if (!status.equals("NOCONSULT")){

                // A failure to record the query is logged through salvarErro, but the status is
                // still shown.
                String retorno = Main.reposit_cob.regConsultaPix(this.sInscricao, this.sReferencia, "A");
                if (!retorno.isEmpty()) {
                    String msg = "consultarPIX(R): (regConsultaPix) " + retorno;
                    salvarErro(msg);
                }

                mt.aviso("Status do PIX: " + status);
            }

        } else {
            // repassa os demais resultados para o tratamento de bluetooth
            BluetoothUtils.handleBluetoothResult(this, requestCode, resultCode);
        }
    }

    /**
     * Registers the click listener on each button and sets the states that depend on the
     * remittance being synced.
     */
    private void definirBotoes() {

        boolean fimremessa;
        fimremessa = false;

        // A value of 1 means the remittance is already synced; the PIX and payment-method cases in
        // onClick refuse any value above 0.
        long conc = Main.reposit_cob.cobradorSincronizado(1);

        // fimremessa is true when there is nothing to act on or the remittance is synced, e.g. an
        // empty list with conc 0 still gives true.
        if ((avulsos == null)  || (avulsos.size() == 0) || (conc == 1))
            fimremessa = true;

        Button btnNew = (Button) findViewById(R.id.btnAvIncluir);
        btnNew.setOnClickListener(this);
        // New receipts are allowed only while conc is exactly 0.
        btnNew.setEnabled(conc == 0);

        Button btn = (Button) findViewById(R.id.btnAvGravar);
        btn.setOnClickListener(this);

        if (conc == 1)
            btn.setEnabled(false);

        btn = (Button) findViewById(R.id.btnAvRecibo);
        btn.setOnClickListener(this);

        if (conc == 1)
            btn.setEnabled(false);

        btn = (Button) findViewById(R.id.btnFormaPgto);
        btn.setOnClickListener(this);
        // The payment-method button needs PAXNACIONAL and an open remittance with records.
        btn.setEnabled(PAXNACIONAL && !fimremessa);

        // The navigation buttons may be missing from the layout, hence the null checks before each
        // use.
        btn = findViewById(R.id.btnAvFist);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = findViewById(R.id.btnAvPrev);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = findViewById(R.id.btnAvNext);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = findViewById(R.id.btnAvLast);
        if (btn != null)
            btn.setOnClickListener(this);

        btn = findViewById(R.id.btnAvProcurar);
        if (btn != null) {
            btn.setOnClickListener(this);
            // Search works only during inclusion; ajustaBotoes and ativarCampos reset it the same
            // way.
            btn.setEnabled(!fimremessa && incluir);
        }

        btn = findViewById(R.id.btnCriarPIX);
        // Without PAXNACIONAL the three PIX buttons are hidden rather than disabled, so they take
        // no space.
        if (!PAXNACIONAL) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setOnClickListener(this);
            btn.setEnabled(!fimremessa);
        }

        btn = findViewById(R.id.btnEnviarPIX);
        if (!PAXNACIONAL) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setOnClickListener(this);
            btn.setEnabled(!fimremessa);
        }

        btn = findViewById(R.id.btnConsultarPIX);
        if (!PAXNACIONAL) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setOnClickListener(this);
            btn.setEnabled(!fimremessa);
        }

        btn = findViewById(R.id.btnRegistrarBaixas);
        // This button is hidden in every case and gets no listener.
        btn.setVisibility(View.GONE);

        // The payment-method label also takes clicks and opens showInfoPgto.
        View lbl = findViewById(R.id.lblFormaPgto);
        lbl.setOnClickListener(this);
    }

    /**
     * Shows the PIX dates stored for the current receipt; nothing happens with no list or no
     * selection.
     */
    void showInfoPIX() {

        // se a lista nao existe retorna
        if (this.avulsos == null) {
            return;
        }

        // verifica a posição atual na lista
        if (this.posicao <= -1) {
            return;
        }

        // obtem o recibo atual
        Avulso avulso = this.avulsos.get(this.posicao);
        if (avulso != null) {
            // PIX records are looked up by inscription as text, reference and the type "A", the
            // same key used by every PIX call in this class.
            String datas = Main.reposit_cob.getDatasPIX(String.valueOf(avulso.inscricao), avulso.referencia, "A");
            mt.aviso(datas);
        }
    }

    /**
     * Shows the stored payment date and time of the current receipt, with "N/A" when the date
     * formatter returns null.
     */
    void showInfoBaixado() {

        // se a lista nao existe retorna
        if (this.avulsos == null) {
            return;
        }

        // verifica a posição atual na lista
        if (this.posicao <= -1) {
            return;
        }

        // obtem o recibo atual
        Avulso avulso = this.avulsos.get(this.posicao);
        if (avulso != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Pagamento em: ");
            String d = DateTimeUtils.formatarData(avulso.datapgto);
            sb.append(d == null ? "N/A" : d);
            sb.append("\n");
            sb.append("Horário: ").append(avulso.horapgto);
            mt.aviso(sb.toString());
        }
    }

    /**
     * Only a label reading exactly "PIX" opens the PIX details; exibirAvulso adds a brand or
     * authentication suffix when present, and then the text no longer matches.
     */
    void showInfoPgto(){

        // verifica se a forma de pagamento é PIX
        TextView lbl = findViewById(R.id.lblFormaPgto);
        if (lbl != null) {
            String formapg = lbl.getText().toString();
            if (!formapg.isEmpty()) {
                if (formapg.equals("PIX")) {
                    showInfoPIX();
                }
            }
        }

    }

    /**
     * Shared message for a null list entry in the PIX button cases.
     */
    void msgAvulsoNull() {

        mt.aviso("Não foi possível ler as informações do recibo.\n" +
                "Por favor sai da tela, entre novamente, tente localizar o recibo e verificar se o mesmo foi corretamente registrado.\n" +
                "Se estiver tudo ok tente executar a operação novamente.");

    }

    /**
     * Opens PixCriar when no usable PIX exists; otherwise reports whether the existing PIX was
     * paid, expired or is still pending.
     */
    void criarPIX(Avulso avulso) {

        // verifica se o 'TXID' (código PIX) ja existe
        String TXID = Main.reposit_cob.pegaPixTxId(String.valueOf(avulso.inscricao), avulso.referencia, "A");
        // A new PIX is allowed when there is no TXID or when chkExpiracaoPix reports expiry.
        boolean expirado = Main.reposit_cob.chkExpiracaoPix(String.valueOf(avulso.inscricao), avulso.referencia, "A");
        if (TXID.isEmpty() || expirado) {
            // chama activity pra criar o PIX
            Intent it = new Intent(this, PixCriar.class);
            it.putExtra("inscricao",    avulso.inscricao);
            it.putExtra("nome",         avulso.nome);
            it.putExtra("CPF",          this.cpf);
            it.putExtra("referencia",   avulso.referencia);
            it.putExtra("valor",        avulso.valor);
            it.putExtra("TIPO",         "A");
            it.putExtra("ID",           avulso.id);
            // Started without a result, so this screen learns about the new PIX only through later
            // repository queries.
            startActivity(it);
        } else {
            // verifica se foi realizado o pagamento
            String liquidacao = Main.reposit_cob.pegaLiquidacaoPix(String.valueOf(avulso.inscricao), avulso.referencia, "A");
            // Throughout this class a liquidation value other than empty or "N" means the payment
            // was confirmed.
            if (!liquidacao.isEmpty() && !liquidacao.equals("N")){
                String s = DateTimeUtils.formatarDH(liquidacao);
                mt.aviso("PIX já foi criado e o Pagamento confirmado!\n\n" + s);
            } else {
                // An expired but unpaid PIX must first be queried before a new one can be created.
                expirado = Main.reposit_cob.chkPIXDataExpiracao(String.valueOf(avulso.inscricao), avulso.referencia, "A");
                if (expirado)
                    mt.aviso("O PIX criado já expirou mas precisa ser consultado para verificar se não ocorreu o pagamento e liberar a criação de um novo.");
                else {
                    String datas = Main.reposit_cob.getDatasPIX(String.valueOf(avulso.inscricao), avulso.referencia, "A");
                    mt.aviso("PIX já foi criado!\n\n" + datas);
                }
            }
        }

    }

    @Override
    public void onClick(View view) {

        // Each case below matches a view id registered in definirBotoes.
        int button = view.getId();

        switch (button) {

            case R.id.lblFormaPgto:
                showInfoPgto();
                break;

            // The include button doubles as a cancel button while incluir is true; the date check
            // runs first in both roles.
            case R.id.btnAvIncluir:
                // verifica se a data do aparelho e maior que a data de remessa
                Cobrador cobrador = Main.reposit_cob.buscarCobrador(1);

                // formato da data de remessa a partir do SQLite YYYY-MM-DD
                String s = cobrador.dataremessa.substring(6,10) +
                        "-" + cobrador.dataremessa.substring(3,5) +
                        "-" + cobrador.dataremessa.substring(0,2);

                // A negative difference means the device date is before the remittance date, so no
                // receipt may be started.
                if (Main.reposit_cob.difDateSQLite(s) < 0) {
                    this.mt.aviso("Data do aparelho é inferior a data da remessa.\nPor favor verifique e ajuste.");
                    break;
                }

                if (incluir) {
                    cancelarRecibo();
                } else {
                    Log.d(TAG, "Escolheu botão incluir da tela de recibos avulsos...");

                    // Repeating the last associate is offered only when the caller passed no
                    // inscription and there is at least one record.
                    if ((this.inscricao == null) && (this.avulsos != null) && (this.avulsos.size() > 0)){
                        repetirRecibo();
                    } else {
                        repetir = false;
                        incluirRecibo();
                    }
                }
                break;

            case R.id.btnAvGravar:
                // Validation runs before the picker, so the user is never asked for a payment
                // method on invalid data.
                if (validarRecibo()) {
                    if (PAXNACIONAL) {
                        exibeListaFormaPgto();
                    } else {
                        // Receipts saved without the picker get method and brand 0 while keeping
                        // any earlier authentication text.
                        iFormaPgto = 0;
                        iBandeira = 0;
                        gravarRecibo();
                    }
                }
                break;

            case R.id.btnAvRecibo:
                // imprime o comprovante
                if ((posicao != -1) && (!incluir)) {
                    Avulso avulso = this.avulsos.get(posicao);
                    if (avulso != null) {
                        avulso = reposit_avulso.buscarAvulsoId(avulso.id);
                        if (avulso != null) {

                            if (PAXNACIONAL) {
                                // With PAXNACIONAL, a receipt whose method is still 0 cannot be
                                // printed.
                                if (avulso.formapg == 0) {
                                    mt.aviso("Defina a forma de pagamento primeiro.");
                                    break;
                                }
                            }

                            String formapg = Main.reposit_cob.formapgGetDesc(avulso.formapg);

                            // PIX receipts go through verificaRegistroPix, which requires a
                            // confirmed payment, instead of printing directly.
                            if (formapg.equals("PIX")) {
                                verificaRegistroPix(avulso);
                            } else {

                                Long vezes = reposit_avulso.limiteRecibosImpressos();
                                // impresso counts prints already made; e.g. with a limit of 2 and
                                // impresso 2, printing is refused.
                                if (avulso.impresso < vezes) {
                                    if (mt.isBluetoothOn())
                                        impRecibo();
                                    else
                                        mt.aviso("O bluetooth não está ligado!\nAtive-o para acessar a impressão.");
                                } else {
                                    mt.aviso("Número de recibos permitidos já foi atingido!");
                                }
                            }
                        } else {
                            mt.aviso("Não foi possível obter informações para impressão!");
                        }
                    } else {
                        mt.aviso("Não foi possível obter informações para impressão!");
                    }

                }
                break;

            case R.id.btnAvFist:
                buttonFirst();
                break;

            case R.id.btnAvPrev:
                buttonPrevious();
                break;

            case R.id.btnAvNext:
                buttonNext();
                break;

            case R.id.btnAvLast:
                buttonLast();
                break;

            case R.id.btnAvProcurar:
                EditText edtInsc = (EditText) findViewById(R.id.edtAvInscricao);
                if (edtInsc.getText().toString().trim().length() == 0) {
                    mt.aviso("Informe o número da inscrição.");
                    edtInsc.requestFocus();
                    break;
                }

                long iInscricao = 0;
                try {
                    // Text that is not an int leaves iInscricao at 0, which the next check rejects
                    // as invalid.
                    iInscricao = Integer.parseInt(edtInsc.getText().toString());
                } catch (Exception e) {
                    Log.e(TAG, "Ocorreu um erro ao converter a inscrição para inteiro: " + e.getMessage());
                }

                if (iInscricao <= 0) {
                    edtInsc.requestFocus();
                    mt.aviso("Inscrição inválida!");
                    break;
                }

                // An empty name means the inscription is not in this remittance; otherwise the
                // name field is filled with it.
                s = reposit_avulso.NomeAssociado(iInscricao);
                if (s.equals("")) {
                    mt.aviso("Inscrição não encontrada nesta remessa.");
                    break;
                }

                EditText edtNome = (EditText) findViewById(R.id.edtAvNome);
                edtNome.setText(s);
                break;

            case R.id.btnConsultarPIX:
                long conc = Main.reposit_cob.cobradorSincronizado(1);
                // Any value above 0 blocks PIX actions once the remittance is synced.
                if (conc > 0) {
                    mt.aviso("Remessa já foi descarregada. Apenas a consulta esta disponível.");
                    break;
                }

                // Relies on posicao being a valid index; ajustaBotoes disables this button when
                // the list is empty.
                Avulso avulso = this.avulsos.get(this.posicao);
                if (avulso != null) {

                    String formapg = Main.reposit_cob.formapgGetDesc(avulso.formapg);
                    if (formapg.equals("PIX")) {

                        String liquidacao = Main.reposit_cob.pegaLiquidacaoPix(String.valueOf(avulso.inscricao), avulso.referencia, "A");
                        // A confirmed payment is shown from the local record without starting a
                        // new query.
                        if (!liquidacao.isEmpty() && !liquidacao.equals("N")) {
                            String s1 = DateTimeUtils.formatarDataHora(liquidacao);
                            mt.aviso("Pagamento confirmado!\n\n" + s1);
                        } else {
                            // verifica se existe o 'TXID' (código PIX)
                            String TXID = Main.reposit_cob.pegaPixTxId(String.valueOf(avulso.inscricao), avulso.referencia, "A");
                            if (TXID.isEmpty()) {
                                mt.aviso("PIX ainda não foi criado!");
                            } else {
                                // The query result returns as request 3 in onActivityResult.
                                consultarPIX(TXID, avulso);
                            }
                        }
                    } else {
                        mt.aviso("Forma de pagamento deve ser PIX.");
                    }
                }

                break;

            case R.id.btnEnviarPIX:
                conc = Main.reposit_cob.cobradorSincronizado(1);
                if (conc > 0) {
                    mt.aviso("Remessa já foi descarregada. Apenas a consulta esta disponível.");
                    break;
                }

                avulso = this.avulsos.get(this.posicao);
                if (avulso != null) {
                    String formapg = Main.reposit_cob.formapgGetDesc(avulso.formapg);
                    if (formapg.equals("PIX")) {
                        enviarPIX(avulso);
                    } else {
                        mt.aviso("Forma de pagamento deve ser PIX.");
                    }

                } else {
                    msgAvulsoNull();
                }

                break;

            case R.id.btnCriarPIX:
                conc = Main.reposit_cob.cobradorSincronizado(1);
                if (conc > 0) {
                    mt.aviso("Remessa já foi descarregada. Apenas a consulta esta disponível.");
                    break;
                }
                avulso = this.avulsos.get(this.posicao);
                if (avulso != null) {

                    // Once the receipt has been printed or shown (impresso above 0), it can no
                    // longer carry a new online PIX.
                    if (avulso.impresso > 0) {
                        mt.aviso("Recibo já foi impresso/visualizado, não pode ser utilizado para criar um pix online.");
                        break;
                    }

                    String formapg = Main.reposit_cob.formapgGetDesc(avulso.formapg);
                    if (formapg.equals("PIX")) {
                        criarPIX(avulso);
                    } else {
                        mt.aviso("Forma de pagamento deve ser PIX.");
                    }
                } else {
                    msgAvulsoNull();
                }
                break;

            case R.id.btnFormaPgto:
                // Changing the payment method is limited to an existing record outside inclusion,
                // an open remittance and an unprinted receipt.
                if ((posicao != -1) && (!incluir)){
                    avulso = this.avulsos.get(posicao);
                    if (avulso != null) {
                        avulso = reposit_avulso.buscarAvulsoId(avulso.id);
                        if (avulso != null) {
                            conc = Main.reposit_cob.cobradorSincronizado(1);
                            if (conc > 0) {
                                mt.aviso("Remessa já foi descarregada. Apenas a consulta esta disponível.");
                                break;
                            }
                            if (avulso.impresso > 0) {
                                mt.aviso("Não é permitido alterar da forma de pagamento após a impressão do recibo.");
                                break;
                            }

                            String formapg = Main.reposit_cob.formapgGetDesc(avulso.formapg);
                            // A PIX receipt keeps its method once a TXID exists; other methods can
                            // always be changed here.
                            if (formapg.equals("PIX")) {
                                // verifica se existe o 'TXID' (código PIX)
                                String TXID = Main.reposit_cob.pegaPixTxId(String.valueOf(avulso.inscricao), avulso.referencia, "A");
                                if (TXID.isEmpty()) {
                                    exibeListaFormaPgto();
                                } else {
                                    mt.aviso("Foi criado um código pix, a forma de pagamento não pode ser alterada.");
                                }

                            } else{
                                exibeListaFormaPgto();
                            }

                        } else {
                            mt.aviso("Não foi possível acessar as informações do recibo.");
                        }
                    } else {
                        mt.aviso("Não foi possível acessar as informações do recibo.");
                    }
                }
                break;

            default:
                break;

        }
    }

    /**
     * Opens PixEnviar only for an existing, unpaid, unexpired PIX.
     */
    private void enviarPIX(Avulso avulso) {

        // verifica se existe o 'TXID' (código PIX)
        String TXID = Main.reposit_cob.pegaPixTxId(String.valueOf(avulso.inscricao), avulso.referencia, "A");
        String PIX  = Main.reposit_cob.pegaRegistroPix(String.valueOf(avulso.inscricao), avulso.referencia, "A");
        String liquidacao = Main.reposit_cob.pegaLiquidacaoPix(String.valueOf(avulso.inscricao), avulso.referencia, "A");
        // Both the TXID and the stored PIX payload must exist before anything can be sent.
        if (TXID.isEmpty() || PIX.isEmpty()) {
            mt.aviso("PIX ainda não foi criado!");
        } else {

            if (!liquidacao.isEmpty() && !liquidacao.equals("N")) {
                mt.aviso("Pagamento já confirmado!");
                return;
            }

            boolean expirado = Main.reposit_cob.chkPIXDataExpiracao(String.valueOf(avulso.inscricao), avulso.referencia, "A");
            if (expirado) {
                mt.aviso("PIX expirado!");
                return;
            }

            // chama activity pra enviar o PIX
            Intent it = new Intent(this, PixEnviar.class);
            it.putExtra("inscricao", avulso.inscricao);
            it.putExtra("nome", avulso.nome);
            // The phone number is always sent blank.
            it.putExtra("celular", "");
            it.putExtra("PIX", PIX);
            it.putExtra("TXID", TXID);
            startActivity(it);
        }

    }

    /**
     * Shows or prints a PIX receipt according to the stored choice: 1 means image, 2 means
     * printed, 0 means not yet chosen, so the user is asked.
     */
    private void chkReciboPIX(Avulso avulso){

        // exibeRecibo stores 1 for PIX receipts, so once the image has been shown later calls skip
        // the dialog.
        long tab_param = Main.reposit_cob.getTabImprimePIX(avulso.inscricao, avulso.id);
        if (tab_param == 1) {
            // imagem
            exibeRecibo();
        } else if (tab_param == 2) {
            // impresso
            Long vezes = reposit_avulso.limiteRecibosImpressos();
            // The printed path applies the same print limit, Bluetooth and payment-method checks
            // as the receipt button.
            if (avulso.impresso < vezes) {
                if (mt.isBluetoothOn()) {
                    if (PAXNACIONAL) {
                        if (avulso.formapg == 0) {
                            mt.aviso("Defina a forma de pagamento primeiro.");
                            return;
                        }
                    }
                    impRecibo();
                } else {
                    mt.aviso("O bluetooth não está ligado!\nAtive-o para realizar a impressão.");
                }
            }
            else {
                mt.aviso("Número de recibos permitidos já foi atingido!");
            }

        } else if (tab_param == 0) {
            // NAO FOI DEFINIDO, PERGUNTAR:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Qual recibo utilizar para o PIX?")
                    .setCancelable(false)
                    .setPositiveButton("Imagem", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exibeRecibo();
                        }
                    })
                    .setNegativeButton("Impresso", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Long vezes = reposit_avulso.limiteRecibosImpressos();
                            // The dialog re-reads the list entry at posicao instead of using the
                            // avulso passed in, so its checks use the cached copy.
                            Avulso avulso = avulsos.get(posicao);
                            if (avulso != null) {
                                if (avulso.impresso < vezes) {
                                    if (mt.isBluetoothOn()) {
                                        if (PAXNACIONAL) {
                                            if (avulso.formapg == 0) {
                                                mt.aviso("Defina a forma de pagamento primeiro.");
                                                return;
                                            }
                                        }
                                        impRecibo();
                                    } else {
                                        mt.aviso("O bluetooth não está ligado!\nAtive-o para realizar a impressão.");
                                    }
                                }
                                else {
                                    mt.aviso("Número de recibos permitidos já foi atingido!");
                                }
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Requires a TXID and a confirmed payment, moves the recorded payment date and time forward to
     * the liquidation instant when that is later, then hands over to chkReciboPIX.
     */
    private void verificaRegistroPix(Avulso avulso) {

        // verifica se existe o 'TXID' (código PIX)
        String TXID = Main.reposit_cob.pegaPixTxId(String.valueOf(avulso.inscricao), avulso.referencia, "A");
        if (TXID.isEmpty()) {
            mt.aviso("Pix copia e cola ainda não foi criado.");
            return;
        }

        // verifica se foi realizada a consulta/confirmacao do pagamento, senao mostra msg e retorna
        String liquidacao = Main.reposit_cob.pegaLiquidacaoPix(String.valueOf(avulso.inscricao), avulso.referencia, "A");
        // Empty or "N" means the query that confirms payment has not succeeded yet, so nothing is
        // shown or printed.
        if (liquidacao.isEmpty() || liquidacao.equals("N")) {
            mt.aviso("Consulta/confirmação do pagamento do Pix ainda não foi realizada.");
            return;
        }

        // monta a data e hora a partir do disparo do pagamento do PIX
        String s1 = DateTimeUtils.obterData(liquidacao) + " " + DateTimeUtils.obterHM(liquidacao);
        // monta a data e hora a partir do registro do pgamento do recibo avulso
        String s2 = avulso.datapgto + " " + avulso.horapgto;

        // When the minute-level texts differ, the recorded time is padded with seconds and
        // milliseconds so it can be compared with the full liquidation timestamp; only a later
        // liquidation replaces the stored date and time.
        if (!s1.equals(s2)) {

            if (DateTimeUtils.isPrimeiraMaiorQueSegunda(liquidacao, s2 + ":00.000")) {
                String data = DateTimeUtils.obterData(liquidacao);
                String hora = DateTimeUtils.obterHM(liquidacao);
                avulso.datapgto = data;
                avulso.horapgto = hora;
                // atualiza o registro de avulso
                reposit_avulso.atualizar(avulso);
            }
        }

        // checa como o recibo deve ser exibido, se for impresso checa se ja foi excedido o limite
        chkReciboPIX(avulso);
    }

    /**
     * Logs a failure in the "registraerro" table, creating the table on first use and telling the
     * user if either step fails.
     */
    private void salvarErro(String msg) {

        // verifica se a tabela para registro de erro existe, senão cria
        String error = "";
        if (!Main.reposit_cob.sqliteTableExists("registraerro")) {
            // cria a tabela para registro de erro
            error = Main.reposit_cob.sqliteCreateRegistraErro();
            if (!error.isEmpty())
                mt.aviso("Falha ao criar tabela para registro de erros: " + error);
        }

        // If creating the table failed, no attempt is made to register the message.
        if (error.isEmpty()) {
            // registra o erro
            error  = Main.reposit_cob.registrarErro(msg);
            if (!error.isEmpty())
                mt.aviso("Falha ao registrar erro: " + error);
        }

    }

    /**
     * Decodes the bytes as UTF-8; invalid sequences become replacement characters rather than an
     * exception.
     */
    public static String utf8ByteArrayToString(byte[] array) {
        return new String(array, StandardCharsets.UTF_8);
    }

    private void consultarPIX(String txid, Avulso avulso) {

        // Stored before starting the query because the request-3 result carries only status,
        // liquidation and TXID.
        this.sInscricao = String.valueOf(avulso.inscricao);
        this.sReferencia = avulso.referencia;
        Intent it = new Intent(this, PixConsultar.class);
        it.putExtra("inscricao",  String.valueOf(avulso.inscricao));
        it.putExtra("nome",        avulso.nome);
        it.putExtra("referencia",  avulso.referencia);
        // The value is sent as text in cents, e.g. 1250 for 12.50.
        it.putExtra("valor",       String.valueOf(avulso.valor));
        it.putExtra("TXID",        txid);
        // Request code 3 selects the PIX branch in onActivityResult.
        startActivityForResult(it, 3);

    }

    private void exibeListaFormaPgto(){

        // abre a janela de lista da forma de pagameno
        Intent it = new Intent(this, FormaPgtoLista.class);
        // Request code 2 selects the payment-method branch in onActivityResult.
        startActivityForResult(it, 2);

    }

    // faz com que o botão <VOLTAR> seja equivalente ao botão <SAIR>
    @Override
    public void onBackPressed() {
        // Back closes the screen like an exit button.
        this.finish();
        super.onBackPressed();
    }

    /**
     * Fills avulsos from the repository and selects the last record, or -1 when there are none or
     * loading fails.
     */
    private void carregarLista() {

        try {

            // le o conteudo da tabela
            if (inscricao == null) {
                // With no caller inscription the listing uses 0 and an empty reference; id is
                // always passed, as 0 when null.
                avulsos = reposit_avulso.listarAvulsos(0L,"", id != null ? id : 0);
            } else {
                avulsos = reposit_avulso.listarAvulsos(inscricao, referencia, id != null ? id : 0);
            }

            // Selecting the last entry means a freshly saved receipt is the one shown after
            // gravarRecibo reloads, e.g. three records give posicao 2.
            if ((avulsos != null) && (avulsos.size() > 0)) {
                // coloca no ultimo registro
                posicao = avulsos.size() - 1;
            } else {
                posicao = -1;
            }

        } catch (Exception e) {
            // On failure avulsos keeps whatever value it already had, but posicao becomes -1, so
            // nothing is shown.
            Log.e(TAG, "ocorreu um erro durante o carregamento da lista: " + e.getMessage());
            posicao = -1;
        }

    }

    /**
     * Toggles focusability rather than enabled state, so the values stay visible but cannot be
     * edited unless ligados is true.
     */
    protected void ativarCampos(boolean ligados) {

        EditText edt;

        edt = (EditText) findViewById(R.id.edtAvInscricao);
        edt.setFocusable(ligados);
        edt.setFocusableInTouchMode(ligados);

        edt = (EditText) findViewById(R.id.edtAvNome);
        edt.setFocusable(ligados);
        edt.setFocusableInTouchMode(ligados);

        edt = (EditText) findViewById(R.id.edtAvReferencia);
        edt.setFocusable(ligados);
        edt.setFocusableInTouchMode(ligados);

        edt = (EditText) findViewById(R.id.edtAvValor);
        edt.setFocusable(ligados);
        edt.setFocusableInTouchMode(ligados);

        Button btn = findViewById(R.id.btnAvProcurar);
        // The search button follows the same switch as the fields.
        btn.setEnabled(ligados);
    }

    /**
     * Empties the four input fields and the payment-method label.
     */
    protected void limpar() {

        EditText edt;

        edt = (EditText) findViewById(R.id.edtAvInscricao);
        edt.setText("");

        edt = (EditText) findViewById(R.id.edtAvNome);
        edt.setText("");

        edt = (EditText) findViewById(R.id.edtAvReferencia);
        edt.setText("");

        edt = (EditText) findViewById(R.id.edtAvValor);
        edt.setText("");

        TextView lbl = (TextView) findViewById(R.id.lblFormaPgto);
        lbl.setText("");
    }

    /**
     * Shows the record at posicao, or clears everything and disables the record buttons when
     * posicao is -1.
     */
    protected void exibirAvulso() {

        TextView lbl = (TextView) findViewById(R.id.lblAvNumParcelas);
        lbl.setText("");

        if (posicao == -1) {

            limpar();

            View btn = findViewById(R.id.btnAvFist);
            if (btn != null)
                btn.setEnabled(false);

            btn = findViewById(R.id.btnAvPrev);
            if (btn != null)
                btn.setEnabled(false);

            btn = findViewById(R.id.btnAvNext);
            if (btn != null)
                btn.setEnabled(false);

            btn = findViewById(R.id.btnAvLast);
            if (btn != null)
                btn.setEnabled(false);

            btn = findViewById(R.id.btnAvRecibo);
            btn.setEnabled(false);

            btn = findViewById(R.id.btnAvGravar);
            btn.setEnabled(false);

            btn = findViewById(R.id.btnFormaPgto);
            btn.setEnabled(false);

        } else {

            // A null list with a valid position triggers one reload attempt before display.
            if (avulsos == null)
                carregarLista();

            if (avulsos != null) {

                try {

                    // exibe a quantidade de pagina em relacao a lista
                    String s;
                    s = "Parcela: ";
                    // The counter is one-based, e.g. posicao 0 in a list of 3 shows "Parcela: 1 /
                    // 3".
                    s += String.valueOf(posicao + 1);
                    s += " / ";
                    s += avulsos.size();
                    lbl.setText(s);

                    Avulso avulso = avulsos.get(posicao);
                    if (avulso != null) {

                        s = "";
                        EditText edt;
                        edt = (EditText) findViewById(R.id.edtAvInscricao);
                        s = String.valueOf(avulso.inscricao);
                        edt.setText(s);

                        edt = (EditText) findViewById(R.id.edtAvNome);
                        edt.setText(avulso.nome);

                        TextView lbl1;
                        lbl1 = (TextView) findViewById(R.id.lblFormaPgto);
                        s = Main.reposit_cob.formapgGetDesc(avulso.formapg);

                        // The label reads method-brand plus an optional " (Aut: ...)" suffix; the
                        // brand part is left out when the brand has no description.
                        String descBandeira = Main.reposit_cob.bandeiraGetDesc((int) avulso.bandeira);
                        String autent = avulso.autenticacao != null ? avulso.autenticacao : "";
                        if (!autent.isEmpty() )
                            autent = " (Aut: " + autent + ")";

                        if (!descBandeira.isEmpty())
                            lbl1.setText(String.format("%s-%s%s", s, descBandeira, autent));
                        else
                            lbl1.setText(String.format("%s%s", s, autent));

                        edt = (EditText) findViewById(R.id.edtAvReferencia);
                        edt.setText(avulso.referencia);

                        edt = (EditText) findViewById(R.id.edtAvValor);
                        // The stored cents are shown as currency, e.g. 1999 shows as 19.99 with
                        // the locale's symbol.
                        double value = (double)avulso.valor / 100.00d;
                        NumberFormat nf = NumberFormat.getCurrencyInstance();
                        nf.setMinimumFractionDigits(2);
                        nf.setMaximumFractionDigits(2);
                        s = nf.format(value);
                        edt.setText(s);

                    }
                } catch (Exception e) {
                    // Display errors are only logged; fields already filled stay as they are.
                    Log.e(TAG, "Erro: " + e.getMessage());
                }
            }
        }

        // Runs in both branches, so the final button state follows posicao and incluir.
        ajustaBotoes();
    }

    /**
     * Enables buttons from posicao, list size and incluir; e.g. with 3 records at posicao 0, First
     * and Previous are off and Next and Last are on.
     */
    protected void ajustaBotoes() {

        View btn;

        btn = findViewById(R.id.btnAvFist);
        if (btn != null)
            btn.setEnabled((posicao > 0));

        btn = findViewById(R.id.btnAvPrev);
        if (btn != null)
            btn.setEnabled((posicao > 0));

        btn = findViewById(R.id.btnAvNext);
        if (btn != null)
            btn.setEnabled((avulsos != null) && (posicao < avulsos.size()-1));

        btn = findViewById(R.id.btnAvLast);
        if (btn != null)
            btn.setEnabled((avulsos != null) && (posicao < avulsos.size()-1));

        btn = findViewById(R.id.btnAvGravar);
        // Gravar is on only in inclusion mode.
        btn.setEnabled(incluir);

        btn = findViewById(R.id.btnAvRecibo);
        // Printing also needs the device to have Bluetooth support.
        btn.setEnabled(mt.hasBluetooth() && (avulsos != null) && (avulsos.size() > 0));

        btn = findViewById(R.id.btnFormaPgto);
        btn.setEnabled(PAXNACIONAL && (avulsos != null) && (avulsos.size() > 0));

        btn = findViewById(R.id.btnAvProcurar);
        if (btn != null)
            btn.setEnabled(incluir);

        // Without PAXNACIONAL the PIX buttons are hidden by definirBotoes and left alone here.
        if (PAXNACIONAL) {

            btn = findViewById(R.id.btnCriarPIX);
            btn.setEnabled((avulsos != null) && (avulsos.size() > 0));

            btn = findViewById(R.id.btnEnviarPIX);
            btn.setEnabled((avulsos != null) && (avulsos.size() > 0));

            btn = findViewById(R.id.btnConsultarPIX);
            btn.setEnabled((avulsos != null) && (avulsos.size() > 0));

        }
    }

    /**
     * Switches only the four navigation buttons; incluirRecibo turns them off for the whole
     * inclusion.
     */
    protected void ativaBotoes(boolean enabled) {

        View btn;

        btn = findViewById(R.id.btnAvFist);
        if (btn != null) btn.setEnabled(enabled);

        btn = findViewById(R.id.btnAvPrev);
        if (btn != null) btn.setEnabled(enabled);

        btn = findViewById(R.id.btnAvNext);
        if (btn != null) btn.setEnabled(enabled);

        btn = findViewById(R.id.btnAvLast);
        if (btn != null) btn.setEnabled(enabled);
    }

    /**
     * Changes the include button's text, which shows the current mode ("Incluir" or "Cancelar").
     */
    private void changeButtonImage(String s) {
        Button btn = (Button) findViewById(R.id.btnAvIncluir);
        btn.setText(s);
    }

    /**
     * Enters inclusion mode and disables actions that need a saved record.
     */
    private void incluirRecibo() {

        incluir = true;
        changeButtonImage("Cancelar");
        Button btn;

        btn = findViewById(R.id.btnAvRecibo);
        btn.setEnabled(false);

        btn = findViewById(R.id.btnFormaPgto);
        btn.setEnabled(false);

        btn = findViewById(R.id.btnAvGravar);
        btn.setEnabled(true);

        if (PAXNACIONAL) {

            btn = findViewById(R.id.btnCriarPIX);
            btn.setEnabled(false);

            btn = findViewById(R.id.btnEnviarPIX);
            btn.setEnabled(false);

            btn = findViewById(R.id.btnConsultarPIX);
            btn.setEnabled(false);

        }

        // In repeat mode the last record is shown and only reference and value are cleared, so
        // inscription and name carry over.
        if (repetir) {
            // A repeat is offered only when the list has records, so this index is valid.
            posicao = avulsos.size()-1;
            exibirAvulso();
            EditText edt = (EditText) findViewById(R.id.edtAvReferencia);
            edt.setText("");
            edt.requestFocus();
            edt = (EditText) findViewById(R.id.edtAvValor);
            edt.setText("");
        } else {
            limpar();
        }

        // desativa botoes de navegacao da lista
        ativaBotoes(false);

        // ativa campos para inclusao do novo recibo
        ativarCampos(true);

        // exibe estado de NOVO na status bar
        TextView lbl = (TextView) findViewById(R.id.lblAvNumParcelas);
        // Replaces the counter set by exibirAvulso in repeat mode.
        lbl.setText("* Novo *");

        // posiciona o foco na inscricao
        EditText edt = (EditText) findViewById(R.id.edtAvInscricao);
        // A caller-supplied inscription is filled in and disabled, and focus moves on to the
        // reference.
        if (this.inscricao != null) {
            edt.setText(String.valueOf(this.inscricao));
            edt.setEnabled(false);
            edt = (EditText) findViewById(R.id.edtAvReferencia);
            edt.requestFocus();
        } else {
            edt.requestFocus();
        }

        // preenche o nome, se este foi informado
        if (this.nome != null) {
            edt = (EditText) findViewById(R.id.edtAvNome);
            edt.setText(this.nome);
            edt.setEnabled(false);
        }

        // This last focus request leaves focus on Gravar.
        btn = (Button) findViewById(R.id.btnAvGravar);
        btn.requestFocus();

    }

    /**
     * Does nothing on a null or empty list except refresh the screen.
     */
    private void buttonLast() {
        if ((avulsos != null) && (avulsos.size() > 0))
            posicao = (avulsos.size()-1);
        exibirAvulso();
    }

    private void buttonNext() {
        if ((avulsos != null) && (avulsos.size() > 0)) {
            // Clamped to the last index, e.g. with 3 records a press at posicao 2 stays at 2.
            posicao++;
            if (posicao > avulsos.size()-1) {
                posicao = (avulsos.size()-1);
            }
        }
        exibirAvulso();
    }

    private void buttonPrevious() {
        if ((avulsos != null) && (avulsos.size() > 0)) {
            posicao--;
            // Clamped to 0, so Previous on the first record just redisplays it.
            if (posicao < 0) {
                posicao = 0;
            }
        }
        exibirAvulso();
    }

    private void buttonFirst() {
        if ((avulsos != null) && (avulsos.size() > 0))
            posicao = 0;
        exibirAvulso();
    }


    // metodo executado quando a activity sera destruida
    @Override
    protected void onDestroy() {
        // Closes the repository; a failure is logged and shown as a toast but does not stop the
        // activity from closing.
        super.onDestroy();
        // fecha o objeto
        Log.i(TAG, "Fechando o repositório de recibos avulsos...");

        try {
            reposit_avulso.fechar();
        }
        catch (Exception e) {
            Log.e(TAG, "Ocorreu um erro ao fechar o banco: " + e.getMessage());
            mt.toast("Ocorreu um erro ao fechar o banco: " + e.getMessage());
        }
    }


    /**
     * Checks every field in screen order and stops at the first failure with a message; it also
     * refuses if the device date is before the remittance date.
     */
    protected boolean validarRecibo() {

        EditText edt = (EditText) findViewById(R.id.edtAvInscricao);
        if (edt.getText().toString().trim().length() == 0) {
            this.mt.aviso("Inscrição deve ser informada.");
            return false;
        }

        // gravarRecibo parses this text as an int, so text that does not parse is rejected here.
        try {
            Integer.parseInt(edt.getText().toString());
        } catch (NumberFormatException e) {
            this.mt.aviso("Inscrição inválida!");
            return false;
        }

        edt = (EditText) findViewById(R.id.edtAvNome);
        String nome = edt.getText().toString().trim();
        if (nome.length() == 0) {
            this.mt.aviso("Nome deve ser informado.");
            return false;
        }

        // Names are limited to 40 characters after trimming.
        if (nome.length() > 40) {
            this.mt.aviso("Nome muito longo, favor abreviar (máximo 40 caracteres).");
            return false;
        }

        // chkTexto may rewrite the field; an inserted '*' marks replaced characters, otherwise the
        // change was the removal of line breaks, and both cases stop the save so the user can
        // review.
        if (!mt.chkTexto(nome, edt)) {
            int i = edt.getText().toString().indexOf('*');
            if (i == -1)
                mt.aviso("Quebras de linha foram removidas do Nome.\nFavor revisar.");
            else
                mt.aviso("Foram encontrados caracteres não permitidos no Nome e eles foram substituidos por *\nPor favor revise.");
            return false;
        }


        edt = (EditText) findViewById(R.id.edtAvReferencia);
        String ref = edt.getText().toString().trim();
        if (ref.length() == 0) {
            this.mt.aviso("Referência deve ser informada.");
            return false;
        }

        // References are limited to 15 characters after trimming.
        if (ref.length() > 15) {
            this.mt.aviso("Referência muito longa (máximo 15 caracteres).");
            return false;
        }

        Locale locale = new Locale("pt", "BR");
        // User references may not start with "AP:" in any case, keeping that prefix for the
        // records montaRecibo and exibeRecibo reformat.
        if (ref.toUpperCase(locale).startsWith("AP:")) {
            this.mt.aviso("Referência inválida.\n'AP:' é um texto reservado, não pode ser utilizado.");
            return false;
        }

        if (ref.toUpperCase(locale).startsWith("AD-CREMACAO")) {
            this.mt.aviso("Referência inválida.\nAD-CREMACAO é um texto reservado, não pode ser utilizado.");
            return false;
        }

        if (!mt.chkTexto(ref, edt)) {
            int i = edt.getText().toString().indexOf('*');
            if (i == -1)
                mt.aviso("Quebras de linha foram removidas da Referência.\nFavor revisar.");
            else
                mt.aviso("Foram encontrados caracteres não permitidos na Referência e eles foram substituidos por *\nPor favor revise.");
            return false;
        }

        edt = (EditText) findViewById(R.id.edtAvValor);
        String stext = edt.getText().toString().trim();
        if (stext.length() == 0) {
            this.mt.aviso("Valor deve ser informado.");
            return false;
        }

        double iValor = 0;
        try {
            // Double.valueOf needs a dot as decimal separator, so "12,50" is rejected as invalid
            // while "12.50" passes.
            iValor = Double.valueOf(stext).doubleValue();
            if (iValor <= 0) {
               this.mt.aviso("Valor deve ser maior que zero.");
               return false;
            }

        } catch (NumberFormatException e) {
            Log.e(TAG, "Erro ao converter '" + stext + "' para double: " + e.toString());
            this.mt.aviso("Valor inválido.");
            return false;
        }

        NumberFormat nf = NumberFormat.getCurrencyInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);

        // Limits are stored in cents and ignored when 0 or less; e.g. a minimum of 500 rejects
        // values below 5.00.
        double dMin = Main.reposit_cob.infoAvulsoMin();
        if (dMin > 0) {
            double d = dMin / 100.00d;
            if (iValor < d) {
                this.mt.aviso("Valor deve ser maior ou igual a " + nf.format(d));
                return false;
            }
        }

        double dMax = Main.reposit_cob.infoAvulsoMax();
        if (dMax > 0) {
            double d = dMax / 100.00d;
            if (iValor > d) {
                this.mt.aviso("Valor deve ser menor ou igual a " + nf.format(d));
                return false;
            }
        }

        // verifica se a data do aparelho e maior que a data de remessa
        Cobrador cobrador = Main.reposit_cob.buscarCobrador(1);

        // formato da data de remessa a partir do SQLite YYYY-MM-DD
        String s = cobrador.dataremessa.substring(6,10) +
                "-" + cobrador.dataremessa.substring(3,5) +
                "-" + cobrador.dataremessa.substring(0,2);

        // The same device-date check as the include button is repeated at save time.
        if (Main.reposit_cob.difDateSQLite(s) < 0) {
            this.mt.aviso("Data do aparelho é inferior a data da remessa.\nPor favor verifique e ajuste.");
            return false;
        }

        return true;
    }

    /**
     * Builds a receipt from the fields, stamps the current date and time, saves it, then returns
     * the screen to browsing with the new record shown.
     */
    protected void gravarRecibo() {

        if (validarRecibo()) {

            Avulso avulso;
            try {
                // instancia um novo recibo avulso
                avulso = new Avulso();
            } catch (Exception e) {
                Log.e(TAG, "Ocorreu um erro ao instanciar o objeto: " + e.getMessage());
                mt.toast("Ocorreu um erro ao instanciar o objeto: " + e.getMessage());
                return;
            }

            // id 0 marks a new record for the repository save; print count and sync flag start at
            // 0.
            avulso.id = 0L;
            avulso.impresso = 0L;
            avulso.sync = 0L;

            // inscricao
            EditText edt = (EditText) findViewById(R.id.edtAvInscricao);
            if (edt.getText().length() > 0) {
                // validarRecibo has already rejected text that is not a whole number within int
                // range.
                avulso.inscricao = Integer.parseInt(edt.getText().toString());
            } else {
                avulso.inscricao = 0L;
            }

            Locale locale = new Locale("pt", "BR");

            // nome
            edt = (EditText) findViewById(R.id.edtAvNome);
            // Name and reference are stored uppercased in Brazilian Portuguese rules and without
            // accents.
            avulso.nome = MyStringUtils.removeAcentos(edt.getText().toString().toUpperCase(locale));

            // referencia
            edt = (EditText) findViewById(R.id.edtAvReferencia);
            avulso.referencia = MyStringUtils.removeAcentos(edt.getText().toString().toUpperCase(locale));

            // valor em centavos, arredondado para evitar erro de ponto flutuante
            edt = (EditText) findViewById(R.id.edtAvValor);
            if (edt.getText().length() > 0) {
                // Rounding fixes binary error, e.g. 19.99 * 100 gives 1998.9999999999998, which
                // rounds to 1999 cents.
                avulso.valor = (int) Math.round(Double.valueOf(edt.getText().toString()).doubleValue() * 100.00);
            }

            // data e hora do pagamento
            Calendar cal = Calendar.getInstance();
            int dia = cal.get(Calendar.DAY_OF_MONTH);
            // Calendar months count from 0, so 1 is added.
            int mes = cal.get(Calendar.MONTH) + 1;
            int ano = cal.get(Calendar.YEAR);
            int hora = cal.get(Calendar.HOUR_OF_DAY);
            int minuto = cal.get(Calendar.MINUTE);

            // formata com dois digitos (adiciona o 0 na frente se menor que 10)
            NumberFormat nf;
            nf = NumberFormat.getIntegerInstance();
            // Two digits always, e.g. month 3 becomes "03" and minute 5 becomes "05".
            nf.setMinimumIntegerDigits(2);
            nf.setMaximumIntegerDigits(2);

            // formato aaaa-mm-dd
            avulso.datapgto = String.valueOf(ano) + "-" + nf.format(mes) + "-" + nf.format(dia);
            avulso.horapgto = nf.format(hora) + ":" + nf.format(minuto);

            // The picker choice from onActivityResult, or 0 when the picker was skipped.
            avulso.formapg = iFormaPgto;
            avulso.bandeira = iBandeira;
            avulso.autenticacao = sAutenticacao;

            // tenta salvar o recibo avulso
            reposit_avulso.salvar(avulso);

            // atualiza o count da remessa
            Main.reposit_cob.cobradorBaixadoIncrementa(1);

            // carrega a lista
            carregarLista();

            // vai pro final da lista
            exibirAvulso();

            // Inclusion ends only after the list is reloaded and the new last record is displayed.
            incluir = false;
            changeButtonImage("Incluir");

            // desativa campos
            ativarCampos(false);

            ajustaBotoes();

            syncOnlineInfo();

        }
    }

    /**
     * Asks for confirmation; "Sim" leaves inclusion and redisplays the record at posicao, "Não"
     * keeps the entered data.
     */
    private void cancelarRecibo() {

        Log.i(TAG,"cancelarRecibo()");
        // Mensagem de confirmacao
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Você deseja cancelar este recibo avulso ?")
            .setCancelable(false)
            .setPositiveButton(" Sim ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The fields lose focusability and Gravar is disabled before the current record is
                // shown again.
                incluir = false;
                ativarCampos(false);
                changeButtonImage("Incluir");
                Button btn = (Button) findViewById(R.id.btnAvGravar);
                btn.setEnabled(false);
                ativarCampos(false);
                exibirAvulso();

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
     * Both answers start inclusion; they differ only in whether the last associate's data is
     * reused.
     */
    private void repetirRecibo() {

        Log.i(TAG,"repetirRecibo()");
        // Mensagem de confirmacao
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Você deseja repetir o associado do último recibo inserido ?")
                .setIcon(R.drawable.question)
                .setCancelable(false)
                .setPositiveButton(" Sim ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        repetir = true;
                        incluirRecibo();
                    }
                })
                .setNegativeButton(" Não ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        repetir = false;
                        incluirRecibo();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Exibe o recibo na tela
     */
    private void exibeRecibo() {

        // Reloaded by id so the screen shows the stored values, as impRecibo does.
        Avulso avulso = this.avulsos.get(this.posicao);
        if (avulso != null) {
            avulso = reposit_avulso.buscarAvulsoId(avulso.id);
        }

        if (avulso != null) {

            // exibe o comprovante de pagamento na tela
            String refParcela = avulso.referencia;
            // Same reference reformatting as montaRecibo.
            if (avulso.referencia.startsWith("AP:"))
                refParcela = avulso.referencia.substring(0, 5) + "  " + avulso.referencia.substring(6);

            Intent it = new Intent(this, ExibeReciboTela.class);
            it.putExtra("TIPORECIBO",   "RECIBO AVULSO");
            it.putExtra("ID",           avulso.id);
            it.putExtra("INSCRICAO",    avulso.inscricao);
            it.putExtra("FILIAL",       avulso.filial);
            it.putExtra("NOME",         avulso.nome);
            // transforma o valor de inteiro para currency
            double value = (double)avulso.valor / 100.00d;
            NumberFormat nf = NumberFormat.getCurrencyInstance();
            nf.setMinimumFractionDigits(2);
            nf.setMaximumFractionDigits(2);
            String s = nf.format(value);
            it.putExtra("REFERENCIA",   refParcela);
            it.putExtra("VALOR",        s);
            it.putExtra("FORMAPGTO",    avulso.formapg);
            it.putExtra("USAFORMAPGTO", PAXNACIONAL);
            // The receipt shown is never of the unified kind.
            it.putExtra("UNIFICADO",    "N");

            // converte a data de pagamento do formato do SQLite para o formato de exibicao
            String sDate;
            try
            {
                Date date = mt.getSQLDateFormat().parse(avulso.datapgto);
                sDate = mt.getDateFormat().format(date);
            }
            catch (ParseException e) {
                Log.e(TAG, "Erro no parse da data de pagamento: " + e.getMessage());
                sDate = avulso.datapgto;
            } catch (android.database.SQLException e) {
                Log.e(TAG, "Erro ao converter a data de pagamento: " + e.getMessage());
                sDate = avulso.datapgto;
            }
            sDate += " " + avulso.horapgto;
            // Date in display format plus time, falling back to the stored text when parsing
            // fails.
            it.putExtra("DATA",         sDate);
            it.putExtra("IMPRESSO",     avulso.impresso);
            startActivity(it);

            String formapg = Main.reposit_cob.formapgGetDesc(avulso.formapg);
            // For PIX receipts the image choice is stored (1), so chkReciboPIX goes straight to
            // the image next time.
            if (formapg.equals("PIX"))
                Main.reposit_cob.setTabImprimePIX(avulso.inscricao, avulso.id, 1);

        } else {
            mt.aviso("Não foi possível obter os dados para exibir o recibo!");
        }
    }

    /**
     * Reads the record id from the reply text from the sixth character on, trimmed, e.g. "xxxxx
     * 17" gives 17, and marks that record as synced; text that is not a number throws.
     */
    private void salvarRetorno(String retorno) {
        String sId = retorno.substring(5);
        long iID = Long.valueOf(sId.trim()).longValue();
        if ((iID > 0) && reposit_avulso.setSync(iID)) {
            mt.toast("Recibo(s) registrado(s)!");
        }
    }

    private void syncOnlineInfo() {
    }

    /**
     * Registered while the activity is being constructed, which satisfies the rule that result
     * launchers must be registered before the activity starts.
     */
    private final ActivityResultLauncher<Intent> printLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                // The printer activity reports how many copies were printed; 0
                                // when the extra is absent.
                                int printCount = data.getIntExtra("print_count", 0);
                                // Uses the record at posicao when the result arrives, which
                                // matches the printed one as long as the selection did not change
                                // meanwhile.
                                if (printCount > 0) {
                                    // The print count of the printed receipt is incremented, and
                                    // only when the printer reports at least one copy printed.
                                    Main.reposit_cob.reciboAvulsoIncrementa(avulsos.get(posicao).id);
                                }
                                // The total is shown whenever the printer returns data, even when
                                // it is 0.
                                mt.aviso("Total de impressões: " + printCount);
                            }
                        }
                    }
            );


}
