/*
 * Parent activity of the screens here. It applies the saved language, sets up the action bar with
 * an up arrow, wires the shared footer and the expert and feedback buttons, and offers progress,
 * toast and network helpers. attachBaseContext and onCreate both pass through changeLanguage, so
 * resources resolve in the chosen language before and after the layout is set. Subclasses call
 * setContentView, then setupFooter, and assign mProgressBar themselves so that showProgress and
 * hideProgress have a bar to act on.
 */
package com.jalvolio.chanamitra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalvolio.chanamitra.constants.Constant;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.FontManager;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity implements Constant, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar is used without a null check, so subclasses need a theme that
        // provides an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.img45);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // Run again here because the title below is read from resources and must come out in the
        // saved language.
        changeLanguage(this);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here makes every resource lookup of the activity, including
        // the layout inflated in onCreate, use the saved locale.
        super.attachBaseContext(changeLanguage(newBase));
    }

    // Applies the language saved in the preferences to the given context
    @SuppressLint("NewApi")
    public static Context changeLanguage(Context mContext) {
        // Starts from English, and the one matching preference name overwrites it with its code.
        // For example "marathi" gives "mr", while any other value keeps "en".
        String lang = "en";
        lang = ChanaMitraPreferences.getLanguage(mContext).equals("hindi") ? "hi" : lang;
        lang = ChanaMitraPreferences.getLanguage(mContext).equals("marathi") ? "mr" : lang;
        lang = ChanaMitraPreferences.getLanguage(mContext).equals("telugu") ? "te" : lang;
        lang = ChanaMitraPreferences.getLanguage(mContext).equals("kannada") ? "kn" : lang;
        Locale myLocale = new Locale(lang);
        // This sets the process-wide default locale, which affects formatting everywhere, not only
        // this context.
        Locale.setDefault(myLocale);
        Resources res = mContext.getResources();
        // The resources' own Configuration is changed in place, so on the older path below the
        // update applies to these same resources.
        Configuration conf = res.getConfiguration();
        DisplayMetrics dm = res.getDisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(myLocale);
        } else {
            conf.locale = myLocale;
        }
        // The check is strictly greater than N, so API 24 itself still takes the
        // updateConfiguration branch. Only the newer branch returns a different Context, and
        // attachBaseContext relies on that return value.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            mContext = mContext.createConfigurationContext(conf);
        } else {
            res.updateConfiguration(conf, dm);
        }
        return mContext;
    }

    /**
     * Assigned by subclasses after setContentView; while it is null, showProgress and hideProgress
     * do nothing.
     */
    ProgressBar mProgressBar;


    /**
     * Call after setContentView. The layout must contain every id used here, or findViewById
     * returns null and the call on it fails.
     */
    public void setupFooter() {
        Typeface iconFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");

        FontManager.markAsIconContainer(findViewById(R.id.homeText), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.youtubeText), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.newsText), iconFont);
        FontManager.markAsIconContainer(findViewById(R.id.closeText), iconFont);

        findViewById(R.id.homeLayout).setOnClickListener(this);
        findViewById(R.id.closeLayout).setOnClickListener(this);
        findViewById(R.id.newsLayout).setOnClickListener(this);
        findViewById(R.id.youtubeLayout).setOnClickListener(this);
        findViewById(R.id.expert_button).setOnClickListener(this);
        findViewById(R.id.feedback_button).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.closeLayout:
                // Ends the whole process at once instead of finishing just this screen.
                System.exit(0);
                break;
            case R.id.homeLayout:
                Intent hm = new Intent(getApplicationContext(), HomeActivity.class);
                // CLEAR_TOP reuses a HomeActivity already on the back stack and removes the
                // screens above it; this screen also finishes itself.
                hm.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(hm);
                finish();
                break;

            case R.id.newsLayout:
                Intent n = new Intent(getApplicationContext(), HomeActivity.class);
                n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Same target and flag as home, but it carries the extra "id" 5 and does not call
                // finish.
                n.putExtra("id", 5);
                startActivity(n);
                break;

            case R.id.youtubeLayout:
                startActivity(new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
                break;
            case R.id.expert_button:
                // The saved OTP-verified flag decides the target: verified users go straight to
                // the query form, others to verification first.
                if (ChanaMitraPreferences.getOtpVarified(getApplicationContext())) {
                    intent = new Intent(getApplicationContext(), SaveExpertQueryActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getApplicationContext(), OtpVarificationActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.feedback_button:
                intent = new Intent(getApplicationContext(), FeedbackActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void showProgress() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow enabled in onCreate simply closes this screen rather than navigating to
            // a parent.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * The activity argument serves only as the Intent's context; the start itself always goes
     * through this activity.
     */
    public void goToNextActivity(Activity activity, Class<?> cls) {
        Intent i = new Intent(activity, cls);

        startActivity(i);
    }

    public void showToast(String msg, Context mContext) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resourceId, Context mContext) {
        Toast.makeText(mContext, mContext.getString(resourceId), Toast.LENGTH_SHORT).show();
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports connected; having no active network
        // gives false.
        return !(activeNetwork == null || !activeNetwork.isConnected());
    }

}
