/*
 * Keeps the records of the "areas" table in a private SQLite database and runs dashboard totals
 * over the debitos, associados and areas tables of the same database. All methods share the single
 * db handle opened by the public constructor, and fechar closes it, so it is called last. salvar
 * picks insert or update from the id, and the Area-based overloads build ContentValues or where
 * clauses for the generic overloads that do the write. Read methods map cursor rows into Area,
 * AreaItem or ResumoItem objects and close each cursor they open themselves.
 */
package br.com.draberex.pocketreceiver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class RepositorioArea {

    // Actual database instance.
    protected SQLiteDatabase db;

    // Database access.
    private static final String NOME_BANCO = "pocketreceiverdb.db";
    /**
     * Public so callers can reuse the table name; the dashboard query concatenates it into its
     * JOIN.
     */
    public static final String NOME_TABELA = "areas";

    // Tag related info.
    private static final String TAG = "pocketreceiver";

    public RepositorioArea(Context cxt) {
        // Open or create a local, private database.
        try {
            // On failure db stays null and every method except fechar will throw when it uses it.
            this.db = cxt.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao abrir o banco de dados.");
            this.db = null;
        }
    }

    /**
     * Leaves db null, so a subclass has to assign db before calling any query or write method.
     */
    protected RepositorioArea() {

    }

    /**
     * An id of 0 marks a new record. For an update the caller's id is returned whatever the row
     * count; for an insert the new rowid is returned (SQLiteDatabase.insert gives -1 on failure),
     * but area.id itself is not set.
     */
    public long salvar(Area area) {
        long id = area.id;
        if (id != 0) {
            atualizar(area);
        } else {
            id = inserir(area);
        }
        return id;
    }

    public long inserir(Area area) {
        ContentValues values = new ContentValues();

        values.put("codigo", area.codigo);
        values.put("descricao", area.descricao);
        // qtde is written only here, so atualizar(Area) leaves the stored qtde unchanged.
        values.put("qtde", area.qtde);

        return inserir(values);
    }

    public long inserir(ContentValues values) {
        return db.insert(NOME_TABELA, "", values);
    }

    public int atualizar(Area area) {
        ContentValues values = new ContentValues();

        values.put("codigo", area.codigo);
        values.put("descricao", area.descricao);

        String where = "_id=?";

        // The id is bound as a parameter, and update matches at most the row with that primary
        // key.
        String whereArgs[] = { String.valueOf(area.id) };
        return atualizar(values, where, whereArgs);
    }

    public int atualizar(ContentValues values, String where, String[] whereArgs) {
        // The count is the number of rows changed, 0 when no row has that _id.
        int count = db.update(NOME_TABELA, values, where, whereArgs);
        Log.i(TAG, "Atualizou [" + count + "] registros");

        return count;
    }

    /**
     * Returns the number of rows removed, 0 if the id does not exist.
     */
    public int deletar(long id) {
        String where = "_id=?";

        String whereArgs[] = { String.valueOf(id) };

        return deletar(where, whereArgs);
    }

    public int deletar(String where, String[] whereArgs) {
        int count = db.delete(NOME_TABELA, where, whereArgs);
        Log.i(TAG, "Deletou [" + count + "] registros");

        return count;
    }

    public Area buscarAreaId(long id) {

        String table = NOME_TABELA;
        boolean distinct = true;
        // The id is a long, so concatenating it can only produce digits and a sign in the SQL.
        String where = "_id=" + id;
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;

        Cursor cursor = null;
        try {
            cursor = db.query(distinct, table, Area.colunas, where, whereArgs,
                    groupBy, having, orderBy, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o avulso.");
            return null;
        }
        // A cursor returned by query is never null, so only the row count decides between an Area
        // and null.
        int total = cursor.getCount();

        if (total > 0) {
            cursor.moveToFirst();// Primeira linha da consulta.

            // Recupera os índice das colunas.
            int COLUNA_ID = cursor.getColumnIndex("_id");
            int CODIGO = cursor.getColumnIndex("codigo");
            int DESCRICAO = cursor.getColumnIndex("descricao");
            int QTDE = cursor.getColumnIndex("qtde");

            // Instancia uma área
            Area area = new Area();

            // Lê as colunas.
            area.id = cursor.getLong(COLUNA_ID);
            area.codigo = cursor.getString(CODIGO);
            area.descricao = cursor.getString(DESCRICAO);
            area.qtde = cursor.getLong(QTDE);

            cursor.close();
            return area;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns 0 both when the table is empty and when the query throws, so the two cases look the
     * same.
     */
    public long NumAreas() {

        long count = 0L;

        String query = "select count(*) from " + NOME_TABELA;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao contar Areas: " + e.getMessage());
            return count;
        }

        if (cursor != null) {
            // count(*) without GROUP BY always yields exactly one row, so moveToFirst is not
            // checked.
            cursor.moveToFirst();
            count = cursor.getLong(0);
            cursor.close();
        }

        return count;
    }

    /**
     * An empty string comes back for a missing id, a NULL description read as "", or a query
     * error.
     */
    public String DescricaoAreaId(long id) {

        String query = "select descricao from " + NOME_TABELA + " where "
                + "_id" + " = " + id;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao obter descrição: " + e.getMessage());
            return "";
        }
        if (cursor != null) {
            String retorno = "";
            if (cursor.moveToFirst()) {
                retorno = cursor.getString(0);
            }

            cursor.close();
            return retorno;
        }
        Log.e(TAG, "Cursor não foi instanciado: public String DescricaoAreaId()");
        return "";
    }

    public String DescricaoAreaCodigo(String codigo) {

        String query = "select descricao from " + NOME_TABELA
                + " where codigo = ?";
        Cursor cursor = null;

        try {
            // A null codigo binds nothing, the ? stays NULL, "codigo = NULL" matches no row, and
            // the result is "".
            cursor = db.rawQuery(query, codigo == null ? null : new String[] { codigo });
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao obter descrição: " + e.getMessage());
            return "";
        }
        if (cursor != null) {
            String retorno = "";
            if (cursor.moveToFirst()) {
                retorno = cursor.getString(0);
            }

            cursor.close();
            return retorno;
        }
        Log.e(TAG, "Cursor não foi instanciado: public String DescricaoAreaId()");
        return "";
    }
    
    /**
     * Builds one AreaItem per area description for a single referencia, with counts and sums of
     * all, received (recebido = 1) and pending (recebido = 0) debits. The LEFT JOINs keep debits
     * whose associate or area has no match; those fall into one group with a NULL description.
     * Sums are passed as stored, without the division by 100 the summary methods apply.
     */
    public List<AreaItem> getAreaDashboardInfo(String referencia) {

        String query = "";
        query += "SELECT a.area, b.descricao, COUNT(*) qtd, SUM(d.valor) tot, ";
        query += "SUM(CASE WHEN d.recebido = 1 THEN 1 ELSE 0 END) qtdrec, ";
        query += "SUM(CASE WHEN d.recebido = 1 THEN d.valor ELSE 0 END) totrec, ";
        query += "SUM(CASE WHEN d.recebido = 0 THEN 1 ELSE 0 END) qtdpend, ";
        query += "SUM(CASE WHEN d.recebido = 0 THEN d.valor ELSE 0 END) totpend, ";
        // perc is the received share of the total value, e.g. totrec 50 of tot 200 gives 50 *
        // 100.0 / 200 = 25.0. NULLIF turns a zero total into NULL so the division yields NULL
        // instead of failing.
        query += "ROUND((SUM(CASE WHEN d.recebido = 1 THEN d.valor ELSE 0 END) * 100.0) / NULLIF(SUM(d.valor), 0), 2) perc ";
        query += "FROM debitos d ";
        query += "LEFT JOIN associados a ";
        query += "ON a.inscricao = d.inscricao";
        query += " LEFT JOIN " + NOME_TABELA + " b ";
        query += "ON b.codigo = a.area";
        query += " WHERE d.referencia = ? ";
        // a.area is not in GROUP BY, so SQLite takes it from one row of each group.
        query += "GROUP BY b.descricao ";
        query += "ORDER BY b.descricao";
 
        Cursor cursor = null;
        List<AreaItem> areaItens = new ArrayList<AreaItem>();

        try {
            cursor = db.rawQuery(query, referencia == null ? null : new String[] { referencia });
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao obter dados getAreaDashboardInfo(): " + e.getMessage());
            return areaItens;
        }
        AreaItem item;
        // A fresh cursor sits before the first row, so moveToNext visits every row and an empty
        // result returns an empty list.
        while (cursor.moveToNext()) {
            item = new AreaItem(cursor.getString(0),
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getDouble(3),
                    cursor.getInt(4),
                    cursor.getDouble(5),
                    cursor.getInt(6),
                    cursor.getDouble(7),
                    cursor.getDouble(8));
            areaItens.add(item);
        }

        cursor.close();
        return areaItens;
    }
    
    /**
     * The zeroed item is returned unchanged if the query throws; otherwise titulo becomes the
     * referencia and the fields hold the totals for it.
     */
    public ResumoItem getResumoDashboardReferencia(String referencia) {

        String query = "";
        ResumoItem item = new ResumoItem("", 0, 0.0, 0.0, 0.0, 0, false, 0);
        query = "SELECT COUNT(*) qtd, SUM(d.valor) tot, ";
        query += "SUM(CASE WHEN d.recebido = 1 THEN d.valor ELSE 0 END) totrec, ";
        query += "ROUND((SUM(CASE WHEN d.recebido = 1 THEN d.valor ELSE 0 END) * 100.0) / NULLIF(SUM(d.valor),0),2) perc ";
        query += "FROM debitos d ";
        query += "WHERE d.referencia = ?";

        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, referencia == null ? null : new String[] { referencia });
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao obter dados getResumoDashboardReferencia(): " + e.getMessage());
            return item;
        }
        // An aggregate without GROUP BY always returns one row even when no debit matches, with
        // COUNT 0 and the SUMs NULL.
        if (cursor.moveToFirst()) {
            int qtd = cursor.getInt(0);
            double valor = cursor.getDouble(1);
            double recebido = cursor.getDouble(2);
            double perc = cursor.getDouble(3);
            item.titulo = referencia;
            item.qtd = qtd;
            // Stored sums are divided by 100, so a total of 12345 becomes 123.45; perc is a ratio
            // and needs no scaling.
            item.valor = (valor / 100);
            item.recebido = (recebido / 100);
            item.perc = perc;
        }

        cursor.close();
        return item;
    }
    
        /**
         * Same totals as getResumoDashboardReferencia, but over debits whose referencia fits the
         * two-characters-slash-four-characters pattern, split by due date against paramData.
         */
        public ResumoItem getResumoDashboardVencimento(String paramData, Boolean ehAtrasados) {

        String query = "";
        ResumoItem item = new ResumoItem("", 0, 0.0, 0.0, 0.0, 0, false, 0);
        String condicao;
        
        // ehAtrasados is unboxed here, so a null argument throws NullPointerException. The split
        // is strict "<" against ">=", so for one paramData a debit with a non-null vencimento
        // lands in exactly one of the two results.
        if (ehAtrasados) condicao = " and d.vencimento < ?";
        else condicao = " and d.vencimento >= ?";
        
        query = "SELECT COUNT(*) qtd, SUM(d.valor) tot, ";
        query += "SUM(CASE WHEN d.recebido = 1 THEN d.valor ELSE 0 END) totrec, ";
        query += "ROUND((SUM(CASE WHEN d.recebido = 1 THEN d.valor ELSE 0 END) * 100.0) / NULLIF(SUM(d.valor),0),2) perc ";
        query += "FROM debitos d ";
        // In LIKE each "_" matches one character, so this keeps only referencia values of exactly
        // seven characters with "/" in third place.
        query += "WHERE d.referencia like '__/____'" + condicao;
        
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, paramData == null ? null : new String[] { paramData });
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao obter dados getResumoDashboardVencimento(): " + e.getMessage());
            return item;
        }
        if (cursor.moveToFirst()) {
            int qtd = cursor.getInt(0);
            double valor = cursor.getDouble(1);
            double recebido = cursor.getDouble(2);
            double perc = cursor.getDouble(3);
            item.titulo = ehAtrasados?"Atrasados":"Antecipados";
            item.qtd = qtd;
            item.valor = (valor / 100);
            item.recebido = (recebido / 100);
            item.perc = perc;
        }
        cursor.close();
        return item;
    }
    
    public ResumoItem getResumoDashboardOutrasParc() {

        String query = "";
        ResumoItem item = new ResumoItem("", 0, 0.0, 0.0, 0.0, 0, false, 0);

        query = "SELECT COUNT(*) qtd, SUM(d.valor) tot, ";
        query += "SUM(CASE WHEN d.recebido = 1 THEN d.valor ELSE 0 END) totrec, ";
        query += "ROUND((SUM(CASE WHEN d.recebido = 1 THEN d.valor ELSE 0 END) * 100.0) / NULLIF(SUM(d.valor),0),2) perc ";
        query += "FROM debitos d ";
        // The NOT LIKE takes the complement of the pattern in getResumoDashboardVencimento; a NULL
        // referencia satisfies neither, so it is counted in neither method.
        query += "WHERE d.referencia not like '__/____'";
        
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(query, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao obter dados getResumoDashboardOutrasParc(): " + e.getMessage());
            return item;
        }
        if (cursor.moveToFirst()) {
            int qtd = cursor.getInt(0);
            double valor = cursor.getDouble(1);
            double recebido = cursor.getDouble(2);
            double perc = cursor.getDouble(3);
            item.titulo = "Outras parcelas";
            item.qtd = qtd;
            item.valor = (valor / 100);
            item.recebido = (recebido / 100);
            item.perc = perc;
        }

        cursor.close();
        return item;
    }

    /**
     * Returns all areas ordered by _id, or null if the query throws; the caller owns the cursor
     * and has to close it.
     */
    public Cursor getCursor() {
        Cursor c = null;
        try {
            c = db.query(NOME_TABELA, Area.colunas, null, null,
                    null, null, "_id", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar areas: " + e.toString());
            return null;
        }

        return c;
    }

    public List<Area> listarAreas() {

        Cursor c = getCursor();

        List<Area> Areas = new ArrayList<Area>();

        // A null cursor from getCursor throws here.
        if (c.moveToFirst()) {

            // Recupera os índice das colunas.
            int COLUNA_ID = c.getColumnIndex("_id");
            int CODIGO = c.getColumnIndex("codigo");
            int DESCRICAO = c.getColumnIndex("descricao");
            int QTDE = c.getColumnIndex("qtde");

            do {
                // Instancia uma área
                Area area = new Area();
                // Adiciona a área à lista.
                Areas.add(area);

                area.id = c.getLong(COLUNA_ID);
                area.codigo = c.getString(CODIGO);
                area.descricao = c.getString(DESCRICAO);
                area.qtde = c.getLong(QTDE);

            } while (c.moveToNext());
        }
        c.close();
        return Areas;
    }

    // Wrapper para queries.
    public Cursor query(SQLiteQueryBuilder queryBuilder, String[] projection,
            String where, String[] whereArg, String groupBy, String having,
            String orderBy) {
        // The caller's builder runs against this repository's db, and the returned cursor belongs
        // to the caller to close.
        return queryBuilder.query(db, projection, where, whereArg, groupBy,
                having, orderBy);
    }

    // Fecha o banco de dados.
    public void fechar() {
        // The check covers a constructor that failed to open the database; after close the field
        // still points at the closed handle, so no other method can be used afterwards.
        if (db != null) {
            db.close();
        }
    }
    
}
