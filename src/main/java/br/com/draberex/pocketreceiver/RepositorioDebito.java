/*
 * Keeps debt records in a private SQLite database on the device, and every method works through
 * the one SQLiteDatabase handle that the public constructor opens. salvar chooses between inserir
 * and atualizar by the record's id, and both build a ContentValues with the same seventeen columns
 * before calling their ContentValues overloads. Reads either copy whole rows into Debito objects
 * through loadDebito or run aggregate queries (counts, and sums of valor divided by 100) keyed by
 * inscricao and, in some methods, filial. Received rows can be exported as an HTML summary table
 * or as a delimited text block, and setSync then stamps the same received, unsynced rows. fechar
 * closes the shared handle.
 */
package br.com.draberex.pocketreceiver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * All methods use the db field. The public constructor sets it, and the no-argument constructor
 * leaves it null, so a subclass must assign the protected field itself.
 */
public class RepositorioDebito {

    /**
     * Log tag used by every error and info message in this class.
     */
    private static final String TAG = "pocketreceiver";

    // CONSTANTES NOME BANCO e TABELAs
    private static final String NOME_BANCO = "pocketreceiverdb.db";
    /**
     * The rawQuery in RecebDataPgto writes the table name as a literal instead of using this
     * constant, so renaming the table means changing both.
     */
    public  static final String NOME_TABELA = "debitos";
    /**
     * Only limiteRecibosImpressos reads this table, and it reads only the row with _id 1.
     */
    public  static final String TABELA_COBRADOR = "cobrador";

    // DADOS DO BANCO
    protected SQLiteDatabase db;

    // CONTRUTOR DA CLASSE (CRIA BANCO DE DADOS SE NÃO EXISTIR OU APENAS O ABRE)
    public RepositorioDebito(Context c) {
        // openOrCreateDatabase creates the file in the app's private storage on first use and
        // otherwise opens it. The null factory means the default cursor type is used.
        try{
            db = c.openOrCreateDatabase(
                    NOME_BANCO, Context.MODE_PRIVATE, null);
        } catch (SQLException e){
            // On failure db is left null. fechar checks for this, while the other methods use db
            // without a check.
            Log.e(TAG, "Erro ao abrir o banco de dados.");
            db = null;
        }
    }

    protected RepositorioDebito(){
    }

    /*
     * PERSISTE UM OBJETO DEBITO NO BANCO DE DADOS
     * SE EXISTE UM ID DE DEBITO, FAZ UPDATE, SENÃO, INSERT
     */
    public long salvar(Debito debito)
    {
        // An id of 0 means the record has not been stored yet. With id 0, inserir returns the new
        // rowid, for example 15. With id 15, atualizar runs and 15 is returned whatever row count
        // it reports. salvar does not write a new id back into debito.id.
        long id = debito.id;
        if (id != 0)
        {
            atualizar(debito);
        }
        else
        {
            id = inserir(debito);
        }
        return id;
    }

    /*
     * INSERE UM OBJETO DEBITO NO BANCO DE DADOS
     */
    public long inserir(Debito debito){
    	// CONTENT VALUES USADO PARA FAZER INSERT E UPDATE (CHAVE E VALOR)
    	ContentValues ovalores = new ContentValues();
        // ADICIONA A CHAVE E O VALOR AO OBJETO CONTENT VALUES
    	ovalores.put("inscricao", 		debito.inscricao);
    	// _id is not put, so SQLite assigns the rowid. The same column list appears in atualizar
    	// and must stay in step with it and with loadDebito.
    	ovalores.put("filial", 			debito.filial);
        ovalores.put("sequencia",		debito.sequencia);
        ovalores.put("referencia",		debito.referencia);
        ovalores.put("vencimento",		debito.vencimento);
        ovalores.put("valor",			debito.valor);
        ovalores.put("recebido",		debito.recebido);
        ovalores.put("impresso",		debito.impresso);
        ovalores.put("datapgto",		debito.datapgto);
        ovalores.put("horapgto", 		debito.horapgto);
        ovalores.put("marcado", 		debito.marcado);
        ovalores.put("iddb", 		    debito.iddb);
        ovalores.put("sync", 		    debito.sync);
        ovalores.put("formapg", 		debito.formapg);
        ovalores.put("bandeira", 		debito.bandeira);
        ovalores.put("tipoparcela", 	debito.tipoparcela);
        ovalores.put("autenticacao", 	debito.autenticacao);
    	
        return inserir(ovalores);
    }

