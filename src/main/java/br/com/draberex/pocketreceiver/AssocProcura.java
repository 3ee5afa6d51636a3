/*
 * Search menu for associates. Creation builds three repositories in public static fields that
 * other screens read. It also reads the company CNPJ from preferences, passes it to
 * MyFunctions.baixaOnline, and wires or hides the buttons. Most search buttons start their screen
 * for result with CHECK_SYNC_DATA, so returning runs onActivityResult. The day button instead goes
 * through SelecionaDiaLista and then DiaLista. Every result shows a warning when parcels are
 * unsent. Only after CHECK_SYNC_DATA, and only when PAXNACIONAL is set, does it offer to
 * synchronize. Destroying the screen closes the associate repository.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class AssocProcura extends Activity implements View.OnClickListener {

	/**
	 * Request code for the day picker, matched together with the SELECIONOU result code in
	 * onActivityResult.
	 */
	private static final int SELECIONA_DIA = 0;
	private static final int SELECIONOU = 1;	
	/**
	 * Request code that marks returns on which the sync prompt may be offered.
	 */
	private static final int CHECK_SYNC_DATA = 2;
	
	/**
	 * Static so other activities, such as AssocListaNome, can query the same repository. It is
	 * valid only after onCreate here has run.
	 */
	public static RepositorioAssociado reposit_assoc = null;
	public static RepositorioServicoUtilizado reposit_serv;
	public static RepositorioArea reposit_area;
	private ProgressDialog myDialog;
	
	/**
	 * Set once in onCreate by comparing the stored CNPJ with a fixed value. It only gates the sync
	 * prompt.
	 */
	private boolean PAXNACIONAL = false;
	
	private MyPrefs mp;
	private MyTools mt;	
	private StringBuilder sbInsc;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.associados_procura);
		
		// class helpers
		mt = new MyTools(this);
		mp = new MyPrefs(this);
		sbInsc = new StringBuilder();

		// The repositories are created before the listeners are wired, because several click cases
		// query them.
		reposit_assoc = new RepositorioAssociado(this);
		reposit_area = new RepositorioArea(this);
		reposit_serv = new RepositorioServicoUtilizado(this);
		
		String cnpjEmpresa = mp.getEmpresaCNPJ();
		
		MyFunctions.baixaOnline(cnpjEmpresa);
		
	    PAXNACIONAL = cnpjEmpresa.equals("03789872000179")?true:false;
		
		findViewById(R.id.btnProcuraInsc).setOnClickListener(this);
		findViewById(R.id.btnProcuraCPF).setOnClickListener(this);
		findViewById(R.id.btnProcuraNome).setOnClickListener(this);
		findViewById(R.id.btnProcuraEndereco).setOnClickListener(this);
		findViewById(R.id.btnItinerario).setOnClickListener(this);
		findViewById(R.id.btnProcuraArea).setOnClickListener(this);
		// Hidden buttons get no listener, and onClick has no case for them.
		findViewById(R.id.btnProcuraBairro).setVisibility(View.GONE);
		findViewById(R.id.btnListaVisitados).setOnClickListener(this);
		findViewById(R.id.btnListaReagendados).setVisibility(View.GONE);
		findViewById(R.id.btnLista).setOnClickListener(this);
		findViewById(R.id.btnInserirAgeCob).setVisibility(View.GONE);
		findViewById(R.id.btnPorDia).setOnClickListener(this);
		findViewById(R.id.btnSincronizar).setVisibility(View.GONE);
		findViewById(R.id.btnProcuraVoltar).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A view id with no case below does nothing.
		switch (v.getId()) {
		
		case R.id.btnProcuraInsc:
			startActivityForResult(new Intent(this, AssocProcuraInscricao.class),CHECK_SYNC_DATA);
			break;
			
		case R.id.btnProcuraCPF:
			startActivityForResult(new Intent(this, AssocProcuraCPF.class),CHECK_SYNC_DATA);
			break;
			
		case R.id.btnProcuraNome:
			startActivityForResult(new Intent(this,	AssocProcuraNome.class),CHECK_SYNC_DATA);
			break;
			
		case R.id.btnProcuraEndereco:
			startActivityForResult(new Intent(this,	AssocProcuraEndereco.class),CHECK_SYNC_DATA);
			break;
			
		case R.id.btnItinerario:
			// se tabela nao existe, pop-up msg de aviso e nao abrir a tela de itinerario
			if (reposit_assoc.SQLiteTableExists("itinerario"))
				startActivityForResult(new Intent(this,	ItinerarioFiltro.class),CHECK_SYNC_DATA);
			else mt.aviso("O itinerário não esta disponível nesta remessa.");
        	break;
			
		// AssocVisitado and AreaLista are started without a result, so returning from them never
		// runs the checks in onActivityResult.
		case R.id.btnListaVisitados:
			if (reposit_assoc.NumVisitas()>0)
				startActivity(new Intent(this,	AssocVisitado.class));
			else mt.aviso("Não existem visitas registradas.");
			break;
			
		case R.id.btnLista:
			startActivityForResult(new Intent(this,	AssocLista.class),CHECK_SYNC_DATA);
			break;
			
		case R.id.btnProcuraArea:
			if (reposit_area.NumAreas()>0)
				startActivity(new Intent(this, AreaLista.class));
			else mt.aviso("Não existem areas registradas.");
			break;
		
		case R.id.btnPorDia:
			exibeListaDia();
			break;
			
		case R.id.btnProcuraVoltar:
        	finish();
			break;
		}
	}
	    
    /**
     * Opens SincronizarWeb only when MyTools reports a mobile or Wi-Fi connection; otherwise it
     * shows a warning.
     */
    private void doSync() {
		
    	if (mt.isOnline() || mt.isWiFi()){
		    startActivity(new Intent(this,	SincronizarWeb.class));
    	}else{
    		mt.aviso("Conexão de internet não disponível. Verifique por favor.");
    	}
	}
    
    private void sincronizarAgora(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	// The dialog cannot be cancelled by touching outside it, so the user must choose. "Sim"
    	// runs doSync and "Não" just closes it.
    	builder.setMessage("Existem informações não enviadas para o servidor. Enviar agora?")
    	       .setCancelable(false)
    	       .setPositiveButton("Sim", 
    	    		   new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	        	   doSync();
    	           }
    	       })
    	       .setNegativeButton("Não", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	                dialog.cancel();
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	alert.show();
    }
    
    @Override
    protected void onActivityResult(int request_code, int result_code, Intent i) {
    	super.onActivityResult(request_code, result_code, i);    
    	
    	// The day picker returns "selday" as a string, which is parsed as an int and widened to
    	// long. For example, "15" gives 15: if NumPorDia(15) > 0, DiaLista opens with extra "dia"
    	// = 15; otherwise a warning names day 15.
    	if (request_code == SELECIONA_DIA && result_code == SELECIONOU){
			 Bundle bundle = i.getExtras();						 
			 long diasel = Integer.valueOf(bundle.getString("selday"));
			 if (reposit_assoc.NumPorDia(diasel)>0)
			 {
				 Intent listadiaintent = new Intent(this,	DiaLista.class);
				 listadiaintent.putExtra("dia", diasel);
				 startActivity(listadiaintent);
			 }else{
				 mt.aviso("Nenhum associado registrado para o dia "+diasel);
			 }
		 }
    	
    	// alerta para baixa nao registrada no servidor
    	if (mp.empresaOnlineLiberado(true) && reposit_assoc.NumParcSemSync() > 0) {
    		// This check runs after every result, whatever the request code, whenever online use
    		// is enabled for the company and unsynced parcels exist.
    		mt.aviso("Existem baixas que não foram registradas no servidor.");
    	
    	} 
    	
    	// The sync prompt depends on the repository held statically in Main and appears only for
    	// returns from screens started with CHECK_SYNC_DATA.
    	if (request_code==CHECK_SYNC_DATA){
	    	
	    	if (PAXNACIONAL && Main.reposit_cob.needSync())
	    		sincronizarAgora();
		}
    	
    }
    
    private void exibeListaDia(){
    	// The chosen day comes back through onActivityResult under SELECIONA_DIA.
    	startActivityForResult(new Intent(this,	SelecionaDiaLista.class),SELECIONA_DIA);
	}
    
    @Override
    public void onBackPressed() {
    	finish();
    	super.onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Only reposit_assoc is closed here. A failure while closing is shown as a toast rather
    	// than thrown.
    	try {
			reposit_assoc.fechar();
			
		} catch (Exception e) {
			Toast.makeText(this, "ocorreu um erro ao fechar o banco:"+e.getMessage(), Toast.LENGTH_LONG).show();
		}
    }
}
