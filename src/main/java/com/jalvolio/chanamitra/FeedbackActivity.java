/*
 * Collects a name, email, mobile number and message, and posts them to the feedback service. The
 * click handler copies the four fields into strings and checks them in this order: email pattern,
 * then the other three fields non-empty, then the network. Only then does it start
 * SendFeedbackTask. The task sends a form-encoded POST on a background thread and returns the
 * response text. A JSON response whose status is "success" closes the form, and any other outcome
 * shows an error toast.
 */
package com.jalvolio.chanamitra;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.JsonUtils;
import com.jalvolio.chanamitra.utils.UrlUtils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Feedback form posted to the feedback service. */
public class FeedbackActivity extends BaseActivity {

    EditText nameText, emailText, mobileText, messageText;
    /**
     * Copied from the edit texts at click time and read later by the background thread, so they
     * must be set before the task executes.
     */
    String name, email, mobile, message;
    SendFeedbackTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        nameText = (EditText) findViewById(R.id.nameText);
        emailText = (EditText) findViewById(R.id.emailText);
        mobileText = (EditText) findViewById(R.id.mobileText);
        messageText = (EditText) findViewById(R.id.messageText);
        findViewById(R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = nameText.getText().toString().trim();
                email = emailText.getText().toString().trim();
                mobile = mobileText.getText().toString().trim();
                message = messageText.getText().toString().trim();
                if (email.matches("[a-zA-Z0-9._-]+@[a-zA-Z]+\\.[a-zA-Z]+")) {
                    // The name, mobile and message only need to be non-empty after trimming, and
                    // the mobile is not checked for digits.
                    if (name.length() > 0 && mobile.length() > 0 && message.length() > 0) {
                        if (isNetworkAvailable()) {
                            mTask = new SendFeedbackTask();
                            mTask.execute();
                        } else {
                            showToast(R.string.netwotk_error, FeedbackActivity.this);
                        }
                    } else {
                        showToast(R.string.enter_field, FeedbackActivity.this);
                    }
                } else {
                    showToast(R.string.invalid_email, FeedbackActivity.this);
                }
            }
        });
    }

    private class SendFeedbackTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        protected String doInBackground(String... params) {
            StringBuilder output = null;
            HttpURLConnection httpConnection = null;
            try {
                URL url = new URL(UrlUtils.getFeedbackUrl(ChanaMitraPreferences.getLanguage(FeedbackActivity.this)));
                httpConnection = (HttpURLConnection) url.openConnection();
                // Each value is URL-encoded as UTF-8, so "Ram Kumar" is sent as "Ram+Kumar".
                String data = "f_name=" + URLEncoder.encode(name, "UTF-8")
                        + "&f_email=" + URLEncoder.encode(email, "UTF-8")
                        + "&f_mobile=" + URLEncoder.encode(mobile, "UTF-8")
                        + "&f_message=" + URLEncoder.encode(message, "UTF-8");
                // Output must be enabled before getOutputStream so the connection can carry a
                // request body.
                httpConnection.setDoOutput(true);
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The length counts UTF-8 bytes. Since the encoded form data is plain ASCII, this
                // equals its character count.
                httpConnection.setRequestProperty("Content-Length", Integer.toString(data.getBytes("UTF-8").length));
                httpConnection.setUseCaches(false);
                OutputStream os = httpConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                // Closing the writer flushes the body, which must happen before the response
                // stream is read.
                writer.close();
                BufferedReader responseBuffer = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                output = new StringBuilder();
                String s;
                while ((s = responseBuffer.readLine()) != null) {
                    output.append(s);
                }
                responseBuffer.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Cleared so that a failed request returns null and not a partial response.
                output = null;
            } finally {
                if (httpConnection != null) httpConnection.disconnect();
            }
            return output != null ? output.toString() : null;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            hideProgress();
            JSONObject result = JsonUtils.getJSONObjectFromString(response);
            // Success depends only on the status field, compared ignoring case, so "SUCCESS" also
            // counts.
            if (JsonUtils.getStringFromJSONObj(result, "status").equalsIgnoreCase("success")) {
                showToast(R.string.feedback_success, FeedbackActivity.this);
                // The form closes only on success, and after a failure the typed fields stay for
                // another try.
                finish();
            } else {
                showToast(R.string.error_fetching_result, FeedbackActivity.this);
            }
        }
    }
}
