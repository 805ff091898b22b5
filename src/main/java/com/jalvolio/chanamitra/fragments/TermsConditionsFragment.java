/*
 * Shows the legal disclaimer as HTML in a web view. With a connection, GetContentTask fetches a
 * JSON array for the stored language, and onPostExecute loads the legal_disclaimer_desc field of
 * its first element. Without one, the bundled terms_html string resource is loaded at once and no
 * task starts. onDestroyView cancels a fetch still running.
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

public class TermsConditionsFragment extends BaseFragment {
	TouchyWebView contentText;
	GetContentTask mTask;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_terms_conditions,
				container, false);
		setupFooter(view);
		mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
		contentText = (TouchyWebView) view.findViewById(R.id.contentText);
		if (isNetworkAvailable(getActivity())) {
			mTask = new GetContentTask();
			mTask.execute();
		} else {
			// Offline: show the bundled terms text
			contentText.getSettings().setJavaScriptEnabled(true);
			// The HTML comes from a string resource, so this branch shows terms with no request at
			// all.
			String unencodedHtml = getActivity().getString(R.string.terms_html);
			contentText.loadDataWithBaseURL("", unencodedHtml, "text/html",
					"UTF-8", "");
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		if (mTask != null)
			mTask.cancel(true);
		super.onDestroyView();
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
		protected String doInBackground(String... params) {

			// This stays null when the URL or the read fails, and onPostExecute turns a null into
			// the error toast.
			StringBuilder stringBuilder = null;
			HttpURLConnection httpClient = null;
			try {

				URL url = new URL(
						UrlUtils.getTermsUrl(ChanaMitraPreferences
								.getLanguage(getActivity())));
				httpClient = (HttpURLConnection) url
						.openConnection();

				httpClient.setRequestProperty("USER-AGENT", "Mozilla/5.0");
				httpClient.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(httpClient.getInputStream()));

				stringBuilder = new StringBuilder();

				String response = null;
				// Lines are joined without separators before the text is parsed as JSON.
				while ((response = bufferedReader.readLine()) != null) {
					stringBuilder.append(response);
				}
				bufferedReader.close();
				System.out.println("output===============" + stringBuilder);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				stringBuilder = null;
			} finally {
				// The connection is released whether the read succeeded or failed.
				if (httpClient != null) httpClient.disconnect();
			}

			return stringBuilder != null ? stringBuilder.toString() : null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// getActivity() is null once the fragment is detached. In that case the result is
			// dropped with no UI work, and the spinner isn't even hidden.
			if (getActivity() != null) {
				hideProgress();
				if (result != null) {
					JSONArray resultJSON = JsonUtils
							.getJSONArrayFromString(result);
					Log.e("resultString", String.valueOf(resultJSON));
					// A non-empty array is required, because only element 0 is read and any later
					// elements are ignored. A null array or [] gives the no-data toast.
					if (resultJSON != null && resultJSON.length() > 0) {

						JSONObject jsonObj = JsonUtils.getJSONObjectFromArray(
								resultJSON, 0);
						String desc = JsonUtils.getStringFromJSONObj(jsonObj,
								"legal_disclaimer_desc");

						// Server HTML is loaded with a null base URL, while the offline branch
						// passes empty strings.
						contentText
								.loadDataWithBaseURL(null, desc, "text/html",
										"utf-8", null);
						// The web view is shown only after server content has been loaded into it.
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
