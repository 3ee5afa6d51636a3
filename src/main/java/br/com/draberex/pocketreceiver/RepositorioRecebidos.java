package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * What was received in the remittance: the installments received (tipo "R") and then the ad-hoc
 * receipts (tipo "A"), as RepositorioCobrador.recebidosTextoExtrato lists them.
 */
public class RepositorioRecebidos {
	private static final String TAG = "pocketreceiver";
	private static final String NOME_BANCO = "pocketreceiverdb.db";

	protected SQLiteDatabase db;

	public RepositorioRecebidos(Context ctx) {
		try {
			db = ctx.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE,
					null);

		} catch (SQLException e) {
			Log.e(TAG, "Erro ao abrir o banco de dados.");
			db = null;
		}
	}

	/**
	 * Lista os recebidos; formapg traz a descrição da forma de pagamento.
	 */
	public List<Recebido> listarRecebidos() {
		List<Recebido> lista = new ArrayList<Recebido>();
		Cursor c;
		String sql;

		try {
			// Both branches must list the same eight columns in the same order, because the loop
			// below reads them by position 0 to 7. Only debitos with recebido = 1 are listed,
			// while every avulso row is included. The left joins keep rows with no matching
			// associate or payment form, leaving nome or formapg null.
			sql = "select a._id, a.inscricao, a.filial, b.nome, a.referencia, a.valor, 'R' as tipo, f.descricao as formapg from debitos a "+
				  "left join associados b on b.inscricao = a.inscricao and b.filial = a.filial "+
				  "left join formapgto f on f._id = a.formapg where a.recebido = 1"+
				  " union all"+
				  " select a._id, a.inscricao, a.filial, a.nome, a.referencia, a.valor, 'A' as tipo, f.descricao as formapg from avulso a "+
				  "left join formapgto f on f._id = a.formapg";
			c = db.rawQuery(sql, null);
		} catch (SQLException e) {
			// On a query error the list comes back empty, the same as when nothing was received.
			Log.e(TAG, "Erro ao buscar parcelas e avulsos recebidos: " + e.toString());
			return lista;
		}

		if (c.moveToFirst()) {
			do {
				lista.add(new Recebido(c.getLong(0), c.getLong(1), c.getLong(2), c.getString(3),
						c.getString(4), c.getLong(5), c.getString(6), c.getString(7)));
			} while (c.moveToNext());
		}
		c.close();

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