    /*
     * INSERE UM CONTENT VALUES NO BANCO DE DADOS
     */
    public long inserir(ContentValues ovalores){
        // INSERE OS VALORES NO BANCO DO DADOS
        try{
            // The empty nullColumnHack only matters for an empty ContentValues.
            // SQLiteDatabase.insert already returns -1 on most errors, so the catch and the normal
            // path both report failure as -1.
            return db.insert(NOME_TABELA, "", ovalores);
        } catch (SQLException e){
            Log.e(TAG, "Erro ao inserir no banco de dados: "
                    +e.getMessage());
            return -1;
        }
    }

    /*
     * ATUALIZA UM OBJETO DEBITO NO BANCO DE DADOS
     */
    public int atualizar(Debito debito)
    {
    	long id = debito.id;
    	// CONTENT VALUES USADO PARA FAZER O UPDATE (CHAVE E VALOR)
    	ContentValues ovalores = new ContentValues();
        // ADICIONA A CHAVE E O VALOR AO OBJETO CONTENT VALUES
    	ovalores.put("inscricao", 		debito.inscricao);
    	ovalores.put("filial", 			debito.filial);
        ovalores.put("sequencia",		debito.sequencia);
        ovalores.put("referencia",		debito.referencia);
        ovalores.put("vencimento",		debito.vencimento);
        ovalores.put("valor",			debito.valor);
        ovalores.put("recebido",		debito.recebido);
        ovalores.put("impresso",		debito.impresso);
        ovalores.put("datapgto",		debito.datapgto);
        ovalores.put("horapgto", 		debito.horapgto);
        ovalores.put("marcado", 		debito.marcado);
        ovalores.put("iddb", 	        debito.iddb);
        ovalores.put("sync", 	        debito.sync);
        ovalores.put("formapg", 		debito.formapg);
        ovalores.put("bandeira", 		debito.bandeira);
        ovalores.put("tipoparcela", 	debito.tipoparcela);
        ovalores.put("autenticacao", 	debito.autenticacao);
        
        // _id is bound as a ? argument. The result is the number of rows changed, which is 0 when
        // no row has that id.
        return atualizar(ovalores, "_id=?", new String[] {String.valueOf(id)});
    }

    /**
     * campo is the WHERE clause, and its ? placeholders are filled from valor in order. A null
     * campo updates every row. SQLException is not caught here, unlike in inserir.
     */
    public int atualizar(ContentValues ovalores, String campo, String[] valor)
    {
        // ATUALIZA OS VALORES NO BANCO DO DADOS
        int linhas = db.update(NOME_TABELA, ovalores, campo, valor);
        Log.i(TAG, "Atualizou ["+linhas+"] registros");
        return linhas;
    }

    public int deletar(long id){
        // Deletes only the row whose _id matches. The result is 0 when the id does not exist.
        return deletar("_id=?", new
                String[]{String.valueOf(id)});
    }

    /**
     * A null where removes all rows of the table. The row count is logged and returned.
     */
    public int deletar(String where, String[] whereArgs){
        // EXECUTA O DELETE NO BANCO DE DADOS
        int linhas = db.delete(NOME_TABELA, where,
                whereArgs);
        Log.i(TAG, "Deletou ["+linhas+"] registros");
        return linhas;
    }

