/*
 * Declares one injection method for each of five screens: onboarding, Xtream sign-in, main, home
 * and player. The component that implements it supplies each given screen object with its
 * dependencies.
 */
package di;

import com.beltaro.tv.ui.login.XtreamLoginActivity;
import com.beltaro.tv.ui.main.HomeFragment;
import com.beltaro.tv.ui.main.MainActivity;
import com.beltaro.tv.ui.onboarding.OnboardingActivity;
import com.beltaro.tv.ui.player.PlayerActivity;

/** Injection of the application and of the activities and Kotlin fragments. */
public interface AppInjector {
    void injectOnboardingActivity(OnboardingActivity activity);

    void injectXtreamLoginActivity(XtreamLoginActivity activity);

    void injectMainActivity(MainActivity activity);

    void injectHomeFragment(HomeFragment fragment);

    void injectPlayerActivity(PlayerActivity activity);
}
