/*
 * Holds one associate row as public fields and describes the table that a content provider exposes
 * for it. The nested Associados class defines the column names, the content URI and the MIME
 * types. colunas lists every column in the same order as the parameters of the full constructor,
 * so values read by index from a query using it line up with that constructor's arguments. The
 * shorter constructors set only the key fields; all others keep Java defaults, which are zero for
 * numbers and null for strings.
 */
package br.com.draberex.pocketreceiver;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

// A classe de modelo ou entidade contendo os atributos
// <id, inscricao, filial, nome>
public class Associado {
	public static final String AUTHORITY = "br.com.draberex.pocketreceiver.provider.Associado";

	/**
	 * Local row key; Assoc_Endereco finds the record by it and passes it on as the "_id" extra.
	 */
	public long id;
	/**
	 * Registration number; the billing address record is found by this value, not by id.
	 */
	public long inscricao;
	public long filial;
	public String nome;
	// colunas adicionais para controle e gerenciamento
	public String endereco;
	/**
	 * Street number; it is added after a comma when displayed, and only when non-empty.
	 */
	public String numero;
	public String complemento;
	public String bairro;
	public String cidade;
	/**
	 * Phones are kept as typed; screens reduce them to digits only to decide which call and
	 * WhatsApp buttons to enable.
	 */
	public String telefone1;
	public String telefone2;
	public String celular;
	public String obs;
	public String obscob;
	/**
	 * Shown in the lt_parcelas column of the list row.
	 */
	public long numdeb;
	/**
	 * Amount in cents: the list adapter divides it by 100 before formatting, so 12345 shows as R$
	 * 123,45.
	 */
	public long totdeb;
	public String cartacob;
	/**
	 * Single-digit code from "0" to "9"; AssociadoEndListAdapter.textoStatus maps each one to a
	 * chk_* string, and "6" also changes the wording of the scheduling note.
	 */
	public String status;
	public String origem;
	public String ultimoreceb;
	public String datastatus;
	public String horastatus;
	/**
	 * Date in yyyy-MM-dd form, shown as dd/MM/yyyy; text that fails to parse is shown as stored.
	 */
	public String reagendado;
	/**
	 * Compared with "S" to decide whether the scheduling note is added to the status text.
	 */
	public String usaragenda;
	public long qtdrecibos;
	public long iddb;
	/**
	 * When above zero, the status text shows this day number instead of the reagendado date.
	 */
	public long inseriragendacob;
	public long diapgto;
	/**
	 * Area code; its description comes from RepositorioAssociado.getAreaDescricao.
	 */
	public String area;
	public long sync;
	public String dataagendada;
	public String cpf;
	public long diavcto;
	public String vctoproximo;
	public String ultimavisita;

	// um construtor vazio
	public Associado() {
		super();
	}

	// um construtor útil
	public Associado(long insc, long filial, String nome) {
		// Leaves id at 0 and every field not set here at its default.
		super();
		this.inscricao = insc;
		this.filial = filial;
		this.nome = nome;
	}

	// um construtor útil com id
	public Associado(long id, long insc, long filial, String nome) {
		super();
		this.id = id;
		this.inscricao = insc;
		this.filial = filial;
		this.nome = nome;
	}

	// um construtor com todos os atributos da tabela
	public Associado(long id, long insc, long filial, String nome,
			String endereco, String numero, String complemento, String bairro,
			String cidade, String telefone1, String telefone2, String celular,
			String obs, String obscob, long numdeb, long totdeb,
			String cartacob, String status, String origem, String ultimoreceb,
			String datastatus, String horastatus, String reagendado,
			String usaragenda, long qtdrecibos, long iddb, long inseriragendacob,
			long diapgto, String area, long sync, String dataagendada, String cpf, long diavcto,
			String vctoproximo, String ultimavisita) {
		super();
		this.id = id;
		this.inscricao = insc;
		this.filial = filial;
		this.nome = nome;
		this.endereco = endereco;
		this.numero = numero;
		this.complemento = complemento;
		this.bairro = bairro;
		this.cidade = cidade;
		this.telefone1 = telefone1;
		this.telefone2 = telefone2;
		this.celular = celular;
		this.obs = obs;
		this.obscob = obscob;
		this.numdeb = numdeb;
		this.totdeb = totdeb;
		this.cartacob = cartacob;
		this.status = status;
		this.origem = origem;
		this.ultimoreceb = ultimoreceb;
		this.datastatus = datastatus;
		this.horastatus = horastatus;
		this.reagendado = reagendado;
		this.usaragenda = usaragenda;
		this.qtdrecibos = qtdrecibos;
		this.iddb = iddb;
		this.inseriragendacob = inseriragendacob;
		this.diapgto = diapgto;
		this.area = area;
		this.sync = sync;
		this.dataagendada = dataagendada;
		this.cpf = cpf;
		this.diavcto = diavcto;
		this.vctoproximo = vctoproximo;
		this.ultimavisita = ultimavisita;
	}