    /**
     * Columns are looked up by name, so any cursor works whose projection includes every name
     * here, as Debito.colunas does for the callers. The lookup is repeated for each row loaded.
     */
    private void loadDebito(Debito odebito, Cursor cursor) {
        // RECAPTURA OS ÌNDICES DAS COLUNAS
        int indexId=cursor.getColumnIndex("_id");
        int indexInscricao=cursor.getColumnIndex("inscricao");
        int indexFilial=cursor.getColumnIndex("filial");
        int indexSequencia=cursor.getColumnIndex("sequencia");
        int indexReferencia=cursor.getColumnIndex("referencia");
        int indexVencimento=cursor.getColumnIndex("vencimento");
        int indexValor=cursor.getColumnIndex("valor");
        int indexRecebido=cursor.getColumnIndex("recebido");
        int indexImpresso=cursor.getColumnIndex("impresso");
        int indexDatapgto=cursor.getColumnIndex("datapgto");
        int indexHorapgto=cursor.getColumnIndex("horapgto");
        int indexMarcado=cursor.getColumnIndex("marcado");
        int indexIddb=cursor.getColumnIndex("iddb");
        int indexSync=cursor.getColumnIndex("sync");
        int indexFormapg=cursor.getColumnIndex("formapg");
        int indexBandeira=cursor.getColumnIndex("bandeira");
        int indexTipoparcela=cursor.getColumnIndex("tipoparcela");
        int indexAutenticacao=cursor.getColumnIndex("autenticacao");

        // RECUPERA OS ATRIBUTOS (COLUNAS DO BD E CAMPOS DO OBJETO)
        odebito.id=cursor.getLong(indexId);
        odebito.inscricao=cursor.getLong(indexInscricao);
        odebito.filial=cursor.getLong(indexFilial);
        odebito.sequencia=cursor.getLong(indexSequencia);
        odebito.referencia=cursor.getString(indexReferencia);
        odebito.vencimento=cursor.getString(indexVencimento);
        odebito.valor=cursor.getLong(indexValor);
        odebito.recebido=cursor.getLong(indexRecebido);
        odebito.impresso=cursor.getLong(indexImpresso);
        odebito.datapgto=cursor.getString(indexDatapgto);
        odebito.horapgto=cursor.getString(indexHorapgto);
        odebito.marcado=cursor.getLong(indexMarcado);
        odebito.iddb=cursor.getLong(indexIddb);
        odebito.sync=cursor.getLong(indexSync);
        odebito.formapg=cursor.getLong(indexFormapg);
        odebito.bandeira=cursor.getLong(indexBandeira);
        odebito.tipoparcela=cursor.getString(indexTipoparcela);
        odebito.autenticacao=cursor.getString(indexAutenticacao);
    }

    /**
     * Returns the first row with this _id, or null when there is no such row or the query fails.
     * The id is concatenated into the clause rather than bound.
     */
    public Debito buscarDebitoId(long id)
    {
        Debito debito = null;
        // OBTER O CURSOR
        Cursor cursor;
        try {
            // The first argument true makes the query DISTINCT.
            cursor = db.query(true, NOME_TABELA,
                              Debito.colunas,
                              "_id=" + id,
                              null, null, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o debito.");
            return null;
        }
        // SE FOI ENCONTRADO ALGUM DÉBITO
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            debito = new Debito();
            loadDebito(debito, cursor);
        }
        cursor.close();
        return debito;
    }

