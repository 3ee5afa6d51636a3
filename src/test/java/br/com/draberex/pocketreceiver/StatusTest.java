package br.com.draberex.pocketreceiver;

import android.app.ListActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The visit status of an associate (Status screen, from the associate's screen). */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    private static Status status(Main main, String inscricao) {
        Assoc assoc = App.associado(main, inscricao);
        assoc.findViewById(R.id.btnStatus).performClick();
        return App.proxima(assoc, Status.class);
    }

    private static void gravar(Status tela, int radio, String obs) {
        tela.findViewById(radio).performClick();
        ((EditText) tela.findViewById(R.id.edtStatusObs)).setText(obs);
        tela.findViewById(R.id.btnStatusGravar).performClick();
    }

    @Test
    public void statusEObsGravadosComDataEHoraAparecemNosVisitados() {
        Main main = App.carregar(App.ACME);
        Status tela = status(main, "1005");
        gravar(tela, R.id.rbStatus3, "viajou, volta dia 20");
        assertTrue(tela.isFinishing());

        AssocProcura procura = App.procura(main);
        procura.findViewById(R.id.btnListaVisitados).performClick();
        ListActivity visitados = App.proxima(procura, AssocVisitado.class);
        assertEquals(1, visitados.getListAdapter().getCount());
        View linha = visitados.getListAdapter().getView(0, null, visitados.getListView());
        assertEquals("1005", App.texto(linha, R.id.lt_inscricao));
        assertEquals("Ausente", App.texto(linha, R.id.lt_status));
        assertEquals("VIAJOU, VOLTA DIA 20", App.texto(linha, R.id.lt_obscob));
        String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertTrue(App.texto(linha, R.id.lt_datastatus).matches(hoje + " \\d\\d:\\d\\d"));
    }

    @Test
    public void obsCurtaOuComCaracteresProibidosEhRecusada() {
        Main main = App.carregar(App.ACME);
        Status tela = status(main, "1005");
        gravar(tela, R.id.rbStatus3, "ok");
        assertEquals("Obs muito curta, por favor digite algo mais significativo.", App.ultimoAviso());
        gravar(tela, R.id.rbStatus3, "cliente #viajou");
        assertEquals("Foram encontrados caracteres não permitidos na Observação e eles foram substituidos por *\n"
                + "Por favor revise.", App.ultimoAviso());
        assertFalse(tela.isFinishing());
        assertEquals("0", AssocProcura.reposit_assoc.buscarAssociadoInscricao(1005).status);
    }

    @Test
    public void depoisDaDescargaNadaPodeSerAlterado() {
        Main main = App.carregar(App.ACME);
        DescarregarDados descarga = Robolectric.buildActivity(DescarregarDados.class).setup().get();
        descarga.findViewById(R.id.btnDescEnviar).performClick();
        App.esperar(() -> "Dados descarregados com sucesso!".equals(App.ultimoAviso()));

        Status tela = status(main, "1005");
        gravar(tela, R.id.rbStatus3, "viajou, volta dia 20");
        assertEquals("Remessa já foi descarregada. Alterações não são permitidas.", App.ultimoAviso());
        assertEquals("0", AssocProcura.reposit_assoc.buscarAssociadoInscricao(1005).status);
    }
}
