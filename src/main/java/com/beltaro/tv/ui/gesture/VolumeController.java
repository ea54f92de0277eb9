package com.beltaro.tv.ui.gesture;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Holds the volume change (a fraction of the full range) that a swipe applies. */
public final class VolumeController {
    public final Context context;
    public final Function1<Float, Unit> onVolumeChange;

    public VolumeController(Context context, Function1<Float, Unit> onVolumeChange) {
        this.context = context;
        this.onVolumeChange = onVolumeChange;
    }
}
