/*
 * Turns MainActivity's current latitude and longitude into an address text off the main thread.
 * Back on the main thread it rebuilds the map around that point: it clears the map, places a
 * draggable pickup marker labelled with the address, zooms the camera in and fills the address
 * view. It then empties the nearby shipper list and reloads it through a NearbyShipLoadTask. All
 * of this reads and writes MainActivity's static map, marker and list state, so it must run after
 * that activity has set them up. A progress dialog opened in onPreExecute is closed on every path
 * in onPostExecute.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.ixsatro.shipvnpt.MainActivity;
import app.core.AppHelper;

/**
 * Looks up the address of the current coordinates, moves the pickup marker
 * there and reloads the nearby shippers.
 */

public class LocationSearchTask extends AsyncTask<String, String, String> {

	Context context;
	ProgressDialog progress;
	String address = "";
	
	public LocationSearchTask(Context context){    	
		this.context = context;		
	}

    @Override
    protected String doInBackground(String... params) {

       try 
       {
    	   this.address = AppHelper.getAddressText(MainActivity.latitude, MainActivity.longitude, 0);    	   
           // A null or empty address yields null, and onPostExecute then skips every map and list
           // change and only closes the dialog; an exception in the lookup ends the same way.
           return this.address!=null && this.address.length()>0?"ok":null;       
       } 
       catch (Exception ex) 
       {
           ex.printStackTrace();           
       }        

       return null;        
    }

    protected void onPostExecute(String result) 
    {
        super.onPostExecute(result);

        try 
        {
        	if(result!=null)
        	{
            	try 
            	{
            		if(result!="ok")
            		{
            			Toast.makeText(
            					this.context,
            					"Không tìm thấy tọa độ, vui lòng nhập lại tên địa chỉ", Toast.LENGTH_LONG)
								.show();
            			
            			return;
            		}
            		
            		// Clearing the map drops all its markers; the old marker is still removed by
            		// reference below before the new one is stored in MainActivity.marker.
            		MainActivity.googleMap.clear();
            		
                	LatLng latLng = new LatLng(MainActivity.latitude, MainActivity.longitude);
        			
    				if(MainActivity.marker!=null)
    				{
    					MainActivity.marker.remove();
    				}
    				 
    				MainActivity.marker = MainActivity.googleMap.addMarker(new MarkerOptions()
    						.position(latLng)
    						.title("Vị trí nhận đơn")
    						.snippet(this.address));
    				
    				MainActivity.marker.showInfoWindow();
    				
    				MainActivity.marker.setDraggable(true);
    	
    				// Zoom 15 is used for both calls: moveCamera jumps to the point at once, and
    				// animateCamera then runs toward the same target.
    				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15f);
    				MainActivity.googleMap.moveCamera(cameraUpdate);
    				MainActivity.googleMap.animateCamera(cameraUpdate);
    	    		
    				Toast.makeText(
    						this.context, "Vị trí nhận đơn: "+this.address,
    								Toast.LENGTH_LONG).show();
    				// The pickup is now the user's position, so a following post or route point uses it.
    				MainActivity.selectedPlace = null;
    				MainActivity.addressView.setText(this.address);
            		
    				// The old shippers are dropped and the adapter is told before the reload, so
    				// shippers from the previous point do not stay listed while the new load runs.
    				MainActivity.nearbyShips.clear();
    				MainActivity.nearbyShipAdapter.notifyDataSetChanged();								
							
    				MainActivity.nearbyShipAdapter.notifyDataSetChanged();
    				
    				new NearbyShipLoadTask(AppHelper.activity).execute("10",
    						String.valueOf(MainActivity.latitude), String
    								.valueOf(MainActivity.longitude));
            	} 
            	catch (Exception ex) 
            	{
            		ex.printStackTrace();
            	} 
        	}
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        } 
        finally 
        {
	    		try 
	    		{
	    			// Runs even after the early return above; if onPreExecute failed, progress is
	    			// null and the thrown exception is caught here.
	    			progress.dismiss();					
	    		} 
	    		catch (Exception ex) 
	    		{
	                ex.printStackTrace();
	    		}
        }        
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try
        {
        	progress = new ProgressDialog(this.context);
            progress.setTitle("Đang xử lý");
            progress.setMessage("Đang xử lý, xin vui lòng đợi vài giây!");
            progress.setCancelable(false);
            progress.show();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
