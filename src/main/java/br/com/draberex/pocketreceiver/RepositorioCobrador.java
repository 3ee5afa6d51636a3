/*
 * Wraps one private on-device SQLite database and gives the rest of the program typed reads and
 * writes over its tables: the collector record, configuration rows, debts, avulso receipts, pix
 * charges, letters, stored errors and upload bookkeeping. Most read methods build one SQL
 * statement on the shared db handle, take only the first row and fall back to a fixed default (0,
 * -1, "" or false) when the row is missing or an SQLException is caught, so callers get values
 * rather than exceptions. Amounts are stored as integer cents and divided by 100 wherever they are
 * totalled or printed. geraBaxas-style generation runs through geraBaixas, which stitches several
 * private generators into one barSep-delimited text; setSync then flags the exported rows. The
 * report methods append printer markup into a caller's buffer, and every call needs db opened by
 * the constructor and not yet closed by fechar.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.util.Log;

import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RepositorioCobrador {
	/**
	 * Shared connection used by every method. It is null when the constructor's open failed or the
	 * protected constructor was used; only buscarCobrador and fechar test for that before use.
	 */
	protected SQLiteDatabase db;
	/**
	 * Log tag shared by every Log call in this class.
	 */
	private static final String TAG = "pocketreceiver";
	private static final String NOME_BANCO = "pocketreceiverdb.db";
	/**
	 * Table-name constants. buscarCobrador and getCursor pass NOME_TABELA to db.query and
	 * NumAssociadosRecorrentes passes TABELA_ASSOCIADOS; most other methods spell their table
	 * names inside raw SQL text instead.
	 */
	public static final String NOME_TABELA = "cobrador";
	public static final String TABELA_DESCONTOS = "tabeladescontos";
	public static final String TABELA_VALORMENSALIDADE = "valormensalidade";
	public static final String TABELA_ASSOCIADOS = "associados";
	public static final String TABELA_DEBITOS = "debitos";
	public static final String TABELA_AVULSOS = "";
	public static final String TABELA_FILIAIS = "filiais";
	public static final String TABELA_INCAGENDACOB = "insereagenda";
	public static final String TABELA_OBS = "observacoes";
	public static final String TABELA_INFOVALUES = "infovalues";
	public static final String TABELA_PARAMINFO = "paraminfo";
	public static final String TABELA_AREAS = "areas";
	public static final String TABELA_FORMAPGTO = "formapgto";

	// Script de impressão
	private static final char eESC = (char)27;
	private static final String eBoldOn="";
	private static final String eBoldOff="";
	private static final String eBigCharOn="";
	private static final String eBigCharOff="";
	private static final String eCentre = "1241";
	/**
	 * Field separator written after every value in the upload text built by geraBaixas and its
	 * helpers, so each record is a run of values, each followed by this character.
	 */
	private static final String barSep = "|";
	
	/**
	 * Leaves db unset, so an instance built this way has no open database until a subclass assigns
	 * db.
	 */
	protected RepositorioCobrador() {
		super();
	}

	/**
	 * Opens the database file by name in the app's private storage, creating it when absent. On
	 * SQLException the instance is still built, with db set to null instead of the error being
	 * thrown.
	 */
	public RepositorioCobrador(Context ctx) {
		super();
		try{
            db = ctx.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE, null);
		}catch(SQLException e){
			db = null;
		}
	}

	/**
	 * pt-BR formatter used by baixarDebitos to produce the horapgto text from the same Date as the
	 * payment date.
	 */
	private SimpleDateFormat getTimeFormat() {
		Locale locale = new Locale("pt","BR");
		SimpleDateFormat format = new SimpleDateFormat("", locale);

		return format;
	}
	
	/**
	 * Date-only pattern yyyy-MM-dd, the same text form SQLite's date() functions return, used by
	 * baixarDebitos for datapgto.
	 */
	private SimpleDateFormat getSQLDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd",Locale.CANADA_FRENCH);
	}
	
	/**
	 * Keeps only the characters '0' to '9' (codes 48 to 57) and '.', in their original order,
	 * dropping everything else; for example "1,234.56" becomes "1234.56". formatSQLNumber relies
	 * on it to strip grouping commas.
	 */
	private String onlyDigitsAndDot(String preco){
		StringBuilder soDigitos = new StringBuilder();
		int pos;
		char c;

		pos = 0;
		while(pos < preco.length()){
			c = preco.charAt(pos);
			if(((c>47))&&(c<58))soDigitos.append(c);
			else if(c=='.')soDigitos.append(c);
			pos++;
		}
		return soDigitos.toString();
	}
	
	/**
	 * Turns an amount in integer cents into a decimal string with a dot and exactly two fraction
	 * digits for the upload text. Dividing by 100.00 makes this a floating-point division, and the
	 * US format inserts grouping commas from 1000.00 upward.
	 */
	private String formatSQLNumber(long preco){
		String texto;
		double valor = preco / 100.00;

		NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);

		texto = format.format(valor);
		// Worked values: 123456 cents gives 1234.56, formatted as 1,234.56 and stripped to
		// 1234.56; 5 cents gives 0.05 and skips the strip because it is below 1000.
		if(valor >= 1000.00){
			texto = onlyDigitsAndDot(texto);
		}
		return texto;
	}

	/**
	 * Loads the collector row whose _id equals codigo into a new Cobrador. Returns null when db is
	 * unset, the query fails or no row matches; columns are located by name with getColumnIndex,
	 * so the order of Cobrador.colunas does not matter but every name read below must be part of
	 * that projection.
	 */
	public Cobrador buscarCobrador(long codigo) {
		Cursor c;
		if(db == null)
			return null;

		try{
			c = db.query(true, NOME_TABELA, Cobrador.colunas, "_id=" + codigo, null, null, null, null, null);
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao buscar o cobrador: " + codigo+ " erro: "+e.getMessage());
			return null;
		}
		// Only the first matching row is mapped; the cursor is closed on both the found and the
		// not-found path.
		if (c.getCount() > 0) {
			c.moveToFirst();
			Cobrador cobrador = new Cobrador();
			int idxId = c.getColumnIndex("_id");	// INTEIRO
			int idxCodigo = c.getColumnIndex("codigo");	// TEXTO
			int idxNome = c.getColumnIndex("nome");	// TEXTO
			int idxRemessa = c.getColumnIndex("remessa");	// TEXTO 
			int idxDataremessa = c.getColumnIndex("dataremessa");	// TEXTO 
			int idxCidade = c.getColumnIndex("cidade");	// TEXTO 
			int idxSincronizado = c.getColumnIndex("sincronizado"); // INTEIRO
			int idxBaixado = c.getColumnIndex("baixado"); // INTEIRO
			int idxPermiteavulso = c.getColumnIndex("permiteavulso"); // INTEIRO
			int idxImpsaldo = c.getColumnIndex("impsaldo"); // INTEIRO
			int idxImpextrato = c.getColumnIndex("impextrato"); // INTEIRO
			int idxPermitedebant = c.getColumnIndex("permitedebant"); // INTEIRO
			int idxLimitecupom = c.getColumnIndex("limitecupom");	// INTEIRO
			int idxSenhaendereco = c.getColumnIndex("senhaendereco"); // TEXTO
			int idxFilial = c.getColumnIndex("filial"); // INTEIRO
			
			cobrador.id = c.getLong(idxId);
			cobrador.codigo = c.getString(idxCodigo);
			cobrador.remessa = c.getString(idxRemessa);
			cobrador.nome = c.getString(idxNome);
			cobrador.dataremessa = c.getString(idxDataremessa);
			cobrador.cidade = c.getString(idxCidade);
			cobrador.sincronizado = c.getLong(idxSincronizado);
			cobrador.baixado = c.getLong(idxBaixado);
			cobrador.permiteavulso = c.getLong(idxPermiteavulso);
			cobrador.impsaldo = c.getLong(idxImpsaldo);
			cobrador.impextrato = c.getLong(idxImpextrato);
			cobrador.permitedebant = c.getLong(idxPermitedebant);
			cobrador.limitecupom = c.getLong(idxLimitecupom);
			cobrador.senhaendereco = c.getString(idxSenhaendereco);
			cobrador.filial = c.getLong(idxFilial);
			
			c.close();
			return cobrador;
		}
		c.close();
		return null;
	}

	/**
	 * Returns an open cursor over every collector row with the Cobrador.colunas projection; the
	 * caller owns it and must close it. Returns null only when the query raises SQLException.
	 */
	public Cursor getCursor() {
		try {
			Cursor c = db.query(NOME_TABELA, Cobrador.colunas, null, null,
					null, null, null, null);
			return c;
		} catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar o cobrador: " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Reads diasatraso from the first infovalues row; a missing row or an SQL error leaves the
	 * default 0. The infovalues readers that follow share this shape and differ only in column and
	 * default.
	 */
	public long infoDiasAtraso() {
		String sql;
		Cursor c;
		long diasatraso = 0;
		
		sql = "select diasatraso from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if (c.moveToFirst()) {
				diasatraso = c.getLong(0);
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar parametro de configuração 'diasatraso' "+ e.getMessage());
		}
		return diasatraso;
	}

	/**
	 * valoracrescimo from the first infovalues row, 0 when there is no row or the query fails.
	 */
	public long infoValorAcrescimo() {
		String sql;
		Cursor c;
		long valoracrescimo = 0;
		
		sql = "select valoracrescimo from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if (c.moveToFirst()) {
				valoracrescimo = c.getLong(0);
			}
			c.close();

		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o valoracrescimo: " + e.getMessage());
		}
		return valoracrescimo;
	}
	
	/**
	 * percacrescimo from the first infovalues row, 0 when there is no row or the query fails.
	 */
	public long infoPercAcrescimo() {
		String sql;
		Cursor c;
		long percacrescimo = 0;
		
		sql = "select percacrescimo from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if (c.moveToFirst()) {
				percacrescimo = c.getLong(0);
			}
			c.close();

		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o percacrescimo: " + e.getMessage());
		}
		return percacrescimo;
	}	
	
	/**
	 * Unlike its neighbours this reader defaults to -1, both for a missing row and for an SQL
	 * error, so a stored 0 can be told apart from no configured value.
	 */
	public long infoTipoAcrescimo() {
		String sql;
		Cursor c;
		long  tipo=-1;
		
		sql = "select tipoacrescimo from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if (c.moveToFirst()) {
				tipo = c.getLong(0);
			}
			c.close();

		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o valoracrescimo: " + e.getMessage());
			return -1;
		}
		return tipo;
	}	

	/**
	 * Returns dtatrasoperc from infovalues: "" when there is no row or on error, and null when the
	 * row exists with a NULL column, because getString passes SQL NULL through as null.
	 */
	public String infoDataAtrasoPerc() {
		String sql;
		Cursor c;
		String dtatraso = "";
		
		sql = "select dtatrasoperc from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if (c.moveToFirst()) {
				dtatraso = c.getString(0);
			}
			c.close();

		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o dtatrasoperc: " + e.getMessage());
		}
		return dtatraso;
	}
	
	/**
	 * Adds a column with ALTER TABLE. coluna is pasted after "add column", so it may carry a type
	 * and constraints, for example "sync integer default 0". Adding a column that already exists
	 * raises an error that is only logged; sqliteColumnExists can be used to check first.
	 */
	public void sqliteAddColumn(String tabela, String coluna) {
		String sql;
		
		sql = "alter table "+ tabela +" add column " + coluna;
		try{
			db.execSQL(sql);

		}catch(SQLException e){
			Log.e(TAG, "Erro ao adicionar a coluna '"+coluna+"' na tabela '"+tabela+"' : " + e.getMessage());
		}
	}
	
	/**
	 * Creates minhasareas when absent; codigo is the primary key, so preencheMinhasAreas lists at
	 * most one entry per code.
	 */
	public void sqliteCreateMinhasAreas() {
		String sql;
		
		sql = "create table if not exists minhasareas (codigo text not null primary key, descricao text not null)";
		try{
			db.execSQL(sql);

		}catch(SQLException e){
			Log.e(TAG, "Erro ao criar a tabela 'minhasareas' : " + e.getMessage());
		}
	}
	
	/**
	 * Creates cartas keyed by inscricao, the table read by associadoTemCarta, associadoInfoCarta
	 * and infoCarta and joined in geraBxEntregaCartas. The statement has no "if not exists", so
	 * calling it when the table already exists raises SQLException, which is logged and swallowed.
	 */
	public void sqliteCreateCartas() {
		String sql;
		
		sql = "create table cartas(inscricao integer not null primary key, vctoinicial text, vctofinal text, parcelas text, valor text, prazo text, codigoce integer not null, dataimp text not null)";
		try{
			db.execSQL(sql);

		}catch(SQLException e){
			Log.e(TAG, "Erro ao criar a tabela 'minhasareas' : " + e.getMessage());
		}
	}

	/**
	 * Creates tabimprimepix, which stores a tipo per inscricao and idavulso pair; chkTabImprimePIX
	 * runs the same statement when its count fails. Without "if not exists" a repeat call only
	 * logs an error.
	 */
	public void sqlCreateTabImprimePix() {
		String sql;

		sql = "create table tabimprimepix(_id integer not null primary key,inscricao integer not null, idavulso not null, tipo int not null)";
		try{
			db.execSQL(sql);

		}catch(SQLException e){
			Log.e(TAG, "Erro ao criar a tabela 'tabimprimepix' : " + e.getMessage());
		}
	}
	
	/**
	 * Creates registracarta when absent: one row per inscricao (primary key) holding the latest
	 * status, observation and registration time written by registrarCarta.
	 */
	public void sqliteCreateRegistraCarta() {
		String sql;
		
		sql = "create table if not exists registracarta (inscricao int not null primary key"+
				", status int not null"+
				", observacao text not null"+
				", dtregistro text not null)";
		try{
			db.execSQL(sql);

		}catch(SQLException e){
			Log.e(TAG, "Erro ao criar a tabela 'registracarta' : " + e.getMessage());
		}
	}
	
	/**
	 * Creates envios when absent. Its id is not assigned by SQLite but by registrarEnvio, one past
	 * the highest existing id, so rows are numbered 1, 2, 3 in registration order.
	 */
	public void sqliteCreateEnvios() {
		String sql;
		
		sql = "create table if not exists envios(id int not null primary key"+ // id do registro de envio
				", dtenvio text not null"+	// timestamp do registro de envio
				", qtdremessa int not null"+
				", qtdavulso int not null)";
		try{
			db.execSQL(sql);

		}catch(SQLException e){
			Log.e(TAG, "Erro ao criar a tabela 'envios' : " + e.getMessage());
		}
	}

	/**
	 * Returns {id, dtenvio, qtdremessa, qtdavulso} of the envios row with the highest id. On an
	 * empty table every slot stays null; on an SQL error slot 0 is "ERRO" and slot 1 the error
	 * message, and registrarEnvio restarts numbering at 1 in both cases.
	 */
	public String[] getUltimoEnvio() {
		String[] retorno = new String[4];
		String sql;
		Cursor c;
		
		sql = "select id, dtenvio, qtdremessa, qtdavulso from envios order by id desc limit 1";
		try{
			c= db.rawQuery (sql, null);
			// Numeric columns are turned into decimal text so all four slots share the String
			// type.
			if (c.moveToFirst()) {
				retorno[0] = Long.toString(c.getLong(0));	// id
				retorno[1] = c.getString(1);				// dtenvio
				retorno[2] = Long.toString(c.getLong(2));	// qtd remessas
				retorno[3] = Long.toString(c.getLong(3));	// qtd avulso
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public String[] getUltimoEnvio()");
			}
			c.close();

		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar ultimo envio. Erro: " + e.getMessage());
			retorno[0] = "ERRO";
			retorno[1] = e.getMessage();
		}
		return retorno;
	}

	/**
	 * Registers an upload using the current number of received debts (NumParcReceb) and of avulso
	 * rows (NumAvulsos); both counts are read at the moment of the call.
	 */
	public boolean regEnvio(){
		long qtdRemessa, qtdAvulso;

		qtdRemessa = NumParcReceb();
		qtdAvulso = NumAvulsos();
		
		return registrarEnvio(qtdRemessa, qtdAvulso);
	}
	
	/**
	 * Appends one envios row numbered one past the last. Returns false only when the insert fails;
	 * the timestamp is inlined into the SQL as a quoted literal.
	 */
	public boolean registrarEnvio(long qtdRemessa, long qtdAvulso) {
		long id;
		String sql, sqlInsert, dtenvio;
		String [] envioAnterior;

		dtenvio = "'"+DateTimeUtils.obterDataHoraAtual()+"'";

		// Obter último id de registro de envio
		envioAnterior = getUltimoEnvio();
		// Example: a last id of "7" gives id 8; an empty table (null), a stored 0 or a failed
		// lookup ("ERRO") gives 1.
		if(envioAnterior[0] == null || envioAnterior[0].equals("0") || envioAnterior[0].equals("ERRO"))id=1;
		else id = 1 + Long.parseLong(envioAnterior[0]);

		sqlInsert = "insert into envios (id, dtenvio, qtdremessa, qtdavulso) values(";
		sql = sqlInsert + id + ", "+dtenvio+", "+qtdRemessa+", "+qtdAvulso+")";

		try{
			db.execSQL(sql);
		}catch(SQLException e){
			Log.e(TAG, "Erro no insert em envios: " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Inserts or updates the registracarta row for inscricao. The lookup reads column 0 of the
	 * existing row, which is inscricao because it is the first declared column, and a positive
	 * value selects UPDATE; otherwise INSERT runs. obs and dtRegistro are bound parameters, while
	 * status and inscricao are inlined numbers. Returns "" on success or the write's error
	 * message; a failed lookup is only logged and falls through to INSERT.
	 */
	public String registrarCarta(long inscricao, long status, String obs, String dtRegistro) {
		String sql, sqlInsert;
		long registrado = 0;

		sql = "select * from registracarta where inscricao = "+inscricao;
		sqlInsert = "insert into registracarta (inscricao, status, observacao, dtregistro) values("+inscricao+","+status+",?,?)";

		try{
			Cursor c= db.rawQuery (sql, null);
			if (c.moveToFirst()) {
				registrado = c.getLong(0);
			}
			c.close();

		}catch(SQLException e){
			Log.e(TAG, "Erro 1 no registrarCarta: " + e.getMessage());
		}
		
		if(registrado > 0){
			sql = "update registracarta set status = "+status+", observacao = ?, dtregistro = ? where inscricao = "+inscricao;
		}else sql = sqlInsert;
		try{
			db.execSQL(sql, new Object[]{String.valueOf(obs), String.valueOf(dtRegistro)});
			return "";
		}catch(SQLException e){
			Log.e(TAG, "Erro 2 no registrarCarta: " + e.getMessage());
			return e.getMessage();
		}
	}

	/**
	 * Delivery status stored for inscricao, or 0 when no row exists or the query fails, so 0 also
	 * stands for not registered.
	 */
	public long registraCartaStatus(long inscricao) {
		long resultado=0;
		String sql;
		Cursor c;

		sql = "select status from registracarta where inscricao = "+inscricao;

		try{
			c= db.rawQuery (sql, null);
			if (c.moveToFirst()) {
				resultado = c.getLong(0);
			}
			c.close();

		}catch(SQLException e){
			Log.e(TAG, "Erro no registraCartaStatus: " + e.getMessage());
			return 0;
		}
		return resultado;		
	}
	
	/**
	 * Observation stored for inscricao; "" when no row exists, the cursor is null or the query
	 * fails.
	 */
	public String registraCartaObs(long inscricao) {
		String resultado="";
		String sql;
		Cursor c;

		sql = "select observacao from registracarta where inscricao = "+inscricao;

		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					resultado = c.getString(0);
				}
				c.close();
			}else Log.e(TAG,"Cursor não foi instanciado: public int registraCartaObs()");
		}catch(SQLException e){
			Log.e(TAG, "Erro no registraCartaStatus: " + e.getMessage());
			return "";
		}
		return resultado;		
	}

	/**
	 * Creates registraerro when absent. id is INTEGER PRIMARY KEY, so SQLite assigns it on insert
	 * and geraBxErrosApp can export rows in id order; dtsend starts as NULL. Returns "" or the
	 * error message.
	 */
	public String sqliteCreateRegistraErro() {
		String sql;
		
		sql = "create table if not exists registraerro (id integer primary key"+
				", mensagem text not null"+
				", dtinsert text not null"+
				", dtsend text)";
				
		try{
			db.execSQL(sql);
			return "";
		}catch(SQLException e){
			Log.e(TAG, "Erro ao criar a tabela 'registraerro' : " + e.getMessage());
			return e.getMessage();
		}
	}
	
	/**
	 * Stores one error message with the current time, binding the message and inlining the quoted
	 * timestamp. The pix and sync methods call it so failures are kept for the next upload, where
	 * geraBxErrosApp exports them. Returns "" or the insert's error message.
	 */
	public String registrarErro(String erro) {
		String dtinsert, sqlInsert;
		
		dtinsert = DateTimeUtils.obterDataHoraAtual();

		dtinsert="'"+dtinsert+"'";
		sqlInsert = "insert into registraerro (mensagem, dtinsert) values(?, "+dtinsert+")";

		try{
			db.execSQL(sqlInsert, new Object[]{String.valueOf(erro)});
		}catch(SQLException e){
			Log.e(TAG, "Erro no insert da registrarErro: " + e.getMessage());
			return e.getMessage();
		}
		
		return "";
	}
	
	/**
	 * Creates dependentes when absent; _id is assigned by SQLite and each row ties a dependant
	 * sequence number, name and relationship to an inscricao. Returns "" or the error message.
	 */
	public String sqliteCreateDependentes() {
		String sql;
		
		sql = "create table if not exists dependentes (_id integer primary key"+	 // Sequencial do registro
				", inscricao long not null"+	// Inscricao do associado
				", seq long not null"+	// Sequencial do dependente
				", nome text not null"+		// Nome do Dependente
				", parentesco text not null)";
		try{
			db.execSQL(sql);
			return "";
		}catch(SQLException e){
			Log.e(TAG, "Erro ao criar a tabela 'dependentes' : " + e.getMessage());
			return e.getMessage();
		}
	}

	/**
	 * Creates registropix when absent. One charge is identified by inscricao, referencia and tipo
	 * (the chavePix key); liquidado, consultado and regonline start as 'N' when registrarPix
	 * inserts a row, and dtexpire is computed there from dtinsert.
	 */
	public String sqliteCreateRegistroPIX() {
		String sql;
		
		sql = "create table if not exists registropix (_id integer primary key"+
				", inscricao text not null"+
				", nome text not null"+
				", cpf text not null"+
				", referencia text not null"+
				", valor text not null"+
				", tipo text not null"+
				", txid text not null"+
				", pix text not null"+
				", json text not null"+
				", dtinsert text not null"+
				", liquidado text"+
				", dtexpire text"+
				", consultado text"+
				", regonline text"+
				", origemid integer"+
				", dtconsulta text"+
				", dtcriacao text"+
				", dtcriacaofuso text"+
				", dhliquidacao text)";
				
		try{
			db.execSQL(sql);
			return "";
		}catch(SQLException e){
			Log.e(TAG, "Erro ao criar a tabela 'registropix' : " + e.getMessage());
			return e.getMessage();
		}
	}
	
	/**
	 * Creates pixexpirado when absent: an archive with a subset of the registropix columns, into
	 * which registrarPix copies a charge just before replacing it.
	 */
	public String sqliteCreatePIXExpirado() {
		String sql;
		
		sql = "create table if not exists pixexpirado (_id integer primary key"+
				", inscricao text not null"+
				", nome text not null"+
				", cpf text not null"+
				", referencia text not null"+
				", valor text not null"+
				", tipo text not null"+
				", txid text not null"+
				", json text not null"+
				", dtinsert text not null"+
				", liquidado text"+
				", dtexpire text"+
				", dtcriacao text)";
				
		try{
			db.execSQL(sql);
			return "";
		}catch(SQLException e){
			Log.e(TAG, "Erro ao criar a tabela 'pixexpirado' : " + e.getMessage());
			return e.getMessage();
		}
	}	

	/**
	 * Builds the bound-argument array in the order inscricao, referencia, tipo, which must match
	 * the order of the three ? placeholders in every query that uses it.
	 */
	private static String[] chavePix(String inscricao, String referencia, String tipo) {
		return new String[]{String.valueOf(inscricao), String.valueOf(referencia), String.valueOf(tipo)};
	}

	/**
	 * Creates or replaces the pix charge for (inscricao, referencia, tipo). When a row with that
	 * key exists its current contents are first copied into pixexpirado, then the row is
	 * overwritten with the new txid, pix and json and its status flags reset; otherwise a new row
	 * is inserted. Returns "" on success or the error message, and each failure is also stored
	 * through registrarErro.
	 */
	public String registrarPix(String inscricao, String nome, String cpf, String referencia, String valor, 
			String tipo, String txid, String pix, String json, String dtCriacao, String dtCriacaoFuso, String expiracao,
			String origemId) {
		String dtinsert, sql, sqlrec_id, sqlInsert;
		Object[] argsInsert;
		long registroId = 0;
		
		dtinsert = DateTimeUtils.obterDataHoraAtual();

		dtinsert="'"+dtinsert+"'";
		// dtexpire is dtinsert shifted by the bound modifier: expiracao "3600" binds "+3600
		// seconds", one hour after insertion. origemId and dtCriacaoFuso are pasted into the SQL
		// text as given, not bound, so they must already be valid SQL literals.
		sqlInsert = "insert into registropix (inscricao, nome, cpf, referencia, valor, tipo, txid, pix, json, liquidado, dtinsert, dtexpire, consultado, regonline, origemid, dtcriacao, dtcriacaofuso)"+
				" values(?, ?, ?, ?, ?, ?, ?, ?, ?, 'N', "+dtinsert+", datetime("+dtinsert+", ?), 'N', 'N',"+origemId+", ?, "+dtCriacaoFuso+")";
		// The array must follow the eleven ? placeholders in order: nine column values, then the
		// expiry modifier, then dtCriacao.
		argsInsert = new Object[]{String.valueOf(inscricao), String.valueOf(nome), String.valueOf(cpf), String.valueOf(referencia),
				String.valueOf(valor), String.valueOf(tipo), String.valueOf(txid), String.valueOf(pix), String.valueOf(json),
				"+"+expiracao+" seconds", String.valueOf(dtCriacao)};
		// Lookup of an existing charge by its three-part key; the first _id found decides between
		// update and insert.
		sqlrec_id = "select _id from registropix where inscricao = ? and referencia = ? and tipo = ?";

		try{
			Cursor c;

			c= db.rawQuery (sqlrec_id, chavePix(inscricao, referencia, tipo));
			if(c != null){
				if (c.moveToFirst()) {
					registroId = c.getLong(0);
				}
				c.close();
			}else Log.e(TAG,"Cursor não foi instanciado: public String registrarPix()");

		}catch(SQLException e){
			Log.e(TAG, "Erro 1 no registrarPix: " + e.getMessage());
			registrarErro("registrarPIX(E1): " + e.getMessage());
			return ""+e.getMessage();
		}
		
		// The archive copy runs before the update so pixexpirado receives the old txid and json;
		// reversing the order would archive the new values. If the copy fails the method returns
		// before the update, so the old row stays as it was.
		if(registroId > 0){
			sqlInsert = "update registropix set txid = ?, pix = ?, json = ?, liquidado = 'N', "+ 
					" dtinsert = "+dtinsert+", consultado = 'N', dtconsulta = null, regonline = 'N', "+
					"dtexpire = datetime("+dtinsert+", ?) where _id = "+registroId;
			argsInsert = new Object[]{String.valueOf(txid), String.valueOf(pix), String.valueOf(json), "+"+expiracao+" seconds"};
			
			// Copies the row by _id with INSERT ... SELECT; pixexpirado assigns its own _id, and
			// the registropix columns it lacks are left out.
			sql = "insert into pixexpirado (inscricao, nome, cpf, referencia, valor, tipo, txid, json, liquidado, dtinsert, dtexpire, dtcriacao)"+
					" select inscricao, nome, cpf, referencia, valor, tipo, txid, json, liquidado, dtinsert, dtexpire, dtcriacao"+
					" from registropix where _id = "+registroId;
			try{
				db.execSQL(sql);

			}catch(SQLException e){
				Log.e(TAG, "Erro no insert pixexpirado: " + e.getMessage());
				registrarErro("registrarPIX(E3): " + e.getMessage());
				registrarErro("registrarPIX(E3): " + sql);
				return ""+e.getMessage();
			}
		}

		// Runs either the insert or the update chosen above with the matching argument array.
		try{
			db.execSQL(sqlInsert, argsInsert);
			
		}catch(SQLException e){
			Log.e(TAG, "Erro 2 no registrarPix: " + e.getMessage());
			registrarErro("registrarPIX(E2): " + e.getMessage());
			registrarErro("registrarPIX(E2): " + sqlInsert);
				return ""+e.getMessage();
		}
		
		return "";
	}

	/**
	 * Marks the charge matching the key and txid as paid. liquidado receives a time text rather
	 * than a flag: the converted dtLiquid when it holds a real value, or the current time when
	 * dtLiquid is null, empty or "NOCONSULT". dhliquidacao keeps dtLiquid exactly as given, and
	 * consultado/dtconsulta record this check. A txid matching no row updates nothing and still
	 * returns "".
	 */
	public String liquidarPix(String inscricao, String referencia, String tipo, String dtLiquid, String txid) {
		String dtLiquidacao, data, sql;

		data = DateTimeUtils.obterDataHoraAtual();

		dtLiquidacao = "";
		if(dtLiquid != null){
			if((!dtLiquid.equals("")) && (!dtLiquid.equals("NOCONSULT")))dtLiquidacao = DateTimeUtils.convertBrasiliaToCuiaba(dtLiquid);
			else dtLiquidacao = data;
		}else dtLiquidacao = data;

		// Bound values in order: the liquidado time, the check time, the raw dtLiquid, then the
		// four key fields including txid.
		sql = "update registropix set liquidado = ?, consultado = 'S', dtconsulta = ?, dhliquidacao = ?"+
				" where inscricao = ? and referencia = ? and tipo = ? and txid = ?";

		try{
			db.execSQL(sql, new Object[]{String.valueOf(dtLiquidacao), String.valueOf(data), String.valueOf(dtLiquid),
					String.valueOf(inscricao), String.valueOf(referencia), String.valueOf(tipo), String.valueOf(txid)});
			return "";
		}catch(SQLException e){
			Log.e(TAG, "Erro no liquidarPix: " + e.getMessage());
			return e.getMessage();
		}
	}

	/**
	 * Sets regonline to 'S' for the key; a key matching no row is not an error and still returns
	 * "".
	 */
	public String regPixOnline(String inscricao, String referencia, String tipo) {
		String sql;

		sql = "update registropix set regonline = 'S' where inscricao = ? and referencia = ? and tipo = ?";

		try{
			db.execSQL(sql, chavePix(inscricao, referencia, tipo));
			return "";
		}catch(SQLException e){
			Log.e(TAG, "Erro no regPixOnline: " + e.getMessage());
			return e.getMessage();
		}
	}

	/**
	 * Records a status check by setting consultado to 'S' and dtconsulta to the current time as an
	 * inlined literal; liquidado is left unchanged.
	 */
	public String regConsultaPix(String inscricao, String referencia, String tipo) {
		String sql, dtaconsulta;

		dtaconsulta="'"+DateTimeUtils.obterDataHoraAtual()+"'";
		sql = "update registropix set consultado = 'S', dtconsulta = "+
				dtaconsulta+" where inscricao = ? and referencia = ? and tipo = ?";

		try{
			db.execSQL(sql, chavePix(inscricao, referencia, tipo));
			return "";
		}catch(SQLException e){
			Log.e(TAG, "Erro no regConsultaPix: " + e.getMessage());
			return e.getMessage();
		}
	}

	/**
	 * Builds the multi-line date summary for a charge: creation time, expiry time, last check and,
	 * once liquidado is no longer 'N' and dhliquidacao is set, the payment time. Each date goes
	 * through DateTimeUtils.formatarDH, falling back to the raw stored text when that returns
	 * null; no row or an SQL error yields "".
	 */
	public String getDatasPIX(String inscricao, String referencia, String tipo) {
		String dataPix = "";
		String dtInsert, dtExpire, consultado, dtConsulta, liquidado, dhliquidacao, dtPix, dtConsult;
		String sql;
		Cursor c;

		sql = "select dtinsert, dtexpire, consultado, dtconsulta," +
				" liquidado, dhliquidacao"+
				" from registropix where inscricao = ? and referencia = ? and tipo = ?";

		try{
			c= db.rawQuery (sql, chavePix(inscricao, referencia, tipo));
			if(c != null){

				if (c.moveToFirst()) {
					dtInsert = c.getString(0);
					dtExpire = c.getString(1);
					consultado = c.getString(2);
					dtConsulta = c.getString(3);
                    // The check date is shown only when consultado is 'S' and dtconsulta is set;
                    // any other combination prints the not-done text.
                    if(consultado.equals("S"))
                        if(dtConsulta != null) {
                            dtConsult = DateTimeUtils.formatarDH(dtConsulta);
                        }else dtConsult = "Não realizada";
                    else dtConsult = "Não realizada";


					liquidado = c.getString(4);
					dhliquidacao = c.getString(5);

                    dtPix = DateTimeUtils.formatarDH(dtInsert);
                    if(dtPix != null) dataPix += dtPix;
                    else dataPix += dtInsert;

                    if(chkPIXDataExpiracao(inscricao, referencia, tipo)) dataPix += "\nExpirado em: ";
                    else dataPix += "\nExpirado em: ";

                    dtPix = DateTimeUtils.formatarDH(dtExpire);
                    if (dtPix != null) dataPix += dtPix;
                    else dataPix += dtExpire;

                    dataPix += "\nConsultado em: " + dtConsult;

                    // A paid charge is recognised by liquidado differing from 'N', since
                    // liquidarPix stores a time text there rather than a fixed flag.
                    if(!liquidado.equals("N")){
                        if(dhliquidacao != null)
                            dataPix += "\n\nPagamento confirmado em: "+ DateTimeUtils.formatarDH(dhliquidacao);
                    }

				}
				c.close();
			}else Log.e(TAG,"Cursor não foi instanciado: public String getDatasPIX()");
		}catch(SQLException e){
			Log.e(TAG, "Erro no getDatasPIX: " + e.getMessage());
			return dataPix;
		}
		return dataPix;
	}

	/**
	 * Replaces only the json column of the charge; txid, flags and dates are unchanged. Returns ""
	 * or the error message.
	 */
	public String atualizarJsonPix(String inscricao, String referencia, String tipo, String json) {
		String sql;


		sql = "update registropix set json = ? where inscricao = ? and referencia = ? and tipo = ?";

		try{
			db.execSQL(sql, new Object[]{String.valueOf(json), String.valueOf(inscricao), String.valueOf(referencia), String.valueOf(tipo)});
			return "";
		}catch(SQLException e){
			Log.e(TAG, "Erro no atualizarJsonPix: " + e.getMessage());
			return e.getMessage();
		}
	}
	
	/**
	 * Returns the stored pix column of the charge, or "" when no row exists, the cursor is null or
	 * the query fails.
	 */
	public String pegaRegistroPix(String inscricao, String referencia, String tipo) {
		String pix = "";
		String sql;
		Cursor c;

		sql = "select pix from registropix where inscricao = ? and referencia = ? and tipo = ?";

		try{
			c= db.rawQuery (sql, chavePix(inscricao, referencia, tipo));

			if(c != null){
				if (c.moveToFirst()) {
					pix = c.getString(0);
				}
				c.close();
			}else Log.e(TAG,"Cursor não foi instanciado: public String pegaRegistroPix()");
		}catch(SQLException e){
			Log.e(TAG, "Erro no pegaRegistroPix: " + e.getMessage());
			return pix;
		}
		return pix;
	}

	/**
	 * Returns the txid of the charge, or "" when no row exists or the query fails.
	 */
	public String pegaPixTxId(String inscricao, String referencia, String tipo) {
		String txid = "";
		String sql;
		Cursor c;

		sql = "select txid from registropix where inscricao = ? and referencia = ? and tipo = ?";

		try{
			c= db.rawQuery (sql, chavePix(inscricao, referencia, tipo));

			if(c != null){
				if (c.moveToFirst()) {
					txid = c.getString(0);
				}
				c.close();
			}else Log.e(TAG,"Cursor não foi instanciado: public String pegaPixTxId()");
		}catch(SQLException e){
			Log.e(TAG, "" + e.getMessage());
			return "";
		}
		return txid;
	}

	/**
	 * True only when the charge is unpaid (liquidado 'N'), has been checked (consultado 'S'), both
	 * dtconsulta and dtexpire are set, and the last check happened after expiry. It compares the
	 * recorded check time, not the current time; chkPIXDataExpiracao compares against now.
	 */
	public boolean chkExpiracaoPix(String inscricao, String referencia, String tipo) {
		boolean chkexpire = false;
		String liquidado, consultado, dtConsulta, dtExpire;
		String sql;
		Cursor c;

		sql = "select"+ 
				" liquidado, consultado, dtconsulta, dtexpire"+
				" from registropix where inscricao = ? and referencia = ? and tipo = ?";

		try{
			c= db.rawQuery (sql, chavePix(inscricao, referencia, tipo));
			if(c != null){
				if (c.moveToFirst()) {
					liquidado = c.getString(0);
					consultado = c.getString(1);
					dtConsulta = c.getString(2);
					dtExpire = c.getString(3);
	
					if((liquidado.equals("N")) && (consultado.equals("S"))){
						if(dtConsulta != null){
							if(dtExpire != null){
								if(DateTimeUtils.isPrimeiraMaiorQueSegunda (dtConsulta, dtExpire + ".999"))chkexpire = true; // tem 999 milisegundos, apenas para simplificar a comparação
							}
						}
					}
				}
				c.close();
			}else Log.e(TAG,"Cursor não foi instanciado: public boolean chkExpiracaoPix()");
		}catch(SQLException e){
			Log.e(TAG, "Erro no chkExpiracaoPix: " + e.getMessage());
			return chkexpire;
		}
		return chkexpire;
	}

	/**
	 * True when the current time text is past dtexpire, whatever the payment or check state; false
	 * when there is no row, no expiry date or the query fails.
	 */
	public boolean chkPIXDataExpiracao(String inscricao, String referencia, String tipo) {
		boolean chkexpire = false;
		String dataAtual, dtExpire;
		String sql;
		Cursor c;

		sql = "select dtexpire from registropix where inscricao = ? and referencia = ? and tipo = ?";

		try{
			c= db.rawQuery (sql, chavePix(inscricao, referencia, tipo));
			if(c != null){
				if (c.moveToFirst()) {
					dtExpire = c.getString(0);

					if(dtExpire != null){
						dataAtual = DateTimeUtils.obterDataHoraAtual();
						if(DateTimeUtils.isPrimeiraMaiorQueSegunda (dataAtual, dtExpire + ".999"))chkexpire = true; // tem 999 milisegundos, apenas para simplificar a comparação
					}
				}
				c.close();
			}else Log.e(TAG,"Cursor não foi instanciado: public boolean chkPIXDataExpiracao()");
		}catch(SQLException e){
			Log.e(TAG, "Erro no chkExpiracaoPix: " + e.getMessage());
			return chkexpire;
		}
		return chkexpire;
	}

	/**
	 * Returns liquidado as stored: 'N' while unpaid, the time text written by liquidarPix once
	 * paid, or "" when the charge is absent or the query fails.
	 */
	public String pegaLiquidacaoPix(String inscricao, String referencia, String tipo) {
		String liquidado = "";
		String sql;
		Cursor c;

		sql = "select liquidado from registropix where inscricao = ? and referencia = ? and tipo = ?";

		try{
			c= db.rawQuery (sql, chavePix(inscricao, referencia, tipo));
			if(c != null){
				if (c.moveToFirst()) {
					liquidado = c.getString(0);
				}
				c.close();
			}else Log.e(TAG,"Cursor não foi instanciado: public String pegaRegistroPix()");

		}catch(SQLException e){
			Log.e(TAG, "Erro no pegaLiquidacaoPix: " + e.getMessage());
			return liquidado;
		}
		return liquidado;
	}
	
	/**
	 * Description of a saved area by exact code; "" when not found, the cursor is null or the
	 * query fails.
	 */
	public String descricaoMinhasAreas(String codigo) {
		String sql, descricao = "";
		Cursor c;

		sql = "select descricao from minhasareas WHERE codigo = ?";

		try{
			c= db.rawQuery (sql, new String[]{String.valueOf(codigo)});
			if(c != null){
				if (c.moveToFirst()) {
					descricao = c.getString(0);
				}
				c.close();
			}else Log.e(TAG,"Cursor não foi instanciado: public String descricaoMinhasAreas()");
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar descricao em minhasareas: " + e.getMessage());
			return "";
		}
		return descricao;
	}
	
	public boolean sqliteColumnExists(String tablename, String colname) {
		String sql;
		Cursor c;
		long qtde = 0;
		
		sql = "select count(*) qtd from pragma_table_info(?) WHERE name = ? COLLATE NOCASE ";		

		try{
			c= db.rawQuery (sql, new String[]{String.valueOf(tablename), String.valueOf(colname)});
			if(c != null){
				if (c.moveToFirst()) {
					qtde = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public boolean sqliteColumnExists()");
				return false;
			}
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao buscar o sqliteColumnExists: " + e.getMessage());
			return false;
		}
		// A count other than exactly 1 is reported as absent.
		if(qtde == 1)return true;
		else return false;
	}
	
	/**
	 * Looks the table up in sqlite_master by name, case-insensitively; type='table' excludes views
	 * and indexes. True only for a count of exactly one.
	 */
	public boolean sqliteTableExists(String nometabela) {
		String sql;
		Cursor c;
		long qtde = 0;
		
		sql = "select count(*) qtd from sqlite_master WHERE type='table' AND name=? COLLATE NOCASE ";		

		try{
			c= db.rawQuery (sql, new String[]{String.valueOf(nometabela)});
			if(c != null){
				if (c.moveToFirst()) {
					qtde = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public boolean sqliteTableExists()");
				return false;
			}
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao buscar o sqliteTableExists: " + e.getMessage());
			return false;
		}
		if(qtde == 1)return true;
		else return false;
	}

	/**
	 * True only when confirmar is exactly 1; a missing row, any other value, a null cursor or an
	 * error give false.
	 */
	public boolean infoConfirmarAcrescimo(){
		String sql;
		Cursor c;
		long confirmar = 0; 
		
		sql = "select confirmar from infovalues";
		try{			
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					confirmar = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public boolean infoConfirmarAcrescimo()");
				return false;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o valoracrescimo: " + e.getMessage());
			return false;
		}
		
		if(confirmar == 1)return true; 
		else return false; 
	}
	
	/**
	 * Defaults to allowing: a missing row, a null cursor or an SQL error all return true, and only
	 * a stored value other than 1 returns false.
	 */
	public boolean infoPermiteAlterarEnd(){
		String sql;
		Cursor c;
		long permitealteraend = 1; 
		boolean permite;
		
		sql = "select permitealteraend from infovalues";
		try{			
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					permitealteraend = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public boolean infoPermiteAlterarEnd()");
				return true;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar parametro de configuração 'permitealteraend' "+ e.getMessage());
				return true;
		}
		
		if(permitealteraend == 1)permite = true; 
		else permite = false;
		
		return permite;
	}
	
	/**
	 * Same default-to-true rule as infoPermiteAlterarEnd, applied to numeroendsep.
	 */
	public boolean infoNumeroEndSeparado(){
		String sql;
		Cursor c;
		long permitenumeroendsep = 1; 
		boolean permite;
		
		sql = "select numeroendsep from infovalues";
		try{			
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					permitenumeroendsep = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public boolean infoNumeroEndSeparado()");
				return true;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar parametro de configuração 'numeroendsep' "+ e.getMessage());
			return true;
		}
		
		if(permitenumeroendsep == 1)permite = true; 
		else permite = false;
		
		return permite;
	}
	
	/**
	 * tiponumero from infovalues; 0 for a missing row, a null cursor or an error.
	 */
	public long infoTipoNumero() {
		String sql;
		Cursor c;
		long tiponumero = 0;
		
		sql = "select tiponumero from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					tiponumero = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long infoTipoNumero()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o tiponumero: " + e.getMessage());
			return 0;
		}
		return tiponumero;
	}

	/**
	 * The t-prefixed infovalues readers from here on (tendereco, tnumero, tcomplemento, tbairro,
	 * treferencia, ttel1, ttel2) all return the stored value of the first row, or 0 for a missing
	 * row, a null cursor or an SQL error.
	 */
	public long infoTamEndereco() {
		String sql;
		Cursor c;
		long tendereco = 0;
		
		sql = "select tendereco from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					tendereco = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long infoTamEndereco()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o tendereco: " + e.getMessage());
			return 0;
		}
		return tendereco;
	}
	
	public long infoTamNumero() {
		String sql;
		Cursor c;
		long tnumero = 0;
		
		sql = "select tnumero from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					tnumero = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long infoTamNumero()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o tnumero: " + e.getMessage());
			return 0;
		}
		return tnumero;
	}

	public long infoTamComplemento() {
		String sql;
		Cursor c;
		long tcomplemento = 0;
		
		sql = "select tcomplemento from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					tcomplemento = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long infoTamComplemento()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o tnumero: " + e.getMessage());
			return 0;
		}
		return tcomplemento;
	}
	
	public long infoTamBairro() {
		String sql;
		Cursor c;
		long tbairro = 0;
		
		sql = "select tbairro from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					tbairro = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long infoTamBairro()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o tnumero: " + e.getMessage());
			return 0;
		}
		return tbairro;
	}
	
	public long infoTamReferencia() {
		String sql;
		Cursor c;
		long treferencia = 0;
		
		sql = "select treferencia from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					treferencia = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long infoTamReferencia()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o tnumero: " + e.getMessage());
			return 0;
		}
		return treferencia;
	}
	
	public long infoTamTelefone() {
		String sql;
		Cursor c;
		long ttel1 = 0;
		
		sql = "select ttel1 from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					ttel1 = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long infoTamTelefone()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o tnumero: " + e.getMessage());
			return 0;
		}
		return ttel1;
	}

	public long infoTamTelefone2() {
		String sql;
		Cursor c;
		long ttel2 = 0;
		
		sql = "select ttel2 from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					ttel2 = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long infoTamTelefone2()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o tnumero: " + e.getMessage());
			return 0;
		}
		return ttel2;
	}
	
	public long infoTamCelular() {
		String sql;
		Cursor c;
		long tcel = 0;
		
		sql = "select ttel1 from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					tcel = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long infoTamCelular()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o tcel: " + e.getMessage());
			return 0;
		}
		return tcel;
	}
	
	/**
	 * avulsomin from infovalues; callers receive 0 both when it is stored as 0 and when the row is
	 * missing or the query fails.
	 */
	public long infoAvulsoMin() {
		String sql;
		Cursor c;
		long avulsomin = 0;
		
		sql = "select avulsomin from infovalues";		
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					avulsomin = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long infoAvulsoMin()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o avulsomin: " + e.getMessage());
			return 0;
		}

		return avulsomin;
	}
	
	/**
	 * avulsomax from infovalues with the same 0 fallback as infoAvulsoMin.
	 */
	public long infoAvulsoMax() {
		String sql;
		Cursor c;
		long avulsomax = 0;
		
		sql = "select avulsomax from infovalues";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					avulsomax = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long infoAvulsoMax()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o avulsomax: " + e.getMessage());
			return 0;
		}
		return avulsomax;
	}
	
	/**
	 * Asks SQLite for julianday(hoje) - julianday(vencimento) and reports the installment as
	 * overdue when that day count exceeds qtdeDiasVencida. Both dates are pasted into the SQL text
	 * and must be in a form julianday accepts; an unparsable date yields NULL, which getLong reads
	 * as 0.
	 */
	public boolean infoParcelaVencida(String vencimento, String hoje, long qtdeDiasVencida) {
		String sql;
		Cursor c;
		long diasatraso = 0;
		boolean parcelaVencida = false;
		
		sql = "select julianday('" +hoje+ "') - julianday('"+vencimento+"')";		
		try{
			c= db.rawQuery (sql, null);
			if(c == null) {
				Log.e(TAG,"Cursor não foi instanciado: public boolean infoValorAcrescimo()");
				return false;
			}
			if (c.moveToFirst()) {
				diasatraso = c.getLong(0);
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao calcular diferença de datas: " + e.getMessage());
			return false;
		}
		
		// Strictly greater: getLong truncates any fraction of a day, so a gap of 10.5 days against
		// a limit of 10 reads as 10 and is not overdue, while 11 days is.
		if(diasatraso > qtdeDiasVencida)parcelaVencida = true;
		
		return parcelaVencida;
	}
	
	/**
	 * dbversion from paraminfo: 0 for no row or a null cursor, -1 when the query fails, for
	 * example when the table or column does not exist.
	 */
	public long paramDBVersion() {
		String sql;
		Cursor c;
		long dbversion;
		
		sql = "select dbversion from paraminfo";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					dbversion = c.getLong(0);
				}else dbversion = 0;
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long paramDiasAtraso()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar informação do parametro  'dbversion' "+ e.getMessage());
			return -1;
		}		
		return dbversion;
	}

	/**
	 * Returns the row count of tabimprimepix and creates the table when counting fails. Outcomes:
	 * n >= 0 when the table exists, -1 when it was missing and has just been created, -2 when both
	 * the count and the creation failed.
	 */
	public long chkTabImprimePIX() {
		String sql;
		Cursor c;
		long resultado;

		resultado = 0;
		sql = "select count(*) from tabimprimepix";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					resultado = c.getLong(0);
				}
				c.close();
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar informação da 'tabimprimepix' "+ e.getMessage());
			resultado = -1;
		}

		// Only a failed count (-1) triggers creation; a successful creation keeps the -1 result.
		if(resultado == -1) {
			try {
				sql = "create table tabimprimepix(_id integer not null primary key,inscricao integer not null, idavulso not null, tipo int not null)";
				db.execSQL(sql);
			} catch (SQLException e) {
				resultado = -2;
				Log.e(TAG, "Erro ao definir forma de pagamento: " + e.getMessage());
			}
		}

		return resultado;
	}
	
	/**
	 * tipo stored for the inscricao and idavulso pair; 0 when the pair is not stored or the cursor
	 * is null, -1 on SQL error. If several rows share the pair, the first returned is used.
	 */
	public long getTabImprimePIX(long ins, long avulso) {
		String sql;
		Cursor c;
		long tipo;
		
		sql = "select tipo from tabimprimepix where inscricao = "+ins+" and idavulso = "+avulso;
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					tipo = c.getLong(0);
				}else tipo = 0;
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long getTabImprimePIX()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar tipo na tabimprimepix: " + e.getMessage());
			return -1;
		}
		return tipo;
	}

	/**
	 * Inserts a new pair row without checking for an existing one; _id is assigned by SQLite as
	 * the integer primary key, and errors are only logged.
	 */
	public void setTabImprimePIX(long ins, long avulso, long tipo) {
		String sql;

		sql = "insert into tabimprimepix (inscricao, idavulso, tipo) values("+ins+
				","+avulso+","+tipo+")";
		try{
			db.execSQL(sql);

		}catch(SQLException e){
			Log.e(TAG, "Erro ao incluir tabimprimepix: " + e.getMessage());
		}
	}
	
	/**
	 * formapgtopadrao from paraminfo: 0 for no row or a null cursor, -1 when the query fails.
	 */
	public long paramFormaPgtoPadrao() {
		String sql;
		Cursor c;
		long formapgto;
		
		sql = "select formapgtopadrao from paraminfo";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					formapgto = c.getLong(0);
				}else formapgto = 0;
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long paramFormaPgtoPadrao()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar informação do parametro  'formapgtopadrao' "+ e.getMessage());
			return -1;
		}		
		return formapgto;
	}
	
	/**
	 * Sets formapg on every received debt (recebido = 1) of the inscricao; open debts are not
	 * touched, so the debts must already be marked received, for example by baixarDebitos, for
	 * this to take effect.
	 */
	public void paramSetFormaPgtoInsc(long ins, long formapgto) {
		String sql;
		
		try{
			sql = "update debitos set formapg = "+formapgto+" where inscricao = "+ins+" and "+
					"recebido = 1";
			Log.d(TAG, sql);
			db.execSQL(sql);
			
		}catch(SQLException e){
			Log.e(TAG, "Erro ao definir forma de pagamento: " + e.getMessage());
		}
	}
	
	/**
	 * Reads the distinct formapg values of the inscricao's received debts and returns the first
	 * one SQLite yields; 0 when none are received or on error.
	 */
	public long paramGetFormaPgtoInsc(long ins) {
		String sql;
		Cursor c;
		long formapgto;
		
		sql = "select distinct formapg from debitos where inscricao = "+ins+" and "+
				"recebido = 1";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					formapgto = c.getLong(0);
				}else formapgto = 0;
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long paramGetFormaPgto(long insc)");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar 'formapg' em debitos: " + e.getMessage());
			return 0;
		}
		return formapgto;
	}
	
	/**
	 * Single-debt counterpart of paramSetFormaPgtoInsc, selected by _id; a debt not yet received
	 * is left unchanged.
	 */
	public void paramSetFormaPgtoId(long id, long formapgto) {
		String sql;
		
		try{
			sql = "update debitos set formapg = "+formapgto+" where _id = "+id+" and "+
					"recebido = 1";
			Log.d(TAG, sql);
			db.execSQL(sql);
			
		}catch(SQLException e){
			Log.e(TAG, "Erro ao definir forma de pagamento: " + e.getMessage());
		}
	}

	/**
	 * formapg of the debt with this _id regardless of its received state; 0 when the id is unknown
	 * or on error.
	 */
	public long paramGetFormaPgtoId(long id) {
		String sql;
		Cursor c;
		long formapgto;
		
		sql = "select distinct formapg from debitos where _id = "+id;
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					formapgto = c.getLong(0);
				}else formapgto = 0;
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long paramGetFormaPgto(long insc)");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar 'formapg' em debitos: " + e.getMessage());
			return 0;
		}
		return formapgto;
	}

	/**
	 * Two lookups: first the formapg of the inscricao's received debts (0 when none), then that
	 * id's description in formapgto. When no formapgto row matches, including id 0, "Dinheiro" is
	 * returned; an SQL error in either step gives "".
	 */
	public String paramGetDescFormaPgto(long ins) {
		String sql;
		Cursor c;
		long formapgto = 0;
		String descricao;
		
		sql = "select distinct formapg from debitos where inscricao = "+ins+" and "+
				"recebido = 1";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					formapgto = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado (1): public String paramGetDescFormaPgto(long insc)");
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar 'formapg' em debitos: " + e.getMessage());
			return "";
		}

		// The second lookup runs even when the first found nothing, in which case formapgto is
		// searched for _id 0.
		try{
			sql = "select descricao from formapgto where _id = "+formapgto;
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					descricao = c.getString(0);
				}else descricao = "Dinheiro";
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado (2): public String paramGetDescFormaPgto(long insc)");
				return "Dinheiro";
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar 'descricao' em formapgto: " + e.getMessage());
			return "";
		}
		
		return descricao;
	}

	/**
	 * Description of a payment form by _id; "" when not found, the cursor is null or on error.
	 */
	public String formapgGetDesc(long id) {
		String sql;
		Cursor c;
		String descricao = "";
		
		try{
			sql = "select descricao from formapgto where _id = "+id;
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					descricao = c.getString(0);
				}else descricao = "";
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public String formapgGetDesc(long id)");
				return "";
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar 'descricao' em formapgto: " + e.getMessage());
			return "";
		}
		
		return descricao;
	}
	
	/**
	 * Maps a card brand code to a label through a switch; codes without a case keep the initial
	 * value.
	 */
	public String bandeiraGetDesc(int id) {
		String desc = "";
		
		switch(id){
		case 1:
			desc = "Visa";
			break;
		case 2:
		case 3:
			desc = "";
			break;
		}
		
		return desc;
	}
	
	/**
	 * Reverse of formapgGetDesc: exact, case-sensitive match on descricao (SQLite's default
	 * comparison), returning the first _id or 0.
	 */
	public long formapgGetId(String descricao) {
		String sql;
		Cursor c;
		long id = 0;
		
		try{
			sql = "select _id from formapgto where descricao = ?";
			c= db.rawQuery (sql, new String[]{String.valueOf(descricao)});
			if(c != null){
				if (c.moveToFirst()) {
					id = c.getLong(0);
				}else id = 0;
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long formapgGetId(String desc)");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar '_id' em formapgto: " + e.getMessage());
			return 0;
		}
		
		return id;
	}	
	
	/**
	 * Appends every formapgto description to the caller's list in ordem order without clearing it
	 * first; list positions follow ordem, not _id, so formapgGetId is the way back from a chosen
	 * text to its id.
	 */
	public void preencheFormaPgto(List<String> formapgto) {
		String sql;
		Cursor c;
		
		try{
			sql = "select _id, descricao from formapgto order by ordem";
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					do{
						formapgto.add(c.getString(1));
					}while (c.moveToNext()); // enquanto houver registros
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public void preencheFormaPgto(List<String> cat)");
				return;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar '_id' e 'descricao' em formapgto: " + e.getMessage());
			return;
		}
	}

	/**
	 * Appends area descriptions sorted by descricao to the caller's list; getCodigoArea maps a
	 * chosen description back to its code.
	 */
	public void preencheAreas(List<String> areas){
		String sql;

		try{
			sql = "select _id, descricao from areas order by descricao";
			Cursor c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					do{
						areas.add(c.getString(1));
					}while (c.moveToNext()); // enquanto houver registros
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public void preencheAreas(List<String> areas)");
				return;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar '_id' e 'descricao' em areas: " + e.getMessage());
			return;
		}
	}

	/**
	 * Appends "codigo - descricao" only for areas referenced by at least one itinerario row,
	 * sorted by description.
	 */
	public void preencheAreasItinerario(List<String> areas){
		String sql;

		try{
            sql = "select _id, codigo, descricao from areas" +
					" where codigo in (select distinct area from itinerario)" +
                    " order by descricao";
            Cursor c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					do{
						areas.add(c.getString(1)+" - "+c.getString(2));
					}while (c.moveToNext()); // enquanto houver registros
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public void preencheAreas(List<String> areas)");
				return;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar '_id' e 'descricao' em areas: " + e.getMessage());
			return;
		}
	}
	
	/**
	 * Appends "codigo - descricao" for each saved area, in code order.
	 */
	public void preencheMinhasAreas(List<String> minhasareas){
		String sql;

		try{
			sql = "select codigo, descricao from minhasareas order by codigo";
			Cursor c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					do{
						minhasareas.add(c.getString(0)+" - "+c.getString(1));
					}while (c.moveToNext()); // enquanto houver registros
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public void preencheMinhasAreas(List<String> areas)");
				return;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar 'codigo' e 'descricao' em 'minhasareas' : " + e.getMessage());
			return;
		}
	}

	/**
	 * Code of the first area whose description equals the argument exactly; "" when none or on
	 * error.
	 */
	public String getCodigoArea(String descricao){
		String sql, codigo = "";
		Cursor c;

		try{
			sql = "select _id, codigo from areas where descricao = ?";
			c= db.rawQuery (sql, new String[]{String.valueOf(descricao)});
			if(c != null){
				if (c.moveToFirst()) {
					codigo = c.getString(1);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public void getCodigoArea(List<String> areas)");
				return "";
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o código da área " + descricao+": " + e.getMessage());
			return "";
		}
		return codigo;
	}

	/**
	 * Whole days from refAtraso to today according to SQLite's date('now'), which is in UTC;
	 * positive when refAtraso is in the past. getLong truncates any fraction, and an unparsable
	 * date gives 0.
	 */
	public long difDateSQLite(String refAtraso){
		String sql;
		Cursor c;
		long dias = 0;

		try{
			sql = "select julianday(date('now')) - julianday('"+refAtraso+"')";
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					dias = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long difDateSQLite()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao calcular diferença de datas: " + e.getMessage());
			return 0;
		}
		return dias;
	}

	/**
	 * Reads permiteavulso from the first cobrador row with no where clause, unlike buscarCobrador
	 * which selects by _id; 0 when the table is empty or on error.
	 */
	public long paramPermiteAvulso() {
		String sql;
		Cursor c;
		long permite = 0;
		
		sql = "select permiteavulso from cobrador";
		try{
			c= db.rawQuery (sql, null);
			if (c.moveToFirst()) {
				permite = c.getLong(0);
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar parametro 'permiteavulso' "+ e.getMessage());
		}		
		return permite;
	}
	
	/**
	 * permitedebant from the first cobrador row, also without selecting by _id; 0 for an empty
	 * table, a null cursor or an error.
	 */
	public long paramPermiteDebAnt() {
		String sql;
		Cursor c;
		long permitedebant = 0; 
		
		sql = "select permitedebant from cobrador";
		try{			
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					permitedebant = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long PermiteDebAnt()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar parametro de configuração 'permitedebant' "+ e.getMessage());
			return 0;
		}
		
		return permitedebant; 
	}
	
	/**
	 * Number of associados rows; 0 on error or a null cursor.
	 */
	public long NumCobrancas() {
		String sql;
		Cursor c;
		long ncobrancas = 0;
		
		sql = "select count(*) from associados";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					ncobrancas = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long NumCobrancas()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número de cobranças registradas: " + e.getMessage());
			return 0;
		}
		return ncobrancas;
	}

	public long NumParcelas() {
		String sql;
		Cursor c;
		long nparcelas = 0;
		
		sql = "select count(*) from debitos";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					nparcelas = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long NumParcelas()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número de parcelas registradas: " + e.getMessage());
			return 0;
		}
		return nparcelas;
	}
	
	/**
	 * Number of avulso rows, reported by regEnvio and gerarBxTotalizadores; 0 on error, for
	 * example when the table does not exist.
	 */
	public long NumAvulsos() {
		String sql;
		Cursor c;
		long navulso = 0;
		
		sql = "select count(*) from avulso";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					navulso = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long NumParcReceb()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número de cobranças avulsas realizadas: " + e.getMessage());
			return 0;
		}
		return navulso;
	}
	
	/**
	 * Counts associados that were visited (status other than '0') or rescheduled (usaragenda 'S');
	 * a row matching both conditions is counted once.
	 */
	public long NumVisitas() {
		String sql;
		Cursor c;
		long nvisitas = 0;
		
		sql = "select count(*) from associados where status <> '0' or usaragenda = 'S'";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					nvisitas = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long NumVisitas()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número de visitas realizadas: " + e.getMessage());
			return 0;
		}
		return nvisitas;
	}
	
	/**
	 * Counts associados with usaragenda 'S'; these are also included in NumVisitas.
	 */
	public long NumReagendamentos() {
		String sql;
		Cursor c;
		long nreagend = 0;
		
		sql = "select count(*) from associados where usaragenda = 'S'";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					nreagend = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long NumReagendamentos()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número de reagendamentos:" + e.getMessage());
			return 0;
		}
		return nreagend;
	}
	
	/**
	 * Counts associados with status '1'; gerarBxTotalizadores reports it next to the
	 * received-installment count.
	 */
	public long NumRecebimentos() {
		String sql;
		Cursor c;
		long nrecebo = 0;
		
		sql = "select count(*) from associados where status = '1'";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					nrecebo = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long NumRecebimentos()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número de recebimentos realizados:" + e.getMessage());
			return 0;
		}
		return nrecebo;
	}	
	
	/**
	 * Counts associados with origem 'R' by running a full query and taking the cursor's row count
	 * rather than count(*).
	 */
	public long NumAssociadosRecorrentes() {
		Cursor c;
		String where = "origem = 'R'";
		
		try{
			c = db.query(TABELA_ASSOCIADOS, Associado.colunas, where, null, null, null, null);			
			long total = c.getCount();
			c.close();
			return total;			
		}catch (SQLException e) {
			Log.e(TAG, "Erro ao buscar os associados recorrentes.");
			return 0;
		}
	}
	
	/**
	 * Counts associados whose cartacob text starts with the fixed prefix of the LIKE pattern. The
	 * first row is read without checking moveToFirst; count(*) always yields exactly one row.
	 */
	public long NumAssoCartas() {
		String sql;
		Cursor c;
		long cartas = 0;
		
		sql = "select count(*) from associados where cartacob like '202%'";
		try{
			c= db.rawQuery (sql, null);
			c.moveToFirst();
			cartas = c.getLong(0);
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número de associados com cartas.");
			cartas = 0;
		}
		return cartas;
	}

	/**
	 * Counts received debts (recebido = '1'); regEnvio and gerarBxTotalizadores use it as the
	 * number of received installments.
	 */
	public long NumParcReceb() {
		String sql;
		Cursor c;
		long nparcrec = 0;
		
		sql = "select count(*) from debitos where recebido = '1'";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					nparcrec = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long NumParcReceb()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número de parecelas recebidas: " + e.getMessage());
			return 0;
		}
		return nparcrec;
	}	
	
	/**
	 * Sum of every debt's valor in cents, returned in currency units: a sum of 123456 gives
	 * 1234.56. An empty table sums to NULL, which getLong reads as 0.
	 */
	public double TotalCobranca() {
		String sql;
		Cursor c;
		double totalcobranca = 0;
		
		sql = "select sum(valor) from debitos";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
                    totalcobranca = c.getLong(0);
					totalcobranca = totalcobranca / 100;
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public double TotalCobranca()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o valor total da cobrança: " + e.getMessage());
			return 0;
		}
		return totalcobranca;
	}

	/**
	 * Same conversion as TotalCobranca, limited to received debts.
	 */
	public double TotalRecebido() {
		String sql;
		Cursor c;
		double totalrecebido = 0;
		
		sql = "select sum(valor) from debitos where recebido = '1'";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
                    totalrecebido = c.getLong(0);
                    totalrecebido = totalrecebido / 100;
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public double TotalRecebido()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o valor recebido: " + e.getMessage());
			return 0;
		}
		return totalrecebido;
	}	

	/**
	 * Same conversion for all avulso rows.
	 */
	public double TotalAvulso() {
		String sql;
		Cursor c;
		double totalavulso = 0;
		
		sql = "select sum(valor) from avulso";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
                    totalavulso = c.getLong(0);
                    totalavulso = totalavulso / 100;
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public double TotalAvulso()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o valor avulso recebido: " + e.getMessage());
			return 0;
		}
		return totalavulso;
	}	
	
	/**
	 * Counts open debts (recebido = 0) of the inscricao whose referencia ends with a slash
	 * followed by the year, so references are matched in a month/year form.
	 */
	public long NumParcAbertoAno(long insc, long ano) {
		String sql;
		Cursor c;
		long parcabertoano = 0;
		
		sql = "select count(*) from debitos where inscricao="+insc+" and referencia like '%/"+ano+"' and recebido = 0";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					parcabertoano = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long NumParcAbertoAno()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número de parecelas em aberto no ano: " + e.getMessage());
			return 0;
		}
		return parcabertoano;
	}
	
	/**
	 * Day of month of the first debt vencimento SQLite returns for the inscricao: strftime('%d')
	 * yields two-digit text such as "05", which getLong reads as 5. A missing or unparsable date
	 * reads as 0.
	 */
	public long getDiaVcto(long insc) {
		String sql;
		Cursor c;
		long diavcto=0;
		
		sql = "select strftime('%d', vencimento) dia from debitos where inscricao="+insc+" limit 1";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					diavcto = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long getDiaVcto()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o dia de vencimento: " + e.getMessage());
			return 0;
		}
		return diavcto;
	}
	
	/**
	 * mes from valormensalidade for the inscricao; 0 when absent, the cursor is null or on error.
	 */
	public long getMesInicial(long insc) {
		String sql;
		Cursor c;
		long mesinicial = 0;

		sql = "select mes from valormensalidade where inscricao = "+insc;
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					mesinicial = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long getMesInicial()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o mes inicio para desconto: " + e.getMessage());
			return 0;
		}		
		
		return mesinicial;
	}	

	/**
	 * valor from valormensalidade for the inscricao; 0 when absent, the cursor is null or on
	 * error.
	 */
	public long getValorMensalidade(long insc) {
		String sql;
		Cursor c;
		long valormensal = 0;

		sql = "select valor from valormensalidade where inscricao = "+insc;
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					valormensal = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long getValorMensalidade()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o valor da mensalidade: " + e.getMessage());
			return 0;
		}
		return valormensal;
	}	
	
	/**
	 * Latest vencimento of the inscricao by max(), a text comparison; null when the inscricao has
	 * no debts, since max over no rows is NULL, and "" on error.
	 */
	public String getMaiorVencimento(long insc) {
		String sql;
		Cursor c;
		String vctomaior = "";
		
		sql = "select max(vencimento) from debitos where inscricao = "+insc;
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					vctomaior = c.getString(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long getMaiorVencimento()");
				return "";
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o valor da mensalidade: " + e.getMessage());
			return "";
		}
		return vctomaior;
	}

	/**
	 * Counts open debts of the inscricao in the reference year whose vencimento text sorts before
	 * mesPesq; with yyyy-MM-dd dates the text order matches date order. -1 on SQL error, 0 for a
	 * null cursor.
	 */
	public long getNumParcsAnterior(long insc, long ano, String mesPesq) {
		String sql;
		Cursor c;
		long qtdes = 0;
		
		sql = "select count(*) from debitos where inscricao = "+insc+" and referencia like '%/"+ano+"'"+
				" and vencimento < '"+mesPesq+"' and recebido = 0";		
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					qtdes = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long getNumParcsAnterior()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar a qtde de mensalidades: " + e.getMessage());
			return -1;
		}
		return qtdes;
	}

	/**
	 * Discount for exactly this number of installments from tabeladescontos; a count without its
	 * own row gives 0 rather than the nearest smaller entry.
	 */
	public long getDesconto(long parcelas){
		String sql;
		Cursor c;
		long desconto = 0;
		
		sql = "select desconto from tabeladescontos where parcelas = "+parcelas;
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					desconto = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long getDesconto()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o desconto: " + e.getMessage());
			return 0;
		}
		return desconto;
	}

	/**
	 * Keeps only '0' to '9', dropping currency symbol, spaces and separators; the pt-BR currency
	 * text for 1.234,56 becomes "123456". Used by calculaDesconto to get an integer number of
	 * cents.
	 */
	private String onlyDigits(String preco){
		StringBuilder soDigitos = new StringBuilder();
		int pos;
		char c;

		pos = 0;
		while(pos < (preco.length())){
			c = preco.charAt(pos);
			if(((c>47))&&(c<58))soDigitos.append(c);
			pos++;
		}
		return soDigitos.toString();
	}
	
	/**
	 * Price of qtdeMens monthly fees of valorMens cents after percDesc percent off, with the final
	 * cents digit forced to zero through a format, strip and parse round trip.
	 */
	public double calculaDesconto(long qtdeMens, long valorMens, long percDesc){
		String texto;
		double valor, valorDesc;
		long descInteiro;
		
		Locale localeBR = new Locale("pt","BR");
		NumberFormat format = NumberFormat.getCurrencyInstance(localeBR);
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		
		// Example: 3 x 5000 cents = 150.00, 10% off = 135.00, formatted and stripped to "13500",
		// already ending in 0, giving 135.0. With 3 x 3333 = 99.99 and 5% off = 94.9905, the
		// two-decimal text is 94,99, whose digits "9499" become "9490", giving 94.9.
		valor = (double)valorMens * qtdeMens / 100;
		valorDesc = valor - ((percDesc * valor ) / 100); 
		texto = format.format(valorDesc);
		texto = onlyDigits(texto);
		
		// descarta os centavos, deixando o último dígito zerado
		if(texto.charAt(texto.length()-1) != '0')texto = texto.substring(0, texto.length()-1)+"0";
		
		// Digit strings above int range, more than 21474836.47 in currency units, make parseInt
		// throw NumberFormatException, which is not caught here.
		descInteiro = Integer.parseInt(texto);
		valorDesc = (double)descInteiro/100;
		
		return valorDesc;
	}
	
	/**
	 * Appends one line per tabeladescontos row with a positive discount whose month span stays
	 * within the year: installment count, months covered, full price and discounted price, with
	 * the discounted text's last digit set to 0 as in calculaDesconto. Example: mesinicial 2, 3
	 * installments, 10% and 5000 cents give months 02-04 with 150,00 and 135,00; mesinicial 11
	 * makes the span end at 13, so that row is skipped.
	 */
	public void preencheListaDescontos(List<String> descrlist, long mesinicial, long valormensalidade){
		String sql;
		Cursor c;
		long parcelas;
		long percdesconto;
		String vAux;
		double descmens;
		long mesFinal;
		String sMesIni, sMesFin;
		
		sql = "select parcelas, desconto from tabeladescontos order by parcelas";
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					Locale localeBR = new Locale("pt","BR");
					NumberFormat format = NumberFormat.getCurrencyInstance(localeBR);	
					format.setMinimumFractionDigits(2);
					format.setMaximumFractionDigits(2);
					do{
						parcelas = c.getLong(0);
						percdesconto = c.getLong(1);
						if(percdesconto > 0){
							descmens = (double)valormensalidade * parcelas / 100;
							vAux = format.format(descmens - ((percdesconto * descmens ) / 100));
							// Here the zeroing acts on the formatted currency text itself, so the
							// replaced character is the last cents digit: a text ending 94,99
							// becomes 94,90.
							if(vAux.charAt(vAux.length()-1) != '0')vAux = vAux.substring(0, vAux.length()-1)+"0";
							
							// Last month covered, counting mesinicial as the first: 2 with 3
							// installments gives 4.
							mesFinal = mesinicial + parcelas - 1;							
							sMesIni = String.valueOf(mesinicial);
							sMesFin = String.valueOf(mesFinal);
							if(mesinicial < 10)sMesIni = "0" + sMesIni;
							if(mesFinal < 10)sMesFin = "0" + sMesFin;							
							// continue inside a do-while jumps to the moveToNext condition, so a
							// skipped row still advances the cursor and the padded month strings
							// built above are discarded.
							if((mesinicial < 1)||(mesFinal > 12))continue;
							
							descrlist.add(c.getLong(0)+ " ("+sMesIni+"-"+ sMesFin + ") - "+format.format(descmens)+""+vAux);
						}
					}while (c.moveToNext()); // enquanto houver registros
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public void preencheFormaPgto(List<String> cat)");
				return;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar informações em tabeladescontos: " + e.getMessage());
		}
	}
	
	/**
	 * Same lookup as getDesconto, returning 0 for an installment count with no row.
	 */
	public long getParcDesconto(long numeromensalidades){
		String sql;
		Cursor c;
		long percdesconto = 0;
		
		sql = "select desconto from tabeladescontos where parcelas = "+numeromensalidades;
		try{
			c= db.rawQuery (sql, null);
			if(c != null){
				if (c.moveToFirst()) {
					percdesconto = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long getParcDesconto()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o valor do desconto: " + e.getMessage());
			return 0;
		}
		return percdesconto;
	}

	/**
	 * Returns "codigo-nome" for the collector only when both columns are non-null; otherwise "",
	 * including on SQL error or a null cursor.
	 */
	public String CobradorCodNome(long cobradoId){
		Cursor c;
        String sql;
        String codNome = "";
		
		sql = "select codigo, nome from cobrador where _id = " + cobradoId;
		try{
            c = db.rawQuery (sql, null);
		}catch(SQLException e){
			return "";
		}
		
		if(c != null){
			if(c.moveToFirst() && (c.getString(0) != null) && (c.getString(1) != null)){ // se encontrou o cobrador
				codNome = c.getString(0)+"-"+c.getString(1);
			}
			c.close();
		}else{
			Log.e(TAG,"Cursor não foi instanciado: public String CobradorCodNome()");
			return "";
		}
		
		return codNome;
	}
	
	/**
	 * codigo of the collector; "" when absent or on error, while a stored NULL comes back as null.
	 */
	public String CobradorCodigo(long cobradoId){
		String sql = "";
		Cursor c;
		String cod = "";
		
		sql = "select codigo from cobrador where _id = "+cobradoId;
		try{
			c = db.rawQuery (sql, null);
			if(c == null)return cod;
		}catch(SQLException e){
			return cod;
		}
		if(c.moveToFirst()){ // se encontrou o cobrador
			cod = c.getString(0);	 // codigo do cobrador
		}
		c.close();
		
		return cod;
	}
	
	/**
	 * filial of the collector; 0 when absent or on error.
	 */
	public long CobradorFilial(long id){
		String sql;
		Cursor c;
		long filial = 0;
		
		sql = "select filial from cobrador where _id = "+id;
		try{
			c = db.rawQuery (sql, null);
			if(c == null)return filial;
		}catch(SQLException e){
			return filial;
		}
		if(c.moveToFirst()){ // se encontrou o cobrador
			filial = c.getLong(0);	 // filial do cobrador
		}
		c.close();
		return filial;
	}
	
	/**
	 * nome of the collector with NULL mapped to "", so callers can concatenate the result
	 * directly.
	 */
	public String CobradorNome(long cobradoId){
		String sql;
		Cursor c;
		String nome = "";
		
		sql = "select nome from cobrador where _id = "+cobradoId;
		try{
			c = db.rawQuery (sql, null);
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o nome do cobrador: " + e.getMessage());
			return "";
		}
		
		if(c != null){
			if(c.moveToFirst()){ // se encontrou o cobrador
				nome = c.getString(0);	 
			}
			c.close();
		}else{
			Log.e(TAG,"Cursor não foi instanciado: public String CobradorNome()");
			return "";
		}
		if(nome == null)return "";
		else return nome;
	}
	
	/**
	 * remessa text of the collector; unlike CobradorNome, a stored NULL is returned as null.
	 */
	public String CobradorRemessa(long cobradoId){
		String sql;
		Cursor c;
		String remessa = "";
		
		sql = "select remessa from cobrador where _id = " + cobradoId;
		try{
			c = db.rawQuery (sql, null);
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número da remessa: " + e.getMessage());
			return "";
		}
		
		if(c != null){
			if(c.moveToFirst()){ // se encontrou o cobrador
				remessa = c.getString(0);	 // remessa do cobrador
			}
			c.close();
		}else{
			Log.e(TAG,"Cursor não foi instanciado: public String CobradorRemessa()");
			return "";
		}
		
		return remessa;
	}		
	
	/**
	 * dataremessa of the collector; "" when absent or on error, a stored NULL returned as null.
	 */
	public String CobradorDataRemessa(long id){
		String sql;
		Cursor c;
		String dtremessa = "";
		
		sql = "select dataremessa from cobrador where _id = " + id;
		try{
			c = db.rawQuery (sql, null);
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número da remessa: " + e.getMessage());
			return "";
		}
		
		if(c != null){
			if(c.moveToFirst()){ // se encontrou o cobrador
				dtremessa = c.getString(0);	 // data da remessa
			}
			c.close();
		}else{
			Log.e(TAG,"Cursor não foi instanciado: public String CobradorDataRemessa()");
			return "";
		}
		
		return dtremessa;
	}	
	
	/**
	 * celular of the collector with NULL mapped to "".
	 */
	public String CobradorCelular(long cobradoId){
		String sql;
		Cursor c;
		String celular = "";
		
		sql = "select celular from cobrador where _id = "+cobradoId;
		try{
			c = db.rawQuery (sql, null);
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o celular do cobrador: " + e.getMessage());
			return "";
		}		

		if(c != null){
		if(c.moveToFirst()){ // se encontrou o cobrador
			celular = c.getString(0);
		}
		c.close();
		}else{
			Log.e(TAG,"Cursor não foi instanciado: public String CobradorCelular()");
			return "";
		}
		if(celular == null)return "";
		else return celular;		
	}
	
	/**
	 * Exact text match on cnpj as a bound parameter, so the argument must be formatted as it was
	 * stored; 0 when not found.
	 */
	public long FilialIDporCNPJ(String cnpj){
		String sql;
		Cursor c;
		long id = 0;
		
		sql = "select _id from filiais where cnpj = ?";
		try{
			c = db.rawQuery (sql, new String[]{String.valueOf(cnpj)});
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o id da filial: " + e.getMessage());
			return 0;
		}		

		if(c != null){
		if(c.moveToFirst()){ 
			id = c.getLong(0);	
		}
		c.close();
		}else{
			Log.e(TAG,"Cursor não foi instanciado: public long FilialIDporCNPJ()");
			return 0;
		}
		
		return id;		
	}
	
	/**
	 * Branch name by _id with NULL mapped to "".
	 */
	public String FilialNome(long filialId){
		String sql;
		Cursor c;
		String nome = "";
		
		sql = "select nome from filiais where _id = "+filialId;
		try{
			c = db.rawQuery (sql, null);
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o nome da filial: " + e.getMessage());
			return "";
		}		

		if(c != null){
		if(c.moveToFirst()){ // se encontrou a filial
			nome = c.getString(0);
		}
		c.close();
		}else{
			Log.e(TAG,"Cursor não foi instanciado: public String FilialNome()");
			return "";
		}
		if(nome == null)return "";
		else return nome;
	}

	/**
	 * On SQL error returns the visible placeholder "*** ? ***" instead of ""; a missing row or a
	 * NULL column gives "". FilialCNPJ, FilialEndereco and FilialCidade follow the same rule.
	 */
	public String FilialNomeFantasia(long filialId){
		String sql;
		Cursor c;
		String nomeFant = "";
		
		try{
			sql = "select nomefantasia from filiais where _id = "+filialId;
			c = db.rawQuery (sql, null);

			if(c.moveToFirst()){ // se encontrou a filial
				nomeFant = c.getString(0);
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o nomefantasia da filial: " + e.getMessage());
			nomeFant = "*** ? ***";
		}		
		
		if(nomeFant == null)return "";
		else return nomeFant;
	}
	
	public String FilialCNPJ(long filialId){
		String sql;
		Cursor c;
		String cnpj = "";
		
		try{
			sql = "select cnpj from filiais where _id = "+filialId;
			c = db.rawQuery (sql, null);

			if(c.moveToFirst()){ 
			cnpj = c.getString(0);	
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o cnpj da filial: " + e.getMessage());
			cnpj = "*** ? ***";
		}

		if(cnpj == null)return "";
		else return cnpj;
	}
	
	public String FilialEndereco(long filialId){
		String sql;
		Cursor c;
		String endereco = "";
		
		try{
			sql = "select endereco from filiais where _id = "+filialId;
			c = db.rawQuery (sql, null);

			if(c.moveToFirst()){ 
			endereco = c.getString(0);	
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o endereco da filial: " + e.getMessage());
			endereco = "*** ? ***";
		}

		if(endereco == null)return "";
		else return endereco;		

	}
	
	/**
	 * Header block for a payment booklet: the branch's name, address, city/state, first phone and
	 * cnpj, each followed by sep, so sep decides the line breaks. A missing branch gives "", an
	 * SQL error a placeholder line, and a NULL column is written as the text null by string
	 * concatenation.
	 */
	public String CabecalhoCarne(long filial, String sep){
		String sql;
		StringBuffer buffer;
		Cursor c;
		String cabecalho = "";
		
		try{
			sql = "select nome, endereco, cidadeuf, fone1, cnpj from filiais where _id = "+filial;
			c = db.rawQuery (sql, null);
			if(c.moveToFirst()){ 
				buffer = new StringBuffer();
				buffer.append( c.getString(0) + sep );
			
				buffer.append( c.getString(1) + sep );
				buffer.append( c.getString(2) + sep );
			
				buffer.append( c.getString(3) + sep );
				buffer.append(""+ c.getString(4) + sep );
				
				cabecalho = buffer.toString();
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar cabecalho do carne: " + e.getMessage());
			cabecalho = "*** filial ***"+ sep;
		}
		return cabecalho;		
	}
	
	/**
	 * Labelled member lines for the booklet from the first associados row with this inscricao. The
	 * phone line is omitted when telefone1 is NULL, while other NULL columns print as null.
	 */
	public String InfoAssociadoCarne(long inscricao, String sep){
		String sql;
		StringBuffer buffer;
		Cursor c;
		String info = "";
		
		try{
			sql = "select nome, telefone1, endereco, bairro, cidade from associados where inscricao = "+inscricao;
			c = db.rawQuery (sql, null);
			if(c.moveToFirst()){ 
			buffer = new StringBuffer();
			buffer.append( "Inscricao: "+ inscricao + sep );
			buffer.append( "Associado: "+ c.getString(0) + sep );
			if(c.getString(1) != null)buffer.append( "Telefone: " + c.getString(1)+ sep );
			buffer.append( "Endereco: "+ c.getString(2) + sep );
			buffer.append( "Bairro: " + c.getString(3) + sep );
			buffer.append( "Cidade: "+ c.getString(4) + sep );
			
			info = buffer.toString();
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar info associado do carne: " + e.getMessage());
			info = "*** associado ***"+ sep;
		}
		return info;		
	}
	
	/**
	 * One line per debt of the given year, sorted by due date: reference, amount right-aligned to
	 * at least 7 characters, and due date as dd/mm/yyyy, followed by a total line. Amounts are
	 * cents divided by 100 in the device's default currency format.
	 */
	public String InfoDebitosCarne(long inscricao, long ano, String sep){
		String sql;
		StringBuffer buffer;
		Cursor c;
		String info = "";
		
		NumberFormat format;
		String importe;
		double totDbt;
		
		format = NumberFormat.getCurrencyInstance();	
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		totDbt = 0;		
		
		try{			
			// A debt is included only when both vencimento falls in the year and referencia is
			// exactly two characters, a slash and that year.
			sql = "select referencia, valor, strftime('%d/%m/%Y', vencimento) vcto from debitos where inscricao = "+inscricao+" and "+
					" strftime('%Y', vencimento) = '" + ano + "' and referencia like '__/"+ano+"' order by vencimento";
			c = db.rawQuery (sql, null);
			if(c.moveToFirst()){
			buffer = new StringBuffer();
				do{
				buffer.append( c.getString(0) +"   " );
				importe = format.format((double) c.getLong(1) / 100).replace("", "");
				totDbt += (double) c.getLong(1) / 100;				
				// Left-pads with spaces until the text is 7 characters long: a 5-character amount
				// gets two spaces, one of 7 or more is left unchanged.
				for(;;){if(importe.length()<7)importe = " " + importe; else break;}
				buffer.append( importe +"   ");
				buffer.append( c.getString(2) + sep );
				}while (c.moveToNext()); // enquanto houver registros				
				buffer.append( sep + "TOTAL DEBITO: " +format.format(totDbt)+sep );
			
			info = buffer.toString();
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar info debitos do carne: " + e.getMessage());
			info = "*** debitos ***"+sep;
		}
		return info;		
	}

	/**
	 * True when at least one cartas row exists for the inscricao; false when none exist or the
	 * query fails.
	 */
	public boolean associadoTemCarta(long inscricao) {
		String sql;
		Cursor c;
		boolean resultado = false;
		long qtde = 0;
		
		try{
			sql = "select count(*) from cartas where inscricao = "+inscricao;
			c = db.rawQuery (sql, null);
			if(c.moveToFirst()){
				qtde = c.getLong(0);
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao verificar associadoTemCarta: " + e.getMessage());
			return resultado;
		}
		if(qtde > 0)resultado = true;
		else resultado = false;
		return resultado;
	}
	
	/**
	 * Multi-line text of the letter's five fields, or "" when there is no letter or the query
	 * fails.
	 */
	public String associadoInfoCarta(long inscricao) {
		String sql;
		Cursor c;
		String info = "";
		
		try{
			sql = "select vctoinicial, vctofinal, parcelas, valor, prazo"+
					" from cartas where inscricao = "+ inscricao;
			c = db.rawQuery(sql, null);
			if(c.moveToFirst()){
				info = "Vencimento Inicial: "+c.getString(0)+
						"\nVencimento Final: "+c.getString(1)+
						"\nParcelas: "+c.getString(2)+
						"\nValor: "+c.getString(3)+
						"\nPrazo Final: "+c.getString(4);	
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao verificar associadoInfoCarta: " + e.getMessage());
		}
		return info;
	}
	
	/**
	 * Six raw letter fields in select order, dataimp last. Every slot stays null when there is no
	 * letter, the cursor is null or the query fails, so callers must test each slot for null.
	 */
	public String[] infoCarta(long inscricao) {
		String sql;
		Cursor c;
		String[] info = new String[6];
		
		try{
			sql = "select vctoinicial, vctofinal, parcelas, valor, prazo, dataimp"+
					" from cartas where inscricao = "+ inscricao;
			c = db.rawQuery(sql, null);
			if(c != null){
				if(c.moveToFirst()){
					info[0] = c.getString(0);
					info[1] = c.getString(1);
					info[2] = c.getString(2);
					info[3] = c.getString(3);
					info[4] = c.getString(4);
					info[5] = c.getString(5);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public String[] infoCarta()");
				return info;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar carta da inscricao "+inscricao+". Erro: " + e.getMessage());
			return info;
		}
		return info;
	}
	
	public String FilialCidade(long filialId){
		String sql;
		Cursor c;
		String cidade = "";
		
		try{
			sql = "select cidadeuf from filiais where _id = "+filialId;
			c = db.rawQuery(sql, null);

			if(c.moveToFirst()){ 
			cidade = c.getString(0);	
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o cidade da filial: " + e.getMessage());
			cidade = "*** ? ***";
		}

		if(cidade == null)return "";
		else return cidade;		
	}
	
	/**
	 * limitecupom of the collector with _id 1, the fixed id also used by setSync, baixarDebitos
	 * and gerarBxTotalizadores; 0 when absent or on error.
	 */
	public long limiteRecibosImpressos(){
		String sql;
		Cursor c;
		long limite = 0;
		
		sql = "select limitecupom from cobrador where _id = 1";
		try{
			c = db.rawQuery (sql, null);
				
			if(c.moveToFirst()){ // se encontrou o cobrador
				limite = c.getLong(0);
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar o número de parecelas recebidas: " + e.getMessage());
			return 0;
		}		
		return limite;
	}

	/**
	 * Adds one to the print counter of an avulso row inside the UPDATE itself, so no prior read is
	 * needed; an unknown id changes nothing.
	 */
	public void reciboAvulsoIncrementa(long id){
		String sql;
				
		try{
			sql = "update avulso set impresso = impresso + 1 where _id = "+id;
			Log.d(TAG, sql);
			db.execSQL(sql);
				
		}catch(SQLException e){
			Log.e(TAG, "Erro ao incrementar impressão de recibo avulso: "+ e.getMessage());
			return;
		}		
	}
	
	public long reciboAvulsoImpressos(long id){
		String sql;
		Cursor c;
		long impressos = 0;
		
		sql = "select impresso from avulso where _id = "+id;
		try{
			c = db.rawQuery (sql, null);
			
			if(c.moveToFirst()){ 
				impressos = c.getLong(0);	
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao retornar numero de recibos avulsos impressos: " + e.getMessage());
			return 0;
		}		
		return impressos;
	}
	
	/**
	 * Adds one to baixado of the given collector inside SQL; baixarDebitos calls it for collector
	 * 1.
	 */
	public void cobradorBaixadoIncrementa(long cobradoId){
		String sql;

		try{
			sql = "update cobrador set baixado = baixado + 1 where _id = "+cobradoId;
			db.execSQL(sql);
				
		}catch(SQLException e){
			Log.e(TAG, "Erro ao incrementar baixado: "+ e.getMessage());
			return;
		}		
	}	
	
	public long cobradorBaixado(long cobradoId){
		String sql;
		Cursor c;
		long baixado = 0;
		
		sql = "select baixado from cobrador where _id = "+cobradoId;
		try{
			c = db.rawQuery (sql, null);			
			if(c != null){
				if(c.moveToFirst()){		
					baixado = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long CobradorBaixado()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar baixado na tabela cobrador: " + e.getMessage());
			return 0;
		}		
		return baixado;
	}
	
	/**
	 * Adds one to sincronizado of the given collector; once that counter is non-zero for collector
	 * 1, setSync stops flagging rows.
	 */
	public void cobradorSincronizadoIncrementa(long cobradoId){
		String sql;
		
		try{
			sql = "update cobrador set sincronizado = sincronizado + 1 where _id = "+cobradoId;
			Log.d(TAG, sql);
			db.execSQL(sql);
			
		}catch(SQLException e){
			Log.e(TAG, "Erro ao incrementar sincronizado: "+ e.getMessage());
			return;
		}
	}	
	
	public long cobradorSincronizado(long cobradoId){
		String sql;
		Cursor c;
		long sincronizado = 0;
		
		sql = "select sincronizado from cobrador where _id = "+cobradoId;
		try{
			c = db.rawQuery (sql, null);
			if(c != null){
				if(c.moveToFirst()){
					sincronizado = c.getLong(0);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public long CobradorSincronizado()");
				return 0;
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao buscar sincronizado na tabela cobrador: " + e.getMessage());
			return 0;
		}		
		return sincronizado;
	}
	
	/**
	 * Adds one to the print counter of a single debt by _id.
	 */
	public void reciboIncrementa(long debitoId){
		String sql;
		
		try{
			sql = "update debitos set impresso = impresso + 1 where _id = "+debitoId;
			Log.d(TAG, sql);
			db.execSQL(sql);
			
		}catch(SQLException e){
			Log.e(TAG, "Erro ao incrementar impressão de recibo: "+ e.getMessage());
			return;
		}		
	}
	
	/**
	 * Adds one to the print counter of every received debt of the inscricao, the same set
	 * paramSetFormaPgtoInsc updates.
	 */
	public void reciboIncrementaInscricao(long ins){
		String sql;

		try{
			sql = "update debitos set impresso = impresso + 1 where inscricao = "+ins+" and recebido = 1";
			db.execSQL(sql);

		}catch(SQLException e){
			Log.e(TAG, "Erro ao incrementar impressão de recibo inscricao "+ins+": "+ e.getMessage());
			return;
		}
	}
	
	public long reciboImpressos(long id){
		String sql;
		Cursor c;
		long impressos = 0;
		
		sql = "select impresso from debitos where _id = "+id;
		try{
			c = db.rawQuery (sql, null);
			
			if(c.moveToFirst()){ 
				impressos = c.getLong(0);	
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao retornar numero de recibos impressos: " + e.getMessage());
			return 0;
		}		
		return impressos;
	}
	
	/**
	 * Marks every open debt of the inscricao as received with today's date as yyyy-MM-dd and a
	 * time text from getTimeFormat, both from one Date so they describe the same instant, then
	 * increments baixado on collector 1.
	 */
	public void baixarDebitos(long inscricao){
		String sql;
		String tDate1;
		String tTime1;
		SimpleDateFormat format; 
		Date date;
		
		try{
			format = getSQLDateFormat(); 

			date = new Date(System.currentTimeMillis());
			tDate1 = format.format(date);

			format = getTimeFormat(); 
			tTime1 = format.format(date);
			sql = "update debitos set recebido = 1, datapgto = '"+tDate1+"', horapgto = '"+tTime1
					+"' where inscricao = "+ inscricao +" and recebido = 0";
			Log.d(TAG, sql);
			db.execSQL(sql);
			// Runs in the same try after the update, so a failed update skips the increment; a
			// successful update that matched no open debt still increments it.
			cobradorBaixadoIncrementa(1);
		}catch(SQLException e){
			Log.e(TAG, "Erro ao baixar todos os debitos: " + e.getMessage());
			return;
		}		
	}
	
	/**
	 * Wraps a value in single quotes for the upload text. null is returned unchanged, so appending
	 * it writes the bare text null without quotes.
	 */
	private String quotedStr(String str){
		if(str == null)return str;
		else return "'"+str+"'";
	}	
	
	/**
	 * SQLite's date('now') shifted by dias, returned as yyyy-MM-dd in UTC: 3 builds '+3 days', -2
	 * builds '-2 days' by negating, 0 gives today. "" on error or a null cursor.
	 */
	public String getSQLiteDate(long dias){
		Cursor c;
		String sql;
		String data = "";
		
		try{
			if(dias > 0)sql = "select date('now','+"+dias+" days');";
			else if(dias < 0)sql = "select date('now','-"+(-dias)+" days');";
			else sql = "select date('now');";

			c = db.rawQuery (sql, null);
			if(c != null){
				if(c.moveToFirst())data = c.getString(0);
				c.close();			
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public String getSQLiteDate()");
				return "";
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao obter select date no sqlite: " + e.getMessage());
			return "";
		}
		
		return data;
	}
	
	/**
	 * Reference text MM/yyyy for the month lying meses months from the current one. Because the
	 * base date is the first of the month, adding months cannot spill into a later month the way
	 * adding to a 31st can.
	 */
	public String getRefMensalidade(long meses){
		Cursor c;
		String sql;
		String data = "";
		String dataInicio;
		
		dataInicio = getSQLiteDate(0);
		// Cuts yyyy-MM-dd to yyyy-MM- so appending 01 gives the first day of the current month.
		dataInicio = dataInicio.substring(0, 8);
		dataInicio = dataInicio + "01";
		try{
			// Negative meses already carries its minus sign, so "-2 months" is built without a +
			// prefix; meses 0 uses today directly, which yields the same month.
			if(meses > 0)sql = "select date('"+dataInicio+"','+"+meses+" months');";
			else if(meses < 0)sql = "select date('"+dataInicio+"','"+meses+" months');";
			else sql = "select date('now');";

			c = db.rawQuery (sql, null);
			if(c != null){
				if(c.moveToFirst()){
					data = c.getString(0);
					// substring(5,7) is the month and substring(0,4) the year of the yyyy-MM-dd
					// result.
					data = data.substring(5, 7) + "/" + data.substring(0, 4);
				}
				c.close();
			}else{
				Log.e(TAG,"Cursor não foi instanciado: public String getRefMensalidade()");
				return "";
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao obter Referencia da Mensalidade: " + e.getMessage());
			return "";
		}

		return data;
	}
	
	/**
	 * Count of rows in insereagenda; -1 when the query fails, for example when the table is
	 * missing, so -1 means unknown rather than none.
	 */
	public long NumIncAgendaCob(){
		String sql = "";
		Cursor c;
		long incag = 0;
		sql = "select count(*) from insereagenda";
		try{
			c= db.rawQuery (sql, null); 
			if(c != null){
				c.moveToFirst();
				incag = c.getLong(0);
				c.close();
			}
		}catch(SQLException e){
			Log.e(TAG, "Erro ao contar inclusao na agenda: " + e.getMessage());
			return -1;
		}
		
		return incag;
	}
	
	/**
	 * Visited associados (status not '0') not yet flagged; setSyncVisitas uses the same condition,
	 * so after it succeeds this count is 0.
	 */
	public long NumVisitasSemSync() {
		String sql = "select count(*) from associados where status <> '0' and sync = 0";
		long visitas = 0;
		Cursor c;

		try{
			c = db.rawQuery (sql, null);
			if(c == null) return 0;
		}catch(SQLException e){return 0;}
		c.moveToFirst();
		visitas = c.getLong(0);
		c.close();
		
		return visitas;
	}
	
	/**
	 * Received debts not yet flagged, the same condition setSyncDebitos updates.
	 */
	public long NumDebitosSemSync() {
		String sql = "select count(*) from debitos where recebido = 1 and sync = 0";
		long debitos = 0;
		Cursor c;

		try{
			c = db.rawQuery (sql, null);
			if(c == null) return 0;
		}catch(SQLException e){return 0;}
		c.moveToFirst();
		debitos = c.getLong(0);
		c.close();
		
		return debitos;
	}

	/**
	 * avulso rows not yet flagged, the same condition setSyncAvulsos updates.
	 */
	public long NumAvulsosSemSync() {
		String sql = "select count(*) from avulso where sync = 0";
		long avulsos = 0;
		Cursor c;

		try{
			c = db.rawQuery (sql, null);
			if(c == null) return 0;
		}catch(SQLException e){return 0;}
		c.moveToFirst();
		avulsos = c.getLong(0);
		c.close();
		
		return avulsos;
	}	
	
	/**
	 * True when any of the three pending counts is positive; each count returns 0 on error, so a
	 * failing query counts as nothing pending for that part.
	 */
	public boolean needSync() {
		return NumVisitasSemSync() + NumDebitosSemSync() + NumAvulsosSemSync() > 0;
	}
	
	/**
	 * Flags pending visits with sync = 1; a failure is stored through registrarErro and reported
	 * as false.
	 */
	private boolean setSyncVisitas(){
		String sql;
		
		try{
			sql = "update associados set sync = 1 where status <> '0' and sync = 0";

			db.execSQL(sql);
				
		}catch(SQLException e){
			registrarErro("Falha set Sync Visitas: "+ e.getMessage());
			return false;
		}
		return true;
	}
	
	private boolean setSyncDebitos(){
		String sql;
		
		try{
			sql = "update debitos set sync = 1 where recebido = 1 and sync = 0";

			db.execSQL(sql);
				
		}catch(SQLException e){
			registrarErro("Falha set Sync Debitos: "+ e.getMessage());
			return false;
		}
		return true;
	}
	
	private boolean setSyncAvulsos(){
		String sql;
		
		try{
			sql = "update avulso set sync = 1 where sync = 0";

			db.execSQL(sql);
				
		}catch(SQLException e){
			registrarErro("Falha set Sync Avulsos: "+ e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Flags pending visits, received debts and avulsos as synced, in that order, stopping at the
	 * first failed update and returning false; steps whose pending count is 0 are skipped.
	 */
	public boolean setSync(){
		
		// Collector 1's sincronizado counter gates the whole step: when it is already non-zero
		// nothing is flagged and true is returned.
		if(cobradorSincronizado(1) == 0){
			if(NumVisitasSemSync() > 0)
				if(!setSyncVisitas())return false;

			if(NumDebitosSemSync() > 0)
				if(!setSyncDebitos())return false;
		
			if(NumAvulsosSemSync() > 0)
				if(!setSyncAvulsos())return false;
		}

		return true;
	}
	
	/**
	 * Current local time as dd/MM/yyyy HH:mm:ss in pt-BR, written right after the header record by
	 * geraBaixas.
	 */
	private String getCurrentTM() {
		String tm;
		SimpleDateFormat format; 
		Locale localeBR;
		Date date;

		date = new Date(System.currentTimeMillis());

		localeBR = new Locale("pt", "BR");
		format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", localeBR );
		tm = format.format(date);
		
		return tm;

	}
	
	/**
	 * Appends one record per associados row with status other than 0, followed by up to two extra
	 * records: an agenda record when usaragenda is 'S', and a cpf record when origem is 'N' with a
	 * non-empty cpf. Query errors go into erros instead of stopping, so the upload text is still
	 * produced.
	 */
	private void geraBxVisitas(StringBuilder builder, StringBuilder erros){
		String sql;
		Cursor c = null;
		
		sql = "select inscricao, filial, status, obscob, datastatus, horastatus, usaragenda, reagendado, inseriragendacob, origem, cpf"+
			  " from associados where status <> 0"; // registros com status diferente de não baixado
		 
		try{
			c = db.rawQuery (sql, null); 
		}catch(SQLException e){
			erros.append("ERR|rQ visitas|"+e.getMessage()+"\n");
		}
		
		if(c != null){
			try{
			if(c.moveToFirst()){		// se há visitas
				do{
					builder.append(""+barSep);
	
					builder.append( c.getLong(0) + barSep ); // inscricao
					builder.append( c.getLong(1) + barSep ); // filial
					builder.append( quotedStr( c.getString(2) ) + barSep ); // status
					builder.append( quotedStr( c.getString(3) ) + barSep ); // obs cobrador
					builder.append( quotedStr( c.getString(4) ) + barSep ); // data status
					builder.append( quotedStr( c.getString(5) ) + barSep ); // hora status
					builder.append( "" );

					// The agenda record has two shapes chosen by inseriragendacob: 0 sends the
					// reagendado date, any other value sends that flag followed by obscob.
					if(c.getString(6).equals("S")){
						if(c.getLong (8) == 0){
							builder.append( ""+barSep );
							builder.append( c.getLong(0)+barSep ); // inscricao
							builder.append( c.getLong(1)+barSep ); // filial
							builder.append( quotedStr(c.getString(4))+barSep ); // data status
							builder.append( quotedStr(c.getString(7))+barSep ); // reagendado
							builder.append( c.getLong(8)+barSep ); // inserir agenda
							builder.append( "" );
						}else{
							builder.append( ""+barSep );
							builder.append( c.getLong(0)+barSep ); // inscricao
							builder.append( c.getLong(1)+barSep ); // filial
							builder.append( quotedStr(c.getString(4))+barSep ); // data status
							builder.append( c.getLong(8)+barSep ); // inserir agenda
							builder.append( quotedStr(c.getString(3))+barSep ); // obscob
							builder.append( "" );
						}
					}
					
					// The cpf record is written only for rows with origem 'N' and a cpf that is
					// neither NULL nor empty.
					if(c.getString(9).equals("N"))
						if((c.getString(10) != null) && (!c.getString(10).isEmpty())){ // foi informado o CPF.
							builder.append( ""+barSep );
							builder.append( c.getLong(0)+barSep ); // inscricao
							builder.append( c.getLong(1)+barSep ); // filial
							builder.append( c.getString(10)+barSep ); // cpf
							builder.append( "" );
						}
				}while (c.moveToNext()); // enquanto houver registros
			}
			c.close();
			}catch(SQLException e){
				erros.append("ERR|visitas|"+e.getMessage()+"\n");
			}
		}
	}
	
	/**
	 * One record per received debt: ids, trimmed quoted reference, amount from cents, quoted
	 * payment date and time, print count, payment form, card brand code and trimmed autenticacao,
	 * with an empty field when autenticacao is NULL.
	 */
	private void geraBxBaixas(StringBuilder builder, StringBuilder erros){
		String sql;
		Cursor c = null;
				
		sql = "select inscricao, filial, referencia, valor, datapgto, horapgto, impresso, formapg, bandeira, autenticacao"+
			  " from debitos where recebido = 1"; // debitos pagos	 
		
		try{
			c = db.rawQuery (sql, null); 
		}catch(SQLException e){
			erros.append("ERR|rQ debitos|"+e.getMessage()+"\n");
		}
		
		if(c!= null) 
			try{
			if(c.moveToFirst()){		// se há debitos pagos
				do{
					builder.append(""+barSep); 
					
					builder.append( c.getLong(0) + barSep ); // inscricao
					builder.append( c.getLong(1) + barSep ); // filial
					builder.append( quotedStr(c.getString(2).trim()) + barSep ); // ref
					
					// formatSQLNumber writes cents as a plain decimal, e.g. 123456 as 1234.56,
					// with no grouping commas.
					builder.append( formatSQLNumber(c.getLong(3)) + barSep );	// Valor
					
					builder.append( quotedStr( c.getString(4) ) + barSep ); // data pgto
					builder.append( quotedStr( c.getString(5) ) + barSep ); // hora pgto
					builder.append( c.getLong(6) + barSep );	// registra impressao
					builder.append( c.getLong(7) + barSep ); // formapgto
					builder.append( c.getLong(8) + barSep ); // Bandeira
					if(c.getString(9) != null)	// Autenticação
						builder.append( c.getString(9).trim() + barSep ); // autenticacao
					else builder.append( "" + barSep );
					
					builder.append( "" );
				}while (c.moveToNext()); // enquanto houver registros
			}
			c.close();
			}catch(SQLException e){
				erros.append("ERR|debitos|"+e.getMessage()+"\n");
			}
	}	

	/**
	 * One record per avulso row, with every row included since the query has no filter. The row's
	 * own _id comes first, then the same payment fields as geraBxBaixas plus the trimmed payer
	 * name.
	 */
	private void geraBxAvulsos(StringBuilder builder, StringBuilder erros){
		String sql;
		Cursor c = null;
		String cAuxAuth;
		
		sql = "select inscricao, filial, nome, referencia, valor, datapgto, horapgto, _id, impresso, formapg, bandeira, autenticacao"+
			  " from avulso";
		
		try{
			c = db.rawQuery (sql, null); 
		}catch (SQLException e) {
			erros.append("ERR|rQ avulsos|"+e.getMessage()+"\n");
		}
		
		if(c!= null)
			try{
			if(c.moveToFirst()){		// se há avulsos
				do{
					if(c.getString(11) != null)	// Autenticação
						cAuxAuth = c.getString(11).trim();
					else cAuxAuth = "";
					
					builder.append(""+barSep);
					builder.append( c.getLong(7) + barSep ); // _id

					builder.append( c.getLong(0) + barSep ); // inscricao
					builder.append( c.getLong(1) + barSep ); // filial
					builder.append( quotedStr(c.getString(2).trim()) + barSep ); // nome
					builder.append( quotedStr(c.getString(3).trim()) + barSep ); // referencia
					builder.append( formatSQLNumber(c.getLong(4)) + barSep );	// Valor
					builder.append( quotedStr( c.getString(5) ) + barSep ); // data pgto
					builder.append( quotedStr( c.getString(6) ) + barSep ); // hora pgto
					builder.append( c.getLong(8) + barSep );// impresso
					builder.append( c.getLong(9) + barSep ); // formapgto
					builder.append( c.getLong(10) + barSep ); // Bandeira
					builder.append( cAuxAuth + barSep ); // autenticacao
					builder.append( "" );
				}while (c.moveToNext()); // enquanto houver registros
			}
			c.close();
			}catch(SQLException e){
				erros.append("ERR|avulsos|"+e.getMessage()+"\n");
			}
	}
	
	/**
	 * Agenda insert requests in insertion order (_id); nome and obs are written unquoted, data and
	 * hora quoted by quotedStr.
	 */
	private void geraBxIncluirAgenda(StringBuilder builder, StringBuilder erros){
		String sql;
		Cursor c = null;
		
		sql = "select inscricao, nome, dia, obs, data, hora from insereagenda order by _id";		
		
		try{
			c = db.rawQuery (sql, null); 
		}catch(SQLException e){
			erros.append("ERR|rQ insereagenda|"+e.getMessage()+"\n");
		}
		
		if(c != null)
			try{
			if(c.moveToFirst()){		// se há inclusões na agenda
				do{
					builder.append(""+barSep); 
	
					builder.append( c.getLong(0) + barSep ); //inscricao
					builder.append( c.getString(1) + barSep ); //nome
					builder.append( c.getLong(2) + barSep ); //dia
					builder.append( c.getString(3) + barSep ); //obs
					builder.append( quotedStr( c.getString(4) ) + barSep ); //data insercao
					builder.append( quotedStr( c.getString(5) ) + barSep ); //hora insercao
	
					builder.append( "" );
				}while (c.moveToNext()); // enquanto houver registros
			}
			c.close();
			}catch (SQLException e) {
				erros.append("ERR|insereagenda|"+e.getMessage()+"\n");
			}
	}
	
	/**
	 * Address changes from alteraendereco ordered by inscricao; every text column goes through
	 * quotedStr, so NULL is written as bare null.
	 */
	private void geraBxAlteraEnd(StringBuilder builder, StringBuilder erros){
		String sql;
		Cursor c = null;
		
		sql = "select inscricao, endereco, numero, complemento, bairro, cidade, referencia, telefone1, telefone2, celular, obs, data, hora, area from alteraendereco order by inscricao";
		
		try{
			c = db.rawQuery (sql, null); 
		}catch(SQLException e){
			erros.append("ERR|rQ endereco|"+e.getMessage()+"\n");
		}
		
		if(c != null)
			try{
			if(c.moveToFirst()){		// se há alterações de endereço
				do{
					builder.append(""+barSep); 
	
					builder.append( c.getLong(0) + barSep ); // inscricao
					builder.append( quotedStr( c.getString(1) ) + barSep ); // endereco
					builder.append( quotedStr( c.getString(2) ) + barSep ); // numero
					builder.append( quotedStr( c.getString(3) ) + barSep ); // complemento
					builder.append( quotedStr( c.getString(4) ) + barSep ); // bairro
					builder.append( quotedStr( c.getString(5) ) + barSep ); // cidade
					builder.append( quotedStr( c.getString(6) ) + barSep ); // referencia
					builder.append( quotedStr( c.getString(7) ) + barSep ); // telefone 1
					builder.append( quotedStr( c.getString(8) ) + barSep ); // telefone 2
					builder.append( quotedStr( c.getString(9) ) + barSep ); // celular
					builder.append( quotedStr( c.getString(10) )+ barSep ); // obs
					builder.append( quotedStr( c.getString(11) )+ barSep ); // data
					builder.append( quotedStr( c.getString(12) )+ barSep ); // hora
					builder.append( quotedStr( c.getString(13) )+ barSep ); // area
					builder.append( "" );
				}while (c.moveToNext()); // enquanto houver registros
			}
			c.close();
			}catch (SQLException e) {
				erros.append("ERR|endereco|"+e.getMessage()+"\n");
			}
	}

	/**
	 * Exports every registropix row in dtinsert order, all fourteen columns as raw text including
	 * json, but only when the table exists.
	 */
	private void geraBxPIX(StringBuilder builder, StringBuilder erros){
		String sql;
		Cursor c= null;

		// The existence check goes through Main.reposit_cob rather than this instance.
		if(Main.reposit_cob.sqliteTableExists("registropix")){
			sql = "select inscricao, nome, cpf, referencia, valor, tipo, dtinsert, liquidado, json, dtexpire, dtconsulta, txid, dtcriacao, dhliquidacao"+
					" from registropix order by dtinsert";

			try{
				c= db.rawQuery (sql, null);
			}catch(SQLException e){
				erros.append("ERR|rQ registropix|"+e.getMessage()+"\n");
			}

			if(c!= null)
				try{
					if(c.moveToFirst()){		// se dados preenchidos
						do{
							builder.append(""+barSep);

							builder.append( c.getString(0) + barSep ); // inscricao
							builder.append( c.getString(1) + barSep ); // nome
							builder.append( c.getString(2) + barSep ); // cpf
							builder.append( c.getString(3) + barSep ); // referencia
							builder.append( c.getString(4) + barSep ); // valor
							builder.append( c.getString(5) + barSep ); // tipo

							builder.append( c.getString(6) + barSep ); // inserção
							builder.append( c.getString(7) + barSep ); // liquidação
							builder.append( c.getString(8) + barSep ); // json
							builder.append( c.getString(9) + barSep ); // expiração
							builder.append( c.getString(10) + barSep ); // consulta
							builder.append( c.getString(11) + barSep ); // txid
							builder.append( c.getString(12) + barSep ); // dtcriacao
							builder.append( c.getString(13) + barSep ); // dhliquidacao

							builder.append( "" );
						}while (c.moveToNext()); // enquanto houver registros
					}
					c.close();
				}catch(SQLException e){
					erros.append("ERR|registropix|"+e.getMessage()+"\n");
				}
		}
	}

	/**
	 * Archived charges from pixexpirado in _id order, only when that table exists; rows are
	 * written like geraBxPIX with fewer columns.
	 */
	private void geraBxPIXExpirado(StringBuilder builder, StringBuilder erros){
		String sql;
		Cursor c= null;

		if(Main.reposit_cob.sqliteTableExists("pixexpirado")){
			sql = "select inscricao, nome, cpf, referencia, valor, tipo, dtinsert, liquidado, json, dtcriacao"+
					" from pixexpirado order by _id";			
			try{
				c= db.rawQuery (sql, null);
			}catch(SQLException e){
				erros.append("ERRO|Erro ao obter pixexpirado: "+ e.getMessage()+"\n");
			}

			if(c!= null){
				if(c.moveToFirst()){
					do{
						builder.append(""+barSep);

						builder.append( c.getString(0) + barSep ); // inscricao
						builder.append( c.getString(1) + barSep ); // nome
						builder.append( c.getString(2) + barSep ); // cpf
						builder.append( c.getString(3) + barSep ); // referencia
						builder.append( c.getString(4) + barSep ); // valor
						builder.append( c.getString(5) + barSep ); // tipo

						builder.append( c.getString(6) + barSep ); // inserção
						builder.append( c.getString(7) + barSep ); // liquidação
						builder.append( c.getString(8) + barSep ); // json
						builder.append( c.getString(9) + barSep ); // dtcriacao
						builder.append( "" );
					}while (c.moveToNext()); // enquanto houver registros
				}
				c.close();
			}
		}

	}

	/**
	 * Each letter registration with status, observation and time, joined to cartas for codigoce;
	 * the left join keeps registrations without a letter, whose codigoce prints as null. Records
	 * begin with the CARTA marker.
	 */
	private void geraBxEntregaCartas(StringBuilder builder, StringBuilder erros){
		String sql;
		Cursor cEntrega = null;
		
		if(Main.reposit_cob.sqliteTableExists("registracarta")){
			sql = "select r.inscricao, r.status, r.observacao, r.dtregistro, c.codigoce"+
				  " from registracarta r left join cartas c"+
				  " on c.inscricao = r.inscricao order by r.inscricao";
			try{
				cEntrega = db.rawQuery (sql, null);
			}catch(SQLException e){
				erros.append("ERRO|Erro ao obter registracarta: "+ e.getMessage());
			}

			if(cEntrega!= null) {
                if (cEntrega.moveToFirst()) {
                    do {
                        builder.append("CARTA" + barSep);

                        builder.append(cEntrega.getLong(0) + barSep); // inscricao
                        builder.append(cEntrega.getLong(1) + barSep); // status
                        builder.append(cEntrega.getString(2) + barSep); // observação
                        builder.append(cEntrega.getString(3) + barSep); // dtregistro
                        builder.append(cEntrega.getString(4) + barSep); // codigoce
                        builder.append("");
                    } while (cEntrega.moveToNext()); // enquanto houver registros
                }
                cEntrega.close();
            }
		}
		
	}
	
	/**
	 * Exports every registraerro row in id order under the ERRO marker; rows are neither deleted
	 * nor given a dtsend here.
	 */
	private void geraBxErrosApp(StringBuilder builder, StringBuilder erros){
		String sql;
		Cursor c= null;
		
		if(Main.reposit_cob.sqliteTableExists("registraerro")){
		sql = "select id, mensagem, dtinsert from registraerro order by id";			
		
		try{
			c= db.rawQuery (sql, null);
		}catch(SQLException e){
			erros.append("ERR|rQ regerro|"+e.getMessage()+"\n");
		}
		
		if(c!= null)
			try{
			if(c.moveToFirst()){		// se dados preenchidos
				do{
					builder.append("ERRO"+barSep); 
	
					builder.append( c.getString(0) + barSep ); // id
					builder.append( c.getString(1) + barSep ); // mensagem
					builder.append( c.getString(2) + barSep ); // data insercao
	
					builder.append( "" );
				}while (c.moveToNext()); // enquanto houver registros
			}
			c.close();
			}catch(SQLException e){
				erros.append("ERR|avulsos|"+e.getMessage()+"\n");
			}
		}
	}
	
	/**
	 * Header record: collector 1's code, branch, name and remessa, then counts and totals (visits,
	 * rescheduled, received installments, members with status 1, amount received, avulsos and
	 * their amount), app version text and code, device fields from android.os.Build and imeiCode.
	 * Amounts are doubles appended directly, so they print in Java's default form, e.g. 1234.5
	 * rather than 1234.50.
	 */
	private void gerarBxTotalizadores(StringBuilder builder, String versApp, int versCod, String imeiCode){
		
		builder.append("" + barSep); 

		builder.append( CobradorCodigo(1) +barSep );	// codigo do cobrador
		builder.append( CobradorFilial(1) +barSep );	// filial do cobrador
		builder.append( CobradorNome(1) +barSep );		// nome
		builder.append( CobradorRemessa(1) +barSep );	// remessa
		
		builder.append( NumVisitas()+barSep );		// visitas
		builder.append( NumReagendamentos()+barSep );	// reagendados	
		builder.append( NumParcReceb()+barSep );	// recebidos
		builder.append( NumRecebimentos()+barSep );	// de visitas
		builder.append( TotalRecebido()+barSep );	// em valor
		builder.append( NumAvulsos()+barSep );		// cobrancas avulsas
		builder.append( TotalAvulso()+barSep );		// em valor
		builder.append(""+ versApp+barSep );
		builder.append( versCod+barSep );
		
		builder.append( Build.DEVICE+barSep );			// dispositivo
		builder.append( Build.MANUFACTURER+barSep );	// fabricante
		builder.append( Build.MODEL+barSep );			// Modelo
		builder.append( imeiCode+barSep );
		builder.append( "Android Studio"+barSep );
		builder.append("");
	}
	
	/**
	 * Builds the upload text in a fixed order: header, timestamp, visits, received debts, avulsos,
	 * agenda inserts, address changes, pix charges, archived pix, letter registrations and stored
	 * errors. It only reads; flagging rows as sent is a separate setSync call.
	 */
	public String geraBaixas(String versApp, int versCod, String imeiCode) {
		StringBuilder baixas, builderErros;
		
		baixas = new StringBuilder();
		builderErros = new StringBuilder();
		gerarBxTotalizadores(baixas, versApp, versCod, imeiCode);
		
		baixas.append( ""+ getCurrentTM()+ barSep +""); // data e hora registro
		geraBxVisitas(baixas, builderErros);
		geraBxBaixas(baixas, builderErros);
		geraBxAvulsos(baixas, builderErros);
		geraBxIncluirAgenda(baixas, builderErros);
		geraBxAlteraEnd(baixas, builderErros);
		geraBxPIX(baixas, builderErros);
		geraBxPIXExpirado(baixas, builderErros);
		geraBxEntregaCartas(baixas, builderErros);
		geraBxErrosApp(baixas, builderErros);
		// Read errors collected by the helpers are appended after a newline, before the EOF marker
		// that always closes the text.
		if(builderErros.length() > 0){
			baixas.append("\n"+builderErros.toString());
		}
		baixas.append("EOF"+barSep);
		
		return baixas.toString();
	}

	/**
	 * Appends a printable list of received debts: one line per debt with inscricao/filial, trimmed
	 * reference and amount, plus the payment form code when formaPgto is true, followed by a
	 * total. Nothing is appended when there are no received debts or the query fails.
	 */
	public void parcelasRecebidasExtrato(StringBuilder report, boolean formaPgto, String corTexto){
		String sql;
		Cursor c = null;
		int ind_inscricao;
		int ind_filial;
		int ind_referencia;
		int ind_valor;
		int ind_formapgto;
		int ind_bandeira;
		
		try{
			sql = "select a.inscricao, a.filial, b.nome, a.referencia, a.valor, a.formapg, a.bandeira "+
				  "from debitos a left join associados b on b.inscricao = a.inscricao and b.filial = a.filial where a.recebido = 1";
			c = db.rawQuery (sql, null);
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao buscar parecelas recebidas: "+ e.toString());
		}
		
		if(c != null){
			if(c.moveToFirst()){		// se possui debitos
			
				ind_inscricao = c.getColumnIndex("inscricao");
				ind_filial = c.getColumnIndex("filial"); 
				ind_referencia = c.getColumnIndex("referencia");
				ind_valor = c.getColumnIndex("valor");
				ind_formapgto = c.getColumnIndex("formapg");
				ind_bandeira = c.getColumnIndex("bandeira");
				
				NumberFormat format;
				String importe;
				double totDbt;
				
				format = NumberFormat.getCurrencyInstance();	
				format.setMinimumFractionDigits(2);
				format.setMaximumFractionDigits(2);
				
					if(corTexto.equals("") || corTexto.equals("")){
						report.append("{br}{br}" + "{reset}{center}" + "{b}" + "{w}");
					}else if(corTexto.equals("")){
						report.append("\n");
					}else{
						report.append("");
					}
					report.append("RECEBIDOS\n");
					if(corTexto.equals("") || corTexto.equals("")){
						report.append("" );
					}else if(corTexto.equals("")){
						report.append("\n");
					}else{
						report.append("");
					}
					
					totDbt = 0;
				do{
					report.append(c.getLong(ind_inscricao)+ "/" +c.getLong(ind_filial));
					report.append(" "+c.getString(ind_referencia).trim());
					
					// Amounts are cents divided by 100 in the device's default currency format;
					// the running total accumulates the same divided values.
					importe = format.format((double) c.getLong(ind_valor) / 100);
					totDbt += (double) c.getLong(ind_valor) / 100;				
					report.append(" "+importe);
					
					// The payment form is printed as its numeric code; listaFormaPgto prints the
					// legend for these codes.
					if(formaPgto){
						report.append(" | " + c.getLong(ind_formapgto));
						if (c.getLong(ind_bandeira) == 1)
							report.append("");
						else if (c.getLong(ind_bandeira) == 2)
							report.append("");
						else if (c.getLong(ind_bandeira) == 3)
							report.append("");
					}
					
					if(corTexto.equals("") || corTexto.equals(""))report.append("");
					else report.append("\n");
				}while (c.moveToNext()); // enquanto houver registros
					if(corTexto.equals("") || corTexto.equals(""))report.append("");
					else if(corTexto.equals(""))report.append("\n");
					else report.append("");
					
					report.append("Total remessa: " +format.format(totDbt));
					if(corTexto.equals("") || corTexto.equals(""))report.append("");
					else if(corTexto.equals(""))report.append("\n");
					else report.append("");
			}
			c.close();
		}
	}
	
	/**
	 * Same layout as parcelasRecebidasExtrato for every avulso row, with the trimmed payer name
	 * written before each entry.
	 */
	public void avulsosRecebidosExtrato(StringBuilder report, boolean formaPgto, String corTexto){
		String sql;
		Cursor c = null;
		int ind_inscricao;
		int ind_filial;
		int ind_nome;
		int ind_referencia;
		int ind_valor;
		int ind_formapg; 
		int ind_bandeira;
		
		try{
			sql = "select inscricao, filial, nome, referencia, valor, formapg, bandeira from avulso";
			c = db.rawQuery (sql, null);
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao buscar avulsos recebidos: "+ e.toString());
		}
		
		if(c != null){
			if(c.moveToFirst()){		// se possui avulsos
			
				ind_inscricao = c.getColumnIndex("inscricao");
				ind_filial = c.getColumnIndex("filial"); 
				ind_nome = c.getColumnIndex("nome"); 
				ind_referencia = c.getColumnIndex("referencia");
				ind_valor = c.getColumnIndex("valor");
				ind_formapg = c.getColumnIndex("formapg");
				ind_bandeira = c.getColumnIndex("bandeira");				
				
				NumberFormat format;
				String importe;
				double totDbt;
				
				format = NumberFormat.getCurrencyInstance();	
				format.setMinimumFractionDigits(2);
				format.setMaximumFractionDigits(2);
				
					if(corTexto.equals("") || corTexto.equals("")){
						report.append("{br}{br}" + "{reset}{center}" + "{b}" + "{w}");
					}else if(corTexto.equals("")){
						report.append("\n");
					}else{
						report.append("");
					}
					report.append("RECIBOS AVULSOS");
					if(corTexto.equals("") || corTexto.equals("")){
						report.append("" );
					}else if(corTexto.equals("")){
						report.append("\n");
					}else{
						report.append("");
					}					
					totDbt = 0;
				do{
					report.append(c.getString(ind_nome).trim());
					if(corTexto.equals("") || corTexto.equals(""))report.append("");
					else report.append("\n");
						
					report.append(c.getLong(ind_inscricao)+ "/" +c.getLong(ind_filial));
					report.append(" "+c.getString(ind_referencia).trim());
					importe = format.format((double) c.getLong(ind_valor) / 100);
					totDbt += (double) c.getLong(ind_valor) / 100;				
					report.append(" "+importe);
					
					if(formaPgto){
						report.append(" | " + c.getLong(ind_formapg));
						if (c.getLong(ind_bandeira) == 1)
							report.append("");
						else if (c.getLong(ind_bandeira) == 2)
							report.append("");
						else if (c.getLong(ind_bandeira) == 3)
							report.append("");
					}
					
					if(corTexto.equals("") || corTexto.equals(""))report.append("");
					else report.append("\n");
				}while (c.moveToNext()); // enquanto houver registros
					if(corTexto.equals("") || corTexto.equals(""))report.append("");
					else if(corTexto.equals(""))report.append("\n");
					else report.append("");
					report.append("" +format.format(totDbt));
					if(corTexto.equals("") || corTexto.equals(""))report.append("");
					else if(corTexto.equals(""))report.append("\n");
					else report.append("");
			}
			c.close();
		}
	}
	
	/**
	 * Totals received debts and avulsos by payment form code: 1 goes to valorDinheiro, 2 to 14 to
	 * valorCartoes, 15 to valorPix, and other codes are left out. When valorPix is positive,
	 * registropix amounts are split into confirmed and unconfirmed and the remainder of valorPix
	 * after both is appended.
	 */
	public void extratoFormaPgto(StringBuilder report){
		String sql;
		Cursor c = null;
		double valorDinheiro;
		double valorCartoes;
		double valorPix;
		NumberFormat format;
		
		try{
			sql = "select formapg, sum(valor) as total from debitos where recebido = 1 group by formapg order by formapg";
			c = db.rawQuery (sql, null);
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao agrupar forma pgto nos debitos: "+ e.toString());
			c = null;
		}
		
		valorDinheiro = valorCartoes = valorPix = 0; 
		if(c != null){
			if(c.moveToFirst()){ 
				do{
					// Each group's sum is in cents, so dividing by 100.00 gives currency units
					// before adding it to the bucket.
					if(c.getLong(0) == 1)valorDinheiro += c.getLong(1)/100.00;
					else if((c.getLong(0) >= 2)&&(c.getLong(0) <= 14))valorCartoes += c.getLong(1)/100.00;
					else if(c.getLong(0) == 15)valorPix += c.getLong(1)/100.00;
				}while (c.moveToNext());
			}
			c.close();
		}
			
		try{
			sql = "select formapg, sum(valor) as total from avulso group by formapg order by formapg";
			c = db.rawQuery (sql, null);
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao agrupar forma pgto nos avulsos: "+ e.toString());
			c = null;
		}
		if(c != null){
			if(c.moveToFirst()){ 
				do{
					if(c.getLong(0) == 1)valorDinheiro += c.getLong(1)/100.00;
					else if((c.getLong(0) >= 2)&&(c.getLong(0) <= 14))valorCartoes += c.getLong(1)/100.00;
					else if(c.getLong(0) == 15)valorPix += c.getLong(1)/100.00;
				}while (c.moveToNext());
			}
			c.close();
		}
		
			double totalPix, pixAux;
			
			pixAux = 0;
			totalPix = 0;
			format = NumberFormat.getCurrencyInstance();	
			format.setMinimumFractionDigits(2);
			format.setMaximumFractionDigits(2);
			
			report.append("{br}{reset}" + "{center}" + "{b}");
			report.append("TOTAIS POR FORMA PGTO" + "{/b}" + "{br}");
			
			if(valorDinheiro > 0)report.append("{br}" + "Tot.Geral dinheiro: " +format.format(valorDinheiro)+"" );
			if(valorCartoes > 0)report.append("{br}" + "Tot.Geral cartoes: " +format.format(valorCartoes)+"" );
			if(valorPix > 0){
				report.append( "" + format.format(valorPix)+"" );
				try{
					// registropix.valor is text, so it is cast to integer before summing; a charge
					// counts as confirmed when liquidado is set and not 'N'.
					sql = "select sum(cast(valor as int)) from registropix where liquidado is not null and liquidado <> 'N'";
					c = db.rawQuery (sql, null);
				}catch (SQLException e) {
					Log.e(TAG,"Erro ao obter registros de pix: "+ e.toString());
					c = null;
				}
				if(c != null){
					if(c.moveToFirst()){
						pixAux = c.getLong(0);
						if(pixAux > 0){
							pixAux = pixAux/100.00;
							totalPix += pixAux;
							report.append("{br}" + "PIX Online Conf: " +format.format(pixAux)+"" );
						}
					}
				}
				try{
					sql = "select sum(cast(valor as int)) from registropix where liquidado is null or liquidado = 'N'";
					c = db.rawQuery (sql, null);
				}catch (SQLException e) {
					Log.e(TAG,"Erro ao obter registros de pix: "+ e.toString());
					c = null;
				}
				if(c != null){
					if(c.moveToFirst()){
						pixAux = c.getLong(0);
						if(pixAux > 0){
							pixAux = pixAux/100.00;
							totalPix += pixAux;
							report.append("{br}" + "PIX Online N.Conf: " +format.format(pixAux)+"" );
						}
					}
				}
				// Example: valorPix 100.00 with 60.00 confirmed and 10.00 unconfirmed appends
				// 30.00 as the part not matched by registered charges.
				if(totalPix > 0)
					report.append("" + format.format(valorPix - totalPix)+"" );
			}
	}	

	/**
	 * Legend of only the payment forms actually used, taken from received debts and avulso rows;
	 * union removes duplicate codes.
	 */
	public void listaFormaPgto(StringBuilder report){
		String sql;
		Cursor c = null;
		int ind_id;
		int ind_descricao;

		try{
			sql = "select _id, descricao from formapgto where _id in"+
					" (select distinct formapg from debitos where recebido = 1"+
					" union"+
					" select distinct formapg from avulso)";
			c = db.rawQuery (sql, null);
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao buscar lista de forma pgto: "+ e.toString());
		}

		if(c != null){
			if(c.moveToFirst()){ 
				ind_id = c.getColumnIndex("_id");
				ind_descricao = c.getColumnIndex("descricao");
				report.append("{br}" + "{reset}" + "{b}" + "LEGENDA FORMAS DE PAGAMENTO:" + "{/b}" + "{br}");
				do{
					String textoFormat = c.getString(ind_descricao).trim();
					// NFD splits accented letters into a base letter plus a combining mark, and
					// the regex then drops every non-ASCII character, so Cartão prints as Cartao.
					textoFormat = Normalizer.normalize(textoFormat, Normalizer.Form.NFD);
					textoFormat = textoFormat.replaceAll("[^\\p{ASCII}]","");
					report.append("  " + c.getLong(ind_id)+ " - " + textoFormat +"");
				}while (c.moveToNext());
				report.append("{b}" + "Bandeiras:" + "{/b}" + "{br}" + " M = Mastercard" + "   V = Visa" + "   E = Elo" + "{br}");
			}
			c.close();
		}
	}

	/**
	 * Lists received debts tagged REMESSA and every avulso tagged AVULSO from one union all query,
	 * with headings and subtotals per run of equal tipo values.
	 */
	public void recebidosTextoExtrato(StringBuffer buffer){
		String sql;
		Cursor c = null;
		int ind_inscricao;
		int ind_filial;
		int ind_nome;
		int ind_referencia;
		int ind_valor;
		int ind_tipo;	
		Locale localeBR = new Locale("pt","BR");
		
		try{
			sql = "select a.inscricao, a.filial, b.nome, a.referencia, a.valor, 'REMESSA' as tipo from debitos a "+
				  "left join associados b on b.inscricao = a.inscricao and b.filial = a.filial where a.recebido = 1"+
				  " union all"+
				  " select inscricao, filial, nome, referencia, valor, 'AVULSO' as tipo from avulso";
			c = db.rawQuery (sql, null);
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao buscar parecelas e avulsos recebidos: "+ e.toString());
		}
		
		if(c != null){
			if(c.moveToFirst()){		// se possui recebimentos
			
				ind_inscricao = c.getColumnIndex("inscricao");
				ind_filial = c.getColumnIndex("filial"); 
				ind_nome = c.getColumnIndex("nome");
				ind_referencia = c.getColumnIndex("referencia");
				ind_valor = c.getColumnIndex("valor");
				ind_tipo = c.getColumnIndex("tipo");	
				
				NumberFormat format;
				String importe;
				double totDbt;
				String tipoAnterior = "";
				
				format = NumberFormat.getCurrencyInstance();	
				format.setMinimumFractionDigits(2);
				format.setMaximumFractionDigits(2);
				
				totDbt = 0;
				
				do{
					// When tipo differs from the previous row, the previous group's total is
					// appended and reset before the new heading; after the loop the last group's
					// total is appended, so every group is closed by its own total.
					if (!c.getString(ind_tipo).equals(tipoAnterior)){
						if (!tipoAnterior.equals("")){
							importe = format.format(totDbt);
							buffer.append("{b}" + "Total " + tipoAnterior.toLowerCase(localeBR) + ": " +  importe + "");
							totDbt = 0;
						}
						
						if (c.getString(ind_tipo).equals(""))
							buffer.append("{br}{br}" + "{reset}{center}" + "{b}" + "{w}" + "RECIBOS AVULSOS" + "{/b}" + "{/w}" + "{br}{br}");
						else if (c.getString(ind_tipo).equals("REMESSA"))
							buffer.append("{br}{br}" + "{reset}{center}" + "{b}" + "{w}" + "RECEBIDOS" + "{/b}" + "{/w}" + "{br}{br}");
					}
					tipoAnterior = c.getString(ind_tipo);
					
					if (c.getString(ind_tipo).equals(""))
						buffer.append(c.getString(ind_nome) + "");
					
					
					String referenciaString = c.getLong(ind_inscricao)+ "/" +c.getLong(ind_filial);
					referenciaString += (" " + c.getString(ind_referencia).trim());
					importe = format.format((double) c.getLong(ind_valor) / 100);
					totDbt += (double) c.getLong(ind_valor) / 100;				
					referenciaString += (" " + importe);
					buffer.append(referenciaString + "");
					
				}while (c.moveToNext()); // enquanto houver registros
					importe = format.format(totDbt);
					buffer.append("{b}" + "Total " + tipoAnterior.toLowerCase(localeBR) + ": " +  importe + "");
			}
			c.close();
		}
	}
	
	/**
	 * Number of standard observations; 0 when none exist or the query fails.
	 */
	public long qtdObsPadrao(){
		Cursor c;
		String sql;
		long qtd = 0;
		
		try{
			sql = "select count(*) as qtd from observacoes";
			c = db.rawQuery(sql, null);
			if(c.moveToFirst()){ 
				qtd = c.getLong(0);
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao retornar qtde de obs padrão registradas: "+ e.getMessage());
			return 0;
		}
		
		return qtd;		
	}
	
	/**
	 * Observation texts in _id order, preceded by a " < Selecione > " entry only when at least one
	 * exists; with none, or on error, the list is empty.
	 */
	public List<String> getObsPadrao(){
		List<String> list = new ArrayList<String>();
		Cursor c = null;
		String sql;
		
		try{
			sql = "select obs from observacoes order by _id";
			c = db.rawQuery (sql, null);
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao buscar observações padrão: "+ e.toString());
		}
		
		if(c != null)
			if(c.moveToFirst()){		// se possui observações
				list.add(" < Selecione > ");
				do{
					list.add(c.getString(0));  
				}while (c.moveToNext()); // enquanto houver registros
			}
		
		return list;
	}
	
	/**
	 * Per-day totals of received debts grouped by datapgto: for each day the date reformatted from
	 * yyyy-MM-dd to dd/MM/yyyy, the count and the amount, then the overall count and amount. ""
	 * when nothing was received or the query fails.
	 */
	public String RecebDataPgto(){
		Cursor c = null;
		String sql;
		String resultado = "";
		
		try{
			sql = "select datapgto, count(*) qtde, sum(valor) total from debitos where recebido = 1 group by datapgto order by datapgto";
			c = db.rawQuery (sql, null);
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao totalizar recebimentos por data: "+ e.toString());
		}
		
		if(c != null){
			if(c.moveToFirst()){
				
				StringBuffer buff = new StringBuffer("");
				NumberFormat format;
				String importe;
				double totDbt;
				int cont;
				
				format = NumberFormat.getCurrencyInstance();	
				format.setMinimumFractionDigits(2);
				format.setMaximumFractionDigits(2);
				totDbt = 0;				
				importe = format.format((double) 0);
				cont = 0;
				
				do{
					int qtde;
					double valor, val;
					String dataFormat;
					qtde = c.getInt(1);
					val = c.getLong(2);
					valor = val / 100;
					importe = format.format(valor);
					cont += qtde;
					totDbt = totDbt + valor;
					
					try {
						// A datapgto that does not parse as yyyy-MM-dd is shown as stored instead
						// of failing the report.
						Date data = new SimpleDateFormat("yyyy-MM-dd",Locale.CANADA_FRENCH).parse(c.getString(0));		
						SimpleDateFormat formatSaida = new SimpleDateFormat("dd/MM/yyyy",new Locale("pt","BR")); 
						dataFormat = formatSaida.format(data);
						
					} catch (ParseException p) {
						dataFormat = c.getString(0);

					}catch(SQLException e){
						dataFormat = c.getString(0);

					}
					buff.append(""); 
					buff.append(dataFormat + ""); 
					buff.append(qtde + ""); 
					buff.append(importe + ""); 
				}while (c.moveToNext()); // enquanto houver registros
				buff.append(""); 
				buff.append(cont + "");  
				importe = format.format(totDbt);
				buff.append(importe + ""); 
				resultado = buff.toString();
			}
			c.close();
		}
		
		return resultado; 
	}
	
	/**
	 * Same per-day totals as RecebDataPgto, taken from every avulso row.
	 */
	public String RecebAvulsoDataPgto(){
		Cursor c = null;
		String sql;
		String resultado = "";
		
		try{
			sql = "select datapgto, count(*) qtde, sum(valor) total from avulso group by datapgto order by datapgto";
			c = db.rawQuery (sql, null);
		}catch (SQLException e) {
			Log.e(TAG,"Erro ao totalizar recebimentos avulsos por data: "+ e.toString());
		}
		
		if(c != null){
			if(c.moveToFirst()){
				
				StringBuffer buff = new StringBuffer("");
				NumberFormat format;
				String importe;
				double totDbt;
				int cont;
				
				format = NumberFormat.getCurrencyInstance();	
				format.setMinimumFractionDigits(2);
				format.setMaximumFractionDigits(2);
				totDbt = 0;				
				importe = format.format((double) 0);
				cont = 0;
				
				do{
					int qtde;
					double valor, val;
					String dataFormat;
					qtde = c.getInt(1);
					val = c.getLong(2);
					valor = val / 100;
					importe = format.format(valor);
					cont += qtde;
					totDbt = totDbt + valor;
					
					try {
						Date data = new SimpleDateFormat("yyyy-MM-dd",Locale.CANADA_FRENCH).parse(c.getString(0));		
						SimpleDateFormat formatSaida = new SimpleDateFormat("dd/MM/yyyy",new Locale("pt","BR")); 
						dataFormat = formatSaida.format(data);
						
					} catch (ParseException p) {
						dataFormat = c.getString(0);

					}catch(SQLException e){
						dataFormat = c.getString(0);

					}
					buff.append(""); 
					buff.append(dataFormat + ""); 
					buff.append(qtde + ""); 
					buff.append(importe + ""); 
				}while (c.moveToNext()); // enquanto houver registros
				buff.append(""); 
				buff.append(cont + "");  
				importe = format.format(totDbt);
				buff.append(importe + ""); 
				resultado = buff.toString();
			}
			c.close();
		}
		
		return resultado; 
	}
	
	/**
	 * Three counts from itinerario in one row: all rows, rows with diaag greater than 0 and rows
	 * with diaag 0; a NULL or negative diaag is counted only in the total. A failed query leaves
	 * info empty, so the fixed no-information message is returned.
	 */
	public String getInfoItinerario() {
		String info = "";
		String sql;
		Cursor c = null;
		
		try{
			sql = "select (select count(*) from itinerario) total, (select count(*) from itinerario where diaag > 0) agenda, (select count(*) from itinerario where diaag = 0) rota";
			c = db.rawQuery (sql, null);
			if(c != null){
				if(c.moveToFirst()){
					info = "Total de cobranças: "+ c.getLong(0)+"\nAgenda: "+c.getLong(1)+"\nRota: "+c.getLong(2);	
				}
				c.close();
			}
		} catch (SQLException e) {
			Log.e(TAG,"Erro ao obter informações do itinerário: "+ e.toString());
		}
		
		if(info.isEmpty())info = "Nenhuma informação registrada.";
		return info;
	}
	
	/**
	 * Whole days from vctoOrig to vctoAtual by julianday difference; negative when vctoAtual is
	 * earlier, fraction truncated by getLong, 0 on error.
	 */
	public long difDatas(String vctoOrig, String vctoAtual){
		String sql;
		long dias = 0;
		Cursor c;
		
		try{
			sql = "select julianday('" + vctoAtual + "') - julianday('" + vctoOrig + "');";
			c = db.rawQuery (sql, null); 
			if(c.moveToFirst()){
				dias = c.getLong(0);	// diferença em dias
			}
			c.close();
		}catch(SQLException e){
			Log.e(TAG, "Erro ao retornar numero de recibos avulsos impressos: "+ e.getMessage());
			return 0;
		}
		
		return dias;
	}
	
	/**
	 * Runs a SQLiteQueryBuilder query against this class's connection, so callers can build joins
	 * without holding db themselves; the caller must close the returned cursor.
	 */
	public Cursor query(SQLiteQueryBuilder qb, String[] projection, String selection, String[] selectionArgs,
			String groupBy, String having, String sortOrder) {
		return qb.query(db, projection, selection, selectionArgs, groupBy, having, sortOrder);
	}	
	
	/**
	 * Closes the connection when it was opened; every other method needs db open, so this must be
	 * the last call made on the instance.
	 */
	public void fechar() {
		if(db != null){
			db.close();
		}
	}
}
