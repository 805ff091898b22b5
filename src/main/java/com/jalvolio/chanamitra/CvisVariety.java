/*
 * Shows one variety's title, image and HTML description taken from intent extras, then loads its
 * characteristics into a list. get() reads the saved selection map from SessionStore, serialises
 * it with Gson and builds the request URL from it along with the language, variety, state, city
 * and crop. It also posts those four values as form fields. Each object in the JSON array response
 * becomes one ModelVariety row through Chanamitra(), and the list is bound through a ShowVariety
 * adapter.
 */
package com.jalvolio.chanamitra;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jalvolio.chanamitra.adapters.ShowVariety;
import com.jalvolio.chanamitra.objects.ModelVariety;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.preferences.SessionStore;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CvisVariety extends AppCompatActivity {
    RecyclerView varietyRecycler;
    /**
     * Rows shown in the list; each response clears it before Chanamitra() appends one row per JSON
     * object.
     */
    ArrayList<ModelVariety> varietyItems = new ArrayList<>();
    ProgressDialog progressDialog;
    /**
     * charcteristic and category hold the values from the row being parsed, which Chanamitra()
     * reads when it builds the next item.
     */
    String charcteristic = "";
    String category = "";
    String name, desc, image,state = "";
    String city = "";
    String crop = "";
    String variety = "";
    String title="";String descr="";
    ShowVariety adapter;
    RequestQueue mRequest;
    TextView titleView,descView;
    JSONArray array = new JSONArray();
    private String imageUrl;
    private ImageView imageView;
    ArrayList<String> arr = new ArrayList<>();
    SessionStore sessionStore;
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvis_variety);
        varietyRecycler = (RecyclerView)findViewById(R.id.variety);
        titleView = (TextView)findViewById(R.id.title);
        descView = (TextView)findViewById(R.id.desc);
        imageView = (ImageView)findViewById(R.id.iv);
        mRequest = Volley.newRequestQueue(this);
        sessionStore = new SessionStore(getApplicationContext());
        state = getIntent().getExtras().getString("state");
        city = getIntent().getExtras().getString("city");
        crop = getIntent().getExtras().getString("crop");
        variety = getIntent().getExtras().getString("variety");
        title = getIntent().getExtras().getString("title");
        descr = getIntent().getExtras().getString("desc");
        imageUrl = getIntent().getExtras().getString("image");
        titleView.setText(title);
        // Caching is turned off in both memory and disk, so the image is fetched again on every
        // visit, with the loading drawable shown meanwhile.
        Glide.with(getApplicationContext()).load(imageUrl).skipMemoryCache(true).
                diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.loading).into(imageView);
        // On API 24 and later the two-argument fromHtml is used with compact mode; older devices
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            descView.setText(Html.fromHtml( descr,Html.FROM_HTML_MODE_COMPACT));
        } else {
            descView.setText(Html.fromHtml(descr));
        }
        // Logs each saved selection pair; get() reads the same map from the store again.
        HashMap<String,String> hashMap = sessionStore.getchana();
        for (String key : hashMap.keySet()) {
            Log.d("Printvarity", "key: " + key + " value: " + hashMap.get(key));
        }
                get();

    }

    @Override
    protected void onDestroy() {
        mRequest.stop();
        super.onDestroy();
    }

    public void get() {
        HashMap<String,String> hashMap = sessionStore.getchana();
        Gson gson = new Gson();
        // The whole saved map becomes one JSON string, which goes into the URL rather than the
        // form body.
        final String json = gson.toJson(hashMap);

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, UrlUtils.showvariety(
                ChanaMitraPreferences.getLanguage(getApplicationContext()),variety,state,city,crop,json), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", "working " + response);

                progressDialog.dismiss();
                try {
                    varietyItems.clear();
                    // The response is parsed again for the loop bound and for each row. Example:
                    // three objects give three calls to Chanamitra(), so varietyItems grows to 3,
                    // and the adapter set on the last pass shows all three rows.
                    for(int i = 0;i < new JSONArray(response).length();i++){
                        JSONArray array = new JSONArray(response);

                        JSONObject object = array.getJSONObject(i);
                        charcteristic = object.getString("characteristicName");
                        category = object.getString("categoryName");
                        // A fresh adapter and layout manager are set on every pass; only the last
                        // one set stays on the RecyclerView.
                        adapter = new ShowVariety(Chanamitra(),CvisVariety.this);
                        varietyRecycler.setLayoutManager(new LinearLayoutManager(CvisVariety.this, LinearLayoutManager.VERTICAL, false));
                        varietyRecycler.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    Toast.makeText(CvisVariety.this, R.string.resperrror, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog, with no message, and leaves the list as
                // it was.
                progressDialog.dismiss();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These form fields repeat values already placed in the URL; the saved selection
                // JSON is sent only in the URL.
                HashMap<String,String> params = new HashMap<String,String>();
                params.put("variety", variety);
                params.put("state", state);
                params.put("city", city);
                params.put("crop", crop);
                // Post params to send to the server
                return params;
            }

        };

        // Each attempt may take 25000 ms, with Volley's default retry count and backoff
        // multiplier.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mStringRequest.setShouldCache(false);
        mRequest.add(mStringRequest);
        // The dialog is shown after queuing; Volley delivers responses on the main thread, so
        // dismiss() cannot run before show().
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();

    }
    /**
     * Builds one ModelVariety from the current charcteristic and category fields plus name, desc
     * and image, appends it, and returns the shared list itself.
     */
    public ArrayList<ModelVariety> Chanamitra() {
        ModelVariety mo = new ModelVariety(charcteristic, category, name, desc, image);
        varietyItems.add(mo);
        return varietyItems;
    }
}