	@Override
	public String toString() {
		// Only the key fields appear, so two records that differ only in other columns print the
		// same.
		return "Inscrição: " + inscricao + ", Filial: " + filial + ", Nome: "
				+ nome;
	}

	/**
	 * Holds 35 entries: _ID from BaseColumns first, then the Associados names in constructor
	 * order. Adding a column in the middle shifts every later index.
	 */
	public static String[] colunas = new String[] { Associados._ID,
			Associados.INSCRICAO, Associados.FILIAL, Associados.NOME,
			Associados.ENDERECO, Associados.NUMERO, Associados.COMPLEMENTO,
			Associados.BAIRRO, Associados.CIDADE, Associados.TELEFONE1,
			Associados.TELEFONE2, Associados.CELULAR, Associados.OBS,
			Associados.OBSCOB, Associados.NUMDEB, Associados.TOTDEB,
			Associados.CARTACOB, Associados.STATUS, Associados.ORIGEM,
			Associados.ULTIMORECEB, Associados.DATASTATUS,
			Associados.HORASTATUS, Associados.REAGENDADO,
			Associados.USARAGENDA, Associados.QTDRECIBOS, Associados.IDDB,
			Associados.INSERIRAGENDACOB, Associados.DIAPGTO,
			Associados.AREA, Associados.SYNC, Associados.DATAAGENDADA,
			Associados.CPF, Associados.DIAVCTO, Associados.VCTOPROXIMO,
			Associados.ULTIMAVISITA};

	// Define a tabela contida no Content Provider
	public static final class Associados implements BaseColumns {
		// Esta classe não pode ser instanciada
		private Associados() {
		}

		// A URI para acesso ao provedor
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/associados");

		// O tipo de conteúdo para todos os associados
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.associados";

		// O tipo de conteúdo para um único associado
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.associados";

		// Ordenação padrão da tabela associados
		public static final String DEFAULT_SORT_ORDER = "_id ASC";

		// Nomes de colunas
		public static final String INSCRICAO = "inscricao";
		public static final String FILIAL = "filial";
		public static final String NOME = "nome";
		public static final String ENDERECO = "endereco";
		public static final String NUMERO = "numero";
		public static final String COMPLEMENTO = "complemento";
		public static final String BAIRRO = "bairro";
		public static final String CIDADE = "cidade";
		public static final String TELEFONE1 = "telefone1";
		public static final String TELEFONE2 = "telefone2";
		public static final String CELULAR = "celular";
		public static final String OBS = "obs";
		public static final String OBSCOB = "obscob";
		public static final String NUMDEB = "numdeb";
		public static final String TOTDEB = "totdeb";
		public static final String CARTACOB = "cartacob";
		public static final String STATUS = "status";
		public static final String ORIGEM = "origem";
		public static final String ULTIMORECEB = "ultimoreceb";
		public static final String DATASTATUS = "datastatus";
		public static final String HORASTATUS = "horastatus";
		public static final String REAGENDADO = "reagendado";
		public static final String USARAGENDA = "usaragenda";
		public static final String QTDRECIBOS = "qtdrecibos";
		public static final String IDDB = "iddb";
		public static final String INSERIRAGENDACOB = "inseriragendacob";
		public static final String DIAPGTO = "diapgto";
		public static final String AREA = "area";
		public static final String SYNC = "sync";
		public static final String DATAAGENDADA = "dataagendada";
		/**
		 * Unlike the other column names, this one is written in upper case.
		 */
		public static final String CPF = "CPF";
		public static final String DIAVCTO = "diavcto";
		public static final String VCTOPROXIMO = "vctoproximo";
		public static final String ULTIMAVISITA = "ultimavisita";

		// Retorna a URI para um associado especificado
		public static Uri getUriId(long id) {
			// Builds CONTENT_URI/<id>, e.g. id 42 gives .../associados/42.
			return ContentUris.withAppendedId(CONTENT_URI, id);
		}
	}

}
