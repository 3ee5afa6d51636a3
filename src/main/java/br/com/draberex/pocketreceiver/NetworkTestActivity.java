/*
 * Shows whether the device is online and whether it uses Wi-Fi, mobile data or another transport.
 * onCreate binds the views, reads the current active network once, then registers a callback for
 * networks with internet capability. Both paths end in updateUI, which posts its view changes to
 * the UI thread because NetworkCallback methods are not called on the main thread. The retry
 * button appears only when no capabilities are found and repeats the same check.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class NetworkTestActivity extends AppCompatActivity {

    private TextView txtConnectionType;
    private ImageView imgStatus;
    private Button btnRetry;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_test);

        txtConnectionType = findViewById(R.id.txt_connection_type);
        imgStatus = findViewById(R.id.img_status);
        btnRetry = findViewById(R.id.btn_retry);
        
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // A manual recheck, needed because the no-connection state stays on screen until a
        // callback or this button updates it.
        btnRetry.setOnClickListener(v -> checkConnection());

        checkConnection();
        registerNetworkCallback();
    }

    private void checkConnection() {
        // With no active network or an unknown one, the capabilities come back null, and updateUI
        // shows the no-connection state.
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        
        updateUI(networkCapabilities);
    }

    private void updateUI(NetworkCapabilities capabilities) {
        runOnUiThread(() -> {
            if (capabilities == null) {
                // Sem conexão
                txtConnectionType.setText("Sem conexão com a internet");
                imgStatus.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                btnRetry.setVisibility(View.VISIBLE);
            } else {
                btnRetry.setVisibility(View.GONE);
                // Wi-Fi is tested first, so a network reporting both Wi-Fi and cellular transports
                // is shown as Wi-Fi.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    txtConnectionType.setText("Conectado via Wi-Fi");
                    imgStatus.setImageResource(android.R.drawable.ic_menu_share);
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    txtConnectionType.setText("Conectado via Dados Móveis");
                    imgStatus.setImageResource(android.R.drawable.ic_dialog_info);
                } else {
                    txtConnectionType.setText("Conectado (Outra rede)");
                    imgStatus.setImageResource(android.R.drawable.ic_menu_share);
                }
            }
        });
    }

    private void registerNetworkCallback() {
        // Only networks with NET_CAPABILITY_INTERNET match this request, so onAvailable fires only
        // for those.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        // Unregistered in onDestroy.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Reads the capabilities of the network that just appeared, which may differ from
                // the system's active default network.
                NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
                updateUI(caps);
            }

            @Override
            public void onLost(Network network) {
                // Another network with internet may still be up, so the active one is read again.
                checkConnection();
            }
        };
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    @Override
    protected void onDestroy() {
        // Removes the callback registered in onCreate; otherwise the system would keep calling
        // into this finished activity and hold a reference to it.
        connectivityManager.unregisterNetworkCallback(networkCallback);
        super.onDestroy();
    }
}
