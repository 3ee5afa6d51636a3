package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the device's registration, the remittance loaded from the stand-in, waiting. */
final class App {

    /** Companies of stubs/data.sql: CNPJ, collector, folder and sigla. */
    static final String[] ACME = {"03789872000179", "7", "acme", "ACME Assistência Familiar Ltda"};
    /**
     * Index 0 is the CNPJ and index 1 the collector code. Index 2 is used both as sigla and as FTP
     * folder. Index 3 is the company name.
     */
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
        // The branch is fixed at 1. debitos opens installments with the same branch.
        mp.setRecebedorFilial("1");
        mp.setEmpresaSigla(empresa[2]);
        mp.setRecebedorPastaFTP(empresa[2]);
        mp.setEmpresaRazao(empresa[3]);
    }

    /** Registers the device, loads the company's remittance through CarregarWeb and starts Main. */
    static Main carregar(String[] empresa) {
        registrar(empresa);
        // Creates the folder of pocketreceiverdb.db before the remittance is loaded into it.
        ctx().getDatabasePath("pocketreceiverdb.db").getParentFile().mkdirs();
        baixarRemessa(R.id.btnCarrWebSrv1WEB);
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /** Presses a server button of CarregarWeb and waits for its answer; returns the toast. */
    static String baixarRemessa(int botao) {
        servidorPronto();
        CarregarWeb web = Robolectric.buildActivity(CarregarWeb.class).setup().get();
        // The toasts are cleared after the screen is built and before the click. That way only a
        // toast from this download ends the wait.
        ShadowToast.reset();
        web.findViewById(botao).performClick();
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds (background threads and HTTP answers). */
    static void esperar(BooleanSupplier condicao) {
        // The time limit is 20 seconds.
        long fim = System.currentTimeMillis() + 20000;
        while (true) {
            // The looper is idled before each check, so callbacks that background threads posted
            // to the main thread have run. When time runs out, the condition has still been
            // checked one last time.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) return;
            assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
            try {
                // The short pause gives background threads time between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The message of the latest dialog, or null. */
    static String ultimoAviso() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is still returned after it is dismissed, so this can be the message of
        // a dialog already answered.
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    /** Starts the activity that the given one started last. */
    static <T extends android.app.Activity> T proxima(android.app.Activity de, Class<T> tipo) {
        // Takes the intent off the started list. A caller that needs the intent afterwards must
        // peek it first.
        Intent it = shadowOf(de).getNextStartedActivity();
        return Robolectric.buildActivity(tipo, it).setup().get();
    }

    /** Main's Associados button: the search screen, which opens the repositories the lists use. */
    static AssocProcura procura(Main main) {
        main.findViewById(R.id.btnAssociados).performClick();
        return proxima(main, AssocProcura.class);
    }

    /** Opens an associate of the remittance as the collector does: search by inscrição. */
    static Assoc associado(Main main, String inscricao) {
        AssocProcura procura = procura(main);
        procura.findViewById(R.id.btnProcuraInsc).performClick();
        AssocProcuraInscricao busca = proxima(procura, AssocProcuraInscricao.class);
        ((android.widget.TextView) busca.findViewById(R.id.edtInscricao)).setText(inscricao);
        busca.findViewById(R.id.btnProcurar).performClick();
        return proxima(busca, Assoc.class);
    }

    /** The associate's Status screen. */
    static Status status(Assoc assoc) {
        assoc.findViewById(R.id.btnStatus).performClick();
        return proxima(assoc, Status.class);
    }

    /** Chooses a status on the Status screen, types the note and presses Gravar. */
    static void gravar(Status tela, int radio, String obs) {
        tela.findViewById(radio).performClick();
        ((TextView) tela.findViewById(R.id.edtStatusObs)).setText(obs);
        tela.findViewById(R.id.btnStatusGravar).performClick();
    }

    /** Chooses the DPP-250 in the preferences and pairs a "MIRIVO DPP-250"; the task gives what the printer
     *  received once MirivoPrinterActivity closes the connection (read meanwhile: the pipe holds 1024 bytes). */
    static FutureTask<String> impressora() throws java.io.IOException {
        // commit writes the printer choice at once, before any screen reads it.
        ctx().getSharedPreferences(ctx().getString(R.string.PREF_IDENTIFICACAO), 0).edit()
                .putString(ctx().getString(R.string.PREF_BLUETOOTH_PRINTER), "dpp250").commit();
        BluetoothDevice dev = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(dev).setName("MIRIVO DPP-250");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(dev));
        InputStream in = shadowOf(dev.createRfcommSocketToServiceRecord(null)).getOutputStreamSink();
        // Reads until end of stream, which is when the connection closes. Each byte becomes one
        // character.
        FutureTask<String> recebido = new FutureTask<>(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) out.write(b);
            return out.toString("US-ASCII");
        });
        // Reading on a separate thread while printing keeps the writer from blocking on a full
        // pipe.
        Thread t = new Thread(recebido);
        // The thread is a daemon, so a connection left open does not keep the test JVM running.
        t.setDaemon(true);
        t.start();
        return recebido;
    }

    /** Prints on the printer screen that `de` opened last, waits for the printer to get it all, and hands the
     *  screen's result back to `de` (as the launcher of its print does); returns what the printer received. */
    static String imprimir(android.app.Activity de, FutureTask<String> impressora) throws Exception {
        Intent it = shadowOf(de).getNextStartedActivity();
        MirivoPrinterActivity prn = Robolectric.buildActivity(MirivoPrinterActivity.class, it).setup().get();
        prn.findViewById(R.id.btnPrnImprimir).performClick();
        // Waits for both: all bytes received and the screen finishing, so its result is set before
        // it is handed back.
        esperar(() -> impressora.isDone() && prn.isFinishing());
        shadowOf(de).receiveResult(it, shadowOf(prn).getResultCode(), shadowOf(prn).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The task is already done, so get returns at once.
        return impressora.get();
    }

    /** Receives the associate's first installment as the collector does: its installments screen, Baixar, Sim,
     *  then Back to the associate's screen (which records the visit). For BETA: no payment method, no late fee. */
    static void receber(Main main, String inscricao) {
        Assoc assoc = associado(main, inscricao);
        assoc.findViewById(R.id.btnDebitos).performClick();
        // The intent is peeked before proxima takes it, so the result can be handed back to Assoc
        // below.
        Intent it = shadowOf(assoc).peekNextStartedActivity();
        DebitoPagina tela = proxima(assoc, DebitoPagina.class);
        tela.findViewById(R.id.btnBaixar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing Back sets the result that Assoc receives next.
        tela.onBackPressed();
        shadowOf(assoc).receiveResult(it, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An ad-hoc receipt typed on Main's Avulso screen and saved (paid in cash where the screen asks how). */
    static void reciboAvulso(Main main, String inscricao, String referencia, String valor) {
        main.findViewById(R.id.btnAvulso).performClick();
        AvulsoPagina tela = proxima(main, AvulsoPagina.class);
        digitarAvulso(tela, inscricao, referencia, valor);
        // A method is picked only when the screen started another one, the payment method list.
        if (shadowOf(tela).peekNextStartedActivity() != null) formaPgto(tela, "Dinheiro");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a new ad-hoc receipt on the screen (inscrição looked up, reference, value) and saves it. */
    private static void digitarAvulso(AvulsoPagina tela, String inscricao, String referencia, String valor) {
        tela.findViewById(R.id.btnAvIncluir).performClick();
        ((TextView) tela.findViewById(R.id.edtAvInscricao)).setText(inscricao);
        tela.findViewById(R.id.btnAvProcurar).performClick();
        ((TextView) tela.findViewById(R.id.edtAvReferencia)).setText(referencia);
        ((TextView) tela.findViewById(R.id.edtAvValor)).setText(valor);
        tela.findViewById(R.id.btnAvGravar).performClick();
    }

    /** Main's Settings button with the password the code gives (the device registered): the settings screen. */
    static Configuracoes configuracoes(Main main) {
        main.findViewById(R.id.btnConfig).performClick();
        senha("123");
        return proxima(main, Configuracoes.class);
    }

    /** Types the password in the dialog Main's Settings button shows and confirms it. */
    static void senha(String senha) {
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) login.findViewById(R.id.txt_password)).setText(senha);
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Main's Sync button; waits for the sync screen to finish and returns what it shows. */
    static String sincronizar(Main main) {
        main.findViewById(R.id.btnSync).performClick();
        SincronizarWeb tela = proxima(main, SincronizarWeb.class);
        android.widget.TextView status = tela.findViewById(R.id.txtSyncStatus);
        // Any text that does not start with "Enviando" ends the wait, including an error.
        esperar(() -> !status.getText().toString().startsWith("Enviando"));
        return status.getText().toString();
    }

    /** First column of the first row that the query finds in the stand-in's own database (what it stored), or null. */
    static String servidor(String sql, String... args) {
        // The file is opened read-only on every call and always closed. The stubs.dir system
        // property must be set.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                System.getProperty("stubs.dir") + "/server.db", null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        try (android.database.Cursor c = db.rawQuery(sql, args)) {
            // Returns null when no row matches.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** Opens the associate's installments (branch 1) as Assoc does. */
    static DebitoPagina debitos(long inscricao) {
        // The associate is read only to pass the name along in the intent.
        Associado a = new RepositorioAssociado(ctx()).buscarAssociadoInscricao(inscricao);
        // Branch 1 matches what registrar stores.
        Intent it = new Intent(ctx(), DebitoPagina.class).putExtra("inscricao", inscricao)
                .putExtra("filial", 1L).putExtra("nome", a.nome);
        return Robolectric.buildActivity(DebitoPagina.class, it).setup().get();
    }

    /** Receives the installment shown, paid by the given method; a late fee offered is declined. */
    static void receber(DebitoPagina dp, String forma) {
        dp.findViewById(R.id.btnBaixar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        formaPgto(dp, forma);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog can be the confirmation already answered, which is why isShowing is
        // checked. Only a late-fee offer is declined.
        if (d.isShowing() && ultimoAviso().startsWith("Acrescentar")) {
            d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Picks the method in the FormaPgtoLista the screen started and hands its result back. */
    static void formaPgto(Activity tela, String forma) {
        Intent it = shadowOf(tela).getNextStartedActivity();
        FormaPgtoLista f = Robolectric.buildActivity(FormaPgtoLista.class, it).setup().get();
        Spinner sp = f.findViewById(R.id.fpgtoFormaSpinner);
        // There is no break, so the last matching item wins. With no match the spinner keeps its
        // default. Items are compared to a String with equals.
        for (int i = 0; i < sp.getCount(); i++) {
            if (forma.equals(sp.getItemAtPosition(i))) sp.setSelection(i);
        }
        f.findViewById(R.id.btnGravar).performClick();
        shadowOf(tela).receiveResult(it, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new ad-hoc receipt typed in AvulsoPagina opened from Main, paid by the given method. */
    static AvulsoPagina avulso(long inscricao, String referencia, String valor, String forma) {
        AvulsoPagina av = Robolectric.buildActivity(AvulsoPagina.class).setup().get();
        digitarAvulso(av, String.valueOf(inscricao), referencia, valor);
        formaPgto(av, forma);
        return av;
    }

    /** Presses "Criar PIX" on the screen and then "Criar" in PixCriar; waits for the bank's answer. */
    static PixCriar criarPix(Activity tela) {
        tela.findViewById(R.id.btnCriarPIX).performClick();
        PixCriar pc = proxima(tela, PixCriar.class);
        pc.findViewById(R.id.btnCriarPIX).performClick();
        // The wait ends on a JSON answer or an error text, so a failed request does not run into
        // the time limit.
        esperar(() -> texto(pc, R.id.resultViewJson).length() > 0 || texto(pc, R.id.resultView).startsWith("Erro"));
        return pc;
    }

    /** Presses "Consultar PIX" on the screen and "Consultar" in PixConsultar, then goes back with its
     *  result; returns what PixConsultar showed. */
    static String consultarPix(Activity tela) {
        tela.findViewById(R.id.btnConsultarPIX).performClick();
        Intent it = shadowOf(tela).getNextStartedActivity();
        PixConsultar pc = Robolectric.buildActivity(PixConsultar.class, it).setup().get();
        pc.findViewById(R.id.btnConsultar).performClick();
        esperar(() -> texto(pc, R.id.resultView).contains("Status: ") || texto(pc, R.id.resultView).startsWith("Erro"));
        String mostrado = texto(pc, R.id.resultView);
        // Voltar sets the result that is handed back below.
        pc.findViewById(R.id.btnVoltar).performClick();
        shadowOf(tela).receiveResult(it, shadowOf(pc).getResultCode(), shadowOf(pc).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return mostrado;
    }

    /** The payer settles the charge: the bank stand-in's route that the app never calls. */
    static void pagarPix(String txid) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.totalbank.com.br/gateway/rest/pix/cob/"
                + txid + "/liquidar").openConnection();
        c.setRequestMethod("POST");
        // Output must be enabled to send the empty JSON body.
        c.setDoOutput(true);
        c.getOutputStream().write("{}".getBytes());
        // Reading the response code completes the request.
        assertEquals(200, c.getResponseCode());
    }

    /** The text of a TextView of the screen or of a row. */
    static String texto(Activity tela, int id) {
        // The search starts from the content root of the screen.
        return texto(tela.findViewById(android.R.id.content), id);
    }

    static String texto(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Presses a button of the dialog shown last. */
    static void responder(int botao) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The field is static, so the server is probed once per test JVM and later calls return at
     * once.
     */
    private static boolean pronto;

    /** Waits for the stand-in, which Maven starts in the background, to accept connections. */
    private static void servidorPronto() {
        // The limit is 30 seconds, with a check every 200 ms.
        long fim = System.currentTimeMillis() + 30000;
        while (!pronto) {
            // A connection accepted on port 443 of the loopback address counts as ready. The
            // socket is closed right away.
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
