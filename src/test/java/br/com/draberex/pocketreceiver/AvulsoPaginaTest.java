package br.com.draberex.pocketreceiver;

import android.bluetooth.BluetoothAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AvulsoPaginaTest {

    private static void escrever(AvulsoPagina tela, int id, String texto) {
        ((TextView) tela.findViewById(id)).setText(texto);
    }

    private static AvulsoPagina daTelaPrincipal(Main main) {
        main.findViewById(R.id.btnAvulso).performClick();
        return App.proxima(main, AvulsoPagina.class);
    }

    private static List<Avulso> gravados() {
        return new RepositorioAvulso(App.ctx()).listarAvulsos(0L, "", 0);
    }

    /** Gravar; where the screen asks how it was paid, in cash. */
    private static void gravar(AvulsoPagina tela) {
        tela.findViewById(R.id.btnAvGravar).performClick();
        if (shadowOf(tela).peekNextStartedActivity() != null) App.formaPgto(tela, "Dinheiro");
    }

    @Test
    public void reciboAvulsoDaTelaPrincipalEDoAssociadoGravadoImpressoENavegado() throws Exception {
        Main main = App.carregar(App.ACME);
        AvulsoPagina tela = daTelaPrincipal(main);
        tela.findViewById(R.id.btnAvIncluir).performClick();
        escrever(tela, R.id.edtAvInscricao, "1005");
        tela.findViewById(R.id.btnAvProcurar).performClick();
        assertEquals("Luiza Costa Rocha", App.texto(tela, R.id.edtAvNome));
        escrever(tela, R.id.edtAvReferencia, "Taxa extra");
        escrever(tela, R.id.edtAvValor, "25.50");
        gravar(tela);
        assertEquals("Parcela: 1 / 1", App.texto(tela, R.id.lblAvNumParcelas));
        assertEquals("LUIZA COSTA ROCHA", App.texto(tela, R.id.edtAvNome));
        assertEquals("TAXA EXTRA", App.texto(tela, R.id.edtAvReferencia));
        assertEquals("$25.50", App.texto(tela, R.id.edtAvValor));
        assertEquals(1, Main.reposit_cob.cobradorBaixado(1));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        FutureTask<String> impressora = App.impressora();
        tela.findViewById(R.id.btnAvRecibo).performClick();
        String recibo = App.imprimir(tela, impressora);
        assertTrue(recibo.contains("RECIBO AVULSO"));
        assertTrue(recibo.contains("Inscricao: \u001bE\u00011005"));
        assertTrue(recibo.contains("LUIZA COSTA ROCHA"));
        assertTrue(recibo.contains("a quantia de \u001bE\u0001$25.50"));
        assertTrue(recibo.contains("parcela: \u001bE\u0001TAXA EXTRA"));
        assertEquals(1, gravados().get(0).impresso);

        Assoc assoc = App.associado(main, "1001");
        assoc.findViewById(R.id.btnReciboAvulso).performClick();
        AvulsoPagina doAssociado = App.proxima(assoc, AvulsoPagina.class);
        doAssociado.findViewById(R.id.btnAvIncluir).performClick();
        assertEquals("1001", App.texto(doAssociado, R.id.edtAvInscricao));
        assertEquals("Maria Aparecida da Silva", App.texto(doAssociado, R.id.edtAvNome));
        escrever(doAssociado, R.id.edtAvReferencia, "Segunda via");
        escrever(doAssociado, R.id.edtAvValor, "12");
        gravar(doAssociado);
        assertEquals("Parcela: 1 / 1", App.texto(doAssociado, R.id.lblAvNumParcelas));
        assertEquals("SEGUNDA VIA", App.texto(doAssociado, R.id.edtAvReferencia));

        AvulsoPagina todos = daTelaPrincipal(main);
        assertEquals("Parcela: 2 / 2", App.texto(todos, R.id.lblAvNumParcelas));
        assertEquals("MARIA APARECIDA DA SILVA", App.texto(todos, R.id.edtAvNome));
        todos.findViewById(R.id.btnAvFist).performClick();
        assertEquals("Parcela: 1 / 2", App.texto(todos, R.id.lblAvNumParcelas));
        assertEquals("1005", App.texto(todos, R.id.edtAvInscricao));
        todos.findViewById(R.id.btnAvNext).performClick();
        assertEquals("$12.00", App.texto(todos, R.id.edtAvValor));
        todos.findViewById(R.id.btnAvPrev).performClick();
        assertEquals("TAXA EXTRA", App.texto(todos, R.id.edtAvReferencia));
        todos.findViewById(R.id.btnAvLast).performClick();
        assertEquals("Parcela: 2 / 2", App.texto(todos, R.id.lblAvNumParcelas));
    }

    @Test
    public void recusaNomeLongoReferenciaLongaValorVazioOuForaDaFaixaEInscricaoInvalida() {
        AvulsoPagina tela = daTelaPrincipal(App.carregar(App.ACME));
        tela.findViewById(R.id.btnAvIncluir).performClick();
        escrever(tela, R.id.edtAvInscricao, "1002");
        escrever(tela, R.id.edtAvNome, "Joao Batista Souza de Albuquerque Ferreira");
        escrever(tela, R.id.edtAvReferencia, "Taxa");
        escrever(tela, R.id.edtAvValor, "20");
        tela.findViewById(R.id.btnAvGravar).performClick();
        assertEquals("Nome muito longo, favor abreviar (máximo 40 caracteres).", App.ultimoAviso());

        escrever(tela, R.id.edtAvNome, "Joao Batista Souza");
        escrever(tela, R.id.edtAvReferencia, "Taxa de dezembro");
        tela.findViewById(R.id.btnAvGravar).performClick();
        assertEquals("Referência muito longa (máximo 15 caracteres).", App.ultimoAviso());

        escrever(tela, R.id.edtAvReferencia, "Taxa");
        escrever(tela, R.id.edtAvValor, "");
        tela.findViewById(R.id.btnAvGravar).performClick();
        assertEquals("Valor deve ser informado.", App.ultimoAviso());

        escrever(tela, R.id.edtAvValor, "9.99");
        tela.findViewById(R.id.btnAvGravar).performClick();
        assertEquals("Valor deve ser maior ou igual a $10.00", App.ultimoAviso());

        escrever(tela, R.id.edtAvValor, "500.01");
        tela.findViewById(R.id.btnAvGravar).performClick();
        assertEquals("Valor deve ser menor ou igual a $500.00", App.ultimoAviso());

        escrever(tela, R.id.edtAvValor, "20");
        escrever(tela, R.id.edtAvInscricao, "1.002");
        gravar(tela);
        assertEquals("Inscrição inválida!", App.ultimoAviso());

        assertNull(shadowOf(tela).getNextStartedActivity());
        assertEquals(0, gravados().size());
    }
}
