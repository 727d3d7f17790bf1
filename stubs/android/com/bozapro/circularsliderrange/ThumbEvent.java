package com.bozapro.circularsliderrange;

/**
 * Stand-in for the CircularSliderRange library (not served by any registry): what a thumb of the
 * slider went through.
 */
public enum ThumbEvent {
    THUMB_PRESSED,
    THUMB_RELEASED
}
