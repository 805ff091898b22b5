/*
 * Fetches the sub-categories for the id and type in the launching intent, parses the server's JSON
 * array into CategotyItem rows and lists them. A tap on a row starts ContentActivity with that
 * row's id. The request runs in an AsyncTask, and its result is parsed on the UI thread in
 * onPostExecute. onStop cancels a running task, and onRestart starts a fresh one when the earlier
 * one reports cancelled.
 */
package com.jalvolio.chanamitra;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.jalvolio.chanamitra.adapters.CategoryListAdapter;
import com.jalvolio.chanamitra.objects.CategotyItem;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.JsonUtils;
import com.jalvolio.chanamitra.utils.UrlUtils;
import com.jalvolio.chanamitra.widget.ExpandableHeightListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Lists the sub-categories of a content category; a tap opens their content. */
public class SubCategoryActivity extends BaseActivity {

    ExpandableHeightListView categoryList;
    /**
     * Handed to mAdapter in onCreate and read by the click handler by position. The task appends
     * parsed rows here, so the adapter shows them once onDataChange runs.
     */
    ArrayList<CategotyItem> mData;
    CategoryListAdapter mAdapter;
    GetSubCategoryTask mTask;
    String id, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setupFooter();
        Bundle extras = getIntent().getExtras();
        // Without extras, or without either key, id or type stays null and goes into the request
        // URL that way.
        if (extras != null) {
            id = extras.getString("id");
            type = extras.getString("type");
        }
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        categoryList = (ExpandableHeightListView) findViewById(R.id.categoryList);
        categoryList.setExpanded(true);
        mData = new ArrayList<>();
        mAdapter = new CategoryListAdapter(this, mData);
        categoryList.setAdapter(mAdapter);
        if (isNetworkAvailable()) {
            mTask = new GetSubCategoryTask();
            mTask.execute();
        } else {
            showToast(R.string.netwotk_error, this);
        }
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // position indexes mData, the list the adapter draws, so the extra is the tapped
                // row's sub-category id.
                Intent intent = new Intent(SubCategoryActivity.this, ContentActivity.class);
                intent.putExtra("id", mData.get(position).getCategoryId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStop() {
        // mTask is kept after cancelling so onRestart can see that it was cancelled.
        if (mTask != null)
            mTask.cancel(true);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mTask != null && mTask.isCancelled()) {
            // An AsyncTask instance can execute only once, so fetching again needs a new one.
            mTask = new GetSubCategoryTask();
            mTask.execute();
        }
    }

    private class GetSubCategoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        /**
         * Returns the response body, or null when any IOException occurs. With HttpURLConnection
         * that includes an error status reported by getInputStream.
         */
        @Override
        protected String doInBackground(String... strings) {
            StringBuilder sb = null;
            HttpURLConnection con = null;
            try {
                URL url = new URL(UrlUtils.getSubCategoryUrl(ChanaMitraPreferences.getLanguage(SubCategoryActivity.this), id, type));
                con = (HttpURLConnection) url.openConnection();
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String response;
                sb = new StringBuilder();
                // readLine strips line breaks, so the lines are joined with nothing between them.
                while ((response = in.readLine()) != null) {
                    sb.append(response);
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                // Reset so that a body cut off mid-read is reported as a failure rather than
                // returned.
                sb = null;
            } finally {
                if (con != null) con.disconnect();
            }
            return sb != null ? sb.toString() : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hidden before the branches so the progress bar goes away on success and on both
            // failure toasts.
            hideProgress();
            if (result != null) {
                // A body that getJSONArrayFromString returns null for shows the no-data toast
                // instead of rows.
                JSONArray jsonArray = JsonUtils.getJSONArrayFromString(result);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = JsonUtils.getJSONObjectFromArray(jsonArray, i);
                        CategotyItem item = new CategotyItem();
                        item.setCategoryId(JsonUtils.getStringFromJSONObj(jsonObject, "content_sub_category_id"));
                        item.setCategoryName(JsonUtils.getStringFromJSONObj(jsonObject, "content_sub_category_name"));
                        mData.add(item);
                    }
                } else {
                    showToast(R.string.no_data_found, SubCategoryActivity.this);
                }
                mAdapter.onDataChange(mData);
            } else {
                showToast(R.string.error_fetching_result, SubCategoryActivity.this);
            }
        }
    }
}
