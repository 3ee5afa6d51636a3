/*
 * Shows an associate's address and phones read-only, and can switch to a separate billing address
 * found by the associate's inscricao. onCreate loads the Associado from the "_id" extra and then
 * its Endereco. onResume reloads both, so edits made in AlteraEndereco appear when the user
 * returns. exibirDados and exibirEnd fill the same fields and record in exibir which source is on
 * screen; the toggle button in onClick switches between them. Calls and WhatsApp messages open a
 * confirmation dialog first, and the number waits in Phone2Call until the dialog's positive button
 * runs.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Every button is wired to this class in onCreate, so every click arrives at the single onClick
 * below.
 */
public class Assoc_Endereco extends Activity implements View.OnClickListener{
	
    /**
     * Finds the associate by id and, through getAreaDescricao, gives the area name for either
     * record's area code.
     */
    private RepositorioAssociado reposit_assoc;
    /**
     * Finds the billing address by the associate's inscricao; a null result means the toggle
     * button stays hidden.
     */
    private RepositorioEndereco reposit_ende;
	private Associado associado;
	/**
	 * Null when no billing address exists; then only the associate's own data can be shown.
	 */
	private Endereco endereco;
	private MyTools myTools;
	/**
	 * Number for the pending call or WhatsApp message; confirmarLigacao and confirmarWhatsapp set
	 * it before their dialog opens, and the positive button reads it.
	 */
	private String Phone2Call;
	private String WhatsappMessage;
	/**
	 * Stays 0 when exibirDados returns early because no associate was found; onResume and the
	 * toggle read it to keep the chosen view.
	 */
	private int exibir = 0; // 1 - exibe dados associado, 2 - exibe endereço
	/**
	 * Set once in onCreate from the company CNPJ; onResume applies it again because an edit click
	 * disables the button.
	 */
	private boolean podeAlterar = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assoc_endereco);
        reposit_assoc = new RepositorioAssociado(this);
        reposit_ende = new RepositorioEndereco(this);
        myTools = new MyTools(this);
        // Without extras, associado and endereco both stay null, so exibirDados below returns at
        // once and the fields keep their layout contents.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
        	//recuperar os dados da inscricao a ser item do título que foi solicitado
        	long _id = extras.getLong("_id");
	    	associado = reposit_assoc.buscarAssociadoId(_id);
	    	// An unknown id leaves nothing to look up a billing address by, so the toggle button
	    	// is hidden right away.
	    	if (associado == null) {
	    		Button btAltEnd = (Button) findViewById(R.id.btEndAlternar);
	    		btAltEnd.setVisibility(View.GONE);
	    	} else {
		    	endereco = reposit_ende.buscaEnderecoInscricao(associado.inscricao);
	    	}
        }
        // At start the billing address is shown whenever one exists.
        if(endereco != null) {
        	exibirEnd();
        } else {
        	exibirDados();
        }
        
		Button btVoltar = (Button) findViewById(R.id.btEndVoltar);
		btVoltar.setOnClickListener(this);
		
		MyPrefs myprefs = new MyPrefs(this);
		String cnpj = myprefs.getEmpresaCNPJ();
		// estas empresas consideram válido alterações no endereço do cobrador
		boolean empresa1 = cnpj.equals("03789872000179");
		boolean empresa2 = cnpj.equals("06181035000150");
		
		Button btEndAlterar = (Button) findViewById(R.id.btEndAlterar);
		btEndAlterar.setOnClickListener(this);
		podeAlterar = empresa1 || empresa2;
		btEndAlterar.setEnabled(podeAlterar);
		
		Button btTelResid = (Button) findViewById(R.id.btTelResid);
		btTelResid.setOnClickListener(this);
		Button btWhatsappResid = (Button) findViewById(R.id.btWhatsappResid);
		btWhatsappResid.setOnClickListener(this);
		
		Button btTelCom = (Button) findViewById(R.id.btTelCom);
		btTelCom.setOnClickListener(this);
		Button btWhatsappCom = (Button) findViewById(R.id.btWhatsappCom);
		btWhatsappCom.setOnClickListener(this);
		
		Button btTelCel = (Button) findViewById(R.id.btTelCel);
		btTelCel.setOnClickListener(this);
		Button btWhatsapp = (Button) findViewById(R.id.btWhatsapp);
		btWhatsapp.setOnClickListener(this);
		
		Button btEndAlternar = (Button) findViewById(R.id.btEndAlternar);
		btEndAlternar.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Re-reads the associate and the billing address, so edits made in AlteraEndereco show
        // on return, and redraws the view that was chosen; the edit button is enabled again.
        if(associado != null) {
        	associado = reposit_assoc.buscarAssociadoId(associado.id);
        	endereco = reposit_ende.buscaEnderecoInscricao(associado.inscricao);
        }
        // exibir 1 means the user chose the associate's data, so that view is kept; for 0 or 2 the
        // billing address is shown when one exists.
        if(endereco != null && exibir != 1) {
        	exibirEnd();
        } else {
        	exibirDados();
        }
        findViewById(R.id.btEndAlterar).setEnabled(podeAlterar);
	}

	/**
	 * Fills the read-only fields from the associate record. A call button is enabled when its
	 * number, after myTools.onlyDigits, has at least 8 characters; a WhatsApp button only when it
	 * has exactly 11. For example, a number that comes out at 10 characters enables the call
	 * button but not WhatsApp.
	 */
	private void exibirDados() {
		if (associado == null) return;
		String texto;
		Button btnObj;
		EditText edtObj;

		// End. principal
		edtObj = (EditText) findViewById(R.id.edtEndereco);
		// Each field is made non-focusable, so it shows data but can't be edited in place.
		edtObj.setFocusable(false);
		// The text is "<endereco>, <numero>" only when a number is present; otherwise the street
		// alone is shown.
		if ((associado.numero != null) && (!associado.numero.isEmpty())) {
			texto = associado.endereco + ", " + associado.numero;
		} else {
			texto = associado.endereco;
		}
		edtObj.setText(texto);
		
		// complemento
		edtObj = (EditText) findViewById(R.id.edtComplemento);
		edtObj.setFocusable(false);
		edtObj.setText(associado.complemento);

		// bairro
		edtObj = (EditText) findViewById(R.id.edtBairro);
		edtObj.setFocusable(false);
		edtObj.setText(associado.bairro);

		// cidade
		edtObj = (EditText) findViewById(R.id.edtCidade);
		edtObj.setFocusable(false);
		edtObj.setText(associado.cidade);

		// Obs
		edtObj = (EditText) findViewById(R.id.edtReferencia);
		edtObj.setFocusable(false);
		edtObj.setText(associado.obs);

		// Área
		edtObj = (EditText) findViewById(R.id.edtArea);
		edtObj.setFocusable(false);
		edtObj.setText(associado.area);
		edtObj = (EditText) findViewById(R.id.edtNomeArea);
		edtObj.setFocusable(false);
		edtObj.setText(reposit_assoc.getAreaDescricao(associado.area));
		
		// telefone residencial
		edtObj = (EditText) findViewById(R.id.edtTelResidencial);
		edtObj.setFocusable(false);
		edtObj.setText(associado.telefone1);
		// The field keeps the stored formatting; only this copy, used for the length checks, is
		// trimmed and reduced to digits.
		String fone = myTools.nullToEmptyString(associado.telefone1);
		fone = myTools.onlyDigits(fone.trim());
		btnObj = (Button) findViewById(R.id.btTelResid);
		if (fone.length() >= 8) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}
		btnObj = (Button) findViewById(R.id.btWhatsappResid);
		if (fone.length() == 11) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}

		// telefone comercial
		edtObj = (EditText) findViewById(R.id.edtTelComercial);
		edtObj.setFocusable(false);
		edtObj.setText(associado.telefone2);
		fone = myTools.nullToEmptyString(associado.telefone2);
		fone = myTools.onlyDigits(fone.trim());
		btnObj = (Button) findViewById(R.id.btTelCom);
		if (fone.length() >= 8) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}
		btnObj = (Button) findViewById(R.id.btWhatsappCom);
		if (fone.length() == 11) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}

		// telefone celular
		edtObj = (EditText) findViewById(R.id.edtTelCelular);
		edtObj.setFocusable(false);
		edtObj.setText(associado.celular);
		fone = myTools.nullToEmptyString(associado.celular);
		fone = myTools.onlyDigits(fone.trim());
		btnObj = (Button) findViewById(R.id.btTelCel);
		if (fone.length() >= 8) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}
		btnObj = (Button) findViewById(R.id.btWhatsapp);
		if (fone.length() == 11) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}

		// verifica se existe endereço de cobrança para mudar o texto do botão
		btnObj = (Button) findViewById(R.id.btEndAlternar);
		// Without a billing record there is nothing to switch to, so the toggle is hidden.
		if (endereco == null) {
			// não tem endereço de cobrança associado
			btnObj.setVisibility(View.GONE);
		} else {
			btnObj.setText("Exibir Dados Atualizados");
			btnObj.setVisibility(View.VISIBLE);
		}

		// indica que os dados do associado estão sendo exibidos
		exibir = 1;
	}

	/**
	 * Mirrors exibirDados using the billing address, including the area name of its own area
	 * code.
	 */
	private void exibirEnd() {
		if (endereco == null) return;
		String texto;
		Button btnObj;
		EditText edtObj;

		// End. principal
		edtObj = (EditText) findViewById(R.id.edtEndereco);
		edtObj.setFocusable(false);
		if ( (endereco.numero != null) && (!endereco.numero.isEmpty()) ) {
			texto = endereco.endereco + ", " + endereco.numero;
		} else {
			texto = endereco.endereco;
		}
		edtObj.setText(texto);
		
		// complemento
		edtObj = (EditText) findViewById(R.id.edtComplemento);
		edtObj.setFocusable(false);
		edtObj.setText(endereco.complemento);

		// bairro
		edtObj = (EditText) findViewById(R.id.edtBairro);
		edtObj.setFocusable(false);
		edtObj.setText(endereco.bairro);

		// cidade
		edtObj = (EditText) findViewById(R.id.edtCidade);
		edtObj.setFocusable(false);
		edtObj.setText(endereco.cidade);

		// Obs
		edtObj = (EditText) findViewById(R.id.edtReferencia);
		edtObj.setFocusable(false);
		edtObj.setText(endereco.obs);

		// Área
		edtObj = (EditText) findViewById(R.id.edtArea);
		edtObj.setFocusable(false);
		edtObj.setText(endereco.area);
		edtObj = (EditText) findViewById(R.id.edtNomeArea);
		edtObj.setFocusable(false);
		edtObj.setText(reposit_assoc.getAreaDescricao(endereco.area));
		
		// telefone residencial
		edtObj = (EditText) findViewById(R.id.edtTelResidencial);
		edtObj.setFocusable(false);
		edtObj.setText(endereco.telefone1);
		String fone = myTools.nullToEmptyString(endereco.telefone1);
		fone = myTools.onlyDigits(fone.trim());
		btnObj = (Button) findViewById(R.id.btTelResid);
		if (fone.length() >= 8) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}
		btnObj = (Button) findViewById(R.id.btWhatsappResid);
		if (fone.length() == 11) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}

		// telefone comercial
		edtObj = (EditText) findViewById(R.id.edtTelComercial);
		edtObj.setFocusable(false);
		edtObj.setText(endereco.telefone2);
		fone = myTools.nullToEmptyString(endereco.telefone2);
		fone = myTools.onlyDigits(fone.trim());
		btnObj = (Button) findViewById(R.id.btTelCom);
		if (fone.length() >= 8) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}
		btnObj = (Button) findViewById(R.id.btWhatsappCom);
		if (fone.length() == 11) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}

		// telefone celular
		edtObj = (EditText) findViewById(R.id.edtTelCelular);
		edtObj.setFocusable(false);
		edtObj.setText(endereco.celular);
		fone = myTools.nullToEmptyString(endereco.celular);
		fone = myTools.onlyDigits(fone.trim());
		btnObj = (Button) findViewById(R.id.btTelCel);
		if (fone.length() >= 8) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}
		btnObj = (Button) findViewById(R.id.btWhatsapp);
		if (fone.length() == 11) {
			btnObj.setEnabled(true);
		} else {
			btnObj.setEnabled(false);
		}

		// muda o texto do botão para permitir alternar entre telas
		btnObj = (Button) findViewById(R.id.btEndAlternar);
		// Unlike exibirDados, this always shows the toggle, because the associate's data can
		// always be returned to from here.
		btnObj.setText("Exibir Dados Originais");
		btnObj.setVisibility(View.VISIBLE);

		// indica que o endereço está sendo exibido
		exibir = 2;
	}

	/**
	 * Takes the number from Phone2Call rather than from a parameter, so a caller must set that
	 * field first, as confirmarLigacao does.
	 */
	private void makePhoneCall() {
		if (Phone2Call.isEmpty()) {
			myTools.longtoast("Por favor, informe um número de telefone!");
		} else {
			// apenas abre a discagem para que o próprio aparelho faça a ligação
			Intent intentCall = new Intent(Intent.ACTION_DIAL);
			// The tel: scheme makes the dialer open with the number already filled in.
			intentCall.setData(Uri.parse("tel:" + Phone2Call));
			startActivity(intentCall);
		}
	}

	/**
	 * tipoFone only labels the question; fone is the field text as onClick passes it, formatting
	 * included, and is both shown and dialed.
	 */
	private void confirmarLigacao(final String tipoFone, final String fone) {
		// salva de antemão o número para caso queiram ligar
		Phone2Call = fone;
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("Deseja ligar para o telefone " + tipoFone + " " + fone + "?")
		.setIcon(R.drawable.question)
		.setCancelable(false)
		.setPositiveButton(" Ligar ",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						// Assigns the number this dialog captured again, so the call goes to the
						// number that was shown in this dialog.
						Phone2Call = fone;
						makePhoneCall();
      			    }
		})
		.setNegativeButton(" Cancelar ",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
							dialog.cancel();
      			    	}
		})
		;
		alertbox.create().show();
	}

	/**
	 * Stores the number with "+55" in front, plus the message, in fields that the Enviar button
	 * passes to myTools.sendMessageToWhatsAppContact; the dialog text shows the number without the
	 * prefix.
	 */
	private void confirmarWhatsapp(final String fone, final String msg) {
		// salva de antemão o número e a mensagem para caso queiram enviar
		Phone2Call = "+55" + fone;
		WhatsappMessage = msg;
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("Deseja enviar mensagem no Whatsapp " + fone + "?")
		.setIcon(R.drawable.question)
		.setCancelable(false)
		.setPositiveButton(" Enviar ",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
						myTools.sendMessageToWhatsAppContact(Phone2Call, WhatsappMessage);
      			    }
		})
		.setNegativeButton(" Cancelar ",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton){
							dialog.cancel();
      			    	}
		})
		;
		alertbox.create().show();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; there is no default case, so an id not listed here does
		// nothing.
		switch (v.getId()) {
			case R.id.btEndVoltar: {
				finish();
				break;
			}
			case R.id.btEndAlternar: {
				// 1 - exibe dados associado, 2 - exibe endereço
				if(exibir == 1) {
					exibir = 2;
					exibirEnd();
				} else if(exibir == 2) {
					exibir = 1;
					exibirDados();
				}
				break;
			}
			case R.id.btEndAlterar: {
				if (associado == null) {
					myTools.aviso("Não foi possível localizar os dados para alteração.");
				} else {
					// Disabled to block a second launch; onResume enables it again.
					findViewById(R.id.btEndAlterar).setEnabled(false);
					Intent iItem = new Intent(this, AlteraEndereco.class);
					// repassa a chave deste registro para que possa ser recuperado novamente
					iItem.putExtra("_id", associado.id);
					startActivity(iItem);
				}
				break;
			}
			
			case R.id.btTelResid : {
				EditText edtTel = (EditText) findViewById(R.id.edtTelResidencial);
				// The number comes from the field on screen, so it follows whichever record is
				// shown: the associate or the billing address.
				confirmarLigacao("residencial", edtTel.getText().toString());
				break;
			}
			
			case R.id.btWhatsappResid : {
				EditText edtTel = (EditText) findViewById(R.id.edtTelResidencial);
				// The greeting always uses the associate's name, even while the billing address
				// phones are on screen.
				confirmarWhatsapp(edtTel.getText().toString(), "Olá associado " + associado.nome);
				break;
			}
			
			case R.id.btTelCom : {
				EditText edtTel = (EditText) findViewById(R.id.edtTelComercial);
				confirmarLigacao("comercial", edtTel.getText().toString().trim());
				break;
			}
			
			case R.id.btWhatsappCom : {
				EditText edtTel = (EditText) findViewById(R.id.edtTelComercial);
				confirmarWhatsapp(edtTel.getText().toString(), "Olá associado " + associado.nome);
				break;
			}
			
			case R.id.btTelCel : {
				EditText edtTel = (EditText) findViewById(R.id.edtTelCelular);
				confirmarLigacao("celular", edtTel.getText().toString());
				break;
			}
			
			case R.id.btWhatsapp : {
				EditText edtTel = (EditText) findViewById(R.id.edtTelCelular);
				confirmarWhatsapp(edtTel.getText().toString(), "Olá associado " + associado.nome);
				break;
			}
			
		}
	}

	@Override
	public void onBackPressed() {
	    finish();
		super.onBackPressed();
	}
	
}
