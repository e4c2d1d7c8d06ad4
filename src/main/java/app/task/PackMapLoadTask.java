/*
 * Loads history samples page by page and places a marker for each one on PackMapActivity. Each
 * non-empty page chains a new task, and the chain continues until a fetch comes back null or
 * empty, or throws. The tasks share state only through PackMapActivity's static loadedCount and
 * totalCount, and totalCount becomes the next page argument. The execute arguments are page,
 * pageSize, lat and lng.
 */
package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.model.SpeedSample;
import app.soap.ShipHistoryService;
import net.ixsatro.shipvnpt.PackMapActivity;

public class PackMapLoadTask extends AsyncTask<String, String, String> {
			int page = 0;
			int pageSize = 0;
			int total = 0;
			 List<SpeedSample> points = new ArrayList<SpeedSample>();
			String lat,lng;
			Activity activity;
			String logTag = "PackMap";
			public PackMapLoadTask(Activity activity) {
				this.activity = activity; 
			}
					
			protected String doInBackground(String... params) {
				try {								 
					ShipHistoryService soap = new ShipHistoryService();
					page =  Integer.parseInt(params[0]);
					pageSize =  Integer.parseInt(params[1]);
					lat = params[2];
					lng = params[3];
					points.clear();
					points = soap.fetchHistory(lat, lng, page, pageSize,PackMapActivity.loadedCount);
					
					if(points!=null &&  PackMapActivity.loadedCount == 0)
					{
						 // The first non-null fetch made while loadedCount is 0 stores the first
						 // sample's id, and later pages pass that value to fetchHistory.
						 PackMapActivity.loadedCount = points.get(0).getId();
					}
					// An empty or null page ends the chain, and onPostExecute then hides
					// loadingLayout.
					if(points==null || points.size()==0)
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
					 // Each successful page starts a fresh task with page = totalCount, pageSize
					 // "100" and the same lat and lng, because an AsyncTask instance runs only
					 // once.
					 if(result  != null )
					 {
						 for(SpeedSample sample: points)
						 {
							  // totalCount accumulates across every task in the chain, so it
							  // counts all markers placed so far.
							  PackMapActivity.totalCount = PackMapActivity.totalCount + 1;
							  PackMapActivity.placeMarker(sample.getLatitude(),sample.getLongitude());
						 }
						
						  // Integer arithmetic against 8000 drops the fraction, so a totalCount of
						  // 250 gives 25000 / 8000 = 3, shown as "3%". The value passes 100 once
						  // more than 8000 samples are loaded.
						  PackMapActivity. loadingText.setText("Đang tải dữ liệu("+ PackMapActivity.totalCount * 100 / 8000 +"%)...");
						
						//tiếp tục load thêm cho đủ
						new PackMapLoadTask(activity)
						.execute(
								String.valueOf(  PackMapActivity.totalCount),"100",String.valueOf(lat),String.valueOf(lng));
					}
					 else
					 {
						  PackMapActivity.loadingLayout.setVisibility(View.GONE);
					 }
					  
					} catch (Exception e) {
						e.printStackTrace();
						Log.i(logTag, e.getMessage());
						 
					}
			}
	 
			@Override
			protected void onPreExecute() {
				// Nothing is shown here. Only the end of the chain touches loadingLayout.
				super.onPreExecute();
			}
		}
