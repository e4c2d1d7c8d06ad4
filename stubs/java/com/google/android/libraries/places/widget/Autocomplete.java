/*
 * Stand-in for Autocomplete of the Google Places SDK (a Google service, which no registry
 * serves): builds the Intent that opens AutocompleteActivity and reads its result. The lookup
 * both autocomplete stand-ins share hands the typed text on to android.location.Geocoder.
 */
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public class Autocomplete {

    static final String EXTRA_FIELDS = "places.fields";
    static final String EXTRA_COUNTRY = "places.country";
    static final String EXTRA_PLACE = "places.place";
    static final String EXTRA_STATUS = "places.status";

    public static class IntentBuilder {

        private final ArrayList<Place.Field> fields;
        private String country;

        /** The mode is not kept: the stand-in screen is always full screen. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = new ArrayList<Place.Field>(fields);
        }

        /** Only places in this country (code or name) are found. */
        public IntentBuilder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra(EXTRA_FIELDS, fields)
                    .putExtra(EXTRA_COUNTRY, country);
        }
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return (Place) intent.getSerializableExtra(EXTRA_PLACE);
    }

    public static Status getStatusFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_STATUS);
    }

    /**
     * Looks the text up with the Geocoder and tells the listener, on the main thread, the first
     * address in the country that has coordinates, or an error Status when there is none or the
     * Geocoder fails. Uses the Geocoder's listener form (API 33+), the one Robolectric serves.
     */
    static void findPlace(Context context, final String text, final String country, final List<Place.Field> fields,
                          final PlaceSelectionListener listener) {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Geocoder(context).getFromLocationName(text, 5, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(final List<Address> addresses) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Address address : addresses) {
                            if (!address.hasLatitude() || !address.hasLongitude() || !inCountry(address, country)) continue;
                            listener.onPlaceSelected(new Place(
                                    fields.contains(Place.Field.NAME) ? (address.getFeatureName() != null ? address.getFeatureName() : text) : null,
                                    fields.contains(Place.Field.ADDRESS) ? addressText(address, text) : null,
                                    fields.contains(Place.Field.LAT_LNG) ? new LatLng(address.getLatitude(), address.getLongitude()) : null));
                            return;
                        }
                        listener.onError(new Status(CommonStatusCodes.ERROR, "No place found for \"" + text + "\""));
                    }
                });
            }

            @Override
            public void onError(final String errorMessage) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, errorMessage));
                    }
                });
            }
        });
    }

    private static boolean inCountry(Address address, String country) {
        return country == null || country.isEmpty() || address.getCountryCode() == null
                || country.equalsIgnoreCase(address.getCountryCode()) || country.equalsIgnoreCase(address.getCountryName());
    }

    /** The address lines joined by ", ", or the typed text when the address has none. */
    private static String addressText(Address address, String text) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (lines.length() > 0) lines.append(", ");
            lines.append(address.getAddressLine(i));
        }
        return lines.length() > 0 ? lines.toString() : text;
    }
}
