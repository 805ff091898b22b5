/*
 * Helpers that fragments reach through their host: footer wiring, progress toggling, toasts, a
 * connectivity check and a language-changed context. setupFooter and isNetworkAvailable cast the
 * activity or the given context to BaseActivity. The fragment must therefore be attached to a
 * BaseActivity and pass it as the context, or the cast throws ClassCastException.
 */
package com.jalvolio.chanamitra.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvolio.chanamitra.BaseActivity;
import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.utils.FontManager;

/**
 * Shared base for the fragments that HomeActivity hosts: footer, progress bar, toasts, connectivity
 * check and the saved-language locale, as BaseActivity gives screens.
 */
public class BaseFragment extends Fragment {

    /**
     * Null until a subclass assigns it from its layout; while null, showProgress and hideProgress
     * do nothing.
     */
    ProgressBar mProgressBar;

    /**
     * The footer's buttons act as BaseActivity's footer does, through the hosting activity.
     */
    public void setupFooter(View view) {
        // Call only after the fragment is attached, since getActivity returns null before that.
        // The font is loaded again on each call.
        Typeface iconFont = FontManager.getTypeface(getActivity().getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(view.findViewById(R.id.homeText), iconFont);
        FontManager.markAsIconContainer(view.findViewById(R.id.youtubeText), iconFont);
        FontManager.markAsIconContainer(view.findViewById(R.id.newsText), iconFont);
        FontManager.markAsIconContainer(view.findViewById(R.id.closeText), iconFont);

        // All six clickable footer views share the hosting activity as their listener.
        View.OnClickListener footer = (BaseActivity) getActivity();
        view.findViewById(R.id.homeLayout).setOnClickListener(footer);
        view.findViewById(R.id.closeLayout).setOnClickListener(footer);
        view.findViewById(R.id.newsLayout).setOnClickListener(footer);
        view.findViewById(R.id.youtubeLayout).setOnClickListener(footer);
        view.findViewById(R.id.expert_button).setOnClickListener(footer);
        view.findViewById(R.id.feedback_button).setOnClickListener(footer);
    }

    public void showProgress() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    public boolean isNetworkAvailable(Context context) {
        return ((BaseActivity) context).isNetworkAvailable();
    }

    public void showToast(int resourceId, Context context) {
        // The text is resolved through the given context, so it follows that context's language.
        Toast.makeText(context, context.getString(resourceId), Toast.LENGTH_SHORT).show();
    }

    public Context changeLanguage(Context context) {
        return BaseActivity.changeLanguage(context);
    }
}
