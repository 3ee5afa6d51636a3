/*
 * Static helpers that check the device's Bluetooth adapter and tell the user the outcome through
 * toasts. checkAndRequestBluetooth opens the system enable dialog with request code 1, and
 * handleBluetoothResult only reacts to that same code, so the calling activity has to pass its
 * onActivityResult arguments on to it. isBluetoothOn reports the current state without asking to
 * turn Bluetooth on.
 */
package br.com.draberex.pocketreceiver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.Toast;

public class BluetoothUtils {
    public static void checkAndRequestBluetooth(Activity activity) {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A null default adapter means the device has no Bluetooth hardware, so nothing is
        // requested.
        if (bluetoothAdapter == null) {
            Toast.makeText(activity, "Dispositivo não suporta Bluetooth", Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                // Solicita a ativação do Bluetooth
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBtIntent, 1);
            } else {
                Toast.makeText(activity, "Bluetooth já está ativado", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Método para processar o resultado
    public static void handleBluetoothResult(
            Activity activity, int requestCode, int resultCode) {
        // Results for any other request code are ignored, so a caller can forward every result
        // here.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(activity, "Bluetooth ativado!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Sem ativar o Bluetooth não será possivel executar esta opção.",
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    public static boolean isBluetoothOn(Activity activity) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            Toast.makeText(activity, "Dispositivo não suporta Bluetooth", Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else {
            return bluetoothAdapter.isEnabled();
        }
    }
}
