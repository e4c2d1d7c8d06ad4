/*
 * Reads and writes static state shared with MainActivity and AddMorePackActivity. doInBackground
 * reads the delivery places and the chosen origin and rebuilds AddMorePackActivity.places, and
 * onPostExecute writes the views and stored totals. The totalFee and totalDistance fields carry
 * the sums from the background thread to the main thread. The origin is the selected place's
 * address when one is chosen, else the street, district and province of AppHelper.lastAddress.
 */
package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import net.ixsatro.shipvnpt.AddMorePackActivity;
import net.ixsatro.shipvnpt.MainActivity;
import app.core.AppHelper;
import app.data.DistanceFormatter;
import app.model.PlaceMarker;
import app.soap.FareCalculator;
import app.soap.GeocodingClient;
import app.soap.KeyValueLookup;

/**
 * Routes from the origin through every place in MainActivity.deliveryPlaces. It prices each leg,
 * totals distance and fee, and then updates both screens.
 */
public class RouteFeeTask extends AsyncTask<String, String, String> {

    String status ="";
    Activity activity;
    boolean done = false;
    float totalFee = 0;
    float totalDistance = 0;

    ProgressDialog progressDialog ;
    public RouteFeeTask(Activity activity)
    {
        this.activity = activity;
    }


    @Override
    protected String doInBackground(String... params) {

        try{

            // With no delivery places the leg list is emptied and "ok" is returned early, so
            // onPostExecute resets the main screen and the summary shows zero distance and fee.
            if (MainActivity.deliveryPlaces.size() == 0){
                AddMorePackActivity.places.clear();
                return "ok";
            }
            List<LatLng> sections = new ArrayList<>();
            for (Place place: MainActivity.deliveryPlaces) {
                sections.add(place.getLatLng());
            }
            List<PlaceMarker> legs;
            if (MainActivity.selectedPlace == null)
                legs = GeocodingClient.fetchWaypointRoute(AppHelper.lastAddress.getStreet() +"," +AppHelper.lastAddress.getDistrict() +","+ AppHelper.lastAddress.getProvince(), MainActivity.deliveryPlaces).getMarkers();
            else
                legs = GeocodingClient.fetchWaypointRoute(MainActivity.selectedPlace.getAddress().toString(), MainActivity.deliveryPlaces).getMarkers();
            // Cleared only once the fetch has returned legs. If it throws or returns none, the old
            // legs and totals stay on both screens, null is returned and the user is told.
            if (legs == null)
                return null;
            AddMorePackActivity.places.clear();
            AddMorePackActivity.places.addAll(legs);


            for (int i =0;i< AddMorePackActivity.places.size();i++) {
                float baseFare = new FareCalculator().calculateFare(AddMorePackActivity.places.get(i).getDistance());
                int surchargePercent = new KeyValueLookup().lookupValue(MainActivity.serviceId);
                // fare plus a percentage surcharge, rounded to the nearest thousand
                int roundedFare = Math.round((baseFare + (baseFare * surchargePercent) / 100) / 1000) * 1000;
                // Example: baseFare 23400 with a 10 percent surcharge gives 23400 + 2340 = 25740,
                // which is 25.74 thousands and rounds to 26, so the leg fee is 26000.
                AddMorePackActivity.places.get(i).setFee(roundedFare);
                totalDistance += AddMorePackActivity.places.get(i).getDistance();

                // totalFee sums the rounded leg fees, not the raw fares, so it is already a
                // multiple of 1000 before the display rounding.
                totalFee +=  AddMorePackActivity.places.get(i).getFee();
            }

            return "ok";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached only through an exception, and null makes onPostExecute show the failure toast.
        return null;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try{
            // A null result, from an exception or from a fetch with no legs, goes straight to the
            // failure toast in the else branch.
            if (result != null){

                try{
                    if (result == "ok"){
                        if (MainActivity.deliveryPlaces.size() > 0){
                            // A single place becomes destinationPlace and its address is shown.
                            // Two or more places show a count instead.
                            if (MainActivity.deliveryPlaces.size() == 1){
                                MainActivity.destinationPlace = MainActivity.deliveryPlaces.get(0);
                                MainActivity.destinationAddressView.setText(MainActivity.destinationPlace.getAddress());

                            }else{
                                // Service 5 uses the "points" label, and any other service uses the
                                // "orders" label.
                                if (MainActivity.serviceId != 5)
                                    MainActivity.destinationAddressView.setText(MainActivity.deliveryPlaces.size() + " đơn hàng");

                                else
                                    MainActivity.destinationAddressView.setText(MainActivity.deliveryPlaces.size() + " điểm");

                            }
                            MainActivity.addressPanel.setVisibility(View.VISIBLE);
                            // NumberFormat.getInstance groups digits by the device locale, after
                            // one more rounding to the thousand.
                            MainActivity.shipFeeText.setText("Phí ship: " + NumberFormat.getInstance().format(Math.round(totalFee/1000)*1000) + " vnđ");
                            // These statics keep the totals after the task ends, and the empty
                            // branch resets them to 0.
                            MainActivity.baseFare = totalFee;
                            MainActivity.distance = totalDistance;

                            MainActivity.callButton.setText("Gọi shipper");
                            // priceLabel reuses the fee text just set, joined with the formatted
                            // total distance.
                            MainActivity.priceLabel.setText(MainActivity.shipFeeText.getText().toString() + " | " + DistanceFormatter.formatDistance(totalDistance));

                        }
                        else {
                            // Empty list: the fee, totals and labels are cleared, the panel is
                            // hidden and the button asks for a delivery point.
                            MainActivity.destinationAddressView.setText("");

                            MainActivity.shipFeeText.setText("");
                            MainActivity.baseFare = 0;
                            MainActivity.distance = 0;

                            MainActivity.callButton.setText("Nhập điểm giao hàng");
                            MainActivity.addressPanel.setVisibility(View.GONE);
                            MainActivity.priceLabel.setText("");

                        }

                        // Runs in both branches, so the AddMorePackActivity summary and list match
                        // the places just rebuilt. This needs summaryText and adapter to be set
                        // already.
                        AddMorePackActivity.summaryText.setText("Tổng quãng đường: "+DistanceFormatter.formatDistance(totalDistance) +"\nTổng phí ship: " + NumberFormat.getInstance().format(Math.round(totalFee/1000)*1000) + " vnđ");
                        AddMorePackActivity.adapter.notifyDataSetChanged();

                    }
                }catch (Exception ex){ex.printStackTrace();}
            }
            else
                Toast.makeText(activity, "ShipVN không thể tính phí ship cho các điểm giao, bạn vui lòng thử lại sau", Toast.LENGTH_LONG).show();
        }
        finally {
            try {
                // Own try block, since progressDialog is null if onPreExecute failed.
                progressDialog.dismiss();
            }catch (Exception e){ e.printStackTrace();}
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            progressDialog = new ProgressDialog(this.activity);
            progressDialog.setTitle("Đang xử lý");
            progressDialog.setMessage("Đang xử lý, xin vui lòng đợi vài giây!");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }catch (Exception e){e.printStackTrace();}
    }



}
