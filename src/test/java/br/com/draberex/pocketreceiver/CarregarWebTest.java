/*
 * Tests downloading the remessa from the web servers. Each test registers a company and collector,
 * downloads through App.baixarRemessa, and reads the cobrador table of the database that was
 * written. An unknown collector must give an HTTP error and leave no database file.
 */
package br.com.draberex.pocketreceiver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CarregarWebTest {

    /**
     * mkdirs makes sure the databases folder exists, so the download has somewhere to write.
     */
    private static File banco() {
        File f = App.ctx().getDatabasePath("pocketreceiverdb.db");
        f.getParentFile().mkdirs();
        return f;
    }

    /** codigo, nome and remessa of the downloaded database's cobrador rows. */
    private static String cobrador() {
        // The database is opened read-only, and try-with-resources closes both the cursor and the
        // database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(banco().getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select codigo, nome, remessa from cobrador", null)) {
            String s = "";
            while (c.moveToNext()) s += c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + ";";
            return s;
        }
    }

    @Test
    public void servidor1GravaARemessaDoCobradorRegistrado() {
        App.registrar(App.ACME);
        // Called only to create the folder before the download.
        banco();
        assertEquals("Download concluído e arquivo movido!", App.baixarRemessa(R.id.btnCarrWebSrv1WEB));
        assertEquals("7|Carlos Cobrador|125;", cobrador());
    }

    @Test
    public void servidor3GravaARemessaDoCobradorRegistrado() {
        App.registrar(App.BETA);
        banco();
        assertEquals("Download concluído e arquivo movido!", App.baixarRemessa(R.id.btnCarrWebSrv3WEB));
        assertEquals("3|Bruna Recebedora|48;", cobrador());
    }

    @Test
    public void cobradorDesconhecidoMostraOErroHttp() {
        // Collector 99 is not known to the server, which answers 404.
        App.registrar(new String[]{App.ACME[0], "99", App.ACME[2], App.ACME[3]});
        assertEquals("Erro ao baixar o arquivo!\nErro: 404", App.baixarRemessa(R.id.btnCarrWebSrv1WEB));
        assertFalse(banco().exists());
    }
}
