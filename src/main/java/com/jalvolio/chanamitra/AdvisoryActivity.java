/*
 * Shows advisory entries in a web view, fetched for the language saved in preferences. onCreate
 * starts a GetContentTask only when a network is connected. The task shows the shared progress bar
 * and downloads the advisory list on a background thread. Back on the main thread it hides the bar
 * and renders every title and description as one HTML page. onDestroy cancels the task so no
 * result reaches a destroyed screen.
 */
package com.jalvolio.chanamitra;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.JsonUtils;
import com.jalvolio.chanamitra.utils.UrlUtils;
import com.jalvolio.chanamitra.widget.TouchyWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvisoryActivity extends BaseActivity {

    /**
     * Kept so onDestroy can cancel it; it stays null when onCreate found no network.
     */
    GetContentTask mTask;

    TouchyWebView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisory);
        setupFooter();
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        contentText = (TouchyWebView) findViewById(R.id.contentText);
        // Without a network no request is made and only the toast appears.
        if (isNetworkAvailable()) {
            mTask = new GetContentTask();
            mTask.execute();
        } else {
            showToast(R.string.netwotk_error, this);

        }
    }


    @Override
    protected void onDestroy() {
        // With cancel(true) the background thread is interrupted and AsyncTask calls onCancelled
        // instead of onPostExecute, so the result never touches the views of this finished
        // activity.
        if (mTask != null)
            mTask.cancel(true);
        super.onDestroy();
    }


    private class GetContentTask extends AsyncTask<String, Void, String> {

        public GetContentTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected String doInBackground(String... strings) {

            // Assigned only after the URL is built, so a MalformedURLException leaves it null as
            // well.
            StringBuilder sb = null;
            HttpURLConnection con = null;
            try {
                // The advisory address depends on the saved language, so switching language
                // changes which content is fetched.
                URL url = new URL(UrlUtils.getAdvisoryUrl(ChanaMitraPreferences.getLanguage(AdvisoryActivity.this)));
                con = (HttpURLConnection) url
                        .openConnection();
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String response;
                sb = new StringBuilder();
                // readLine strips line breaks and nothing adds them back, so a reply spread over
                // several lines arrives as one joined string.
                while ((response = in.readLine()) != null) {
                    sb.append(response);
                }
                in.close();
                System.out.println("output===============" + sb);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                sb = null;
            } finally {
                if (con != null) con.disconnect();
            }
            // sb is null when the failure happens before or during reading, and the error toast
            // follows.
            if (sb != null) {
                return sb.toString();
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            hideProgress();
            // A null result means the download failed. An empty array, or a null from JsonUtils,
            // leads to the no-data toast instead.
            if (result != null) {

                // Build one HTML page from all advisory titles and descriptions
                JSONArray jsonArray = JsonUtils.getJSONArrayFromString(result);
                if (jsonArray != null && jsonArray.length() > 0) {
                    String finalStr = "";
                    // Each entry adds a bold title followed by its description as given, so
                    // entries A/x and B/y give "<b>A</b>x<b>B</b>y". Descriptions can carry their
                    // own HTML.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = JsonUtils.getJSONObjectFromArray(jsonArray, i);
                        finalStr = finalStr + "<b>" + JsonUtils.getStringFromJSONObj(jsonObject, "advisory_title") + "</b>";
                        finalStr = finalStr + JsonUtils.getStringFromJSONObj(jsonObject, "advisory_desc");
                    }
                    // With a null base URL the HTML is shown without an origin for resolving
                    // relative links. The view is made visible only once there is content.
                    contentText.loadDataWithBaseURL(null, finalStr, "text/html", "utf-8", null);
                    contentText.setVisibility(View.VISIBLE);

                } else {
                    showToast(R.string.no_data_found, AdvisoryActivity.this);
                }
            } else {
                showToast(R.string.error_fetching_result, AdvisoryActivity.this);
            }
        }
    }

}
