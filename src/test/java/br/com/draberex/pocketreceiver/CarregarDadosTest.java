/*
 * Tests data loading and its guards. One test loads over the internet starting from Main and
 * checks what Main shows once it gets RESULT_OK. Others check that loading is refused while baixas
 * have not been unloaded, and that a manual load replaces the database with the copy on the memory
 * card or reports the missing file. The last unloads, loads again, and compares the baixas text
 * with the backup file on the card after removing the timestamp. External storage is marked
 * mounted wherever the card is used.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarregarDadosTest {

    /**
     * The app's external files directory stands for the memory card in these tests.
     */
    private static File noCartao(String nome) {
        return new File(App.ctx().getExternalFilesDir(null), nome);
    }

    @Test
    public void carregarPelaInternetMostraARemessaNaMainEHabilitaORecebimento() {
        // The device is registered but has no data, so the associates button starts disabled.
        App.registrar(App.ACME);
        ActivityController<Main> inicio = Robolectric.buildActivity(Main.class).setup();
        Main main = inicio.get();
        assertFalse(main.findViewById(R.id.btnAssociados).isEnabled());
        Configuracoes config = App.configuracoes(main);
        config.findViewById(R.id.btnConfCarregar).performClick();
        CarregarDados carregar = App.proxima(config, CarregarDados.class);
        carregar.findViewById(R.id.btnCarregarWeb).performClick();
        CarregarWeb web = App.proxima(carregar, CarregarWeb.class);
        // Resetting toasts keeps the wait from returning on a toast shown earlier.
        ShadowToast.reset();
        web.findViewById(R.id.btnCarrWebSrv3WEB).performClick();
        App.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download concluído e arquivo movido!", ShadowToast.getTextOfLatestToast());

        // config.getIntent() serves as the request intent that Main receives the result for.
        shadowOf(main).receiveResult(config.getIntent(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        main = inicio.get();
        assertEquals("Carlos Cobrador", App.texto(main, R.id.txtNomeRecebedor));
        assertEquals("Remessa: 125", App.texto(main, R.id.txtRemessa));
        // The expected date is read from the stored collector row, so the assertion does not
        // depend on when the remessa was made.
        assertEquals("de " + Main.reposit_cob.buscarCobrador(1).dataremessa, App.texto(main, R.id.txtDataRemessa));
        assertTrue(main.findViewById(R.id.btnAssociados).isEnabled());
    }

    @Test
    public void cargaRecusadaEnquantoHaRecebimentosNaoDescarregados() {
        Main main = App.carregar(App.BETA);
        // A payment is recorded and not unloaded, which must block a new load.
        App.receber(main, "3001");
        CarregarDados carregar = Robolectric.buildActivity(CarregarDados.class).setup().get();
        carregar.findViewById(R.id.btnCarregarWeb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Baixas ainda não foram descarregadas!", ShadowToast.getTextOfLatestToast());
        // The refusal starts no activity.
        assertNull(shadowOf(carregar).getNextStartedActivity());
    }

    @Test
    public void cargaManualTrocaOBancoPeloArquivoDoCartao() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        App.carregar(App.BETA);
        // BETA's database file is copied to the card first, then ACME is loaded, so after the
        // import the collector name tells which data is active.
        Files.copy(App.ctx().getDatabasePath("pocketreceiverdb.db").toPath(), noCartao("pocketreceiverdb.db").toPath());
        App.carregar(App.ACME);

        CarregarDados carregar = Robolectric.buildActivity(CarregarDados.class).setup().get();
        carregar.findViewById(R.id.btnCarregarManual).performClick();
        assertEquals("Banco de dados importado do cartão de memória!", App.ultimoAviso());
        // Confirming the success dialog closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(carregar.isFinishing());
        assertEquals("Bruna Recebedora", Main.reposit_cob.buscarCobrador(1).nome);
    }

    @Test
    public void cargaManualSemArquivoNoCartaoAvisa() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        App.carregar(App.ACME);
        CarregarDados carregar = Robolectric.buildActivity(CarregarDados.class).setup().get();
        carregar.findViewById(R.id.btnCarregarManual).performClick();
        // The message includes the full path that was searched.
        assertEquals("Arquivo não encontrado:\n" + noCartao("pocketreceiverdb.db").getAbsolutePath(), App.ultimoAviso());
        assertFalse(carregar.isFinishing());
        // ACME's data stays in place when the file is missing.
        assertEquals("Carlos Cobrador", Main.reposit_cob.buscarCobrador(1).nome);
    }

    @Test
    public void novaCargaDepoisDaDescargaGravaOBackupDasBaixas() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Main main = App.carregar(App.BETA);
        App.receber(main, "3001");
        DescarregarDados descarga = Robolectric.buildActivity(DescarregarDados.class).setup().get();
        descarga.findViewById(R.id.btnDescEnviar).performClick();
        // Loading again is only allowed after this unload succeeds.
        App.esperar(() -> "Dados descarregados com sucesso!".equals(App.ultimoAviso()));

        CarregarDados carregar = Robolectric.buildActivity(CarregarDados.class).setup().get();
        carregar.findViewById(R.id.btnCarregarWeb).performClick();
        assertEquals(CarregarWeb.class.getName(), shadowOf(carregar).getNextStartedActivity().getComponent().getClassName());

        MyTools mt = new MyTools(main);
        // These arguments build the baixas text with the same version and device data that the
        // unload writes.
        String baixas = Main.reposit_cob.geraBaixas(mt.getAppVersionName(), mt.getAppVersionCode(),
                mt.getDeviceName() + "|" + mt.getAndroidVersion() + "|" + mt.getDeviceResolution());
        String backup = new String(Files.readAllBytes(noCartao("pocketreceiver_visits.bak").toPath()), StandardCharsets.UTF_8);
        assertTrue(baixas.contains("|3001|1|"));
        // Both texts have a generation time that can differ, so each is compared without it.
        assertEquals(semHora(baixas), semHora(backup));
    }

    /**
     * Removes only the first dd/MM/yyyy HH:mm:ss match and fails if there is none; "x 00/00/0000
     * 00:00:00 y" becomes "x  y".
     */
    private static String semHora(String baixas) {
        Matcher m = Pattern.compile("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d").matcher(baixas);
        assertTrue(m.find());
        return baixas.substring(0, m.start()) + baixas.substring(m.end());
    }
}
