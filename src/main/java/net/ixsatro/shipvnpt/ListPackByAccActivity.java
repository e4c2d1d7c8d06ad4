/*
 * Shows one account's packages in a grid and loads them page by page with PackListLoadTask.
 * Account id, Facebook id and title come from the launching intent's extras. The package list, the
 * isLoading flag, the loading view and the adapter are static, so a new instance replaces the
 * adapter and view but keeps using the same list object. loadPacks attaches the adapter and asks
 * for the first page from offset "0"; the scroll listener asks for the next page from the current
 * item count when the grid's end comes into view.
 */
package net.ixsatro.shipvnpt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.PackageByAccAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model.Product;
import app.task.PackListLoadTask;

import net.ixsatro.shipvn.R;

public class ListPackByAccActivity extends Activity
{
    GridView packGrid;
    long accountId=0;
    String fbId="";
    public static List<Product> packs=new ArrayList<Product>();
    public static boolean isLoading=false;
    public static LinearLayout loadingView = null;
    public static PackageByAccAdapter packAdapter= null;

    public void loadPacks()
    {
        // The adapter is attached only when the grid has none, so the list is cleared and the
        // first page requested just once per grid.
        if(packGrid.getAdapter()==null)
        {
            packGrid.setAdapter(packAdapter);
            packs.clear();
            packAdapter.notifyDataSetChanged();

            // No request is started while isLoading is true; this method only reads the flag and
            // never sets it.
            if(!isLoading)
            {
                new PackListLoadTask(this,fbId,accountId).execute("0","1");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_pack_by_acc);

        Bundle extras= getIntent().getExtras();
        // Requires extras to be present; a missing "accid" gives 0, while a non-numeric value
        // makes Long.valueOf throw NumberFormatException.
        accountId=Long.valueOf(extras.getString("accid","0"));
        fbId=extras.getString("fbid","");

        setTitle(extras.getString("name","DeliveryApp"));
        packGrid=findViewById(R.id.gvPack);
        loadingView = findViewById(R.id.loading);

        // The text view is created in code and not added to the layout here; setEmptyView only
        // hides or shows it.
        TextView emptyView = new TextView(this);
        emptyView.setText("Hiện tại không tìm thấy dữ liệu");
        packGrid.setEmptyView(emptyView);

        packAdapter=new PackageByAccAdapter(this, packs);
        packGrid.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Load the next page once the end of the grid is visible
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Example: first visible 12 with 8 visible and 20 items gives 20 == 20, so the
                // next page is requested from offset "20"; with first visible 0 nothing loads.
                // Under 10 items never triggers paging, so a short first page ends loading.
                if((lastInScreen == totalItemCount) && !isLoading && totalItemCount>=10)
                {
                    new PackListLoadTask(ListPackByAccActivity.this, fbId,accountId).execute(String.valueOf(lastInScreen),"1");
                }
            }
        });
        loadPacks();
    }
    @Override
    protected void onStop()
    {
        try
        {
            super.onStop();
        }
        catch (Exception ex)
        {
            super.onStop();
        }
    }
}
