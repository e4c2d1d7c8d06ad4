package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.core.AppHelper;
import app.model.RouteStop;
import app.soap.GeocodingClient;
import app.soap.RecordStore;
import net.ixsatro.shipvnpt.MapsWaypointsActivity;

//Lấy danh sách các điểm đi
public class WaypointsLoadTask extends AsyncTask<String, String, String> {
				Activity activity;
				public WaypointsLoadTask(Activity activity) {
					this.activity = activity; 
				}
				String note = "";
				boolean flag = false;
				float fee = 0;
				float distance = 0;
				ProgressDialog progressDialog;

				/**
				 * Reloads the saved places and replaces the waypoints with an optimized route. The
				 * route starts from the last address, sent as "address,lat,lng".
				 */
				protected String doInBackground(String... params) {
					try {

						MapsWaypointsActivity.places = new RecordStore().loadRecords();
						// places is replaced and waypoints cleared before the route call, and the
						// new points are added only if the call returns. The waypoints change on the
						// main thread, where the adapter reads them, and the adapter is told of the
						// clearing there, so the emptied list shows even when the call throws. A
						// route without stops throws at the copy below, in this thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MapsWaypointsActivity.waypoints.clear();
								if (MapsWaypointsActivity.adapter != null)
									MapsWaypointsActivity.adapter.notifyDataSetChanged();
							}
						});
						List<RouteStop> stops = new ArrayList<RouteStop>(GeocodingClient.getOptimizedRoute(AppHelper.lastAddress.getAddress()
								+ "," + AppHelper.lastAddress.getLatitude() + ","
								+ AppHelper.lastAddress.getLongitude(), MapsWaypointsActivity.places).getStops());
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MapsWaypointsActivity.waypoints.addAll(stops);
							}
						});
						return "ok";
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);

					try {
						if (result != null && result == "ok") {
							// Notified again, for the new points, only when the load returned "ok".
							MapsWaypointsActivity.adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							// Dismissed on every path. Its own catch covers a dialog that
							// onPreExecute failed to create.
							progressDialog.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					try {
						progressDialog = new ProgressDialog(activity);
						progressDialog.setTitle("Đang xử lý");
						progressDialog.setMessage("Đang xử lý, xin vui lòng đợi vài giây!");
						progressDialog.setCancelable(false);
						progressDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
