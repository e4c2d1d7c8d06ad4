/*
 * Loads location samples page by page from ListRequester and puts a motorbike marker for each one
 * on ShipMapActivity. Each non-empty page chains a new task. The chain stops when a fetch returns
 * null or empty, or throws. Shared progress lives in ShipMapActivity's static loadedCount and
 * totalCount, and totalCount is passed as the next page. The execute arguments are page, pageSize,
 * lat and lng.
 */
package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.model.LocationSample;
import app.soap.ListRequester;
import net.ixsatro.shipvnpt.ShipMapActivity;

public class ShipMapLoadMoreTask extends AsyncTask<String, String, String> {
			int page = 0;
			int pageSize = 0;
			int total = 0;
			 List<LocationSample> ships = new ArrayList<LocationSample>();
			String lat,lng;
			Activity activity;
			String logTag = "clsATLoadMoreShipMap";
			public ShipMapLoadMoreTask(Activity activity) {
				this.activity = activity; 
			}
					
			protected String doInBackground(String... params) {
				try {								 
					ListRequester soap = new ListRequester();
					page =  Integer.parseInt(params[0]);
					pageSize =  Integer.parseInt(params[1]);
					lat = params[2];
					lng = params[3];
					ships.clear();
					ships = soap.fetchListWithDate(lat, lng, page, pageSize,ShipMapActivity.loadedCount);
					
					if(ships!=null &&  ShipMapActivity.loadedCount == 0)
					{
						 // The first non-null fetch made while loadedCount is 0 stores that first
						 // sample's start time. Every later page then passes it to
						 // fetchListWithDate.
						 ShipMapActivity.loadedCount = ships.get(0).getStartTime();
					}
					// A null list makes this log call throw. The catch turns that into the same
					// null result the check below would give.
					Log.i(logTag, "lat: "+ lat+ ",lng: "+lng + ",list: " +  ships.size());
					if(ships==null || ships.size()==0)
					{
						 return null;
					}
					 return "ok";
				  
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(logTag, e.getMessage());
					return null;
				}
			}
	 
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try { 
					 // On success, a fresh task continues with page = totalCount, pageSize "100"
					 // and the same coordinates.
					 if(result  != null )
					 {
						 for(LocationSample sample: ships)
						 {
							  ShipMapActivity.totalCount = ShipMapActivity.totalCount + 1;
							  ShipMapActivity.addMotorbikeMarker(sample.getLatitude(),sample.getLongitude());
						 }
						
						  // The progress is totalCount * 100 / 2000 in integer arithmetic, so 500
						  // samples show "25%".
						  ShipMapActivity. loadingText.setText("Đang tải dữ liệu("+ ShipMapActivity.totalCount * 100 / 2000 +"%)...");
						
						//tiếp tục load thêm cho đủ
						new ShipMapLoadMoreTask(activity)
						.execute(
								String.valueOf(  ShipMapActivity.totalCount),"100",String.valueOf(lat),String.valueOf(lng));
					}
					 else
					 {
						  // Only the chain's final, empty fetch hides loadingLayout.
						  ShipMapActivity.loadingLayout.setVisibility(View.GONE);
					 }
					  
					} catch (Exception e) {
						e.printStackTrace();
						Log.i(logTag, e.getMessage());
						 
					}
			}
	 
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}
