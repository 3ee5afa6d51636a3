/*
 * Robolectric test for the received-records screen under the ACME company. It receives one
 * installment of associate 1003 with payment method "Dinheiro" and records a standalone "Taxa"
 * receipt for 1005 by PIX. It then pages through both records and opens the matching editor for
 * each.
 */
package br.com.draberex.pocketreceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecebidoPaginaTest {

    @Test
    public void listaParcelasERecibosAvulsosRecebidosComAFormaDePagamentoEAbreCada() {
        Main main = App.carregar(App.ACME);
        App.receber(App.debitos(1003), "Dinheiro");
        App.avulso(1005, "Taxa", "25.00", "PIX");

        main.findViewById(R.id.btnRecebidos).performClick();
        RecebidoPagina rec = App.proxima(main, RecebidoPagina.class);
        // The installment is listed first, as record 1 of 2, and its type label is "( R )".
        assertEquals("Parcela: 1 / 2", App.texto(rec, R.id.lblRecNumParcelas));
        assertEquals("( R )", App.texto(rec, R.id.lblRecTipo));
        assertEquals("1003 Ana Paula Ferreira Dinheiro", App.texto(rec, R.id.edtRecInscricao) + " "
                + App.texto(rec, R.id.edtRecNome) + " " + App.texto(rec, R.id.edtRecFormapg));
        rec.findViewById(R.id.btnRecNext).performClick();
        // The next record is the standalone receipt, labelled "( A )". Its name and reference are
        // expected in uppercase even though the reference was entered as "Taxa".
        assertEquals("( A )", App.texto(rec, R.id.lblRecTipo));
        assertEquals("1005 LUIZA COSTA ROCHA TAXA PIX", App.texto(rec, R.id.edtRecInscricao) + " "
                + App.texto(rec, R.id.edtRecNome) + " " + App.texto(rec, R.id.edtRecReferencia) + " "
                + App.texto(rec, R.id.edtRecFormapg));

        // Access on an "( A )" record opens the standalone-receipt editor, which shows the same
        // reference.
        rec.findViewById(R.id.btnAcessar).performClick();
        AvulsoPagina av = App.proxima(rec, AvulsoPagina.class);
        assertEquals("TAXA", App.texto(av, R.id.edtAvReferencia));
        // Stepping back to the installment record makes Access open the associate screen instead.
        rec.findViewById(R.id.btnRecPrev).performClick();
        rec.findViewById(R.id.btnAcessar).performClick();
        Assoc assoc = App.proxima(rec, Assoc.class);
        assertEquals("Ana Paula Ferreira", App.texto(assoc, R.id.edtNome));
    }
}
