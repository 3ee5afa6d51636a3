package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository for the "servicoutilizado" table of the remittance, and for the adult children
 * among the dependents ("dependentes"), shown in the same list.
 */
public class RepositorioServicoUtilizado {
	private static final String TAG = "pocketreceiver";
	private static final String NOME_BANCO = "pocketreceiverdb.db";
	public static final String NOME_TABELA = "servicoutilizado";
	public static final String TABELA_DEPENDENTES = "dependentes";

	protected SQLiteDatabase db;

	public RepositorioServicoUtilizado(Context ctx) {
		try {
			db = ctx.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE,
					null);

		} catch (SQLException e) {
			Log.e(TAG, "Erro ao abrir o banco de dados.");
			db = null;
		}
	}

	/**
	 * Obtém o total de serviços utilizados de determinada inscricao.
	 * 
	 * @return O total de serviços, ou -1 em caso de erro.
	 */
	public long NumServicoUtilizado(long inscricao) {
		// Returns -1 only when the query throws. A null cursor gives 0.
		Cursor cursor;
		long total = 0;

		try {
			// The inscricao is bound as a parameter. Only the fixed table name is concatenated.
			cursor = db.rawQuery("select count(*) from " + NOME_TABELA + " where inscricao = ?",
					new String[] { String.valueOf(inscricao) });
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao contar os servicos da inscricao " + inscricao + ": " + e.getMessage());
			return -1;
		}

		// count(*) always yields exactly one row, so moveToFirst needs no check.
		if (cursor != null) {
			cursor.moveToFirst();
			total = cursor.getLong(0);
			cursor.close();
		}

		return total;
	}

	/**
	 * Lista os serviços utilizados pela inscricao informada.
	 */
	public List<ServicoUtilizado> listarServicos(long inscricao) {
		List<ServicoUtilizado> lista = new ArrayList<ServicoUtilizado>();
		Cursor cursor;
		try {
			cursor = db.query(NOME_TABELA, ServicoUtilizado.colunas, "inscricao=?",
					new String[] { String.valueOf(inscricao) }, null, null, "_id", null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar servicos da inscricao " + inscricao + ": " + e.toString());
			return lista;
		}

		if (cursor.moveToFirst()) {
			// Column indexes are taken by name once, before the loop.
			int index_id = cursor.getColumnIndex("_id");
			int index_inscricao = cursor.getColumnIndex("inscricao");
			int index_nome = cursor.getColumnIndex("nome");
			int index_servico = cursor.getColumnIndex("servico");
			int index_data = cursor.getColumnIndex("data");

			do {
				ServicoUtilizado s = new ServicoUtilizado();
				s.id = cursor.getLong(index_id);
				s.inscricao = cursor.getLong(index_inscricao);
				s.nome = cursor.getString(index_nome);
				s.servico = cursor.getString(index_servico);
				s.data = cursor.getString(index_data);
				lista.add(s);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return lista;
	}

	/**
	 * Lista os filhos (parentesco FILHO/FILHA) entre os dependentes da inscricao. The table holds
	 * no birth date: the children the server sends as dependents are taken as they come. The
	 * parentesco goes in servico; data stays empty.
	 */
	public List<ServicoUtilizado> listarFilhosMaiores(long inscricao) {
		List<ServicoUtilizado> lista = new ArrayList<ServicoUtilizado>();
		Cursor cursor;
		try {
			// upper(...) like 'FILH%' matches FILHO and FILHA in any letter case, plus any other
			// parentesco starting with FILH. Rows come back in seq order.
			cursor = db.rawQuery("select _id, inscricao, nome, parentesco from " + TABELA_DEPENDENTES
					+ " where inscricao = ? and upper(parentesco) like 'FILH%' order by seq",
					new String[] { String.valueOf(inscricao) });
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar filhos da inscricao " + inscricao + ": " + e.toString());
			return lista;
		}

		if (cursor.moveToFirst()) {
			do {
				ServicoUtilizado s = new ServicoUtilizado();
				// Positions 0 to 3 follow the select list. parentesco fills servico, so the
				// adapter shows it in the service column.
				s.id = cursor.getLong(0);
				s.inscricao = cursor.getLong(1);
				s.nome = cursor.getString(2);
				s.servico = cursor.getString(3);
				// Left empty rather than null, since the dependents query selects no date.
				s.data = "";
				lista.add(s);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return lista;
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
