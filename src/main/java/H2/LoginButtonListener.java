/*
 * Dispatches the sign-in screen's buttons by type. Types 0 and 1 sign in or close the screen. Any
 * other type switches the form between M3U and plain mode through m3uMode and updateModeUi. signIn
 * reads the server, user name and password, or takes them from an M3U URL. It reports the first
 * missing field in the status text and otherwise locks the button and launches SignInCoroutine in
 * the activity's lifecycle scope.
 */
package H2;

import android.net.Uri;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.beltaro.tv.ui.login.XtreamLoginActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** The sign-in screen's buttons: 0 sign in, 1 back, 2 Xtream mode, 3 M3U mode. */
public final class LoginButtonListener implements View.OnClickListener {
    public final int type;
    public final XtreamLoginActivity activity;

    public LoginButtonListener(XtreamLoginActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                signIn();
                return;
            case 1:
                activity.finish();
                return;
            // Type 3 turns M3U mode on, and type 2 or any other value turns it off.
            default:
                activity.m3uMode = type == 3;
                activity.updateModeUi();
                return;
        }
    }

    /** Checks the fields (an M3U URL carries server, user name and password) and asks the server. */
    public final void signIn() {
        String url = activity.binding.serverUrlInput.getText().toString().trim();
        String username;
        String password;
        if (activity.m3uMode) {
            Uri uri = Uri.parse(url);
            username = uri.getQueryParameter("username");
            password = uri.getQueryParameter("password");
            if (uri.getScheme() == null || uri.getAuthority() == null || username == null || password == null) {
                activity.binding.statusText.setText(activity.getString(com.beltaro.tv.R.string.login_invalid_m3u));
                return;
            }
            // Path and query are dropped, so only scheme and authority reach the server call.
            url = uri.getScheme() + "://" + uri.getAuthority();
        } else {
            username = activity.binding.usernameInput.getText().toString().trim();
            // The password is not trimmed, so leading or trailing spaces stay part of it.
            password = activity.binding.passwordInput.getText().toString();
        }
        // Checked in order, so only the first missing field is reported. The value 0 means all are
        // present. In M3U mode an empty username= parameter passes the null check above but is
        // caught here.
        int missing = url.isEmpty() ? com.beltaro.tv.R.string.login_enter_server
                : username.isEmpty() ? com.beltaro.tv.R.string.login_enter_username
                : password.isEmpty() ? com.beltaro.tv.R.string.login_enter_password : 0;
        if (missing != 0) {
            activity.binding.statusText.setText(missing);
            return;
        }
        activity.binding.statusText.setText(com.beltaro.tv.R.string.login_connecting);
        activity.binding.progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled until SignInCoroutine re-enables it after a refusal or error.
        // A successful sign-in closes the screen instead.
        activity.binding.loginButton.setEnabled(false);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new SignInCoroutine(activity, url, username, password, null));
    }
}
