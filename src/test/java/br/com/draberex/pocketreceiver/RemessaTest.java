package br.com.draberex.pocketreceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RemessaTest {

    /** The month m months from the current one, on day dia, as the stand-in dates installments. */
    private static LocalDate mes(int m, int dia) {
        return LocalDate.now().withDayOfMonth(1).plusMonths(m).withDayOfMonth(dia);
    }

    private static String ref(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("MM/yyyy"));
    }

    @Test
    public void parcelasDoAssociadoComValorReferenciaEVencimento() {
        Main main = App.carregar(App.ACME);
        List<Debito> debitos = new RepositorioDebito(main).listarDebitos(1001, 1);
        assertEquals(4, debitos.size());
        for (int i = 0; i < 4; i++) {
            Debito d = debitos.get(i);
            LocalDate venc = mes(i - 2, 10);
            assertEquals(i + 1, d.sequencia);
            assertEquals(ref(venc), d.referencia);
            assertEquals(venc.toString(), d.vencimento);
            assertEquals(5990, d.valor);
            assertEquals(0, d.recebido);
        }
    }

    @Test
    public void resumoDoPainelPorReferenciaAtrasoAntecipadoOutrasEPorArea() {
        Main main = App.carregar(App.ACME);
        RepositorioArea areas = new RepositorioArea(main);
        String atual = MyFunctions.getCurrentReference();
        assertEquals(ref(LocalDate.now()), atual);

        ResumoItem r = areas.getResumoDashboardReferencia(atual);
        assertEquals(atual, r.titulo);
        assertEquals(4, r.qtd);
        assertEquals(249.60, r.valor, 0.001);
        assertEquals(0.0, r.recebido, 0.001);
        r = areas.getResumoDashboardVencimento(MyFunctions.getPrimeiroDiaMesAtual(), true);
        assertEquals("Atrasados", r.titulo);
        assertEquals(3, r.qtd);
        assertEquals(179.70, r.valor, 0.001);
        r = areas.getResumoDashboardVencimento(MyFunctions.getPrimeiroDiaProximoMes(), false);
        assertEquals("Antecipados", r.titulo);
        assertEquals(2, r.qtd);
        assertEquals(109.80, r.valor, 0.001);
        r = areas.getResumoDashboardOutrasParc();
        assertEquals(0, r.qtd);
        assertEquals(0.0, r.valor, 0.001);

        List<AreaItem> itens = areas.getAreaDashboardInfo(atual);
        assertEquals(3, itens.size());
        String[][] esperado = {{"01", "Centro", "2", "10980"}, {"02", "Jardim Primavera", "1", "7990"},
                {"03", "Vila Nova", "1", "5990"}};
        for (int i = 0; i < 3; i++) {
            AreaItem a = itens.get(i);
            assertEquals(esperado[i][0], a.codigo);
            assertEquals(esperado[i][1], a.descricao);
            assertEquals(Integer.parseInt(esperado[i][2]), a.qtd);
            assertEquals(Double.parseDouble(esperado[i][3]), a.tot, 0.001);
            assertEquals(0, a.qtdrec);
            assertEquals(a.qtd, a.qtdpend);
            assertEquals(a.tot, a.totpend, 0.001);
        }
    }

    @Test
    public void buscarCobradorDevolveOCobradorDaRemessa() {
        App.carregar(App.BETA);
        Cobrador c = Main.reposit_cob.buscarCobrador(1);
        assertEquals("3", c.codigo);
        assertEquals("Bruna Recebedora", c.nome);
        assertEquals("48", c.remessa);
        assertEquals(LocalDate.now().minusDays(3).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), c.dataremessa);
        assertEquals("Várzea Grande-MT", c.cidade);
        assertEquals("4321", c.senhaendereco);
        assertEquals(1, c.filial);
        assertEquals(0, c.sincronizado);
    }
}
