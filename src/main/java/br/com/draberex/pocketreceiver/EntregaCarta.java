/*
 * Records whether a letter reached an associate. On open, the screen shows the status and note
 * already stored for the registration. On save, it validates the choice and the note and writes
 * them through Main.reposit_cob.registrarCarta with the current time, closing only when that
 * succeeds.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Locale;

/* Classe que implementa a tela para registrar a entrega da carta ao associado
 * status 1 = entregue, 2 = nao entregue (0 = sem registro) */
public class EntregaCarta extends Activity implements View.OnClickListener {
	private long inscricao;
	private RadioGroup rgCarta;
	private EditText edtObs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entregacarta);
		inscricao = getIntent().getLongExtra("inscricao", 0L);
		rgCarta = (RadioGroup) findViewById(R.id.rgCarta);
		edtObs = (EditText) findViewById(R.id.edtCartaObs);

		// carrega o registro anterior, se houver
		long status = Main.reposit_cob.registraCartaStatus(inscricao);
		if (status == 1)
			rgCarta.check(R.id.rbCartaEntregue);
		else if (status == 2)
			rgCarta.check(R.id.rbCartaNaoEntregue);
		edtObs.setText(Main.reposit_cob.registraCartaObs(inscricao));

		findViewById(R.id.btnCartaGravar).setOnClickListener(this);
		findViewById(R.id.btnCartaVoltar).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		MyTools myTools = new MyTools(this);
		switch (view.getId()) {
		case R.id.btnCartaGravar:
			long status;
			if (rgCarta.getCheckedRadioButtonId() == R.id.rbCartaEntregue)
				status = 1;
			else if (rgCarta.getCheckedRadioButtonId() == R.id.rbCartaNaoEntregue)
				status = 2;
			else {
				myTools.aviso("Informe se a carta foi entregue.");
				return;
			}
			// The note is upper-cased with the Brazilian locale before its length is measured, so
			// the 50-character limit applies to the text as stored.
			String obs = edtObs.getText().toString().trim().toUpperCase(new Locale("pt", "BR"));
			if (obs.length() > 50) {
				myTools.aviso("Observação muito longa! Máximo 50 caracteres.\nVocê digitou: " + obs.length());
				edtObs.requestFocus();
				return;
			}
			if (!myTools.chkTexto(obs, edtObs)) {
				myTools.aviso("Foram encontrados caracteres não permitidos na Observação.\nPor favor revise.");
				edtObs.requestFocus();
				return;
			}
			// registrarCarta returns an error text. An empty text means the record was saved;
			// anything else is shown and the screen stays open.
			String erro = Main.reposit_cob.registrarCarta(inscricao, status, obs, DateTimeUtils.obterDataHoraAtual());
			if (erro.length() > 0) {
				myTools.aviso("Não foi possível registrar a entrega da carta.\n" + erro);
				return;
			}
			Toast.makeText(this, "Entrega da carta registrada.", Toast.LENGTH_SHORT).show();
			finish();
			break;

		case R.id.btnCartaVoltar:
			finish();
			break;
		}
	}

}
