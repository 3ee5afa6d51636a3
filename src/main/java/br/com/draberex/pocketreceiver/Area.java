/*
 * Holds one area record (id, code, description and count) together with the content-provider names
 * used to address area rows. Areas supplies the table URI under AUTHORITY and the column names.
 * colunas lists the columns in _ID, CODIGO, DESCRICAO, QTDE order for query projections.
 */
package br.com.draberex.pocketreceiver;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class Area {
    public long id;
    public String codigo;
    public String descricao;
    public long qtde;
    public static final String AUTHORITY = "br.com.draberex.pocketreceiver.provider.Areas";
	public static String[] colunas = new String[] {Areas._ID, Areas.CODIGO, Areas.DESCRICAO, Areas.QTDE};

    public Area() {}
    
    public Area(String codigo, String descricao) {
        this.codigo = codigo;
        this.descricao = descricao;
    }

	public Area(long id, String codigo, String descricao, long qtde) {
		this.id = id;
		this.codigo = codigo;
		this.descricao = descricao;
		this.qtde = qtde;
	}

	@Override
	public String toString() {
		// Renders e.g. "Código: 3, Descrição: Vila"; a null field appears as the text null.
		return "Código: "+codigo+ ", " +"Descrição: "+descricao;
	}

	public final static class Areas implements BaseColumns {
        private Areas() {}

        public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/areas");
        public static final String CODIGO = "codigo";
        public static final String DESCRICAO = "descricao";
        public static final String QTDE = "qtde";
		
		// Monta a URI de uma linha a partir do id
		public static Uri getUriId(long id) {
			// withAppendedId adds the id as the last path segment, e.g. id 7 gives CONTENT_URI
			// followed by "/7".
			return ContentUris.withAppendedId(Areas.CONTENT_URI, id);
		}
	}
}
