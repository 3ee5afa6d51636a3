/*
 * Describes an agenda entry both as a plain data holder and as the content-provider contract for
 * it: authority, content URIs, MIME types, sort order and column names. colunas lists the columns
 * in the same order as the parameters of the full constructor, _ID first and OBS last.
 */
package br.com.draberex.pocketreceiver;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class InsereAgenda {

	public static final String AUTHORITY = "com.pprogramer.pocketreceiver.provider.InsereAgenda";

	public static final class InserirAgenda implements BaseColumns {
		// this class cannot be instantiated
		private InserirAgenda() {
		}
		/**
		 * Following the Android cursor MIME convention, the dir type marks a set of rows and the
		 * item type a single row.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.insereagenda";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.insereagenda";
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/insereagenda");
		public static final String DEFAULT_SORT_ORDER = "_id ASC";
		public static final String INSCRICAO = "inscricao";
		public static final String NOME = "nome";
		public static final String DIA = "dia";
		public static final String DATA = "data";
		public static final String HORA = "hora";
		public static final String OBS = "obs";
		
		/**
		 * Appends the id as the last path segment of CONTENT_URI, so id 7 gives the collection URI
		 * followed by /7.
		 */
		public static Uri getUriId(long id) {
			return ContentUris.withAppendedId(InserirAgenda.CONTENT_URI, id);
		}
	}
	
	public long id;
	public long inscricao;
	public String nome;
	public long dia;
	public String data;
	public String hora;
	public String obs;
	public static String[] colunas = {InserirAgenda._ID, InserirAgenda.INSCRICAO, InserirAgenda.NOME, InserirAgenda.DIA, InserirAgenda.DATA, InserirAgenda.HORA, InserirAgenda.OBS};
	
	/**
	 * Fields that a constructor does not set keep Java defaults: 0 for the longs and null for the
	 * strings.
	 */
	public InsereAgenda() {
		
	}
	
	public InsereAgenda(long inscricao, String nome) {
		this.inscricao = inscricao;
		this.nome = nome;
	}

	public InsereAgenda(long id, long inscricao, String nome) {
		this.id = id;
		this.inscricao = inscricao;
		this.nome = nome;
	}

	public InsereAgenda(long id, long inscricao, String nome, long dia,
			String data, String hora, String obs) {
		this.id = id;
		this.inscricao = inscricao;
		this.nome = nome;
		this.dia = dia;
		this.data = data;
		this.hora = hora;
		this.obs = obs;
	}

	@Override
	public String toString() {
		return "Inscrição: " + inscricao + ", Nome: " + nome;
	}
	
}
