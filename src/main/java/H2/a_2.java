/*
 * Injects XtreamLoginActivity through the app's injector when the activity's context becomes
 * available, for type 0. The activity's injected flag makes this happen only once per instance,
 * even if the context becomes available again. Other types do nothing.
 */
package H2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.beltaro.tv.ui.login.XtreamLoginActivity;

import dagger.hilt.internal.UnsafeCasts;

import di.AppInjector;

/** Hilt's injection once a context is available: 0 XtreamLoginActivity. */
public final class a_2 implements OnContextAvailableListener {
    public final int type;
    public final Object target;

    public a_2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onContextAvailable(Context context) {
        switch (type) {
            case 0: {
                XtreamLoginActivity activity = (XtreamLoginActivity) target;
                // The flag is set before injecting, so a repeated callback on the same instance
                // skips the injection.
                if (!activity.injected) {
                    activity.injected = true;
                    ((AppInjector) activity.generatedComponent()).injectXtreamLoginActivity((XtreamLoginActivity) UnsafeCasts.unsafeCast(activity));
                }
                return;
            }
            default:
                return;
        }
    }
}
