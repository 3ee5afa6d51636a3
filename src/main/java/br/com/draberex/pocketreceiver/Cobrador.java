/*
 * Holds one Cobrador record as plain public fields and describes how such records are reached
 * through an Android content provider: the authority, the collection and item URIs, the MIME
 * types, the default sort order and the column names. colunas lists those column names in the same
 * order as the parameters of the full constructor. A cursor read with that projection can
 * therefore be mapped onto the constructor by position.
 */
package br.com.draberex.pocketreceiver;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class Cobrador {
    public long id;
    public String codigo;
    public String nome;
    public String remessa;
    public String dataremessa;
    public String cidade;
    public long sincronizado;
    public long baixado;
    public long permiteavulso;
    public long impsaldo;
    public long impextrato;
    public long permitedebant;
    public long limitecupom;
    public String senhaendereco;
    public long filial;

    public Cobrador() {
    }

    public Cobrador(String codigo, String nome, String remessa) {
        this.codigo = codigo;
        this.nome = nome;
        this.remessa = remessa;
    }

    /**
     * Sets only the identity fields. Every long flag stays 0 and the other strings stay null.
     */
    public Cobrador(long id, String codigo, String nome) {
        this.id = id;
        this.nome = nome;
        this.codigo = codigo;
    }

    public Cobrador(long id, String codigo, String nome, String remessa, String dataremessa, String cidade, long sincronizado, long baixado, long permiteavulso, long impsaldo, long impextrato, long permitedebant, long limitecupom, String senhaendereco, long filial) {
        this.id = id;
        this.nome = nome;
        this.codigo = codigo;
        this.remessa = remessa;
        this.dataremessa = dataremessa;
        this.cidade = cidade;
        this.sincronizado = sincronizado;
        this.baixado = baixado;
        this.permiteavulso = permiteavulso;
        this.impsaldo = impsaldo;
        this.impextrato = impextrato;
        this.permitedebant = permitedebant;
        this.limitecupom = limitecupom;
        this.senhaendereco = senhaendereco;
        this.filial = filial;
    }

    /**
     * dataremessa must hold at least eight characters and is split 2/2/4 with slashes, so 12345678
     * prints as 12/34/5678. A shorter value makes substring throw, and a null one fails on the
     * dereference.
     */
    public String toString() {
        return "Codigo/Filial: " + this.codigo + "/" + this.filial + ", Nome: " + this.nome +
                ", Remessa: " + this.remessa + ", Data: " + this.dataremessa.substring(0, 2) + "/" + this.dataremessa.substring(2, 4) + "/" + this.dataremessa.substring(4, 8);
    }

    public static final String AUTHORITY = "com.pprogramer.pocketreceiver.provider.cobrador";
    public static String[] colunas = new String[]{
            Cobradores._ID, Cobradores.CODIGO, Cobradores.NOME, Cobradores.REMESSA, Cobradores.DATAREMESSA,
            Cobradores.CIDADE, Cobradores.SINCRONIZADO, Cobradores.BAIXADO, Cobradores.PERMITEAVULSO, Cobradores.IMPSALDO,
            Cobradores.IMPEXTRATO, Cobradores.PERMITEDEBANT, Cobradores.LIMITECUPOM, Cobradores.SENHAENDERECO, Cobradores.FILIAL
    };

    /**
     * BaseColumns supplies _ID, which is why colunas and DEFAULT_SORT_ORDER can use the _id column
     * without declaring it here.
     */
    public static final class Cobradores implements BaseColumns {
        private Cobradores() {
        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cobradores");

        public static final String DEFAULT_SORT_ORDER = "_id ASC";

        /**
         * The dir type describes a cursor over many rows and the item type a single row, following
         * Android's cursor MIME convention.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.cobradores";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.cobradores";

        public static final String CODIGO = "codigo";
        public static final String NOME = "nome";
        public static final String REMESSA = "remessa";
        public static final String DATAREMESSA = "dataremessa";
        public static final String CIDADE = "cidade";
        public static final String SINCRONIZADO = "sincronizado";
        public static final String BAIXADO = "baixado";
        public static final String PERMITEAVULSO = "permiteavulso";
        public static final String IMPSALDO = "impsaldo";
        public static final String IMPEXTRATO = "impextrato";
        public static final String PERMITEDEBANT = "permitedebant";
        public static final String LIMITECUPOM = "limitecupom";
        public static final String SENHAENDERECO = "senhaendereco";
        public static final String FILIAL = "filial";

        /**
         * Appends the id as the last path segment, so id 42 gives CONTENT_URI followed by /42.
         */
        public static Uri getUriId(long id) {
            return ContentUris.withAppendedId(Cobradores.CONTENT_URI, id);
        }

    }

}
