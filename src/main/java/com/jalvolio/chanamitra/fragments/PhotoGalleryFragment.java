/*
 * Fetches gallery entries for the language saved in preferences and lists them, where a tap opens
 * a pager screen. The entries live in the shared static Constant.mData rather than in a list owned
 * by this fragment. onCreateView clears that list and hands it to the adapter, GetGalleryTask
 * reads the response body in the background, and onPostExecute parses it into GalleryItem objects
 * appended to the same list. The click handler puts only the row position into the intent, not the
 * item itself.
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

import com.jalvolio.chanamitra.GalleryPagerActivity;
import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.adapters.GalleryListAdapter;
import com.jalvolio.chanamitra.constants.Constant;
import com.jalvolio.chanamitra.objects.GalleryItem;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoGalleryFragment extends BaseFragment {
	ExpandableHeightListView galleryList;
	/**
	 * The task is kept so onDestroyView can cancel it. It stays null if the first view was created
	 * while offline.
	 */
	GetGalleryTask mTask;
	GalleryListAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_gallery,
				container, false);
		setupFooter(view);
		mProgressBar = (ProgressBar) view.findViewById(R.id.mProgressBar);
		galleryList = (ExpandableHeightListView) view
				.findViewById(R.id.categoryList);
		galleryList.setExpanded(true);
		// The list is cleared before binding so a second view doesn't repeat earlier entries.
		// Anything else reading Constant.mData sees it empty until the new fetch finishes.
		Constant.mData.clear();
		mAdapter = new GalleryListAdapter(getActivity(),
				Constant.mData);
		galleryList.setAdapter(mAdapter);
		// Offline, the list stays empty after the clear above.
		if (isNetworkAvailable(getActivity())) {
			mTask = new GetGalleryTask();
			mTask.execute();
		} else {
			showToast(R.string.netwotk_error, getActivity());
		}
		galleryList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(getActivity(),
						GalleryPagerActivity.class);
				// Only an index is sent, and it refers to a position in Constant.mData as filled
				// by the task below.
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		// A cancelled task skips onPostExecute, so Constant.mData is not filled after this view is
		// gone.
		if (mTask != null)
			mTask.cancel(true);
		super.onDestroyView();
	}

	/**
	 * Fetches the gallery items for the current language.
	 */

	private class GetGalleryTask extends AsyncTask<String, Void, String> {
		public GetGalleryTask() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(String... params) {

			// This stays null if building the URL or reading fails, and a null return becomes the
			// error toast. An empty body comes back as an empty string.
			StringBuilder stringBuilder = null;
			HttpURLConnection httpClient = null;
			try {

				URL url = new URL(
						UrlUtils.getGalleryUrl(ChanaMitraPreferences
								.getLanguage(getActivity())));
				httpClient = (HttpURLConnection) url
						.openConnection();

				httpClient.setRequestProperty("USER-AGENT", "Mozilla/5.0");
				httpClient.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(httpClient.getInputStream()));

				stringBuilder = new StringBuilder();

				String response = null;
				// Line breaks are dropped as lines are appended, so a multi-line body becomes one
				// line before parsing.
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
				// The connection is released on both success and failure.
				if (httpClient != null) httpClient.disconnect();
			}

			return stringBuilder != null ? stringBuilder.toString() : null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The spinner is cleared before branching, so it hides on every outcome.
			hideProgress();
			if (result != null) {
				JSONArray resultJSON = JsonUtils.getJSONArrayFromString(result);
				// A null array gives the no-data toast. An empty array adds nothing, and there is
				// no toast.
				if (resultJSON != null) {
					for (int i = 0; i < resultJSON.length(); i++) {
						JSONObject jsonObj = JsonUtils.getJSONObjectFromArray(
								resultJSON, i);
						GalleryItem item = new GalleryItem();
						item.setId(JsonUtils.getStringFromJSONObj(jsonObj,
								"gallery_id"));
						item.setTitle(JsonUtils.getStringFromJSONObj(jsonObj,
								"gallery_title"));
						item.setImage(JsonUtils.getStringFromJSONObj(jsonObj,
								"gallery_image"));
						// Items are appended in response order. Since onCreateView cleared the
						// list, it holds the rows of this one fetch.
						Constant.mData.add(item);
					}
				} else {
					showToast(R.string.no_data_found, getActivity());
				}

				// The adapter is refreshed even when parsing produced nothing.
				mAdapter.onDataChange(Constant.mData);
			} else {
				showToast(R.string.error_fetching_result, getActivity());
			}
		}

		@Override
		protected void onCancelled() {

		}
	}
}
