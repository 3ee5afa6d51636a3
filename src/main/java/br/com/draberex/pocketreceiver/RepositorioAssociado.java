/*
 * Stores and reads Associado records in a local SQLite database through one SQLiteDatabase handle,
 * which the Context constructor opens and every method shares until fechar closes it. Writes copy
 * the object's fields into ContentValues keyed by column name, and salvar chooses insert or update
 * depending on whether the in-memory id is zero. Reads run a query over Associado.colunas, look up
 * each column index by name and copy the first row, or each row, into new Associado objects. Each
 * list method takes its rows from a matching getCursor method. Count methods report totals from
 * the associados and debitos tables. baixadoSemSync collects received rows of debitos that are not
 * yet synced, along with their ids, and setSync then stamps those ids with a sync value.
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

/**
 * Most methods call db directly without checking it, so they need db to hold an open database. The
 * Context constructor can leave db null when opening fails, and the protected constructor never
 * sets it. Instances are built around this one handle, and no method replaces or reopens it after
 * construction.
 */
public class RepositorioAssociado {
    /**
     * File name handed to openOrCreateDatabase, which resolves it inside the application's private
     * database directory. Repository instances built from the same application therefore read and
     * write the same file, and MODE_PRIVATE keeps it to this app's storage.
     */
    private static final String NOME_BANCO = "pocketreceiverdb.db";
    /**
     * Table holding the Associado rows that salvar, inserir, atualizar, deletar and all the
     * finders use. Being public, it can also be named from outside the class, for example when
     * setting up a SQLiteQueryBuilder that is passed to the query method.
     */
    public static final String NOME_TABELA = "associados";
    /**
     * Table of installment rows. It is read by NumDebitosInscricaoFilial, the NumParc counters and
     * baixadoSemSync, and updated by setSync. No method in this class inserts into it or deletes
     * from it.
     */
    public static final String TABELA_DEBITOS = "debitos";
    /**
     * Lookup table of area codes. getAreaDescricao is the only reader, and it uses the codigo and
     * descricao columns.
     */
    public static final String TABELA_AREAS = "areas";
    /**
     * Tag shared by every Log call in the class. Filtering logcat by it shows the error messages
     * together with the info-level counts that atualizar and deletar write.
     */
    private static final String TAG = "pocketreceiver";
    // Referência ao banco de dados
    protected SQLiteDatabase db;

