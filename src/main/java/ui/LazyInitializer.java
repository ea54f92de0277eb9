package ui;

import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

/** Lazy values of the screens: 0 and 3 whether this is a TV, 1 the view-model owner, 4 whether a tablet. */
public final class LazyInitializer implements Function0<Object> {
    private final int kind;
    private final Fragment fragment;

    public LazyInitializer(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        if (kind == 1) {
            return fragment;
        }
        Configuration config = fragment.requireContext().getResources().getConfiguration();
        if (kind == 4) {
            return config.smallestScreenWidthDp >= 600;
        }
        return (config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
