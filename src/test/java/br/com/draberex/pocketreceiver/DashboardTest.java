/*
 * Robolectric test of the dashboards menu. Each check opens a dashboard screen from the menu,
 * builds every card of its RecyclerView through the adapter, and flattens the card's TextViews
 * into one "|"-joined string, so a whole card is compared at once. The cards are read before and
 * after an installment of associate 3002 is received. Both readings go through the same menu
 * instance, so each one reopens the screen and sees the stored figures as they are at that moment.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Walks the tree depth-first in child order, so the joined text follows the card's layout. The
     * separator goes before every text except the first one already in sb.
     */
    private static void textos(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The texts of every card of the screen's list, as its adapter draws them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> cartoes(DashMenuActivity menu, int botao, Class<? extends Activity> tela, int lista) {
        // The click starts the dashboard screen. App.proxima(menu, tela) then yields that screen
        // of class tela, and its list with id lista is read.
        menu.findViewById(botao).performClick();
        RecyclerView rv = App.proxima(menu, tela).findViewById(lista);
        RecyclerView.Adapter ad = rv.getAdapter();
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // Each position gets a fresh holder of view type 0 and is bound directly. This reads
            // every item, not only those a laid-out RecyclerView would have on screen.
            RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
            ad.bindViewHolder(h, i);
            StringBuilder sb = new StringBuilder();
            textos(h.itemView, sb);
            cards.add(sb.toString());
        }
        return cards;
    }

    private static List<String> areas(DashMenuActivity menu) {
        return cartoes(menu, R.id.btnDashboardAreas, DashboardActivity.class, R.id.recyclerAreas);
    }

    private static List<String> resumo(DashMenuActivity menu) {
        return cartoes(menu, R.id.btnDashboardResumo, DashboardResumoActivity.class, R.id.recyclerResumo);
    }

    @Test
    public void paineisMostramAReferenciaAtualEMudamAoReceberUmaParcelaDela() {
        Main main = App.carregar(App.BETA);
        // This is the current month as MM/yyyy, which both the menu title and the first summary
        // card show.
        String ref = new SimpleDateFormat("MM/yyyy").format(new Date());
        main.findViewById(R.id.btnDashboards).performClick();
        DashMenuActivity menu = App.proxima(main, DashMenuActivity.class);
        assertEquals("Referência: " + ref, ((TextView) menu.findViewById(R.id.txtTitulo)).getText().toString());
        assertEquals(Arrays.asList(
                "11 - Bairro Alto|Qtd: 1 | Valor: R$ 39.90|Recebidos: 0 | R$ 0.00|Pendentes: 1 | R$ 39.90|0.0% recebido",
                "10 - Centro|Qtd: 1 | Valor: R$ 39.90|Recebidos: 0 | R$ 0.00|Pendentes: 1 | R$ 39.90|0.0% recebido"),
                areas(menu));
        assertEquals(Arrays.asList(
                "Referência atual (" + ref + ")|Qtd: 2|Valor: R$ 79.80|Recebido: R$ 0.00|0.0% recebido",
                "Em atraso|Qtd: 1|Valor: R$ 39.90|Recebido: R$ 0.00|0.0% recebido",
                "Antecipados|Qtd: 2|Valor: R$ 79.80|Recebido: R$ 0.00|0.0% recebido",
                "Outras parcelas|Qtd: 0|Valor: R$ 0.00|Recebido: R$ 0.00|0.0% recebido"),
                resumo(menu));

        App.receber(main, "3002"); // its first installment is the current month's

        // After one receipt, area 11's card goes from 0 of 1 received to 1 of 1: R$ 39.90
        // received, R$ 0.00 pending, 100.0%.
        assertEquals("11 - Bairro Alto|Qtd: 1 | Valor: R$ 39.90|Recebidos: 1 | R$ 39.90|Pendentes: 0 | R$ 0.00|100.0% recebido",
                areas(menu).get(0));
        // The current reference card now has 39.90 received of its 79.80 total, which is 50.0%.
        assertEquals("Referência atual (" + ref + ")|Qtd: 2|Valor: R$ 79.80|Recebido: R$ 39.90|50.0% recebido",
                resumo(menu).get(0));
    }
}
