/*
 * Adapts a list of Associado records to rows of the associado_linha_tabela layout, with one row
 * for each list position. getView fills the row from the filial, inscricao, nome, numdeb, totdeb
 * and cartacob fields. It formats totdeb as Brazilian currency, and converterData turns cartacob
 * from year-month-day into day/month/year.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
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

public class CartaListAdapter extends BaseAdapter {

    private List<Associado> lista;
    private Context context;

    public CartaListAdapter(Context ctx, List<Associado> lista) {
        this.context = ctx;
        this.lista = lista;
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
        // The position is also used as the id, so an id stays tied to a record only while the list
        // keeps its order.
        return position;
    }

    /**
     * Prints the stack trace and returns null when the text does not match yyyy-MM-dd.
     */
    public static String converterData(String dataString) {
        SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatoSaida = new SimpleDateFormat("dd/MM/yyyy");
        String dataFormatada = null;

        try {
            Date data = formatoEntrada.parse(dataString);
            dataFormatada = formatoSaida.format(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dataFormatada;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Associado assoc = lista.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.associado_linha_tabela, null);

        TextView lt_filial = (TextView) view.findViewById(R.id.lt_filial);
        lt_filial.setText(String.valueOf(assoc.filial));

        TextView lt_inscricao = (TextView) view.findViewById(R.id.lt_inscricao);
        lt_inscricao.setText(String.valueOf(assoc.inscricao));

        TextView lt_nome = (TextView) view.findViewById(R.id.lt_nome);
        lt_nome.setText(assoc.nome);

        TextView lt_parcelas = (TextView) view.findViewById(R.id.lt_parcelas);
        lt_parcelas.setText(String.valueOf(assoc.numdeb));

        TextView lt_valortotal = (TextView) view.findViewById(R.id.lt_valortotal);
        Locale brasil = new Locale("pt", "BR");
        // A pt-BR currency format is built for each row, with the fraction digits fixed at exactly
        // two.
        NumberFormat formata = NumberFormat.getCurrencyInstance(brasil);
        formata.setMinimumFractionDigits(2);
        formata.setMaximumFractionDigits(2);

        // totdeb is divided by 100 before formatting: 12345 becomes 123.45 and is shown as R$
        // 123,45.
        lt_valortotal.setText(formata.format((double) assoc.totdeb / 100));

        TextView lt_status = (TextView) view.findViewById(R.id.lt_status);
        lt_status.setText("Prazo Final: " + converterData(assoc.cartacob));

        return view;
    }
}
