/*
 * Takes a place the user has chosen and looks up its address off the main thread. On the main
 * thread it then clears the map, puts a draggable pickup marker labelled with that address at the
 * place, zooms the camera there, and reloads the nearby shipper list through a NearbyShipLoadTask.
 * The place's own coordinates drive the marker, the camera and the reload; the lookup only
 * supplies the label. It writes MainActivity's static map, marker and shipper list, and unlike the
 * current-location search it leaves MainActivity's address view and selected place untouched.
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
import com.google.android.libraries.places.api.model.Place;

import net.ixsatro.shipvnpt.MainActivity;
import app.core.AppHelper;

/**
 * Looks up the address of a chosen place, moves the pickup marker there
 * and reloads the nearby shippers.
 */

public class PlaceMarkerTask extends AsyncTask<String, String, String> {

	Context context;
	ProgressDialog progress;
	Place place;
	String address = "";
	
	/**
	 * The place must carry a LatLng; without one the background lookup throws and the not-found
	 * toast appears.
	 */
	public PlaceMarkerTask(Context context, Place place){    	
		this.context = context;
		this.place = place;
	}

    @Override
    protected String doInBackground(String... params) {

       try 
       {
    	   // Any failure here, including a null lookup result, makes the task return "" and
    	   // leaves the map unchanged, with the not-found message.
    	   this.address = AppHelper.getAddressInfo(this.place.getLatLng().latitude, this.place.getLatLng().longitude).getAddress();
    	         
           return "ok";       

       } 
       catch (Exception ex) 
       {
           ex.printStackTrace();           
       }        

       return "";        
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
            		
            		MainActivity.googleMap.clear();
            		
                	// Built from the place's coordinates; the same values are sent to the reload
                	// as strings.
                	LatLng latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
        			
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
    	
    				// Zoom 15 is used for both calls: the camera jumps to the place, and the
    				// animation then targets the same point.
    				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15f);
    				MainActivity.googleMap.moveCamera(cameraUpdate);
    				MainActivity.googleMap.animateCamera(cameraUpdate);
    	    		
    				Toast.makeText(
    						this.context, "Vị trí nhận đơn: "+this.address,
    								Toast.LENGTH_LONG).show();
            		
    				// Emptying the list before the reload keeps shippers near the previous point
    				// from showing while the new load runs.
    				MainActivity.nearbyShips.clear();
    				MainActivity.nearbyShipAdapter.notifyDataSetChanged();								
							
    				MainActivity.nearbyShipAdapter.notifyDataSetChanged();
    				
    				new NearbyShipLoadTask(AppHelper.activity).execute("10",
    						String.valueOf(place.getLatLng().latitude), String
    								.valueOf(place.getLatLng().longitude));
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
	    			// Also runs after the not-found return; a null progress, left when
	    			// onPreExecute failed, throws here and is caught.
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
