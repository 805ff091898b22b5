/*
 * Builds a dynamic filter form for one crop with two chained Volley requests: first the list of
 * categories, then all sub-categories. The single load method serves both calls, and the null
 * check on cats tells the first response from the second. show then adds a label and a spinner for
 * each category, filled with that category's sub-categories. It also records three parallel lists
 * that share one index per category. The button turns every non-placeholder choice into a map of
 * category id to sub-category id, stores it in the session, opens CvisFilterResult with the map
 * and the location extras, and finishes.
 */
package com.jalvolio.chanamitra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.preferences.SessionStore;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One spinner per characteristic of the crop; the button opens CvisFilterResult with the picks. */
public class CvisFilter extends BaseActivity {

    ProgressDialog progressDialog;
    RequestQueue mRequestQueue;
    SessionStore sessionStore;
    LinearLayout layout;
    Button btn;
    /**
     * The crop is read from the "chickpea" extra but is sent onward under the "crop" key.
     */
    String state = "", city = "", crop = "";
    JSONArray cats;
    /**
     * spinners, catIds and subIds grow together in show, so index i in each list refers to the
     * same category.
     */
    ArrayList<Spinner> spinners = new ArrayList<>();
    ArrayList<String> catIds = new ArrayList<>();
    /**
     * For each category, holds the sub-category ids in spinner order, with "0" at position 0 for
     * the "Select" entry.
     */
    ArrayList<ArrayList<String>> subIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvis_filter);
        layout = (LinearLayout) findViewById(R.id.layout);
        btn = (Button) findViewById(R.id.btn);
        sessionStore = new SessionStore(this);
        mRequestQueue = Volley.newRequestQueue(this);
        state = getIntent().getStringExtra("state");
        city = getIntent().getStringExtra("city");
        crop = getIntent().getStringExtra("chickpea");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                for (int i = 0; i < spinners.size(); i++) {
                    // Position 0 is the placeholder and is skipped. For example, position 2 on the
                    // spinner for category "c1" stores c1 mapped to that category's ids[2].
                    int p = spinners.get(i).getSelectedItemPosition();
                    if (p > 0) {
                        map.put(catIds.get(i), subIds.get(i).get(p));
                    }
                }
                // The map is stored and sent even when it is empty, which happens when no spinner
                // has a choice.
                sessionStore.setchana(map);
                startActivity(new Intent(CvisFilter.this, CvisFilterResult.class).putExtra("map", map)
                        .putExtra("state", state).putExtra("city", city).putExtra("crop", crop));
                finish();
            }
        });
        if (isNetworkAvailable()) {
            // Only the category request starts here, and the sub-category request is chained from
            // its response.
            load(UrlUtils.cvisfilterCat(ChanaMitraPreferences.getLanguage(getApplicationContext()), crop));
        } else {
            showToast(R.string.netwotk_error, this);
        }
    }

    private void load(String url) {
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each load opens its own dialog. The second load is started only after this
                // dismiss, so the field then points to the new dialog.
                progressDialog.dismiss();
                // cats is null only for the first response, which holds the categories. It is
                // kept, and the sub-category request starts. Every later response goes to show.
                if (cats == null) {
                    cats = response;
                    load(UrlUtils.cvisfiltersubCat(ChanaMitraPreferences.getLanguage(getApplicationContext()), crop));
                    return;
                }
                try {
                    // A missing key raises JSONException part way through, leaving the spinners
                    // already added for earlier categories on screen.
                    show(response);
                } catch (JSONException e) {
                    showToast(R.string.CatchException, CvisFilter.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showToast(R.string.resperrror, CvisFilter.this);
            }
        });
        // Sets a 20-second timeout with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);

        // Volley delivers responses on the main thread, so this dialog is created and assigned
        // before any listener can dismiss it, even though the request was queued first.
        progressDialog = new ProgressDialog(CvisFilter.this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.fetchfilter));
        // The dialog cannot be cancelled, so the user waits for either the response or the error
        // toast.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends its dispatchers, so no queued request is processed after the
        // screen closes.
        mRequestQueue.stop();
        super.onDestroy();
    }

    /**
     * Each category scans the whole sub-category array and keeps the entries whose category_id
     * matches. The cost therefore grows as categories times sub-categories.
     */
    private void show(JSONArray subs) throws JSONException {
        for (int i = 0; i < cats.length(); i++) {
            JSONObject cat = cats.getJSONObject(i);
            String catId = cat.getString("category_id");
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();
            // The "Select"/"0" pair takes position 0, so each real sub-category's spinner position
            // equals its index in ids.
            names.add("Select");
            ids.add("0");
            for (int j = 0; j < subs.length(); j++) {
                JSONObject sub = subs.getJSONObject(j);
                if (sub.getString("category_id").equals(catId)) {
                    names.add(sub.getString("subcategory_name"));
                    ids.add(sub.getString("subcategory_id"));
                }
            }
            // The label and spinner are appended in category order, the same order as the parallel
            // lists.
            TextView label = new TextView(this);
            label.setText(cat.getString("category_name"));
            layout.addView(label);
            Spinner spinner = new Spinner(this);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(arrayAdapter);
            layout.addView(spinner);
            spinners.add(spinner);
            catIds.add(catId);
            subIds.add(ids);
        }
    }
}
