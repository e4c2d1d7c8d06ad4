/*
 * Shows payment records for a chosen period in a grid and reloads them when a period radio button
 * is checked. The record list, adapter and loading view are static fields, so code outside this
 * activity, such as the load task, can reach them. onCreate builds the adapter over the shared
 * list, then loads period 1. Each later load clears the list, rebinds the grid and starts
 * LoadAccountListTask with the period code as a string.
 */
package net.ixsatro.shipvnpt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.adapter.DirectAdapter;
import app.model.PaymentRecord;
import app.task.LoadAccountListTask;

import java.util.ArrayList;
import java.util.List;

import net.ixsatro.shipvn.R;

public class AccDirectActivity extends Activity {

    /**
     * Made visible in onCreate before the first load starts; being static, it is reachable without
     * a reference to this activity.
     */
    public static LinearLayout loadingView = null;
    public static DirectAdapter adapter = null;

    GridView gridView;
    RadioButton radioToday, radioWeek, radioMonth, radioYear;
    /**
     * Backing list of the adapter; being static, it keeps its contents across instances of this
     * activity until the next loadList clears it.
     */
    public static List<PaymentRecord> items = new ArrayList<PaymentRecord>();

    /**
     * Clears and redraws first, so rows of the previous period disappear before the fetch; type is
     * 1 today, 2 week, 3 month or 4 year, as wired to the radio buttons below.
     */
    public void loadList(int type) {
        items.clear();
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        new LoadAccountListTask().execute(String.valueOf(type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acc_direct);
        gridView = findViewById(R.id.gvDirect);

        radioToday = findViewById(R.id.rbToDay);
        radioWeek = findViewById(R.id.rbWeek);
        radioMonth = findViewById(R.id.rbMonth);
        radioYear = findViewById(R.id.rbYear);
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        // Must be built before loadList(1), which sets it on the grid.
        adapter = new DirectAdapter(AccDirectActivity.this, items);
        loadList(1);
        // Loads only when the button becomes checked; the callback with isChecked false, on
        // unchecking, is ignored.
        radioToday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked)
                    loadList(1);
            }
        });
        radioWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked)
                    loadList(2);
            }
        });
        radioMonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked)
                    loadList(3);
            }
        });
        radioYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked)
                    loadList(4);
            }
        });
    }

    /**
     * If super.onStop throws, it is called once more; an exception from the second call
     * propagates.
     */
    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception ex) {
            super.onStop();
        }
    }

}
