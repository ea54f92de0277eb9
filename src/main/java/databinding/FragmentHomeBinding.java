/*
 * Inflates fragment_home and finds the fifteen views listed in IDS by id, failing at once if any
 * is missing. The views found are then cast into typed public fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltaro.tv.R;

/** View binding of fragment_home. */
public final class FragmentHomeBinding implements ViewBinding {
    /**
     * The constructor reads views by index, so each index must keep its place here. For example,
     * index 2 must stay img_avatar because it is cast to ImageView.
     */
    private static final int[] IDS = {R.id.txt_welcome, R.id.txt_user_name, R.id.img_avatar, R.id.txt_days_left,
            R.id.txt_status, R.id.txt_clock, R.id.txt_date, R.id.card_live_tv, R.id.card_movies, R.id.card_series,
            R.id.card_continue, R.id.card_favorites, R.id.card_settings, R.id.txt_continue_count, R.id.txt_favorites_count};
    public final ScrollView rootView;
    public final TextView txtWelcome, txtUserName, txtDaysLeft, txtStatus, txtClock, txtDate, txtContinueCount, txtFavoritesCount;
    public final ImageView imgAvatar;
    public final View cardLiveTv, cardMovies, cardSeries, cardContinue, cardFavorites, cardSettings;

    private FragmentHomeBinding(ScrollView rootView, View[] views) {
        this.rootView = rootView;
        txtWelcome = (TextView) views[0];
        txtUserName = (TextView) views[1];
        imgAvatar = (ImageView) views[2];
        txtDaysLeft = (TextView) views[3];
        txtStatus = (TextView) views[4];
        txtClock = (TextView) views[5];
        txtDate = (TextView) views[6];
        cardLiveTv = views[7];
        cardMovies = views[8];
        cardSeries = views[9];
        cardContinue = views[10];
        cardFavorites = views[11];
        cardSettings = views[12];
        txtContinueCount = (TextView) views[13];
        txtFavoritesCount = (TextView) views[14];
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated with attach false and added by hand, so attachToParent true needs a
     * non-null parent.
     */
    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        View[] views = new View[IDS.length];
        for (int i = 0; i < IDS.length; i++) {
            views[i] = ViewBindings.findChildViewById(root, IDS[i]);
            // A missing id throws NullPointerException naming the resource, rather than leaving a
            // null field.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(IDS[i])));
            }
        }
        // The root of fragment_home must be a ScrollView, or this cast throws ClassCastException.
        return new FragmentHomeBinding((ScrollView) root, views);
    }
}
