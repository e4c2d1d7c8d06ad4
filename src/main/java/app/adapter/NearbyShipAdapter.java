/*
 * Binds a list of ImageRecord entries to list or grid rows, one row per record, showing a 1-based
 * number, the owner's shop name, owner type with an optional distance, category, comment, picture,
 * a favorite-count rating and a status icon. getCount and getView each catch any exception:
 * getCount then reports zero rows, and getView logs it and returns whatever view it has. The list
 * can hand back an old row view for reuse, so each widget whose visibility varies is set on both
 * branches to clear state left from the earlier record.
 */
package app.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;

import net.ixsatro.shipvn.R;

import app.core.AppHelper;
import app.data.DistanceFormatter;
import app.model.ImageRecord;

public class NearbyShipAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied, so changes to the caller's list show once the adapter is told
	 * its data changed.
	 */
	private List<ImageRecord> ships;
	String logTag="ListShipperNearAdapter";
	
	public NearbyShipAdapter(Context context, List<ImageRecord> ships) {
		this.context = context;
		this.ships = ships;
	}

	@Override
	public int getCount() {
		try {
			// A null list throws here and is reported as zero rows.
			return ships.size();
		} catch (Exception ex) {
			ex.printStackTrace();
			AppHelper.logException(ex);
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, nothing is caught here, so a bad position throws to the caller.
		return ships.get(position);
	}

	@Override
	public long getItemId(int position) {
		try {
			// The row id is the shipper's account id.
			// It falls back to 0 if the lookup throws.
			return ships.get(position).getAccountId();
		} catch (Exception ex) {
			return 0L;
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {

			Log.i(logTag, "Vào");
			ImageRecord ship = ships.get(position);

			// Inflate only when no reused view is offered; otherwise the old row is rebound below.
			if (view == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				view = layoutInflater.inflate(R.layout.grid_list_shipper_near,
						null);
			}

			NumberFormat nf = NumberFormat.getInstance();
			TextView txtName = view.findViewById(R.id.txtName);
			TextView txtDate = view.findViewById(R.id.txtDate);
			TextView txtNumber = view.findViewById(R.id.txtNumber);
			TextView txtSummary = view.findViewById(R.id.txtSummary);
			ImageView imgProfilePic = view.findViewById(R.id.imgPhoto);
			ImageView ivStatus = view.findViewById(R.id.ivStatus);
			TextView txtCountStar = view.findViewById(R.id.txtCountStar);
			RatingBar rating = view.findViewById(R.id.ratingBar);
			TextView txtComment = view.findViewById(R.id.txtComment);
			
			// The number is the position plus one, locale-formatted, so position 0 shows 1.
			txtNumber.setText(nf.format(position + 1));
			txtNumber.setVisibility(View.VISIBLE);
			txtName.setText(ship.getOwner().getShopName());

			long now = Calendar.getInstance().getTime().getTime();
			DateUtils.getRelativeTimeSpanString(ship.getUpdatedAt(), now,
					DateUtils.SECOND_IN_MILLIS,
					DateUtils.FORMAT_ABBREV_RELATIVE);
			
			// Owner type 1 reads "Shipper" and any other type reads "Shop". The " | distance" part
			// is added only when getDistance() is above 0.
			txtDate.setText((ship.getOwner().getAccountType()==1?"Shipper":"Shop")+
					(ship.getDistance().floatValue()>0?" | "+DistanceFormatter.formatDistance(ship.getDistance().floatValue()):""));
			txtSummary.setText(ship.getOwner().getCategory());
			txtComment.setText(ship.getOwner().getComment());
			imgProfilePic.setImageBitmap(ship.getImage());
			if (ship.getOwner().getFavoriteCount()>0){
				// A favorite count of 4 shows as (4).
				txtCountStar.setText("(" + ship.getOwner().getFavoriteCount()
						+ ")");
				rating.setVisibility(View.VISIBLE);
				// This is the average per review. The favoriteCount > 0 check above keeps it from
				// dividing by zero.
				rating.setRating(ship.getOwner().getReviewCount()/ship.getOwner().getFavoriteCount());
			}				
			else
			{
				txtCountStar.setText("");
				rating.setVisibility(View.GONE);
			}
			// Status 2 shows the status icon and any other value hides it, which also clears it on
			// a reused row.
			if (ship.getOwner().getStatus() == 2)
				ivStatus.setVisibility(View.VISIBLE);
			else
				ivStatus.setVisibility(View.GONE);
			Log.i(logTag, "Name: " + ship.getOwner().getShopName());
			return view;
		} catch (Exception ex) {
			Log.i(logTag, ex.getMessage());
			ex.printStackTrace();
			AppHelper.logException(ex);
		}
		// Reached only after an exception; this is null when no view was passed in and inflation
		// did not finish.
		return view;
	}
}
