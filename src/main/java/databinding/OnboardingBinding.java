/*
 * Plain holder of the onboarding root and its start and skip controls, taking views found
 * elsewhere.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/** View binding of activity_onboarding. */
public final class OnboardingBinding {
    public final FrameLayout rootView;
    public final MaterialButton btnStart;
    public final TextView btnSkip;

    public OnboardingBinding(FrameLayout rootView, MaterialButton btnStart, TextView btnSkip) {
        this.rootView = rootView;
        this.btnStart = btnStart;
        this.btnSkip = btnSkip;
    }
}
