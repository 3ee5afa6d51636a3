/*
 * Brings the app's SQLite schema up to date at run time: through the shared Main.reposit_cob
 * repository it checks for each expected table and column and creates whatever is missing. The
 * steps run in a fixed order. Each step is skipped when its table or column already exists, so a
 * database that already has everything is left unchanged. Only the registropix and pixexpirado
 * tables and the two autenticacao columns are checked again after creation. If one of those is
 * still missing, the user gets a MessageBox warning and CheckStru returns true.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;

public class CheckSQLiteStru {

    // Returns true when some table or column could not be created
    public static boolean CheckStru(Context context) {

        boolean bCriado, bCriadoTudo;

        //Check if the minhasareas table exists
        if (!Main.reposit_cob.sqliteTableExists("minhasareas"))
            Main.reposit_cob.sqliteCreateMinhasAreas();

        //The infoValues table must include tipoAcrescimo column
        if (!Main.reposit_cob.sqliteColumnExists("infovalues", "tipoacrescimo"))
            Main.reposit_cob.sqliteAddColumn("infovalues", "tipoacrescimo int");

        //Check if the cartas table exists
        if (!Main.reposit_cob.sqliteTableExists("cartas"))
            Main.reposit_cob.sqliteCreateCartas();

        //Check if the registra carta table exists
        if (!Main.reposit_cob.sqliteTableExists("registracarta"))
            Main.reposit_cob.sqliteCreateRegistraCarta();

        // Set only here, after the first four steps, so a failure to create minhasareas, cartas,
        // registracarta or the tipoacrescimo column never affects the returned value.
        bCriadoTudo = true;

        //Check if tabela para registro do pix exists
        if (!Main.reposit_cob.sqliteTableExists("registropix")) {
            // The create call reports failure as a message string. An empty string means it raised
            // no error, but the table is still looked up again below before it counts as created.
            String msgErro = Main.reposit_cob.sqliteCreateRegistroPIX();
            if (msgErro.isEmpty()) {
                bCriado = Main.reposit_cob.sqliteTableExists("registropix");
                if (!bCriado) {
                    bCriadoTudo = false;
                    MessageBox.aviso(context, "Tabela de registro do pix não foi criada!");
                }
            } else {
                bCriadoTudo = false;
                MessageBox.aviso(context, "Erro na criação da tabela de registro do pix:\n\n" + msgErro);
            }
        }

        //Check if tabela para registro do pix EXPIRADO exists
        if (!Main.reposit_cob.sqliteTableExists("pixexpirado")) {
            String msgErro = Main.reposit_cob.sqliteCreatePIXExpirado();
            if (msgErro.isEmpty()) {
                bCriado = Main.reposit_cob.sqliteTableExists("pixexpirado");
                if (!bCriado) {
                    bCriadoTudo = false;
                    MessageBox.aviso(context, "Tabela de registro do pix expirado não foi criada!");
                }
            } else {
                bCriadoTudo = false;
                MessageBox.aviso(context, "Erro na criação da tabela de registro do pix expirado:\n\n" + msgErro);
            }
        }

        if (!Main.reposit_cob.sqliteColumnExists("alteraendereco", "area"))
            Main.reposit_cob.sqliteAddColumn("alteraendereco", "area text");

        // These columns are added to registropix, so this block depends on the table-creation step
        // above having run first. A column that is already present is left alone.
        if (!Main.reposit_cob.sqliteColumnExists("registropix", "consultado"))
            Main.reposit_cob.sqliteAddColumn("registropix", "consultado text null");

        if (!Main.reposit_cob.sqliteColumnExists("registropix", "regonline"))
            Main.reposit_cob.sqliteAddColumn("registropix", "regonline text null");

        if (!Main.reposit_cob.sqliteColumnExists("registropix", "origemid"))
            Main.reposit_cob.sqliteAddColumn("registropix", "origemid integer null");

        if (!Main.reposit_cob.sqliteColumnExists("registropix", "dtconsulta"))
            Main.reposit_cob.sqliteAddColumn("registropix", "dtconsulta text null");

        if (!Main.reposit_cob.sqliteColumnExists("registropix", "dtcriacao"))
            Main.reposit_cob.sqliteAddColumn("registropix", "dtcriacao text null");

        if (!Main.reposit_cob.sqliteColumnExists("registropix", "dtcriacaofuso"))
            Main.reposit_cob.sqliteAddColumn("registropix", "dtcriacaofuso text null");

        if (!Main.reposit_cob.sqliteColumnExists("registropix", "dhliquidacao"))
            Main.reposit_cob.sqliteAddColumn("registropix", "dhliquidacao text null");

        if (!Main.reposit_cob.sqliteColumnExists("pixexpirado", "dtcriacao"))
            Main.reposit_cob.sqliteAddColumn("pixexpirado", "dtcriacao text null");

        // Unlike the plain column additions above, this one is checked again after the ALTER. If
        // the column is still missing, the result is flipped and a warning is shown.
        if (!Main.reposit_cob.sqliteColumnExists("debitos", "autenticacao")) {
            Main.reposit_cob.sqliteAddColumn("debitos", "autenticacao text null");
            if (!Main.reposit_cob.sqliteColumnExists("debitos", "autenticacao")) {
                bCriadoTudo = false;
                MessageBox.aviso(context, "Não foi possível adicionar autenticacao aos debitos!");
            }
        }

        if (!Main.reposit_cob.sqliteColumnExists("avulso", "autenticacao")) {
            Main.reposit_cob.sqliteAddColumn("avulso", "autenticacao text null");
            if (!Main.reposit_cob.sqliteColumnExists("avulso", "autenticacao")) {
                bCriadoTudo = false;
                MessageBox.aviso(context, "Não foi possível adicionar autenticacao ao avulso!");
            }
        }

        //Check if tabela para registro de erro exists
        if (!Main.reposit_cob.sqliteTableExists("registraerro")) {
            // A failure here is only shown to the user. It does not change bCriadoTudo, so
            // CheckStru can still return false.
            String msgErro = Main.reposit_cob.sqliteCreateRegistraErro();
            if (!msgErro.isEmpty())
                MessageBox.aviso(context, "Falha ao criar tabela para registro de erros: " + msgErro);
        }

        // Neither this table nor envios is checked again, so whether their creation worked never
        // reaches the return value.
        if (!Main.reposit_cob.sqliteTableExists("tabimprimepix")) {
            Main.reposit_cob.sqlCreateTabImprimePix();
        }

        if (!Main.reposit_cob.sqliteTableExists("envios")) {
            Main.reposit_cob.sqliteCreateEnvios();
        }

        // Inverted: bCriadoTudo is true on success, while callers get true when a checked step
        // failed.
        return !bCriadoTudo;
    }

}
