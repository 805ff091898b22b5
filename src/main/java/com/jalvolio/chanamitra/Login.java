/*
 * Logs a seller in with mobile number and password. login checks, in order, the network, a
 * non-empty mobile and a non-empty password, and then calls doLogin. doLogin sends a Volley form
 * POST whose parameters come from the smob and spass fields. The JSON reply's first object decides
 * the outcome: "login_success" saves the id and name in the session and opens SellProduct.
 * register goes to SellerRegistration, and both paths finish this screen.
 */
package com.jalvolio.chanamitra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.preferences.SessionManager;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Seller login by mobile and password; opens SellProduct, or registration for new sellers. */
public class Login extends BaseActivity {

    EditText mobile, password;
    /**
     * Set by login just before doLogin, and read later by getParams when Volley builds the request
     * body.
     */
    String smob = "", spass = "";
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
    }

    public void login(View view) {
        smob = mobile.getText().toString().trim();
        spass = password.getText().toString().trim();
        // The network is checked first, so an offline user sees the network toast even when both
        // fields are empty.
        if (!isNetworkAvailable()) {
            showToast(R.string.netwotk_error, getApplicationContext());
        } else if (smob.equals("")) {
            showToast(R.string.enter_mobile, getApplicationContext());
        } else if (spass.equals("")) {
            showToast(R.string.passerror, getApplicationContext());
        } else {
            doLogin();
        }
    }

    public void doLogin() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtils.getlogin(ChanaMitraPreferences.getLanguage(getApplicationContext())), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideProgress();
                try {
                    // The reply must be a JSON array whose element 0 is an object. An empty array
                    // or non-JSON text raises JSONException and shows the response-error toast.
                    JSONObject object = new JSONArray(response).getJSONObject(0);
                    // Any code other than "login_success" counts as a failed login.
                    if (object.getString("code").equals("login_success")) {
                        // The session is written before SellProduct starts, so the next screen can
                        // read the seller's id and name.
                        new SessionManager(getApplicationContext()).createLoginSession(object.getString("id"), object.getString("name"));
                        startActivity(new Intent(getApplicationContext(), SellProduct.class));
                        finish();
                    } else {
                        showToast(R.string.loginfailed, getApplicationContext());
                    }
                } catch (JSONException e) {
                    showToast(R.string.resperrror, getApplicationContext());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                showToast(R.string.error_fetching_result, getApplicationContext());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", smob);
                params.put("password", spass);
                return params;
            }
        };
        // Sets a 20-second timeout with Volley's default retry count and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
        // The progress bar is shown after queuing, and both listeners hide it on the main thread.
        showProgress();
    }

    public void register(View view) {
        startActivity(new Intent(this, SellerRegistration.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue so a pending login reply is not processed after the screen closes.
        requestQueue.stop();
        super.onDestroy();
    }
}
