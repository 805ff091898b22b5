/*
 * Fetches announcements from the server and shows them as a tappable list, where a tap opens the
 * detail screen for that row. onCreateView binds an empty mData to the adapter and starts
 * GetNewsTask only when the network is up. The task reads the whole response body on a background
 * thread, then parses it on the main thread, appends NewsItem objects to that same mData and
 * refreshes the adapter. The click handler reads from mData too, and onDestroyView stops a fetch
 * still in flight.
 */
package com.jalvolio.chanamitra.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;

import com.jalvolio.chanamitra.NewsDetailActivity;
import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.adapters.NewsListAdapter;
import com.jalvolio.chanamitra.objects.NewsItem;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.JsonUtils;
import com.jalvolio.chanamitra.utils.UrlUtils;
import com.jalvolio.chanamitra.widget.ExpandableHeightListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists announcements for the language stored in preferences. GetNewsTask fills the list once
 * each time the view is created.
 */
public class NewsFragment extends BaseFragment {
	ExpandableHeightListView newsList;
	GetNewsTask mTask;
	NewsListAdapter mAdapter;
	/**
	 * Rows in the order they were parsed from the response. The click handler turns a tapped
	 * position straight into an index here.
	 */
	ArrayList<NewsItem> mData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, container, false);
		setupFooter(view);
		mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
		newsList = (ExpandableHeightListView) view
				.findViewById(R.id.categoryList);
		newsList.setExpanded(true);
		// A new list is made for every view, so a recreated view starts empty and is filled only
		// by its own new task.
		mData = new ArrayList<NewsItem>();
		mAdapter = new NewsListAdapter(getActivity(), mData);
		newsList.setAdapter(mAdapter);
		// Offline, no task starts and the list stays empty, with only the toast shown.
		if (isNetworkAvailable(getActivity())) {
			mTask = new GetNewsTask();
			mTask.execute();
		} else {
			showToast(R.string.netwotk_error, getActivity());
		}
		newsList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The position indexes mData directly, so this relies on the adapter showing rows
				// in the same order they were appended.
				NewsItem mItem = mData.get(position);
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				intent.putExtra("id", mItem.getId());
				intent.putExtra("title", mItem.getTitle());
				intent.putExtra("detail", mItem.getDescription());
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		// cancel(true) interrupts the fetch, and AsyncTask then calls onCancelled instead of
		// onPostExecute. As a result, no items are added after the fragment's view is destroyed.
		if (mTask != null)
			mTask.cancel(true);
		super.onDestroyView();
	}

	/**
	 * Fetches the news list for the current language.
	 */

	private class GetNewsTask extends AsyncTask<String, Void, String> {
		public GetNewsTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the main thread before doInBackground, so the spinner appears
			// before the request starts.
			showProgress();
		}

		@Override
		protected String doInBackground(String... params) {

			// This is null unless the whole body was read. A null return is reported as a fetch
			// error, while an empty body comes back as an empty string.
			StringBuilder stringBuilder = null;
			HttpURLConnection httpClient = null;
			try {

				// The language is read when the task runs, so the URL follows whatever language is
				// stored at that moment.
				URL url = new URL(
						UrlUtils.getNewsUrl(ChanaMitraPreferences
								.getLanguage(getActivity())));
				httpClient = (HttpURLConnection) url
						.openConnection();

				httpClient.setRequestProperty("USER-AGENT", "Mozilla/5.0");
				httpClient.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(httpClient.getInputStream()));

				stringBuilder = new StringBuilder();

				String response = null;
				// readLine drops line terminators, so a body sent on two lines, such as "[{...},"
				// and "{...}]", is joined into one string. The JSON parse below doesn't need the
				// breaks.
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
				// This runs after both success and failure, so the connection is released in every
				// case.
				if (httpClient != null) httpClient.disconnect();
			}

			return stringBuilder != null ? stringBuilder.toString() : null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The spinner is hidden before any branch, so it clears whether data arrives, nothing
			// parses, or the fetch failed.
			hideProgress();
			if (result != null) {
				JSONArray resultJSON = JsonUtils.getJSONArrayFromString(result);
				// A null array leads to the no-data toast. An empty array passes this check, adds
				// no rows and shows no toast.
				if (resultJSON != null) {
					for (int i = 0; i < resultJSON.length(); i++) {
						// Each element becomes one NewsItem, with every field read as a string
						// under the server's announcement keys.
						JSONObject jsonObj = JsonUtils.getJSONObjectFromArray(
								resultJSON, i);
						NewsItem item = new NewsItem();
						item.setId(JsonUtils.getStringFromJSONObj(jsonObj,
								"announcement_id"));
						item.setTitle(JsonUtils.getStringFromJSONObj(jsonObj,
								"announcement"));
						item.setDescription(JsonUtils.getStringFromJSONObj(
								jsonObj, "announcement_desc"));
						item.setDate(JsonUtils.getStringFromJSONObj(jsonObj,
								"announcement_date"));
						mData.add(item);
					}
				} else {
					showToast(R.string.no_data_found, getActivity());
				}

				// This is reached even when parsing gave null, so the adapter is refreshed with
				// whatever mData holds.
				mAdapter.onDataChange(mData);
			} else {
				showToast(R.string.error_fetching_result, getActivity());
			}
		}

		@Override
		protected void onCancelled() {

		}
	}
}
