/*
 * Stand-in for AutocompleteSupportFragment of the Google Places SDK (a Google service, which no
 * registry serves): a Fragment with a text field and a search button. The typed text goes to
 * android.location.Geocoder; the first match goes to PlaceSelectionListener.onPlaceSelected, no
 * match or a Geocoder failure to onError with a Status.
 */
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private List<Place.Field> placeFields = new ArrayList<Place.Field>();
    private String country;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        final EditText queryText = new EditText(inflater.getContext());
        queryText.setSingleLine(true);
        queryText.setHint("Tìm địa điểm");
        Button searchButton = new Button(inflater.getContext());
        searchButton.setText("Tìm");
        layout.addView(queryText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(searchButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = queryText.getText().toString().trim();
                if (text.isEmpty() || listener == null) return;
                Autocomplete.findPlace(requireContext(), text, country, placeFields, listener);
            }
        });
        return layout;
    }

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<Place.Field>(placeFields);
        return this;
    }

    /** Only places in this country (code or name) are found. */
    public AutocompleteSupportFragment setCountry(String country) {
        this.country = country;
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
