/*
 * Stand-in for AutocompleteActivityMode of the Google Places SDK, which no registry serves: how
 * the autocomplete screen is shown. The stand-in screen is always full screen.
 */
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode {
    FULLSCREEN
}
