/*
 * Registers a seller in two stages. onCreate loads the state list from the server into a spinner
 * whose listener records the chosen name in srajya. The send-OTP click validates the form, makes a
 * four-digit code with SecureRandom, keeps it in sentOtp and asks the SMS endpoint to send it to
 * the mobile number. On a "sent" reply the number and button are locked, and the OTP field and
 * submit button appear. The submit click repeats the checks, compares the typed OTP with sentOtp
 * and posts the registration, moving to Login on success.
 */
package com.jalvolio.chanamitra;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerRegistration extends BaseActivity {

    /**
     * Static field holding the OTP box; recivedSms fills it and onDestroy clears it.
     */
    static EditText otp;
    Spinner rajya;
    EditText name, mob, add, pass;
    Button sendotp, submit;
    int stateidint;
    /**
     * Code from the most recent send; submit compares the typed OTP against it, and each new send
     * replaces it.
     */
    String sentOtp = "";
    String srajya = "";
    String mobileWithCode="";
    String sotp = "";
    String spass = "";
    /**
     * Maps each state name shown in the spinner to its server id, including the header entry
     * mapped to "0"; filled by mapStateIds.
     */
    HashMap<String, String> states = new HashMap<>();
    String state = "";
    String smob = "";
    String sadd = "", sname = "";
    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_registration);

        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);

        sendotp = (Button) findViewById(R.id.sendotp);
        submit = (Button) findViewById(R.id.submit);
        otp = (EditText) findViewById(R.id.otp);
        pass = (EditText) findViewById(R.id.pass);
        name = (EditText) findViewById(R.id.name);
        mob = (EditText) findViewById(R.id.mob);
        add = (EditText) findViewById(R.id.add);
        rajya = (Spinner) findViewById(R.id.state);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        loadStates();
        SelectStateFromSpinner();
    }
    private void loadStates() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(UrlUtils.getStateUrl(ChanaMitraPreferences.getLanguage(getApplicationContext())), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    hideProgress();
                    ArrayList<String> statelist = new ArrayList<>();
                    ArrayList<String> stateid = new ArrayList<>();
                    // The header entry at index 0 with id "0" keeps both lists the same length and
                    // aligned, so index i of the names pairs with index i of the ids. Validation
                    // rejects this header by its text.
                    statelist.add("<----Select State---->");
                    stateid.add("0");
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = (JSONObject) response.get(i);
                        // stateidint and state are fields overwritten on each pass, so after the
                        // loop they hold the last state returned.
                        stateidint = object.getInt("state_id");
                        stateid.add(String.valueOf(stateidint));
                        state = object.getString("state");
                        statelist.add(state);
                    }
                    setStateAdapter(statelist);
                    mapStateIds(statelist, stateid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    showToast(R.string.resperrror, getApplicationContext());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // If loading fails, the spinner gets no adapter, so srajya stays empty and both
                // validation routines refuse to continue.
                showToast(R.string.error_fetching_result, getApplicationContext());
            }
        });

        // Sets a 20-second initial timeout with Volley's default retry count and backoff
        // multiplier.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonArrayRequest);
        showProgress();
    }

    public void setStateAdapter(ArrayList<String> statelist) {

        ArrayAdapter<String> statenameadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statelist);
        statenameadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rajya.setAdapter(statenameadapter);
    }


    public void mapStateIds(ArrayList<String> statelist, ArrayList<String> stateid) {

        // Relies on both lists having equal length, which loadStates guarantees. A duplicate state
        // name keeps the id of its last occurrence.
        for (int i = 0; i < statelist.size(); i++) {
            states.put(statelist.get(i), stateid.get(i));
        }

    }

    public void SelectStateFromSpinner() {

        rajya.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the displayed name, not the id, and the name is what registration sends
                // as u_state.
                srajya = adapterView.getItemAtPosition(i).toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Checks connectivity first, then the fields in the order name, mobile, address, state,
     * password, showing a toast for the first missing one. The mobile number is only checked for
     * being non-empty.
     */
    public void sendotp(View view) {

        if(isNetworkAvailable()) {


            sname = name.getText().toString().trim();
            smob = mob.getText().toString().trim();
            sadd = add.getText().toString().trim();
            spass = pass.getText().toString().trim();

            if (sname.equals("")) {
                showToast(R.string.name,getApplicationContext());
            } else if (smob.equals("")) {
                showToast(R.string.enter_mobile,getApplicationContext());
            } else if (sadd.equals("")) {
                showToast(R.string.selleraddress,getApplicationContext());
            } else if (srajya.equals("") || srajya.equals("<----Select State---->")) {
                showToast(R.string.sellerstate,getApplicationContext());
            } else if (spass.equals("")) {
                showToast(R.string.passerror,getApplicationContext());
            } else {



                sendotp();
            }
        }
        else {
            showToast(R.string.netwotk_error,getApplicationContext());
        }
    }

    public void sendotp() {

        // nextInt(10000) gives 0 to 9999, and %04d left-pads with zeros, so 42 becomes "0042". The
        // result always has four digits.
        SecureRandom r = new SecureRandom();
        int code = r.nextInt(10000);
        sentOtp = String.format("%04d", code);

        // The typed number gets the +91 prefix before it goes into the SMS URL.
        mobileWithCode = "+91"+smob;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtils.getSmsSendUrl("Your Registration OTP for Chanamitra  is "+sentOtp,mobileWithCode), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                hideProgress();
                // The reply is split on runs of commas, and success requires the first token,
                // trimmed, to be "sent". For example, "sent, 123" gives tokens "sent" and " 123".
                String delims = "[,]+";
                String[] tokens = response.split(delims);
                if (tokens[0].trim().equals("sent")) {
                    Toast.makeText(getApplicationContext(), "OTP send Successfully", Toast.LENGTH_SHORT).show();
                    // Locking the mobile field and the send button keeps the number that submit
                    // reads equal to the one the code went to.
                    mob.setClickable(false);
                    mob.setEnabled(false);
                    sendotp.setEnabled(false);
                    otp.setVisibility(View.VISIBLE);
                    submit.setVisibility(View.VISIBLE);

                } else {
                    showToast(R.string.invalid_mobile,getApplicationContext());

                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        Log.e("Error ", String.valueOf(error.getMessage()));
                        showToast(R.string.resperrror, getApplicationContext());
                        error.printStackTrace();

                    }
                });

        // Sets a 20-second initial timeout with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
        showProgress();
    }


    /**
     * Repeats the send-OTP checks, then requires a non-empty OTP that matches sentOtp exactly as a
     * string, so leading zeros count, before calling doRegistration.
     */
    public void submit(View view) {

        if(isNetworkAvailable()) {

            sname = name.getText().toString().trim();
            smob = mob.getText().toString().trim();
            sadd = add.getText().toString().trim();
            sotp = otp.getText().toString().trim();
            spass = pass.getText().toString().trim();


            if (sname.equals("")) {
                showToast(R.string.name,getApplicationContext());
            } else if (smob.equals("")) {
                showToast(R.string.enter_mobile,getApplicationContext());
            } else if (sadd.equals("")) {
                showToast(R.string.selleraddress,getApplicationContext());
            } else if (srajya.equals("") || srajya.equals("<----Select State---->")) {
                showToast(R.string.sellerstate,getApplicationContext());
            } else if (spass.equals("")) {
                showToast(R.string.passerror,getApplicationContext());
            } else if (sotp.equals("")) {
                showToast(R.string.enter_otp,getApplicationContext());
            } else if (!(sotp.equals(sentOtp))) {
                showToast(R.string.invalid_otp,getApplicationContext());
            } else {

                doRegistration();

            }
        }
        else {
            showToast(R.string.netwotk_error,getApplicationContext());
        }

    }

    public void doRegistration() {

        // Made unclickable to stop repeat submissions while the request is pending. Every failure
        // path below makes it clickable again, and success leaves the screen.
        submit.setClickable(false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtils.getRegistration(ChanaMitraPreferences.getLanguage(getApplicationContext())), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    showProgress();
                    JSONArray mainobj = new JSONArray(response);

                    JSONObject object = mainobj.getJSONObject(0);
                    String message = object.getString("code");


                    if (message.equals("reg_failed")) {
                        hideProgress();
                        showToast(R.string.noexist,getApplicationContext());
                        submit.setClickable(true);
                    } else if (message.equals("reg_success")) {
                        hideProgress();
                        showToast(R.string.regsucess,getApplicationContext());
                        startActivity(new Intent(getApplicationContext(), Login.class));
                        finish();
                    } else {
                        hideProgress();
                        showToast(R.string.resperrror, getApplicationContext());
                        submit.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    showToast(R.string.resperrror, getApplicationContext());
                    submit.setClickable(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgress();
                showToast(R.string.error_fetching_result, getApplicationContext());
                submit.setClickable(true);
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // The password is sent as entered, and the state is sent by its name.
                params.put("u_name", sname);
                params.put("u_mobile", smob);
                params.put("u_add", sadd);
                params.put("u_state", srajya);
                params.put("u_pass", spass);

                return params;
            }
        };

        // No retry policy is set here, so Volley's defaults apply.
        requestQueue.add(stringRequest);

        showProgress();
    }

    /**
     * Keeps only the digits of the message, so the text built in sendotp yields just the code;
     * "... is 0042" becomes "0042". Any other digits in the message would be joined onto it, and
     * exceptions are ignored.
     */
    public void recivedSms(String message) {
        try {
            String number = message.replaceAll("[^0-9]", "");
            otp.setText(number);
        } catch (Exception e) {
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        // Clears the static reference so the destroyed activity's view is no longer reachable
        // through it.
        otp = null;
        super.onDestroy();
    }

}
