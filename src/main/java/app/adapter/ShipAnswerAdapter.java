/*
 * Binds Product answers to rows showing the shop name, detail, address with distance, an optional
 * main image, extra photos and a rating, and wires four action icons on each row. Each icon's
 * click handler captures that row's Product and passes it to a static method on MainActivity; the
 * call and SMS clicks also log an analytics event carrying the product's mobile number. Any
 * exception while binding is printed and logged, and the view is returned as far as binding got.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.MainActivity;

import app.core.AppHelper;
import app.data.DistanceFormatter;
import app.model.Product;

public class ShipAnswerAdapter extends BaseAdapter  {
	private Context context;
	/**
	 * Kept by reference, not copied.
	 */
	private List<Product> answers;
	 
    public ShipAnswerAdapter(Context context, List<Product> answers) {
        this.context = context;
        this.answers=answers;
    }
	
    @Override
    public int getCount() {
    	try{
    		return answers.size();
    	}catch(Exception ex){
    		ex.printStackTrace();
    		AppHelper.logException(ex);
    	}
        // Reached only when size() throws, such as on a null list.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the product id; there is no guard, so a bad position or a null entry
        // throws.
        return answers.get(position).getProductId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	try
    	{
	        // Final so the click listeners below can capture it; each bind sets new listeners,
	        // which replace those left on a reused view.
	        final Product answer = answers.get(position);
	         
	        if(view==null)
	        {
	            LayoutInflater layoutInflater = LayoutInflater.from(context);
	            view =layoutInflater.inflate(R.layout.grid_list_ship_answer, null);
	        }
	        
	        NumberFormat nf=NumberFormat.getInstance();
	         
	        TextView txtName=view.findViewById(R.id.txtName);
	        TextView txtAddress=view.findViewById(R.id.txtAddress);
	        TextView txtSummary=view.findViewById(R.id.txtSummary);
	        ImageView imgAnswerDetail=view.findViewById(R.id.imgPhoto);
	        
	        ImageView iv_call=view.findViewById(R.id.ivCall);
	        ImageView iv_sms=view.findViewById(R.id.ivSMS);
	        ImageView iv_maps=view.findViewById(R.id.ivMaps);
	        ImageView iv_comment=view.findViewById(R.id.ivComment);
	        GridLayout glPhotos=view.findViewById(R.id.glPhoto);
	        RatingBar rating=view.findViewById(R.id.ratingBar);
	        
	        txtName.setText(answer.getShop().getShopName());
	         
	        // All four action icons are made visible on every bind.
	        iv_call.setVisibility(View.VISIBLE);
	        iv_sms.setVisibility(View.VISIBLE);
	        iv_maps.setVisibility(View.VISIBLE);
	        iv_comment.setVisibility(View.VISIBLE);
	        
	        iv_call.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The event parameters carry only the mobile number.
					Bundle params = new Bundle();
					params.putString("mobile", answer.getMobile());
					AppHelper.getAnalytics().logEvent("shop_call_to_ship", params);
					MainActivity.callAccount(answer);
				}
			});
	        iv_sms.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle params = new Bundle();
					params.putString("mobile", answer.getMobile());
					AppHelper.getAnalytics().logEvent("shop_sms_to_ship", params);
					MainActivity.sendSms(answer);
				}
			});
	        iv_maps.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainActivity.openMaps(answer);
				}
			});
	        iv_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainActivity.showDetailDialog(answer);
				}
			});
	        
	        txtSummary.setText(answer.getDetail());
	        // The address comes first, then the formatted distance on a second line.
	        txtAddress.setText(answer.getAddress() + "\n" + DistanceFormatter.formatDistance(answer.getDistance().floatValue()));
	         
	        // A null image hides the main photo; otherwise it is shown and made clickable.
	        if(answer.getImage()!=null)
	        {
	        	imgAnswerDetail.setImageBitmap(answer.getImage());
	        	
	            imgAnswerDetail.setVisibility(View.VISIBLE);
	            imgAnswerDetail.setClickable(true);
	        }
	        else
	        {
	        	imgAnswerDetail.setVisibility(View.GONE);
	        }
	        // Cleared first so a reused row keeps no photos from its earlier product; null bitmaps
	        // in the list are skipped.
	        glPhotos.removeAllViews();
	        for (Bitmap bmp: answer.getPhotos()){
	        	if (bmp!=null)
		        {
	        		ImageView imgPhoto2=new ImageView(context);
	        		imgPhoto2.setImageBitmap(bmp);
	        		imgPhoto2.setVisibility(View.VISIBLE);
	        		glPhotos.addView(imgPhoto2);
		        	
		        }
	        }
	         // Zero or negative rating hides the rating bar.
	         if (answer.getRating()>0)
	         {
	        	 rating.setRating(answer.getRating());
		         rating.setVisibility(View.VISIBLE);
	         }
	         else
	        	 rating.setVisibility(View.GONE);
    	}catch(Exception ex){
    		ex.printStackTrace();
    		AppHelper.logException(ex);
    	}
        // Returned even after an exception, which can leave it partly bound or null.
        return view;
    }
	
	
	 
}
