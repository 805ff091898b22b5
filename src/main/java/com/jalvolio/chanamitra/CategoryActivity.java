/*
 * Lists content categories under a parent category id received from the caller and lets the user
 * open one. When online, GetCategoryTask fetches the list for the saved language and that id,
 * appends the items to mData and tells the adapter. Offline, parent id 9 gets two fixed entries
 * and other ids only get a toast. A tap opens SubCategoryActivity when online, or OfflineActivity
 * with a fixed id when offline. The task is cancelled in onStop and recreated in onRestart if it
 * was cancelled.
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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity{

    ExpandableHeightListView categoryList;

    ArrayList<CategotyItem> mData;
    CategoryListAdapter mAdapter;

    GetCategoryTask mTask;

    /**
     * Saved in onSaveInstanceState so a recreated activity fetches the same category.
     */
    String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setupFooter();

        // On first creation the id comes from the intent; after recreation it comes from the
        // bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                categoryId = extras.getString("categoryId");
            }
        } else {
            categoryId = (String) savedInstanceState.getSerializable("categoryId");
        }

        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        categoryList = (ExpandableHeightListView) findViewById(R.id.categoryList);
        categoryList.setExpanded(true);
        mData = new ArrayList<>();
        // mData is handed to the adapter here and passed again through onDataChange after the task
        // adds items.
        mAdapter = new CategoryListAdapter(this, mData);
        categoryList.setAdapter(mAdapter);

        if (isNetworkAvailable()) {
            mTask = new GetCategoryTask();
            mTask.execute();
        } else if (Integer.parseInt(categoryId) == 9) {
            // Offline fallback: the two chickpea types
            CategotyItem category = new CategotyItem();
            category.setCategoryId("6");
            category.setCategoryName(getString(R.string.desi_chickpea));
            mData.add(category);
            category = new CategotyItem();
            category.setCategoryId("7");
            category.setCategoryName(getString(R.string.kabuli_chickpea));
            mData.add(category);
        } else {
            showToast(R.string.netwotk_error, this);
        }

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Connectivity is checked again at tap time, so the same item can lead online or
                // offline depending on the network at that moment.
                if (isNetworkAvailable()) {
                    Intent intent = new Intent(CategoryActivity.this, SubCategoryActivity.class);
                    intent.putExtra("id", mData.get(position).getCategoryId());
                    intent.putExtra("type", mData.get(position).getCategoryName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CategoryActivity.this, OfflineActivity.class);
                    // Offline targets are fixed: id "6" opens OfflineActivity with 113, and every
                    // other id opens it with 114.
                    if (mData.get(position).getCategoryId().equals("6")) {
                        intent.putExtra("id", 113);
                    } else {
                        intent.putExtra("id", 114);
                    }
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the savedInstanceState branch in onCreate.
        outState.putSerializable("categoryId", categoryId);
    }

    @Override
    protected void onStop() {
        // Cancelled in onStop rather than onDestroy. A task cancelled here runs again when the
        // screen is returned to.
        if (mTask != null)
            mTask.cancel(true);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An AsyncTask instance can run only once, so a cancelled task is replaced by a new one
        // rather than executed again.
        if (mTask != null && mTask.isCancelled()) {
            mTask = new GetCategoryTask();
            mTask.execute();
        }
    }

    private class GetCategoryTask extends AsyncTask<String, Void, String> {

        public GetCategoryTask() {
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

            StringBuilder sb = null;
            HttpURLConnection con = null;
            try {
                // The address is built from the saved language and this screen's categoryId.
                URL url = new URL(UrlUtils.getCategoryUrl(ChanaMitraPreferences.getLanguage(CategoryActivity.this), categoryId));
                con = (HttpURLConnection) url
                        .openConnection();
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String response;
                sb = new StringBuilder();
                while ((response = in.readLine()) != null) {
                    sb.append(response);
                }
                in.close();
                System.out.println("output===============" + sb);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException after the builder was created discards the partial text, so
                // onPostExecute reports an error instead of parsing half a response.
                sb = null;
            } finally {
                if (con != null) con.disconnect();
            }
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
            if (result != null) {
                JSONArray jsonArray = JsonUtils.getJSONArrayFromString(result);
                // Items are appended to mData rather than replacing it. An empty array adds
                // nothing and shows no toast; only a null from JsonUtils shows the no-data toast.
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = JsonUtils.getJSONObjectFromArray(jsonArray, i);
                        CategotyItem category = new CategotyItem();
                        category.setCategoryId(JsonUtils.getStringFromJSONObj(jsonObject, "content_category_id"));
                        category.setCategoryName(JsonUtils.getStringFromJSONObj(jsonObject, "content_category_name"));
                        mData.add(category);
                    }
                } else {
                    showToast(R.string.no_data_found, CategoryActivity.this);

                }

                // The adapter is refreshed even when nothing was added.
                mAdapter.onDataChange(mData);
            } else {
                showToast(R.string.error_fetching_result, CategoryActivity.this);
            }
        }
    }
}
