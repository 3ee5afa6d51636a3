/*
 * Lets the user type an 11-digit CPF on an on-screen keypad and find members in the local
 * repository. One match opens Assoc by row id, several open AssocListaCPF, and none can lead to an
 * online query. On the online path, getOnlineInfo builds a URL from the company sigla and the
 * typed CPF and sends it with AsyncHttpClient. insereDados then splits the pipe-separated reply
 * and inserts a member and one debit record when they are absent. The fields sCPF and insc_cpf
 * carry state from the click handler to the parser and the confirmation dialog, so the online path
 * depends on a prior Procurar click having set sCPF.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;

public class AssocProcuraCPF extends Activity implements View.OnClickListener {

	private static final String TAG = "pocketreceiver";
	private String sCPF;
	/**
	 * Both repositories are static and are replaced each time onCreate runs; they are only read
	 * after that.
	 */
	public static RepositorioAssociado reposit_assoc;
	public static RepositorioDebito reposit_deb;
	/**
	 * Set by insereDados and read later by the OK handler in msgCarregaAsso, so it must be
	 * assigned before that dialog is shown.
	 */
	private long insc_cpf;

	private static MyPrefs mp;
	/**
	 * Holds either the "none" value returned by MyFunctions.getInfoURL or the base URL plus
	 * scriptphp; onClick compares it with "none" before offering the online search.
	 */
	private static String getinfourl;
	private static final String scriptphp = "/v9/getinfoadcpf.php?info=";

	private ProgressDialog myDialog;

	private static MyTools mt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assoc_procurar_cpf);

		reposit_assoc = new RepositorioAssociado(this);
		reposit_deb = new RepositorioDebito(this);
		mt = new MyTools(this);

		// recebe as preferencias do usuario
		mp = new MyPrefs(this);
		getinfourl = MyFunctions.getInfoURL(mp.getEmpresaCNPJ());
		// The script path is appended only to a real URL, so the "none" value stays comparable
		// as-is.
		if (!getinfourl.equals("none"))
			getinfourl = getinfourl + scriptphp;

		defineEventButtons();
	}

	/**
	 * Registers the ten digit keys and four command buttons on this activity; a button left out
	 * here never reaches the switch in onClick.
	 */
	private void defineEventButtons() {
		findViewById(R.id.btnN9).setOnClickListener(this);
		findViewById(R.id.btnN8).setOnClickListener(this);
		findViewById(R.id.btnN7).setOnClickListener(this);
		findViewById(R.id.btnN6).setOnClickListener(this);
		findViewById(R.id.btnN5).setOnClickListener(this);
		findViewById(R.id.btnN4).setOnClickListener(this);
		findViewById(R.id.btnN3).setOnClickListener(this);
		findViewById(R.id.btnN2).setOnClickListener(this);
		findViewById(R.id.btnN1).setOnClickListener(this);
		findViewById(R.id.btnN0).setOnClickListener(this);

		findViewById(R.id.btnApagar).setOnClickListener(this);
		findViewById(R.id.btnVoltar).setOnClickListener(this);
		findViewById(R.id.btnLimpar).setOnClickListener(this);
		findViewById(R.id.btnProcurar).setOnClickListener(this);

	}

	/**
	 * Opens Assoc with the repository row id as "_id". When no member has that inscrição, a toast
	 * is shown instead.
	 */
	private void carregaAsso(long inscricao) {
		Intent it;
		Associado asso;

		asso = reposit_assoc.buscarAssociadoInscricao(inscricao);
		if (asso != null) {
			it = new Intent(this, Assoc.class);
			it.putExtra("_id", asso.id);
			startActivity(it);
		}else
         Toast.makeText(this, "Associado não encontrado!",Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		TextView edtCPF = (TextView) findViewById(R.id.edtCPF);
		String digito = null;
		String texto = "";

		switch (v.getId()) {
		case R.id.btnN0:
			digito = "0";
			break;
		case R.id.btnN1:
			digito = "1";
			break;
		case R.id.btnN2:
			digito = "2";
			break;
		case R.id.btnN3:
			digito = "3";
			break;
		case R.id.btnN4:
			digito = "4";
			break;
		case R.id.btnN5:
			digito = "5";
			break;
		case R.id.btnN6:
			digito = "6";
			break;
		case R.id.btnN7:
			digito = "7";
			break;
		case R.id.btnN8:
			digito = "8";
			break;
		case R.id.btnN9:
			digito = "9";
			break;

		case R.id.btnVoltar:
			finish();
			break;

		case R.id.btnLimpar:
			edtCPF.setText("");
			break;

		// The length guard keeps substring(0, -1) from being called on an empty field.
		case R.id.btnApagar:
			texto = edtCPF.getText().toString();
			if (texto.length() > 0)
				edtCPF.setText(texto.substring(0, texto.length() - 1));
			break;

		case R.id.btnProcurar:
			long NumAsso;

			// The trimmed text must be exactly 11 characters; for example "1234567890" (10) shows
			// a warning and breaks out with no lookup.
			sCPF = edtCPF.getText().toString().trim();
			if (sCPF.length() != 11) {
				mt.aviso("Informe O CPF com 11 dígitos.");
				break;
			}

			// The match count picks the route: 1 resolves the inscrição and opens the member, more
			// than 1 opens the list screen with the CPF. 0 offers the online search only when a
			// URL is configured and both MyPrefs checks pass.
			NumAsso = reposit_assoc.NumAssociadosCPF(sCPF);
			if (NumAsso == 1)
				carregaAsso(reposit_assoc.InscricaoAssociadosCPF(sCPF));
			else if (NumAsso > 1) {
				Intent it;

				it = new Intent(this, AssocListaCPF.class);
				it.putExtra("CPF", sCPF);
				startActivity(it);
			} else {
				if (!getinfourl.equals("none") && mp.empresaDefinida(false)
						&& mp.empresaOnlineLiberado(false))
					verificarOnline("CPF não encontrado nesta remessa.\n" + "Deseja procurar online?");
				else
					mt.aviso("CPF não encontrado nesta remessa.");
			}
			break;
		}

		// digito is set only by the digit keys, so every other button leaves the field text
		// untouched here.
		if (digito != null)
			edtCPF.setText(edtCPF.getText() + digito);
	}

	/**
	 * Disabled while a request is running and re-enabled in both HTTP callbacks, so a second
	 * request cannot start while one is pending.
	 */
	private void botaoProcurar(boolean ena) {
		findViewById(R.id.btnProcurar).setEnabled(ena);
	}

	/**
	 * A non-cancelable yes/no dialog. "Sim" needs either mobile data or Wi-Fi before calling
	 * getOnlineInfo; "Não" only closes the dialog.
	 */
	private void verificarOnline(String msg) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(msg)
				.setIcon(R.drawable.question)
				.setCancelable(false)
				.setPositiveButton(" Sim ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (!mt.isOnline() && !mt.isWiFi())
							mt.aviso("Conexão de dados/Wi-Fi não está disponível.\n"
									+ "Por favor verifique.");
						else
							getOnlineInfo();
					}
				})
				.setNegativeButton(" Não ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = bld.create();
		alert.show();
	}

	/**
	 * Shows a notice whose OK button opens the member stored in insc_cpf, so the caller must set
	 * that field first.
	 */
	private void msgCarregaAsso(String msg) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("Aviso");
		dialog.setMessage(msg);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						carregaAsso(insc_cpf);
					}
				});
		dialog.show();
	}

	// {inscricao}|{filial}|{nome}|{status}|{ref}|{vencimento}|{valor}|
	// {endereco}|{bairro}|{cidade}|{uf}|{area}|{obs}|{complemento}
	// |{status}|{fone_1}|{fone_2}|{celular}|{ultimoreceb}|{ultimavisita}
	// |{diavcto}|{qtdrecibos}|{cartacob}
	private void insereDados(String response) {
		String sItems[];
		long insc;
		long filial;
		long sit_asso = -1, sit_deb = -1;

		// The regex "[|]+" treats a run of separators as one. An empty field therefore merges with
		// its neighbours and changes the count, and any count other than 23 (indices 0..22) is
		// rejected.
		sItems = mt.convertHexToString(response).split("[|]+");
		if (sItems.length != 23) {
			mt.msgerro("Informações retornadas inconsistentes.\n"
					+ "Por favor contate o suporte.");
			return;
		}

		// Long.valueOf throws on non-numeric text. The numeric fields are parsed here only to
		// check them, and the exception reaches the catch in onSuccess, which shows the error.
		insc = Long.valueOf(sItems[0]);
		filial = Long.valueOf(sItems[1]);

		long valor = Long.valueOf(sItems[6]);
		// valida os demais campos numericos
		Long.valueOf(sItems[19]);
		Long.valueOf(sItems[20]);
		Long.valueOf(sItems[21]);

		// verifica existencia do associado
		long rowId = 0;
		// For an existing inscrição, rowId becomes the inscrição itself and nothing is inserted;
		// otherwise a new Associado is built from the reply fields.
		if (reposit_assoc.NumAssociadosInscricao(insc) > 0)
			rowId = insc;
		else {
			Associado asso = new Associado();

			asso.id = 0;
			asso.inscricao = insc;
			asso.filial = filial;
			asso.nome = sItems[2];

			asso.endereco = sItems[7];
			asso.bairro = sItems[8];
			// "(none)" marks an empty field in the reply; obs falls back to "" so the status
			// prefix below can test isEmpty.
			if (!sItems[12].equals("(none)"))
				asso.obs = sItems[12];
			else
				asso.obs = "";
			// When field 3 is not "1", field 14 is prefixed to obs; for example obs "abc" and
			// field 14 "X" give "status=X|abc".
			if (!sItems[3].equals("1")) {
				if (asso.obs.isEmpty())
					asso.obs = "status=" + sItems[14];
				else
					asso.obs = "status=" + sItems[14] + "|" + asso.obs;
			}
			if (!sItems[13].equals("(none)"))
				asso.complemento = sItems[13];
			// The UF is appended unless it is "XX": "Recife" with "PE" gives "Recife-PE", while
			// "Recife" with "XX" stays "Recife".
			if (!sItems[9].equals("(none)"))
				if (sItems[10].equals("XX"))
					asso.cidade = sItems[9];
				else
					asso.cidade = sItems[9] + "-" + sItems[10];
			asso.area = sItems[11];
			if (!sItems[15].equals("(none)"))
				asso.telefone1 = sItems[15];
			if (!sItems[16].equals("(none)"))
				asso.telefone2 = sItems[16];
			if (!sItems[17].equals("(none)"))
				asso.celular = sItems[17];
			asso.ultimoreceb = sItems[18];

			// numdeb 1 and totdeb valor match the single debit inserted further down.
			asso.status = "0";
			asso.qtdrecibos = 0;
			asso.usaragenda = "N";
			asso.origem = "S";
			asso.cpf = sCPF;

			asso.numdeb = 1;
			asso.totdeb = valor;

			asso.sync = 0;

			asso.iddb = 0;
			asso.diavcto = 0;
			asso.vctoproximo = "";
			asso.cartacob = "";
			asso.ultimavisita = "";

			// A save failure is logged and mapped to -1, which blocks the debit step below.
			try {
				rowId = reposit_assoc.salvar(asso);
			} catch (Exception e) {
				Log.e(TAG, "Erro ao salvar o associado: " + e.getMessage());
				rowId = -1;
			}
		}
		// A negative rowId maps to -1, zero to 0 and a positive value to 1; both 0 and 1 count as
		// success in the checks that follow.
		if (rowId < 0)
			sit_asso = -1;
		else if (rowId == 0)
			sit_asso = 0;
		else
			sit_asso = 1;

		final String inscr = sItems[0];
		final String titular = sItems[2];
		final String ref = sItems[4];
		final String vcto = sItems[5];
		final String vlr = sItems[6];

		// verifica existência do débito
		if (!sItems[4].trim().equals("(NONE)") && (sit_asso >= 0)) {
			long numDeb = 0;

			numDeb = reposit_deb.existeDebitoReferencia(insc, sItems[4]);
			if (numDeb == -1) {
				sit_deb = -1;
				mt.aviso("Não foi possível verificar a mensalidade.");
			} else if (numDeb == 0) {
				Debito deb = new Debito();
				deb.id = 0;
				deb.inscricao = insc;
				deb.filial = filial;
				deb.referencia = sItems[4];
				deb.vencimento = sItems[5];
				deb.valor = valor;
				deb.sequencia = 0;
				deb.formapg = 0;
				deb.bandeira = 0;
				deb.recebido = 0;
				deb.marcado = 0;
				deb.iddb = 0;
				deb.impresso = 0;
				deb.sync = 0;

				try {
					// sit_deb takes salvar's return value, so only a negative result counts as
					// failure later.
					sit_deb = reposit_deb.salvar(deb);
				} catch (Exception e) {
					Log.e(TAG, "Erro ao salvar o debito: " + e.getMessage());
					sit_deb = -1;
				}
			} else
				sit_deb = -1; // ja existe débito
		} else
			sit_deb = -1;

		if (sit_asso >= 0) {
			// The inscrição is stored here because msgCarregaAsso opens the member from insc_cpf
			// only after the user presses OK.
			insc_cpf = insc; // retorna a inscrição para carregar o asso
			// With no open reference, or a debit that failed or already existed, a notice is shown
			// first and the member opens on OK; otherwise the member opens directly.
			if (sItems[4].trim().equals("(NONE)"))
				msgCarregaAsso("Não existem mensalidades em aberto.");
			else if (sit_deb == -1)
				msgCarregaAsso("Não foi possível inserir informações de débitos.");
			else
				carregaAsso(insc);
		} else
			mt.aviso("Não foi possível inserir os dados do Associado."
					+ "\nInscrição: " + inscr + "\nTitular: " + titular + "\nRef: "
					+ ref + "\nVencimento: " + vcto + "\nValor: " + vlr);
	}

	/**
	 * Decodes the raw HTTP body as UTF-8; invalid byte sequences become replacement characters
	 * rather than throwing.
	 */
	public static String utf8ByteArrayToString(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/**
	 * Requires a non-empty company sigla. The query "sigla|CPF" is passed through
	 * mt.convertStringToHex and appended to getinfourl, while the button is disabled and a
	 * non-cancelable progress dialog is shown.
	 */
	private void getOnlineInfo() {
		AsyncHttpClient client;
		String url;
		TextView tv = (TextView) findViewById(R.id.edtCPF);
		String query = "";

		if (mp.getEmpresaSigla().equals("")) {
			mt.aviso("Informações para acesso online não registradas.\n"
					+ "Tente reativar o dispositivo.\n" + "Persistindo o problema contate o suporte");
			return;
		}
		botaoProcurar(false);

		myDialog = new ProgressDialog(AssocProcuraCPF.this);
		myDialog.setMessage("Conectando com o servidor.\nPor favor aguarde...");
		myDialog.setCancelable(false);
		myDialog.show();

		query = mp.getEmpresaSigla() + "|" + tv.getText().toString().trim();
		url = getinfourl + mt.convertStringToHex(query);

		client = new AsyncHttpClient();
		client.get(url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
										  Header[] headers, byte[] response) {
						final String ret_msg_db = "Ocorreu uma falha ao realizar a consulta.\n"
								+ "Por favor contate o suporte.";
						String r;

						if (myDialog.isShowing())
							myDialog.dismiss();
						System.out.println(response);
						r = utf8ByteArrayToString(response);
						// An empty body and the fixed codes UNKNOW1, UNKNOW2 and DB_ERROR each map
						// to a message. For MSGREJECT, substring(10) skips the nine-letter marker
						// plus one following character, so "MSGREJECT:texto" shows "texto".
						// Anything else is parsed as data.
						if (r.length() == 0)
							mt.aviso("Não foi possível conectar ao servidor.\n"
									+ "Verifique sua conexão e tente novamente por favor.");
						else if (r.equals("UNKNOW1"))
							mt.aviso("Empresa não liberada para acesso online.");
						else if (r.equals("UNKNOW2"))
							mt.aviso("CPF não localizado no cadastro de associados.");
						else if (r.equals("DB_ERROR"))
							mt.aviso(ret_msg_db);
						else if (r.startsWith("MSGREJECT"))
							mt.aviso(r.substring(10));
						else {
							// Any exception from parsing or saving is shown as an error here
							// instead of escaping the callback.
							try {
								insereDados(r);
							} catch (Exception ex) {
								mt.msgerro("Não foi possível realizar esta operação.\n"
										+ "Erro: " + ex.getMessage());
							}
						}
						// Runs after every branch above, so the search button is usable again
						// whatever the server answered.
						botaoProcurar(true);
					}

					@Override
					public void onFailure(int statusCode,
										  Header[] headers, byte[] errorResponse, Throwable e) {
						// Network or HTTP errors close the progress dialog, show the exception
						// message and re-enable the search button.
						if (myDialog.isShowing())
							myDialog.dismiss();
						mt.msgerro("Não foi possível contatar o servidor.\n" + "Erro: "
								+ e.getMessage());
						botaoProcurar(true);
					}
				});
	}

}
