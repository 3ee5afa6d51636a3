/*
 * Stores and reads standalone receipt records ("avulso" rows) in an app-private SQLite database,
 * and also reads an associate's name and the collector's coupon limit from two other tables in
 * that database. The constructor opens the database once, and every method then works through the
 * shared db handle until fechar closes it. Rows are written through salvar, inserir and atualizar
 * and read back as Avulso objects or as cursors. For synchronization, baixadoSemSync exports every
 * row with sync 0 as one delimited string, and setSync then stamps those rows so the sync counters
 * move them from unsynced to synced.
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

public class RepositorioAvulso {
	/**
	 * Shared by every method. It stays null when the constructor fails to open the database, or
	 * when the protected constructor is used and nothing assigns it.
	 */
	protected SQLiteDatabase db;
	private static final String TAG = "pocketreceiver";
	private static final String NOME_BANCO = "pocketreceiverdb.db";
	/**
	 * Table holding the collector row whose limitecupom column is read with _id 1.
	 */
	public static final String TABELA_COBRADOR = "cobrador";
	/**
	 * Table searched by inscricao to find an associate's name.
	 */
	public static final String TABELA_ASSOCIADOS = "associados";
	public static final String NOME_TABELA = "avulso";
	
	public RepositorioAvulso(Context context) {
		try {
			db = context.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE, null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao abrir o banco de dados.");
			db = null;
		}
	}
	
	/**
	 * Leaves db unset, so a subclass must assign it before any query method runs.
	 */
	protected RepositorioAvulso() {	
	} 
	
	/**
	 * An id of 0 marks a record that is not yet stored. Any other id is updated in place, and that
	 * same id is returned whether or not a row matched.
	 */
	public long salvar(Avulso c) {
		if (c.id != 0) {
			atualizar(c);
			return c.id;
		}
		return inserir(c);
	}

	/**
	 * Copies every field except id, so SQLite assigns _id, and returns the new row id.
	 * SQLiteDatabase.insert returns -1 when the insert fails.
	 */
	public long inserir(Avulso c) {
		ContentValues valores = new ContentValues();
		valores.put("inscricao", c.inscricao);
		valores.put("filial", c.filial);
		valores.put("nome", c.nome);
		valores.put("referencia", c.referencia);
		valores.put("valor", c.valor);
		valores.put("datapgto", c.datapgto);
		valores.put("horapgto", c.horapgto);
		valores.put("impresso", c.impresso);
		valores.put("sync", c.sync);
		valores.put("formapg", c.formapg);
		valores.put("bandeira", c.bandeira);
		valores.put("autenticacao", c.autenticacao);
	
		return inserir(valores);
	}

	public long inserir(ContentValues valores) {
		return db.insert(NOME_TABELA, "", valores);
	}

	/**
	 * Writes all twelve data fields back to the row whose _id equals c.id and returns how many
	 * rows changed, which is 0 when no row has that id.
	 */
	public int atualizar(Avulso c) {
		ContentValues valores = new ContentValues();
		valores.put("inscricao", c.inscricao);
		valores.put("filial", c.filial);
		valores.put("nome", c.nome);
		valores.put("referencia", c.referencia);
		valores.put("valor", c.valor);
		valores.put("datapgto", c.datapgto);
		valores.put("horapgto", c.horapgto);
		valores.put("impresso", c.impresso);
		valores.put("sync", c.sync);
		valores.put("formapg", c.formapg);
		valores.put("bandeira", c.bandeira);
		valores.put("autenticacao", c.autenticacao);

		String where = "_id=?";
		String whereArgs[] = { String.valueOf(c.id) };

		return atualizar(valores, where, whereArgs);
	}

	public int atualizar(ContentValues valores, String where, String[] whereArgs) {
		
		int count = db.update(NOME_TABELA, valores, where, whereArgs);
		Log.i(TAG, "Atualizou [" + count + "] registros");
		return count;
	}

	public int deletar(long id) {
		String where = "_id=?";
		String whereArgs[] = { String.valueOf(id) };
		return deletar(where, whereArgs);
	}

	/**
	 * With a null where clause, SQLiteDatabase.delete removes every row in the table.
	 */
	public int deletar(String where, String[] whereArgs) {
		int count = db.delete(NOME_TABELA, where, whereArgs);
		Log.i(TAG, "Deletou [" + count + "] registros");
		return count;
	}

	/**
	 * Returns null both when the query throws and when no row has this id. The distinct query
	 * reads at most the first matching row.
	 */
	public Avulso buscarAvulsoId(long id) {
		Cursor c;
		Avulso chamada = null;
		
		try {
			c = db.query(true, NOME_TABELA, Avulso.colunas, "_id=" + id, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar o avulso.");
			return chamada;
		}
		
		if (c.getCount() > 0) {
			c.moveToFirst();
			
			chamada = new Avulso();

			int idxId = c.getColumnIndex("_id");
			int idxInscricao = c.getColumnIndex("inscricao");
			int idxFilial = c.getColumnIndex("filial");
			int idxNome = c.getColumnIndex("nome");
			int idxReferencia = c.getColumnIndex("referencia");
			int idxValor = c.getColumnIndex("valor");
			int idxDatapgto = c.getColumnIndex("datapgto");
			int idxHorapgto = c.getColumnIndex("horapgto");
			int idxImpresso = c.getColumnIndex("impresso");
			int idxSync = c.getColumnIndex("sync");
			int idxFormapg = c.getColumnIndex("formapg");
			int idxBandeira = c.getColumnIndex("bandeira");
			int idxAutenticacao = c.getColumnIndex("autenticacao");

			chamada.id = c.getLong(idxId);
			chamada.inscricao = c.getLong(idxInscricao);
			chamada.filial = c.getLong(idxFilial);
			chamada.nome = c.getString(idxNome);
			chamada.referencia = c.getString(idxReferencia);
			chamada.valor = c.getLong(idxValor);
			chamada.datapgto = c.getString(idxDatapgto);
			chamada.horapgto = c.getString(idxHorapgto);
			chamada.impresso = c.getLong(idxImpresso);
			chamada.sync = c.getLong(idxSync);
			chamada.formapg = c.getLong(idxFormapg);
			chamada.bandeira = c.getLong(idxBandeira);
			chamada.autenticacao = c.getString(idxAutenticacao);
		}			
		c.close();
		return chamada;
	}
	
	/**
	 * Counts every row regardless of sync state. Returns 0 if the query throws.
	 */
	public long NumAvulsos(){
		Cursor c;
		long numero = 0;
				
		try {
			c = db.rawQuery("select count(*) from " + this.NOME_TABELA,null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao contar recibos Avulsos: " + e.getMessage());
			return numero;
		}

		if (c != null) {
			c.moveToFirst();
			numero = c.getLong(0);
			c.close();
		}
		
		return numero;
	}
	
	/**
	 * Treats the summed valor column as hundredths. For example, rows of 1250 and 800 sum to 2050,
	 * which is returned as 20.5.
	 */
	public double TotalAvulsos(){
		Cursor c;
		long numero = 0;
				
		try {
			c = db.rawQuery("select sum(valor) from " + this.NOME_TABELA,null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao totalizar o valor dos recibos Avulsos: " + e.getMessage());
			return numero;
		}

		if (c != null) {
			c.moveToFirst();
			numero = c.getLong(0);
			c.close();
		}
		
		return ((double) numero/100);
	}
	
	/**
	 * Returns an empty string when the query fails or no associate matches. If several rows share
	 * the inscricao, only the first returned row's name is used.
	 */
	public String NomeAssociado(long inscricao){
		Cursor c;
		String nome = "";
		
		try {
			c = db.rawQuery("select nome" + 
					" from " + this.TABELA_ASSOCIADOS + 
					" where inscricao = " + inscricao,null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao obter nome: " + e.getMessage());
			return nome;
		}

		if (c != null) {
			if (c.moveToFirst()) {
				nome = c.getString(0);
			}
			c.close();
		}
		else{
			Log.e(TAG, "Cursor não foi instanciado: public String NomeAssociado()");
			return "";
		}
		
		return nome;
	}
	
	/**
	 * Retorna o limite de cupons do cobrador (registro 1).
	 */
	public long NumRecibosPermitidos() {
		Cursor c;
		long maximo = 0;
		
		try {
			c = db.rawQuery("select limitecupom" + 
					" from " + this.TABELA_COBRADOR + 
					" where _id = 1", null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar o número de cupons permitidos");
			return 0;
		}

		if (c != null) {
			if (c.moveToFirst()) {
				maximo = c.getLong(0);
			}
			c.close();
		}
		else{
			Log.e(TAG, "Cursor não foi instanciado: public long NumRecibosPermitidos()");
			return 0;
		}
		
		return maximo;
	}
	
	/**
	 * Retorna o limite de cupons do cobrador (registro 1).
	 */
	public long limiteRecibosImpressos() {
		Cursor c;
		long maximo = 0;
		
		try {
			c = db.rawQuery("select limitecupom" + 
					" from " + this.TABELA_COBRADOR + 
					" where _id = 1", null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar o número de cupons permitidos");
			return 0;
		}

		if (c != null) {
			if (c.moveToFirst()) {
				maximo = c.getLong(0);
			}
			c.close();
		}
		else{
			Log.e(TAG, "Cursor não foi instanciado: public long limiteRecibosImpressos()");
			return 0;
		}
		
		return maximo;
	}
	
	/**
	 * Each getCursor variant returns an open cursor ordered by _id, or null when the query throws.
	 * The caller owns the cursor and must close it.
	 */
	public Cursor getCursor() {
		try {
			return db.query(NOME_TABELA, Avulso.colunas, null, null, null,
					null, "_id", null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar os avulsos: " + e.toString());
			return null;
		}
	}
	
	public Cursor getCursorInsc(long inscricao) {
		try {
			return db.query(NOME_TABELA, Avulso.colunas, "inscricao = " + inscricao, null, null,
					null, "_id", null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar os avulsos: " + e.toString());
			return null;
		}
	}
	
	/**
	 * The inscricao is concatenated into the clause, while referencia is passed as a bound
	 * argument for the ? placeholder.
	 */
	public Cursor getCursorInscRef(long inscricao, String referencia) {
		try {
			String query = "inscricao = " + inscricao + " and " +
					"referencia = ?";
			
			return db.query(NOME_TABELA, Avulso.colunas, query, new String[] { String.valueOf(referencia) },
					null, null, "_id", null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar os avulsos: " + e.toString());
			return null;
		}
	}

	public Cursor getCursorId(long id) {
		try {
			return db.query(NOME_TABELA, Avulso.colunas, "_id = " + id, null, null,
					null, "_id", null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar os avulsos: " + e.toString());
			return null;
		}
	}
	
	/**
	 * Picks one filter. When both inscricao and id are 0, every row is returned and referencia is
	 * ignored. Any positive id wins over the other arguments. Otherwise inscricao is used,
	 * narrowed by referencia when it is non-null. For example, (5, null, 0) lists the rows of
	 * inscricao 5, and (5, "x", 9) lists only row 9.
	 */
	public List<Avulso> listarAvulsos(long inscricao, String referencia, long id) {
		Cursor c;
		
		if(inscricao == 0 && id == 0){
			c = getCursor();
		}else{
			if(id > 0){
				c = getCursorId(id);
			}else{
				if(referencia != null){
					c = getCursorInscRef(inscricao, referencia);
				}else{
					c = getCursorInsc(inscricao);
				}
			}
		}
		
		List<Avulso> avulsos = new ArrayList<Avulso>();
		
		// Column indexes are looked up once, before the loop, because they are the same for every
		// row of the cursor.
		if (c.moveToFirst()) {
			int idxId = c.getColumnIndex("_id");
			int idxInscricao = c.getColumnIndex("inscricao");
			int idxFilial = c.getColumnIndex("filial");
			int idxNome = c.getColumnIndex("nome");
			int idxReferencia = c.getColumnIndex("referencia");
			int idxValor = c.getColumnIndex("valor");
			int idxDatapgto = c.getColumnIndex("datapgto");
			int idxHorapgto = c.getColumnIndex("horapgto");
			int idxImpresso = c.getColumnIndex("impresso");
			int idxSync = c.getColumnIndex("sync");
			int idxFormapg = c.getColumnIndex("formapg");
			int idxBandeira = c.getColumnIndex("bandeira");
			int idxAutenticacao = c.getColumnIndex("autenticacao");
				
			do {
				Avulso chamada = new Avulso();
				// The object is added to the list before its fields are filled in. This is
				// harmless, because the list holds a reference to the same object.
				avulsos.add(chamada);
				chamada.id = c.getLong(idxId);
				chamada.inscricao = c.getLong(idxInscricao);
				chamada.filial = c.getLong(idxFilial);
				chamada.nome = c.getString(idxNome);
				chamada.referencia = c.getString(idxReferencia);
				chamada.valor = c.getLong(idxValor);
				chamada.datapgto = c.getString(idxDatapgto);
				chamada.horapgto = c.getString(idxHorapgto);
				chamada.impresso = c.getLong(idxImpresso);
				chamada.sync = c.getLong(idxSync);
				chamada.formapg = c.getLong(idxFormapg);
				chamada.bandeira = c.getLong(idxBandeira);
				chamada.autenticacao = c.getString(idxAutenticacao);
			} while (c.moveToNext());
		}
		c.close();
		
		return avulsos;
	}	

	/**
	 * Retorna uma string contendo todos os recibos avulsos
	 * que ainda não foram sincronizados (sync = 0), no formato
	 * quantidade|valorTotal|#registro;...#registro;...
	 */
	public String baixadoSemSync(){
		Cursor c;
		
		try {
			c = db.query(NOME_TABELA, Avulso.colunas, "sync=0", null, null,
					null, null, null);
        } catch (SQLException e) {
        	Log.e(TAG, "Erro ao buscar recibos avulsos: " + e.toString());
			c = null;
		}
		
		
		String chamadas = "";
		
		if(c != null){
			if (c.moveToFirst()) {
				int contador = 0;	//contador de quantas chamadas foram encontradas
				long valorTotal = 0;
				
				int idxInscricao = c.getColumnIndex("inscricao");
				int idxNome = c.getColumnIndex("nome");
				int idxData = c.getColumnIndex("datapgto");
				int idxHora = c.getColumnIndex("horapgto");
				int idxReferencia = c.getColumnIndex("referencia");
				int idxValor = c.getColumnIndex("valor");
				int idxImpresso = c.getColumnIndex("impresso");
				int idxFormapg = c.getColumnIndex("formapg");
				int idxBandeira = c.getColumnIndex("bandeira");
				int idxAutenticao = c.getColumnIndex("autenticacao");
					
				StringBuilder sb = new StringBuilder();
				
				do {
					contador++;
					// The total is the raw sum of the valor column, with no division by 100,
					// unlike TotalAvulsos. For example, unsynced values of 1000 and 500 give a
					// prefix of "2|1500|".
					valorTotal += c.getLong(idxValor);
					
					sb.append("#" + c.getLong(idxInscricao));
					sb.append(";" + c.getString(idxNome).trim());
					sb.append(";" + c.getString(idxReferencia).trim());
					sb.append(";" + c.getLong(idxValor));
					sb.append(";" + c.getString(idxData));
					sb.append(";" + c.getString(idxHora));
					sb.append(";" + c.getLong(idxImpresso));
					sb.append(";" + c.getLong(idxFormapg));
					sb.append(";" + c.getLong(idxBandeira));
					// A null autenticacao becomes an empty field, so each record keeps the same
					// number of ; separators.
					String auth = c.getString(idxAutenticao);
					if (auth != null) auth = auth.trim(); else auth = "";
					sb.append(";" + auth);
				} while (c.moveToNext());
				
				// This condition always holds here, because the do loop appends at least one
				// record once moveToFirst has succeeded.
				if(sb.length() > 0)
					chamadas = contador + "|" + valorTotal + "|" + sb.toString();
			}			
			c.close();
		}
		
		return chamadas;
	}
	
	/**
	 * Stamps every row whose sync is 0 at the moment of the call, not a saved list of exported
	 * rows. Passing a positive value moves those rows into the count of NumAvulsosSync, while
	 * passing 0 leaves the rows as they were. Returns false only when execSQL throws.
	 */
	public boolean setSync(long sincronizado){
		try {
			db.execSQL("update " + NOME_TABELA + " set " +
	        		"sync = " + sincronizado +
					" where sync=0");
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao definir sync para recibos avulsos: " + e.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Counts only rows with sync greater than 0, so a row stamped with a negative value appears in
	 * neither this count nor NumAvulsosSemSync.
	 */
	public long NumAvulsosSync(){
		Cursor c;
		long numero = 0;
				
		try {
			c = db.rawQuery("select count(*) from " + this.NOME_TABELA + " where sync > 0",null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao contar avulsos sincronizados.");
			return numero;
		}

		if (c != null) {
			c.moveToFirst();
			numero = c.getLong(0);
			c.close();
		}
		
		return numero;
	}
	
	public long NumAvulsosSemSync(){
		Cursor c;
		long numero = 0;
				
		try {
			c = db.rawQuery("select count(*) from " + this.NOME_TABELA + " where sync = 0",null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao contar avulsos nao sincronizados.");
			return numero;
		}

		if (c != null) {
			c.moveToFirst();
			numero = c.getLong(0);
			c.close();
		}
		
		return numero;
	}
	
	/**
	 * Checks whether at least one row exists for the pair of inscricao and referencia. Returns
	 * false when the query throws or the count is 0.
	 */
	public boolean existeAvulso(long inscricao, String referencia){
		Cursor c;
		long numero = 0;
				
		try {
			c = db.rawQuery("select count(*) from " + this.NOME_TABELA + " where " +
					"inscricao=" + inscricao + " and " +
					"referencia = ?", new String[] { String.valueOf(referencia) });
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao procurar avulso.");
			return false;
		}

		if (c != null) {
			c.moveToFirst();
			numero = c.getLong(0);
			c.close();
		}
		
		return (numero > 0) ? true : false;
	}	
	
	
	
	/**
	 * Runs the given builder against this repository's database, passing through the projection,
	 * selection, arguments, group by, having and order by.
	 */
	public Cursor query(SQLiteQueryBuilder builder, String[] c,
			String s, String[] a, String g, String h, String o) {
		return builder.query(db, c, s, a, g, h, o);
	}
	
	/**
	 * Only closes the database when it was opened, so calling this after a failed constructor does
	 * nothing.
	 */
	public void fechar() {
		if (db != null) {
			db.close();
		}
	}
	
	
	
	
}
