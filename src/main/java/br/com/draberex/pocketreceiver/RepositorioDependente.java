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
 * Repository for the "dependentes" table in the shared pocketreceiverdb.db file. Each instance
 * opens its own handle on that file, and fechar() closes only this instance's handle.
 */
public class RepositorioDependente {
	private static final String TAG = "pocketreceiver";
	private static final String NOME_BANCO = "pocketreceiverdb.db";
	public static final String NOME_TABELA = "dependentes";

	protected SQLiteDatabase db;

	protected RepositorioDependente() {
	}

	public RepositorioDependente(Context ctx) {
		try {
			// If opening fails, db stays null, and every method except fechar() then throws
			// NullPointerException when it touches db.
			db = ctx.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE,
					null);

		} catch (SQLException e) {
			Log.e(TAG, "Erro ao abrir o banco de dados.");
			db = null;
		}
	}
	
	/**
	 * Insere ou atualiza o dependente no banco de dados. Uma descrição dos
	 * valores de retorno e argumentos pode ser encontrada no método inserir().
	 * 
	 * @param d
	 *            O Dependente a ser salvo.
	 * @return O id do dependente.
	 */
	public long salvar(Dependente d) {
		
		// An id of 0 means the Dependente has never been stored. Any other value is sent to
		// atualizar(), even if no row with that id exists. In that case nothing is written and the
		// id is still returned.
		long id = d.id;
		if(id != 0) {
			this.atualizar(d);
			return id;
		}
		
		return this.inserir(d);
	}
	
	/**
	 * Insere no banco de dados.
	 * 
	 * @param d
	 *            O Dependente a ser inserido.
	 * @return O id do registro inserido ou menor que 0.
	 */
	public long inserir(Dependente d) {
		
		ContentValues cv = new ContentValues();
		cv.put("inscricao", d.inscricao);
		cv.put("seq", d.seq);
		cv.put("nome", d.nome);
		cv.put("parentesco", d.parentesco);	
		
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
		// The empty nullColumnHack only matters when cv is empty. The insert returns -1 on failure
		// instead of throwing.
		return db.insert(NOME_TABELA, "", cv);

	}

	/**
	 * Atualiza o nome e o parentesco do dependente.
	 * 
	 * @param d
	 *            O Dependente que será atualizado.
	 * @return O número de linhas afetadas.
	 */
	public int atualizar(Dependente d) {

		// Only nome and parentesco are updated. Changes to inscricao and seq on an existing
		// dependent are never saved through salvar().
		ContentValues cv = new ContentValues();
        cv.put("nome", d.nome);
        cv.put("parentesco", d.parentesco);

		
        return this.atualizar(cv, "_id=?",
                new String[]{String.valueOf(d.id)});
	}

	/**
	 * Atualiza os dependentes que atendem à condição.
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
	 * Remove um Dependente com o id informado.
	 * 
	 * @param id
	 * Id do Dependente a ser removido.
	 * 
	 * @return O numero de linhas afetadas.
	 */
	public int deletar(long id) {

		return this.deletar("_id=?", new String[] { String.valueOf(id) });
	}
	
	/**
	 * Remove os dependentes que atendem à condição.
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
	 * Busca um Dependente com o id informado.
	 * 
	 * @param id
	 * Id do Dependente sendo procurado.
	 * 
	 * @return Um objeto do tipo Dependente ou null
	 */
	public Dependente buscarDependenteId(long id) {
		
		Dependente d = null;
		Cursor c;
		try {
			// The id is joined into the SQL text. This is harmless here only because it is a long.
			c = db.query(true, NOME_TABELA, Dependente.colunas, 
					"_id=" + id, null, null, null, null, null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar o dependente.");
			return null;
		}
		if (c.getCount() > 0) {
			c.moveToFirst();
			d = new Dependente();
			
			int index_id_depende = c.getColumnIndex("_id");
			int index_inscricao = c.getColumnIndex("inscricao");
			int index_seq = c.getColumnIndex("seq");
			int index_nome = c.getColumnIndex("nome");
			int index_parentesco = c.getColumnIndex("parentesco");
			
			// When a column is missing from Dependente.colunas, getColumnIndex returns -1 and
			// these reads fail.
			d.id = c.getLong(index_id_depende);
			d.inscricao = c.getLong(index_inscricao);
			d.seq = c.getLong(index_seq);
			d.nome = c.getString(index_nome);
			d.parentesco = c.getString(index_parentesco);

		}
		c.close();
		
		return d;
	}
	
	/**
	 * Obtém o total de dependentes armazenados.
	 * 
	 * @return O total de dependentes.
	 */
	public long TotalDependentes() {
		Cursor cursor;
		
		// This method returns 0 both on a query error and on an empty table. NumDependentes()
		// returns -1 on error instead.
		long total = 0;
		
		try {
			cursor = db.rawQuery("select count(*) from " + NOME_TABELA, null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao contar os dependentes: " + e.getMessage());
			total = 0;
			return total;
		}
		
		if(cursor != null ) {
			// count(*) always yields exactly one row, so moveToFirst() is not checked.
			cursor.moveToFirst();
			total = cursor.getLong(0);		
			cursor.close();
		}
		
		return total;
	}
	
	/**
	 * Obtém o total de dependentes de determinada inscricao.
	 * 
	 * @param inscricao
	 * Inscricao do imovel.
	 * 
	 * @return O total de dependentes.
	 */
	public long NumDependentes(long inscricao) {
		Cursor cursor;
		
		long total = 0;
		
		try {
			cursor = db.rawQuery("select count(*) from " + NOME_TABELA + " where inscricao = " + inscricao, null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao contar os dependentes da inscricao " + inscricao + ": " + e.getMessage());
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
	 * Retorna o nome de um Dependente específico
	 * 
	 * @param id
	 * 			ID referente ao campo _id da tabela Dependentes.
	 * 
	 * @return Nome do Dependente.
	 */
	public String NomeDependente(long id) {
		Cursor cursor;
		// The empty string stands for both "no such id" and "query failed".
		String total = "";
		
		try {
			cursor = db.rawQuery("select nome from " + NOME_TABELA + " where _id = " + id, null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao obter nome: " + e.getMessage());
			total = "";
			return total;
		}
		
		if(cursor != null ) {
			if (cursor.moveToFirst()) {
				total = cursor.getString(0);		
			}
			cursor.close();
		} else {
			Log.e(TAG, "Cursor não foi instanciado: public String NomeDependente()");
		}
		
		return total;
	}
	
	/**
	 * Obtém um cursor com os dependentes da inscricao informada.
	 * 
	 * @return Cursor.
	 */
	public Cursor getCursor(long inscricao) {
		Cursor c;
		try {
			// The result is ordered by _id, so listarDependentes() returns dependents in insertion
			// order. A failed query returns null, and the caller must close the cursor.
			c = db.query(NOME_TABELA, Dependente.colunas, "inscricao=" + inscricao, null, null, 
					null, "_id", null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar dependentes da inscricao " + inscricao + ": " + e.toString());
			return null;
		}

		return c;
	}

	/**
	 * Lista os dependentes da inscricao informada.
	 * 
	 * @return Coleção de Dependente.
	 */
	public List<Dependente> listarDependentes(long inscricao) {
		// getCursor() may return null, which would throw here.
		Cursor cursor = getCursor(inscricao);
		List<Dependente> listaDependentes = new ArrayList<Dependente>();
		if (cursor.moveToFirst()) {
			int index_id_depende = cursor.getColumnIndex("_id");
			int index_inscricao = cursor.getColumnIndex("inscricao");
			int index_seq = cursor.getColumnIndex("seq");
			int index_nome = cursor.getColumnIndex("nome");
			int index_parentesco = cursor.getColumnIndex("parentesco");
	
			do {
				Dependente d = new Dependente();
				// The object is added to the list before its fields are filled. This works because
				// the list holds the reference.
				listaDependentes.add(d);
	
				d.id = cursor.getLong(index_id_depende);
				d.inscricao = cursor.getLong(index_inscricao);
				d.seq = cursor.getLong(index_seq);
				d.nome = cursor.getString(index_nome);
				d.parentesco = cursor.getString(index_parentesco);
				
			} while (cursor.moveToNext());

		}
		cursor.close();

		return listaDependentes;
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
