package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slips of gaps.md §6, each through the job where it shows. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

    /** Hands the finished screen's result back to the screen that started it. */
    private static void voltar(Activity de, Activity tela) {
        shadowOf(de).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void associadoAbertoDaListaQueRecebeMostraONovoStatusNaSuaLinha() {
        Main main = App.carregar(App.BETA);
        AssocProcura procura = App.procura(main);
        procura.findViewById(R.id.btnLista).performClick();
        AssocLista lista = App.proxima(procura, AssocLista.class);
        lista.getListView().performItemClick(null, 1, 1); // Sérgio Ramos
        Assoc assoc = App.proxima(lista, Assoc.class);
        assoc.findViewById(R.id.btnDebitos).performClick();
        DebitoPagina parcelas = App.proxima(assoc, DebitoPagina.class);
        parcelas.findViewById(R.id.btnBaixar).performClick();
        App.responder(AlertDialog.BUTTON_POSITIVE);
        parcelas.onBackPressed();
        voltar(assoc, parcelas);
        assoc.onBackPressed();
        voltar(lista, assoc);

        ListView l = lista.getListView();
        assertEquals("Recebido", ((TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.lt_status)).getText().toString());
    }

    @Test
    public void imprimirReciboAvulsoContaAsImpressoesDesseReciboAteOLimite() throws Exception {
        Main main = App.carregar(App.BETA); // two prints allowed
        App.reciboAvulso(main, "3001", "SEGUNDA VIA", "12.50");
        main.findViewById(R.id.btnAvulso).performClick();
        AvulsoPagina tela = App.proxima(main, AvulsoPagina.class);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (int i = 0; i < 2; i++) {
            ShadowBluetoothDevice.reset();
            java.util.concurrent.FutureTask<String> impressora = App.impressora();
            tela.findViewById(R.id.btnAvRecibo).performClick();
            App.imprimir(tela, impressora);
            assertEquals("Total de impressões: 1", App.ultimoAviso());
        }
        tela.findViewById(R.id.btnAvRecibo).performClick();
        assertEquals("Número de recibos permitidos já foi atingido!", App.ultimoAviso());
    }

    @Test
    public void voltarDaConsultaDoPixRetornaAParcelaSemFalhar() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1001");
        assoc.findViewById(R.id.btnDebitos).performClick();
        DebitoPagina parcelas = App.proxima(assoc, DebitoPagina.class);
        parcelas.findViewById(R.id.btnBaixar).performClick();
        App.responder(AlertDialog.BUTTON_POSITIVE);
        App.formaPgto(parcelas, "PIX");
        App.responder(AlertDialog.BUTTON_NEGATIVE); // overdue: no late fee
        parcelas.findViewById(R.id.btnCriarPIX).performClick();
        PixCriar criar = App.proxima(parcelas, PixCriar.class);
        criar.findViewById(R.id.btnCriarPIX).performClick();
        App.esperar(() -> App.texto(criar, R.id.resultView).equals("PIX criado e salvo!"));

        parcelas.findViewById(R.id.btnConsultarPIX).performClick();
        PixConsultar consulta = App.proxima(parcelas, PixConsultar.class);
        consulta.onBackPressed();
        voltar(parcelas, consulta);
        assertFalse(parcelas.isFinishing());
        assertEquals("Maria Aparecida da Silva", App.texto(parcelas, R.id.lbl_Nome_Asso));
    }

    @Test
    public void cpfEncontradoOnlineAbreEsseAssociado() {
        Main main = App.carregar(App.ACME);
        AssocProcura procura = App.procura(main);
        procura.findViewById(R.id.btnProcuraCPF).performClick();
        AssocProcuraCPF busca = App.proxima(procura, AssocProcuraCPF.class);
        ((TextView) busca.findViewById(R.id.edtCPF)).setText("71460238001"); // Marcos, server only, nothing open
        busca.findViewById(R.id.btnProcurar).performClick();
        App.responder(AlertDialog.BUTTON_POSITIVE); // procurar online
        App.esperar(() -> "Não existem mensalidades em aberto.".equals(App.ultimoAviso()));
        App.responder(AlertDialog.BUTTON_POSITIVE);
        Assoc assoc = App.proxima(busca, Assoc.class);
        assertEquals("2003", App.texto(assoc, R.id.edtInscricao));
    }

    @Test
    public void reciboAvulsoDaAcmeComRegistrosNaoEnviadosOfereceSincronizar() {
        Main main = App.carregar(App.ACME);
        App.reciboAvulso(main, "1001", "DOACAO", "25.00");
        shadowOf(main).receiveResult(new Intent(main, AvulsoPagina.class), Activity.RESULT_CANCELED, null); // Back
        assertEquals("Existem informações não enviadas para o servidor. Enviar agora?", App.ultimoAviso());
    }

    @Test
    public void todosOsDependentesQueOServidorEnviaSaoListados() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1002"); // three dependents, all online only
        assoc.findViewById(R.id.btnDependentes).performClick();
        App.responder(AlertDialog.BUTTON_POSITIVE); // procurar online
        App.esperar(() -> shadowOf(assoc).peekNextStartedActivity() != null);
        DependenteLista lista = App.proxima(assoc, DependenteLista.class);
        assertEquals(3, lista.getListAdapter().getCount());
    }

    @Test
    public void buscarParcelasDeAssociadoSemNenhumaTrazAsParcelas() {
        Main main = App.carregar(App.ACME);
        Assoc assoc = App.associado(main, "1004"); // no installment in the remittance
        assoc.findViewById(R.id.btnBuscarParcelas).performClick();
        App.esperar(() -> App.texto(assoc, R.id.edtParcelas).equals("3"));
    }

    @Test
    public void registrarODispositivoNasConfiguracoesMostraARemessaDoCobradorSemReiniciar() {
        Main main = Robolectric.buildActivity(Main.class).setup().get(); // not registered yet
        main.findViewById(R.id.btnConfig).performClick();
        Intent config = shadowOf(main).peekNextStartedActivity();
        Configuracoes conf = App.proxima(main, Configuracoes.class);
        conf.findViewById(R.id.btnConfAtivacao).performClick();
        AtivarDevice ativar = App.proxima(conf, AtivarDevice.class);
        ((TextView) ativar.findViewById(R.id.edtAtivCnpj)).setText(App.ACME[0]);
        ((TextView) ativar.findViewById(R.id.edtAtivCobrador)).setText(App.ACME[1]);
        ((TextView) ativar.findViewById(R.id.edtAtivFilial)).setText("1");
        ativar.findViewById(R.id.btnAtivAtivar).performClick();
        App.esperar(() -> String.valueOf(App.ultimoAviso()).startsWith("Dispositivo ativado!"));
        App.baixarRemessa(R.id.btnCarrWebSrv1WEB);
        conf.onBackPressed();
        shadowOf(main).receiveResult(config, shadowOf(conf).getResultCode(), shadowOf(conf).getResultIntent());

        assertEquals("Recebedor: 7", App.texto(main, R.id.txtRecebedor));
        assertEquals("Carlos Cobrador", App.texto(main, R.id.txtNomeRecebedor));
        assertTrue(main.findViewById(R.id.btnAssociados).isEnabled());
    }
}
