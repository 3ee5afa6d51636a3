/*
 * Records the outcome of a visit to one associate. onCreate loads the associate named by the _id
 * extra, ticks the radio whose index equals the stored status code and fills in the note. Gravar
 * validates the choice and the note, stamps the date and time when the code changes, and saves
 * through RepositorioAssociado. A standard note can be taken from ObsPadraoLista, which answers
 * with result 1 and the text in selref.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Locale;

/* Classe que implementa a tela para registrar o status da visita a um associado */
public class Status extends Activity implements View.OnClickListener {
	/**
	 * Static and replaced on every onCreate, so it refers to the repository opened by the most
	 * recent Status screen.
	 */
	public static RepositorioAssociado reposit_assoc;
	private Associado associado;
	private RadioGroup rgStatus;
	private EditText edtObs;
	// um radio por status, na ordem dos codigos 0 a 9
	private static final int[] radios = { R.id.rbStatus0, R.id.rbStatus1, R.id.rbStatus2, R.id.rbStatus3,
			R.id.rbStatus4, R.id.rbStatus5, R.id.rbStatus6, R.id.rbStatus7, R.id.rbStatus8, R.id.rbStatus9 };
	// uso do select de obs padrão
	private static final int SELECIONA_OBS = 0;
	/**
	 * Result code ObsPadraoLista sends back when a note was chosen.
	 */
	private static final int SELECIONOU = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status);
		reposit_assoc = new RepositorioAssociado(this);
		rgStatus = (RadioGroup) findViewById(R.id.rgStatus);
		edtObs = (EditText) findViewById(R.id.edtStatusObs);

		// Without an _id extra the lookup uses 0.
		associado = reposit_assoc.buscarAssociadoId(getIntent().getLongExtra("_id", 0L));
		if (associado == null) {
			Toast.makeText(this, "Dados do Associado não foram localizados!", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// A status outside "0" to "9" leaves all radios unchecked, so a choice is required before
		// saving.
		for (int i = 0; i < radios.length; i++) {
			if (associado.status.equals(String.valueOf(i)))
				rgStatus.check(radios[i]);
		}
		edtObs.setText(associado.obscob);

		// o status 1 (recebido) vem somente do recebimento
		findViewById(R.id.rbStatus1).setEnabled(false);
		// recebido: apenas a obs pode ser alterada
		if (associado.status.equals("1")) {
			for (int i = 0; i < radios.length; i++)
				findViewById(radios[i]).setEnabled(false);
		}

		findViewById(R.id.btnStatusGravar).setOnClickListener(this);
		findViewById(R.id.btnStatusVoltar).setOnClickListener(this);
		findViewById(R.id.btnStatusSelObs).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		MyTools myTools = new MyTools(this);
		Locale locale = new Locale("pt", "BR");
		switch (view.getId()) {
		case R.id.btnStatusGravar:
			// cobrador ja sincronizado: nao permite alteracao
			if (Main.reposit_cob.cobradorSincronizado(1L) == 1) {
				myTools.aviso("Remessa já foi descarregada. Alterações não são permitidas.");
				return;
			}
			// sel ends as the index of the checked radio, which is also the status code saved; -1
			// means none is checked.
			int sel = -1;
			for (int i = 0; i < radios.length; i++) {
				if (rgStatus.getCheckedRadioButtonId() == radios[i])
					sel = i;
			}
			if (sel < 0) {
				myTools.aviso("Selecione o status da visita.");
				return;
			}
			// The note is trimmed and upper-cased with the pt-BR locale before the length checks,
			// so "  ok  " counts as 2 characters and is refused as too short.
			String obs = edtObs.getText().toString().trim().toUpperCase(locale);
			if (obs.length() > 50) {
				myTools.aviso("Observação muito longa! Máximo 50 caracteres.\nVocê digitou: " + obs.length());
				edtObs.requestFocus();
				return;
			}
			// An empty note is accepted; a note of 1 to 4 characters is not.
			if (obs.length() > 0 && obs.length() < 5) {
				myTools.aviso("Obs muito curta, por favor digite algo mais significativo.");
				edtObs.requestFocus();
				return;
			}
			// When chkTexto refuses the note, the field is searched for * to choose between the
			// line-break message and the replaced-characters message.
			if (!myTools.chkTexto(obs, edtObs)) {
				if (edtObs.getText().toString().indexOf('*') == -1)
					myTools.aviso("Quebras de linha foram removidas da observação.\nFavor revisar.");
				else
					myTools.aviso("Foram encontrados caracteres não permitidos na Observação e eles foram substituidos por *\nPor favor revise.");
				edtObs.requestFocus();
				return;
			}
			String status = String.valueOf(sel);
			// Status 1 is never overwritten here. The date and time are restamped only when the
			// code really changes, so saving just a new note keeps the old stamp.
			if (!associado.status.equals("1") && !associado.status.equals(status)) {
				String agora = DateTimeUtils.obterDataHoraAtual();
				associado.status = status;
				// Date and time come from the same clock reading, so they always agree.
				associado.datastatus = DateTimeUtils.obterData(agora);
				associado.horastatus = DateTimeUtils.obterHM(agora);
			}
			associado.obscob = obs;
			// The note is saved even when the status is left as it was.
			reposit_assoc.atualizar(associado);
			finish();
			break;

		case R.id.btnStatusVoltar:
			finish();
			break;

		case R.id.btnStatusSelObs:
			// The list screen opens only if at least one standard note exists.
			if (Main.reposit_cob.qtdObsPadrao() != 0)
				startActivityForResult(new Intent(this, ObsPadraoLista.class), SELECIONA_OBS);
			else
				Toast.makeText(this, "Nenhuma observação registrada.", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving the list without choosing gives a different result code, so the note stays as
		// typed.
		if (requestCode == SELECIONA_OBS && resultCode == SELECIONOU) {
			edtObs.setText(data.getStringExtra("selref"));
			edtObs.requestFocus();
		}
	}

}
