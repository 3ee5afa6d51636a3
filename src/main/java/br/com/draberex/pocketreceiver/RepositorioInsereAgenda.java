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
 * Repository for the "insereagenda" table. Unlike the other repositories, this class can also
 * create its table through CriarTabela().
 */
public class RepositorioInsereAgenda {
	private static final String TAG = "pocketreceiver";
	private static final String NOME_BANCO = "pocketreceiverdb.db";
	public static final String NOME_TABELA = "insereagenda";

	protected SQLiteDatabase db;

	protected RepositorioInsereAgenda() {
	}

	public RepositorioInsereAgenda(Context ctx) {
		try {
			// If opening fails, db stays null, and every method except fechar() then throws
			// NullPointerException.
			db = ctx.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE,
					null);

		} catch (SQLException e) {
			Log.e(TAG, "Erro ao abrir o banco de dados.");
			db = null;
		}
	}
	
	/**
	 * Insere ou atualiza o agendamento no banco de dados. Uma descrição dos
	 * valores de retorno e argumentos pode ser encontrada no método inserir().
	 * 
	 * @param a
	 *            O InsereAgenda a ser salvo.
	 * @return O id do agendamento.
	 */
	public long salvar(InsereAgenda a) {
		
		// An id of 0 means a new schedule entry. Any other id is updated, and that id is returned
		// even when no row matched.
		long id = a.id;
		if(id != 0) {
			this.atualizar(a);
			return id;
		}
		
		return this.inserir(a);
	}
	
	/**
	 * Insere no banco de dados.
	 * 
	 * @param a
	 *            O InsereAgenda a ser inserido.
	 * @return O id do registro inserido ou menor que 0.
	 */
	public long inserir(InsereAgenda a) {
		
		ContentValues cv = new ContentValues();
		cv.put("inscricao", a.inscricao);
		cv.put("nome", a.nome);
		// "dia" is stored as an integer while data and hora are text, matching the CREATE TABLE in
		// CriarTabela().
		cv.put("dia", a.dia);
		cv.put("data", a.data);	
		cv.put("hora", a.hora);	
		cv.put("obs", a.obs);
		
		return this.inserir(cv);
		
	}

	/**
	 * Insere no banco de dados.
	 * 
	 * @param cv
	 *            Este é o container para os valores a serem inseridos.
	 * @return O id do registro inserido ou menor que 0.
	 */
	public long inserir(ContentValues cv) {
		// The insert returns -1 on failure instead of throwing.
		return db.insert(NOME_TABELA, "", cv);

	}
	
	/**
	 * Atualiza o agendamento.
	 * 
	 * @param a
	 *            O InsereAgenda que será atualizado.
	 * @return O número de linhas afetadas.
	 */
	public int atualizar(InsereAgenda a) {

		ContentValues cv = new ContentValues();
		cv.put("inscricao", a.inscricao);
		cv.put("nome", a.nome);
		cv.put("dia", a.dia);
		cv.put("data", a.data);	
		cv.put("hora", a.hora);
		cv.put("obs", a.obs);
		
        return this.atualizar(cv, "_id=?",
                new String[]{String.valueOf(a.id)});
	}

	/**
	 * Atualiza os agendamentos que atendem à condição.
	 * 
	 * @param cv
	 *            Este é o container para os valores a serem atualizados.
	 * @param where
	 *            A condição da cláusula WHERE do comando UPDATE. Pode conter
	 *            argumentos dinâmicos se o valor é conhecido somente durante
	 *            a execução.
	 * @param whereArgs
	 *            Este array sera usado para popular os argumentos da cláusula
	 *            WHERE dinâmicos.
	 * @return O número de linhas afetadas. Pode ser 0.
	 */
	public int atualizar(ContentValues cv, String where, String[] whereArgs) {

		int count = db.update(NOME_TABELA, cv, where, whereArgs);

		Log.i(TAG, "Atualizou [" + count + "] registros");
		return count;
	}

	/**
	 * Remove um InsereAgenda com o id informado.
	 * 
	 * @param id
	 * Id do InsereAgenda a ser removido.
	 * 
	 * @return O numero de linhas afetadas.
	 */
	public int deletar(long id) {

		return this.deletar("_id=?", new String[] { String.valueOf(id) });
	}
	
	/**
	 * Remove os agendamentos que atendem à condição.
	 * 
	 * @param where
	 * A condição da cláusula WHERE.
	 * 
	 * @param whereArgs
	 * Os argumentos da cláusula WHERE.
	 * 
	 * @return O numero de linhas afetadas.
	 */
	public int deletar(String where, String[] whereArgs) {
		int count;

		count = db.delete(NOME_TABELA, where, whereArgs);

		Log.i(TAG, "Deletou [" + count + "] registros");

		return count;
	}
	
	/**
	 * Procura por um InsereAgenda com o id informado.
	 * 
	 * @param id
	 * Id do InsereAgenda sendo procurado.
	 * 
	 * @return Um objeto do tipo InsereAgenda ou null
	 */
	public InsereAgenda buscarId(long id) {
		InsereAgenda a = null; 
		Cursor c;
		
		try {
			// A column missing from InsereAgenda.colunas gives index -1 and the read fails.
			c = db.query(true, NOME_TABELA, InsereAgenda.colunas, 
					"_id=" + id, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar a inclusao na agenda.");
			return null;
		}
		
		if (c.getCount() > 0) {
			c.moveToFirst();
			a = new InsereAgenda();
			
			int index_id_dia = c.getColumnIndex("_id");
			int index_inscricao = c.getColumnIndex("inscricao");
			int index_nome = c.getColumnIndex("nome");
			int index_dia = c.getColumnIndex("dia");
			int index_data = c.getColumnIndex("data");
			int index_hora = c.getColumnIndex("hora");
			int index_obs = c.getColumnIndex("obs");
			
			a.id = c.getLong(index_id_dia);
			a.inscricao = c.getLong(index_inscricao);
			a.nome = c.getString(index_nome);
			a.dia = c.getLong(index_dia);
			a.data = c.getString(index_data);
			a.hora = c.getString(index_hora);
			a.obs = c.getString(index_obs);

		}
		c.close();
		
		return a;
	}
	
	
	/**
	 * Obtém o total de inclusões na agenda.
	 * 
	 * @return O total de inclusões na agenda.
	 */
	public long NumAgendamentos() {
		Cursor cursor;
		
		// This returns -1 on a query error and 0 for an empty table.
		long total = 0;
		
		try {
			cursor = db.rawQuery("select count(*) from " + NOME_TABELA, null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao contar inclusao na agenda: " + e.getMessage());
			total = -1;
			return total;
		}
		
		if(cursor != null ) {
			cursor.moveToFirst();
			total = cursor.getLong(0);		
			cursor.close();
		}
		
		return total;
	}
	
	/**
	 * Cria a Tabela onde as inclusões na agenda são armazenadas.
	 */
	public long CriarTabela() {
		// The method returns 1 when the table is created and 0 on any SQLException, including when
		// the table already exists. This is because the statement has no IF NOT EXISTS.
		long result = 0;
		
		try {
			// The columns here must stay in step with the keys put in inserir(), atualizar() and
			// the reads in buscarId() and listarInserirAgenda().
			String strSQL = "CREATE TABLE " + NOME_TABELA +
			"(_id integer primary key autoincrement, " +
			"inscricao integer, nome text, dia integer, data text, hora text, obs text)";	
			
			db.execSQL(strSQL);
			
			result = 1;
		} catch(SQLException e) {
			Log.e(TAG, "Erro ao criar a tabela: " + e.getMessage());
		}
		
		return result;
		
	}
	
	/**
	 * Obtém um cursor que contém todas as linhas da tabela de agendamentos.
	 * 
	 * @return Cursor.
	 */
	public Cursor getCursor() {
		Cursor c;
		try {
			// There is no filter, so every row is returned, ordered by _id. A failed query returns
			// null, and the caller must close the cursor.
			c = db.query(NOME_TABELA, InsereAgenda.colunas, null, null, null, 
					null, "_id", null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar agendamentos: " + e.toString());
			return null;
		}

		return c;
	}

	/**
	 * Lista todos os agendamentos.
	 * 
	 * @return Coleção de InsereAgenda.
	 */
	public List<InsereAgenda> listarInserirAgenda() {
		// getCursor() may return null, which would throw here.
		Cursor cursor = getCursor();
		List<InsereAgenda> listaAgenda = new ArrayList<InsereAgenda>();
		if (cursor.moveToFirst()) {
			int index_id_dia = cursor.getColumnIndex("_id");
			int index_inscricao = cursor.getColumnIndex("inscricao");
			int index_nome = cursor.getColumnIndex("nome");
			int index_dia = cursor.getColumnIndex("dia");
			int index_data = cursor.getColumnIndex("data");
			int index_hora = cursor.getColumnIndex("hora");
			int index_obs = cursor.getColumnIndex("obs");
	
			do {
				InsereAgenda a = new InsereAgenda();
				listaAgenda.add(a);
	
				a.id = cursor.getLong(index_id_dia);
				a.inscricao = cursor.getLong(index_inscricao);
				a.nome = cursor.getString(index_nome);
				a.dia = cursor.getLong(index_dia);
				a.data = cursor.getString(index_data);
				a.hora = cursor.getString(index_hora);
				a.obs = cursor.getString(index_obs);
				
			} while (cursor.moveToNext());

		}
		cursor.close();

		return listaAgenda;
	}

	/**
	 * Executa uma query no banco.
	 * 
	 * @param columns
	 *            As colunas que devem ser incluídos no resultado. Passado para
	 *            o SQLite, se null, todas as colunas, do mesmo modo que
	 *            selecionar '*', são retornadas.
	 * @param selection
	 *            Um filtro, se verdadeiro, para retornar dados.
	 * @param selectionArgs
	 *            Através o ?s no parâmetro selection vai ser substituído por
	 *            este valor.
	 * @param groupBy
	 *            Uma definição do agrupamento de linhas.
	 * @param having
	 *            As linhas do grupo
	 * 
	 * @param orderBy
	 *            Ordenação dos dados. Passado diretamente para a cláusula de
	 *            ordenação do SQLite.
	 * 
	 * @return Cursor
	 */
	public Cursor query(SQLiteQueryBuilder qb, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {

		return qb.query(db, columns, selection, selectionArgs, groupBy, having,
				orderBy);
	}

	/**
	 * Fecha a conexão ao banco de dados.
	 */
	public void fechar() {
		if (db != null) {
			db.close();
		}

	}

}
