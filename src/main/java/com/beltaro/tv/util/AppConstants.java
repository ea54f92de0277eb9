package com.beltaro.tv.util;

/** Keys and values passed between screens. */
public final class AppConstants {
    /** Argument of LiveTvFragment: which content the list shows (TYPE_LIVE_TV when absent). */
    public static final String ARG_CONTENT_TYPE = "content_type";
    public static final String TYPE_LIVE_TV = "live";
    public static final String TYPE_MOVIE = "movie";
    public static final String TYPE_SERIES = "series";

    private AppConstants() {
    }
}
