/*
 * Feeds a RecyclerView with one card per AreaItem, showing an area's code and description, its
 * total, received and pending counts and amounts, and the received percentage as text and as a
 * progress bar. onCreateViewHolder inflates card_area, the holder looks up its child views once,
 * and onBindViewHolder fills them from the item at that position. The list passed to the
 * constructor is kept as the same reference and read on every bind.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaViewHolder> {

    private Context context;
    private List<AreaItem> areas;

    public AreaAdapter(Context context, List<AreaItem> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.card_area, parent, false);
        return new AreaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaViewHolder holder, int position) {
        // Amounts are kept in hundredths and divided by 100.0 for display, so a tot of 12345
        // prints as 123.45, with the decimal separator of the device's default locale.
        AreaItem item = areas.get(position);

        holder.txtAreaTitulo.setText(item.codigo + " - " + item.descricao);
        holder.txtTotais.setText("Qtd: " + item.qtd + " | Valor: R$ " + String.format("%.2f", item.tot / 100.0));
        holder.txtRecebidos.setText("Recebidos: " + item.qtdrec + " | R$ " + String.format("%.2f", item.totrec / 100.0));
        holder.txtPendentes.setText("Pendentes: " + item.qtdpend + " | R$ " + String.format("%.2f", item.totpend / 100.0));
        holder.txtPercentual.setText(String.format("%.1f%% recebido", item.perc));
        // The cast truncates, so a perc of 87.9 reads "87.9% recebido" in the text but sets the
        // progress to 87.
        holder.progressRecebido.setProgress((int) item.perc);

        // Altera cor do card com base na posição
        int cor;
        // Cards alternate colour by position, not by content: position 0 is green, 1 blue, 2 green
        // again.
        if (position % 2 == 0) {
            cor = Color.parseColor("#2E7D32"); // verde escuro
        } else {
            cor = Color.parseColor("#1565C0"); // azul escuro
        }
        ((CardView) holder.itemView).setCardBackgroundColor(cor);
    }

    @Override
    public int getItemCount() {
        return areas.size();
    }

    // ViewHolder com os elementos do layout card_area.xml
    public static class AreaViewHolder extends RecyclerView.ViewHolder {
        TextView txtAreaTitulo, txtTotais, txtRecebidos, txtPendentes, txtPercentual;
        ProgressBar progressRecebido;

        public AreaViewHolder(View itemView) {
            super(itemView);
            txtAreaTitulo = itemView.findViewById(R.id.txtAreaTitulo);
            txtTotais = itemView.findViewById(R.id.txtTotais);
            txtRecebidos = itemView.findViewById(R.id.txtRecebidos);
            txtPendentes = itemView.findViewById(R.id.txtPendentes);
            txtPercentual = itemView.findViewById(R.id.txtPercentual);
            progressRecebido = itemView.findViewById(R.id.progressRecebido);
        }
    }
}
