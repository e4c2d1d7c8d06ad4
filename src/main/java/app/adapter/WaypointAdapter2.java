/*
 * Binds a list of RouteStop entries to rows showing a 1-based number, the title of the place the
 * stop points to, the leg's distance and duration, and a shortened address. The place title comes
 * from the static places list on MapsWaypointsActivity, so that list must be filled before rows
 * are drawn for titles to appear. Any exception outside the title lookup is printed and logged,
 * and the view is returned as far as binding got.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

import net.ixsatro.shipvn.R;
import net.ixsatro.shipvnpt.MapsWaypointsActivity;

import app.core.AppHelper;
import app.data.DistanceFormatter;
import app.data.ListTrimmer;
import app.data.TimeHelper;
import app.model.RouteStop;

public class WaypointAdapter2 extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, not copied.
	 */
	private List<RouteStop> waypoints;

	public WaypointAdapter2(Context context, List<RouteStop> waypoints) {
		this.context = context;
		this.waypoints = waypoints;
	}

	@Override
	public int getCount() {
		try {
			// A null list throws here and is reported as zero rows.
			return waypoints.size();
		} catch (Exception ex) {
			ex.printStackTrace();
			AppHelper.logException(ex);
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return waypoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they shift when stops are added, removed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			final RouteStop stop = waypoints.get(position);

			if (view == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				view = layoutInflater.inflate(R.layout.grid_list_waypoint, null);
			}
			
			NumberFormat nf = NumberFormat.getInstance();
			TextView txtSubTitle = view.findViewById(R.id.txtDate);
			TextView txtName = view.findViewById(R.id.txtName);
			TextView txtNumber = view.findViewById(R.id.txtNumber);
			TextView txtAddress = view.findViewById(R.id.txtSummary);
			
			// Position 0 shows 1, position 4 shows 5, locale-formatted.
			txtNumber.setText(nf.format(position + 1));
			txtNumber.setVisibility(View.VISIBLE);
			// The stop index looks up the address in the shared MapsWaypointsActivity.places list.
			// An index outside that list leaves the address empty; subtitle and name still follow.
			try {
				txtAddress.setText(MapsWaypointsActivity.places.get(stop.getStopIndex()).getTitle());			 
			} catch (Exception ex) {
				txtAddress.setText("");
			}
			// The subtitle is an arrow, the formatted distance, a bar, then the formatted
			// duration.
			txtSubTitle.setText("--> " + DistanceFormatter.formatDistance(stop.getDistance()) 
					+ "|" +(new TimeHelper()).formatDuration(stop.getDuration()));
			txtName.setText(new ListTrimmer().dropLastTwo(stop.getAddress()));
			 
		} catch (Exception ex) {
			ex.printStackTrace();
			AppHelper.logException(ex);
		}
		// Returned even after an exception, which can leave it partly bound or null.
		return view;
	}
	 

}
