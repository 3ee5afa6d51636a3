/*
 * Reads all rows of the registropix table from the app's SQLite file into PixRegistro objects. The
 * constructor opens the database. listarRegistrosPix queries the columns listed in
 * PixRegistro.colunas ordered by _id. It resolves each column index once and builds one object per
 * row, with texto turning null text into an empty string. A query error is logged and gives an
 * empty list.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository for the "registropix" table (created by CheckSQLiteStru).
 */
public class RepositorioRegistroPix {
	private static final String TAG = "pocketreceiver";
	private static final String NOME_BANCO = "pocketreceiverdb.db";
	public static final String NOME_TABELA = "registropix";

	protected SQLiteDatabase db;

	public RepositorioRegistroPix(Context ctx) {
		try {
			db = ctx.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE,
					null);

		} catch (SQLException e) {
			Log.e(TAG, "Erro ao abrir o banco de dados.");
			db = null;
		}
	}

	/**
	 * Null text columns come back as "", so PixRegistro gets no null string from these reads. The
	 * numeric columns _id and origemid are read with getLong instead.
	 */
	private static String texto(Cursor c, int index) {
		String s = c.getString(index);
		return (s == null) ? "" : s;
	}

	/**
	 * Lista os registros de PIX em ordem de inclusão; textos nulos são lidos como "".
	 */
	public List<PixRegistro> listarRegistrosPix() {
		List<PixRegistro> lista = new ArrayList<PixRegistro>();
		Cursor c;
		try {
			// Selection, grouping and having are all null, so every row is returned, sorted by
			// _id.
			c = db.query(NOME_TABELA, PixRegistro.colunas, null, null, null, null, "_id", null);
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar registros de PIX: " + e.toString());
			return lista;
		}

		if (c.moveToFirst()) {
			// Indexes are found by name once, on the first row, so the reads below do not depend
			// on the order of PixRegistro.colunas.
			int index_id = c.getColumnIndex("_id");
			int index_inscricao = c.getColumnIndex("inscricao");
			int index_nome = c.getColumnIndex("nome");
			int index_cpf = c.getColumnIndex("cpf");
			int index_referencia = c.getColumnIndex("referencia");
			int index_valor = c.getColumnIndex("valor");
			int index_tipo = c.getColumnIndex("tipo");
			int index_txid = c.getColumnIndex("txid");
			int index_dtinsert = c.getColumnIndex("dtinsert");
			int index_liquidado = c.getColumnIndex("liquidado");
			int index_consultado = c.getColumnIndex("consultado");
			int index_regonline = c.getColumnIndex("regonline");
			int index_origemid = c.getColumnIndex("origemid");
			int index_dtconsulta = c.getColumnIndex("dtconsulta");
			int index_dtcriacao = c.getColumnIndex("dtcriacao");
			int index_dtcriacaofuso = c.getColumnIndex("dtcriacaofuso");
			int index_dhliquidacao = c.getColumnIndex("dhliquidacao");

			do {
				PixRegistro r = new PixRegistro(
						c.getLong(index_id),
						texto(c, index_inscricao),
						texto(c, index_nome),
						texto(c, index_cpf),
						texto(c, index_referencia),
						texto(c, index_valor),
						texto(c, index_tipo),
						texto(c, index_txid),
						texto(c, index_dtinsert),
						texto(c, index_liquidado),
						texto(c, index_consultado),
						texto(c, index_regonline),
						c.getLong(index_origemid),
						texto(c, index_dtconsulta),
						texto(c, index_dtcriacao),
						texto(c, index_dtcriacaofuso),
						texto(c, index_dhliquidacao));
				lista.add(r);
			} while (c.moveToNext());
		}
		// An empty table also reaches here, because moveToFirst just returns false and the list
		// stays empty.
		c.close();

		return lista;
	}
}
