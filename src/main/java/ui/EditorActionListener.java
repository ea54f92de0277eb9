package ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/** The keyboard's action ends the search (0 live TV, 1 movies, 2 series): the keyboard closes, the field lets go. */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public EditorActionListener(int screen, Object fragment) {
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        InputMethodManager keyboard = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
        return true;
    }
}
