package br.com.draberex.pocketreceiver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the device's registration, the remittance loaded from the stand-in, waiting. */
final class App {

    /** Companies of stubs/data.sql: CNPJ, collector, folder and sigla. */
    static final String[] ACME = {"03789872000179", "7", "acme", "ACME Assistência Familiar Ltda"};
    static final String[] BETA = {"11222333000181", "3", "beta", "Beta Planos Funerários Ltda"};

    private App() {
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the registration as AtivarDevice does after the server accepts it. */
    static void registrar(String[] empresa) {
        MyPrefs mp = new MyPrefs(ctx());
        mp.setEmpresaCNPJ(empresa[0]);
        mp.setCodigoRecebedor(empresa[1]);
        mp.setRecebedorFilial("1");
        mp.setEmpresaSigla(empresa[2]);
        mp.setRecebedorPastaFTP(empresa[2]);
        mp.setEmpresaRazao(empresa[3]);
    }

    /** Registers the device, loads the company's remittance through CarregarWeb and starts Main. */
    static Main carregar(String[] empresa) {
        registrar(empresa);
        ctx().getDatabasePath("pocketreceiverdb.db").getParentFile().mkdirs();
        baixarRemessa(R.id.btnCarrWebSrv1WEB);
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /** Presses a server button of CarregarWeb and waits for its answer; returns the toast. */
    static String baixarRemessa(int botao) {
        servidorPronto();
        CarregarWeb web = Robolectric.buildActivity(CarregarWeb.class).setup().get();
        ShadowToast.reset();
        web.findViewById(botao).performClick();
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds (background threads and HTTP answers). */
    static void esperar(BooleanSupplier condicao) {
        long fim = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The message of the latest dialog, or null. */
    static String ultimoAviso() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** Starts the activity that the given one started last. */
    static <T extends android.app.Activity> T proxima(android.app.Activity de, Class<T> tipo) {
        Intent it = shadowOf(de).getNextStartedActivity();
        return Robolectric.buildActivity(tipo, it).setup().get();
    }

    private static boolean pronto;

    /** Waits for the stand-in, which Maven starts in the background, to accept connections. */
    private static void servidorPronto() {
        long fim = System.currentTimeMillis() + 30000;
        while (!pronto) {
            try (Socket s = new Socket("127.0.0.1", 443)) {
                pronto = true;
            } catch (Exception e) {
                assertTrue("stand-in não respondeu", System.currentTimeMillis() < fim);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
        }
    }
}
