/*
 * Declares the live TV screen's single injection method.
 */
package ui;

import com.beltaro.tv.ui.main.LiveTvFragment;

public interface LiveTvInjector {
    void injectLiveTvFragment(LiveTvFragment fragment);
}
