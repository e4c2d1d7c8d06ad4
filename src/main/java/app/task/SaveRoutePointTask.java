/*
 * Saves one route point built from the constructor's values through RecordStore.addRecord on a
 * background thread, ignoring the execute arguments. A non-cancelable progress dialog is shown
 * meanwhile, and a toast appears on success. Afterwards the dialog is dismissed and a
 * WaypointsLoadTask is started to reload the stops.
 */
package app.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import app.soap.RecordStore;

public class SaveRoutePointTask extends AsyncTask<String, String, String> {
				Activity activity;
				public SaveRoutePointTask(Activity activity, String address,String title,double latitude,double longitude) {
					this.activity = activity;
					this.address = address;
					this.latitude = latitude;
					this.longitude = longitude;
					this.title = title;
				}
				String note = "";
				boolean flag = false;
				String address;
				double latitude;
				double longitude;
				String title;
				
				ProgressDialog progressDialog;

				protected String doInBackground(String... params) {
					try {

						// Latitude and longitude are sent as strings via String.valueOf, and the
						// third argument is fixed at 1. A null title throws at toString(), which
						// makes the result null.
						new RecordStore().addRecord(String.valueOf(this.latitude), String.valueOf(this.longitude), 1, this.address,this.title.toString());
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
							// The toast appears only when the save returned "ok".
							Toast.makeText(activity, "Đã lưu mới điểm chi đường", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							progressDialog.dismiss();
							// The reload starts whether or not the save succeeded. Because it
							// shares the try with dismiss(), a failing dismiss skips it.
							new WaypointsLoadTask(activity).execute();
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
