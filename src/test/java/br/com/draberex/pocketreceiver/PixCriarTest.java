/*
 * Exercises PIX creation and sending for an installment of registration 1003 and for an ad-hoc
 * receipt of registration 1005. Results are read back from RepositorioRegistroPix and the system
 * clipboard. Index 0 of the record list is the installment (type R) and index 1 the ad-hoc receipt
 * (type A). Another test rejects a missing or invalid CPF and stores nothing. The last one
 * shortens a charge's expiry through an OkHttp interceptor, showing that an expired charge must be
 * queried before a new one replaces it.
 */
package br.com.draberex.pocketreceiver;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PixCriarTest {

    /**
     * Opens a new repository on each call, so every read sees what the screens have just written.
     */
    private static List<PixRegistro> registros() {
        return new RepositorioRegistroPix(App.ctx()).listarRegistrosPix();
    }

    private static String copiado() {
        ClipboardManager cb = (ClipboardManager) App.ctx().getSystemService(Context.CLIPBOARD_SERVICE);
        // Assumes something has been copied; getPrimaryClip returns null before any copy button is
        // pressed.
        return cb.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void criaPixDaParcelaEDoReciboAvulsoEGuardaACobrancaDoBanco() {
        App.carregar(App.ACME);
        DebitoPagina dp = App.debitos(1003);
        App.receber(dp, "PIX");
        PixCriar pc = App.criarPix(dp);
        assertEquals("PIX criado e salvo!", App.texto(pc, R.id.resultView));
        assertTrue(App.texto(pc, R.id.resultViewJson).startsWith("Status: ATIVA"));
        assertTrue(App.texto(pc, R.id.resultViewJson).contains("Devedor: Ana Paula Ferreira"));

        AvulsoPagina av = App.avulso(1005, "Taxa", "25.00", "PIX");
        PixCriar pa = App.criarPix(av);
        assertEquals("PIX criado e salvo!", App.texto(pa, R.id.resultView));

        List<PixRegistro> regs = registros();
        assertEquals(2, regs.size());
        PixRegistro r = regs.get(0);
        // The fields are joined with "|" so one assertion checks them all; valor is held in cents,
        // as the ad-hoc 25.00 stored as 2500 below shows.
        assertEquals("1003|11144477735|R|7990", r.inscricao + "|" + r.cpf + "|" + r.tipo + "|" + r.valor);
        PixRegistro a = regs.get(1);
        // The ad-hoc reference is stored uppercased, so "Taxa" becomes TAXA, and the amount 25.00
        // becomes 2500.
        assertEquals("1005|39053344705|A|TAXA|2500", a.inscricao + "|" + a.cpf + "|" + a.tipo + "|" + a.referencia + "|" + a.valor);
    }

    @Test
    public void recusaCriarPixSemCpfValido() {
        App.carregar(App.ACME);
        DebitoPagina dp = App.debitos(1002);
        App.receber(dp, "PIX");
        dp.findViewById(R.id.btnCriarPIX).performClick();
        PixCriar pc = App.proxima(dp, PixCriar.class);
        // The CPF field starts empty for registration 1002, whose associate has no CPF on file.
        assertEquals("", App.texto(pc, R.id.edtCPF));
        pc.findViewById(R.id.btnCriarPIX).performClick();
        assertEquals("Informe o CPF do associado!", App.ultimoAviso());
        ((EditText) pc.findViewById(R.id.edtCPF)).setText("111.444.777-36");
        pc.findViewById(R.id.btnCriarPIX).performClick();
        assertEquals("CPF inválido!\nPara criar o PIX é necessário informar um CPF válido.", App.ultimoAviso());
        assertTrue(registros().isEmpty());
    }

    @Test
    public void enviaOPixDaParcelaEDoReciboAvulso() {
        App.carregar(App.ACME);
        DebitoPagina dp = App.debitos(1003);
        App.receber(dp, "PIX");
        App.criarPix(dp);
        dp.findViewById(R.id.btnEnviarPIX).performClick();
        PixEnviar env = App.proxima(dp, PixEnviar.class);
        assertEquals("65988881003", App.texto(env, R.id.edtCelular));
        env.findViewById(R.id.btnCopiarPIX).performClick();
        // The copy button puts on the clipboard exactly the PIX code stored for registration 1003
        // under its reference and type R.
        assertEquals(Main.reposit_cob.pegaRegistroPix("1003", registros().get(0).referencia, "R"), copiado());

        AvulsoPagina av = App.avulso(1005, "Taxa", "25.00", "PIX");
        App.criarPix(av);
        av.findViewById(R.id.btnEnviarPIX).performClick();
        PixEnviar ea = App.proxima(av, PixEnviar.class);
        ea.findViewById(R.id.btnCopiarLinkPIX).performClick();
        // endsWith is used because the copied text has a prompt before the link, which ends with
        // the txid of the ad-hoc charge.
        assertTrue(copiado().endsWith("https://pix-share.example/consulta.php?info=" + registros().get(1).txid));
    }

    @Test
    public void pixExpiradoEConsultadoPodeSerCriadoDeNovo() {
        App.carregar(App.ACME);
        DebitoPagina dp = App.debitos(1003);
        App.receber(dp, "PIX");
        dp.findViewById(R.id.btnCriarPIX).performClick();
        PixCriar pc = App.proxima(dp, PixCriar.class);
        // a charge that expires in 1 s instead of PixCriar's 12 h
        pc.client = pc.client.newBuilder().addInterceptor(chain -> {
            Request r = chain.request();
            if (!r.url().encodedPath().endsWith("/pix/cob/")) return chain.proceed(r);
            Buffer b = new Buffer();
            r.body().writeTo(b);
            String corpo = b.readUtf8().replace("\"expiracao\":43200", "\"expiracao\":1");
            return chain.proceed(r.newBuilder().post(RequestBody.create(corpo, r.body().contentType())).build());
        }).build();
        pc.findViewById(R.id.btnCriarPIX).performClick();
        // Polls with App.esperar until the result text is filled instead of reading it at once.
        App.esperar(() -> App.texto(pc, R.id.resultViewJson).length() > 0);
        PixRegistro antigo = registros().get(0);
        // Waits until the repository reports that the 1 second expiry has passed for this charge.
        App.esperar(() -> Main.reposit_cob.chkPIXDataExpiracao("1003", antigo.referencia, "R"));

        dp.findViewById(R.id.btnCriarPIX).performClick();
        assertEquals("O PIX criado já expirou mas precisa ser consultado para verificar se não ocorreu o pagamento"
                + " e liberar a criação de um novo.", App.ultimoAviso());
        // Querying the expired charge returns REMOVIDA_PELO_PSP, after which creating a new charge
        // is allowed again.
        assertTrue(App.consultarPix(dp).contains("Status: REMOVIDA_PELO_PSP"));
        PixCriar novo = App.criarPix(dp);
        assertEquals("PIX criado e salvo!", App.texto(novo, R.id.resultView));
        // There is still one record, so the new charge takes the old one's place rather than
        // adding a second, and its txid differs.
        assertEquals(1, registros().size());
        assertNotEquals(antigo.txid, registros().get(0).txid);
    }
}
