/*
 * Starts the next screen when an onboarding button is pressed, with the button identified by the
 * type given at construction.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import com.beltaro.tv.ui.login.XtreamLoginActivity;
import com.beltaro.tv.ui.main.MainActivity;
import com.beltaro.tv.ui.onboarding.OnboardingActivity;

/** Onboarding's buttons: 0 start (sign-in screen), 1 skip (main screen). */
public final class OnboardingClickListener implements View.OnClickListener {
    public final int type;
    public final OnboardingActivity activity;

    public OnboardingClickListener(OnboardingActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 leaves onboarding on the back stack, so Back returns to it from sign-in. Any
        // other value opens the main screen and finishes onboarding, so Back does not return
        // there.
        switch (type) {
            case 0:
                activity.startActivity(new Intent(activity, XtreamLoginActivity.class));
                return;
            default:
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                return;
        }
    }
}