    /**
     * Returns the _id of an unreceived row of the same inscricao whose _id is below the given
     * iddb, or 0 when there is none or on error. Example: rows with _id 3 (recebido 0) and 5
     * (recebido 1), called with 7, give 3. With no ORDER BY, which qualifying row comes first is
     * left to SQLite.
     */
    public long debitoAnterior(long inscricao, long iddb) {
        long iddbAnterior = 0;
        String colunas = "_id";

        // OBTER O CURSOR
        Cursor cursor;
        String SQL = "select " + colunas + " from " + NOME_TABELA +
                " where inscricao = " + inscricao  +
                " and _id < " +  iddb +
                " and recebido = 0";
        try {
            cursor = db.rawQuery(SQL, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar debitos anteriores em aberto");
            return 0;
        }
        if (cursor != null ) {
            if (cursor.moveToFirst()) {
                iddbAnterior = cursor.getLong(0);
            }
            cursor.close();
        }
        return iddbAnterior;
    }

    /**
     * Reads the single limitecupom value from the cobrador row with _id 1. It returns 0 when the
     * query itself fails.
     */
    public long limiteRecibosImpressos() {
        long limite = 0;
        // OBTER O CURSOR
        Cursor cursor;
        String SQL = "select limitecupom" +
                " from " + RepositorioDebito.TABELA_COBRADOR +
                " where _id = 1";
        try {
            cursor = db.rawQuery(SQL, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o número de cupons permitidos");
            return 0;
        }
        if (cursor != null ) {
            cursor.moveToFirst();
            limite = cursor.getLong(0);
            cursor.close();
        }

        return limite;
    }

    public long NumDebitosInscricaoFilial(long inscricao, long filial) {
        long qtde = 0;
        // OBTER O CURSOR
        Cursor cursor;
        // count(*) always yields exactly one row, so moveToFirst succeeds even when nothing
        // matches and the result is then 0.
        String SQL = "select count(*) from " +
                NOME_TABELA + " where " +
                "inscricao=" + inscricao +
                " and filial=" + filial;
        try {
            cursor = db.rawQuery(SQL, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o Debito. Inscrição: "
                    + inscricao + " Filial: " + filial );
            return 0;
        }
        if (cursor != null ) {
            cursor.moveToFirst();
            qtde = cursor.getLong(0);
            cursor.close();
        }

        return qtde;
    }

    public double TotalDebitosInscricao(long inscricao, long filial) {
        long sum = 0;
        // OBTER O CURSOR
        Cursor cursor;
        // sum(valor) is NULL when no row matches, and getLong reads that NULL as 0. Example:
        // valores 1250 and 3000 sum to 4250, which is returned as 42.5.
        String SQL = "select sum(valor) from " +
                NOME_TABELA + " where " +
                "inscricao=" + inscricao +
                " and filial=" + filial;
        try {
            cursor = db.rawQuery(SQL, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o Debito. Inscrição: "
                    + inscricao + " Filial: " + filial );
            return 0;
        }
        if (cursor != null ) {
            cursor.moveToFirst();
            sum = cursor.getLong(0);
            cursor.close();
        }

        return sum/100D;
    }

    /**
     * Unlike the sums, this has no filial filter, so received references from every filial of the
     * inscricao are listed. A query error also returns "", the same as finding no rows.
     */
    public String ReferenciasRecebidas(long inscricao) {
        String referencia = "";
        // OBTER O CURSOR
        Cursor cursor;
        String SQL = "select referencia from " +
                NOME_TABELA + " where " +
                "inscricao=" + inscricao +
                " and recebido = 1" ;
        try {
            cursor = db.rawQuery(SQL, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao consultar as referencias recebidas. " +
                    "Inscrição: " + inscricao );
            return "";
        }
        if (cursor != null ) {
            if (cursor.moveToFirst()) {
                // i tells the first row apart so the joined text has no leading comma.
                int i = 0;
                do {
                    // Joins the references with commas and no spaces, for example 01/2023,02/2023,
                    // in the order SQLite returns them. With no received rows the result is an
                    // empty string.
                    referencia = (i>0 ? (referencia + "," + cursor.getString(0)) : cursor.getString(0));
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return referencia;
    }

    /**
     * Counts received rows for the inscricao across all filiais.
     */
    public long NumParcRecebidas(long inscricao) {
        long qtde = 0;
        // OBTER O CURSOR
        Cursor cursor;
        String SQL = "select count(*) from " +
                NOME_TABELA + " where " +
                "inscricao=" + inscricao +
                " and recebido = 1";
        try {
            cursor = db.rawQuery(SQL, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao contar parcelas recebidas. Inscrição: "
                    + inscricao );
            return 0;
        }
        if (cursor != null ) {
            cursor.moveToFirst();
            qtde = cursor.getLong(0);
            cursor.close();
        }

        return qtde;
    }

    /**
     * Counts received rows whose sync is positive. These are rows stamped by setSync with a value
     * above 0.
     */
    public long NumParcSync(long inscricao) {
        long qtde = 0;
        // OBTER O CURSOR
        Cursor cursor;
        String SQL = "select count(*) from " +
                NOME_TABELA + " where " +
                "inscricao=" + inscricao +
                " and recebido = 1 and sync > 0";
        try {
            cursor = db.rawQuery(SQL, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao contar parcelas sincronizadas. Inscrição: "
                    + inscricao );
            return 0;
        }
        if (cursor != null ) {
            cursor.moveToFirst();
            qtde = cursor.getLong(0);
            cursor.close();
        }

        return qtde;
    }

    /**
     * Same scheme as TotalDebitosInscricao, restricted to recebido = 1. This one filters by
     * filial, unlike NumParcRecebidas.
     */
    public double ValParcRecebidas(long inscricao, long filial) {
        long sum = 0;
        // OBTER O CURSOR
        Cursor cursor;
        String SQL = "select sum(valor) from " +
                NOME_TABELA + " where " +
                "inscricao=" + inscricao +
                " and filial=" + filial +
                " and recebido = 1";
        try {
            cursor = db.rawQuery(SQL, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o Debito. Inscrição: "
                    + inscricao + " Filial: " + filial );
            return 0;
        }
        if (cursor != null ) {
            cursor.moveToFirst();
            sum = cursor.getLong(0);
            cursor.close();
        }

        return sum/100D;
    }

    /**
     * When several rows share inscricao, filial and sequencia, only the first one returned is
     * loaded. null means no match or a query error.
     */
    public Debito buscarDebitoSequencia(long inscricao, long filial, long sequencia)
    {
        Debito debito = null;
        // OBTER O CURSOR
        Cursor cursor;
        try {
            cursor = db.query(NOME_TABELA,
                              Debito.colunas,
                          "inscricao=" + inscricao +
                              " and filial=" + filial +
                              " and sequencia=" + sequencia,
                              null, null, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o Debito. Inscrição: " +
                    inscricao + " Filial: " + filial + " Sequencia: " + sequencia);
            return null;
        }
        // SE FOI ENCONTRADO ALGUM DÉBITO
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            debito = new Debito();
            loadDebito(debito, cursor);
        }
        cursor.close();
        return debito;
    }

    public Debito buscarDebitoReferencia(long inscricao, long filial, String referencia)
    {
        Debito debito = null;
        // OBTER O CURSOR
        Cursor cursor;
        try {
            cursor = db.query(NOME_TABELA,
                              Debito.colunas,
                          "inscricao=" + inscricao +
                              " and filial=" + filial +
                              " and referencia=?",
                              new String[] {String.valueOf(referencia)},
                              null, null, null, null);
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar o Debito. Inscrição: " +
                    inscricao + " Filial: " + filial + " Referencia: " + referencia);
            return null;
        }
        // SE FOI ENCONTRADO ALGUM DÉBITO
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            debito = new Debito();
            loadDebito(debito, cursor);
        }
        cursor.close();
        return debito;
    }
    
    /**
     * Returns how many rows of the inscricao, in any filial, have this referencia. It returns 0
     * when the cursor is null and -1 when the query throws SQLException, so callers can tell an
     * error from a plain absence.
     */
    public long existeDebitoReferencia(long inscricao, String referencia)
    {
        Cursor cursor = null;
        String SQL = "select count(*) from " +
        		NOME_TABELA + " where " +
                "inscricao=" + inscricao +
	            " and referencia=?";
        long qtde = -1;
        try {
        	cursor = db.rawQuery(SQL, new String[] {String.valueOf(referencia)});
            if (cursor != null ) {
            	cursor.moveToFirst();
            	qtde = cursor.getLong(0);
            	cursor.close();
            } else {
                return 0;
            }
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao verificar existeDebitoReferencia. Inscrição: " + 
                    inscricao + " Referencia: " + referencia);
            return qtde;
        }
        return qtde;
    }
    

    /**
     * Returns an open cursor over the inscricao and filial, sorted by the text of vencimento, or
     * null on error. The caller owns the cursor and must close it.
     */
    public Cursor getCursor(long inscricao, long filial)
    {
        Cursor c = null;
        try {
            c = db.query(NOME_TABELA,Debito.colunas,
                    "inscricao=" + inscricao +
                    " and filial=" + filial,
                         null, null, null, "vencimento",
                         null);
        }catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar os debitos: "+e.toString());
            return null;
        }
        return c;
    }

