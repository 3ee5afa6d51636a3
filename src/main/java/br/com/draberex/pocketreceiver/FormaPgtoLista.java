/*
 * Lets the user pick a payment method and, for any method other than Dinheiro and PIX, a card
 * brand and an authentication code, then returns the choice to the calling activity through
 * setResult. onCreate fills both spinners, each with a placeholder at position 0, and connects
 * Gravar and Cancelar to onClick. onClick validates the selection into the fields, and retornar
 * then packs those fields into the result Intent and finishes. The result code is statusSel: 1
 * with four extras, or 0 with an Intent that carries none.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FormaPgtoLista extends Activity implements View.OnClickListener {

    private Spinner spinner1, spinner2;
    private EditText edtautenticacao;
    /**
     * These are spinner positions, not database ids: 0 is the placeholder, so the first real
     * option is 1.
     */
    private int idSelPgto = 0;
    private int idSelBand = 0;
    /**
     * Holds the text of the chosen payment option, compared literally with Dinheiro and PIX to
     * decide whether brand and authentication are required.
     */
    private String item = "";
    private String autenticacao = "";
    // 0=sair sem selecionar forma de pagamento / 1=selecionou uma forma
    private int statusSel = 0;

    // classe de funções diversas
    private MyTools mt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formapgtolista);
        spinner1 = (Spinner) findViewById(R.id.fpgtoFormaSpinner);
        spinner2 = (Spinner) findViewById(R.id.fpgtoBandeiraSpinner);
        edtautenticacao = (EditText) findViewById(R.id.edtAutenticacao);
        // instanciar objetos
        mt = new MyTools(this);

        //-----------------
        // Spinner combos
        //-----------------
        addItemsOnSpinner1();

        addItemsOnSpinner2();

        findViewById(R.id.btnGravar).setOnClickListener(this);
        findViewById(R.id.btnCancelar).setOnClickListener(this);

    }

    /**
     * The placeholder sits at position 0 and preencheFormaPgto appends the methods after it, so
     * each returned idSelPgto counts the placeholder.
     */
    public void addItemsOnSpinner1() {

        List<String> list = new ArrayList<String>();
        list.add(" < Selecione > ");
        // alimenta a lista de opções
        Main.reposit_cob.preencheFormaPgto(list);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);

    }

    /**
     * This order fixes the returned pgtobandeira value: Visa 1, Mastercard 2, Elo 3, and 0 means
     * none.
     */
    public void addItemsOnSpinner2() {
        List<String> list = new ArrayList<String>();
        list.add(" < Selecione > ");
        list.add(" Visa ");
        list.add(" Mastercard ");
        list.add(" Elo ");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(dataAdapter);
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnGravar:
                // forma de pagamento
                if (spinner1.getSelectedItemPosition() > 0) {
                    // Only a position above 0 is a real method; for example, choosing the second
                    // listed method gives idSelPgto 2 and its text in item.
                    idSelPgto = spinner1.getSelectedItemPosition();
                    item = spinner1.getItemAtPosition(idSelPgto).toString();
                    //bandeira de cartão de crédito
                    idSelBand = spinner2.getSelectedItemPosition();
                    // se for dinheiro, não pede bandeira
                    if (item.equals("Dinheiro") || item.equals("PIX")) {
                        statusSel = 1;
                        if (item.equals("Dinheiro") || item.equals("PIX")) {
                            // Dinheiro and PIX are returned with brand 0 and no authentication,
                            // even if a brand was left selected.
                            idSelBand = 0;
                            autenticacao = "";
                        }
                        retornar();
                    } else {
                        if (idSelBand <= 0) {
                            Toast.makeText(this,
                                    "Por favor selecione a bandeira.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Checks run in order (empty, fewer than 6 characters, more than 20), and
                        // each one stops with a warning while the screen stays open; for example,
                        // " ab12cd " trims to six characters, passes, and is stored as AB12CD.
                        String autent = edtautenticacao.getText().toString().trim();
                        if (autent.isEmpty()) {
                            mt.aviso("Autenticação deve ser informada.");
                            return;
                        }

                        if (autent.length() < 6) {
                            mt.aviso("Autenticação deve conter no mínimo 6 caracteres.");
                            return;
                        }

                        if (autent.length() > 20) {
                            mt.aviso("Autenticação não pode ter mais de 20 caracteres.");
                            return;
                        }

                        autenticacao = autent.toUpperCase();

                        statusSel = 1;
                        retornar();
                    }
                } else {
                    Toast.makeText(this, "Por favor selecione a forma de pagamento.", Toast.LENGTH_SHORT).show();
                }

                break;
            // ---------------------------------------------------------------------
            case R.id.btnCancelar:
                // Cancelling resets the choice, so retornar sends result 0 without extras.
                statusSel = 0;
                idSelPgto = 0;
                idSelBand = 0;
                item = "";
                retornar();

                break;
        }
    }

    /**
     * Método para retornar resultado.
     */
    private void retornar() {
        // Extras are attached only when statusSel is 1, so callers must check the result code
        // before reading pgtoid, pgtodesc, pgtobandeira and pgtoautenticacao.
        Intent i = new Intent();

        if (statusSel == 1) {
            // passar dados de volta
            i.putExtra("pgtoid", idSelPgto);
            i.putExtra("pgtodesc", item);
            i.putExtra("pgtobandeira", idSelBand);
            i.putExtra("pgtoautenticacao", autenticacao);
        }

        // Result code 0 equals Activity.RESULT_CANCELED, and 1 equals RESULT_FIRST_USER.
        setResult(statusSel, i);
        finish();
    }
}
