/*
 * Runs the sign-in as a coroutine state machine. Label 0 calls SeriesDao.signIn. If that call
 * suspends, a later invokeSuspend with label 1 resumes with its result. An account whose auth
 * equals 1 opens MainActivity and clears this task's activities. Otherwise the server's message,
 * or a generic refusal, goes into the status text. Any exception becomes a failure text with its
 * message. Both of these paths also hide the progress bar and re-enable the button.
 */
package H2;

import android.content.Intent;
import android.view.View;

import com.beltaro.tv.data.model.XtreamAccountInfo;
import com.beltaro.tv.data.model.XtreamUserInfo;
import com.beltaro.tv.ui.login.XtreamLoginActivity;
import com.beltaro.tv.ui.main.MainActivity;

import di.DaoFactory;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Asks the server for the account (SeriesDao.signIn saves the credentials and adds the playlist when
 * it accepts), then opens MainActivity, or shows the refusal or the error in the status text.
 */
public final class SignInCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * 0 before the server call and 1 once it has been made, so a resumed call skips straight to
     * reading the result.
     */
    public int label;
    public final XtreamLoginActivity activity;
    public final String serverUrl;
    public final String username;
    public final String password;

    /**
     * The 2 is the arity of the lambda, which takes a scope and a continuation.
     */
    public SignInCoroutine(XtreamLoginActivity activity, String serverUrl, String username, String password, Continuation<? super SignInCoroutine> completion) {
        super(2, (Continuation) completion);
        this.activity = activity;
        this.serverUrl = serverUrl;
        this.username = username;
        this.password = password;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Builds a fresh instance with the same captured values and label 0, bound to the given
        // continuation.
        return (Continuation) new SignInCoroutine(activity, serverUrl, username, password, (Continuation) completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // Each invocation starts from a new instance, so a reused listener never resumes an old
        // state.
        return ((SignInCoroutine) (Object) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        String status;
        try {
            if (label == 0) {
                // Rethrows a failure handed in as the result, so it lands in the catch below.
                ResultKt.throwOnFailure(result);
                label = 1;
                // The label is set before the call, so resuming after a suspension takes the else
                // branch.
                result = DaoFactory.from(activity).seriesDaoProvider.get().signIn(serverUrl, username, password, this);
                if (result == suspended) {
                    return suspended;
                }
            } else {
                ResultKt.throwOnFailure(result);
            }
            XtreamUserInfo user = ((XtreamAccountInfo) result).getUserInfo();
            // auth is compared by value after a null check. A null user, a null auth or any value
            // other than 1 counts as a refusal.
            if (user != null && user.getAuth() != null && user.getAuth() == 1) {
                activity.startActivity(new Intent(activity, MainActivity.class));
                // Finishing the affinity removes the sign-in screen, so going back does not return
                // to it.
                activity.finishAffinity();
                return Unit.INSTANCE;
            }
            status = user != null && user.getMessage() != null && !user.getMessage().isEmpty()
                    ? user.getMessage() : activity.getString(com.beltaro.tv.R.string.login_refused);
        } catch (Exception e) {
            // Catches failures from the call and from the result cast alike. The message may be
            // null, and then it is formatted as it stands.
            status = activity.getString(com.beltaro.tv.R.string.login_failed, e.getMessage());
        }
        activity.binding.progressBar.setVisibility(View.GONE);
        activity.binding.loginButton.setEnabled(true);
        activity.binding.statusText.setText(status);
        return Unit.INSTANCE;
    }
}
