/*
 * Relays the player's channel-switch broadcast to the live TV view model, which plays the
 * requested index.
 */
package ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltaro.tv.ui.main.LiveTvFragment;

/** PlayerActivity's com.beltaro.tv.SWITCH_CHANNEL: plays the item at channel_index of the shown list. */
public final class ChannelSwitchReceiver extends BroadcastReceiver {
    private final LiveTvFragment fragment;

    public ChannelSwitchReceiver(LiveTvFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, and play then returns without playing. The same happens for an
        // index past the end of the shown list.
        fragment.getViewModel().play(fragment, intent.getIntExtra("channel_index", -1));
    }
}
