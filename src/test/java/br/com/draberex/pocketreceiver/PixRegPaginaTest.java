/*
 * Creates two PIX charges, one for an installment of 1003 and one ad-hoc TAXA charge for 1005. It
 * then opens PixRegPagina from Main's PIX button and pages through them. On the ad-hoc record it
 * settles the charge, queries it and expects a stored settlement. The access button opens
 * AvulsoPagina for the ad-hoc record, and Assoc after going back to the installment record.
 */
package br.com.draberex.pocketreceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PixRegPaginaTest {

    @Test
    public void listaOsPixRegistradosConsultaEAbreOAssociadoEORecibo() throws Exception {
        Main main = App.carregar(App.ACME);
        DebitoPagina dp = App.debitos(1003);
        App.receber(dp, "PIX");
        App.criarPix(dp);
        App.criarPix(App.avulso(1005, "Taxa", "25.00", "PIX"));

        main.findViewById(R.id.btnPixOnline).performClick();
        PixRegPagina reg = App.proxima(main, PixRegPagina.class);
        // "1 / 2" is the current position over the number of registered charges, here the two
        // created above.
        assertEquals("Parcela: 1 / 2", App.texto(reg, R.id.lblRegNumParcelas));
        assertEquals("( Remessa )", App.texto(reg, R.id.lblRegTipo));
        assertEquals("Ana Paula Ferreira", App.texto(reg, R.id.edtRegNome));
        assertEquals("111.444.777-35", App.texto(reg, R.id.edtRegCPF));
        assertEquals("PIX Registrado", App.texto(reg, R.id.lblConfirmacao));
        reg.findViewById(R.id.btnRegNext).performClick();
        assertEquals("Parcela: 2 / 2", App.texto(reg, R.id.lblRegNumParcelas));
        assertEquals("( Avulso )", App.texto(reg, R.id.lblRegTipo));
        assertEquals("TAXA", App.texto(reg, R.id.edtRegReferencia));

        // Settles the ad-hoc charge by the txid stored for registration 1005, reference TAXA, type
        // A.
        App.pagarPix(Main.reposit_cob.pegaPixTxId("1005", "TAXA", "A"));
        assertTrue(App.consultarPix(reg).contains("Status: LIQUIDADO"));
        assertTrue(App.ultimoAviso().startsWith("Pagamento confirmado!\n\n"));
        // Only the leading "20" of the stored settlement is checked, enough to show a year-first
        // timestamp replaced "N".
        assertTrue(Main.reposit_cob.pegaLiquidacaoPix("1005", "TAXA", "A").startsWith("20"));

        reg.findViewById(R.id.btnAcessar).performClick();
        AvulsoPagina av = App.proxima(reg, AvulsoPagina.class);
        assertEquals("1005", App.texto(av, R.id.edtAvInscricao));
        assertEquals("TAXA", App.texto(av, R.id.edtAvReferencia));
        assertEquals("PIX", App.texto(av, R.id.lblFormaPgto));

        // Going back to the first record, the installment one, makes the access button open Assoc
        // instead of AvulsoPagina.
        reg.findViewById(R.id.btnRegFist).performClick();
        reg.findViewById(R.id.btnAcessar).performClick();
        Assoc assoc = App.proxima(reg, Assoc.class);
        assertEquals("Ana Paula Ferreira", App.texto(assoc, R.id.edtNome));
    }
}
