/*
 * Pages one at a time through the received-debit records loaded from RepositorioRecebidos, showing
 * the record at index posicao in read-only fields and opening a detail screen for it. onCreate
 * locks the fields, opens both repositories, loads the list and shows the first record. Each
 * navigation button moves posicao inside the list and then calls exibirDados, which refills the
 * fields and recomputes button states through ajustaBotoes. posicao is -1 when the list is null,
 * empty or failed to load, and that value disables navigation and access. Both repositories are
 * opened in onCreate and closed in onDestroy.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.NumberFormat;
import java.util.List;

public class RecebidoPagina extends Activity implements View.OnClickListener {

	private static final String TAG = "pocketreceiver";
	
	/**
	 * Static, so all instances share them; each onCreate replaces them and onDestroy closes
	 * whichever are current at that moment.
	 */
	public static RepositorioRecebidos reposit_recebido;
	public static RepositorioAssociado reposit_assoc;
	
	private List<Recebido> recebidos;
	
	/**
	 * Index into recebidos of the shown record, or -1 when there is nothing to show; the
	 * navigation methods keep it between 0 and size-1 whenever the list is non-empty.
	 */
	private int posicao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recebidos);
		
		bloquearCampos();
		
		// The repositories must exist before carregarLista, which reads through reposit_recebido.
		reposit_recebido = new RepositorioRecebidos(this);
		reposit_assoc = new RepositorioAssociado(this);
	
		carregarLista();
		
		ajustaBotoes();
		
		exibirDados();
		
		View b = findViewById(R.id.btnRecFist);
		if(b != null)
			b.setOnClickListener(this);
		b = findViewById(R.id.btnRecPrev);
		if(b != null)
			b.setOnClickListener(this);
		b = findViewById(R.id.btnRecNext);
		if(b != null)
			b.setOnClickListener(this);
		b = findViewById(R.id.btnRecLast);
		if(b != null)
			b.setOnClickListener(this);
		b = findViewById(R.id.btnAcessar);
		if(b != null)
			b.setOnClickListener(this);
	}
	
	/**
	 * Sets posicao to 0 for a non-empty list, otherwise -1; an exception from the repository is
	 * logged and treated like an empty list, and recebidos keeps whatever value it had before.
	 */
	private void carregarLista() {
		// carrega se existir dados; senão posicao = -1
		try {
			Log.i(TAG, "Carregando lista de recebidos...");
			recebidos = reposit_recebido.listarRecebidos();
			if(recebidos != null && recebidos.size() > 0)
				posicao = 0;
			else
				posicao = -1;
		} catch (Exception e) {
			Log.e(TAG, "ocorreu um erro durante o carregamento da lista: " + e.getMessage());
			posicao = -1;
		}
	}
	
	protected void bloquearCampos() {
		((EditText) findViewById(R.id.edtRecInscricao)).setFocusable(false);
		((EditText) findViewById(R.id.edtRecFilial)).setFocusable(false);
		((EditText) findViewById(R.id.edtRecNome)).setFocusable(false);
		((EditText) findViewById(R.id.edtRecReferencia)).setFocusable(false);
		((EditText) findViewById(R.id.edtRecValor)).setFocusable(false);
		((EditText) findViewById(R.id.edtRecFormapg)).setFocusable(false);
	}
	
	protected void limpar() {
		Log.i(TAG, "limpar()");
		((EditText) findViewById(R.id.edtRecInscricao)).setText("");
		((EditText) findViewById(R.id.edtRecFilial)).setText("");
		((EditText) findViewById(R.id.edtRecNome)).setText("");
		((EditText) findViewById(R.id.edtRecReferencia)).setText("");
		((EditText) findViewById(R.id.edtRecValor)).setText("");
		((EditText) findViewById(R.id.edtRecFormapg)).setText("");
	}
	
	protected void exibirDados() {
		
		((TextView) findViewById(R.id.lblRecNumParcelas)).setText("");
		((TextView) findViewById(R.id.lblRecTipo)).setText("");
		
		// With nothing to show, the fields are cleared and all five buttons disabled. The
		// ajustaBotoes call at the end then leaves Next and Last disabled for an empty list, since
		// -1 < 0-1 is false.
		if(posicao == -1) {
			limpar();
			
			View b = findViewById(R.id.btnRecFist);
			if(b != null)
				b.setEnabled(false);
			
			b = findViewById(R.id.btnRecPrev);
			if(b != null)
				b.setEnabled(false);
			
			b = findViewById(R.id.btnRecNext);
			if(b != null)
				b.setEnabled(false);
			
			b = findViewById(R.id.btnRecLast);
			if(b != null)
				b.setEnabled(false);
				
			b = findViewById(R.id.btnAcessar);
			if(b != null)
				b.setEnabled(false);			
				
		} else {
			if(recebidos == null) {
				carregarLista();
			}
			if(recebidos != null) {
				try {
					((TextView) findViewById(R.id.lblRecNumParcelas)).setText(
							 "Parcela: "  + String.valueOf(posicao+1) + " / " + recebidos.size());
					Recebido rec = recebidos.get(posicao); 
					if(rec != null) {
						EditText txt = (EditText) findViewById(R.id.edtRecInscricao);
						txt.setText(String.valueOf(rec.inscricao));
						txt = (EditText) findViewById(R.id.edtRecFilial);
						txt.setText(String.valueOf(rec.filial));
						txt = (EditText) findViewById(R.id.edtRecNome);
						txt.setText(rec.nome);
						txt = (EditText) findViewById(R.id.edtRecReferencia);
						txt.setText(rec.referencia);
						txt = (EditText) findViewById(R.id.edtRecValor);
						// Uses the default locale's currency format with exactly two decimals;
						// valor is in cents, so 12345 is divided by 100 and shown as 123.45 with
						// the locale's symbol.
						NumberFormat nf = NumberFormat.getCurrencyInstance();
						nf.setMinimumFractionDigits(2);
						nf.setMaximumFractionDigits(2);
						Log.i(TAG, rec.referencia + " - valor = " + rec.valor);
						// valor é armazenado em centavos
						txt.setText(nf.format((double) rec.valor / 100));
						((TextView) findViewById(R.id.lblRecTipo)).setText("( " + rec.tipo + " )");
						txt = (EditText) findViewById(R.id.edtRecFormapg);
						txt.setText(rec.formapg);
					}
				} catch (Exception e) {
					// A failure while filling the fields is only logged, so fields set before the
					// failure keep their new text.
					Log.e(TAG, "Erro: " + e.getMessage());
				}
			}
		}
		
		// Runs on both branches, so after every refresh the button states match posicao.
		ajustaBotoes();
	}
	
	/**
	 * First and Previous are enabled only past the first record, Next and Last only before the
	 * last; with 3 records and posicao 2, Next and Last are disabled. btnAcessar is not changed
	 * here.
	 */
	protected void ajustaBotoes() {
		
		View b = findViewById(R.id.btnRecFist);
		if(b != null)
			b.setEnabled(posicao > 0);
		
		b = findViewById(R.id.btnRecPrev);
		if(b != null)
			b.setEnabled(posicao > 0);	
		
		b = findViewById(R.id.btnRecNext);
		if(b != null)
			b.setEnabled(recebidos != null && (posicao < (recebidos.size()-1)));
		
		b = findViewById(R.id.btnRecLast);
		if(b != null)
			b.setEnabled(recebidos != null && (posicao < (recebidos.size()-1)));		
	}
	
	/**
	 * Sets all five buttons to the same state, whatever posicao is.
	 */
	protected void ativaBotoes(boolean ativa) {
		
		View b = findViewById(R.id.btnRecFist);
		if(b != null)
			b.setEnabled(ativa);
		
		b = findViewById(R.id.btnRecPrev);
		if(b != null)
			b.setEnabled(ativa);	
		
		b = findViewById(R.id.btnRecNext);
		if(b != null)
			b.setEnabled(ativa);
		
		b = findViewById(R.id.btnRecLast);
		if(b != null)
			b.setEnabled(ativa);
		
		b = findViewById(R.id.btnAcessar);
		if(b != null)
			b.setEnabled(ativa);
	}

	/**
	 * Type "A" opens AvulsoPagina with inscricao and the name cut to its first 40 characters. Any
	 * other type looks up the associate by inscricao and opens Assoc with its id, or shows a toast
	 * when none is found. Nothing happens while posicao is -1.
	 */
	private void acessar() {
		if(posicao >= 0) {
			
			Recebido rec = recebidos.get(posicao);
			// Se for Avulso, abre AvulsoPagina passando dados necessários (inscrição, nome)
			if(rec.tipo.equals("A")) {
				Intent avulso = new Intent(this, AvulsoPagina.class);
				avulso.putExtra("inscricao", rec.inscricao);
				if(rec.nome.length() > 40)
					avulso.putExtra("nome", rec.nome.substring(0, 40));
				else
					avulso.putExtra("nome", rec.nome);
				startActivity(avulso);
				// Returning here keeps an avulso record from also going through the associate
				// lookup.
				return;
			}
			// Se for Debito, verifica se associado existe, senão mostra aviso
			// Se associado existe, abre Assoc.
			Associado a = reposit_assoc.buscarAssociadoInscricao(rec.inscricao);
			if(a != null) {
				Intent assoc = new Intent(this, Assoc.class);
				assoc.putExtra("_id", a.id);
				startActivity(assoc);
			} else {
				Toast.makeText(this, "Inscri\u00e7\u00e3o n\u00e3o encontrada!", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Log.i(TAG, "onClick()");
		switch(v.getId()) {
			case R.id.btnRecFist:
				buttonFirst();
				break;
			case R.id.btnRecPrev:
				buttonPrevious();
				break;
			case R.id.btnRecNext:
				buttonNext();
				break;
			case R.id.btnRecLast:
				buttonLast();
				break;
			case R.id.btnAcessar:
				acessar();
				break;
		}
	}

	private void buttonLast() {
		// The guard leaves posicao unchanged for an empty list, so exibirDados still sees -1.
		if(recebidos != null && recebidos.size() > 0) {
			posicao = recebidos.size() - 1;
		}
		exibirDados();
	}

	private void buttonNext() {
		if(recebidos != null && recebidos.size() > 0) {
			++posicao;
			// Clamps at the last record, so pressing Next on it stays put.
			if(posicao > (recebidos.size() - 1)) {
				posicao = recebidos.size() - 1;
			}
        }
    	exibirDados();		
	}

	private void buttonPrevious() {
		if(recebidos != null && recebidos.size() > 0) {
            --posicao;
            // Clamps at the first record, so pressing Previous on it stays put.
            if(posicao < 0) {
                posicao = 0;
            }
        }
    	exibirDados();
	}

	private void buttonFirst() {
		if(recebidos != null && recebidos.size() > 0) {
			posicao = 0;
        }
    	exibirDados();	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// A failure while closing is logged and also shown to the user as a long toast.
		try {
			reposit_recebido.fechar();
			reposit_assoc.fechar();
		} catch (Exception e) {
			Log.e(TAG, "Ocorreu um erro ao fechar o banco: "  + e.getMessage());
			Toast.makeText(this, "Ocorreu um erro ao fechar o banco: "  + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed()");
		finish();
		super.onBackPressed();
	}
	
}
