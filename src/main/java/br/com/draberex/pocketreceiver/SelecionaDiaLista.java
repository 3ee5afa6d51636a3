/*
 * Fills a spinner with a prompt entry followed by the numbers 1 to 31. It returns the first real
 * day the user selects as text. onItemSelected reacts only to positions after the prompt, then
 * sets the result and closes the screen.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a day (1 to 31) like ObsPadraoLista picks an observation: result 1 with the day in "selday".
 */
public class SelecionaDiaLista extends Activity implements AdapterView.OnItemSelectedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecionadia);
		Spinner spinner = (Spinner) findViewById(R.id.diaspinner);
		spinner.setOnItemSelectedListener(this);

		// a posicao 0 nao e selecionavel
		List<String> dias = new ArrayList<String>();
		dias.add("Selecione o dia");
		for (int i = 1; i <= 31; i++)
			dias.add(String.valueOf(i));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, dias);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// A spinner reports position 0 by itself once its adapter is set, so this guard keeps the
		// screen open until a day is picked. Position 5 returns "5".
		if (pos > 0) {
			Intent mIntent = new Intent();
			mIntent.putExtra("selday", parent.getItemAtPosition(pos).toString());
			setResult(1, mIntent);
			finish();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// nothing...
	}

}
