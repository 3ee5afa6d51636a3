/*
 * Shows the current reference as a title and opens one of two dashboard screens, per area or
 * summary, depending on which button is pressed. Each tap starts a new activity, so this menu
 * stays on the back stack underneath it.
 */
package br.com.draberex.pocketreceiver;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DashMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_menu);

        // Exibir referência atual
        TextView txtTitulo = findViewById(R.id.txtTitulo);
        String ref = MyFunctions.getCurrentReference();
        // The reference is read only once, in onCreate, so the title changes only when the
        // activity is recreated.
        txtTitulo.setText("Referência: " + ref);

        Button btnDashboardAreas = findViewById(R.id.btnDashboardAreas);
        Button btnDashboardResumo = findViewById(R.id.btnDashboardResumo);

        btnDashboardAreas.setOnClickListener(v -> {
            Intent intent = new Intent(this, DashboardActivity.class);
            startActivity(intent);
        });

        btnDashboardResumo.setOnClickListener(v -> {
            Intent intent = new Intent(this, DashboardResumoActivity.class);
            startActivity(intent);
        });
    }
}
