/*
 * Lets a buyer pick a product category and a state, then opens BuyProduct with both choices as
 * text. The categories come from a string-array resource. The state spinner starts with one
 * placeholder entry, and a Volley request for the saved language then fills it in the background.
 * filter has the public void signature with a View argument that an XML onClick handler needs. It
 * reads whatever the two spinners show at that moment.
 */
package com.jalvolio.chanamitra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/** Buyer's filter: a category and a state, then the matching products in BuyProduct. */
public class FilterPro extends BaseActivity {

    Spinner category, state;
    /**
     * Backs stateadapter. Index 0 is the placeholder, and the states from the response follow in
     * response order.
     */
    ArrayList<String> statelist = new ArrayList<>();
    ArrayAdapter<String> stateadapter;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_pro);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        category = (Spinner) findViewById(R.id.category);
        state = (Spinner) findViewById(R.id.state);
        ArrayAdapter<String> catadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Arrays.asList(getResources().getStringArray(R.array.pcat)));
        catadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category.setAdapter(catadapter);
        // The placeholder gives the spinner a selection before the states arrive.
        statelist.add("<----Select State---->");
        stateadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statelist);
        stateadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        state.setAdapter(stateadapter);
        loadStates();
    }

    private void loadStates() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(UrlUtils.getStateUrl(ChanaMitraPreferences.getLanguage(getApplicationContext())), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                hideProgress();
                for (int i = 0; i < response.length(); i++) {
                    statelist.add(response.optJSONObject(i).optString("state"));
                }
                // The adapter wraps this same list, so adding to it and calling
                // notifyDataSetChanged refreshes the spinner.
                stateadapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                showToast(R.string.error_fetching_result, getApplicationContext());
            }
        });
        // Sets a 20-second timeout with Volley's default retry count and backoff.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonArrayRequest);
        // The progress bar is shown after queuing, and it is hidden by whichever listener fires
        // later on the main thread.
        showProgress();
    }

    public void filter(View view) {
        Intent intent = new Intent(this, BuyProduct.class);
        // The selected display text is sent, not an id. If no state was picked, the placeholder
        // text "<----Select State---->" is passed on.
        intent.putExtra("category", category.getSelectedItem().toString());
        intent.putExtra("state", state.getSelectedItem().toString());
        startActivity(intent);
        // Finishing the screen means that pressing back from BuyProduct skips this filter.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue so a pending state request is not processed after the screen closes.
        requestQueue.stop();
        super.onDestroy();
    }
}
