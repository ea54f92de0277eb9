package ui;

import android.view.KeyEvent;
import android.view.View;

import com.beltaro.tv.ui.main.LiveTvFragment;

/** D-pad on a TV: 0 right from the category list to the channel list, 1 left from the channel list back. */
public final class RecyclerKeyListener implements View.OnKeyListener {
    private final LiveTvFragment fragment;
    private final int list;

    public RecyclerKeyListener(LiveTvFragment fragment, int list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || fragment.binding == null) {
            return false;
        }
        if (list == 0 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return fragment.binding.channelList.requestFocus();
        }
        if (list == 1 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return fragment.binding.categoryList.requestFocus();
        }
        return false;
    }
}
