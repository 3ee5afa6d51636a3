/*
 * Lets the user choose an area, an optional address fragment and visited or not-visited flags,
 * then opens AssocListaItinerario with those choices as extras. The area list is loaded once from
 * Main.reposit_cob in onCreate, after a placeholder entry at position 0.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ItinerarioFiltro extends Activity implements View.OnClickListener {

	private Spinner spinner1;
	private TextView txtEndereco;
	private CheckBox chkVisitados;
	private CheckBox chkNaoVisitados;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.filtroitinerario);

		spinner1 = (Spinner) findViewById(R.id.itinerarioAreaSpinner);
		txtEndereco = (TextView) findViewById(R.id.edtEndereco);
		chkVisitados = (CheckBox) findViewById(R.id.chkVisitados);
		// Both boxes start checked, so by default visited and not-visited entries are both
		// requested.
		chkVisitados.setChecked(true);
		chkNaoVisitados = (CheckBox) findViewById(R.id.chkNaoVisitados);
		chkNaoVisitados.setChecked(true);
		
		// procede a inclusão dos itens áreas no combo
		addItemsOnSpinner1();

		findViewById(R.id.btnProcurar).setOnClickListener(this);
		findViewById(R.id.btnCancelar).setOnClickListener(this);
	}

	public void addItemsOnSpinner1() {

		List<String> list = new ArrayList<String>();
		// The placeholder must stay first, because onClick treats position 0 as no area chosen.
		list.add(" < Selecione > ");
		Main.reposit_cob.preencheAreasItinerario(list);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(dataAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnProcurar:
			if (spinner1.getSelectedItemPosition() > 0) {
				String sarea = "";
				int posArea = spinner1.getSelectedItemPosition();
				String selitem = spinner1.getItemAtPosition(posArea).toString();
				// The area code is the text before the first " - " in the entry, so "07 - X" gives
				// "07". Entries are expected to contain that separator.
				int posend = selitem.indexOf(" - ");
				sarea = selitem.substring(0, posend);
				Locale ptBr = new Locale("pt", "BR");
				// The address filter is trimmed and upper-cased with pt-BR rules; an empty field
				// passes an empty string.
				String endereco = txtEndereco.getText().toString().trim().toUpperCase(ptBr);
				Intent intent = new Intent(this, AssocListaItinerario.class);
				intent.putExtra("area", sarea);
				intent.putExtra("endereco", endereco);
				intent.putExtra("Visitados", chkVisitados.isChecked());
				intent.putExtra("NaoVisitados", chkNaoVisitados.isChecked());
				startActivity(intent);

			} else {
				Toast.makeText(this, "Por favor selecione a área desejada.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnCancelar:
			finish();
			break;
			
		}
	}
}
