/*
 * Lists dashboard data per area for the current reference in a vertical list. The repository query
 * runs once during onCreate, and its result goes straight to the adapter.
 */
package br.com.draberex.pocketreceiver;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DashboardActivity extends AppCompatActivity {
    public RepositorioArea reposit_area;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        reposit_area = new RepositorioArea(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerAreas);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Since the list is built only here, later data changes appear only after the activity is
        // recreated.
        List<AreaItem> areas = reposit_area.getAreaDashboardInfo(MyFunctions.getCurrentReference());

        recyclerView.setAdapter(new AreaAdapter(this, areas));
    }
}