    public List<Debito> listarDebitos(long inscricao, long filial)
    {
        // A null cursor from getCursor makes moveToFirst throw here.
        Cursor cursor = getCursor(inscricao, filial);
        List<Debito> lista = new ArrayList<Debito>();
        if (cursor.moveToFirst())
        {
            do {
                // The object is added before it is filled. This works because the list holds the
                // same reference that loadDebito then fills.
                Debito d = new Debito();
                lista.add(d);
                loadDebito(d, cursor);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }

    /*
     * MONTA UMA TABELA HTML COM A QUANTIDADE E O VALOR RECEBIDO POR DATA DE PAGAMENTO
     */
    public String RecebDataPgto() {
        // c stays null if the query throws, and the method then returns "", the same as when there
        // are no received rows.
        Cursor c = null;

        try{

            // Each distinct datapgto gives one row with its count and its total in hundredths.
            // Rows whose datapgto is NULL form a single group.
            c = db.rawQuery("select datapgto, count(*) qtde, sum(valor) total from debitos " +
                    "where recebido = 1 group by datapgto order by datapgto", null);

        } catch (SQLException e) {
            Log.e(TAG, "Erro ao totalizar recebimentos por data: "+e.toString());
        }


        String resultado="";
        if(c != null){
            if (c.moveToFirst()){

                StringBuffer sb = new StringBuffer();
                sb.append("<table>");
                sb.append("<tr>");
                sb.append("<th>Data Pgto</th>");
                sb.append("<th>Qtde</th>");
                sb.append("<th>Valor</th>");
                sb.append("</tr>");


                //Obtemos os índices das colunas
                int indexQtde=1; // qtde
                int indexValor=2; // total
                int indexDatapgto=0; //data pgto
                NumberFormat format;
                // getCurrencyInstance uses the device's default locale, so the currency symbol and
                // separators follow it. A total of 4250 is shown as 42.50 in that currency.
                format =NumberFormat.getCurrencyInstance();
                format.setMinimumFractionDigits(2);
                format.setMaximumFractionDigits(2);
                // This initial value is replaced on every row before it is used.
                String stringMoney = format.format(0D);

                do {
                    //Obtemos os valores das colunas
                    int qtde = c.getInt(indexQtde);
                    long iValor = c.getLong(indexValor);

                    stringMoney = format.format(iValor/100D);

                    String dlocal = "";
                    try {
                        String sdata = c.getString(indexDatapgto);
                        // Parses stored text in year-month-day form. The locale has no effect on
                        // this all-numeric pattern.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA_FRENCH);
                        Date fd = sdf.parse(sdata);

                        Locale local = new Locale("pt", "BR");
                        // The parsed date is written again as day/month/year. If parsing fails,
                        // the catch keeps the raw stored text instead.
                        sdf = new SimpleDateFormat("dd/MM/yyyy", local);
                        dlocal = sdf.format(fd);

                    } catch (ParseException | SQLException e) {
                        dlocal = c.getString(indexDatapgto);
                    }
                    // The cells are concatenated without HTML escaping, so stored text appears
                    // as-is in the markup.
                    sb = sb.append("<tr>");
                    sb = sb.append("<td>" + dlocal + "</td>");
                    sb = sb.append("<td>" + qtde + "</td>");
                    sb = sb.append("<td>" + stringMoney + "</td>");
                    sb = sb.append("</tr>");

                }while (c.moveToNext());

                sb = sb.append("</table>");

                resultado = sb.toString();

            }
            //Finalizados a busca liberamos o cursor
            c.close();
        }
        return resultado;
    }

    /**
     * Builds count|sum|records for the received rows of the inscricao that are not yet synced.
     * Each record is #referencia;valor;datapgto;horapgto;impresso;formapg;bandeira;autenticacao.
     * Example: two rows with valor 1000 and 500 give "2|1500|#R1;1000;…#R2;500;…". The result is
     * "" when no row qualifies or the query fails.
     */
    public String baixadoSemSync(long inscricao)
    {
        Cursor c = null;
        try {
            c = db.query(NOME_TABELA, Debito.colunas,
                    "inscricao=" + inscricao + " and " +
                    "recebido=1 and sync=0",
                         null, null, null, null, null);
        }catch (SQLException e) {
            Log.e(TAG, "Erro ao buscar parecelas recebidas: "+e.toString());
            return "";
        }

        String resultado ="";
        if(c != null){
            if (c.moveToFirst()){

                //Obtemos os índices das colunas

                int indexDatapgto=c.getColumnIndex("datapgto");
                int indexHorapgto=c.getColumnIndex("horapgto");
                int indexReferencia=c.getColumnIndex("referencia");
                int indexValor=c.getColumnIndex("valor");
                int indexImpresso=c.getColumnIndex("impresso");
                int indexFormapg=c.getColumnIndex("formapg");
                int indexBandeira=c.getColumnIndex("bandeira");
                int indexTipoparcela=c.getColumnIndex("tipoparcela");
                int indexAutenticacao=c.getColumnIndex("autenticacao");

                StringBuilder stBuilder = new StringBuilder();
                int iCount = 0;
                // This is a running total of valor in hundredths, written unscaled into the
                // header.
                long iValor = 0;
                //Recorremos o cursor até o final
                do {

                    //Obtemos os valores das colunas
                    iValor += c.getLong(indexValor);
                    iCount++;

                    // Each record starts with #, so the block after the second | begins with # and
                    // has no trailing separator.
                    stBuilder.append("#" + c.getString(indexReferencia).trim());
                    stBuilder.append(";" + c.getLong(indexValor));
                    stBuilder.append(";" + c.getString(indexDatapgto));
                    stBuilder.append(";" + c.getString(indexHorapgto));
                    stBuilder.append(";" + c.getLong(indexImpresso));
                    stBuilder.append(";" +c.getLong(indexFormapg));
                    stBuilder.append(";" +c.getLong(indexBandeira));
                    String autenticacao = c.getString(indexAutenticacao);
                    // A NULL autenticacao becomes an empty field, so every record still has eight
                    // fields.
                    autenticacao = (autenticacao != null ? autenticacao.trim() : "" );
                    stBuilder.append(";" +autenticacao);



                }while (c.moveToNext());

                // The header is added only when at least one record was written.
                if (stBuilder.length() > 0)
                    resultado = (iCount + "|" + iValor + "|" + stBuilder.toString());

            }
            //Finalizados a busca liberamos o cursor
            c.close();
        }
        return resultado;
    }

    /*
     * DEFINE O CAMPO SYNC DE TODOS OS LANÇAMENTOS DE BAIXA DE
     * PARCELAS AINDA NÃO SINCRONIZADOS DA INSCRIÇÃO
     */
    public boolean setSync(long inscricao, long sync)
    {
        // Uses the same condition as baixadoSemSync (recebido=1 and sync=0), so calling it after
        // an export stamps the rows that were exported, provided nothing changed in between. The
        // values are concatenated into the SQL.
        String SQL = "update " + NOME_TABELA +
                     " set sync = " + sync +
                     " where inscricao = " +
                     String.valueOf(inscricao) + " and " +
                     "recebido=1 and " +
                     "sync=0";
        try {
            // execSQL reports no row count, so true means only that the statement ran, even if it
            // changed no rows.
            db.execSQL(SQL);
            return true;
        } catch (SQLException e) {
            Log.e(TAG, "Erro ao definir sync para inscricao " + inscricao + ": " +e.getMessage());
            return false;
        }
    }

    /**
     * Runs a caller-built SQLiteQueryBuilder against this class's database. The builder's tables
     * must already be set, and the caller owns and closes the returned cursor.
     */
    public Cursor query(SQLiteQueryBuilder qb, String columns[], String where,
                String[] whereArgs, String groupBy, String having, String
	            orderBy)
    {
        return qb.query(db, columns, where, whereArgs, groupBy,
                            having, orderBy);
    }

    /*
     * FECHA O BANCO DE DADOS QUE ESTÁ ABERTO
     */
    public void fechar(){
        // The null check covers a failed open in the constructor. db is not cleared afterwards, so
        // later calls on this object still use the closed handle.
        if (db != null){
            db.close();
        }
    }
}
