/*
 * Supplies place-name suggestions to an auto-complete text field. The Filter runs the
 * PlacesAutocomplete lookup in performFiltering, then publishResults swaps the suggestions list
 * that getItem and getCount read and notifies the view. Items held by the ArrayAdapter superclass
 * are not used.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

import app.soap.PlacesAutocomplete;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> {
	
	/**
	 * Starts empty, so getCount is 0 before the first filter run.
	 */
	ArrayList<String> suggestions=new ArrayList<String>();
	String logTag="PlacesAutoComplete";
	PlacesAutocomplete places=new PlacesAutocomplete();
	Context context;
	int resourceId;

	 public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
	        super(context, textViewResourceId);
	        this.context=context;
	        resourceId=textViewResourceId;
	    }
	    @Override
	    public String getItem(int i) {
	        return suggestions.get(i);
	    }
	 
	    @Override
	    public int getCount() {
	        return suggestions.size();
	    }
	 
	    @Override
	    public Filter getFilter() {
	    	return new Filter() {
				
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					try {
						Log.i(logTag, "start");
						FilterResults filterResults=new FilterResults();
						// A null constraint gives empty results with count 0, which publishResults
						// turns into an invalidation.
						if (constraint!=null){
							// The lookup result replaces the adapter's suggestions in publishResults
							ArrayList<String> found=places.autocomplete(constraint.toString()+", việt nam");
							Log.i(logTag, "list: "+ found.size());
							filterResults.values=found;
							filterResults.count=found.size();
						}
						
						return filterResults;
						
						
					} catch (Exception ex) {
						Log.i(logTag, "excep: "+ex.getMessage());
						ex.printStackTrace();
					}
					
					// Returned only after an exception; publishResults treats null as no results.
					return null;
				}
				
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					
					try {
						// Null values keep the previous suggestions, and only the notify call
						// below runs.
						if (results!=null&&results.values!=null)
							suggestions=(ArrayList<String>) results.values;
						// A positive count refreshes the list; zero or missing results invalidate
						// it.
						if (results!=null&&results.count>0)
							notifyDataSetChanged();
						else
							notifyDataSetInvalidated();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
	    }
}