    // Construtor da classe, recebendo um contexto
    public RepositorioAssociado (Context context) {
        // openOrCreateDatabase creates the file on first use and otherwise opens the existing one.
        // It creates no tables, so associados, debitos, areas and the itinerario table used by
        // getCursorAreaDia must already exist before the queries below run.
        try {
            // Abre ou cria o banco de dados
            db = context.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE, null);
        } catch (SQLException e) {
            // Logs a fixed message without the exception text. Only SQLException is caught, so any
            // other exception from opening propagates out of the constructor.
            Log.e (TAG, "Erro ao abrir o banco de dados.");
            // fechar checks for this null value and skips closing. The remaining methods read db
            // directly, so an instance in this state cannot run queries.
            db = null;
        }
    }

    /**
     * Creates an instance without opening any database, leaving db null. A subclass that uses this
     * constructor has to assign db itself before calling the inherited methods, because they read
     * the field directly.
     */
    protected RepositorioAssociado () {}

    /**
     * Insert-or-update entry point keyed on the in-memory id, where zero means the object has no
     * row yet. Example: with a.id = 0 it inserts and returns the new rowid, say 12, but does not
     * write 12 back into a.id, so the caller has to keep the result. With a.id = 12 it updates row
     * 12 and returns 12 whatever the update count was, including when no row 12 exists.
     */
    public long salvar (Associado a) {
        long id = a.id;
        if (id != 0)
            atualizar(a);
        else
            id = inserir(a);
        // Holds either the caller's id or the value inserir produced. inserir gives -1 when the
        // insert fails, so a caller that treats any non-zero result as a stored id should compare
        // against -1 as well.
        return id;
    }

    public long inserir (Associado a) {
        // Copies 34 data columns and leaves out _id, so SQLite assigns the key. Each key has to
        // match a column name in the associados table and the name the finders read back with
        // getColumnIndex, or the insert fails. When adding a field, add it here, in atualizar and
        // in every row-copying block.
        ContentValues valores = new ContentValues();
        valores.put("inscricao", a.inscricao);
        valores.put("filial", a.filial);
        valores.put("nome", a.nome);
        valores.put("endereco", a.endereco);
        valores.put("numero", a.numero);
        valores.put("complemento", a.complemento);
        valores.put("bairro", a.bairro);
        valores.put("cidade", a.cidade);
        valores.put("telefone1", a.telefone1);
        valores.put("telefone2", a.telefone2);
        valores.put("celular", a.celular);
        valores.put("obs", a.obs);
        valores.put("obscob", a.obscob);
        valores.put("numdeb", a.numdeb);
        valores.put("totdeb", a.totdeb);
        valores.put("cartacob", a.cartacob);
        valores.put("status", a.status);
        valores.put("origem", a.origem);
        valores.put("ultimoreceb", a.ultimoreceb);
        valores.put("datastatus", a.datastatus);
        valores.put("horastatus", a.horastatus);
        valores.put("reagendado", a.reagendado);
        valores.put("usaragenda", a.usaragenda);
        valores.put("qtdrecibos", a.qtdrecibos);
        valores.put("iddb", a.iddb);
        valores.put("inseriragendacob", a.inseriragendacob);
        valores.put("diapgto", a.diapgto);
        valores.put("area", a.area);
        valores.put("sync", a.sync);
        valores.put("dataagendada", a.dataagendada);
        // The key is CPF in upper case while the Java field is cpf. The finders and the CPF-based
        // queries read it back under the same CPF spelling.
        valores.put("CPF", a.cpf);
        valores.put("diavcto", a.diavcto);
        valores.put("vctoproximo", a.vctoproximo);
        valores.put("ultimavisita", a.ultimavisita);
        // Delegates to the ContentValues overload, so both insert paths share one call into
        // SQLiteDatabase and return the same kind of result.
        return inserir(valores);
    }

    public long inserir (ContentValues valores) {
        // SQLiteDatabase.insert returns the rowid of the new row. When the insert fails, for
        // example on a constraint violation or an unknown column, it logs the error itself and
        // returns -1 instead of throwing.
        return db.insert(NOME_TABELA, "", valores);
    }

    /**
     * Writes the same 34 columns as inserir onto the row whose _id equals a.id. It returns the
     * number of rows changed, which is 0 when no row has that id. _id itself is never part of the
     * values, so an update cannot move a row to another key.
     */
    public int atualizar(Associado a) {
        ContentValues valores = new ContentValues();
        valores.put("inscricao", a.inscricao);
        valores.put("filial", a.filial);
        valores.put("nome", a.nome);
        valores.put("endereco", a.endereco);
        valores.put("numero", a.numero);
        valores.put("complemento", a.complemento);
        valores.put("bairro", a.bairro);
        valores.put("cidade", a.cidade);
        valores.put("telefone1", a.telefone1);
        valores.put("telefone2", a.telefone2);
        valores.put("celular", a.celular);
        valores.put("obs", a.obs);
        valores.put("obscob", a.obscob);
        valores.put("numdeb", a.numdeb);
        valores.put("totdeb", a.totdeb);
        valores.put("cartacob", a.cartacob);
        valores.put("status", a.status);
        valores.put("origem", a.origem);
        valores.put("ultimoreceb", a.ultimoreceb);
        valores.put("datastatus", a.datastatus);
        valores.put("horastatus", a.horastatus);
        valores.put("reagendado", a.reagendado);
        valores.put("usaragenda", a.usaragenda);
        valores.put("qtdrecibos", a.qtdrecibos);
        valores.put("iddb", a.iddb);
        valores.put("inseriragendacob", a.inseriragendacob);
        valores.put("diapgto", a.diapgto);
        valores.put("area", a.area);
        valores.put("sync", a.sync);
        valores.put("dataagendada", a.dataagendada);
        valores.put("CPF", a.cpf);
        valores.put("diavcto", a.diavcto);
        valores.put("vctoproximo", a.vctoproximo);
        valores.put("ultimavisita", a.ultimavisita);
        // The id is passed as a bound argument rather than written into the text. a.id = 42
        // therefore runs _id=? with the single argument "42", and an object with id 0 simply
        // matches nothing here.
        return atualizar(valores, "_id=?", new String[]{String.valueOf(a.id)});
    }

    /**
     * General update over the associados table. where and whereArgs follow SQLiteDatabase.update:
     * a null where updates every row, and each ? in where needs one entry in whereArgs, in the
     * same order.
     */
    public int atualizar(ContentValues valores, String where, String[] whereArgs) {
        // Obtém o total de registros atualizados no banco de dados
        int count = db.update(NOME_TABELA, valores, where, whereArgs);
        // Logged at info level on every call. A count of 0 in the log marks an update that matched
        // no row, which is otherwise invisible to callers of salvar.
        Log.i(TAG, "Atualizou [" + count + "] registros");
        return count;
    }

    /**
     * Removes the row with this _id and returns how many rows went away, 0 when none had it. The
     * id is bound the same way as in atualizar.
     */
    public int deletar (long id) {
        return deletar("_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Thin wrapper over SQLiteDatabase.delete on associados. A null where removes every row of the
     * table, and each ? needs a matching entry in whereArgs. The count is logged at info level
     * like the update count.
     */
    public int deletar (String where, String[] whereArgs) {
        int count = db.delete(NOME_TABELA, where, whereArgs);
        Log.i(TAG, "Deletou [" + count + "] registros");
        return count;
    }

    /**
     * Loads the row whose _id equals id into a new Associado. It returns null when no row matches
     * or when the query throws SQLException. The id is written into the where text as a decimal
     * number, so 42 becomes _id=42.
     */
    public Associado buscarAssociadoId(long id) {
        Cursor cursor = null;
        try {
            // The first argument true makes this a SELECT DISTINCT over Associado.colunas. Every
            // column read below must be in that array: a missing name makes getColumnIndex return
            // -1, and the cursor getters reject that index.
            cursor = db.query(true, NOME_TABELA, Associado.colunas, "_id=" + id, null, null, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG,"Erro ao buscar o associado.");
            return null;
        }
        // Any count above zero is treated as found, but only the first row is copied.
        if (cursor.getCount() > 0) {
            // A fresh cursor sits before the first row, so this move is needed before any getter
            // can read a value.
            cursor.moveToFirst();
            Associado associado = new Associado();
            // Indexes are looked up by name rather than taken from the position in
            // Associado.colunas, so reordering that array does not break the mapping as long as
            // every name stays in it.
            int indiceId = cursor.getColumnIndex("_id");
            int indiceInscricao = cursor.getColumnIndex("inscricao");
            int indiceFilial = cursor.getColumnIndex("filial");
            int indiceNome = cursor.getColumnIndex("nome");
            int indiceEndereco = cursor.getColumnIndex("endereco");
            int indiceNumero = cursor.getColumnIndex("numero");
            int indiceComplemento = cursor.getColumnIndex("complemento");
            int indiceBairro = cursor.getColumnIndex("bairro");
            int indiceCidade = cursor.getColumnIndex("cidade");
            int indiceTelefone1 = cursor.getColumnIndex("telefone1");
            int indiceTelefone2 = cursor.getColumnIndex("telefone2");
            int indiceCelular = cursor.getColumnIndex("celular");
            int indiceObs = cursor.getColumnIndex("obs");
            int indiceObscob = cursor.getColumnIndex("obscob");
            int indiceNumdeb = cursor.getColumnIndex("numdeb");
            int indiceTotdeb = cursor.getColumnIndex("totdeb");
            int indiceCartacob = cursor.getColumnIndex("cartacob");
            int indiceStatus = cursor.getColumnIndex("status");
            int indiceOrigem = cursor.getColumnIndex("origem");
            int indiceUltimoreceb = cursor.getColumnIndex("ultimoreceb");
            int indiceDatastatus = cursor.getColumnIndex("datastatus");
            int indiceHorastatus = cursor.getColumnIndex("horastatus");
            int indiceReagendado = cursor.getColumnIndex("reagendado");
            int indiceUsaragenda = cursor.getColumnIndex("usaragenda");
            int indiceQtdrecibos = cursor.getColumnIndex("qtdrecibos");
            int indiceIddb = cursor.getColumnIndex("iddb");
            int indiceInseriragendacob = cursor.getColumnIndex("inseriragendacob");
            int indiceDiapgto = cursor.getColumnIndex("diapgto");
            int indiceArea = cursor.getColumnIndex("area");
            int indiceSync = cursor.getColumnIndex("sync");
            int indiceDataagendada = cursor.getColumnIndex("dataagendada");
            int indiceCPF = cursor.getColumnIndex("CPF");
            int indiceDiavcto = cursor.getColumnIndex("diavcto");
            int indiceVctoproximo = cursor.getColumnIndex("vctoproximo");
            int indiceUltimavisita = cursor.getColumnIndex("ultimavisita");
            // Numeric columns are read with getLong and text columns with getString. A NULL text
            // column becomes null in the object, so code that uses nome, cpf and similar fields
            // has to expect null as well as empty text.
            associado.id = cursor.getLong(indiceId);
            associado.inscricao = cursor.getLong(indiceInscricao);
            associado.filial = cursor.getLong(indiceFilial);
            associado.nome = cursor.getString(indiceNome);
            associado.endereco = cursor.getString(indiceEndereco);
            associado.numero = cursor.getString(indiceNumero);
            associado.complemento = cursor.getString(indiceComplemento);
            associado.bairro = cursor.getString(indiceBairro);
            associado.cidade = cursor.getString(indiceCidade);
            associado.telefone1 = cursor.getString(indiceTelefone1);
            associado.telefone2 = cursor.getString(indiceTelefone2);
            associado.celular = cursor.getString(indiceCelular);
            associado.obs = cursor.getString(indiceObs);
            associado.obscob = cursor.getString(indiceObscob);
            // getLong truncates a stored fractional value toward zero, so if numdeb or totdeb ever
            // held 12.5 the field would read 12. These two fields are whole numbers in the object.
            associado.numdeb = cursor.getLong(indiceNumdeb);
            associado.totdeb = cursor.getLong(indiceTotdeb);
            associado.cartacob = cursor.getString(indiceCartacob);
            associado.status = cursor.getString(indiceStatus);
            associado.origem = cursor.getString(indiceOrigem);
            associado.ultimoreceb = cursor.getString(indiceUltimoreceb);
            associado.datastatus = cursor.getString(indiceDatastatus);
            associado.horastatus = cursor.getString(indiceHorastatus);
            associado.reagendado = cursor.getString(indiceReagendado);
            associado.usaragenda = cursor.getString(indiceUsaragenda);
            associado.qtdrecibos = cursor.getLong(indiceQtdrecibos);
            associado.iddb = cursor.getLong(indiceIddb);
            associado.inseriragendacob = cursor.getLong(indiceInseriragendacob);
            associado.diapgto = cursor.getLong(indiceDiapgto);
            associado.area = cursor.getString(indiceArea);
            associado.sync = cursor.getLong(indiceSync);
            associado.dataagendada = cursor.getString(indiceDataagendada);
            associado.cpf = cursor.getString(indiceCPF);
            associado.diavcto = cursor.getLong(indiceDiavcto);
            associado.vctoproximo = cursor.getString(indiceVctoproximo);
            associado.ultimavisita = cursor.getString(indiceUltimavisita);
            // Closing before returning releases the cursor's window. The returned object holds its
            // own copies of the values and does not depend on the cursor afterwards.
            cursor.close();
            return associado;
        }
        else {
            // The not-found path closes the cursor too, so both outcomes of this finder release
            // it.
            cursor.close();
            return null;
        }
    }

    /**
     * Finds the row matching both filial and inscricao, and returns null when none match or the
     * query throws. The query has no ORDER BY, so if several rows share the pair, SQLite decides
     * which one is first.
     */
    public Associado buscarAssociadoFilialInscricao(long filial, long inscricao) {
        Cursor cursor = null;
        try {
            // Both numbers are written into the where text and joined with AND. Filial 3 and
            // inscricao 100 give filial=3 and inscricao=100, so a row matches only when both
            // columns agree.
            cursor = db.query(true, NOME_TABELA, Associado.colunas, "filial=" + filial + " and inscricao=" + inscricao, null, null, null, null, null);
        } catch (SQLException e) {
            // The log message includes both keys, so the failing lookup can be identified from
            // logcat alone.
            Log.e(TAG,"Erro ao buscar o Associado. Inscrição: " + inscricao + " Filial: " + filial);
            return null;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Associado associado = new Associado();
            int indiceId = cursor.getColumnIndex("_id");
            int indiceInscricao = cursor.getColumnIndex("inscricao");
            int indiceFilial = cursor.getColumnIndex("filial");
            int indiceNome = cursor.getColumnIndex("nome");
            int indiceEndereco = cursor.getColumnIndex("endereco");
            int indiceNumero = cursor.getColumnIndex("numero");
            int indiceComplemento = cursor.getColumnIndex("complemento");
            int indiceBairro = cursor.getColumnIndex("bairro");
            int indiceCidade = cursor.getColumnIndex("cidade");
            int indiceTelefone1 = cursor.getColumnIndex("telefone1");
            int indiceTelefone2 = cursor.getColumnIndex("telefone2");
            int indiceCelular = cursor.getColumnIndex("celular");
            int indiceObs = cursor.getColumnIndex("obs");
            int indiceObscob = cursor.getColumnIndex("obscob");
            int indiceNumdeb = cursor.getColumnIndex("numdeb");
            int indiceTotdeb = cursor.getColumnIndex("totdeb");
            int indiceCartacob = cursor.getColumnIndex("cartacob");
            int indiceStatus = cursor.getColumnIndex("status");
            int indiceOrigem = cursor.getColumnIndex("origem");
            int indiceUltimoreceb = cursor.getColumnIndex("ultimoreceb");
            int indiceDatastatus = cursor.getColumnIndex("datastatus");
            int indiceHorastatus = cursor.getColumnIndex("horastatus");
            int indiceReagendado = cursor.getColumnIndex("reagendado");
            int indiceUsaragenda = cursor.getColumnIndex("usaragenda");
            int indiceQtdrecibos = cursor.getColumnIndex("qtdrecibos");
            int indiceIddb = cursor.getColumnIndex("iddb");
            int indiceInseriragendacob = cursor.getColumnIndex("inseriragendacob");
            int indiceDiapgto = cursor.getColumnIndex("diapgto");
            int indiceArea = cursor.getColumnIndex("area");
            int indiceSync = cursor.getColumnIndex("sync");
            int indiceDataagendada = cursor.getColumnIndex("dataagendada");
            int indiceCPF = cursor.getColumnIndex("CPF");
            int indiceDiavcto = cursor.getColumnIndex("diavcto");
            int indiceVctoproximo = cursor.getColumnIndex("vctoproximo");
            int indiceUltimavisita = cursor.getColumnIndex("ultimavisita");
            associado.id = cursor.getLong(indiceId);
            associado.inscricao = cursor.getLong(indiceInscricao);
            associado.filial = cursor.getLong(indiceFilial);
            associado.nome = cursor.getString(indiceNome);
            associado.endereco = cursor.getString(indiceEndereco);
            associado.numero = cursor.getString(indiceNumero);
            associado.complemento = cursor.getString(indiceComplemento);
            associado.bairro = cursor.getString(indiceBairro);
            associado.cidade = cursor.getString(indiceCidade);
            associado.telefone1 = cursor.getString(indiceTelefone1);
            associado.telefone2 = cursor.getString(indiceTelefone2);
            associado.celular = cursor.getString(indiceCelular);
            associado.obs = cursor.getString(indiceObs);
            associado.obscob = cursor.getString(indiceObscob);
            associado.numdeb = cursor.getLong(indiceNumdeb);
            associado.totdeb = cursor.getLong(indiceTotdeb);
            associado.cartacob = cursor.getString(indiceCartacob);
            associado.status = cursor.getString(indiceStatus);
            associado.origem = cursor.getString(indiceOrigem);
            associado.ultimoreceb = cursor.getString(indiceUltimoreceb);
            associado.datastatus = cursor.getString(indiceDatastatus);
            associado.horastatus = cursor.getString(indiceHorastatus);
            associado.reagendado = cursor.getString(indiceReagendado);
            associado.usaragenda = cursor.getString(indiceUsaragenda);
            associado.qtdrecibos = cursor.getLong(indiceQtdrecibos);
            associado.iddb = cursor.getLong(indiceIddb);
            associado.inseriragendacob = cursor.getLong(indiceInseriragendacob);
            associado.diapgto = cursor.getLong(indiceDiapgto);
            associado.area = cursor.getString(indiceArea);
            associado.sync = cursor.getLong(indiceSync);
            associado.dataagendada = cursor.getString(indiceDataagendada);
            associado.cpf = cursor.getString(indiceCPF);
            associado.diavcto = cursor.getLong(indiceDiavcto);
            associado.vctoproximo = cursor.getString(indiceVctoproximo);
            associado.ultimavisita = cursor.getString(indiceUltimavisita);
            // Closed after copying, as in buscarAssociadoId. The result keeps the values and not
            // the cursor.
            cursor.close();
            return associado;
        }
        else {
            cursor.close();
            return null;
        }
    }

    /**
     * Counts the rows with this inscricao by fetching them and reading getCount, rather than by
     * running count(*). It returns 0 when the query throws, and the caller cannot tell that apart
     * from having no rows.
     */
    public long NumAssociadosInscricao(long inscricao) {
        Cursor cursor = null;
        try {
            // There is no distinct flag and no filial condition, so every row carrying this
            // inscricao is counted, whatever its filial.
            cursor = db.query(NOME_TABELA, Associado.colunas, "inscricao=" + inscricao, null, null, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG,"Erro ao buscar o Associado. Inscrição: " + inscricao);
            return 0;
        }
        return cursor.getCount();
    }

    /**
     * Returns the first row for this inscricao in nome order. When several rows share the number,
     * the one whose name sorts lowest is returned, so a name starting with A comes before one
     * starting with B. It returns null when none match or on SQLException.
     */
    public Associado buscarAssociadoInscricao(long inscricao) {
        Cursor cursor = null;
        try {
            // nome sorts with SQLite's default BINARY collation. Upper-case letters come before
            // lower-case ones, and letters stored as multi-byte UTF-8, such as accented ones, come
            // after both.
            cursor = db.query(NOME_TABELA, Associado.colunas, "inscricao=" + inscricao, null, null, null, "nome", null);
        } catch (SQLException e) {
            Log.e(TAG,"Erro ao buscar o Associado. Inscrição: " + inscricao);
            return null;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Associado associado = new Associado();
            int indiceId = cursor.getColumnIndex("_id");
            int indiceInscricao = cursor.getColumnIndex("inscricao");
            int indiceFilial = cursor.getColumnIndex("filial");
            int indiceNome = cursor.getColumnIndex("nome");
            int indiceEndereco = cursor.getColumnIndex("endereco");
            int indiceNumero = cursor.getColumnIndex("numero");
            int indiceComplemento = cursor.getColumnIndex("complemento");
            int indiceBairro = cursor.getColumnIndex("bairro");
            int indiceCidade = cursor.getColumnIndex("cidade");
            int indiceTelefone1 = cursor.getColumnIndex("telefone1");
            int indiceTelefone2 = cursor.getColumnIndex("telefone2");
            int indiceCelular = cursor.getColumnIndex("celular");
            int indiceObs = cursor.getColumnIndex("obs");
            int indiceObscob = cursor.getColumnIndex("obscob");
            int indiceNumdeb = cursor.getColumnIndex("numdeb");
            int indiceTotdeb = cursor.getColumnIndex("totdeb");
            int indiceCartacob = cursor.getColumnIndex("cartacob");
            int indiceStatus = cursor.getColumnIndex("status");
            int indiceOrigem = cursor.getColumnIndex("origem");
            int indiceUltimoreceb = cursor.getColumnIndex("ultimoreceb");
            int indiceDatastatus = cursor.getColumnIndex("datastatus");
            int indiceHorastatus = cursor.getColumnIndex("horastatus");
            int indiceReagendado = cursor.getColumnIndex("reagendado");
            int indiceUsaragenda = cursor.getColumnIndex("usaragenda");
            int indiceQtdrecibos = cursor.getColumnIndex("qtdrecibos");
            int indiceIddb = cursor.getColumnIndex("iddb");
            int indiceInseriragendacob = cursor.getColumnIndex("inseriragendacob");
            int indiceDiapgto = cursor.getColumnIndex("diapgto");
            int indiceArea = cursor.getColumnIndex("area");
            int indiceSync = cursor.getColumnIndex("sync");
            int indiceDataagendada = cursor.getColumnIndex("dataagendada");
            int indiceCPF = cursor.getColumnIndex("CPF");
            int indiceDiavcto = cursor.getColumnIndex("diavcto");
            int indiceVctoproximo = cursor.getColumnIndex("vctoproximo");
            int indiceUltimavisita = cursor.getColumnIndex("ultimavisita");
            associado.id = cursor.getLong(indiceId);
            associado.inscricao = cursor.getLong(indiceInscricao);
            associado.filial = cursor.getLong(indiceFilial);
            associado.nome = cursor.getString(indiceNome);
            associado.endereco = cursor.getString(indiceEndereco);
            associado.numero = cursor.getString(indiceNumero);
            associado.complemento = cursor.getString(indiceComplemento);
            associado.bairro = cursor.getString(indiceBairro);
            associado.cidade = cursor.getString(indiceCidade);
            associado.telefone1 = cursor.getString(indiceTelefone1);
            associado.telefone2 = cursor.getString(indiceTelefone2);
            associado.celular = cursor.getString(indiceCelular);
            associado.obs = cursor.getString(indiceObs);
            associado.obscob = cursor.getString(indiceObscob);
            associado.numdeb = cursor.getLong(indiceNumdeb);
            associado.totdeb = cursor.getLong(indiceTotdeb);
            associado.cartacob = cursor.getString(indiceCartacob);
            associado.status = cursor.getString(indiceStatus);
            associado.origem = cursor.getString(indiceOrigem);
            associado.ultimoreceb = cursor.getString(indiceUltimoreceb);
            associado.datastatus = cursor.getString(indiceDatastatus);
            associado.horastatus = cursor.getString(indiceHorastatus);
            associado.reagendado = cursor.getString(indiceReagendado);
            associado.usaragenda = cursor.getString(indiceUsaragenda);
            associado.qtdrecibos = cursor.getLong(indiceQtdrecibos);
            associado.iddb = cursor.getLong(indiceIddb);
            associado.inseriragendacob = cursor.getLong(indiceInseriragendacob);
            associado.diapgto = cursor.getLong(indiceDiapgto);
            associado.area = cursor.getString(indiceArea);
            associado.sync = cursor.getLong(indiceSync);
            associado.dataagendada = cursor.getString(indiceDataagendada);
            associado.cpf = cursor.getString(indiceCPF);
            associado.diavcto = cursor.getLong(indiceDiavcto);
            associado.vctoproximo = cursor.getString(indiceVctoproximo);
            associado.ultimavisita = cursor.getString(indiceUltimavisita);
            return associado;
        }
        else
            return null;
    }

    /**
     * Counts rows whose CPF column equals cpf exactly, with the value bound as a parameter.
     * String.valueOf on a null String returns the text "null", so a null cpf searches for that
     * text rather than for NULL.
     */
    public long NumAssociadosCPF(String cpf) {
        Cursor cursor = null;
        try {
            cursor = db.query(NOME_TABELA, Associado.colunas, "CPF=?", new String[]{String.valueOf(cpf)}, null, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG,"Erro ao buscar o Associado. CPF: " + cpf);
            return 0;
        }
        return cursor.getCount();
    }

    /**
     * Returns the inscricao of the first row carrying this CPF. It returns 0 when none exists or
     * the query throws. There is no ORDER BY, so SQLite decides which row comes first when several
     * share the CPF.
     */
    public long InscricaoAssociadosCPF(String cpf) {
        Cursor cursor = null;
        try {
            cursor = db.query(NOME_TABELA, Associado.colunas, "CPF=?", new String[]{String.valueOf(cpf)}, null, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG,"Erro ao buscar o Associado. CPF: " + cpf);
            return 0;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Only inscricao is looked up and read. None of the other columns of the matched row
            // are used.
            int indice = cursor.getColumnIndex("inscricao");
            return cursor.getLong(indice);
        }
        else
            return 0;
    }

    /**
     * Returns the CPF stored on the first row with this inscricao. It returns "" when there is no
     * such row or on SQLException, and null when that row's CPF column is NULL, because getString
     * returns null for NULL.
     */
    public String buscaCPFAssociado(long inscricao) {
        try {
            // Here the query and the reading sit inside the same try, so a SQLException raised
            // while reading the row also ends in the empty-string result rather than propagating.
            Cursor cursor = db.query(NOME_TABELA, Associado.colunas, "inscricao=" + inscricao, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int indice = cursor.getColumnIndex("CPF");
                return cursor.getString(indice);
            }
            else
                return "";
        }
        catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o CPF do Associado da inscricao: " + inscricao);
            return "";
        }
    }

    /**
     * Same lookup as buscaCPFAssociado but returns the celular column. There are three possible
     * outcomes: the stored text, null for a NULL column, and "" for no row or an error.
     */
    public String buscaCelularAssociado(long inscricao) {
        try {
            Cursor cursor = db.query(NOME_TABELA, Associado.colunas, "inscricao=" + inscricao, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int indice = cursor.getColumnIndex("celular");
                return cursor.getString(indice);
            }
            else
                return "";
        }
        catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o CPF do Associado da inscricao: " + inscricao);
            return "";
        }
    }

    /**
     * Counts rows whose nome starts with the given text, because "Ma" becomes the pattern "Ma%".
     * SQLite LIKE ignores case for ASCII letters, so "ma" counts the same rows. Any % or _ inside
     * nome acts as a wildcard too.
     */
    public long NumAssociadosPorNome(String nome) {
        Cursor cursor = null;
        try {
            cursor = db.query(NOME_TABELA, Associado.colunas, "nome like ?", new String[]{nome + "%"}, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o Associados. Nome: " + nome);
            return 0;
        }
        return cursor.getCount();
    }

    /**
     * Prefix count on endereco with the same LIKE rules as NumAssociadosPorNome. It counts the
     * same rows that getCursorEndereco lists for the same text.
     */
    public long NumAssociadosPorEndereco(String endereco) {
        Cursor cursor = null;
        try {
            cursor = db.query(NOME_TABELA, Associado.colunas, "endereco like ?", new String[]{endereco + "%"}, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o Associados. Endereço: " + endereco);
            return 0;
        }
        return cursor.getCount();
    }

    /**
     * Exact match on area with the value bound as a parameter, so % and _ have no special meaning
     * here. The count equals the size of listarAssociadosArea for the same value.
     */
    public long NumAssociadosPorArea(String area) {
        Cursor cursor = null;
        try {
            cursor = db.query(NOME_TABELA, Associado.colunas, "area = ?", new String[]{String.valueOf(area)}, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o Associados. Area: " + area);
            return 0;
        }
        return cursor.getCount();
    }

    /**
     * Exact match on bairro. Under the default collation = compares bytes, so "Centro" and
     * "centro" are counted separately.
     */
    public long NumAssociadosPorBairro(String bairro) {
        Cursor cursor = null;
        try {
            cursor = db.query(NOME_TABELA, Associado.colunas, "bairro = ?", new String[]{String.valueOf(bairro)}, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o Associados. Bairro: " + bairro);
            return 0;
        }
        return cursor.getCount();
    }

    /**
     * Counts rows whose origem is exactly R. getCursorRecorrente uses the same filter, so this
     * equals the size of listarAssociadosRecorrente for the same data.
     */
    public long NumAssociadosRecorrentes() {
        Cursor cursor = null;
        try {
            cursor = db.query(NOME_TABELA, Associado.colunas, "origem = 'R'", null, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados recorrentes.");
            return 0;
        }
        return cursor.getCount();
    }

    /**
     * Returns the first associado, in nome order, whose name starts with nome, or null when none
     * match. The reading has its own try, so a SQLException while copying columns also returns
     * null instead of propagating.
     */
    public Associado buscarAssociadoPorNome(String nome) {
        Cursor cursor = null;
        try {
            // Same pattern as NumAssociadosPorNome plus ORDER BY nome, so the prefix "Jo" returns
            // the lowest-sorting name that begins with Jo.
            cursor = db.query(NOME_TABELA, Associado.colunas, "nome like ?", new String[]{nome + "%"}, null, null, "nome", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar Associados. Nome: " + nome);
            return null;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Associado associado = new Associado();
                int indiceId = cursor.getColumnIndex("_id");
                int indiceInscricao = cursor.getColumnIndex("inscricao");
                int indiceFilial = cursor.getColumnIndex("filial");
                int indiceNome = cursor.getColumnIndex("nome");
                int indiceEndereco = cursor.getColumnIndex("endereco");
                int indiceNumero = cursor.getColumnIndex("numero");
                int indiceComplemento = cursor.getColumnIndex("complemento");
                int indiceBairro = cursor.getColumnIndex("bairro");
                int indiceCidade = cursor.getColumnIndex("cidade");
                int indiceTelefone1 = cursor.getColumnIndex("telefone1");
                int indiceTelefone2 = cursor.getColumnIndex("telefone2");
                int indiceCelular = cursor.getColumnIndex("celular");
                int indiceObs = cursor.getColumnIndex("obs");
                int indiceObscob = cursor.getColumnIndex("obscob");
                int indiceNumdeb = cursor.getColumnIndex("numdeb");
                int indiceTotdeb = cursor.getColumnIndex("totdeb");
                int indiceCartacob = cursor.getColumnIndex("cartacob");
                int indiceStatus = cursor.getColumnIndex("status");
                int indiceOrigem = cursor.getColumnIndex("origem");
                int indiceUltimoreceb = cursor.getColumnIndex("ultimoreceb");
                int indiceDatastatus = cursor.getColumnIndex("datastatus");
                int indiceHorastatus = cursor.getColumnIndex("horastatus");
                int indiceReagendado = cursor.getColumnIndex("reagendado");
                int indiceUsaragenda = cursor.getColumnIndex("usaragenda");
                int indiceQtdrecibos = cursor.getColumnIndex("qtdrecibos");
                int indiceIddb = cursor.getColumnIndex("iddb");
                int indiceInseriragendacob = cursor.getColumnIndex("inseriragendacob");
                int indiceDiapgto = cursor.getColumnIndex("diapgto");
                int indiceArea = cursor.getColumnIndex("area");
                int indiceSync = cursor.getColumnIndex("sync");
                int indiceDataagendada = cursor.getColumnIndex("dataagendada");
                int indiceCPF = cursor.getColumnIndex("CPF");
                int indiceDiavcto = cursor.getColumnIndex("diavcto");
                int indiceVctoproximo = cursor.getColumnIndex("vctoproximo");
                int indiceUltimavisita = cursor.getColumnIndex("ultimavisita");
                associado.id = cursor.getLong(indiceId);
                associado.inscricao = cursor.getLong(indiceInscricao);
                associado.filial = cursor.getLong(indiceFilial);
                associado.nome = cursor.getString(indiceNome);
                associado.endereco = cursor.getString(indiceEndereco);
                associado.numero = cursor.getString(indiceNumero);
                associado.complemento = cursor.getString(indiceComplemento);
                associado.bairro = cursor.getString(indiceBairro);
                associado.cidade = cursor.getString(indiceCidade);
                associado.telefone1 = cursor.getString(indiceTelefone1);
                associado.telefone2 = cursor.getString(indiceTelefone2);
                associado.celular = cursor.getString(indiceCelular);
                associado.obs = cursor.getString(indiceObs);
                associado.obscob = cursor.getString(indiceObscob);
                associado.numdeb = cursor.getLong(indiceNumdeb);
                associado.totdeb = cursor.getLong(indiceTotdeb);
                associado.cartacob = cursor.getString(indiceCartacob);
                associado.status = cursor.getString(indiceStatus);
                associado.origem = cursor.getString(indiceOrigem);
                associado.ultimoreceb = cursor.getString(indiceUltimoreceb);
                associado.datastatus = cursor.getString(indiceDatastatus);
                associado.horastatus = cursor.getString(indiceHorastatus);
                associado.reagendado = cursor.getString(indiceReagendado);
                associado.usaragenda = cursor.getString(indiceUsaragenda);
                associado.qtdrecibos = cursor.getLong(indiceQtdrecibos);
                associado.iddb = cursor.getLong(indiceIddb);
                associado.inseriragendacob = cursor.getLong(indiceInseriragendacob);
                associado.diapgto = cursor.getLong(indiceDiapgto);
                associado.area = cursor.getString(indiceArea);
                associado.sync = cursor.getLong(indiceSync);
                associado.dataagendada = cursor.getString(indiceDataagendada);
                associado.cpf = cursor.getString(indiceCPF);
                associado.diavcto = cursor.getLong(indiceDiavcto);
                associado.vctoproximo = cursor.getString(indiceVctoproximo);
                associado.ultimavisita = cursor.getString(indiceUltimavisita);
                return associado;
            }
            else
                return null;
        } catch (SQLException e) {
            // This log includes the exception text, while the query failure above logs only the
            // search value.
            Log.e(TAG, "Erro ao buscar o associado pelo nome: " + e.toString());
            return null;
        }
    }

    /**
     * Address counterpart of buscarAssociadoPorNome. It does a prefix LIKE on endereco, orders by
     * endereco and returns the first row, or null when none match or on SQLException.
     */
    public Associado buscarAssociadoPorEndereco(String endereco) {
        Cursor cursor = null;
        try {
            cursor = db.query(NOME_TABELA, Associado.colunas, "endereco like ?", new String[]{endereco + "%"}, null, null, "endereco", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar Associados. Endereço: " + endereco);
            return null;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Associado associado = new Associado();
                int indiceId = cursor.getColumnIndex("_id");
                int indiceInscricao = cursor.getColumnIndex("inscricao");
                int indiceFilial = cursor.getColumnIndex("filial");
                int indiceNome = cursor.getColumnIndex("nome");
                int indiceEndereco = cursor.getColumnIndex("endereco");
                int indiceNumero = cursor.getColumnIndex("numero");
                int indiceComplemento = cursor.getColumnIndex("complemento");
                int indiceBairro = cursor.getColumnIndex("bairro");
                int indiceCidade = cursor.getColumnIndex("cidade");
                int indiceTelefone1 = cursor.getColumnIndex("telefone1");
                int indiceTelefone2 = cursor.getColumnIndex("telefone2");
                int indiceCelular = cursor.getColumnIndex("celular");
                int indiceObs = cursor.getColumnIndex("obs");
                int indiceObscob = cursor.getColumnIndex("obscob");
                int indiceNumdeb = cursor.getColumnIndex("numdeb");
                int indiceTotdeb = cursor.getColumnIndex("totdeb");
                int indiceCartacob = cursor.getColumnIndex("cartacob");
                int indiceStatus = cursor.getColumnIndex("status");
                int indiceOrigem = cursor.getColumnIndex("origem");
                int indiceUltimoreceb = cursor.getColumnIndex("ultimoreceb");
                int indiceDatastatus = cursor.getColumnIndex("datastatus");
                int indiceHorastatus = cursor.getColumnIndex("horastatus");
                int indiceReagendado = cursor.getColumnIndex("reagendado");
                int indiceUsaragenda = cursor.getColumnIndex("usaragenda");
                int indiceQtdrecibos = cursor.getColumnIndex("qtdrecibos");
                int indiceIddb = cursor.getColumnIndex("iddb");
                int indiceInseriragendacob = cursor.getColumnIndex("inseriragendacob");
                int indiceDiapgto = cursor.getColumnIndex("diapgto");
                int indiceArea = cursor.getColumnIndex("area");
                int indiceSync = cursor.getColumnIndex("sync");
                int indiceDataagendada = cursor.getColumnIndex("dataagendada");
                int indiceCPF = cursor.getColumnIndex("CPF");
                int indiceDiavcto = cursor.getColumnIndex("diavcto");
                int indiceVctoproximo = cursor.getColumnIndex("vctoproximo");
                int indiceUltimavisita = cursor.getColumnIndex("ultimavisita");
                associado.id = cursor.getLong(indiceId);
                associado.inscricao = cursor.getLong(indiceInscricao);
                associado.filial = cursor.getLong(indiceFilial);
                associado.nome = cursor.getString(indiceNome);
                associado.endereco = cursor.getString(indiceEndereco);
                associado.numero = cursor.getString(indiceNumero);
                associado.complemento = cursor.getString(indiceComplemento);
                associado.bairro = cursor.getString(indiceBairro);
                associado.cidade = cursor.getString(indiceCidade);
                associado.telefone1 = cursor.getString(indiceTelefone1);
                associado.telefone2 = cursor.getString(indiceTelefone2);
                associado.celular = cursor.getString(indiceCelular);
                associado.obs = cursor.getString(indiceObs);
                associado.obscob = cursor.getString(indiceObscob);
                associado.numdeb = cursor.getLong(indiceNumdeb);
                associado.totdeb = cursor.getLong(indiceTotdeb);
                associado.cartacob = cursor.getString(indiceCartacob);
                associado.status = cursor.getString(indiceStatus);
                associado.origem = cursor.getString(indiceOrigem);
                associado.ultimoreceb = cursor.getString(indiceUltimoreceb);
                associado.datastatus = cursor.getString(indiceDatastatus);
                associado.horastatus = cursor.getString(indiceHorastatus);
                associado.reagendado = cursor.getString(indiceReagendado);
                associado.usaragenda = cursor.getString(indiceUsaragenda);
                associado.qtdrecibos = cursor.getLong(indiceQtdrecibos);
                associado.iddb = cursor.getLong(indiceIddb);
                associado.inseriragendacob = cursor.getLong(indiceInseriragendacob);
                associado.diapgto = cursor.getLong(indiceDiapgto);
                associado.area = cursor.getString(indiceArea);
                associado.sync = cursor.getLong(indiceSync);
                associado.dataagendada = cursor.getString(indiceDataagendada);
                associado.cpf = cursor.getString(indiceCPF);
                associado.diavcto = cursor.getLong(indiceDiavcto);
                associado.vctoproximo = cursor.getString(indiceVctoproximo);
                associado.ultimavisita = cursor.getString(indiceUltimavisita);
                return associado;
            }
            else
                return null;
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o associado pelo endereco: " + e.toString());
            return null;
        }
    }

    /**
     * Open cursor over the rows whose origem is not R, in nome order, or null on SQLException.
     * origem <> 'R' follows SQL NULL rules, so a row with NULL origem appears neither here nor in
     * getCursorRecorrente. The caller receives the cursor open and owns it.
     */
    public Cursor getCursor () {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "origem <> 'R'", null, null, null, "nome", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados: " + e.toString());
            return null;
        }
    }

    /**
     * Turns every row of getCursor into an Associado and keeps the nome order. An empty result
     * gives an empty list, not null.
     */
    public List<Associado> listarAssociados () {
        Cursor c = getCursor();
        List<Associado> associados = new ArrayList<Associado>();

        // moveToFirst returns false for an empty cursor and skips the whole block. The do-while
        // reads the current row before advancing, so the first row is included and the loop ends
        // when moveToNext runs past the last row.
        if (c.moveToFirst()) {
            // Each index is resolved once before the loop rather than per row, since it is the
            // same for every row of the cursor.
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                // The object is added to the list before its fields are set. This works because
                // the list holds the reference, so the later assignments show through it.
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * Rows with origem exactly R, in nome order, or null on SQLException. Apart from rows whose
     * origem is NULL, it is the complement of getCursor.
     */
    public Cursor getCursorRecorrente () {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "origem = 'R'", null, null, null, "nome", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados getCursorRecorrente: " + e.toString());
            return null;
        }
    }

    /**
     * Rows whose cartacob text starts with 202, ordered by cartacob. The ordering compares text
     * character by character, so a value sorts after any shorter value that is its prefix.
     */
    public Cursor getCursorCartas () {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "cartacob like '202%'", null, null, null, "cartacob", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados getCursorCartas: " + e.toString());
            return null;
        }
    }

    /**
     * Builds the list of origem R rows from getCursorRecorrente, using the same column mapping as
     * listarAssociados and keeping the nome order.
     */
    public List<Associado> listarAssociadosRecorrente () {
        Cursor c = getCursorRecorrente();
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * Builds the list of rows selected by getCursorCartas, in cartacob order. For the same data
     * its size equals NumAssoCartas.
     */
    public List<Associado> listarAssociadosCarta () {
        Cursor c = getCursorCartas();
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * All rows for one inscricao in nome order, or null on SQLException. The number is written
     * into the where text, so 100 becomes inscricao=100.
     */
    public Cursor getCursorInscricao (long inscricao) {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "inscricao=" + inscricao, null, null, null, "nome", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados: " + e.toString());
            return null;
        }
    }

    /**
     * List form of getCursorInscricao. buscarAssociadoInscricao returns only the first of these
     * rows, while this returns all of them in the same order.
     */
    public List<Associado> listarAssociadosInscricao (long inscricao) {
        Cursor c = getCursorInscricao(inscricao);
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * All rows with exactly this CPF, in nome order, with the CPF bound as a parameter. A null cpf
     * turns into the text "null" here as well.
     */
    public Cursor getCursorCPF (String cpf) {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "CPF=?", new String[]{String.valueOf(cpf)}, null, null, "nome", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados: " + e.toString());
            return null;
        }
    }

    /**
     * List form of getCursorCPF. For the same value its size matches NumAssociadosCPF, and its
     * first element's inscricao is not necessarily what InscricaoAssociadosCPF returns, because
     * that query has no ORDER BY.
     */
    public List<Associado> listarAssociadosCPF (String cpf) {
        Cursor c = getCursorCPF(cpf);
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * Prefix search on nome ordered by nome. It uses the same LIKE pattern as
     * NumAssociadosPorNome, so the count and the list agree for the same text.
     */
    public Cursor getCursorNome (String nome) {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "nome like ?", new String[]{nome + "%"}, null, null, "nome", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados: " + e.toString());
            return null;
        }
    }

    /**
     * Prefix search on endereco ordered by endereco, with the same pattern as
     * NumAssociadosPorEndereco.
     */
    public Cursor getCursorEndereco (String endereco) {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "endereco like ?", new String[]{endereco + "%"}, null, null, "endereco", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados: " + e.toString());
            return null;
        }
    }

    /**
     * List form of getCursorNome. Its first element is the row buscarAssociadoPorNome returns for
     * the same text.
     */
    public List<Associado> listarAssociadosNome (String nome) {
        Cursor c = getCursorNome(nome);
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * List form of getCursorEndereco. Its first element is the row buscarAssociadoPorEndereco
     * returns for the same text.
     */
    public List<Associado> listarAssociadosEndereco (String endereco) {
        Cursor c = getCursorEndereco(endereco);
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * Exact match on bairro, ordered by bairro. Every matching row has the same bairro, so this
     * ORDER BY sets no particular order among the returned rows.
     */
    public Cursor getCursorBairro (String bairro) {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "bairro = ?", new String[]{String.valueOf(bairro)}, null, null, "bairro", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados: " + e.toString());
            return null;
        }
    }

    /**
     * List form of getCursorBairro. Its size matches NumAssociadosPorBairro for the same value,
     * and its order among rows is whatever SQLite produces.
     */
    public List<Associado> listarAssociadosBairro (String bairro) {
        Cursor c = getCursorBairro(bairro);
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * Exact match on area, again ordered by the filter column itself, so the matching rows come
     * back in no defined order among themselves.
     */
    public Cursor getCursorArea (String area) {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "area = ?", new String[]{String.valueOf(area)}, null, null, "area", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados: " + e.toString());
            return null;
        }
    }

    /**
     * List form of getCursorArea. Its size matches NumAssociadosPorArea for the same value.
     */
    public List<Associado> listarAssociadosArea (String area) {
        Cursor c = getCursorArea(area);
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * Builds the where clause piece by piece: an area filter, membership of inscricao in the
     * itinerario rows of the same area, an optional status filter and an optional address filter.
     * Each argument is added right after the text holding its ?, which keeps the placeholders and
     * the argument list in the same order.
     */
    public Cursor getCursorAreaDia (String area, String endereco, boolean possuiVisitados, boolean possuiNaoVisitados) {
        try {
            StringBuffer where = new StringBuffer ();
            List<String> argumentos = new ArrayList<String>();

            where.append("area = ? and inscricao");
            // The area value is bound twice, once for associados and once for the itinerario
            // subquery, because each ? takes its own argument even when the values are equal.
            argumentos.add(String.valueOf(area));
            where.append(" in (select inscricao from itinerario where area = ?)");
            argumentos.add(String.valueOf(area));
            // With only visited requested, the clause gets status > 0; with only not-visited
            // requested, it gets status = 0; with both flags true or both false, no status filter
            // is added. Example: true and false yield area = ? and inscricao in (...) and status >
            // 0, with arguments [area, area].
            if (possuiVisitados && !possuiNaoVisitados)
                where.append(" and status > 0");
            else if (!possuiVisitados && possuiNaoVisitados)
                where.append(" and status = 0");
            // endereco must not be null, because isEmpty is called on it. A non-empty value
            // becomes a contains match, so "rua" gives %rua%, unlike the prefix matches the other
            // address searches use.
            if (!endereco.isEmpty() && endereco.length() > 0) {
                where.append(" and endereco like ?");
                argumentos.add("%" + endereco + "%");
            }
            String condicoes = where.toString();

            // toArray(new String[0]) returns an array holding the two or three collected arguments
            // in insertion order. The rows come back ordered by endereco.
            return db.query(NOME_TABELA, Associado.colunas, condicoes, argumentos.toArray(new String[0]), null, null, "endereco", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados getCursorAreaDia: " + e.toString());
            return null;
        }
    }

    /**
     * List form of getCursorAreaDia. The filters and the endereco order come from that method, and
     * the column mapping is the same as in the other lists.
     */
    public List<Associado> listarAssociadosAreaDia (String area, String endereco, boolean possuiVisitados, boolean possuiNaoVisitados) {
        Cursor c = getCursorAreaDia(area, endereco, possuiVisitados, possuiNaoVisitados);
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * Rows whose status is not 0, in nome order. The visited filter in getCursorAreaDia uses
     * status > 0, whereas this one also includes negative status values. Rows with NULL status are
     * excluded by SQL NULL rules.
     */
    public Cursor getCursorVisitados () {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "status<>0", null, null, null, "nome", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados: " + e.toString());
            return null;
        }
    }

    /**
     * List form of getCursorVisitados, using the same mapping and the nome order.
     */
    public List<Associado> listarAssociadosVisitados () {
        Cursor c = getCursorVisitados();
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * Rows whose usaragenda is exactly S, the same set NumReagendamentos counts. The comparison is
     * case-sensitive, so a lower-case s does not match.
     */
    public Cursor getCursorReagendados () {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "usaragenda = 'S'", null, null, null, "nome", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados: " + e.toString());
            return null;
        }
    }

    /**
     * List form of getCursorReagendados, in nome order.
     */
    public List<Associado> listarAssociadosReagendados () {
        Cursor c = getCursorReagendados();
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * Rows where either diapgto or iddb equals dia, ordered by endereco. With dia 15, a row with
     * diapgto 15 and iddb 3 and a row with diapgto 7 and iddb 15 are both returned. A row with
     * both columns at 15 appears once.
     */
    public Cursor getCursorDia (long dia) {
        try {
            return db.query(NOME_TABELA, Associado.colunas, "diapgto = " + dia + " or " +
                    "iddb = " + dia, null, null, null, "endereco", null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os associados: " + e.toString());
            return null;
        }
    }

    /**
     * List form of getCursorDia. It keeps the endereco order.
     */
    public List<Associado> listarAssociadosDia (long dia) {
        Cursor c = getCursorDia(dia);
        List<Associado> associados = new ArrayList<Associado>();

        if (c.moveToFirst()) {
            int indiceId = c.getColumnIndex("_id");
            int indiceInscricao = c.getColumnIndex("inscricao");
            int indiceFilial = c.getColumnIndex("filial");
            int indiceNome = c.getColumnIndex("nome");
            int indiceEndereco = c.getColumnIndex("endereco");
            int indiceNumero = c.getColumnIndex("numero");
            int indiceComplemento = c.getColumnIndex("complemento");
            int indiceBairro = c.getColumnIndex("bairro");
            int indiceCidade = c.getColumnIndex("cidade");
            int indiceTelefone1 = c.getColumnIndex("telefone1");
            int indiceTelefone2 = c.getColumnIndex("telefone2");
            int indiceCelular = c.getColumnIndex("celular");
            int indiceObs = c.getColumnIndex("obs");
            int indiceObscob = c.getColumnIndex("obscob");
            int indiceNumdeb = c.getColumnIndex("numdeb");
            int indiceTotdeb = c.getColumnIndex("totdeb");
            int indiceCartacob = c.getColumnIndex("cartacob");
            int indiceStatus = c.getColumnIndex("status");
            int indiceOrigem = c.getColumnIndex("origem");
            int indiceUltimoreceb = c.getColumnIndex("ultimoreceb");
            int indiceDatastatus = c.getColumnIndex("datastatus");
            int indiceHorastatus = c.getColumnIndex("horastatus");
            int indiceReagendado = c.getColumnIndex("reagendado");
            int indiceUsaragenda = c.getColumnIndex("usaragenda");
            int indiceQtdrecibos = c.getColumnIndex("qtdrecibos");
            int indiceIddb = c.getColumnIndex("iddb");
            int indiceInseriragendacob = c.getColumnIndex("inseriragendacob");
            int indiceDiapgto = c.getColumnIndex("diapgto");
            int indiceArea = c.getColumnIndex("area");
            int indiceSync = c.getColumnIndex("sync");
            int indiceDataagendada = c.getColumnIndex("dataagendada");
            int indiceCPF = c.getColumnIndex("CPF");
            int indiceDiavcto = c.getColumnIndex("diavcto");
            int indiceVctoproximo = c.getColumnIndex("vctoproximo");
            int indiceUltimavisita = c.getColumnIndex("ultimavisita");
            do {
                Associado a = new Associado();
                associados.add(a);
                a.id = c.getLong(indiceId);
                a.inscricao = c.getLong(indiceInscricao);
                a.filial = c.getLong(indiceFilial);
                a.nome = c.getString(indiceNome);
                a.endereco = c.getString(indiceEndereco);
                a.numero = c.getString(indiceNumero);
                a.complemento = c.getString(indiceComplemento);
                a.bairro = c.getString(indiceBairro);
                a.cidade = c.getString(indiceCidade);
                a.telefone1 = c.getString(indiceTelefone1);
                a.telefone2 = c.getString(indiceTelefone2);
                a.celular = c.getString(indiceCelular);
                a.obs = c.getString(indiceObs);
                a.obscob = c.getString(indiceObscob);
                a.numdeb = c.getLong(indiceNumdeb);
                a.totdeb = c.getLong(indiceTotdeb);
                a.cartacob = c.getString(indiceCartacob);
                a.status = c.getString(indiceStatus);
                a.origem = c.getString(indiceOrigem);
                a.ultimoreceb = c.getString(indiceUltimoreceb);
                a.datastatus = c.getString(indiceDatastatus);
                a.horastatus = c.getString(indiceHorastatus);
                a.reagendado = c.getString(indiceReagendado);
                a.usaragenda = c.getString(indiceUsaragenda);
                a.qtdrecibos = c.getLong(indiceQtdrecibos);
                a.iddb = c.getLong(indiceIddb);
                a.inseriragendacob = c.getLong(indiceInseriragendacob);
                a.diapgto = c.getLong(indiceDiapgto);
                a.area = c.getString(indiceArea);
                a.sync = c.getLong(indiceSync);
                a.dataagendada = c.getString(indiceDataagendada);
                a.cpf = c.getString(indiceCPF);
                a.diavcto = c.getLong(indiceDiavcto);
                a.vctoproximo = c.getString(indiceVctoproximo);
                a.ultimavisita = c.getString(indiceUltimavisita);
            } while (c.moveToNext());
        }
        return associados;
    }

    /**
     * Counts the same rows as getCursorDia with count(*). For the same data it equals
     * listarAssociadosDia(dia).size(), without loading the rows.
     */
    public long NumPorDia (long dia) {
        try {
            Cursor c = db.rawQuery("select count(*) from " + NOME_TABELA + " where " +
                            "diapgto = " + dia + " or iddb = " + dia,
                    null);
            // count(*) without GROUP BY always yields exactly one row, so moveToFirst succeeds and
            // column 0 holds the total, which is 0 when nothing matches.
            c.moveToFirst();
            long quantidade = c.getLong(0);
            c.close();
            return quantidade;
        }
        catch (SQLException e) {
            Log.e (TAG, "Erro ao buscar o número de associados por dia.");
            // On SQLException the result is 0, the same value as a day with no rows, and only the
            // log shows the difference.
            return 0;
        }
    }

    /**
     * Counts rows that have a status other than '0' or have usaragenda S. A row meeting both
     * conditions is counted once, so the result can be less than the sum of the two separate
     * counts.
     */
    public long NumVisitas () {
        try {
            Cursor c = db.rawQuery("select count(*) from " + NOME_TABELA + " where status" +
                    " <> '0' or usaragenda = 'S'", null);
            c.moveToFirst();
            long qtd = c.getLong(0);
            c.close();
            return qtd;
        } catch (SQLException e) {
            Log.e (TAG, "Erro ao buscar o número de visitas realizadas.");
            return 0;
        }
    }

    /**
     * Same cartacob prefix filter as getCursorCartas, counted with count(*). It agrees with the
     * size of listarAssociadosCarta for the same data.
     */
    public long NumAssoCartas () {
        try {
            Cursor c = db.rawQuery("select count(*) from " + NOME_TABELA + " where cartacob like '202%'", null);
            c.moveToFirst();
            long qtd = c.getLong(0);
            c.close();
            return qtd;
        } catch (SQLException e) {
            Log.e (TAG, "Erro ao buscar o número de associados com cartas.");
            return 0;
        }
    }

    /**
     * Counts the rows with usaragenda S, the same set listarAssociadosReagendados returns.
     */
    public long NumReagendamentos () {
        try {
            Cursor c = db.rawQuery("select count(*) from " + NOME_TABELA + " where usaragenda = 'S'", null);
            c.moveToFirst();
            long qtd = c.getLong(0);
            c.close();
            return qtd;
        } catch (SQLException e) {
            Log.e (TAG, "Erro ao buscar o número de reagendamentos.");
            return 0;
        }
    }

    /**
     * Counts the installment rows in debitos for one inscricao and filial. The parameters come in
     * the order inscricao then filial, the reverse of buscarAssociadoFilialInscricao.
     */
    public long NumDebitosInscricaoFilial(long inscricao, long filial) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select count(*) from " + TABELA_DEBITOS + " where inscricao=" + inscricao + " and filial=" + filial, null);
        } catch (SQLException e) {
            Log.e(TAG,"Erro ao buscar o Debito. Inscrição: " + inscricao + " Filial: " + filial);
            return 0;
        }
        // On success the total is read from the single count row, and the cursor is closed before
        // returning.
        if (cursor != null) {
            cursor.moveToFirst();
            long total = cursor.getLong(0);
            cursor.close();
            return total;
        }
        return 0;
    }

    /**
     * Counts the debitos rows marked recebido = 1, synced or not. NumParcSync and NumParcSemSync
     * split this total by the sync column.
     */
    public long NumParcRecebidas () {
        long parcelas = 0;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select count(*) from " + TABELA_DEBITOS + " where recebido = 1", null);
        } catch (SQLException e) {
            Log.e(TAG,"Erro ao contar parcelas recebidas.");
            return 0;
        }
        if (cursor != null) {
            cursor.moveToFirst();
            parcelas = cursor.getLong(0);
            cursor.close();
        }
        return parcelas;
    }

    /**
     * Counts the received rows whose sync value is above 0, such as rows that setSync has stamped
     * with a positive value.
     */
    public long NumParcSync () {
        long parcelas = 0;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select count(*) from " + TABELA_DEBITOS + " where recebido = 1 and sync > 0", null);
        } catch (SQLException e) {
            Log.e(TAG,"Erro ao contar parcelas sincronizadas");
            return 0;
        }
        if (cursor != null) {
            cursor.moveToFirst();
            parcelas = cursor.getLong(0);
            cursor.close();
        }
        return parcelas;
    }

    /**
     * Counts the received rows with sync exactly 0, the selection baixadoSemSync and setSync work
     * on. Example: received rows with sync 0, 0 and 5 give 3 received, 1 synced and 2 here. A
     * received row with negative or NULL sync falls into neither split.
     */
    public long NumParcSemSync () {
        long parcelas = 0;
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select count(*) from " + TABELA_DEBITOS + " where recebido = 1 and sync = 0", null);
        } catch (SQLException e) {
            Log.e(TAG,"Erro ao contar parcelas sincronizadas");
            return 0;
        }
        if (cursor != null) {
            cursor.moveToFirst();
            parcelas = cursor.getLong(0);
            cursor.close();
        }
        return parcelas;
    }

    /**
     * Checks the sqlite_master catalog for a table with this exact name. The name is bound and =
     * compares case-sensitively, so "Debitos" does not find a table created as debitos. type =
     * 'table' leaves out views and indexes with that name.
     */
    public boolean SQLiteTableExists (String nomeTabela) {
        Cursor cursor = null;
        long quantidade = 0;
        try {
            cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?", new String[]{String.valueOf(nomeTabela)});
        } catch (SQLException e) {
            Log.e(TAG,"Erro ao verificar se a tabela existe");
            return false;
        }
        if (cursor != null) {
            cursor.moveToFirst();
            quantidade = cursor.getLong(0);
            cursor.close();
        }
        // Any count above zero means the table exists. A query error or a null cursor gives false.
        return quantidade > 0;
    }

    // Retorna as parcelas recebidas e não sincronizadas no formato
    // quantidade|valor total|#inscricao;referencia;valor;data;hora...
    // e acrescenta os IDs delas em arrayParcelas, separados por vírgula
    public String baixadoSemSync (StringBuilder arrayParcelas, long limite) {
        // Starts empty, so the method returns "" when the query fails or finds no received,
        // unsynced rows.
        String registros = "";
        // A limite of 0 or less becomes null, which means no LIMIT clause. limite 50 returns at
        // most the 50 rows with the lowest _id, because the query orders by _id.
        String sqlLimite = (limite > 0 ? String.valueOf(limite) : null);
        Cursor cursor = null;
        try {
            // Selects received rows with sync 0 in ascending _id order. Debito.colunas must
            // contain the six columns read below, or their index lookups return -1.
            cursor = db.query(RepositorioAssociado.TABELA_DEBITOS, Debito.colunas, "recebido=1 and sync=0", null, null, null, "_id", sqlLimite);
        } catch (SQLException e) {
            // The error is only logged here. cursor stays null, the block below is skipped, and
            // the method returns the empty string.
            Log.e(TAG,"Erro ao buscar parecelas recebidas: " + e.toString());
        }
        if (cursor != null) {
            int pendentes;
            long valor;
            // pendentes counts the rows and valor sums their valor column as whole numbers, both
            // starting from 0 on each call.
            pendentes = 0;
            valor = 0;
            if (cursor.moveToFirst()) {
                int indiceId = cursor.getColumnIndex("_id");
                int indiceInscricao = cursor.getColumnIndex("inscricao");
                int indiceDatapgto = cursor.getColumnIndex("datapgto");
                int indiceHorapgto = cursor.getColumnIndex("horapgto");
                int indiceReferencia = cursor.getColumnIndex("referencia");
                int indiceValor = cursor.getColumnIndex("valor");
                // Each row adds one record that starts with # and has five semicolon-separated
                // fields: inscricao, referencia, valor, datapgto and horapgto.
                StringBuilder sBuilder = new StringBuilder();
                do {
                    pendentes++;
                    // The running total uses the same getLong value written into the record, so
                    // the total in the header equals the sum of the per-record values.
                    valor += cursor.getLong(indiceValor);
                    // A comma goes in only when the builder already holds text, so ids left by an
                    // earlier call are kept and joined. "3" plus rows 7 and 9 gives "3,7,9".
                    if (arrayParcelas.length() > 0)
                        arrayParcelas.append(",");
                    arrayParcelas.append(cursor.getLong(indiceId));
                    sBuilder.append("#" + cursor.getLong(indiceInscricao));
                    // referencia is trimmed, so spaces stored around it do not reach the output
                    // string.
                    sBuilder.append(";" + cursor.getString(indiceReferencia).trim());
                    sBuilder.append(";" + cursor.getLong(indiceValor));
                    sBuilder.append(";" + cursor.getString(indiceDatapgto));
                    sBuilder.append(";" + cursor.getString(indiceHorapgto));
                } while (cursor.moveToNext());
                // sBuilder is non-empty whenever at least one row was read. Rows (100, "A", 300,
                // d1, h1) and (101, "B", 500, d2, h2) produce
                // "2|800|#100;A;300;d1;h1#101;B;500;d2;h2".
                if (sBuilder.length() > 0)
                    registros = pendentes + "|" + valor + "|" + sBuilder.toString();
            }
            // Closed whether or not any row was found, once the records and ids have been copied
            // into the strings.
            cursor.close();
        }
        return registros;
    }

    /**
     * Stamps sync onto the debitos rows whose ids appear in arrayIDs, a comma-separated list of
     * numbers like the one baixadoSemSync appends to. The text goes inside IN (...) as it is, so
     * it must form a valid SQL list. "7,9" with sync 12 runs update debitos set sync = 12 where
     * _id in (7,9) and recebido=1 and sync=0.
     */
    public boolean setSync(String arrayIDs, long sync) {
        try {
            // The recebido=1 and sync=0 conditions leave already-stamped or unreceived rows
            // unchanged. A second call with the same ids therefore changes nothing, even with a
            // different sync value.
            db.execSQL("update " + TABELA_DEBITOS + " set sync = " + sync + " where _id in (" + arrayIDs + ") and recebido=1 and sync=0");
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao definir sync para IDs " + arrayIDs + ": " + e.getMessage());
            return false;
        }
        // execSQL reports no row count, so true only means the statement ran, even when no listed
        // id matched.
        return true;
    }

    /**
     * Looks up the descricao of an area code in the areas table. It returns the first match, or ""
     * when the code is absent, the query throws, or the cursor is null.
     */
    public String getAreaDescricao (String codArea) {
        String descricaoArea = "";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select descricao from " + TABELA_AREAS + " where codigo = ?", new String[]{String.valueOf(codArea)});
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar a descrição da área " + codArea + ": " + e.getMessage());
            return "";
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // A NULL descricao comes back from getString as null rather than "", so callers
                // may receive null here.
                descricaoArea = cursor.getString(0);
            }
            cursor.close();
        } else {
            // Logs which method got no cursor and returns "" like the other failure paths.
            Log.e(TAG, "Cursor não foi instanciado: public String getAreaDescricao(String codigo)");
            return "";
        }
        return descricaoArea;
    }

    /**
     * Runs a caller-built SQLiteQueryBuilder against this repository's database handle. The
     * builder's own table setting decides what is read, and the caller owns the returned cursor.
     */
    public Cursor query(SQLiteQueryBuilder qb, String[] colunas, String where, String[] whereArgs, String groupBy, String having, String order) {
        return qb.query(db, colunas, where, whereArgs, groupBy, having, order);
    }

    /**
     * Closes the shared handle when one was opened. Afterwards db still refers to the closed
     * database and nothing reopens it, so further queries need a new instance.
     */
    public void fechar() {
        if (db != null) {
            db.close();
        }
    }
}
