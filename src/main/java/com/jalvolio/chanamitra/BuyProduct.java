/*
 * Lists products offered for sale, fetched with one Volley POST request. onCreate reads the
 * logged-in user from the session and picks the address. With extras it builds a filtered address
 * from category and state; without them it uses the unfiltered list; both use the saved language.
 * showpro queues the request and shows a blocking progress dialog. The response handler copies
 * each JSON object into the shared string fields, Ali turns them into a ProductItem appended to
 * productList, and the recycler view gets an adapter over that list.
 */
package com.jalvolio.chanamitra;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalvolio.chanamitra.adapters.ShowProduct;
import com.jalvolio.chanamitra.objects.ProductItem;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.preferences.SessionManager;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyProduct extends AppCompatActivity {
    RecyclerView recyclerView;
    SessionManager session;
    ShowProduct adapter;
    ArrayList<ProductItem> productList = new ArrayList<>();
    /**
     * Scratch fields filled by onResponse for one product at a time and read by Ali; after a
     * response they hold the last product parsed.
     */
    String id = "",pid="",code="",name="",mob="",add="",cat="",scat="",variety="",quantity="",price="",desc="",image="";
    RequestQueue mRequest;
    String  url="";
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_product);
        mRequest = Volley.newRequestQueue(this);
        recyclerView=(RecyclerView)findViewById(R.id.recy);
        session = new SessionManager(this);
        Map<String, String> userDetails = session.getUserDetails();
        id = userDetails.get("id");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String category = bundle.getString("category");
            String state = bundle.getString("state");
            // The placeholder choices "Select" and "<----Select State---->" become empty strings
            // so they do not act as filter values.
            if(category.equals("Select")) {
                category = "";
            }
            if(state.equals("<----Select State---->")) {
                state = "";
            }

            url = UrlUtils.buypro1(ChanaMitraPreferences.getLanguage(getApplicationContext()), category, state);
        } else {
            url = UrlUtils.buypro(ChanaMitraPreferences.getLanguage(getApplicationContext()));
        }
        showpro();


    }

    private void showpro()
    {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // Clearing first makes each response replace the list instead of adding to
                    // earlier results.
                    productList.clear();

                            for(int i=0;i<new JSONArray(response).length();i++){
                                JSONArray array = new JSONArray(response);
                             JSONObject jsonObject = array.getJSONObject(i);
                                // getString throws JSONException when a key is missing; products
                                // parsed before that point stay in the list and the rest are
                                // skipped.
                                code= jsonObject.getString("code");
                                pid= jsonObject.getString("id");
                                name= jsonObject.getString("name");
                                mob=jsonObject.getString("mobile");
                                add=jsonObject.getString("address");
                                cat=jsonObject.getString("cat");
                                scat=jsonObject.getString("scat");
                                variety=jsonObject.getString("variety");
                                quantity= jsonObject.getString("quantity");
                                price= jsonObject.getString("price");
                                desc=jsonObject.getString("desc");
                                image=jsonObject.getString("image");
                                // Ali appends the product just read, and on every pass a new
                                // adapter over the whole list so far is set.
                                adapter = new ShowProduct(Ali(), BuyProduct.this);
                                recyclerView.setLayoutManager(new LinearLayoutManager(BuyProduct.this, LinearLayoutManager.VERTICAL, false));
                                recyclerView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                Toast.makeText(getApplicationContext(), "Sorry ,Something went Wrong Or No Connection !! " +error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
        // Each attempt may wait 20000 ms before timing out, and it is retried the default number
        // of times with the default backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequest.add(request);
        // The dialog is created after queuing yet before any reply is handled, because Volley
        // delivers responses on the main thread only after this method returns.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage("Fetching Products");
        // Not cancelable, so the user waits until the response or error handler dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // Adds the product from the current field values and returns the whole list
    public  ArrayList<ProductItem> Ali() {
        ProductItem info = new ProductItem(code,pid,name,mob,add,cat,scat,variety,quantity,price,desc,image);
        productList.add(info);

        return productList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads so no further queued requests are sent once the
        // screen is gone.
        mRequest.stop();
        super.onDestroy();
    }

    public void filterbtn(View view) {
        Intent intent = new Intent(this, FilterPro.class);
        startActivity(intent);
        // Finishing here keeps this list from staying under the filter screen.
        finish();
    }
}
