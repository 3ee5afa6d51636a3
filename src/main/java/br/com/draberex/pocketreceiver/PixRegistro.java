/*
 * Plain holder for one stored PIX record, with public fields filled either by the full constructor
 * or by one of the partial ones. colunas lists the 17 column names in the same order as the
 * parameters of the full constructor, so a query projection and the constructor arguments line up.
 * RegistrosPix supplies the content-provider URI, the MIME types and one constant per column for
 * access through a ContentResolver.
 */
package br.com.draberex.pocketreceiver;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class PixRegistro {
    public long id;
    /**
     * PixRegPagina reads valor as a count of cents, and treats liquidado as unsettled when it is
     * empty or "N".
     */
    public String inscricao, nome, cpf, referencia, valor, tipo, txid, dtinsert, liquidado, consultado, regonline;
    public long origemid;
    public String dhliquidacao, dtconsulta, dtcriacao, dtcriacaofuso;
    /**
     * The order here matches the full constructor: dhliquidacao comes last, after dtcriacaofuso,
     * and not next to liquidado.
     */
    public static String[] colunas = new String[]{
            "_id",
            "inscricao",
            "nome",
            "cpf",
            "referencia",
            "valor",
            "tipo",
            "txid",
            "dtinsert",
            "liquidado",
            "consultado",
            "regonline",
            "origemid",
            "dtconsulta",
            "dtcriacao",
            "dtcriacaofuso",
            "dhliquidacao"
    };

    /**
     * Leaves every String null and id and origemid at 0.
     */
    public PixRegistro() {
        super();
    }

    /**
     * Fills only the four identifying fields; id stays 0 and the rest stay null.
     */
    public PixRegistro(
            String inscricao,
            String nome,
            String cpf,
            String referencia
    ) {
        super();
        this.inscricao = inscricao;
        this.nome = nome;
        this.cpf = cpf;
        this.referencia = referencia;
    }

    public PixRegistro(
            long id,
            String inscricao,
            String nome,
            String cpf,
            String referencia
    ) {
        super();
        this.id = id;
        this.inscricao = inscricao;
        this.nome = nome;
        this.cpf = cpf;
        this.referencia = referencia;
    }

    public PixRegistro(
            long id,
            String inscricao,
            String nome,
            String cpf,
            String referencia,
            String valor,
            String tipo,
            String txid,
            String dtinsert,
            String liquidado,
            String consultado,
            String regonline,
            long origemid,
            String dtconsulta,
            String dtcriacao,
            String dtcriacaofuso,
            String dhliquidacao
    ) {
        super();
        this.id = id;
        this.inscricao = inscricao;
        this.nome = nome;
        this.cpf = cpf;
        this.referencia = referencia;
        this.valor = valor;
        this.tipo = tipo;
        this.txid = txid;
        this.dtinsert = dtinsert;
        this.liquidado = liquidado;
        this.consultado = consultado;
        this.regonline = regonline;
        this.origemid = origemid;
        this.dtconsulta = dtconsulta;
        this.dtcriacao = dtcriacao;
        this.dtcriacaofuso = dtcriacaofuso;
        this.dhliquidacao = dhliquidacao;
    }

    @Override
    public String toString() {
        return "Inscrição: " + inscricao +
                ", Nome: " + nome +
                ", Ref: " + referencia +
                ", Tipo: " + tipo;
    }

    // URI para conteúdo externo
    public static final class RegistrosPix implements BaseColumns {
        // Nada para instanciar graças à private...
        private RegistrosPix() {
        }

        /**
         * AUTHORITY is a compile-time constant, so it is available here even though it is declared
         * further down.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/registrospix");

        /**
         * Appends the id as a final path segment, for example id 7 gives .../registrospix/7.
         */
        public static Uri getUriId(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.google.registrospix";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.google.registrospix";

        /**
         * Rows come back in ascending _id order unless the caller gives another order.
         */
        public static final String DEFAULT_SORT_ORDER = "_id ASC";

        /**
         * Each constant matches a name in colunas; the _id column comes from BaseColumns._ID.
         */
        public static final String INSCRICAO = "inscricao";
        public static final String NOME = "nome";
        public static final String CPF = "cpf";
        public static final String REFERENCIA = "referencia";
        public static final String VALOR = "valor";
        public static final String TIPO = "tipo";
        public static final String TXID = "txid";
        public static final String DTINSERT = "dtinsert";
        public static final String LIQUIDADO = "liquidado";
        public static final String CONSULTADO = "consultado";
        public static final String REGONLINE = "regonline";
        public static final String ORIGEMID = "origemid";
        public static final String DTCONSULTA = "dtconsulta";
        public static final String DTCRIACAO = "dtcriacao";
        public static final String DTCRIACAOFUSO = "dtcriacaofuso";
        public static final String DHLIQUIDACAO = "dhliquidacao";
    }

    public static final String AUTHORITY = "com.pprogramer.pocketreceiver.provider.RegistroPix";
}
