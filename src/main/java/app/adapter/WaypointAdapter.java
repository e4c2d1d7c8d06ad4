/*
 * Binds PlaceMarker waypoints to numbered rows. Each getView reads the waypoint at its position
 * and writes the formatted duration plus a fee line into the summary, an arrow with the formatted
 * distance into the date view, and the address passed through ListTrimmer.dropLastTwo into the
 * name. Errors are logged and the row is returned as filled so far.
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

import app.core.AppHelper;
import app.data.DistanceFormatter;
import app.data.ListTrimmer;
import app.data.TimeHelper;
import app.model.PlaceMarker;

/**
 * Lists waypoints as numbered rows with duration, rounded fee, distance and address. It keeps the
 * caller's list, so changes made to that list appear on the next refresh.
 */
public class WaypointAdapter extends BaseAdapter {

    private Context context;
    private List<PlaceMarker> waypoints;

    public WaypointAdapter(Context context, List<PlaceMarker> waypoints) {
        super();
        this.context = context;
        this.waypoints = waypoints;
    }

    @Override
    public int getCount() {
        try {
            return this.waypoints.size();
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.logException(e);
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return this.waypoints.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so a waypoint's id changes whenever items before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            PlaceMarker waypoint = this.waypoints.get(i);
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                view = inflater.inflate(R.layout.grid_list_waypoint, null);
            }

            NumberFormat numberFormat = NumberFormat.getInstance();

            TextView txtDate =  view.findViewById(R.id.txtDate);
            TextView txtName =  view.findViewById(R.id.txtName);
            TextView txtNumber =  view.findViewById(R.id.txtNumber);
            TextView txtSummary =  view.findViewById(R.id.txtSummary);

            // 1-based: position 0 shows "1".
            txtNumber.setText(numberFormat.format((i + 1)));
            txtNumber.setVisibility(View.VISIBLE);
            TimeHelper timeHelper = new TimeHelper();
            // Fee rounded to the nearest thousand
            long roundedFee = Math.round((waypoint.getFee()/1000f))*1000;
            // The duration and the fee line are split by a newline, and the rounded fee uses
            // default locale grouping.
            txtSummary.setText(timeHelper.formatDuration(waypoint.getDuration()) + "\n Phí ship: "+ NumberFormat.getInstance().format(roundedFee)+" vnđ");
            txtDate.setText("--> "+ DistanceFormatter.formatDistance(waypoint.getDistance()));
            txtName.setText(new ListTrimmer().dropLastTwo(waypoint.getAddress()));
        } catch (Exception e) {
            // Logged, and the view is still returned so the row draws.
            e.printStackTrace();
            AppHelper.logException(e);
        }
        return  view;
    }
}
