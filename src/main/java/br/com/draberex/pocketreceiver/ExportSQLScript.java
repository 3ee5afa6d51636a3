/*
 * Dumps rows of one table from the app's SQLite database as INSERT statements into
 * insert_script.sql in the app's external files directory. gerarArquivoInsert opens the database
 * through a helper with empty create and upgrade callbacks, runs SELECT * with the given WHERE
 * text and writes one INSERT line per row. The cursor and database are closed in finally, whether
 * the write succeeds or fails.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ExportSQLScript {

	private static final String NOME_BANCO = "pocketreceiverdb.db";
	/**
	 * Reassigned on each call and closed before the call returns.
	 */
	private SQLiteDatabase database;

	/** Returns false when the file cannot be written. */
	public boolean gerarArquivoInsert(Context cx, String tableName, String condition) {
        database = new SQLiteOpenHelper(cx, NOME_BANCO, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {

            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        }.getWritableDatabase();

        // tableName and condition are joined into the SQL as given, so condition must be a valid
        // WHERE expression, e.g. id > 10.
        String query = "SELECT * FROM " + tableName + " WHERE " + condition;
        // Query errors are not IOExceptions, so they propagate instead of producing a false
        // return.
        Cursor cursor = database.rawQuery(query, null);

        // Fixed name, so each export overwrites the previous file.
        File file = new File(cx.getExternalFilesDir(null), "insert_script.sql");

        try (FileOutputStream fos = new FileOutputStream(file);
             OutputStreamWriter osw = new OutputStreamWriter(fos)) {

            // Each row becomes one line; an empty result still leaves an empty file and returns
            // true.
            while (cursor.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                sb.append("INSERT INTO ").append(tableName).append(" (");

                String[] columns = cursor.getColumnNames();
                for (int i = 0; i < columns.length; i++) {
                    sb.append(columns[i]);
                    if (i < columns.length - 1) {
                        sb.append(", ");
                    }
                }

                sb.append(") VALUES (");

                for (int i = 0; i < columns.length; i++) {
                    // Every value is read as text and quoted, so numbers become string literals;
                    // single quotes are doubled, e.g. O'Neil becomes 'O''Neil'. SQL NULL is
                    // written unquoted.
                    String value = cursor.getString(i);
                    if (value != null) {
                        value = value.replace("'", "''");
                        sb.append("'").append(value).append("'");
                    } else {
                        sb.append("NULL");
                    }
                    if (i < columns.length - 1) {
                        sb.append(", ");
                    }
                }

                sb.append(");");

                osw.write(sb.toString());
                osw.write("\n");
            }

            System.out.println("Arquivo SQL gerado com sucesso em: " + file.getAbsolutePath());
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            cursor.close();
            database.close();
        }

	}

}
