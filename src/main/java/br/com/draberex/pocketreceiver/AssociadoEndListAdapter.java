/*
 * Builds one list row per associate, showing the address line along with the shared row fields.
 * getView inflates associado_end_linha_tabela, writes the street and number, and then passes the
 * row to preencherLinha. preencherLinha fills in the branch, registration, name, installment
 * count, the currency total and the status line from textoStatus. Both helpers are static and take
 * the Context and row view as arguments, so they need no adapter instance.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AssociadoEndListAdapter extends BaseAdapter {
	
	private static final String TAG = "pocketreceiver - AssociadoEndListAdapter";

	private Context context;
	/**
	 * Kept by reference; getCount and getView read it directly, so the list must not be null.
	 */
	private List<Associado> lista = null;
	
	public AssociadoEndListAdapter(Context c, List<Associado> l) {
		context = c;
		lista = l;
	}
	
	@Override
	public int getCount() {
		return lista.size();
	}
	
	@Override
	public Object getItem(int position) {
		return lista.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an id changes when the list order changes.
		return position;
	}
	
	@Override
	public View getView(int posicao, View convertView, ViewGroup parent) {
		TextView textview;
		Associado assoc = lista.get(posicao);
		
		LayoutInflater layoutInflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View lt = layoutInflater.inflate(R.layout.associado_end_linha_tabela, null);

		textview = (TextView) lt.findViewById(R.id.lt_endereco);
		String texto;
		// Same rule as the detail screen: the number follows a comma only when it is non-empty.
		if ( (assoc.numero != null) && (assoc.numero.length() > 0) ) {
			texto = assoc.endereco + ", " + assoc.numero;
		} else {
			texto = assoc.endereco;
		}
		textview.setText(texto);
		preencherLinha(context, lt, assoc);
		return lt;
	}

	/**
	 * Fills the row views shared with associado_linha_tabela (also used by AssociadoListAdapter).
	 */
	public static void preencherLinha(Context context, View lt, Associado assoc) {
		TextView textview;
		textview = (TextView) lt.findViewById(R.id.lt_filial);
		textview.setText(String.valueOf(assoc.filial));
		textview = (TextView) lt.findViewById(R.id.lt_inscricao);
		textview.setText(String.valueOf(assoc.inscricao));
		textview = (TextView) lt.findViewById(R.id.lt_nome);
		textview.setText(assoc.nome);

		textview = (TextView) lt.findViewById(R.id.lt_parcelas);
		textview.setText(String.valueOf(assoc.numdeb));
		textview = (TextView) lt.findViewById(R.id.lt_valortotal);
		// Uses pt-BR currency with exactly two decimal places, whatever the device locale.
		NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		// The cast to double comes before the division, so the cents survive; integer division
		// would turn 12345 into 123.
		textview.setText(nf.format((double) assoc.totdeb / 100));

		textview = (TextView) lt.findViewById(R.id.lt_status);
		textview.setText(textoStatus(context, assoc));
	}

	/**
	 * Status line of an associate: the chk_* text of its status plus the scheduling note.
	 */
	public static String textoStatus(Context context, Associado assoc) {
		// A status outside "0" to "9" adds no label, which leaves only the scheduling note, if
		// there is one.
		StringBuffer sb = new StringBuffer();
		if(assoc.status.equals("0")) {
			sb.append(context.getString(R.string.chk_nao_procurado));
		} else if(assoc.status.equals("1")) {
			sb.append(context.getString(R.string.chk_recebido));
		} else if(assoc.status.equals("2")) {
			sb.append(context.getString(R.string.chk_mudou_se));
		} else if(assoc.status.equals("3")) {
			sb.append(context.getString(R.string.chk_ausente));
		} else if(assoc.status.equals("4")) {
			sb.append(context.getString(R.string.chk_nao_existe));
		} else if(assoc.status.equals("5")) {
			sb.append(context.getString(R.string.chk_quer_cancelar));
		} else if(assoc.status.equals("6")) {
			sb.append(context.getString(R.string.chk_reagendado));
		} else if(assoc.status.equals("7")) {
			sb.append(context.getString(R.string.chk_desconhecido));
		} else if(assoc.status.equals("8")) {
			sb.append(context.getString(R.string.chk_end_insuficiente));
		} else if(assoc.status.equals("9")) {
			sb.append(context.getString(R.string.chk_outros));
		}
		// The note is added only when usaragenda is "S"; an inseriragendacob above zero takes
		// precedence over the reagendado date.
		if (assoc.usaragenda.equals("S")) {
			if (assoc.inseriragendacob > 0) {
				sb.append(" - incluir/alterar para dia: " + String.valueOf(assoc.inseriragendacob));
			} else {
				// realiza o tratamento para fornecer a data apropriada de reagendamento
				if(assoc.status.equals("6")) {
					// For status "6", whose label is chk_reagendado, the shorter " - para: "
					// connector is used.
					sb.append(" - para: ");
				} else {
					sb.append(" - reagendado para: ");
				}
				try {
					// Parses yyyy-MM-dd and formats the result as dd/MM/yyyy; when parsing fails,
					// the raw stored text is added instead, so it still appears.
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
					Date data = fmt.parse(assoc.reagendado);
					fmt = new SimpleDateFormat("dd/MM/yyyy");
					sb.append(fmt.format(data));
				} catch (ParseException e) {
					Log.e(TAG, "Erro no parse da data do reagendamento: " + e.getMessage());
					sb.append(assoc.reagendado);
				} catch (SQLException e) {
					Log.e(TAG, "Erro ao converter a data do reagendamento: " + e.getMessage());
					sb.append(assoc.reagendado);
				}
			}
		}
		return sb.toString();
	}

}
