package com.beltaro.tv.util;

import android.net.Uri;
import android.view.View;

import androidx.viewbinding.ViewBindings;

public final class AppUtils {
    private AppUtils() {
    }

    public static View findChildView(int id, View view) {
        return ViewBindings.findChildViewById(view, id);
    }

    /**
     * Crystal Shield: hands the player a clean URL. Trims blanks, folds repeated slashes in the
     * path (a server URL saved with a trailing '/') and percent-encodes what a URL path may not
     * hold (spaces, non-ASCII); scheme, host, port, query and existing %-escapes stay as they are.
     */
    public static String applyCrystalShield(String url) {
        String s = url.trim();
        int scheme = s.indexOf("://");
        int pathStart = scheme < 0 ? -1 : s.indexOf('/', scheme + 3);
        if (pathStart < 0) {
            return s;
        }
        int end = s.length();
        int query = s.indexOf('?', pathStart);
        int fragment = s.indexOf('#', pathStart);
        if (query >= 0) end = query;
        if (fragment >= 0 && fragment < end) end = fragment;
        String path = s.substring(pathStart, end).replaceAll("/{2,}", "/");
        return s.substring(0, pathStart) + Uri.encode(path, "/%:@!$&'()*+,;=~") + s.substring(end);
    }
}
