/*
 * Shows one associate's record, loaded through the "_id" extra, in read-only fields, and turns its
 * buttons into actions. The actions open other screens, fetch installments, dependents or
 * advance-payment offers online, create receipt records, and print or display a collection letter
 * or a debt notice. onCreate reads the company CNPJ from preferences to set the PAXNACIONAL and
 * CAPIMGROSSO flags and the lookup URLs, loads the associate, and then shows or enables buttons
 * from those flags and the collector's sync state. Online calls use AsyncHttpClient behind the
 * shared progress dialog, send hex-encoded pipe-joined requests, parse hex-encoded or plain-code
 * replies into the local repositories, and then redraw the fields. Child screens report back
 * through onActivityResult by request code, onRestart reloads the associate, and onBackPressed
 * returns a status summary and the list position to the caller.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class Assoc extends Activity implements View.OnClickListener {

	/**
	 * Request code for the debt screen; onActivityResult reads result 1 as a payment and 2 as a
	 * status change.
	 */
	private final static int EXIBIR_DEBITOS = 0;
	/**
	 * Passed as the "MODO" extra to the used-services list, and put as a long extra because of its
	 * type. It shares the value 1 with SELECIONA_ANTECIPAR_PARC but is never used as a request
	 * code.
	 */
	private final static long EXIBIR_SERVICOS = 1;
	/**
	 * Request codes 0 to 3 are distinct, so onActivityResult can tell each child screen apart; any
	 * other code falls into its last branch.
	 */
	private static final int SELECIONA_ANTECIPAR_PARC = 1;
	private static final int SELECIONA_ADESAO = 2;
	private static final int CHECK_SYNC_DATA = 3;
	private static final String TAG = "pocketreceiver";
	/**
	 * One EditText reference, re-pointed at each field in turn by exibirDadosAssoc.
	 */
	private EditText edtcampo;
	/**
	 * Shared by every online call: each call builds a new dialog before its request, and its
	 * callbacks dismiss whichever dialog the field holds by then.
	 */
	private ProgressDialog myDialog;
	private MyTools mt;
	private MyPrefs mp;
	public  RepositorioAssociado reposit_assoc;
	public  RepositorioDebito reposit_deb;
	public  RepositorioAvulso reposit_avulso;
	public  RepositorioDependente reposit_dependente;
	/**
	 * Static, so one repository is shared by all instances of this screen; each onCreate replaces
	 * it.
	 */
	public  static RepositorioServicoUtilizado reposit_serv;
	/**
	 * Taken from the "_id" extra and kept so that onRestart can reload the same associate.
	 */
	private Long id;
	private Associado assoc;
	/**
	 * Sent back unchanged in onBackPressed so the caller can find its row; stays -1 only when the
	 * intent carries no extras.
	 */
	private int posicaolista = -1;
	/**
	 * Set to 1 when the debt screen returns result 2; onBackPressed then reports result 1 even if
	 * the status is still "0".
	 */
	private int mudoustatus = 0;
	private boolean PAXNACIONAL = false;
	private boolean CAPIMGROSSO = false;
	/**
	 * vctoParc and the three 36-slot arrays are filled by getAntecipaParcInfo and passed on by
	 * exibeValores; unused slots hold "none".
	 */
	private String vctoParc;
	private String[] strVal = new String[36];
	private String[] strValDesc = new String[36];
	private String[] strRef = new String[36];
	/**
	 * The value "none" means the lookup is not set up for this company; buscarParcelas and the
	 * dependents button test for it.
	 */
	private String infoDebURL = "none";
	private String infoDependURL = "none";
	private String infoAntecipaURL = "none";
	private String getinfourl = "none";
	/**
	 * These relative script paths are appended to getinfourl in onCreate.
	 */
	private String scriptInfoDeb = "/v9/getinfod.php?info=";
	private String scriptInfoDependentes = "/v9/getinfodep.php?info=";
	private String scriptInfoAntecipa = "/v9/getinfoant.php?info=";
	/**
	 * Full endpoint for registering payments; syncOnlineInfo appends the hex-encoded request to
	 * it.
	 */
	private String baixaURL = "https://cobranca.example/v1/setbxinfo.php?info=";
	private String numeroSorte = "";
	/**
	 * btnLancarAdesao opens the adhesion options only when this is "S".
	 */
	private String oferecerAdesao = "N";

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout first, then the helpers and repositories, because exibirDadosAssoc and the button
        // setup below rely on both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.associados);

        this.mt = new MyTools(this);
        
        this.mp = new MyPrefs(this);

        this.reposit_assoc = new RepositorioAssociado(this);

        this.reposit_deb = new RepositorioDebito(this);

        this.reposit_avulso = new RepositorioAvulso(this);
        
        this.reposit_dependente = new RepositorioDependente(this);
        
        reposit_serv = new RepositorioServicoUtilizado(this);

        // The company CNPJ from preferences decides the URLs and both company flags below.
        String empresa = this.mp.getEmpresaCNPJ();
        
        this.getinfourl = MyFunctions.getInfoURL(empresa);
        boolean baixaOnline = MyFunctions.baixaOnline(empresa);

        // The debt and dependent URLs are built only when online lookup is on and a base URL
        // exists; otherwise both stay "none".
        if(MyFunctions.consultaOnline(empresa) && !this.getinfourl.equals("none")){
        	this.infoDebURL = this.getinfourl + this.scriptInfoDeb;
        	this.infoDependURL = this.getinfourl + this.scriptInfoDependentes;
            // Only this one CNPJ sets PAXNACIONAL, so infoAntecipaURL is set up only when that
            // flag is true.
            if(empresa.equals("03789872000179")) {
                this.PAXNACIONAL = true;
            	this.infoAntecipaURL = this.getinfourl + this.scriptInfoAntecipa;
            }
        }

        // Set whether or not online lookup is configured, since carnê printing works offline.
        this.CAPIMGROSSO = (empresa.equals("06181035000150"));

        this.id = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
           // getLong returns a primitive, so once extras exist id is never null; a missing key
           // gives 0.
           this.id = extras.getLong("_id");
           this.posicaolista = extras.getInt("posicaolista");
           
            if (this.id != null) {
				this.assoc = this.reposit_assoc.buscarAssociadoId(this.id);
				if (this.assoc != null) {
                    this.exibirDadosAssoc();
					// For PAXNACIONAL, origem "N" triggers the CPF-not-registered toast; the same
					// value decides the CPF button below.
					if(this.PAXNACIONAL && this.assoc.origem.equals("N"))
						showMsg("O CPF do Titular n\u00e3o esta registrado!");
				} else {
					// Returns before the buttons are wired, because the code below reads
					// this.assoc.
					showMsg("Dados do Associado n\u00e3o foram localizados!");
					finish();
					return;
				}
            }

        }

        // Verifica se o cobrador já entregou as informações
        long localstatus = Main.reposit_cob.cobradorSincronizado(1);
        
        View btnEndereco = (View) findViewById(R.id.btnEndereco);
        btnEndereco.setOnClickListener(this);

        View btnDebitos = (View) findViewById(R.id.btnDebitos);
        btnDebitos.setOnClickListener(this);
        
        View btnAgenda = (View) findViewById(R.id.btnAgenda);
        btnAgenda.setOnClickListener(this);

        View btnStatus = (View) findViewById(R.id.btnStatus);
        btnStatus.setOnClickListener(this);

        View btnDependentes = (View) findViewById(R.id.btnDependentes);
        btnDependentes.setOnClickListener(this);

        View btnReciboAvulso = (View) findViewById(R.id.btnReciboAvulso);
        btnReciboAvulso.setOnClickListener(this);
        // The enabled state is fixed here; onClick checks the sync state again at the moment of
        // the click.
        btnReciboAvulso.setEnabled(localstatus == 0 ? true : false);

        View btnServicos = (View) findViewById(R.id.btnServicosUtilizados);
        btnServicos.setOnClickListener(this);

        View btnBuscarParc = (View) findViewById(R.id.btnBuscarParcelas);
        btnBuscarParc.setOnClickListener(this);
        // Fetching installments needs both online payment posting for the company and an unsynced
        // batch.
        btnBuscarParc.setEnabled(baixaOnline && localstatus == 0);

        // Always hidden here, although onClick still has a case for this id.
        findViewById(R.id.btnRegistrarBaixas).setVisibility(View.GONE);

        View btnAjustarCPF = (View) findViewById(R.id.btnAjustarCPF);
        // The CPF button stays only for PAXNACIONAL associates with origem "N", and is disabled
        // once the batch is synced.
        if(!this.PAXNACIONAL)
            btnAjustarCPF.setVisibility(View.GONE);
        else if(!this.assoc.origem.equals("N"))
        	btnAjustarCPF.setVisibility(View.GONE);
        else {
            btnAjustarCPF.setOnClickListener(this);
            if(this.assoc != null){
            	if(this.assoc.origem.equals("S") || localstatus != 0) btnAjustarCPF.setEnabled(false);
            }
        }

        // The adhesion and advance-payment buttons exist only for PAXNACIONAL; the advance button
        // also needs an unsynced batch.
        View btnLancarAdesao = (View) findViewById(R.id.btnLancarAdesao);
        if (!this.PAXNACIONAL)
            btnLancarAdesao.setVisibility(View.GONE);
        else
            btnLancarAdesao.setOnClickListener(this);

        View btnAntecipar = (View) findViewById(R.id.btnAnteciparParcelas);
        if (!this.PAXNACIONAL)
            btnAntecipar.setVisibility(View.GONE);
        else {
            btnAntecipar.setOnClickListener(this);
            btnAntecipar.setEnabled(localstatus == 0 ? true : false);
        }

        // Checked once; the three letter buttons appear only for PAXNACIONAL associates with a
        // registered letter.
        boolean temcarta = Main.reposit_cob.associadoTemCarta(this.assoc.inscricao);

        View btnImprimirCarta = (View) findViewById(R.id.btnImprimirCarta);
        if(!this.PAXNACIONAL || !temcarta)
            btnImprimirCarta.setVisibility(View.GONE);
        else
            btnImprimirCarta.setOnClickListener(this);

        View btnExibirCarta = (View) findViewById(R.id.btnExibirCarta);
        if(!this.PAXNACIONAL || !temcarta)
            btnExibirCarta.setVisibility(View.GONE);
        else
            btnExibirCarta.setOnClickListener(this);

        View btnEntregaCarta = (View) findViewById(R.id.btnRegistrarEntregaCarta);
        if(!this.PAXNACIONAL || !temcarta)
            btnEntregaCarta.setVisibility(View.GONE);
        else
            btnEntregaCarta.setOnClickListener(this);

        // Carnê printing is offered only when the CAPIMGROSSO flag is set.
        View btnImprimirCarne = (View) findViewById(R.id.btnImprimirCarne);
        if(!this.CAPIMGROSSO)
            btnImprimirCarne.setVisibility(View.GONE);
        else
            btnImprimirCarne.setOnClickListener(this);

        // An obs starting with "status=" shows the text after the first '=' up to the first '|'.
        // For example, "status=SUSPENSO|x" shows "SUSPENSO". A '|' at index 0 of that text is not
        // cut, because the test is > 0.
        if(!this.assoc.obs.isEmpty() && this.assoc.obs.startsWith("status=")){
            String statusTexto = this.assoc.obs.substring(this.assoc.obs.indexOf("=")+1);
            if(statusTexto.indexOf("|") > 0) statusTexto = statusTexto.substring(0, statusTexto.indexOf("|"));
            this.mt.aviso("Status do Associado: " + statusTexto);
        }

        // A cartacob starting with "202" counts as a letter on file; the debts button gives the
        // same hint when no debts exist.
        if(this.assoc.cartacob != null && this.assoc.cartacob.startsWith("202")){
            this.mt.aviso("Associado possui carta, utilize a op\u00e7\u00e3o Antecipar Parcelas.");
        }
 
    }
    
    /**
     * Copies the loaded associate into the screen fields and makes each one non-focusable so it
     * cannot be edited. onCreate and onRestart call it, and so does insereDados after it adds
     * debts.
     */
    private void exibirDadosAssoc() {

        this.edtcampo = (EditText) findViewById(R.id.edtInscricao);
        this.edtcampo.setFocusable(false);
        this.edtcampo.setText(String.valueOf(this.assoc.inscricao));

        this.edtcampo = (EditText) findViewById(R.id.edtFilial);
        this.edtcampo.setFocusable(false);
        this.edtcampo.setText(String.valueOf(this.assoc.filial));

        this.edtcampo = (EditText) findViewById(R.id.edtNome);
        this.edtcampo.setFocusable(false);
        this.edtcampo.setText(this.assoc.nome);

        this.edtcampo = (EditText) findViewById(R.id.edtCPF);
        this.edtcampo.setFocusable(false);
        // An empty or null CPF shows blank, a CPF that is not 11 characters long shows raw with a
        // marker ("1234" gives "1234 (inválido)"), and an 11-character CPF is formatted.
        if(this.assoc.cpf == null || this.assoc.cpf.isEmpty())
            this.edtcampo.setText("");
        else {
            int cpfSize = this.assoc.cpf.length();
            if (cpfSize != 11)
                this.edtcampo.setText(this.assoc.cpf + " (inv\u00e1lido)");
            else
                this.edtcampo.setText(MyStringUtils.formataCPF(this.assoc.cpf));
        }

        this.edtcampo = (EditText) findViewById(R.id.edtExtra);
        this.edtcampo.setFocusable(false);
        // Origem "R" marks a recurring associate; onClick also refuses to schedule such an
        // associate.
        if(this.assoc.origem.equals("R")) this.edtcampo.setText("(Recorrente)");
        else this.edtcampo.setText("");

        this.edtcampo = (EditText) findViewById(R.id.edtUltimoReceb);
        this.edtcampo.setFocusable(false);
        this.edtcampo.setText(this.assoc.ultimoreceb);

        this.edtcampo = (EditText) findViewById(R.id.edtDiaAgenda);
        this.edtcampo.setFocusable(false);
        // A payment day of zero or less means no day, so the field is left empty.
        if(this.assoc.diapgto > 0)
            this.edtcampo.setText(String.valueOf(this.assoc.diapgto));
        else
            this.edtcampo.setText("");

        this.edtcampo = (EditText) findViewById(R.id.edtParcelas);
        this.edtcampo.setFocusable(false);
        this.edtcampo.setText(String.valueOf(this.assoc.numdeb));

        this.edtcampo = (EditText) findViewById(R.id.edtValor);
        this.edtcampo.setFocusable(false);
        // totdeb is held in cents: 12345 becomes 123.45 in the device's default currency format,
        // with exactly two decimals.
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        String moeda = formatter.format(this.assoc.totdeb / 100.0d);
        this.edtcampo.setText(moeda);
		
    }
    
    /**
     * Lets the user type a CPF, checks it, writes it into the given associate and saves it with
     * atualizar.
     */
    private void editaCPF(final Associado assoc){

        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.cpf_dialog, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Informe");
        alert.setMessage("Informe o CPF:");
        
        alert.setView(textEntryView);
        
        final EditText edtcpf = (EditText) textEntryView.findViewById(R.id.txt_cpf);

        if(assoc.cpf == null || assoc.cpf.isEmpty())
        	edtcpf.setText("");
        else
        	edtcpf.setText(assoc.cpf);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Looks the field up again through the dialog view; it is the same widget as
                // edtcpf.
                EditText edtcpf = (EditText) textEntryView.findViewById(R.id.txt_cpf);
                String cpfdgt = edtcpf.getText().toString();
                // Punctuation is removed first, so "123.456.789-09" becomes the 11 digits
                // "12345678909" and passes the length test before the check-digit test with isCPF.
                String strcpf = mt.onlyDigits(cpfdgt);
                if(strcpf.length() != 11){
                	mt.aviso("CPF inv\u00e1lido! (Informe 11 digitos)");
                	return;
                }else{
            		if(!MyStringUtils.isCPF(strcpf)){
            			mt.aviso("CPF inv\u00e1lido!");
            			return;
            		}
                }

                // The CPF is always stored. Only an associate with status "0" also moves to status
                // "9", with a fixed note and the current date and time.
                assoc.cpf = strcpf;
                if(assoc.status.equals("0")) {
                    assoc.status = "9";
                    assoc.obscob = "INFORMOU CPF";
                    Calendar mydata = Calendar.getInstance();
                    int dia = mydata.get(Calendar.DAY_OF_MONTH);
                    int mes = mydata.get(Calendar.MONTH) + 1;
                    int ano = mydata.get(Calendar.YEAR);

                    int hora = mydata.get(Calendar.HOUR_OF_DAY);
                    int minuto = mydata.get(Calendar.MINUTE);

                    // Two-digit formatting pads the parts: month 3 and day 5 become "03" and "05",
                    // and hour 9 and minute 7 become "09:07".
                    NumberFormat formatter = NumberFormat.getIntegerInstance();
                    formatter.setMinimumIntegerDigits(2);
                    formatter.setMaximumIntegerDigits(2);
                    assoc.datastatus = String.valueOf(ano) + "-" + formatter.format(mes) + "-" + formatter.format(dia);
                    assoc.horastatus = formatter.format(hora) + ":" + formatter.format(minuto);
                }

                // atualizar returns the number of rows written; zero means the update did not
                // reach the database.
                int nreg = reposit_assoc.atualizar(assoc);
                if(nreg > 0)
                    mt.aviso("CPF atualizado!");
                else
                    mt.msgerro("N\u00e3o foi possivel atualizar o CPF.");

            }
        });

        alert.setNegativeButton("Cancela", new DialogInterface.OnClickListener() {
            // Canceled.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
      
        alert.show();
        
    }
    
    /**
     * Decodes the hex reply and splits it into records on runs of '|'. Each record splits on ';'
     * into sequence, name and relationship. Records without exactly three parts are skipped, and
     * after the first failed insert the remaining records are ignored.
     */
    private void insereDependentes(String resposta){
    	
		resposta = this.mt.convertHexToString(resposta);
        
        String[] fields = resposta.split("[|]+");
        // split yields an empty array only when the text consists of '|' characters alone, such as
        // "|||"; an empty string still gives one element.
        if(fields.length == 0){
			this.mt.msgerro("Informa\u00e7\u00f5es retornadas inconsistentes.\nPor favor contate o suporte.");
			return;
        }
        
        long seq = 0;
        String nome = "";
        String parentesco = "";
        boolean res = true;
        int qntinclusoes = 0;
        
        for (int i=0; i<fields.length; i++){
        	if(res){
	        	String[] data = fields[i].split("[;]+");
				if(data.length != 3)
					continue;
				// A sequence that is not a number throws NumberFormatException, which the catch in
				// getDepOnlineInfo reports.
				seq = Long.valueOf(data[0]); 
				nome = data[1]; 
				parentesco = data[2];
				// The running count tells insereDependente how many dependents this fetch has
				// already added.
				res = this.insereDependente(this.assoc.inscricao, seq, nome, parentesco, qntinclusoes);
				if(res)	qntinclusoes++;
        	}
        }

        // The dependents list opens only when at least one record was saved.
        if(qntinclusoes > 0)
        	this.exibeDependentes();
    }

    
    /**
     * Asks the server for this inscription's dependents. The request "sigla|inscricao" is
     * hex-encoded and appended to infoDependURL. Plain codes in the reply become warnings; any
     * other reply is handed to insereDependentes.
     */
    private void getDepOnlineInfo(){
    	
		// Without the company sigla no request can be built, so the call stops before the dialog
		// is shown.
		if(this.mp.getEmpresaSigla().equals("")){
			this.mt.aviso("Informa\u00e7\u00f5es para acesso online n\u00e3o registradas.\nTente reativar o dispositivo.\nPersistindo o problema contate o suporte");
			return;
		}
		
		this.myDialog = new ProgressDialog(this);
		this.myDialog.setMessage("Conectando com o servidor.\nPor favor aguarde...");
		this.myDialog.setCancelable(false);
		this.myDialog.show();
		
        String info = this.mp.getEmpresaSigla() + "|" + this.assoc.inscricao;
        String req = this.infoDependURL + this.mt.convertStringToHex(info);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            	// The dialog is dismissed first, so it closes on every outcome, including the
            	// early returns below.
            	if (myDialog.isShowing())
            		myDialog.dismiss();
				String content = MyStringUtils.utf8ByteArrayToString(response);
            	// An empty body is treated as a failed connection even though the HTTP call
            	// succeeded.
            	if(content.length() == 0){
            		mt.aviso("N\u00e3o foi poss\u00edvel conectar ao servidor.\nVerifique sua conex\u00e3o e tente novamente por favor.");
            		return;
            	}
            	if(content.equals("UNKNOW1")){
            		mt.aviso("Empresa n\u00e3o liberada para acesso online.");
            		return;
            	}
            	if(content.equals("UNKNOW2")){
            		mt.aviso("N\u00e3o foi poss\u00edvel acessar as informa\u00e7\u00f5es de dependentes.");
            		return;
            	}
            	if(content.equals("NODEPS")){
            		mt.aviso("Nenhum dependente encontrado.");
            		return;
            	}
            	if(content.equals("EXCEPTION")){
            		mt.aviso("Ocorreu uma falha ao realizar a consulta.\nPor favor contate o suporte.");
            		return;
            	}
            	
            	// Parse or database errors in insereDependentes surface here as an error message
            	// instead of crashing the callback.
            	try {
            		insereDependentes(content);
            	} catch (Exception e) {
                	mt.msgerro("N\u00e3o foi poss\u00edvel realizar esta opera\u00e7\u00e3o.\nErro: "+e.getMessage()); 
            	}
                
            }

            // Transport failures also close the dialog and show the library's error text.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
        		if (myDialog.isShowing())
        			myDialog.dismiss();
                mt.msgerro("N\u00e3o foi poss\u00edvel contatar o servidor.\nErro: "+error.getMessage()); 
            }

        });
    	
    }
    
    /**
     * Confirmation dialog that cannot be dismissed by tapping outside. Connectivity is checked
     * only after "Sim", and the dependents fetch starts only if mobile data or Wi-Fi is up.
     */
    private void verificarDependentesOnline(String msg){
    	
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(msg).setIcon(R.drawable.question)
               .setCancelable(false).setPositiveButton(" Sim ", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
               		if(!mt.isOnline() && !mt.isWiFi())
               			mt.aviso("Conex\u00e3o de dados/Wi-Fi n\u00e3o est\u00e1 dispon\u00edvel.\nPor favor verifique.");
               		else
               			getDepOnlineInfo();
                   }
               }).setNegativeButton(" N\u00e3o ", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
       
        AlertDialog alert = bld.create();
        alert.show();
        
    }

    /**
     * Shows the letter summary; "Imprimir" builds the printable letter and sends it to the printer
     * screen.
     */
    private void exibeInfoCarta(String info){

        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(info)
                .setCancelable(false).setPositiveButton(" Imprimir ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                imprimirCarta();
            }
        }).setNegativeButton(" Cancelar ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = bld.create();
        alert.show();

    }

    @Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnEndereco:
			// Collector 1 holds the settings. A non-empty address password puts the address screen
			// behind usePassword, and an empty one opens it directly.
			Cobrador cob = Main.reposit_cob.buscarCobrador(1);
			if(cob != null){
				if(cob.senhaendereco != null && cob.senhaendereco.length() != 0){
					usePassword(cob.senhaendereco);
				} else {
					assocEndereco();
				}

			} else {
				showMsg("Falha ao ler informa\u00e7\u00f5es de configura\u00e7\u00e3o!");
			}
			break;
		case R.id.btnDebitos:
			// Debts are counted by inscription and branch. When there are none, an associate with
			// a "202…" letter gets the advance-payment hint instead of the plain message.
			if(this.reposit_assoc.NumDebitosInscricaoFilial(this.assoc.inscricao, this.assoc.filial) > 0)
				debitosAssoc();
			else {
                if(this.assoc.cartacob != null && this.assoc.cartacob.startsWith("202"))
                    this.mt.aviso("Associado possui carta, utilize a op\u00e7\u00e3o Antecipar Parcelas.");
                else
                    this.mt.aviso("N\u00e3o existem informa\u00e7\u00f5es de d\u00e9bitos dispon\u00edveis nesta remessa.");
            }
			break;
		case R.id.btnAgenda:
			// Recurring associates cannot be scheduled. PAXNACIONAL goes straight to inclusion,
			// and other companies choose between rescheduling and inclusion.
			if(this.assoc.origem.equals("R"))
				this.mt.aviso("Associado recorrente n\u00e3o pode ser agendado.");
			else {
				if(this.PAXNACIONAL)
					agendaincluir();
				else
					selecionaAgendamento();
			}
			break;
		case R.id.btnStatus:
			// The warning does not block: status() still opens so that an observation can be
			// recorded.
			if(this.assoc.status.equals("1")){
				this.mt.aviso("Foi realizado recebimento, o status n\u00e3o pode ser modificado.\nApenas obs pode ser registrada");
			}
			status();
			break;
		case R.id.btnReciboAvulso:
			// The sync state is read again here because the button's enabled state was only set in
			// onCreate.
			if(Main.reposit_cob.cobradorSincronizado(1) == 1){
				this.mt.aviso("Remessa j\u00e1 foi descarregada. Inclus\u00f5es n\u00e3o s\u00e3o permitidas.");
			} else {
				reciboAvulso();
			}
			break;
		case R.id.btnDependentes:
			if(this.reposit_dependente.NumDependentes(this.assoc.inscricao) > 0)
				exibeDependentes();
			else
			{
				if(!this.getinfourl.equals("none") && this.mp.empresaDefinida(false) && this.mp.empresaOnlineLiberado(false))
					verificarDependentesOnline("N\u00e3o existem informa\u00e7\u00f5es de Dependentes nesta inscri\u00e7\u00e3o / remessa.\nDeseja procurar online?");
				else
					this.mt.aviso("N\u00e3o existem informa\u00e7\u00f5es de Dependentes nesta inscri\u00e7\u00e3o / remessa.");
			}
			break;
		case R.id.btnAnteciparParcelas:
			if(Main.reposit_cob.cobradorSincronizado(1) == 1){
				this.mt.aviso("Remessa j\u00e1 foi descarregada. Inclus\u00f5es n\u00e3o s\u00e3o permitidas.");
			} else {
				// The batch date is taken as "DD/MM/YYYY" and rearranged by position into
				// "YYYY-MM-DD". A negative difference means the device clock is behind the batch,
				// and the request is refused.
				String remdate = Main.reposit_cob.CobradorDataRemessa(1);
				String datarem = remdate.substring(6,10)+"-"+remdate.substring(3,5)+"-"+remdate.substring(0,2);
				long difdata = Main.reposit_cob.difDateSQLite(datarem);
				if(difdata < 0)
					this.mt.aviso("Data do aparelho \u00e9 inferior a data da remessa.\nPor favor verifique e ajuste.");
				else {
					if(!this.mt.isOnline() && !this.mt.isWiFi())
						this.mt.aviso("Conex\u00e3o de dados/Wi-Fi n\u00e3o est\u00e1 dispon\u00edvel.\nPor favor verifique.");
					else
						getAntecipaParcInfo();
				}
			}
			break;
		case R.id.btnBuscarParcelas:
			if(Main.reposit_cob.cobradorSincronizado(1) == 1){
				this.mt.aviso("Remessa j\u00e1 foi descarregada.");
			} else {
				buscarParcelas();
			}
			break;
		case R.id.btnRegistrarBaixas:
			// Posting is offered only when received installments exceed synced ones; for example,
			// 3 received and 2 synced leads to askSincronizarBaixas.
			if(this.mp.empresaOnlineLiberado(true)){
				long qnt = this.reposit_deb.NumParcRecebidas(this.assoc.inscricao);
				if(qnt > 0){
					long sync = this.reposit_deb.NumParcSync(this.assoc.inscricao);
					if(sync < qnt)
						askSincronizarBaixas();
					else
						this.mt.aviso("As baixas j\u00e1 est\u00e3o registradas.");
				}
				else
					this.mt.aviso("Nenhuma baixa foi realizada.");
			}
			break;
		case R.id.btnServicosUtilizados:
			exibeServicos();
			break;
		case R.id.btnAjustarCPF:
			// Only associates with origem "N" in an unsynced batch can have their CPF edited.
			if(this.assoc.origem.equals("N")){
				if(Main.reposit_cob.cobradorSincronizado(1) == 1){
					this.mt.aviso("Remessa j\u00e1 foi descarregada.");
				} else {
					editaCPF(this.assoc);
				}
			} else
				this.mt.aviso("O Associado j\u00e1 tem o CPF registrado!");
			break;
		case R.id.btnLancarAdesao:
			if(this.oferecerAdesao.equals("S"))
				exibirOpcoesAdesao();
			else
				this.mt.aviso("Oferta de ades\u00e3o n\u00e3o est\u00e1 dispon\u00edvel.");
			break;
        case R.id.btnImprimirCarta:
            // Printing needs the letter text and the "dataimp" column in the "cartas" table. The
            // text is prefixed with inscription and name and shown in a dialog that offers
            // printing.
            if(Main.reposit_cob.associadoTemCarta(this.assoc.inscricao)){
                String texto = Main.reposit_cob.associadoInfoCarta(this.assoc.inscricao);
                if(texto.isEmpty()){
                    this.mt.aviso("Informa\u00e7\u00f5es da carta n\u00e3o localizadas.");
                } else {
                    if(!Main.reposit_cob.sqliteColumnExists("cartas", "dataimp")){
                        this.mt.aviso("Impress\u00e3o bloqueada, informa\u00e7\u00f5es incompletas!");
                    } else {
                        texto = "Inscri\u00e7\u00e3o: " + this.assoc.inscricao + "\nNome: " + this.assoc.nome + "\n\n" + texto;
                        this.exibeInfoCarta(texto);
                    }
                }
            } else
                this.mt.aviso("N\u00e3o existe carta registrada para este associado!");
            break;
        case R.id.btnExibirCarta:
            // Showing the letter needs the same "dataimp" column as printing; the HTML is then
            // built by montaExibicaoCarta.
            if(Main.reposit_cob.associadoTemCarta(this.assoc.inscricao)){
                if(!Main.reposit_cob.sqliteColumnExists("cartas", "dataimp")){
                    this.mt.aviso("Exibi\u00e7\u00e3o bloqueada, informa\u00e7\u00f5es incompletas!");
                } else {
                    this.exibirCarta();
                }
            } else
                this.mt.aviso("N\u00e3o existe carta registrada para este associado!");
            break;
        case R.id.btnRegistrarEntregaCarta:
            // Creates the "registracarta" table on demand, before the delivery screen that records
            // into it opens.
            if (Main.reposit_cob.associadoTemCarta(this.assoc.inscricao)) {
                if(!Main.reposit_cob.sqliteTableExists("registracarta"))
                    Main.reposit_cob.sqliteCreateRegistraCarta();
                Intent i = new Intent(this, EntregaCarta.class);
                i.putExtra("inscricao", this.assoc.inscricao);
                startActivity(i);
            } else
                this.mt.aviso("N\u00e3o existe carta registrada para este associado!");
            break;
        case R.id.btnImprimirCarne:
            this.imprimirCarne();
            break;
		}
		
	}

    /**
     * A toast appears while the HTML letter is built; the text and the associate's mobile number
     * go to the display screen as extras.
     */
    private void exibirCarta(){

        MyFunctions.showCustomCenteredToast(this, "Aguarde, carregando ...", false);

        String texto = this.montaExibicaoCarta();

        Intent i = new Intent(this, ExibeCartaTela.class);
        i.putExtra("TEXTOEXIBIR", texto);
        i.putExtra("celular", this.assoc.celular);

        startActivity(i);
    }

    /**
     * Sends the carnê text, with its {reset}, {br}, {center} and {b} markers, to the printer
     * screen, which closes itself after a successful print.
     */
    private void imprimirCarne(){

        String texto = this.montaImpressaoCarne();

        Intent intent = new Intent(this, MirivoPrinterActivity.class);
        intent.putExtra("print_title", "Imprimir Carne");
        intent.putExtra("text_to_print", texto);
        intent.putExtra("auto_close_on_success", true);
        startActivity(intent);

    }

    /**
     * A header for the associate's branch, the associate block, then one line per debt of the
     * current year under the column titles.
     */
    private String montaImpressaoCarne(){

        String texto = "{reset}********************************{br}" +
                Main.reposit_cob.CabecalhoCarne(this.assoc.filial, "{br}") +
                "********************************{br}" +
                "{reset}{center}{b}AVISO DE DEBITO{br}" +
                "{reset}{br}";

        texto += Main.reposit_cob.InfoAssociadoCarne(this.assoc.inscricao, "{br}");
        texto += "{br}{br}Refer.      Valor   Vencimento{br}" +
                Main.reposit_cob.InfoDebitosCarne(this.assoc.inscricao, DateTimeUtils.obterAnoAtual(), "{br}") +
                "********************************{br}{br}{br}{br}";

        return texto;
    }

    private void imprimirCarta(){

        String texto = this.montaImpressaoCarta();

        Intent intent = new Intent(this, MirivoPrinterActivity.class);
        intent.putExtra("print_title", "Imprimir Carta");
        intent.putExtra("text_to_print", texto);
        intent.putExtra("auto_close_on_success", true);
        startActivity(intent);

    }

    /**
     * Builds the printer version of the notice. dados from infoCarta must hold at least six
     * entries. Entries 0 and 1 bound the open period, 2 goes in parentheses, 3 is the amount, 4 is
     * the payment deadline and 5 is the closing date. Paragraphs go through quebraTexto.
     */
    private String montaImpressaoCarta(){

        // montar o texto (Dados dos débitos, se houver)
        String[] dados = Main.reposit_cob.infoCarta(this.assoc.inscricao);

        String texto = "{reset}{br}{reset}{center}{b}NOTIFICACAO DE COBRANCA{br}{reset}{br}" +
                "{b}NOTIFICANTE: " + Main.reposit_cob.FilialNome(this.assoc.filial) + ".{br}";

        // Branches 1 and 2 use the fixed notifier text; every other branch reads CNPJ, address and
        // city from the branch tables.
        if(this.assoc.filial != 1 && this.assoc.filial != 2){
            texto += MyStringUtils.quebraTexto("CNPJ. " + Main.reposit_cob.FilialCNPJ(this.assoc.filial) +
                    ", com sede na " + Main.reposit_cob.FilialEndereco(this.assoc.filial) + ", em " + Main.reposit_cob.FilialCidade(this.assoc.filial));
        } else {
            texto += MyStringUtils.quebraTexto("CNPJ. 00.000.000/0001-00, com sede na Av. Exemplo, n\u00ba 100, em Cuiaba-MT");
        }

        texto += "{br}{br}NOTIFICADO:{br}{b}" + this.assoc.nome + "{br}" + MyStringUtils.formataCPF(this.assoc.cpf) +
                "{reset}{br}" + "{b}Residente a " + this.assoc.endereco + ", " + this.assoc.bairro +
                " em " + this.assoc.cidade +
                "{reset}{br}{br}{b}ASSUNTO: RESCISAO DO CONTRATO.{br}Prezado(a) Senhor(a),{br}{br}";

        texto += MyStringUtils.quebraTexto("Comunicamos que constam em nosso sistema mensalidades em aberto desde " + dados[0] + " ate " + dados[1] + " (" + dados[2] + ") no valor de R$ " + dados[3] +
                " que nao foram quitadas nas respectivas datas de vencimento, referente ao contrato n. " + this.assoc.inscricao +
                " que se encontra suspenso, razao pela qual a Notificante lhe concede o prazo ate " + dados[4] + " para efetuar o pagamento das mensalidades em atraso.");

        texto += "{br}{br}{br}" + MyStringUtils.quebraTexto("Obitos anteriores a data de regularizacao do pagamento das remuneracoes atrasadas nao terao direito aos servicos funerais.");

        texto += "{br}{br}" + MyStringUtils.quebraTexto("Desde ja, fica Vossa Senhoria notificado(a), que o nao pagamento das parcelas em atraso, no prazo acima estipulado, implicara na rescisao automatica do contrato n. " + this.assoc.inscricao + ", mantido com a Notificante, com base no disposto na clausula VII, item 7.4, por falta de pagamento.");

        texto += "{br}{br}" +
        MyStringUtils.quebraTexto("Duvidas e outras informacoes ligue para (65) 0000-0000.") + "{br}{br}" +
        MyStringUtils.quebraTexto("Cobrador: " + Main.reposit_cob.CobradorNome(1)) + "{br}" +
        MyStringUtils.quebraTexto("Celular/Whatsapp: " + Main.reposit_cob.CobradorCelular(1)) +
        "{br}{br}{reset}{br}{right}{b}";

        // The closing city is the branch city, or the fixed city for branches 1 and 2, followed by
        // the stored date.
        String data = dados[5];  // vem do banco de dados

        if(this.assoc.filial != 1 && this.assoc.filial != 2){
            texto += MyStringUtils.quebraTexto(Main.reposit_cob.FilialCidade(this.assoc.filial) + ", " + data);
        } else {
            texto += MyStringUtils.quebraTexto("Cuiaba-MT, " + data);
        }

        texto += "{br}{br}{br}";

        return texto;
    }

    /**
     * Same notice and the same dados layout as montaImpressaoCarta, but as HTML with accented text
     * and paragraph tags, and without quebraTexto.
     */
    private String montaExibicaoCarta(){

        // montar o texto (Dados dos débitos, se houver)
        String[] dados = Main.reposit_cob.infoCarta(this.assoc.inscricao);

        String texto = "<p style=\"text-align: center\"><strong>NOTIFICA\u00c7\u00c3O DE COBRAN\u00c7A</strong></p>" +
                "<p><strong>NOTIFICANTE:</strong> " + Main.reposit_cob.FilialNome(this.assoc.filial) + ".<br>";

        if(this.assoc.filial != 1 && this.assoc.filial != 2){
            texto += "CNPJ. " + Main.reposit_cob.FilialCNPJ(this.assoc.filial) +
                    ", com sede na " + Main.reposit_cob.FilialEndereco(this.assoc.filial) + ", em " + Main.reposit_cob.FilialCidade(this.assoc.filial);
        } else {
            texto += "CNPJ. 00.000.000/0001-00, com sede na Av. Exemplo, n\u00ba 100, em Cuiaba-MT";
        }

        texto += "<br><br><strong>NOTIFICADO:</strong><br>" + this.assoc.nome + "<br>CPF: " + MyStringUtils.formataCPF(this.assoc.cpf) +
                "<br>" + "<strong>Residente a " + this.assoc.endereco + ", " + this.assoc.bairro +
                " em " + this.assoc.cidade + "</strong></p>" +
                "<p><strong>ASSUNTO: RESCIS\u00c2O DO CONTRATO.</strong><br>Prezado(a) Senhor(a),</p><p style=\"text-align: justify\">";

        texto += "Comunicamos que constam em nosso sistema mensalidades em aberto desde " + dados[0] + " ate " + dados[1] + " (" + dados[2] + ") no valor de R$ " + dados[3] +
                " que n\u00e3o foram quitadas nas respectivas datas de vencimento, referente ao contrato n. " + this.assoc.inscricao +
                " que se encontra suspenso, raz\u00e3o pela qual a Notificante lhe concede o prazo at\u00e9 " + dados[4] + " para efetuar o pagamento das mensalidades em atraso.";

        texto += "<br><br>\u00d3bitos anteriores a data de regulariza\u00e7\u00e2o do pagamento das remunera\u00e7\u00f5es atrasadas n\u00e3o ter\u00e3o direito aos servi\u00e7os funerais." +
                "<br><br>Desde j\u00e1, fica Vossa Senhoria notificado(a), que o n\u00e3o pagamento das parcelas em atraso, no prazo acima estipulado, implicar\u00e1 na rescis\u00e3o automatica do contrato n. " + this.assoc.inscricao +
                ", mantido com a Notificante, com base no disposto na clausula VII, item 7.4, por falta de pagamento.";

        texto += "</p><p><small>Duvidas e outras informa\u00e7\u00f5es ligue para (65) 0000-0000.<small><br><br>" +
                "Cobrador: " + Main.reposit_cob.CobradorNome(1) + "<br>" +
                "Celular/Whatsapp: " + Main.reposit_cob.CobradorCelular(1) + "</p>" +
                "<p style=\"text-align: right\"><strong>";

        String data = dados[5];  // vem do banco de dados

        if(this.assoc.filial != 1 && this.assoc.filial != 2){
            texto += Main.reposit_cob.FilialCidade(this.assoc.filial) + ", " + data;
        } else {
            texto += "Cuiaba-MT, " + data;
        }

        texto += "</strong></p><br><br>";

        return texto;
    }

	/**
	 * Opens the dependents list for this inscription.
	 */
	private void exibeDependentes() {
		
       	Intent intent = new Intent(this,DependenteLista.class);
   		intent.putExtra("inscricao", this.assoc.inscricao);
    	startActivity(intent);
		
	}
	
    /**
     * Passes the advance offers as numbered extras: index 0 gives "VALOR01", 8 gives "VALOR09" and
     * 9 gives "VALOR10". All 36 slots are sent, including those holding "none".
     */
    private void exibeValores(){
    	Intent intent = new Intent(this, selecionaGeracaoParcela.class);
    	intent.putExtra("REF-INI", this.vctoParc);
    	for (int i = 0; i < this.strVal.length; i++){
    		String ix = String.valueOf((i+1));
    		if(i < 9) ix = "0"+ix;
    		intent.putExtra("VALOR"+ix, this.strVal[i]);
    		intent.putExtra("DESC"+ix, this.strValDesc[i]);
    		intent.putExtra("REFER"+ix, this.strRef[i]);	
    	}
    	// The result of SELECIONA_ANTECIPAR_PARC leads to insereAvulso.
    	startActivityForResult(intent, SELECIONA_ANTECIPAR_PARC);

    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Status, Agendar and AgendaIncluir save the associate themselves: read it again.
		this.assoc = this.reposit_assoc.buscarAssociadoId(this.id);
		this.exibirDadosAssoc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * Returns 0 only when the status is still "0" and the debt screen did not report a change;
     * otherwise it returns 1. When usaragenda is "S", the status text carries either the day to
     * schedule or the rescheduled date.
     */
    @Override
	public void onBackPressed() {
    	int resultado = 0;
    	StringBuffer sb = new StringBuffer();
    	if(this.assoc != null){
        	if(this.assoc.status.equals("0") && this.mudoustatus != 1)
            	resultado = 0;
            else
            	resultado = 1;
            
            if(this.assoc.usaragenda.equals("S"))
        	{
            	if(this.assoc.inseriragendacob > 0)
            		sb.append(" - incluir/alterar agenda para dia: "+String.valueOf(this.assoc.inseriragendacob));
            	else
            	{
            		// reagendado is read as "year-month-day" and rebuilt as "DD/MM/YYYY" with
            		// padding, so parts "Y-3-5" become "05/03/Y".
            		String[] datas = this.assoc.reagendado.split("-");
            		int ano = Integer.parseInt(datas[0]);
            		int mes = Integer.parseInt(datas[1]);
            		int dia = Integer.parseInt(datas[2]);
            		sb.append(" - reagendado para: ");
            		if(dia < 10) sb.append("0");
            		sb.append(String.valueOf(dia));
            		sb.append("/");
            		if(mes < 10) sb.append("0");
            		sb.append(String.valueOf(mes));
            		sb.append("/");
            		sb.append(String.valueOf(ano));
            	}
        	}
		}
		// Caller data: the status text, the associate id and the list position, so the caller can
		// update the matching row.
		Intent result = new Intent();
		result.putExtra("status", sb.toString());
		result.putExtra("_id", this.assoc.id);
		result.putExtra("posicaolista", this.posicaolista);
		setResult(resultado, result);
		finish();
		super.onBackPressed();
	}
    
    /**
     * Opens the single-receipt screen. A name longer than 40 characters is cut to its first 39; a
     * name of exactly 40 is kept whole.
     */
    private void reciboAvulso(){
    	Intent intent = new Intent(this,AvulsoPagina.class);
    	intent.putExtra("inscricao", this.assoc.inscricao);
    	if(this.assoc.nome.length() > 40)
    		intent.putExtra("nome", this.assoc.nome.substring(0, 39));
    	else
    		intent.putExtra("nome", this.assoc.nome);
    	// The CPF is passed only when it has exactly 11 digits; an associate without a CPF (null)
    	// goes without it.
    	if(this.assoc.cpf != null && this.assoc.cpf.length() == 11)
    		intent.putExtra("CPF", this.assoc.cpf);
    	// Returning from the receipt screen triggers the sync check.
    	startActivityForResult(intent, CHECK_SYNC_DATA);
    }

    /**
     * The services list opens only when at least one used service is recorded for the inscription.
     */
    private void exibeServicos(){
    	if(reposit_serv.NumServicoUtilizado(this.assoc.inscricao) > 0){
    		Intent intent = new Intent(this,AssocListaServicoUtilizado.class);
    		intent.putExtra("inscricao", this.assoc.inscricao);
            intent.putExtra("MODO", EXIBIR_SERVICOS);
            Log.i(TAG, "Carrega lista de servi\u00e7os utilizados do associado...");
            startActivity(intent);
    	}else{
    		this.mt.aviso("Nenhum servi\u00e7o registrado.");
    	}
    }

    /**
     * Opens the address screen for this associate's id.
     */
    private void assocEndereco() {
        Intent intent = new Intent(this,Assoc_Endereco.class);
        intent.putExtra("_id", this.assoc.id);
        startActivity(intent);
    }
 
    /**
     * Opens the reschedule screen; onRestart rereads what it saves.
     */
    private void agendar() {
        Intent intent = new Intent(this,Agendar.class);
        intent.putExtra("_id", this.assoc.id);
        startActivity(intent);
    }
    
    /**
     * Opens the schedule-inclusion screen, either directly for PAXNACIONAL or through
     * selecionaAgendamento.
     */
    private void agendaincluir() {
        Intent intent = new Intent(this,AgendaIncluir.class);
        intent.putExtra("_id", this.assoc.id);
        startActivity(intent);
    }
    
    /**
     * "Reagendar" leads to agendar and "Incluir" to agendaincluir.
     */
    private void selecionaAgendamento(){

        AlertDialog.Builder alt_bld= new AlertDialog.Builder(this);
        alt_bld.setTitle("Selecione");
        alt_bld.setIcon(R.drawable.question);
        alt_bld.setMessage("Tipo de Agendamento"); 
        alt_bld.setPositiveButton("Reagendar", new DialogInterface.OnClickListener() {
            
        	public void onClick(DialogInterface dialog, int id) {
                agendar();
            }
        });
        alt_bld.setNegativeButton("Incluir", new DialogInterface.OnClickListener() {
            
        	public void onClick(DialogInterface dialog, int id) {
        		agendaincluir();
            }
        });
        alt_bld.show();
    	
    }
    
    /**
     * Opens the status screen; the new status is shown again after onRestart.
     */
    private void status() {
        Intent intent = new Intent(this,Status.class);
        intent.putExtra("_id", this.assoc.id);
        startActivity(intent);
    }
    
    /**
     * Its result (1 for a payment, 2 for a status change) is handled in onActivityResult under
     * EXIBIR_DEBITOS.
     */
    private void debitosAssoc(){
    	Intent intent = new Intent(this,DebitoPagina.class);
    	intent.putExtra("inscricao", this.assoc.inscricao);
    	intent.putExtra("filial", this.assoc.filial);
    	intent.putExtra("nome", this.assoc.nome);
    	startActivityForResult(intent, EXIBIR_DEBITOS);
    	
    }
    
    /**
     * Creates a receipt for an advance of qnt installments, then opens the receipt screen. The
     * value keeps only its digits, so "R$ 1.234,56" becomes 123456. A value with no digits throws
     * before the try block.
     */
    private void insereAvulso(String qnt, String valor, String refs) {
    	
    	long nValor = Long.valueOf(this.mt.onlyDigits(valor));
    	// The reference works as the duplicate key: qnt "3" and refs "X" give "AP:3-X", and a
    	// second receipt with the same key is refused.
    	String refmsg = "AP:" + qnt + "-" + refs;
        if(this.reposit_avulso.existeAvulso(this.assoc.inscricao, refmsg)){
        	this.mt.aviso("J\u00e1 foi inserido um recibo de antecipa\u00e7\u00e3o para esta quantidade de parcelas.");
        } else {
            Avulso avulso = new Avulso();
            avulso.id = 0;
            avulso.inscricao = this.assoc.inscricao;
            avulso.filial = this.assoc.filial;
            if(this.assoc.nome.length() > 40)
            	avulso.nome = this.assoc.nome.substring(0, 39);
            else
            	avulso.nome = this.assoc.nome;
            avulso.valor = nValor;
            avulso.referencia = refmsg;
            avulso.datapgto = this.mt.getCurrentSQLDate();
            avulso.horapgto = this.mt.getCurrentTime();
            avulso.impresso = 0;
            avulso.sync = 0;
            avulso.formapg = 0;
            avulso.bandeira = 0;

            // salvar is taken as successful for any id of zero or more; success goes straight to
            // reciboAvulso and skips the warning.
            long avulso_Id = 0;
            try
            {
            	avulso_Id = this.reposit_avulso.salvar(avulso);
	            if(avulso_Id >= 0){
	            	this.reciboAvulso();
	            	return;
	            }
	            this.mt.aviso("N\u00e3o foi poss\u00edvel gerar o recibo.");
            }
            catch (Exception e)
            {	Log.e(TAG, "Erro ao salvar o debito: " + e.getMessage());
            	this.mt.aviso("N\u00e3o foi poss\u00edvel gerar o recibo.\nErro: " + e.getMessage()); }
            
        }
        
    } 

    /**
     * Creates an adhesion receipt with a fixed value of 5900. The reference is "POCKET-ADESAO"
     * plus the type, except type "3", which uses its own fixed reference. An existing receipt with
     * that reference is refused.
     */
    private void insereAdesao(String tipo) {
    	
    	String refmsg = "POCKET-ADESAO" + tipo;
    	if(tipo.equals("3")) refmsg = "AD-ALAPREVERVG";
        if(this.reposit_avulso.existeAvulso(this.assoc.inscricao, refmsg)){
        	this.mt.aviso("J\u00e1 foi inserido um recibo para este tipo de Ades\u00e3o.");
        } else {
        	long nValor = 5900;
            Avulso avulso = new Avulso();
            avulso.id = 0;
            avulso.inscricao = this.assoc.inscricao;
            avulso.filial = this.assoc.filial;
            if(this.assoc.nome.length() > 40)
            	avulso.nome = this.assoc.nome.substring(0, 39);
            else
            	avulso.nome = this.assoc.nome;
            avulso.valor = nValor;
            avulso.referencia = refmsg;
            avulso.datapgto = this.mt.getCurrentSQLDate();
            avulso.horapgto = this.mt.getCurrentTime();
            avulso.impresso = 0;
            avulso.sync = 0;
            avulso.formapg = 0;
            avulso.bandeira = 0;

            long avulso_Id = 0;
            try
            {
            	avulso_Id = this.reposit_avulso.salvar(avulso);
	            if(avulso_Id >= 0){
	            	this.reciboAvulso();
	            	return;
	            }
	            this.mt.aviso("N\u00e3o foi poss\u00edvel gerar o recibo.");
            }
            catch (Exception e)
            {	Log.e(TAG, "Erro ao salvar o debito: " + e.getMessage());
            	this.mt.aviso("N\u00e3o foi poss\u00edvel gerar o recibo.\nErro: " + e.getMessage()); }
            
        }
        
    } 
    
	/**
	 * Opens the web sync screen only when mobile data or Wi-Fi is up.
	 */
	private void doSync(){

		if(!this.mt.isOnline() && !this.mt.isWiFi()){
			this.mt.aviso("Conex\u00e3o de internet n\u00e3o dispon\u00edvel. Verifique por favor.");
			return;
		}
    	Intent intent = new Intent(this, SincronizarWeb.class);
	    startActivity(intent);
	    
	}
    
    /**
     * Shown after the receipt screen returns when needSync reports unsent data; "Sim" runs doSync.
     */
    private void sincronizarAgora(){
    	
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage("Existem informa\u00e7\u00f5es n\u00e3o enviadas para o servidor. Enviar agora?")
               .setCancelable(false).setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   doSync();
                   }
               }).setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
       
        AlertDialog alert = bld.create();
        alert.show();
        
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Debt screen: result 1 marks the associate as received (status "1", with a date and time
		// stamp) and saves it, unless it was already "1". Result 2 only sets mudoustatus for
		// onBackPressed.
		if(requestCode == EXIBIR_DEBITOS){
			if(resultCode == 1){
            	if(!this.assoc.status.equals("1")){
            		Calendar mydata = Calendar.getInstance();
            		int dia = mydata.get(Calendar.DAY_OF_MONTH);
            		int mes = mydata.get(Calendar.MONTH)+1;
            		int ano = mydata.get(Calendar.YEAR);

            		int hora = mydata.get(Calendar.HOUR_OF_DAY);
            		int minuto = mydata.get(Calendar.MINUTE);

        			NumberFormat formatter = NumberFormat.getIntegerInstance();
        			formatter.setMinimumIntegerDigits(2);
        			formatter.setMaximumIntegerDigits(2);
            		this.assoc.datastatus = String.valueOf(ano) + "-" + formatter.format(mes) + "-" + formatter.format(dia);
    				this.assoc.horastatus = formatter.format(hora) + ":" + formatter.format(minuto);
        			this.assoc.status = "1";
            		this.reposit_assoc.atualizar(this.assoc);
            	}
			}else if(resultCode == 2){
				this.mudoustatus = 1;
			}
		}else if(requestCode == SELECIONA_ANTECIPAR_PARC) {
		    // The advance selection returns the installment count, the formatted value and the
		    // reference range, which insereAvulso turns into a receipt.
		    if (resultCode == 1) {
		        String qnt = data.getStringExtra("PARCELAS");
		        String vlr = data.getStringExtra("VALOR");
		        String rfs = data.getStringExtra("REF-FAIXA");
		        this.insereAvulso(qnt, vlr, rfs);
		    }
        }else if(requestCode == SELECIONA_ADESAO) {
            if (resultCode == 1) {
                String tp = data.getStringExtra("ADESAO");
                // Only the first character of the chosen adhesion is used as its type; an empty
                // string here would throw.
                this.insereAdesao(tp.substring(0, 1));
            }
        }else if(requestCode == CHECK_SYNC_DATA){
            // After a single receipt, the sync prompt applies only to PAXNACIONAL.
            if(this.PAXNACIONAL){
                if(Main.reposit_cob.needSync())
                    sincronizarAgora();
            }
        }else{
			// Any other request code ends here. If there are received installments not yet synced
			// and online access is enabled, the user is warned.
			if(this.mp.empresaOnlineLiberado(true)){
				long qnt = this.reposit_deb.NumParcRecebidas(this.assoc.inscricao);
				if(qnt > 0){
					long sync = this.reposit_deb.NumParcSync(this.assoc.inscricao);
					if(sync < qnt)
						this.mt.aviso("Existem Parcelas n\u00e3o sincronizadas.");
				}
			}
		}
		
	}

    //--Exibe uma mensagem
    private void showMsg(String msg){
      Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void usePassword(final String raccess){

        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.dialog_login, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Login");
        alert.setMessage("Digite a senha:");

        alert.setView(textEntryView);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                EditText edtpass = (EditText) textEntryView.findViewById(R.id.txt_password);
                String senhadig = edtpass.getText().toString();
                Log.d(TAG, "Senha digitada, verificando acesso.");

                if(senhadig.equals(raccess))
                    assocEndereco();
                else
                    showMsg("Senha inv\u00e1lida");
            }
        });

        alert.setNegativeButton("Cancela", new DialogInterface.OnClickListener() {
            // Canceled.
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.show();
    }

    /**
     * Adds one fetched installment as an unreceived debt. existeDebitoReferencia returns -1 on
     * error, 0 when the reference is new, and more than 0 when it exists. Only 0 leads to an
     * insert, and any false return stops the caller's loop.
     */
    private boolean insereDebito(String ref, String vencto, long valor){

    	long nreg = this.reposit_deb.existeDebitoReferencia(this.assoc.inscricao, ref);
        if(nreg == -1){
        	this.mt.aviso("N\u00e3o foi poss\u00edvel verificar a mensalidade.");
        	return false;
        } else {
        	if(nreg == 0){
                Debito deb = new Debito();
                deb.id = 0;
                deb.inscricao = this.assoc.inscricao;
                deb.filial = this.assoc.filial;
                deb.referencia = ref;
                deb.vencimento = vencto;
                deb.valor = valor;
                deb.sequencia = 0;
                deb.formapg = 0;
                deb.bandeira = 0;
                deb.recebido = 0;
                deb.marcado = 0;
                deb.iddb = 0;
                deb.impresso = 0;
                deb.sync = 0;
                // The payment date and time are filled with now even though recebido is 0.
                deb.datapgto = this.mt.getCurrentSQLDate();
                deb.horapgto = this.mt.getCurrentTime();

                long deb_Id = 0;
                try
                {
                	deb_Id = this.reposit_deb.salvar(deb);
                }
                catch (Exception e)
                {	Log.e(TAG, "Erro ao salvar o debito: " + e.getMessage());
                    return false;
                }
                return deb_Id >= 0;
        	} else {
        		return false;
        	}
        }
    	
    }

    /**
     * Decodes the hex reply and splits it on runs of '|'. The result must be exactly 10 fields: a
     * count, then triples of reference, due date and value, as in
     * "3|r1|d1|100|r2|d2|200|r3|d3|300". A count above 3 runs past the array, and the exception is
     * caught by getOnlineInfo.
     */
    private void insereDados(String resposta){

        resposta = this.mt.convertHexToString(resposta);

        String[] fields = resposta.split("[|]+");
        if(fields.length != 10){
            this.mt.msgerro("Informa\u00e7\u00f5es retornadas inconsistentes.\nPor favor contate o suporte.");
            return;
        }

        int qntdeb = Integer.valueOf(fields[0]);
        long valor = 0;
        int n = 0;
        boolean res = true;
        String ref = "";
        String vencto = "";
        int qntinclusoes = 0;
        long totinclusoes = 0;

        for (int i=0; i<qntdeb; i++){
            if(res){
                // n is pre-incremented, so the first triple is read from indexes 1, 2 and 3 and
                // the next from 4, 5 and 6.
                ref = fields[++n];
                vencto = fields[++n];
                valor = Long.valueOf(fields[++n]);
                res = this.insereDebito(ref, vencto, valor);
                if(res) {
                    qntinclusoes++;
                    totinclusoes += valor;
                }
            }
        }

        // The associate's count and total grow by what was added: two debts of 100 and 200 add 2
        // to numdeb and 300 to totdeb, which are saved and redrawn.
        if(qntinclusoes > 0){
        	this.assoc.numdeb += qntinclusoes;
        	this.assoc.totdeb += totinclusoes;
        	this.reposit_assoc.salvar(this.assoc);
            this.exibirDadosAssoc();
        }

    }

    private boolean insereDependente(long inscricao, long seq, String nome, String parentesco, int jaIncluidos){

    	// The check counts every dependent of this inscription: only those included by this same
    	// fetch may already be there.
    	long nreg = this.reposit_dependente.NumDependentes(this.assoc.inscricao);
        // A count of -1 from the repository is taken as a failed check.
        if(nreg == -1){
        	this.mt.aviso("N\u00e3o foi poss\u00edvel verificar a mensalidade.");
        	return false;
        } else {
        	// Any difference from jaIncluidos, such as dependents already stored before the fetch,
        	// refuses the insert and stops the loop in insereDependentes.
        	if(nreg == jaIncluidos){
                Dependente dep = new Dependente();
                dep.id = 0;
                dep.inscricao = inscricao;
                dep.seq = seq;
                dep.nome = nome;
                dep.parentesco = parentesco;

                long dep_Id = 0;
                try
                {
                	dep_Id = this.reposit_dependente.salvar(dep);
                }
                catch (Exception e)
                {	Log.e(TAG, "Erro ao salvar o dependente: " + e.getMessage());
                    return false;
                }
                return dep_Id >= 0;
        	} else {
        		return false;
        	}
        }
    	
    }

    /**
     * Asks the server for installments after the associate's latest stored due date. The request
     * is "sigla|inscricao|date", with "(none)" when no date exists, hex-encoded onto infoDebURL. A
     * reply that is not one of the codes goes to insereDados.
     */
    private void getOnlineInfo(){

		if(this.mp.getEmpresaSigla().equals("")){
			this.mt.aviso("Informa\u00e7\u00f5es para acesso online n\u00e3o registradas.\nTente reativar o dispositivo.\nPersistindo o problema contate o suporte");
			return;
		}
		
		this.myDialog = new ProgressDialog(this);
		this.myDialog.setMessage("Conectando com o servidor.\nPor favor aguarde...");
		this.myDialog.setCancelable(false);
		this.myDialog.show();

        String refdeb = Main.reposit_cob.getMaiorVencimento(this.assoc.inscricao);
	    String info = this.mp.getEmpresaSigla()+"|"+this.assoc.inscricao+"|";
		if(refdeb != null && refdeb.length() > 0)
			info += refdeb;
		else
			info += "(none)";
        String req = this.infoDebURL + this.mt.convertStringToHex(info);

        final AsyncHttpClient client = new AsyncHttpClient();

        client.get(req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            	// Closing the dialog first keeps it from staying up after any of the early
            	// returns.
            	if (myDialog.isShowing())
            		myDialog.dismiss();
				String content = MyStringUtils.utf8ByteArrayToString(response);
            	if(content.length() == 0){
            		mt.aviso("N\u00e3o foi poss\u00edvel conectar ao servidor.\nVerifique sua conex\u00e3o e tente novamente por favor.");
            		return;
            	}
            	if(content.equals("UNKNOW1")){
            		mt.aviso("Empresa n\u00e3o liberada para acesso online.");
            		return;
            	}
            	if(content.equals("UNKNOW2")){
            		mt.aviso("Nenhuma mensalidade localizada.");
            		return;
            	}
            	if(content.equals("DB_ERROR")){
            		mt.aviso("Ocorreu uma falha ao realizar a consulta.\nPor favor contate o suporte.");
            		return;
            	}

            	try {
            		insereDados(content);
            	} catch (Exception e) {
                	mt.msgerro("N\u00e3o foi poss\u00edvel realizar esta opera\u00e7\u00e3o.\nErro: "+e.getMessage()); 
            	}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
        		if (myDialog.isShowing())
        			myDialog.dismiss();
                mt.msgerro("N\u00e3o foi poss\u00edvel contatar o servidor.\nErro: "+error.getMessage());
            }

        });
    	
    }

    /**
     * Same confirmation pattern as verificarDependentesOnline, but "Sim" leads to the installment
     * fetch.
     */
    private void verificarOnline(String msg){

        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(msg).setIcon(R.drawable.question)
               .setCancelable(false).setPositiveButton(" Sim ", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
               		if(!mt.isOnline() && !mt.isWiFi())
               			mt.aviso("Conex\u00e3o de dados/Wi-Fi n\u00e3o est\u00e1 dispon\u00edvel.\nPor favor verifique.");
               		else
               			getOnlineInfo();
                   }
               }).setNegativeButton(" N\u00e3o ", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
       
        AlertDialog alert = bld.create();
        alert.show();
    }

    /**
     * Runs only when the company is defined and online access is allowed. When connectivity looks
     * down, the user is asked first and the check is repeated on "Sim"; otherwise the fetch starts
     * at once.
     */
    private void buscarParcelas(){

		if(this.mp.empresaDefinida(true) && this.mp.empresaOnlineLiberado(true)){
			if(this.infoDebURL.equals("none")){
				this.mt.aviso("Busca de Parcelas n\u00e3o dispon\u00edvel para sua empresa.");
			} else {
			  if(!this.mt.isOnline() && !this.mt.isWiFi())
				  this.verificarOnline("Sua conex\u00e3o de dados parece estar desativada ou indispon\u00edvel.\nDeseja procurar online?");
			  else
				  this.getOnlineInfo();
			}
		}

    }

    /**
     * Reads a phone number and sends a WhatsApp message with the collector's branch name and CNPJ,
     * the associate, numeroSorte and the current date and time. The number gets the prefix 55, and
     * nothing is sent for empty input.
     */
    private void pegaFoneWhats(){

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Telefone/Whatsapp com DDD (apenas n\u00fameros)");

// Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String value = input.getText().toString().trim();

                if(value.length() > 0){
                    StringBuffer sb = new StringBuffer();
                    // The branch comes from collector 1, not from the associate.
                    sb.append(Main.reposit_cob.FilialNome(Main.reposit_cob.CobradorFilial(1))+"\n");
                    sb.append(Main.reposit_cob.FilialCNPJ(Main.reposit_cob.CobradorFilial(1))+"\n\n");
                    sb.append("Associado: Inscri\u00e7\u00e3o "+assoc.inscricao+"\n"+assoc.nome+"\n\n");
                    sb.append("N\u00fameros da Sorte:\n");
                    sb.append(numeroSorte);
                    sb.append("\n");

                    Calendar mydata = Calendar.getInstance();
                    int dia = mydata.get(Calendar.DAY_OF_MONTH);
                    int mes = mydata.get(Calendar.MONTH)+1;
                    int ano = mydata.get(Calendar.YEAR);

                    int hora = mydata.get(Calendar.HOUR_OF_DAY);
                    int minuto = mydata.get(Calendar.MINUTE);
                    NumberFormat formatter = NumberFormat.getIntegerInstance();
                    formatter.setMinimumIntegerDigits(2);
                    formatter.setMaximumIntegerDigits(2);
                    // Day, month, hour and minute are padded to two digits, as "05/03/" and
                    // "09:07".
                    sb.append("\nConsultado em: " + formatter.format(dia) + "/" + formatter.format(mes) + "/" + String.valueOf(ano) + " " + formatter.format(hora) + ":" + formatter.format(minuto));
                    mt.sendMessageToWhatsAppContact("55"+value, sb.toString());
                }

            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });

        alert.show();

    }

    /**
     * Asks before posting payments; "Sim" checks connectivity and then calls syncOnlineInfo.
     */
    private void askSincronizarBaixas(){

        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage("Deseja Registrar as Baixas?").setIcon(R.drawable.question)
               .setCancelable(false).setPositiveButton(" Sim ", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
               		if(!mt.isOnline() && !mt.isWiFi())
               			mt.aviso("Conex\u00e3o de dados/Wi-Fi n\u00e3o est\u00e1 dispon\u00edvel.\nPor favor verifique.");
               		else
               			syncOnlineInfo();
                   }
               }).setNegativeButton(" N\u00e3o ", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
       
        AlertDialog alert = bld.create();
        alert.show();
    }

    /**
     * "Sim" calls exibeFilhosMaiores.
     */
    private void avisoFilhos(){

        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage("Este associado possui filhos maiores de 30/35 anos. Deseja visualizar a lista?").setIcon(R.drawable.question)
               .setCancelable(false).setPositiveButton(" Sim ", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        exibeFilhosMaiores();
                   }
               }).setNegativeButton(" N\u00e3o ", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                   }
               });
       
        AlertDialog alert = bld.create();
        alert.show();
    }
    
    private void exibeFilhosMaiores() {

    }
    
    /**
     * Takes the payment id after the first five characters, so "#ID: 42" gives "42". An id above
     * zero marks this inscription's payments as synced, and a toast confirms when setSync
     * succeeds.
     */
    private void salvarRetorno(String resposta){
    	
    	String strId = resposta.substring(5).trim();
    	
    	// A non-numeric id throws here, and the caller in syncOnlineInfo catches it.
    	long idBaixa = Long.valueOf(strId);
    	if(idBaixa > 0){
    		if(this.reposit_deb.setSync(this.assoc.inscricao, idBaixa))
    			this.mt.toast("Baixa registrada!");
    	}
    	
    }
    
    /**
     * Posts this inscription's unsynced payments to the server. It needs online access,
     * connectivity, a sigla and a collector code. The request is
     * "sigla|code|batch|R|inscricao|payments", hex-encoded onto baixaURL, and the reply is matched
     * against the known codes.
     */
    private void syncOnlineInfo(){
    	
		if(!this.mp.empresaOnlineLiberado(true))
			return;

		if(!this.mt.isOnline() && !this.mt.isWiFi()){
			this.mt.aviso("Voc\u00ea est\u00e1 sem conex\u00e3o.\nN\u00e3o ser\u00e1 poss\u00edvel Registrar as Baixas.");
			return;
		}

		String siglaempresa = this.mp.getEmpresaSigla();
		// In test mode the alternate sigla replaces the normal one.
		if(this.mp.HomologacaoAtiva()) siglaempresa = this.mp.getEmpresaSiglaHomolog();
		String codcobrador = this.mp.codigoRecebedor();
		
		if(siglaempresa.equals("") || codcobrador.equals("")){
			this.mt.aviso("Informa\u00e7\u00f5es para acesso online n\u00e3o registradas.\nPor favor contate sua central.");
			return;
		}
		
		String baixas = this.reposit_deb.baixadoSemSync(this.assoc.inscricao);
		// With nothing to post, the method returns silently before any dialog is shown.
		if(baixas.length() == 0) return;

		this.myDialog = new ProgressDialog(this);
		this.myDialog.setMessage("Registrando baixa(s).\nPor favor aguarde...");
		this.myDialog.setCancelable(false);
		this.myDialog.show();
		
        String info = siglaempresa+"|"+codcobrador+"|"+Main.reposit_cob.CobradorRemessa(1)+"|R|"+
        		this.assoc.inscricao+"|"+baixas;
        String req = baixaURL+this.mt.convertStringToHex(info);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            	if (myDialog.isShowing())
            		myDialog.dismiss();

				String content = MyStringUtils.utf8ByteArrayToString(response);
            	if(content.length() == 0){
            		mt.longtoast("N\u00e3o foi poss\u00edvel conectar ao servidor.");
            		return;
            	}
            	if(content.equals("UNKNOW1")){
            		mt.aviso("Empresa n\u00e3o liberada para acesso online.");
            		return;
            	}
            	if(content.equals("ERROR")){
            		mt.aviso("Ocorreu uma falha ao registrar a baixa.");
    				Log.e(TAG, content);
            		return;
            	}
            	if(content.startsWith("EXCEPTION")){
            		mt.aviso("Ocorreu uma falha ao registrar a baixa.");
    				Log.e(TAG, content);
            		return;
            	}
            	// Only replies starting with "#ID:" are stored; any other text is shown raw in a
            	// long toast.
            	if(content.startsWith("#ID:")){
                	try {
                		salvarRetorno(content);
                	} catch (Exception e) {
                    	mt.longtoast("N\u00e3o foi possivel registrar o retorno do servidor.");
        				Log.e(TAG, e.getMessage());
                	}
            	} else
            		mt.longtoast("Retorno do servidor n\u00e3o identificado: "+content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
        		if (myDialog.isShowing())
        			myDialog.dismiss();
                mt.longtoast("N\u00e3o foi poss\u00edvel contatar o servidor.");
            }

        });
    	
    }

    /**
     * Asks the server for advance-payment offers for this inscription as of the first day of the
     * current month. The hex reply is unpacked into the three arrays and shown through
     * exibeValores.
     */
    private void getAntecipaParcInfo(){

		if(this.mp.getEmpresaSigla().equals("")){
			this.mt.aviso("Informa\u00e7\u00f5es para acesso online n\u00e3o registradas.\nTente reativar o dispositivo.\nPersistindo o problema contate o suporte");
			return;
		}
		
		this.myDialog = new ProgressDialog(this);
		this.myDialog.setMessage("Conectando com o servidor.\nPor favor aguarde...");
		this.myDialog.setCancelable(false);
		this.myDialog.show();

        // Pegar o dia de envio (hoje, 1º dia do mês)
        String data = this.mt.getCurrentSQLDate();
        // The SQL date is taken as "YYYY-MM-DD"; its first eight characters plus "01" give the
        // first of the month.
        data = data.substring(0, 8) + "01";
	    String info = this.mp.getEmpresaSigla() + "|" + this.assoc.inscricao + "|" + data;
        String req = this.infoAntecipaURL + this.mt.convertStringToHex(info);

        final AsyncHttpClient client = new AsyncHttpClient();

        client.get(req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            	if (myDialog.isShowing())
            		myDialog.dismiss();
				String content = MyStringUtils.utf8ByteArrayToString(response);
            	if(content.length() == 0){
            		mt.aviso("N\u00e3o foi poss\u00edvel conectar ao servidor.\nVerifique sua conex\u00e3o e tente novamente por favor.");
            		return;
            	}
            	if(content.equals("UNKNOW1")){
            		mt.aviso("Empresa n\u00e3o liberada para acesso online.");
            		return;
            	}
            	if(content.equals("UNKNOW2")){
            		mt.aviso("Nenhuma mensalidade localizada.");
            		return;
            	}
                if(content.equals("NOPARCS")){
                    mt.aviso("N\u00e3o existem parcelas suficientes para antecipa\u00e7\u00e3o.");
                    return;
                }

                // The prefix is ten characters, so substring(11) also drops the character after
                // it; "EXCEPTION: text" gives "text". Messages starting "Existem parcelas
                // anteriores" are shown as they are, and any other gets a failure prefix.
                if(content.startsWith("EXCEPTION:")){
                    content = content.substring(11);
                    if(content.length() > 0){
                        if(!content.startsWith("Existem parcelas anteriores"))
                            content = "Ocorreu uma falha ao realizar a consulta.\n" + content;
                    } else {
                        content = "Ocorreu uma falha ao realizar a consulta.";
                    }
                    mt.aviso(content);
                    return;
                }

                try {
                    String[] fields = mt.convertHexToString(content).split("[|]+");
                    // The first field is the starting reference and each later one is an offer, so
                    // 2 to 37 fields fit the 36 slots.
                    if(fields.length < 2 || fields.length > (strVal.length + 1) ){
                        mt.msgerro("Informa\u00e7\u00f5es retornadas inconsistentes.\nPor favor contate o suporte.");
                        return;
                    }
                    // Offers use Brazilian currency formatting with two decimals, so 59.9 shows as
                    // R$ 59,90, unlike the device-locale total in exibirDadosAssoc.
                    NumberFormat formatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
                    formatter.setMinimumFractionDigits(2);
                    formatter.setMaximumFractionDigits(2);

                    // All slots are reset before filling, so offers from an earlier call cannot
                    // remain in unused slots.
                    for (int i = 0; i < strVal.length; i++){
                        strVal[i] = "none";
                        strValDesc[i] = "none";
                        strRef[i] = "none";
                    }
                    vctoParc = fields[0];

                    for (int i = 1; i < fields.length; i++){

                        // Each offer splits on ';': index 1 is the reference, 2 the value and 3
                        // the discount. Fewer than four parts or non-numeric values throw, and the
                        // catch below reports it.
                        String[] dados = fields[i].split("[;]+");

                        double valor = Double.valueOf(dados[2]);
                        double desconto = Double.valueOf(dados[3]);

                        strVal[i-1] = formatter.format(valor);
                        strValDesc[i-1] = formatter.format(desconto);
                        strRef[i-1] = dados[1];
                    }

                    exibeValores();

                } catch (Exception e) {
                    Log.e(TAG, "Erro ao tentar obter informa\u00e7\u00f5es de pagamento antecipado: " + e.getMessage());
                    mt.msgerro("N\u00e3o foi poss\u00edvel realizar esta opera\u00e7\u00e3o.");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
        		if (myDialog.isShowing())
        			myDialog.dismiss();
                mt.msgerro("N\u00e3o foi poss\u00edvel contatar o servidor.\nErro: "+error.getMessage());
            }

        });
    }

    private void exibirOpcoesAdesao(){
    }

}
