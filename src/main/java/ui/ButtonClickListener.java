package ui;

import android.view.View;

import com.beltaro.tv.ui.main.LiveTvFragment;

/** The live TV screen's buttons: 1 "All" (every category's items), 0 "Favourites" (the favourite channels). */
public final class ButtonClickListener implements View.OnClickListener {
    private final LiveTvFragment fragment;
    private final int action;

    public ButtonClickListener(LiveTvFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        fragment.getViewModel().load(fragment, null, action == 0);
    }
}
