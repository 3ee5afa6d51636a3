/*
 * Handles files in the app's external files folder. It reports the storage state, writes text
 * files there as UTF-8, and copies a database file from that folder over the app's database. The
 * copy closes Main.reposit_cob first and opens a new RepositorioCobrador afterwards whatever the
 * outcome, so the shared repository is always reopened.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files in the app's folder on the external storage (the memory card).
 */
public class ManageFile {
	private static final String TAG = "pocketreceiver";
	private static final String NOME_BANCO = "pocketreceiverdb.db";
	private final Context context;
	private final MyTools mt;

	public ManageFile(Context context) {
		this.context = context;
		this.mt = new MyTools(context);
	}

	public String getStateSDcard() {
		String estado = Environment.getExternalStorageState();
		Log.i(TAG, "Estado do cartão: " + estado);
		return estado;
	}

	public boolean isSdCardAvailable() {
		return mt.sdcardAvailable();
	}

	public boolean isSdCardWritableReadable() {
		return mt.sdcardWriteable();
	}

	/**
	 * Writes (replacing) the file with this name in the app's external files folder.
	 */
	public boolean WriteFile(String nome, String conteudo) {
		// getExternalFilesDir returns null when the storage is not available, and then nothing is
		// written.
		File pasta = context.getExternalFilesDir(null);
		if (pasta == null)
			return false;
		// Try-with-resources closes the stream, and an existing file with the same name is
		// overwritten.
		try (FileOutputStream out = new FileOutputStream(new File(pasta, nome))) {
			out.write(conteudo.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Erro ao gravar o arquivo " + nome + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Replaces the app's database with pocketreceiverdb.db from the external files folder (its only
	 * caller passes "" as caminho). Says itself what failed.
	 */
	public boolean loadDatabaseFromSDCard(Activity activity, String caminho) {
		File pasta = activity.getExternalFilesDir(null);
		if (pasta == null) {
			mt.aviso("O cartão não está disponível!\nFavor verificá-lo.");
			return false;
		}

		File origem = new File(pasta, NOME_BANCO);
		if (!origem.exists()) {
			mt.aviso("Arquivo não encontrado:\n" + origem.getAbsolutePath());
			return false;
		}

		File destino = activity.getDatabasePath(NOME_BANCO);
		// The open repository is closed before its file is overwritten. The null check covers a
		// call made before any repository was created.
		if (Main.reposit_cob != null)
			Main.reposit_cob.fechar();

		boolean ok = true;
		destino.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(origem);
			 FileOutputStream out = new FileOutputStream(destino)) {
			// The copy runs in 1 KB blocks until read reports no more bytes.
			byte[] buffer = new byte[1024];
			int lidos;
			while ((lidos = in.read(buffer)) > 0) {
				out.write(buffer, 0, lidos);
			}
		} catch (IOException e) {
			Log.e(TAG, "Erro ao copiar o banco de dados: " + e.getMessage());
			mt.aviso("Não foi possível copiar o banco de dados:\n" + e.getMessage());
			ok = false;
		}

		// The repository is reopened even after a failed copy, because the old one was closed
		// above.
		Main.reposit_cob = new RepositorioCobrador(activity);
		return ok;
	}
}
