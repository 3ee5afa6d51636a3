package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/* Classe que implementa a tela para inserir agenda para um associado */
public class AgendaIncluir extends Activity implements View.OnClickListener {
	public static RepositorioAssociado reposit_assoc;
	private CheckBox chkAgendaCob;
	private Long id;
	private Associado associado;
	private EditText edtDia;
	private EditText edtObs;
	private static final int SELECIONA_OBS = 0;
	private static final int SELECIONOU = 1;
	/**
	 * Result code handed back on the back key: stays 0 until a save sets it to 2.
	 */
	private int salvo = 0;

	/* Metodo que instancia o repositorio
	 * e inicializa a aplicação com os componenetes de tela e seus eventos.
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agendaincluir);
		// instancia o repositorio de associados
		reposit_assoc = new RepositorioAssociado(this);

		// inicia a variavel que armazena o ID do registro
		id = null;

		// captura os parametros passados na chamada da activity
		Bundle extras = getIntent().getExtras();
		if (extras != null) { // se estiver editando um associado
			// getLong returns 0 when "_id" is absent, and autoboxing never gives null, so the id
			// check below always passes.
			id = extras.getLong("_id"); // captura o id do associado
			if (id != null) {
				associado = reposit_assoc.buscarAssociadoId(id); // carrega os dados do associado sendo "Visitado"
				chkAgendaCob = (CheckBox)findViewById(R.id.chkInserirAgendaCob);
				chkAgendaCob.setChecked(true);
				edtDia = (EditText) findViewById(R.id.edtDiaAgendamento);
				// A day of 0 means no day set, so the field stays empty rather than showing "0".
				if(associado.inseriragendacob > 0L) {
					edtDia.setText(String.valueOf(associado.inseriragendacob));
				}
				edtObs = (EditText) findViewById(R.id.edtIncAgendaObs);
				edtObs.setText(associado.obscob);							
			}
		}

		// registra os eventos dos botoes na tela
		findViewById(R.id.btAgendaVoltar).setOnClickListener(this);
		findViewById(R.id.btAgendaGravar).setOnClickListener(this);
		//registra o evento do botao para selecionar obs padrao somente se ele existir
		View v = findViewById(R.id.btnIncAgendaSelObs);
		// The select button may be absent from the layout, so its listener is only set when found.
		if (v != null ) {
			v.setOnClickListener(this);
		}
		
		// cobrador ja sincronizado: bloqueia a edicao
		if(Main.reposit_cob.cobradorSincronizado(1L) == 1)  {
			edtDia.setEnabled(false); edtDia.setFocusable(false);
			edtObs.setEnabled(false); edtObs.setFocusable(false);
			chkAgendaCob.setEnabled(false);
			if (v != null)
				v.setEnabled(false);

		}
	}

	/* Metodo que grava a agenda, volta ou abre a lista de observacoes conforme o botao clicado
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		MyTools myTools = new MyTools(this);
		Locale locale = new Locale("pt", "BR"); // para converter a entrada para maiuscula
		switch (view.getId()) {
		case R.id.btAgendaGravar:
			if (chkAgendaCob.isChecked()) {
				// exigir que um dia seja preenchido entre 1 e 31
				long seldia;
				if(edtDia.getText().length() > 0) {
					// A text that is not a number counts as day 0, so the range check refuses it.
					try {
						seldia = Integer.parseInt(edtDia.getText().toString());
					} catch (NumberFormatException e) {
						seldia = 0;
					}
					if( seldia < 1 || seldia > 31) {
						myTools.aviso("Dia deve ser definido entre 1 e 31");
						edtDia.requestFocus();
						return;
					}
				} else {
					myTools.aviso("Dia deve ser definido.");
					edtDia.requestFocus();
					return;

				}
				// grava o dia no registro para inserir agenda
				associado.inseriragendacob = seldia;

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
					// chkTexto may rewrite the field text; a '*' in it tells replaced characters
					// apart from removed line breaks.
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
				// prepara a data no formato do SQLite (aaaa-mm-dd hh:mm)
				Calendar dataSistema = Calendar.getInstance(); // data do sistema

				// definir os formatadores para a data e hora
				NumberFormat nfd = NumberFormat.getIntegerInstance(); //2 digitos para o dia e mes
				nfd.setMinimumIntegerDigits(2); //exigir 2 digitos
				nfd.setMaximumIntegerDigits(2);

				associado.obscob = obs; // armazena a observacao definida
				associado.reagendado = ""; // deixar em branco para ser usado na agenda

				// Only status "0" moves to "6" and gets the current date and time; other statuses
				// keep their stamp.
				if(associado.status.equals("0"))
				{
					associado.status = "6";
					int dia = dataSistema.get(Calendar.DAY_OF_MONTH);
					int mes = dataSistema.get(Calendar.MONTH) + 1; //em DateTime a contagem inicia em zero e aqui em 1
					int ano = dataSistema.get(Calendar.YEAR);

					// definir a hora e minuto
					int hora = dataSistema.get(Calendar.HOUR_OF_DAY);
					int minuto = dataSistema.get(Calendar.MINUTE);

					// Example: 5 March 2024 at 9:07 gives datastatus "2024-03-05" and horastatus
					// "09:07".
					associado.datastatus = String.valueOf(ano) + "-" + nfd.format(mes) + "-" + nfd.format(dia);
					associado.horastatus = nfd.format(hora) + ":" + nfd.format(minuto);
				}
			} else { // limpar os dados da agenda
				associado.usaragenda = "N";
				associado.reagendado = "";
				associado.obscob = "";
				associado.inseriragendacob = 0L;
				// Undoes only the status that scheduling sets; any other status is left as it is.
				if(associado.status.equals("6"))
					associado.status = "0";
			}

			reposit_assoc.atualizar(associado);
			// Marks the save so onBackPressed would report 2, though finish follows at once here.
			this.salvo = 2;			
			finish();
			break;

		case R.id.btAgendaVoltar:			
			finish();
			break;

		case R.id.btnIncAgendaSelObs: 
		{
			exibeListaObs();
			break;
		}
		}

	}


	@Override
	public void onBackPressed() {
		// Sends salvo as the result code, so the caller sees 2 only after a save.
		setResult(salvo, new Intent());
		finish();
		super.onBackPressed();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fills the observation with the picked text only when the list returned SELECIONOU.
		if (requestCode == SELECIONA_OBS && resultCode==SELECIONOU) {
			String selref = data.getStringExtra("selref");
			EditText edt = (EditText) findViewById(R.id.edtIncAgendaObs);
			edt.setText(selref);
			if (edt.isFocusable())
				edt.requestFocus();
		}
	}

	private void exibeListaObs() {
		// Opens the list only if standard observations exist, otherwise shows a short message.
		if (Main.reposit_cob.qtdObsPadrao()!=0)
			startActivityForResult(new Intent(this, ObsPadraoLista.class), SELECIONA_OBS);
		else  {
			Toast.makeText(this, "Nenhuma observação registrada.", Toast.LENGTH_SHORT).show();
		}

	}

}
