/*
 * Looks up ships near a point off the main thread and publishes them into MainActivity's shared
 * list, adapter and map markers. onPreExecute shows loadingLayout, doInBackground reads radius,
 * lat and lng from the three execute arguments, and onPostExecute swaps the results into the
 * shared list and adds a marker per record. loadingLayout is hidden on both the success and the
 * empty paths.
 */
package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.model.ImageRecord;
import app.soap.NearbyShipLoader;
import net.ixsatro.shipvnpt.MainActivity;

public class NearbyShipLoadTask extends AsyncTask<String, String, String> {
			int radius;
			String lat,lng;
			Activity activity;
			String logTag = "clsATLoadShipNear";
			
			List<ImageRecord> ships = new ArrayList<ImageRecord>();
			public NearbyShipLoadTask(Activity activity) {
				this.activity = activity; 
			}
					
			protected String doInBackground(String... params) {
				try {								 
					NearbyShipLoader soap = new NearbyShipLoader();
					// A params[0] that is not an integer throws here, and the catch turns that
					// into a null result.
					radius =  Integer.parseInt(params[0]);
					lat = params[1];
					lng = params[2];
					ships.clear();
					ships = soap.findNearbyShips(radius, lat, lng);
					 
					// A null or empty list gives null, so onPostExecute only hides loadingLayout
					// and leaves the earlier list and markers in place.
					if(ships==null || ships.size()==0)
					{
						 return null;
					}
					 return "ok";
				  
				} catch (Exception e) {
					return null;
				}
			}
	 
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				 if(result  != null )
				 {
					 try
					 {  
						 // The shared list is cleared and refilled rather than replaced, so the
						 // adapter bound to it sees the new records.
						 MainActivity.nearbyShips.clear();
						 MainActivity.nearbyShips.addAll(ships);
							MainActivity.nearbyShipAdapter.notifyDataSetChanged();
						 for(ImageRecord ship: ships)
						 {
							 
							
								// Marker coordinates are parsed with Float.valueOf from the
								// owner's getAddress() and getPassword() strings. A non-numeric
								// string throws and skips the remaining markers, but the list is
								// already updated by then.
								MainActivity.addMarker(Float.valueOf(ship.getOwner().getAddress()),Float.valueOf(ship.getOwner().getPassword()));
								
						 }  
					 }
					 catch(Exception ex)
					 {
						 ex.printStackTrace();
						 Log.i(logTag, ex.getMessage());
					 }
					 finally
					 {
						 MainActivity.loadingLayout.setVisibility(View.GONE);
					 }
					 
				}
				 else
				 {
					  MainActivity.loadingLayout.setVisibility(View.GONE);
				 }
			}
	 
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				 MainActivity.loadingLayout.setVisibility(View.VISIBLE);
			}
		}
