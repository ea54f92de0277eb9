package ui;

import com.beltaro.tv.ui.main.LiveTvFragment;

/** 0: the category list takes the focus first (on a TV). */
public final class RequestFocusRunnable implements Runnable {
    private final LiveTvFragment fragment;

    public RequestFocusRunnable(int kind, LiveTvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.binding != null) {
            fragment.binding.categoryList.requestFocus();
        }
    }
}
