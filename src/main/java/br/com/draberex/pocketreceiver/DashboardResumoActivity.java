/*
 * Builds a summary dashboard of four cards, each filled from one repository query and appended to
 * a list shared with the adapter. onCreate wires the adapter before any loader runs, because
 * adicionarCard adds to that list and notifies the adapter. The order of the four loader calls is
 * the order of the cards on screen.
 */
package br.com.draberex.pocketreceiver;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DashboardResumoActivity extends AppCompatActivity {

    private RepositorioArea reposit_area;

    private RecyclerView recyclerResumo;
    private TextView txtTituloGeral;

    /**
     * This is the same list instance given to the adapter, so add to it only through
     * adicionarCard, which notifies the adapter.
     */
    private List<ResumoItem> listaResumo;
    private ResumoAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_resumo);

        reposit_area = new RepositorioArea(this);

        txtTituloGeral = findViewById(R.id.txtTituloGeral);
        recyclerResumo = findViewById(R.id.recyclerResumo);

        listaResumo = new ArrayList<>();
        adapter = new ResumoAdapter(listaResumo);

        recyclerResumo.setLayoutManager(new LinearLayoutManager(this));
        recyclerResumo.setAdapter(adapter);

        // Recebe info da activity anterior
        String titulo = getIntent().getStringExtra("titulo");
        // Without a titulo extra, the heading keeps the text the layout gives it.
        if (titulo != null){
            txtTituloGeral.setText(titulo);
        }

        carregarMesReferencia();

        carregarAtrasados();

        carregarAntecipados();

        carregarOutrasParc();
    }

    /**
     * Every loader below passes destacado as true, and passes progresso as perc cut down to an
     * int.
     */
    public void adicionarCard(
            String titulo,
            int qtd,
            double valor,
            double recebido,
            double perc,
            int progresso,
            boolean destacado,
            int cor) {

        ResumoItem item = new ResumoItem(
                titulo,
                qtd,
                valor,
                recebido,
                perc,
                progresso,
                destacado,
                cor
        );

        listaResumo.add(item);
        // The whole list is refreshed after each add, so the four loader calls redraw it four
        // times during onCreate.
        adapter.notifyDataSetChanged();
    }

    private void carregarMesReferencia(){

        String ref = MyFunctions.getCurrentReference();

        ResumoItem res = reposit_area.getResumoDashboardReferencia(ref);

        // The cast drops the fraction of perc, so 87.9 percent fills the bar to 87.
        adicionarCard(
                "Referência atual (" + ref + ")",
                res.qtd,
                res.valor,
                res.recebido,
                res.perc,
                (int) res.perc,
                true,
                Color.parseColor("#1565C0")
        );

    }

    private void carregarAtrasados(){

        String primeiroDia = MyFunctions.getPrimeiroDiaMesAtual();

        // Uses the first day of the current month as the date bound, with the flag set to true.
        // carregarAntecipados calls the same query with the next month's first day and false.
        ResumoItem res = reposit_area.getResumoDashboardVencimento(primeiroDia, true);

        adicionarCard(
                "Em atraso",
                res.qtd,
                res.valor,
                res.recebido,
                res.perc,
                (int) res.perc,
                true,
                Color.parseColor("#FF9800")
        );

    }

    private void carregarAntecipados(){

        String primeiroDiaProximoMes = MyFunctions.getPrimeiroDiaProximoMes();

        ResumoItem res = reposit_area.getResumoDashboardVencimento(primeiroDiaProximoMes, false);

        // Unlike the other cards, this heading comes from the repository result instead of a fixed
        // text.
        adicionarCard(
                res.titulo,
                res.qtd,
                res.valor,
                res.recebido,
                res.perc,
                (int) res.perc,
                true,
                Color.parseColor("#2E7D32")
        );

    }

    private void carregarOutrasParc(){
        ResumoItem res = reposit_area.getResumoDashboardOutrasParc();

        adicionarCard(
                "Outras parcelas",
                res.qtd,
                res.valor,
                res.recebido,
                res.perc,
                (int) res.perc,
                true,
                Color.parseColor("purple")
        );
    }

}
