/*
 * Stand-in for AutocompleteActivity of the Google Places SDK (a Google service, which no registry
 * serves): a screen with a text field and a search button. The typed text goes to
 * android.location.Geocoder; the first match comes back as a Place with RESULT_OK, no match or a
 * Geocoder failure as RESULT_ERROR with a Status. Back leaves with RESULT_CANCELED.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = RESULT_FIRST_USER + 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText queryText = new EditText(this);
        queryText.setSingleLine(true);
        queryText.setHint("Nhập địa chỉ");
        Button searchButton = new Button(this);
        searchButton.setText("Tìm");
        layout.addView(queryText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(searchButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(layout);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = queryText.getText().toString().trim();
                if (text.isEmpty()) return;
                @SuppressWarnings("unchecked")
                List<Place.Field> fields = (List<Place.Field>) getIntent().getSerializableExtra(Autocomplete.EXTRA_FIELDS);
                Autocomplete.findPlace(AutocompleteActivity.this, text, getIntent().getStringExtra(Autocomplete.EXTRA_COUNTRY),
                        fields, new PlaceSelectionListener() {
                            @Override
                            public void onPlaceSelected(Place place) {
                                setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
                                finish();
                            }

                            @Override
                            public void onError(Status status) {
                                setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, status));
                                finish();
                            }
                        });
            }
        });
    }
}
