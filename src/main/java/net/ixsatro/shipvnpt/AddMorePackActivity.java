/*
 * Lets the user add or remove extra delivery points for an order while showing the pickup address
 * and a route summary. The grid shows the static places list, while adding a point through Places
 * Autocomplete or deleting one through the item dialog edits MainActivity.deliveryPlaces instead.
 * Each change resets MainActivity.distanceKm to zero and starts RouteFeeTask with the static
 * activity reference. The same task also runs once when the screen opens. The static text views,
 * adapter and list can be reached by other code without an instance.
 */
package net.ixsatro.shipvnpt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import app.adapter.WaypointAdapter;
import app.core.AppHelper;
import app.model.PlaceMarker;
import app.task.RouteFeeTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixsatro.shipvn.R;

public class AddMorePackActivity extends Activity {

    /**
     * Set in onCreate; the delete and add paths pass it to RouteFeeTask, so they rely on onCreate
     * having run first.
     */
    public static Activity activity;
    GridView gridView;
    public static TextView addressText, summaryText;
    TextView emptyView;
    public static WaypointAdapter adapter=null;
    /**
     * Backing list of the grid; the add and delete paths in this class never modify it.
     */
    public static List<PlaceMarker> places = new ArrayList<PlaceMarker>();

    /**
     * index is the tapped grid position and is used directly as an index into
     * MainActivity.deliveryPlaces, so the two lists must be in the same order.
     */
    public static void showItemMenu(final int index, final Context context) {

        try

        {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_direct_info);
            dialog.setTitle("Chọn hành động:");
            TextView deleteText = dialog.findViewById(R.id.txtDelete);

            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.deliveryPlaces.remove(index);
                    // Removing position 0 also clears MainActivity.destinationPlace.
                    if (index <= 0)
                        MainActivity.destinationPlace = null;
                    // Distance is zeroed before RouteFeeTask starts again with the shortened list.
                    MainActivity.distanceKm = 0f;
                    new RouteFeeTask(activity).execute();
                    Toast.makeText(context, "Đã xoá đơn hàng", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            dialog.show();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    public void btnAdd_Click(View v) {
        try {
            // Set the fields to specify which types of place data to return.
            List fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

// Start the autocomplete intent.
            Intent intent = new Autocomplete.IntentBuilder(
                    AutocompleteActivityMode.FULLSCREEN, fields).setCountry(AppHelper.lastAddress.getCountryCode())
                    .build(this);

            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AddMorePackActivity.this, "Gặp lỗi không thể mở chọn điểm giao", Toast.LENGTH_LONG).show();
        }
    }

    public void btnBack_Click(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    // The picked point is appended to the end of MainActivity.deliveryPlaces, then
                    // the fee is recomputed.
                    MainActivity.deliveryPlaces.add(place);
                    MainActivity.distanceKm = 0f;
                    new RouteFeeTask(activity).execute();
                } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                    Autocomplete.getStatusFromIntent(data);
                    Toast.makeText(AddMorePackActivity.this, "Không tìm thấy địa điểm bạn vừa nhập", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_more_pack);
        // Places must be initialized before btnAdd_Click builds the autocomplete intent.
        AppHelper.initPlaces();
        gridView = findViewById(R.id.gvView);
        emptyView=findViewById(R.id.emptyElement);
        addressText = findViewById(R.id.txtAddress);
        summaryText = findViewById(R.id.txtSummary);
        summaryText.setText("");
        // Reads the pickup address straight from MainActivity's address view.
        addressText.setText("Vị trí nhận đơn: " +
                MainActivity.addressView.getText().toString());
        activity=this;
        try {
            // The empty view shows whenever places has no items.
            gridView.setEmptyView(emptyView);
            adapter = new WaypointAdapter(this, places);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    try {
                        showItemMenu(position, activity);

                    } catch (Exception e) {
                    }
                }
            });
            adapter.notifyDataSetChanged();
            // Computes the route fee once on opening, before any change is made.
            new RouteFeeTask(this).execute();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        try {
            // If super.onStop throws, it is called once more.
            super.onStop();
        } catch (Exception ex) {
            super.onStop();
        }
    }
}
