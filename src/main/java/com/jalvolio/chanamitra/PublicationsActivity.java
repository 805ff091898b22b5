/*
 * Lists publications for the current language and opens a chosen item's PDF. onCreate starts a
 * GetPublicationTask that reads a JSON array from the publication URL. In onPostExecute the task
 * turns each element into a PublicationItem, appends it to mData and notifies the adapter, which
 * was given that same list. A tap builds a PDF URL from the item's path and the language and hands
 * it to any app through an ACTION_VIEW intent. onStop cancels the task, and onRestart starts a new
 * one only if the old one was cancelled.
 */
package com.jalvolio.chanamitra;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.jalvolio.chanamitra.adapters.PublicationListAdapter;
import com.jalvolio.chanamitra.objects.PublicationItem;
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

public class PublicationsActivity extends BaseActivity {
	
	ExpandableHeightListView publicationList;
	GetPublicationTask mTask;
	ArrayList<PublicationItem> mData;
	PublicationListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publication);
		setupFooter();
		mProgressBar = (ProgressBar)findViewById(R.id.mProgressBar);
		publicationList = (ExpandableHeightListView) findViewById(R.id.categoryList);
		publicationList.setExpanded(true);
		mData = new ArrayList<>();
		// The adapter receives the same mData object that onPostExecute later appends to.
		mAdapter = new PublicationListAdapter(this, mData);
		publicationList.setAdapter(mAdapter);
		// When offline, mTask stays null, so the list stays empty and onRestart will not retry.
		if(isNetworkAvailable()) {
			mTask= new GetPublicationTask();
			mTask.execute();
		} else {
            showToast(R.string.netwotk_error, this);
		}
		
		publicationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// position indexes mData, which must stay in step with the adapter's rows for the
				// right PDF to open.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlUtils.getPdfUrl(mData.get(position).getPdfPath(), ChanaMitraPreferences.getLanguage(PublicationsActivity.this))));
				startActivity(i);
			}
		});
	}
	
	@Override
	protected void onStop() {
		// Once a task is cancelled, AsyncTask calls onCancelled instead of onPostExecute.
		// onCancelled is empty here, so no items from that run are added.
		if(mTask != null) 
			mTask.cancel(true);
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A fetch starts again only when the earlier task was cancelled, as onStop does; a null
		// task is never restarted.
		if(mTask != null && mTask.isCancelled()) {
			mTask= new GetPublicationTask();
			mTask.execute();
		}
	}
		
	private class GetPublicationTask extends AsyncTask<String, Void, String> {


		public GetPublicationTask() {
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
		@Override
		protected String doInBackground(String... params) {
			URL obj;
			StringBuilder response = null;
			HttpURLConnection con = null;
			try {
				// The language preference chooses which publication list the server URL points to.
				obj = new URL(UrlUtils.getPublicationUrl(ChanaMitraPreferences.getLanguage(PublicationsActivity.this)));
				con = (HttpURLConnection) obj.openConnection();
				//add request header
				con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
				con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
				BufferedReader in = new BufferedReader(
				        new InputStreamReader(con.getInputStream()));
				String inputLine;
				response = new StringBuilder();
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				//print result
				System.out.println("output===============" + response);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Nulling the response makes onPostExecute show the fetch-error toast rather than
				// parse a partial body.
				response = null;
			} finally {
				if (con != null) con.disconnect();
			}
			return response !=null?response.toString():null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgress();
			if(result !=null) {
				// A body that does not parse as a JSON array gives null here and leads to the
				// no-data toast.
				JSONArray dataArray = JsonUtils.getJSONArrayFromString(result);
				if(dataArray != null) {
					for(int i = 0; i < dataArray.length();i++) {
						JSONObject item = JsonUtils.getJSONObjectFromArray(dataArray, i);
						PublicationItem mItem = new PublicationItem();
						// Each element must supply literature_id, literature_title and
						// literature_pdf; the pdf value is what the click handler turns into a
						// URL.
						mItem.setId(JsonUtils.getStringFromJSONObj(item, "literature_id"));
						mItem.setTitle(JsonUtils.getStringFromJSONObj(item, "literature_title"));
						mItem.setPdfPath(JsonUtils.getStringFromJSONObj(item, "literature_pdf"));
						// Items are appended to the existing list, not swapped in.
						mData.add(mItem);
					}
				} else 
                    showToast(R.string.no_data_found, PublicationsActivity.this);

				// The adapter is notified even when nothing was added.
				mAdapter.onDataChange(mData);
			} else 
                showToast(R.string.error_fetching_result, PublicationsActivity.this);

		}
		@Override
		protected void onCancelled() {
		}
	}
}
