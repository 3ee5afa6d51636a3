/*
 * Drives NetworkTestActivity through Robolectric's ConnectivityManager shadow. The test clears the
 * active network and checks the offline label and the visible retry button. It then restores the
 * network with a Wi-Fi capability, taps retry and expects the Wi-Fi label with the button gone.
 * Next it swaps the capability to cellular and fires onLost on each registered callback. Finally
 * it runs the activity through pause, stop and destroy and expects no callback left registered.
 */
package br.com.draberex.pocketreceiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTestActivityTest {

    @Test
    public void semConexaoAvisaETestarNovamenteMostraARedeQueVoltou() {
        ConnectivityManager cm = (ConnectivityManager) App.ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved before it is cleared so the same active network can be put back for the retry
        // step.
        NetworkInfo celular = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<NetworkTestActivity> controle = Robolectric.buildActivity(NetworkTestActivity.class).setup();
        NetworkTestActivity tela = controle.get();
        TextView tipo = tela.findViewById(R.id.txt_connection_type);
        View testar = tela.findViewById(R.id.btn_retry);
        assertEquals("Sem conexão com a internet", tipo.getText().toString());
        assertEquals(View.VISIBLE, testar.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(celular);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The Wi-Fi capability is attached to the network that is now active, which is what the
        // retry click is expected to report.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        testar.performClick();
        assertEquals("Conectado via Wi-Fi", tipo.getText().toString());
        assertEquals(View.GONE, testar.getVisibility());

        // Wi-Fi lost while mobile data stays up; leaving the screen drops its callback.
        Network rede = cm.getActiveNetwork();
        NetworkCapabilities dados = ShadowNetworkCapabilities.newInstance();
        shadowOf(dados).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(cm).setNetworkCapabilities(rede, dados);
        // The test invokes onLost itself on every callback the activity registered, and idling the
        // main looper then runs any work posted from it before the label is read.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) callback.onLost(rede);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Conectado via Dados Móveis", tipo.getText().toString());
        controle.pause().stop().destroy();
        // Zero callbacks after destroy shows that the activity unregistered the callback it had
        // registered.
        assertEquals(0, shadowOf(cm).getNetworkCallbacks().size());
    }
}
