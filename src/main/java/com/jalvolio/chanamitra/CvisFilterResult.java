/*
 * Loads and lists chickpea varieties that match the filters chosen on earlier screens. onCreate
 * reads a filter map and the state, city and crop extras from the launching intent, then get()
 * posts that map to the language-specific result URL. The response handler parses a JSON array
 * into ModelCvis rows and binds them to the RecyclerView through a ShowCvis adapter, which also
 * receives the filters. Back and Up both return to CvisState.
 */
package com.jalvolio.chanamitra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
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
import com.jalvolio.chanamitra.adapters.ShowCvis;
import com.jalvolio.chanamitra.objects.ModelCvis;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.preferences.SessionManager;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CvisFilterResult extends BaseActivity {
    RecyclerView recyclerView,recy;
    ProgressDialog progressDialog;
    ShowCvis adapter;
    /**
     * Holds the rows shown in the list; it is cleared at the start of each response, so a repeated
     * get() replaces the rows rather than appending to them.
     */
    ArrayList<ModelCvis> cvisList =new ArrayList<>();
    /**
     * Starts as the session user's "id" from onCreate, then each response row overwrites it with
     * that row's variety_id, so after a load it holds the last row's id.
     */
    String id = "";
    RequestQueue mRequest;
    SessionManager session;
    String title="";
    String desc="";
    String image="";
    TextView titleView;
    /**
     * Filter parameters received as the "map" extra; get() sends this same map as the POST body
     * and passes it to every ShowCvis adapter it builds.
     */
    HashMap<String, String> hashMap;
    String state = "";
    String city = "";
    String crop = "",getname="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvis_filter_result);
        recyclerView = (RecyclerView)findViewById(R.id.recy);
        mRequest = Volley.newRequestQueue(this);
        session = new SessionManager(this);
        HashMap<String, String> map = session.getUserDetails();
        id = map.get("id");
        // If the caller sends no "map" extra, hashMap is null and the logging loop below throws
        // before any request is made.
        hashMap= (HashMap<String, String>) getIntent().getSerializableExtra("map");
        state = getIntent().getExtras().getString("state");
        city = getIntent().getExtras().getString("city");
        crop = getIntent().getExtras().getString("crop");
        for (String key:hashMap.keySet()){
            Log.e("Print", "key: " + key +" value: " + hashMap.get(key)+"\n\n");
        }
        // Without a connection no request is sent, so the list stays empty and only the toast is
        // shown.
        if(isNetworkAvailable()){
            get();
        }else{
            showToast(R.string.netwotk_error,getApplicationContext());
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up navigation behaves like Back: it starts CvisState and finishes this screen so
                // it does not stay on the back stack.
                Intent i = new Intent(CvisFilterResult.this,CvisState.class);
                startActivity(i);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Queues one POST with the filter map as form fields; the dialog shown at the end stays up
     * until the success or error listener dismisses it.
     */
    public void get() {
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, UrlUtils.showcvisResult(ChanaMitraPreferences.getLanguage(
                getApplicationContext())), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    cvisList.clear();
                    JSONArray array = new JSONArray(response);
                    for(int i = 0;i < array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        id = object.getString("variety_id");
                        title = object.getString("variety_name");
                        desc = object.getString("variety_desc");
                        image = object.getString("variety_image");
                        cvisList.add(new ModelCvis(id, title, image, desc ));
                    }
                    // A new adapter is built for each response, so the list always shows exactly
                    // what the latest response parsed.
                    adapter = new ShowCvis(cvisList,CvisFilterResult.this,state,city,crop, hashMap);
                    adapter.notifyDataSetChanged();
                    recyclerView.setLayoutManager(new LinearLayoutManager(CvisFilterResult.this, LinearLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(adapter);
                }catch(Exception e){
                    if(cvisList.isEmpty()){
                        Toast.makeText(CvisFilterResult.this, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showToast(R.string.error_fetching_result,CvisFilterResult.this);
            }
        }
        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return hashMap;
            }


        };

        // Each attempt may take 25000 ms, with Volley's default retry count and backoff
        // multiplier.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Skips Volley's cache so every call reaches the server with the current filters.
        mStringRequest.setShouldCache(false);
        mRequest.add(mStringRequest);

        // Creating the dialog after add() still works, because Volley delivers responses on the
        // main thread, which stays busy until this method returns.
        progressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();

    }
    /**
     * Appends one ModelCvis built from the current id, title, image and desc fields, then returns
     * the shared list itself rather than a copy.
     */
    public ArrayList<ModelCvis> Chanamitra(){
        ModelCvis cvis = new ModelCvis(id,title,image,desc);
        cvisList.add(cvis);
        return cvisList;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; CvisState is then started in its place.
        super.onBackPressed();
        Intent intent = new Intent(CvisFilterResult.this,CvisState.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so queued requests are not processed after the activity is
        // gone.
        mRequest.stop();
        super.onDestroy();
    }
}
