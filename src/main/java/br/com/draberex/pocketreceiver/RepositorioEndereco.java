package br.com.draberex.pocketreceiver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

/**
 * Repository for the "alteraendereco" table in the same database file as the other repositories.
 */
public class RepositorioEndereco {
	private static final String TAG = "pocketreceiver";
	private static final String NOME_BANCO = "pocketreceiverdb.db";
	public static final String NOME_TABELA = "alteraendereco";

	protected SQLiteDatabase db;

	protected RepositorioEndereco() {
	}

	public RepositorioEndereco(Context ctx) {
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
	 * Insere ou atualiza o endereço no banco de dados. Uma descrição dos
	 * valores de retorno e argumentos pode ser encontrada no método inserir().
	 * 
	 * @param e
	 *            O Endereco a ser salvo.
	 * @return O id do endereço.
	 */
	public long salvar(Endereco e) {
		
		// An id of 0 means a new record. Any other id is updated in place and returned even if no
		// row matched.
		long id = e.id;
		if(id != 0) {
			this.atualizar(e);
			return id;
		}
		
		return this.inserir(e);
	}
	
	/**
	 * Insere no banco de dados.
	 * 
	 * @param e
	 *            O Endereco a ser inserido.
	 * @return O id do registro inserido ou menor que 0.
	 */
	public long inserir(Endereco e) {
		
		ContentValues cv = new ContentValues();
		cv.put("inscricao", e.inscricao);
		cv.put("endereco", e.endereco);
		cv.put("numero", e.numero);
		cv.put("complemento", e.complemento);	
		cv.put("bairro", e.bairro);
		cv.put("cidade", e.cidade);
		cv.put("referencia", e.referencia);
		cv.put("telefone1", e.telefone1);
		cv.put("telefone2", e.telefone2);
		cv.put("celular", e.celular);	
		cv.put("obs", e.obs);
		cv.put("data", e.data);
		cv.put("hora", e.hora);
		cv.put("area", e.area);	
		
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
	 * Atualiza o endereço.
	 * 
	 * @param e
	 *            O Endereco que será atualizado.
	 * @return O número de linhas afetadas.
	 */
	public int atualizar(Endereco e) {

		// Unlike the dependent update, this rewrites every field, including inscricao.
		ContentValues cv = new ContentValues();
		cv.put("inscricao", e.inscricao);
		cv.put("endereco", e.endereco);
		cv.put("numero", e.numero);
		cv.put("complemento", e.complemento);
		cv.put("bairro", e.bairro);
		cv.put("cidade", e.cidade);
		cv.put("referencia", e.referencia);
		cv.put("telefone1", e.telefone1);
		cv.put("telefone2", e.telefone2);
		cv.put("celular", e.celular);
		cv.put("obs", e.obs);
		cv.put("data", e.data);
		cv.put("hora", e.hora);
		cv.put("area", e.area);

		
        return this.atualizar(cv, "_id=?",
                new String[]{String.valueOf(e.id)});
	}

	/**
	 * Atualiza os endereços que atendem à condição.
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
	 * Remove um Endereco com o id informado.
	 * 
	 * @param id
	 * Id do Endereco a ser removido.
	 * 
	 * @return O numero de linhas afetadas.
	 */
	public int deletar(long id) {

		return this.deletar("_id=?", new String[] { String.valueOf(id) });
	}
	
	/**
	 * Remove os endereços que atendem à condição.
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
	 * Busca um Endereco com o id informado.
	 * 
	 * @param id
	 * Id do Endereco sendo procurado.
	 * 
	 * @return Um objeto do tipo Endereco ou null
	 */
	public Endereco buscarEnderecoId(long id) {
		Endereco e = null; 
		Cursor c;
		try {
			// When referencia is not in Endereco.colunas, its index is -1 and the read fails.
			c = db.query(true, NOME_TABELA, Endereco.colunas, 
					"_id=" + id, null, null, null, null, null);
		} catch (SQLException o) {
			Log.e(TAG, "Erro ao buscar o endereco.");
			return null;
		}
		if (c.getCount() > 0) {
			c.moveToFirst();
			e = new Endereco();
			
			int index_id_endereco = c.getColumnIndex("_id");
			int index_inscricao = c.getColumnIndex("inscricao");
			int index_endereco = c.getColumnIndex("endereco");
			int index_numero = c.getColumnIndex("numero");
			int index_complemento = c.getColumnIndex("complemento");
			int index_bairro = c.getColumnIndex("bairro");
			int index_cidade = c.getColumnIndex("cidade");
			int index_referencia = c.getColumnIndex("referencia");
			int index_telefone1 = c.getColumnIndex("telefone1");
			int index_telefone2 = c.getColumnIndex("telefone2");
			int index_celular = c.getColumnIndex("celular");
			int index_obs = c.getColumnIndex("obs");
			int index_data = c.getColumnIndex("data");
			int index_hora = c.getColumnIndex("hora");
			int index_area = c.getColumnIndex("area");
			
			e.id = c.getLong(index_id_endereco);
			e.inscricao = c.getLong(index_inscricao);
			e.endereco = c.getString(index_endereco);
			e.numero = c.getString(index_numero);
			e.complemento = c.getString(index_complemento);
			e.bairro = c.getString(index_bairro);
			e.cidade = c.getString(index_cidade);
			e.referencia = c.getString(index_referencia);
			e.telefone1 = c.getString(index_telefone1);
			e.telefone2 = c.getString(index_telefone2);
			e.celular = c.getString(index_celular);
			e.obs = c.getString(index_obs);
			e.data = c.getString(index_data);
			e.hora = c.getString(index_hora);
			e.area = c.getString(index_area);

		}
		c.close();
		
		return e;
	}
	
	/**
	 * Busca um Endereco com a inscricao informada.
	 * 
	 * @param inscricao
	 * Inscricao do Endereco sendo procurado.
	 * 
	 * @return Um objeto do tipo Endereco ou null
	 */
	public Endereco buscaEnderecoInscricao(long inscricao) {
		Cursor c;
		try {
			// Only the first matching row is used. If several rows share an inscricao, the one
			// picked depends on SQLite's ordering among equal keys.
			c = db.query(NOME_TABELA, Endereco.colunas, "inscricao=" + inscricao, null, null, 
					null, "inscricao", null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar o Endereco. Inscrição: " + inscricao);
			return null;
		}
		
		if (c.getCount() > 0) {
			c.moveToFirst();
			Endereco e = new Endereco();
			
			int index_id_endereco = c.getColumnIndex("_id");
			int index_inscricao = c.getColumnIndex("inscricao");
			int index_endereco = c.getColumnIndex("endereco");
			int index_numero = c.getColumnIndex("numero");
			int index_complemento = c.getColumnIndex("complemento");
			int index_bairro = c.getColumnIndex("bairro");
			int index_cidade = c.getColumnIndex("cidade");
			int index_referencia = c.getColumnIndex("referencia");
			int index_telefone1 = c.getColumnIndex("telefone1");
			int index_telefone2 = c.getColumnIndex("telefone2");
			int index_celular = c.getColumnIndex("celular");
			int index_obs = c.getColumnIndex("obs");
			int index_data = c.getColumnIndex("data");
			int index_hora = c.getColumnIndex("hora");
			int index_area = c.getColumnIndex("area");
			
			e.id = c.getLong(index_id_endereco);
			e.inscricao = c.getLong(index_inscricao);
			e.endereco = c.getString(index_endereco);
			e.numero = c.getString(index_numero);
			e.complemento = c.getString(index_complemento);
			e.bairro = c.getString(index_bairro);
			e.cidade = c.getString(index_cidade);
			e.referencia = c.getString(index_referencia);
			e.telefone1 = c.getString(index_telefone1);
			e.telefone2 = c.getString(index_telefone2);
			e.celular = c.getString(index_celular);
			e.obs = c.getString(index_obs);
			e.data = c.getString(index_data);
			e.hora = c.getString(index_hora);
			e.area = c.getString(index_area);
			
			c.close();
			return e;
		}
		c.close();
		
		return null;
	}
	
	/**
	 * Obtém o total de imóveis com endereço alterado.
	 * 
	 * @return O total de imóveis com endereço alterado.
	 */
	public long NumRegistros() {
		
		// A query failure returns -1 so callers can tell it apart from an empty table (0).
		try {
			String sql = "select count(*) from " + NOME_TABELA;
			Cursor c = db.rawQuery(sql, null);
			c.moveToFirst();
		
			long total = c.getLong(0);
			c.close();

			return total;
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar o número de visitas realizadas.");
			return -1;
		}
		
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
