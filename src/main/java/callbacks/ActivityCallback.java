/*
 * Injects an activity through AppInjector once its context becomes available, picking the cast and
 * the injection by an integer tag.
 */
package callbacks;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.beltaro.tv.ui.onboarding.OnboardingActivity;

import dagger.hilt.internal.UnsafeCasts;

import di.AppInjector;

/** Hilt's injection once a context is available: 2 OnboardingActivity. */
public final class ActivityCallback implements OnContextAvailableListener {
    /**
     * Only 2 is handled, which casts target to OnboardingActivity; any other value returns without
     * doing anything.
     */
    public final int type;
    public final Object target;

    public ActivityCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onContextAvailable(Context context) {
        switch (type) {
            case 2: {
                OnboardingActivity activity = (OnboardingActivity) target;
                // The activity's own injected flag is set before injecting, so a later callback on
                // the same activity skips injection.
                if (!activity.injected) {
                    activity.injected = true;
                    ((AppInjector) activity.generatedComponent()).injectOnboardingActivity((OnboardingActivity) UnsafeCasts.unsafeCast(activity));
                }
                return;
            }
            default:
                return;
        }
    }
}
