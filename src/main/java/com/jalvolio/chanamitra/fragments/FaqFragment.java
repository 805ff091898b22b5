/*
 * Shows the FAQ page in a web view. With a network reported available, GetContentTask fetches a
 * JSON array for the saved language in the background and renders the HTML from the first
 * element's faq_desc field. Otherwise a bundled HTML string resource is loaded straight away. The
 * progress indicator brackets the download and is hidden only if the fragment is still attached
 * when the result arrives.
 */
package com.jalvolio.chanamitra.fragments;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalvolio.chanamitra.R;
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

@SuppressLint("SetJavaScriptEnabled")
public class FaqFragment extends BaseFragment {

    /**
     * Holds the download task; it is set only when the network check passes.
     */
    GetContentTask mTask;
    TouchyWebView contentText;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_faq, container, false);

        setupFooter(retView);

        // Views are found before the branch below so both the offline load and the later task
        // callbacks can use contentText.
        mProgressBar = (ProgressBar) retView.findViewById(R.id.mProgressBar);
        contentText = (TouchyWebView) retView.findViewById(R.id.contentText);

        if (isNetworkAvailable(getActivity())) {
            mTask = new GetContentTask();
            mTask.execute();
        } else {
            // Only the offline path enables JavaScript, for the HTML bundled as a string resource.
            contentText.getSettings().setJavaScriptEnabled(true);
            // Loaded with empty base and history URLs, since the markup is inline rather than
            // fetched.
            contentText.loadDataWithBaseURL("", getActivity().getString(R.string.faq_html), "text/html", "UTF-8", "");
        }

        return retView;
    }

    private class GetContentTask extends AsyncTask<String, Void, String> {

        public GetContentTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuilder sb = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(UrlUtils
                        .getFaqUrl(ChanaMitraPreferences.getLanguage(getActivity())));
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        (connection.getInputStream())));
                sb = new StringBuilder();
                String output;
                // Lines are appended without their terminators, so a response split over several
                // lines arrives as one continuous string.
                while ((output = reader.readLine()) != null) {
                    sb.append(output);
                }
                reader.close();
                System.out.println("output===============" + sb);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                sb = null;
            } finally {
                // Executes on every exit from the try, closing the connection after success or
                // error.
                if (connection != null) connection.disconnect();
            }
            return (sb != null ? sb.toString() : null);
        }

        protected void onPostExecute(String resultString) {
            super.onPostExecute(resultString);
            // Skips all UI work when the fragment has lost its activity during the download.
            if (getActivity() != null) {
                hideProgress();
                if (resultString != null) {
                    JSONArray jsonArray = JsonUtils
                            .getJSONArrayFromString(resultString);
                    Log.e("resultString", String.valueOf(jsonArray));
                    // Only element 0 is read; further elements are ignored. An empty or unparsable
                    // array produces the no-data toast instead.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject jsonObj = JsonUtils.getJSONObjectFromArray(
                                jsonArray, 0);
                        String html = JsonUtils.getStringFromJSONObj(jsonObj, "faq_desc");
                        contentText.loadDataWithBaseURL(null, html,
                                "text/html", "utf-8", null);
                        contentText.setVisibility(View.VISIBLE);
                    } else {
                        showToast(R.string.no_data_found, getActivity());
                    }
                } else {
                    showToast(R.string.error_fetching_result, getActivity());
                }
            }
        }

        @Override
        protected void onCancelled() {
        }
    }
}
