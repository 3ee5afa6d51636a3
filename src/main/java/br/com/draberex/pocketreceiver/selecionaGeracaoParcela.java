package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks how many installments to advance. Slot nn (01 to 36) of the extras is the offer for nn
 * installments from REF-INI up to REFERnn, costing VALORnn with discount DESCnn; "none" marks an
 * unused slot. Result 1 carries PARCELAS (two digits), VALOR (currency text) and REF-FAIXA.
 */
public class selecionaGeracaoParcela extends Activity implements View.OnClickListener {

	private String refIni;
	private Spinner spnParcelas;
	// numero de parcelas (nn) de cada item da lista
	private List<String> slots = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecionageracaoparcela);
		Intent it = getIntent();
		refIni = it.getStringExtra("REF-INI");
		((TextView) findViewById(R.id.txtRefIni)).setText("Antecipar parcelas a partir de: " + refIni);

		List<String> itens = new ArrayList<String>();
		for (int i = 1; i <= 36; i++) {
			// Two-digit slot: 7 gives "07", matching the extra names VALOR07, REFER07 and DESC07.
			String ix = (i < 10 ? "0" : "") + i;
			String valor = it.getStringExtra("VALOR" + ix);
			// Missing or "none" slots are skipped, so list positions no longer equal slot numbers.
			// slots keeps the mapping.
			if (valor == null || valor.equals("none"))
				continue;
			slots.add(ix);
			itens.add(ix + " parcela(s) até " + it.getStringExtra("REFER" + ix) + ": " + valor
					+ " (desconto " + it.getStringExtra("DESC" + ix) + ")");
		}
		spnParcelas = (Spinner) findViewById(R.id.spnParcelas);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, itens);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnParcelas.setAdapter(dataAdapter);

		findViewById(R.id.btnParcelasConfirmar).setOnClickListener(this);
		findViewById(R.id.btnParcelasVoltar).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnParcelasConfirmar:
			int pos = spnParcelas.getSelectedItemPosition();
			// pos is out of range when no slot was offered and the spinner is empty.
			if (pos < 0 || pos >= slots.size()) {
				new MyTools(this).aviso("Nenhuma opção de antecipação disponível.");
				return;
			}
			String ix = slots.get(pos);
			Intent result = new Intent();
			result.putExtra("PARCELAS", ix);
			result.putExtra("VALOR", getIntent().getStringExtra("VALOR" + ix));
			// Range text: REF-INI "A" with REFER03 "B" gives "A a B".
			result.putExtra("REF-FAIXA", refIni + " a " + getIntent().getStringExtra("REFER" + ix));
			setResult(1, result);
			finish();
			break;

		case R.id.btnParcelasVoltar:
			finish();
			break;
		}
	}

}
