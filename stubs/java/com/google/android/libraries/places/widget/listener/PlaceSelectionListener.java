/*
 * Stand-in for PlaceSelectionListener of the Google Places SDK, which no registry serves: told
 * the place an AutocompleteSupportFragment found, or why none was found.
 */
package com.google.android.libraries.places.widget.listener;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
