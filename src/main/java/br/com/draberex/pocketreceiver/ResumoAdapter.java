/*
 * Feeds a RecyclerView with summary cards, one per ResumoItem in the list given to the
 * constructor. onCreateViewHolder inflates card_resumo, and ResumoViewHolder looks up its text
 * views and progress bar once. onBindViewHolder then copies the item's title, count, amounts,
 * percentage and progress into that holder and paints the card background with the item's colour.
 */
package br.com.draberex.pocketreceiver;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Card list of the dashboard summary. Each card shows one ResumoItem in its own colour; values are
 * already in reais.
 */
public class ResumoAdapter extends RecyclerView.Adapter<ResumoAdapter.ResumoViewHolder> {

    /**
     * The list is kept by reference, so changes the caller makes to it show only after the adapter
     * is notified.
     */
    private List<ResumoItem> itens;

    public ResumoAdapter(List<ResumoItem> itens) {
        this.itens = itens;
    }

    @Override
    public ResumoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_resumo, parent, false);
        return new ResumoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResumoViewHolder holder, int position) {
        ResumoItem item = itens.get(position);

        holder.txtTitulo.setText(item.titulo);
        // The typeface is set in both cases, so a recycled holder that showed a highlighted item
        // does not stay bold.
        holder.txtTitulo.setTypeface(null, item.destacado ? Typeface.BOLD : Typeface.NORMAL);
        holder.txtQtd.setText("Qtd: " + item.qtd);
        // String.format uses the default locale, so 1234.5 shows as 1234,50 under pt-BR and as
        // 1234.50 under English.
        holder.txtValor.setText("Valor: R$ " + String.format("%.2f", item.valor));
        holder.txtRecebido.setText("Recebido: R$ " + String.format("%.2f", item.recebido));
        // %% prints a literal percent sign; perc 87.26 shows as 87,3% recebido or 87.3% recebido
        // depending on the locale.
        holder.txtPerc.setText(String.format("%.1f%% recebido", item.perc));
        // progresso is passed unchanged, so it is read against the bar's maximum from the layout.
        holder.progresso.setProgress(item.progresso);
        ((CardView) holder.itemView).setCardBackgroundColor(item.cor);
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    // ViewHolder com os elementos do layout card_resumo.xml
    public static class ResumoViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitulo, txtQtd, txtValor, txtRecebido, txtPerc;
        ProgressBar progresso;

        public ResumoViewHolder(View itemView) {
            super(itemView);
            txtTitulo = itemView.findViewById(R.id.txtResumoTitulo);
            txtQtd = itemView.findViewById(R.id.txtResumoQtd);
            txtValor = itemView.findViewById(R.id.txtResumoValor);
            txtRecebido = itemView.findViewById(R.id.txtResumoRecebido);
            txtPerc = itemView.findViewById(R.id.txtResumoPerc);
            progresso = itemView.findViewById(R.id.progressResumo);
        }
    }
}
