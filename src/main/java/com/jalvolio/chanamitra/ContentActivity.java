/*
 * Fetches the content items for the sub-category whose id arrives in the "id" extra, in the saved
 * language, and shows them in a web view as one HTML page. onCreate reads the id and starts
 * GetContentTask only when the network is available. The task downloads the raw response off the
 * main thread. onPostExecute then turns each JSON object into a bold title, an optional full-width
 * image and the HTML description, and joins them into a single page. onDestroy cancels the task so
 * a download in progress does not outlive the screen.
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
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/** Shows a sub-category's content (titles, images, HTML text) as one HTML page. */
public class ContentActivity extends BaseActivity {

    /**
     * Kept as a field so onDestroy can cancel the download started in onCreate.
     */
    GetContentTask mTask;
    TouchyWebView contentText;
    /**
     * Stays null when the intent has no extras, and is then passed unchanged to the content URL
     * builder.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        setupFooter();
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            id = extras.getString("id");
        // The inherited progress bar is assigned before the task starts, because onPreExecute
        // calls showProgress.
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        contentText = (TouchyWebView) findViewById(R.id.contentText);
        // Without a network only a toast appears, and the web view keeps whatever the layout gives
        // it.
        if (isNetworkAvailable()) {
            mTask = new GetContentTask();
            mTask.execute();
        } else {
            showToast(R.string.netwotk_error, this);
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background thread, and AsyncTask then skips onPostExecute,
        // so no view of a destroyed activity is touched.
        if (mTask != null)
            mTask.cancel(true);
        super.onDestroy();
    }

    private class GetContentTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... strings) {
            // A null builder marks failure, and the method returns null for it.
            StringBuilder sb = null;
            HttpURLConnection con = null;
            try {
                URL url = new URL(UrlUtils.getContentUrl(ChanaMitraPreferences.getLanguage(ContentActivity.this), id));
                con = (HttpURLConnection) url.openConnection();
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                // Lines are appended without separators, so line breaks in the body are dropped,
                // which leaves JSON intact.
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String response;
                sb = new StringBuilder();
                while ((response = in.readLine()) != null) {
                    sb.append(response);
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Reset so that a partly read body is never returned after an I/O error.
                sb = null;
            } finally {
                // Runs on both the success path and the error path, so the connection is always
                // released.
                if (con != null) con.disconnect();
            }
            return sb != null ? sb.toString() : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            // A null result means the download failed and gives the error toast, while a result
            // with no parsable or non-empty array gives the "no data" toast.
            if (result != null) {
                JSONArray jsonArray = JsonUtils.getJSONArrayFromString(result);
                if (jsonArray != null && jsonArray.length() > 0) {
                    String lang = ChanaMitraPreferences.getLanguage(ContentActivity.this);
                    // Built by plain concatenation, so two items give "<b>T1</b><br/><img
                    // .../>D1<b>T2</b><br/>D2", with an image only where content_img is non-empty.
                    String finalStr = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = JsonUtils.getJSONObjectFromArray(jsonArray, i);
                        finalStr = finalStr + "<b>" + JsonUtils.getStringFromJSONObj(jsonObject, "content_title") + "</b><br/>";
                        String img = JsonUtils.getStringFromJSONObj(jsonObject, "content_img");
                        // The image URL is built from the file name and the same language that
                        // chose the content.
                        if (img.length() > 0)
                            finalStr = finalStr + "<img width=\"100%\" src=\"" + UrlUtils.getContentImageUrl(img, lang) + "\"/>";
                        finalStr = finalStr + JsonUtils.getStringFromJSONObj(jsonObject, "content_desc");
                    }
                    // content_desc is inserted as HTML, and the null base URL means the page has
                    // no origin for relative links.
                    contentText.loadDataWithBaseURL(null, finalStr, "text/html", "utf-8", null);
                    contentText.setVisibility(View.VISIBLE);
                } else {
                    showToast(R.string.no_data_found, ContentActivity.this);
                }
            } else {
                showToast(R.string.error_fetching_result, ContentActivity.this);
            }
        }
    }
}
