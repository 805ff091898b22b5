/*
 * Drives a three-step cascading choice of state, district and crop, with each step's options
 * fetched as a JSON array from a language-specific URL. state() runs once from onCreate, and the
 * state spinner's listener then calls district(), whose spinner's listener calls crops(). Each
 * loader fills a spinner with names and a parallel name-to-id map, and the listeners turn the
 * chosen name back into an id. The button stays hidden until crops have loaded. It then opens
 * CvisFilter with the three ids.
 */
package com.jalvolio.chanamitra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class CvisState extends BaseActivity {

    ProgressDialog progressDialog;
    SessionStore sessionStore;
    /**
     * state, district and chana are the three cascading spinners; city and chickpea are their
     * label TextViews, which are shown and hidden together with them.
     */
    Spinner state, district, chana;
    TextView city, chickpea;
    Button btn;
    /**
     * cropint, stateidint and districtidint are per-row scratch values that the parsing loops
     * overwrite; only the row being read matters.
     */
    int cropint;
    RequestQueue mRequestQueue;
    int stateidint;
    int districtidint;
    /**
     * Display names of the current selections, used only as keys into the three maps below.
     */
    String selectedState = "", selectedCity = "", selectedChickpea = "";
    /**
     * Each map links a display name to its id as a string, and map*Ids fills it from two
     * index-aligned lists. Because names are keys, two rows with the same name keep only the later
     * id.
     */
    HashMap<String, String> states = new HashMap<>();  // Initialize hash Map
    HashMap<String, String> districs = new HashMap<>();  //Initialize hash Map
    HashMap<String, String> chanas = new HashMap<>();  //Initialize hash Map
    String ustate = "";
    String udistrict = "";
    String uchana = "";
    /**
     * stateId, cityId and chanaId are the ids passed to CvisFilter; each is set by its spinner's
     * listener.
     */
    String stateId = "";
    String cityId = "";
    String chanaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cvis_state);
        setupFooter();
        sessionStore = new SessionStore(this);
        sessionStore.clearchana();

        state = (Spinner) findViewById(R.id.state);
        district = (Spinner) findViewById(R.id.district);
        chana = (Spinner) findViewById(R.id.chana);

        city = (TextView) findViewById(R.id.city);
        chickpea = (TextView) findViewById(R.id.chickpea);

        btn = (Button) findViewById(R.id.btn);
        mRequestQueue = Volley.newRequestQueue(this);
        // Starts the chain; later fetches happen only when a selection changes, never directly
        // from onCreate.
        state();
        state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedState = parent.getItemAtPosition(position).toString();
                // The spinner shows the same list that built states, so every shown name has an
                // entry once mapStateIds has run.
                stateId = states.get(selectedState);
                // Choosing the "Select" placeholder collapses every later step, including the
                // button, so an old district or crop cannot be submitted with no state.
                if (stateId.equals("0")) {
                    btn.setVisibility(View.GONE);
                    city.setVisibility(View.GONE);
                    district.setVisibility(View.GONE);
                    chickpea.setVisibility(View.GONE);
                    chana.setVisibility(View.GONE);
                } else {
                    city.setVisibility(View.VISIBLE);
                    district.setVisibility(View.VISIBLE);
                    // Every real state choice refetches districts. The new adapter resets the
                    // district spinner to its placeholder, which hides the crop step again.
                    district(stateId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });

        district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCity = parent.getItemAtPosition(position).toString();
                cityId = districs.get(selectedCity).trim();
                // "0" is the placeholder prepended in district(). The button stays hidden until a
                // real district is chosen and its crops have loaded.
                if (cityId.equals("0")) {
                    chickpea.setVisibility(View.GONE);
                    chana.setVisibility(View.GONE);
                    btn.setVisibility(View.GONE);
                } else {
                    chickpea.setVisibility(View.VISIBLE);
                    chana.setVisibility(View.VISIBLE);
                    // Crops are fetched again for each real district choice, although the crop URL
                    // depends only on the language.
                    crops();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });


        chana.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedChickpea = parent.getItemAtPosition(position).toString();
                // The crop list has no placeholder, so the spinner's initial selection of its
                // first item sets chanaId before the user touches it.
                chanaId = chanas.get(selectedChickpea);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {


            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the three ids as extras "state", "city" and "chickpea"; finishing here
                // means Back from CvisFilter does not return to this screen.
                startActivity(new Intent(CvisState.this, CvisFilter.class).putExtra("state", stateId).putExtra("city", cityId).putExtra("chickpea", chanaId));
                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; the extra finish() changes nothing that is visible.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue so pending requests are not processed after the activity is destroyed.
        mRequestQueue.stop();
        super.onDestroy();
    }

    /**
     * Fetches states for the current language, then fills the state spinner and the states map;
     * errors dismiss the dialog and show a toast.
     */
    private void state() {

        JsonArrayRequest request = new JsonArrayRequest(UrlUtils.getStateUrl(
                ChanaMitraPreferences.getLanguage(getApplicationContext())), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    progressDialog.dismiss();
                    ArrayList<String> arrayList = new ArrayList<>();
                    ArrayList<String> arrayList2 = new ArrayList<>();
                    // Index 0 of both lists is the pair ("Select", "0"). This keeps names and ids
                    // aligned by index, which mapStateIds relies on.
                    arrayList2.add("0");
                    arrayList.add("Select");
                    // Example: the response [{"state_id":5,"state":"A"}] gives the names
                    // ["Select","A"] and the ids ["0","5"], so choosing "A" yields stateId "5".
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = (JSONObject) response.get(i);
                        stateidint = jsonObject.getInt("state_id");
                        arrayList2.add(String.valueOf(stateidint));
                        ustate = jsonObject.getString("state");
                        arrayList.add(ustate);
                    }
                    // setStateAdapter sets the adapter before mapStateIds fills states. The map
                    // must be filled before the listener's first lookup, because a missing id
                    // would make stateId.equals throw.
                    setStateAdapter(arrayList);
                    mapStateIds(arrayList, arrayList2);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    showToast(R.string.CatchException, getApplicationContext());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showToast(R.string.resperrror, getApplicationContext());

            }
        });

        // Each attempt may take 20000 ms, with Volley's default retries and backoff; district()
        // and crops() use the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);

        // The field is replaced by each loader, so dismiss() in a listener acts on whichever
        // dialog was created last.
        progressDialog = new ProgressDialog(CvisState.this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.fetchstate));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void setStateAdapter(ArrayList<String> list) {

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        state.setAdapter(arrayAdapter);
    }

    // here we map list that we get from json
    public void mapStateIds(ArrayList<String> names, ArrayList<String> ids) {
        // Assumes ids has at least as many entries as names; both loaders keep the two lists the
        // same length by adding the placeholder pair together.
        for (int i = 0; i < names.size(); i++) {
            states.put(names.get(i), ids.get(i));
        }
    }

    /**
     * The parameter is a state id and shadows the state spinner field within this method; it is
     * passed straight into the city URL.
     */
    private void district(String state) {

        JsonArrayRequest request = new JsonArrayRequest(UrlUtils.getCityUrl(
                ChanaMitraPreferences.getLanguage(getApplicationContext()), state), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    progressDialog.dismiss();

                    ArrayList<String> arrayList = new ArrayList<>();
                    ArrayList<String> arrayList2 = new ArrayList<>();
                    // The same "Select"/"0" placeholder as the state list; the district listener
                    // checks for it to hide the crop step.
                    arrayList2.add("0");
                    arrayList.add("Select");
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = (JSONObject) response.get(i);
                        districtidint = jsonObject.getInt("district_id");
                        arrayList2.add(String.valueOf(districtidint));
                        udistrict = jsonObject.getString("districts");
                        arrayList.add(udistrict);

                    }
                    // Replacing the adapter drops the previous state's districts from the spinner,
                    // but districs keeps their old name-to-id entries.
                    setDistrictAdapter(arrayList);
                    mapDistrictIds(arrayList, arrayList2);


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    showToast(R.string.CatchException,CvisState.this);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showToast( R.string.resperrror, CvisState.this);

            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);

        progressDialog = new ProgressDialog(CvisState.this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.fetchcity));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void setDistrictAdapter(ArrayList<String> list) {

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        district.setAdapter(arrayAdapter);
    }

    // here we map list that we get from json
    public void mapDistrictIds(ArrayList<String> names, ArrayList<String> ids) {
        // Same index pairing as mapStateIds.
        for (int i = 0; i < names.size(); i++) {
            districs.put(names.get(i), ids.get(i));
        }
    }

    /**
     * Fetches crops for the current language; on success it also reveals the submit button.
     */
    private void crops() {

        JsonArrayRequest request = new JsonArrayRequest(UrlUtils.getCropUrl(
                ChanaMitraPreferences.getLanguage(getApplicationContext())), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    progressDialog.dismiss();

                    ArrayList<String> arrayList = new ArrayList<>();
                    ArrayList<String> arrayList2 = new ArrayList<>();
                    // Unlike the state and district lists, no placeholder is added here, so index
                    // 0 is a real crop.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = (JSONObject) response.get(i);
                        cropint = jsonObject.getInt("crop_id");
                        arrayList2.add(String.valueOf(cropint));
                        uchana = jsonObject.getString("crop_name");
                        arrayList.add(uchana);

                    }
                    setCropAdapter(arrayList);
                    mapCropIds(arrayList, arrayList2);
                    // Reached only when every row parses. On a JSONException or a network error
                    // the button stays hidden, so the screen cannot submit without a crop list.
                    btn.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    showToast(R.string.CatchException,CvisState.this);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showToast(R.string.resperrror, CvisState.this);

            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(request);

        progressDialog = new ProgressDialog(CvisState.this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.fetchchickpea));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void setCropAdapter(ArrayList<String> list) {

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chana.setAdapter(arrayAdapter);
    }

    // here we map list that we get from json
    public void mapCropIds(ArrayList<String> names, ArrayList<String> ids) {
        // Same index pairing as mapStateIds; there is no placeholder pair in these lists.
        for (int i = 0; i < names.size(); i++) {
            chanas.put(names.get(i), ids.get(i));
        }
    }
}
