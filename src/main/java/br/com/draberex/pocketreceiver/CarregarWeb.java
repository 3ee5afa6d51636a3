/*
 * Downloads the collector's database file from a chosen server and installs it as the app's local
 * database file. A button sets DOWNLOAD_URL on the UI thread from a server base, a path and the
 * folder name stored in MyPrefs. downloadDatabase then starts a background thread that streams the
 * response into the cache directory while posting percentage updates to the progress views. After
 * the stream closes, moveToInternalStorage copies the cached file over the database path and
 * deletes the cache copy, while the download field keeps a second thread from starting while one
 * runs.
 */
package br.com.draberex.pocketreceiver;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CarregarWeb extends AppCompatActivity {

    /**
     * Matches the request code checked in onRequestPermissionsResult; a grant there restarts the
     * download with the URL already chosen.
     */
    private static final int STORAGE_PERMISSION_REQUEST_CODE = 1;

    private static String base_url_srv1 = "https://srv1.example";
    private static String base_url_srv2 = "https://srv2.example";
    private static String base_url_srv3 = "https://srv3.example:8098";
    private static String base_path = "custdata/pocketreceiver/";
    private static String dbfilename = "pocketreceiverdb.zip";
    private static final String FILE_NAME = "pocketreceiverdb.db";
    private String erro = "";

    private String DOWNLOAD_URL;
    private ProgressBar progressBar;
    private TextView progressText;
    private Thread download;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carregarweb);

        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.progressText);

        Button btnCarrWebSrv1 = (Button) findViewById(R.id.btnCarrWebSrv1WEB);
        btnCarrWebSrv1.setOnClickListener(v -> checkPermissionAndDownload(1));

        Button btnCarrWebSrv2 = (Button) findViewById(R.id.btnCarrWebSrv2WEB);
        // Server 2 is hidden, so only servers 1 and 3 can be picked from this screen.
        btnCarrWebSrv2.setVisibility(View.GONE);

        Button btnCarrWebSrv3 = (Button) findViewById(R.id.btnCarrWebSrv3WEB);
        btnCarrWebSrv3.setOnClickListener(v -> checkPermissionAndDownload(3));

        Button btnCarrWebVoltar = (Button) findViewById(R.id.btnCarrWebVoltar);
        btnCarrWebVoltar.setOnClickListener(
                (View arg0) -> finish()
        );
    }

    private void checkPermissionAndDownload(int servidor) {
        // A second download while one runs would write the same files.
        if (download != null && download.isAlive()) return;
        MyPrefs prefs = new MyPrefs(this);
        String recebedorFtp = prefs.getRecebedorPastaFTP();

        switch (servidor) {
            case 1:
                // Servers 1 and 2 share one layout: base, custdata/pocketreceiver/, the stored
                // folder name, then the zip file name; server 3 uses pocket/ as its path instead.
                DOWNLOAD_URL = base_url_srv1 + "/" + base_path + recebedorFtp + "/" + dbfilename;
                break;

            case 2:
                DOWNLOAD_URL = base_url_srv2 + "/" + base_path + recebedorFtp + "/" + dbfilename;
                break;

            case 3:
                DOWNLOAD_URL = base_url_srv3 + "/pocket/" + recebedorFtp + "/" + dbfilename;
                break;
        }

        downloadDatabase();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadDatabase();
            } else {
                Toast.makeText(this, "Permissão de armazenamento negada!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void downloadDatabase() {
        // Exibir a ProgressBar
        progressBar.setProgress(0);
        // Progress is reset to zero before the views appear, so the percentage from an earlier run
        // is not shown.
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        // Network I/O has to stay off the main thread on Android; every view change made inside is
        // posted back with runOnUiThread.
        download = new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(DOWNLOAD_URL);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                // Verificar se a conexão foi bem-sucedida
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    // The status code is kept as text for the toast, for example 404 shows as
                    // "Erro: 404", and the thread ends without writing any file.
                    erro = String.valueOf(connection.getResponseCode());

                    runOnUiThread(() -> {
                        Toast.makeText(CarregarWeb.this, "Erro ao baixar o arquivo!\n" +
                                "Erro: " + erro, Toast.LENGTH_LONG).show();

                        progressBar.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                    });
                    return;
                }

                int fileLength = connection.getContentLength();
                // Streaming into the cache first means a failed download does not touch the file
                // at the database path.
                File outputFile = new File(getCacheDir(), FILE_NAME);

                // Try-with-resources closes the output file before moveToInternalStorage opens it
                // again for reading.
                try (InputStream inputStream = connection.getInputStream();
                     FileOutputStream outputStream = new FileOutputStream(outputFile)) {

                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    long total = 0;

                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        // Worked example: with a content length of 4096, the first 1024-byte chunk
                        // gives a total of 1024 and 1024*100/4096 = 25 percent; total is a long,
                        // so multiplying by 100 does not overflow for large files.
                        total += bytesRead;

                        // Calcular e atualizar o progresso
                        // Without a content length (-1) the progress stays at 0.
                        int currentProgress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;
                        // Each iteration captures its own currentProgress, so the posted update
                        // shows that chunk's percentage even when the UI thread runs it later.
                        runOnUiThread(() -> {
                            progressBar.setProgress(currentProgress);
                            progressText.setText(currentProgress + "%");
                        });
                    }
                }

                moveToInternalStorage(outputFile);

            } catch (Exception e) {
                runOnUiThread(() -> {
                    Toast.makeText(CarregarWeb.this, "Erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                });
            } finally {
                // This also runs after the early return for a non-200 status, so every opened
                // connection is released.
                if (connection != null) connection.disconnect();
            }
        });
        download.start();
    }

    private void moveToInternalStorage(File sourceFile) {
        try {
            // The database file is overwritten in place; this runs on the download thread, so only
            // the toast and the view changes are posted to the UI thread.
            File destinationFile = getDatabasePath(FILE_NAME);
            destinationFile.getAbsolutePath();

            try (InputStream inputStream = new FileInputStream(sourceFile);
                 FileOutputStream outputStream = new FileOutputStream(destinationFile)) {

                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            // Excluir o arquivo original do cache
            sourceFile.delete();

            // The cache copy is deleted only after a complete copy; when an exception occurs it
            // stays in the cache directory.
            runOnUiThread(() -> {
                Toast.makeText(CarregarWeb.this, "Download concluído e arquivo movido!",
                        Toast.LENGTH_SHORT).show();

                // Esconder a ProgressBar ao final
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            });

        } catch (Exception e) {
            runOnUiThread(() -> {
                Toast.makeText(this, "Erro ao mover o arquivo: " + e.getMessage(), Toast.LENGTH_SHORT).show();

                // Esconder a ProgressBar em caso de erro
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            });
        }
    }
}
