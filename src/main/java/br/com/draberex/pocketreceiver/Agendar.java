package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/* Classe que implementa a tela para agendar a visita a um associado */
public class Agendar extends Activity implements View.OnClickListener {
	public static RepositorioAssociado reposit_assoc;
	private static final String TAG = "pocketreceiver";
	private CheckBox chk;
	private Long id;
	private Associado associado;
	private DatePicker Dp;
	private EditText edtObs;
	// uso do select de obs padrão
	private static final int SELECIONA_OBS = 0;
	private static final int SELECIONOU = 1;

	/* Metodo que instancia o repositorio
	 * e inicializa a aplicação com os componenetes de tela e seus eventos.
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agendar);
		// instancia o repositorio de associados
		reposit_assoc = new RepositorioAssociado(this);

		// inicia a variavel que armazena o ID do registro
		id = null;

		// captura os parametros passados na chamada da activity
		Bundle extras = getIntent().getExtras();
		if (extras != null) { // se estiver editando um associado
			// getLong returns 0 when "_id" is absent, and autoboxing never gives null, so the
			// check below always passes.
			id = extras.getLong("_id"); // captura o id do associado
			if (id != null) {
				associado = reposit_assoc.buscarAssociadoId(id); // carrega os dados do associado sendo "Visitado"
				chk = (CheckBox) findViewById(R.id.chkAgendar);
				Dp = (DatePicker) findViewById(R.id.datePicker);
				chk.setChecked(true);
				
				int agendadia;
				int agendames;
				int agendaano;
				// A record already scheduled shows its saved yyyy-mm-dd date; a malformed one
				// falls back to today.
				if (associado.usaragenda.equals("S")) { // carregar os dados do registro e exibir na tela
					try{
						// arrumar a data para ser setada no DatePicker
						String[] strdataarray = associado.reagendado.split("-");
						agendaano = Integer.parseInt(strdataarray[0]);
						// DatePicker months start at 0, so "2024-03-05" becomes month 2.
						agendames = Integer.parseInt(strdataarray[1]) - 1; //janeiro 0 fevereiro 1
						agendadia = Integer.parseInt(strdataarray[2]);
					} catch (Exception e) {
						Log.e(TAG,"ocorreu um erro durante o split do texto da data: " + e.getMessage());
						// obter a data corrente
						Calendar dataSistema = Calendar.getInstance();
						agendadia = dataSistema.get(Calendar.DAY_OF_MONTH);
						agendames = dataSistema.get(Calendar.MONTH); //em DateTime a contagem inicia em zero e aqui em 0 tbem
						agendaano = dataSistema.get(Calendar.YEAR);
					}
				} 
				else { 

					// obter a data a partir da tabela cobrador
					try {
						// Otherwise the picker starts at the remessa date, as yyyy-mm-dd, or today
						// when it is empty or cannot be read.
						String strdataremessa = Main.reposit_cob.getSQLiteDate(1L);
						
						if(strdataremessa.length() == 0) {
							// obter a data atual
							Calendar dataSistema = Calendar.getInstance();
							agendadia = dataSistema.get(Calendar.DAY_OF_MONTH);
							agendames = dataSistema.get(Calendar.MONTH); //em DateTime a contagem inicia em zero e aqui em 0 tbem
							agendaano = dataSistema.get(Calendar.YEAR);
						} else {
							String strano = strdataremessa.substring(0,4);
							String strmes = strdataremessa.substring(5,7);
							String strdia = strdataremessa.substring(8,10);

							agendaano = Integer.parseInt(strano);
							agendames = Integer.parseInt(strmes) - 1;
							agendadia = Integer.parseInt(strdia);
						}
					} catch (Exception e) {
						Log.e(TAG,"ocorreu um erro obtenção da data: " + e.getMessage());
						// obter a data corrente
						Calendar dataSistema = Calendar.getInstance();
						agendadia = dataSistema.get(Calendar.DAY_OF_MONTH);
						agendames = dataSistema.get(Calendar.MONTH); //em DateTime a contagem inicia em zero e aqui em 0 tbem
						agendaano = dataSistema.get(Calendar.YEAR);
					}
				}
				// Sets the picker to the date chosen above: saved date, remessa date or today.
				Dp.updateDate(agendaano,agendames,agendadia);
				edtObs = (EditText) findViewById(R.id.edtAgendaObs);
				edtObs.setText(associado.obscob);
			}
		}

		// registra os eventos dos botoes na tela
		findViewById(R.id.btAgendaVoltar).setOnClickListener(this);
		findViewById(R.id.btAgendaGravar).setOnClickListener(this);
		//registra o evento do botao para selecionar obs padrao somente se ele existir
		View v = findViewById(R.id.btnAgendaSelObs);
		if (v != null ) {
			v.setOnClickListener(this);
		}
		// cobrador ja sincronizado: bloqueia a edicao
		if(Main.reposit_cob.cobradorSincronizado(1L) == 1)  {
			edtObs.setEnabled(false); edtObs.setFocusable(false);
			chk.setEnabled(false);
			Dp.setEnabled(false);
			if (v != null)
				v.setEnabled(false);

		}
	}

	/* Metodo que grava o agendamento, volta ou abre a lista de observacoes conforme o botao clicado
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		MyTools myTools = new MyTools(this);
		Locale locale = new Locale("pt", "BR"); // para converter a entrada para maiuscula
		switch (view.getId()) {
		case R.id.btAgendaGravar:
			if (chk.isChecked()) {
				// obter a observacao digitada convertida para maiusculas
				String obs = edtObs.getText().toString().trim().toUpperCase(locale);
				if (obs.length() == 0) {
					edtObs.requestFocus();
					myTools.aviso("Favor registrar observação.");
					return;
				}
				if (obs.length() > 50) {
					myTools
					.aviso("Observação muito longa! Máximo 50 caracteres.\nVocê digitou: "
							+ obs.length());
					edtObs.requestFocus();
					return;
				}
				// remova este pedaço se permitir msg menor que 5 caracteres
				if ((obs.length() > 0) && (obs.length() < 5)) {
					edtObs.requestFocus();
					myTools
					.aviso("Obs muito curta, por favor digite algo mais significativo.");
					return;
				}
				// fim da remoção do pedaço
				// validar o texto
				if (!myTools.chkTexto(obs, edtObs)) {
					// chkTexto may rewrite the field; a '*' in it marks replaced characters,
					// otherwise line breaks were removed.
					if (edtObs.getText().toString().indexOf('*') == -1)
						myTools
						.aviso("Quebras de linha foram removidas da observação.\nFavor revisar.");
					else
						myTools
						.aviso("Foram encontrados caracteres não permitidos na Observação e eles foram substituidos por *\nPor favor revise.");
					edtObs.requestFocus();
					return;
				}

				// verificar se a data do aparelho eh inferior a data da remessa
				Cobrador cobtmp = Main.reposit_cob.buscarCobrador(1L);
				// Converts the remessa date from dd/mm/yyyy to yyyy-mm-dd, e.g. "25/03/2024" gives
				// "2024-03-25"; a shorter string makes substring throw.
				String dataremessa = cobtmp.dataremessa.substring(6,10) + "-" + cobtmp.dataremessa.substring(3,5) + "-" + cobtmp.dataremessa.substring(0,2);
				
				// A negative difference means the device date is before the remessa date, and the
				// save is refused.
				if (Main.reposit_cob.difDateSQLite(dataremessa) < 0)
				{
					myTools.aviso("Data do aparelho é inferior a data da remessa.\nPor favor verifique e ajuste.");
					return;
				}

				associado.usaragenda = "S"; // marcar o registro para usar agenda

				Dp = (DatePicker) findViewById(R.id.datePicker);
				// definir os formatadores para a data
				NumberFormat nf = NumberFormat.getIntegerInstance(); //2 digitos para o dia e mes
				nf.setMinimumIntegerDigits(2); //exigir 2 digitos
				nf.setMaximumIntegerDigits(2);
				// Picker months start at 0, so March 5 2024 is stored as "2024-03-05".
				associado.reagendado = String.valueOf(Dp.getYear()) + "-" + nf.format(Dp.getMonth()+1) + "-" + nf.format(Dp.getDayOfMonth()); 
				associado.obscob = obs;
				// limpa o dia para agendamento
				associado.inseriragendacob = 0L;
				
				// Only status "0" moves to "6" and takes the current date and time as its stamp.
				if(associado.status.equals("0"))
				{
					associado.status = "6";
					// obter a data do sistema para datastatus 
					Calendar dataSistema = Calendar.getInstance();

					// definir a data como dia mes e ano
					int dia = dataSistema.get(Calendar.DAY_OF_MONTH);
					int mes = dataSistema.get(Calendar.MONTH) + 1; //em DateTime a contagem inicia em zero e aqui em 1
					int ano = dataSistema.get(Calendar.YEAR);

					// definir a hora e minuto
					int hora = dataSistema.get(Calendar.HOUR_OF_DAY);
					int minuto = dataSistema.get(Calendar.MINUTE);

					associado.datastatus = String.valueOf(ano) + "-" + nf.format(mes) + "-" + nf.format(dia);
					associado.horastatus = nf.format(hora) + ":" + nf.format(minuto);
				}

			} else { // limpar os dados da agenda
				associado.usaragenda = "N";
				associado.reagendado = "";
				associado.obscob = "";
				// garantir que o dia para agendamento está limpo
				associado.inseriragendacob = 0L;
				
				// Reverts only the status that scheduling sets; other statuses stay.
				if(associado.status.equals("6"))
					associado.status = "0";
			}
			reposit_assoc.atualizar(associado);
			finish();
			break;

		case R.id.btAgendaVoltar:
			finish();
			break;

		case R.id.btnAgendaSelObs: 
		{
			exibeListaObs();
			break;
		}
		}

	}


	@Override
	public void onBackPressed() {
		// Leaves with no result set, so the caller gets the default cancel code.
		finish();
		super.onBackPressed();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fills the observation only when the list returned SELECIONOU with a selection.
		if (requestCode == SELECIONA_OBS && resultCode==SELECIONOU) {
			String selref = data.getStringExtra("selref");
			EditText edt = (EditText) findViewById(R.id.edtAgendaObs);
			edt.setText(selref);
			if (edt.isFocusable())
				edt.requestFocus();
		}
	}

	private void exibeListaObs() {
		if (Main.reposit_cob.qtdObsPadrao()!=0)
			startActivityForResult(new Intent(this, ObsPadraoLista.class), SELECIONA_OBS);
		else  {
			Toast.makeText(this, "Nenhuma observação registrada.", Toast.LENGTH_SHORT).show();
		}

	}

}
