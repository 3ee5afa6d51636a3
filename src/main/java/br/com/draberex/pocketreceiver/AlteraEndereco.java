/*
 * Lets the user edit the address and phone data of one associado, chosen by the "_id" extra, and
 * save them as an Endereco record. onCreate loads the associado and reuses its saved Endereco, or
 * builds one from the associado's fields. It then fills the form and locks fields according to the
 * sizes configured in Main.reposit_cob. Tapping Gravar runs verificaAlteracao, which validates and
 * counts changes against the associado. Then gravar applies size limits, saves the Endereco,
 * copies the values back to the associado and saves that too. The activity closes once the user
 * confirms the success dialog.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class AlteraEndereco extends Activity implements View.OnClickListener {

	/**
	 * Both repositories are static and recreated in every onCreate, so they are bound to the most
	 * recently created instance of this activity.
	 */
	public static RepositorioAssociado reposit_assoc;
	public static RepositorioEndereco reposit_ende;
	private static MyTools myTools;

	/**
	 * Holds whichever EditText the current step works on; each step looks its view up again before
	 * using it.
	 */
	private EditText edtcampo;
	private Long id = null;
	private Associado associado;
	private Endereco endereco;
	/**
	 * True only when onCreate filled the spinner; verificaAlteracao and gravar read the spinner's
	 * selection only in that case.
	 */
	private boolean editarArea = false;
    /**
     * When true, address, number, complement, reference and obs are locked and the area spinner is
     * disabled, while the phone fields follow only their configured sizes.
     */
    private boolean apenasFone = false;
	private Spinner spinnerArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alteraendereco);

		spinnerArea = (Spinner) findViewById(R.id.AEAreaSpinner);

		reposit_assoc = new RepositorioAssociado(this);
		reposit_ende = new RepositorioEndereco(this);
		myTools = new MyTools(this);

		id = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getLong yields 0 when "_id" is absent, and that 0 is then looked up like any
			// other id.
			id = extras.getLong("_id");
			if (id != null) {
				associado = reposit_assoc.buscarAssociadoId(id);
				// If no associado matches, an error is shown and the activity finishes; the button
				// listeners at the end are still set on the way out.
				if (associado == null) {
					myTools.msgerro("Informações não localizadas.");
					finish();
				} else {
					// An Endereco already saved for this inscricao wins; only when none exists is
					// a new one seeded from the associado, with id 0 and the associado's obs used
					// as referencia.
					endereco = reposit_ende.buscaEnderecoInscricao(associado.inscricao);
					if (endereco == null) {
						endereco = new Endereco();
						endereco.id = 0;
						endereco.inscricao = associado.inscricao;
						endereco.endereco = associado.endereco;
						endereco.numero = associado.numero;
						endereco.complemento = associado.complemento;
						endereco.bairro = associado.bairro;
						endereco.cidade = associado.cidade;
						endereco.referencia = associado.obs;
						endereco.telefone1 = associado.telefone1;
						endereco.telefone2 = associado.telefone2;
						endereco.celular = associado.celular;
						endereco.area = associado.area;
					}

                    MyPrefs myPrefs = new MyPrefs(this);
                    String cnpj = myPrefs.getEmpresaCNPJ();

                    apenasFone = false;
                    // The stored company CNPJ is compared with one fixed value, and a match turns
                    // on phone-only editing.
                    if( cnpj.equals("06181035000150") ) {
                        apenasFone = true;
                    }

					edtcampo = (EditText) findViewById(R.id.edtAEEndereco);
					edtcampo.setText(endereco.endereco);
                    if( apenasFone ) {
                        edtcampo.setEnabled(false);
                        edtcampo.setFocusable(false);
                    }

					edtcampo = (EditText) findViewById(R.id.edtAENumero);
					if (endereco.numero != null && endereco.numero.length() > 0) {
						edtcampo.setText(endereco.numero);
					} else {
						edtcampo.setText("");
					}

					// Numero stays locked when the number is not kept apart from the address or
					// its configured size is 0; apenasFone can lock it further but never unlock
					// it.
					if( !Main.reposit_cob.infoNumeroEndSeparado() || Main.reposit_cob.infoTamNumero() == 0 ) {
						edtcampo.setEnabled(false);
						edtcampo.setFocusable(false);
					}
                    if( apenasFone ) {
                        edtcampo.setEnabled(false);
                        edtcampo.setFocusable(false);
                    }

                    edtcampo = (EditText) findViewById(R.id.edtAEComplemento);
					if (endereco.complemento != null && endereco.complemento.length() > 0) {
						edtcampo.setText(endereco.complemento);
					} else {
						edtcampo.setText("");
					}
                    if( apenasFone ) {
                        edtcampo.setEnabled(false);
                        edtcampo.setFocusable(false);
                    }

					edtcampo = (EditText) findViewById(R.id.edtAEBairro);
					if (endereco.bairro != null && endereco.bairro.length() > 0) {
						edtcampo.setText(endereco.bairro);
					} else {
						edtcampo.setText("");
					}
					// Bairro and cidade are always read-only here; bairro changes only through the
					// area spinner in gravar.
					edtcampo.setEnabled(false);
					edtcampo.setFocusable(false);

					edtcampo = (EditText) findViewById(R.id.edtAECidade);
					edtcampo.setText(endereco.cidade);
					edtcampo.setEnabled(false);
					edtcampo.setFocusable(false);

					edtcampo = (EditText) findViewById(R.id.edtAEReferencia);
					if (endereco.referencia != null && endereco.referencia.length() > 0) {
						edtcampo.setText(endereco.referencia);
					} else {
						edtcampo.setText("");
					}
					// A configured size of 0 marks the field as unused, so it is locked; the same
					// rule drives the three phone fields below.
					if( Main.reposit_cob.infoTamReferencia() == 0 ) {
						edtcampo.setEnabled(false);
						edtcampo.setFocusable(false);
					}
                    if( apenasFone ) {
                        edtcampo.setEnabled(false);
                        edtcampo.setFocusable(false);
                    }

					edtcampo = (EditText) findViewById(R.id.edtAETelResidencial);
					if (endereco.telefone1 != null && endereco.telefone1.length() > 0) {
						edtcampo.setText(endereco.telefone1);
					} else {
						edtcampo.setText("");
					}
					if( Main.reposit_cob.infoTamTelefone() == 0 ) {
						edtcampo.setEnabled(false);
						edtcampo.setFocusable(false);
					}

					edtcampo = (EditText) findViewById(R.id.edtAETelComercial);
					if (endereco.telefone2 != null && endereco.telefone2.length() > 0) {
						edtcampo.setText(endereco.telefone2);
					} else {
						edtcampo.setText("");
					}
					if( Main.reposit_cob.infoTamTelefone2() == 0 ) {
						edtcampo.setEnabled(false);
						edtcampo.setFocusable(false);
					}

					edtcampo = (EditText) findViewById(R.id.edtAETelCelular);
					if (endereco.celular != null && endereco.celular.length() > 0) {
						edtcampo.setText(endereco.celular);
					} else {
						edtcampo.setText("");
					}
					if( Main.reposit_cob.infoTamCelular() == 0 ) {
						edtcampo.setEnabled(false);
						edtcampo.setFocusable(false);
					}

					edtcampo = (EditText) findViewById(R.id.edtAEObs);
					// Obs is filled from the Endereco itself, unlike referencia, which the seeding
					// step takes from the associado's obs.
					if (endereco.obs != null && endereco.obs.length() > 0) {
						edtcampo.setText(endereco.obs);
					} else {
						edtcampo.setText("");
					}
                    if( apenasFone ) {
                        edtcampo.setEnabled(false);
                        edtcampo.setFocusable(false);
                    }

					// The spinner is offered only when the current area has a non-empty
					// description in Main.reposit_cob's areas and phone-only mode is off;
					// otherwise editarArea stays false.
					if( Main.reposit_cob.descricaoMinhasAreas(endereco.area).equals("") || apenasFone ) {
						spinnerArea.setEnabled(false);
						spinnerArea.setEnabled(false);
					} else {
						editarArea = true;
						addItemsOnSpinner(endereco.area);
					}
				}
			}
		}

		findViewById(R.id.btAEVoltar).setOnClickListener(this);
		findViewById(R.id.btAEGravar).setOnClickListener(this);
	}

	/**
	 * Fills the spinner from Main.reposit_cob.preencheMinhasAreas and preselects the entry for
	 * areaSelecionada. If several entries share the code, the last one wins, because the loop
	 * keeps overwriting pos. If none matches, the spinner stays on its default first entry. An
	 * empty list disables the spinner and sets no adapter.
	 */
	public void addItemsOnSpinner(String areaSelecionada) {
		List<String> list = new ArrayList<>();
		Main.reposit_cob.preencheMinhasAreas(list);
		if( list.size() > 0 ) {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
					list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerArea.setAdapter(dataAdapter);
			int pos = -1;
			for (int i = 0; i < list.size(); i++) {
				String saux = list.get(i);
				// Matches the stored area code against the code part of each spinner entry, which
				// has the form "code - description", so a code that starts another one (1 and 10)
				// picks only its own entry.
				if (saux.startsWith(areaSelecionada + " - ")) {
					pos = i;
				}
			}
			if (pos > -1) {
				spinnerArea.setSelection(pos);
			}
		} else {
			spinnerArea.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Gravar saves only when verificaAlteracao finds at least one valid change; Voltar closes
		// without saving.
		switch (v.getId()) {
		case R.id.btAEGravar:
			if( verificaAlteracao() ) {
				gravar();
			}
			break;

		case R.id.btAEVoltar:
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Walks the fields in form order and returns false at the first one whose character check
	 * fails; otherwise it counts how many differ from the associado, not from the loaded Endereco.
	 * Comparisons ignore case, so changing only letter case counts as no change. It returns true
	 * only when the count is above zero, and warns when it is zero.
	 */
	private boolean verificaAlteracao() {
		int totMod = 0;

		// Endereço is mandatory; an empty value stops here before any other field is checked.
		edtcampo = (EditText) findViewById(R.id.edtAEEndereco);
		String saux = edtcampo.getText().toString().trim();
		if( saux.length() == 0 ) {
			myTools.aviso("Endereço deve ser informado!");
			edtcampo.requestFocus();
			return false;
		} else if( !myTools.chkTexto(saux, edtcampo) ) {
			if( edtcampo.getText().toString().indexOf('*') == -1 ) {
				myTools.aviso("Caracteres especiais ou quebras de linha foram trocados/removidos do Endereço.\n" +
						"Por favor revise.");
			} else { // tem asterisco
				myTools.aviso("Foram encontrados caracteres não permitidos no Endereço e foram substituidos por *\n" +
						"Por favor revise.");
			}
			return false;
		}

		// Equal ignoring case means unchanged, e.g. "rua a" against "Rua A" adds nothing to
		// totMod.
		if( !associado.endereco.equalsIgnoreCase(saux) ) {
			totMod++;
		}

		edtcampo = (EditText) findViewById(R.id.edtAENumero);
		saux = edtcampo.getText().toString().trim();
		// An empty field is never counted as a change, even when the associado had a value; the
		// same holds for every field below.
		if( saux.length() > 0 ) {
			if (associado.numero == null || !associado.numero.equalsIgnoreCase(saux)) {
				// Numero is checked with chkNum, phones with chkTel and text fields with chkTexto;
				// a value equal to the stored one is not checked at all.
				if (!myTools.chkNum(saux, edtcampo)) {
					if (edtcampo.getText().toString().indexOf('*') == -1) {
						myTools.aviso("Caracteres especiais ou quebras de linha foram trocados/removidos do Numero.\n" +
								"Por favor revise.");
					} else { // tem asterisco
						myTools.aviso("Foram encontrados caracteres não permitidos no Numero e foram substituidos por *\n" +
								"Por favor revise.");
					}
					return false;
				}
				totMod++;
			}
		}

		// Complemento counts as changed only when it differs from the associado's, as the fields
		// above; obs (below) counts whenever it is non-empty and passes the check.
		edtcampo = (EditText) findViewById(R.id.edtAEComplemento);
		saux = edtcampo.getText().toString().trim();
		if( saux.length() > 0 && !saux.equalsIgnoreCase(associado.complemento) ) {
			if( !myTools.chkTexto(saux, edtcampo) ) {
				if( edtcampo.getText().toString().indexOf('*') == -1 ) {
					myTools.aviso("Caracteres especiais ou quebras de linha foram trocados/removidos do Complemento.\n" +
							"Por favor revise.");
				} else { // tem asterisco
					myTools.aviso("Foram encontrados caracteres não permitidos no Complemento e foram substituidos por *\n" +
							"Por favor revise.");
				}
				return false;
			}
			totMod++;
		}

		// Referência is compared with the associado's obs, the same value onCreate seeds into
		// referencia.
		edtcampo = (EditText) findViewById(R.id.edtAEReferencia);
		saux = edtcampo.getText().toString().trim();
		if( saux.length() > 0 ) {
			if (associado.obs == null || !associado.obs.equalsIgnoreCase(saux)) {
				if (!myTools.chkTexto(saux, edtcampo)) {
					if (edtcampo.getText().toString().indexOf('*') == -1) {
						myTools.aviso("Caracteres especiais ou quebras de linha foram trocados/removidos da Referência.\n" +
								"Por favor revise.");
					} else { // tem asterisco
						myTools.aviso("Foram encontrados caracteres não permitidos na Referência e foram substituidos por *\n" +
								"Por favor revise.");
					}
					return false;
				}
				totMod++;
			}
		}

		edtcampo = (EditText) findViewById(R.id.edtAETelResidencial);
		saux = edtcampo.getText().toString().trim();
		if( !saux.isEmpty() ) {
			if (associado.telefone1 == null || !associado.telefone1.equalsIgnoreCase(saux)) {
				if (!myTools.chkTel(saux, edtcampo)) {
					if (edtcampo.getText().toString().indexOf('*') == -1) {
						myTools.aviso("Caracteres especiais ou quebras de linha foram trocados/removidos do Telefone Residencial.\n" +
								"Por favor revise.");
					} else { // tem asterisco
						myTools.aviso("Foram encontrados caracteres não permitidos no Telefone Residencial e foram substituidos por *\n" +
								"Por favor revise.");
					}
					return false;
				}
				totMod++;
			}
		}

		edtcampo = (EditText) findViewById(R.id.edtAETelComercial);
		saux = edtcampo.getText().toString().trim();
		if( saux.length() > 0 ) {
			if (associado.telefone2 == null || !associado.telefone2.equalsIgnoreCase(saux)) {
				if (!myTools.chkTel(saux, edtcampo)) {
					if (edtcampo.getText().toString().indexOf('*') == -1) {
						myTools.aviso("Caracteres especiais ou quebras de linha foram trocados/removidos o Telefone Comercial.\n" +
								"Por favor revise.");
					} else { // tem asterisco
						myTools.aviso("Foram encontrados caracteres não permitidos no Telefone Comercial e foram substituidos por *\n" +
								"Por favor revise.");
					}
					return false;
				}
				totMod++;
			}
		}

		edtcampo = (EditText) findViewById(R.id.edtAETelCelular);
		saux = edtcampo.getText().toString().trim();
		if( saux.length() > 0 ) {
			if (associado.celular == null || !associado.celular.equalsIgnoreCase(saux)) {
				if (!myTools.chkTel(saux, edtcampo)) {
					if (edtcampo.getText().toString().indexOf('*') == -1) {
						myTools.aviso("Caracteres especiais ou quebras de linha foram trocados/removidos do Telefone Celular.\n" +
								"Por favor revise.");
					} else { // tem asterisco
						myTools.aviso("Foram encontrados caracteres não permitidos no Telefone Celular e foram substituidos por *\n" +
								"Por favor revise.");
					}
					return false;
				}
				totMod++;
			}
		}

		edtcampo = (EditText) findViewById(R.id.edtAEObs);
		saux = edtcampo.getText().toString().trim();
		if( saux.length() > 0 ) {
			if( !myTools.chkTexto(saux, edtcampo) ) {
				if( edtcampo.getText().toString().indexOf('*') == -1 ) {
					myTools.aviso("Caracteres especiais ou quebras de linha foram trocados/removidos da Observação.\n" +
							"Por favor revise.");
				} else { // tem asterisco
					myTools.aviso("Foram encontrados caracteres não permitidos na Observação e foram substituidos por *\n" +
							"Por favor revise.");
				}
				return false;
			}
			totMod++;
		}

		// The area code is the text before " - " in the selected entry; e.g. "3 - Vila" gives "3",
		// which counts as a change when it differs from associado.area.
		if (editarArea) {
			int pos = spinnerArea.getSelectedItemPosition();
			String s = spinnerArea.getItemAtPosition(pos).toString();
			saux = s.substring(0, s.indexOf(" - "));
			if (!associado.area.equals(saux)) {
				totMod++;
			}
		}

		if( totMod == 0 ) {
			myTools.aviso("Nenhuma modificação foi realizada!");
		}

		return totMod > 0;
	}

	/**
	 * Applies each field's configured maximum from Main.reposit_cob and stops with a warning,
	 * focusing the first field that is too long. A field is written into endereco only when its
	 * maximum is above zero; with 0 or less, endereco keeps the value it loaded. An emptied
	 * optional field is stored as null. Every limit is checked before either repository is called,
	 * so a too-long field saves nothing.
	 */
	private void gravar() {
		String saux;
		long tamanho;

		edtcampo = (EditText) findViewById(R.id.edtAEEndereco);
		saux = edtcampo.getText().toString().trim();
		if( saux.length() == 0 ) {
			myTools.aviso("Endereço deve ser informado!");
			edtcampo.requestFocus();
			return;
		} else {
			tamanho = Main.reposit_cob.infoTamEndereco();
			if( tamanho > 0 ) {
				if( saux.length() > tamanho ) {
					// E.g. with a maximum of 40 and 45 typed characters, the message reports 40
					// and 45 and the method returns.
					myTools.aviso("Endereço deve ter no máximo "+ tamanho +" caracteres.\nTamanho atual: "+ saux.length());
					edtcampo.requestFocus();
					return;
				} else {
					endereco.endereco = saux;
				}
			}
		}

		tamanho = Main.reposit_cob.infoTamNumero();
		if( tamanho > 0 ) {
			edtcampo = (EditText) findViewById(R.id.edtAENumero);
			saux = edtcampo.getText().toString().trim();
			if( saux.length() > 0 ) {
				if( saux.length() > tamanho ) {
					myTools.aviso("Número deve ter no máximo "+ tamanho +" caracteres.\nTamanho atual: "+ saux.length());
					edtcampo.requestFocus();
					return;
				} else {
					endereco.numero = saux;
				}
			} else {
				endereco.numero = null;
			}
		}

		tamanho = Main.reposit_cob.infoTamComplemento();
		if( tamanho > 0 ) {
			edtcampo = (EditText) findViewById(R.id.edtAEComplemento);
			saux = edtcampo.getText().toString().trim();
			if( saux.length() > 0 ) {
				if( saux.length() > tamanho ) {
					myTools.aviso("Complemento deve ter no máximo "+ tamanho +" caracteres.\nTamanho atual: "+ saux.length());
					edtcampo.requestFocus();
					return;
				} else {
					endereco.complemento = saux;
				}
			} else {
				endereco.complemento = null;
			}
		}

		// A new area also replaces bairro with the description part of the entry: "3 - Vila" sets
		// area "3" and bairro "Vila", since sep+3 skips the " - " separator. Reselecting the same
		// area leaves bairro as it was.
		if (editarArea) {
			int pos = spinnerArea.getSelectedItemPosition();
			String s = spinnerArea.getItemAtPosition(pos).toString();
			int sep = s.indexOf(" - ");
			String area = s.substring(0, sep);
			String bairro = s.substring(sep+3);
			if( !endereco.area.equals(area) ) {
				endereco.area = area;
				endereco.bairro = bairro;
			}
		}

		// Cidade has no size check and is locked in onCreate, so it writes back the loaded value,
		// or null if that was empty.
		edtcampo = (EditText) findViewById(R.id.edtAECidade);
		saux = edtcampo.getText().toString().trim();
		if( saux.length() > 0 ) {
			endereco.cidade = saux;
		} else {
			endereco.cidade = null;
		}

		tamanho = Main.reposit_cob.infoTamReferencia();
		if( tamanho > 0 ) {
			edtcampo = (EditText) findViewById(R.id.edtAEReferencia);
			saux = edtcampo.getText().toString().trim();
			if( saux.length() > 0 ) {
				if( saux.length() > tamanho ) {
					myTools.aviso("Referência deve ter no máximo "+ tamanho +" caracteres.\nTamanho atual: "+ saux.length());
					edtcampo.requestFocus();
					return;
				} else {
					endereco.referencia = saux;
				}
			} else {
				endereco.referencia = null;
			}
		}

		tamanho = Main.reposit_cob.infoTamTelefone();
		if( tamanho > 0 ) {
			edtcampo = (EditText) findViewById(R.id.edtAETelResidencial);
			saux = edtcampo.getText().toString().trim();
			if( saux.length() > 0 ) {
				if( saux.length() > tamanho ) {
					myTools.aviso("Telefone Residêncial deve ter no máximo "+ tamanho +" caracteres.\nTamanho atual: "+ saux.length());
					edtcampo.requestFocus();
					return;
				} else {
					endereco.telefone1 = saux;
				}
			} else {
				endereco.telefone1 = null;
			}
		}

		tamanho = Main.reposit_cob.infoTamTelefone2();
		if( tamanho > 0 ) {
			edtcampo = (EditText) findViewById(R.id.edtAETelComercial);
			saux = edtcampo.getText().toString().trim();
			if( saux.length() > 0 ) {
				if( saux.length() > tamanho ) {
					myTools.aviso("Telefone Comercial deve ter no máximo "+ tamanho +" caracteres.\nTamanho atual: "+ saux.length());
					edtcampo.requestFocus();
					return;
				} else {
					endereco.telefone2 = saux;
				}
			} else {
				endereco.telefone2 = null;
			}
		}

		tamanho = Main.reposit_cob.infoTamCelular();
		if( tamanho > 0 ) {
			edtcampo = (EditText) findViewById(R.id.edtAETelCelular);
			saux = edtcampo.getText().toString().trim();
			if( saux.length() > 0 ) {
				if( saux.length() > tamanho ) {
					myTools.aviso("Telefone Celular deve ter no máximo "+ tamanho +" caracteres.\nTamanho atual: "+ saux.length());
					edtcampo.requestFocus();
					return;
				} else {
					endereco.celular = saux;
				}
			} else {
				endereco.celular = null;
			}
		}

		// Obs uses a fixed limit of 80 characters instead of a configured one.
		int maxlen = 80;
		edtcampo = (EditText) findViewById(R.id.edtAEObs);
		saux = edtcampo.getText().toString().trim();
		if( saux.length() > 0 ) {
			if( saux.length() > maxlen ) {
				myTools.aviso("Observação deve ter no máximo "+ maxlen +" caracteres.\nTamanho atual: "+ saux.length());
				edtcampo.requestFocus();
				return;
			} else {
				endereco.obs = saux;
			}
		} else {
			endereco.obs = null;
		}

		// ----------------------------------------------- registra
		
		endereco.data = myTools.getCurrentSQLDate();
		// Together with data above, stamps the moment of the change before the Endereco is saved.
		endereco.hora = myTools.getCurrentTime();
		reposit_ende.salvar(endereco);

		// The associado receives the same values, so later edits compare against the new data.
		// Text fields pass through nullToEmptyString, except numero and cidade, which are copied
		// as they are. Referencia goes back into obs.
		if( associado != null ) {
			associado.endereco = myTools.nullToEmptyString(endereco.endereco);
			associado.numero = endereco.numero;
			associado.complemento = myTools.nullToEmptyString(endereco.complemento);
			associado.bairro = myTools.nullToEmptyString(endereco.bairro);
			associado.cidade = endereco.cidade;
			associado.obs = myTools.nullToEmptyString(endereco.referencia);
			associado.telefone1 = myTools.nullToEmptyString(endereco.telefone1);
			associado.telefone2 = myTools.nullToEmptyString(endereco.telefone2);
			associado.celular = myTools.nullToEmptyString(endereco.celular);
			associado.area = endereco.area;
			reposit_assoc.salvar(associado);
		}

		showMsg("Alteração registrada!");
	}

	/**
	 * Shows a one-button dialog; the activity finishes only when OK is tapped, so after a save the
	 * user must confirm before leaving.
	 */
	private void showMsg(String msg) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Aviso");
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alertDialog.show();
	}
	
}
