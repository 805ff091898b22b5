/*
 * Collects a product listing from a logged-in seller and posts it to the server. onCreate fills
 * three spinners from string arrays and attaches listeners that copy each selection into string
 * fields. The category listener also swaps in a sub-category list and listener for Kabuli or Desi.
 * A photo comes from the camera or the gallery through selectImage and onActivityResult, which
 * store the bitmap and set tag to "mc". Pressing submit runs getValue, which reads the text
 * fields, checks them in order and calls uploadProduct; that sends the fields and a Base64 image
 * as a POST form and, on a success code, opens BuyNsell and finishes.
 */
package com.jalvolio.chanamitra;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.preferences.SessionManager;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellProduct extends BaseActivity  {

    Spinner spincategory, spinqty,  unitquant, spinsubcat;
    EditText varity,  price, qty, desc;
    TextView proSubCat;
    ImageView image;
    Bitmap bitmap;
    Uri imageUri;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    SessionManager sessionManager;
    /**
     * Form values are held as strings. The spinner listeners fill mainpro, subpro, quantity and
     * uquant, and getValue fills the rest. tag starts as the ImageView's layout tag and becomes
     * "mc" once an image is picked.
     */
    String mainpro = "", subpro = "", variety = "", quantity = "", uquant = "", description = "", qavailable = "", uprice = "", tag = "", id = "";


    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell a camera
     * capture (1) from a gallery pick (2).
     */
    private final int IMG_REQUEST = 1;
    private final int IMG = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_product);
        // One queue serves this activity, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);

        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);


        spincategory = (Spinner) findViewById(R.id.spincategory);
        spinqty = (Spinner) findViewById(R.id.spinqty);
        unitquant = (Spinner) findViewById(R.id.unitquant);
        spinsubcat = (Spinner) findViewById(R.id.spinsubcat);
        proSubCat = (TextView) findViewById(R.id.proSubCat);
        varity = (EditText) findViewById(R.id.varity);
        price = (EditText) findViewById(R.id.price);
        qty = (EditText) findViewById(R.id.qty);
        desc = (EditText) findViewById(R.id.desc);
        image = (ImageView) findViewById(R.id.image);
        // Read before any photo is chosen, so it holds whatever tag the layout gave the ImageView;
        // getValue refuses to upload while it equals "bc".
        tag = String.valueOf(image.getTag());
        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        // Seller id from the stored session, sent as the id parameter of the upload.
        id = user.get("id");

        // The category adapter is built from R.array.pcat, the same array the listener indexes, so
        // a position maps straight back to its label.
        ArrayAdapter<String> spinadapcategory = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.pcat));
        spinadapcategory.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spincategory.setAdapter(spinadapcategory);

        ArrayAdapter<String> spinadaptercate = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.qty));
        spinadaptercate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinqty.setAdapter(spinadaptercate);

        // Both quantity spinners show R.array.qty. The first gives the unit appended to the
        // available quantity, and the second gives the unit appended to the price.
        ArrayAdapter<String> spinadapterquant = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.qty));
        spinadapterquant.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitquant.setAdapter(spinadapterquant);

        // Listeners are attached after the adapters. A Spinner reports its initial selection once
        // laid out, so mainpro, quantity and uquant get the first entry of their arrays without
        // any user action.
        ValuemainCategory();
        ValueForQty();
        ValueForUnitQty();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
       finish();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue keeps pending requests from being dispatched after the activity is
        // gone.
        requestQueue.stop();
        super.onDestroy();
    }


    /**
     * Registers the category listener. Choosing Kabuli or Desi shows the sub-category row and
     * gives it the matching array and a listener keyed by that choice. Choosing Select hides the
     * row, and any other label leaves the row as it was.
     */
    public void ValuemainCategory() {
        spincategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                mainpro = getResources().getStringArray(R.array.pcat)[position];
                if (mainpro.equals("Kabuli")) {
                    proSubCat.setVisibility(View.VISIBLE);
                    spinsubcat.setVisibility(View.VISIBLE);

                    ArrayAdapter<String> adapr = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.kabulicat));
                    adapr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinsubcat.setAdapter(adapr);
                    // Each call replaces the sub-category spinner's previous listener, so only the
                    // list now shown is indexed.
                    ValiueForSubCategory("kabuli");
                }
                else if (mainpro.equals("Desi")) {
                    proSubCat.setVisibility(View.VISIBLE);
                    spinsubcat.setVisibility(View.VISIBLE);

                    ArrayAdapter<String> adapr = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.desicat));
                    adapr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinsubcat.setAdapter(adapr);
                    ValiueForSubCategory("desi");
                }


                else if (mainpro.equals("Select")){
                    proSubCat.setVisibility(View.GONE);
                    spinsubcat.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }


    /**
     * idd chooses which array the position is looked up in, and it must match the array given to
     * the adapter. With any other idd, subpro keeps its old value.
     */
    public void ValiueForSubCategory(final String idd) {

        spinsubcat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if(idd.equals("kabuli")){
                    subpro = getResources().getStringArray(R.array.kabulicat)[position];
                }
                else if (idd.equals("desi")){

                    subpro = getResources().getStringArray(R.array.desicat)[position];

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    /**
     * Stores the chosen entry of R.array.qty as the unit later appended to the available quantity.
     */
    public void ValueForQty() {

        spinqty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
            {
                quantity = getResources().getStringArray(R.array.qty)[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
    }

    /**
     * Stores the chosen entry of R.array.qty as the unit later appended to the price.
     */
    public void ValueForUnitQty() {

        unitquant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id)
            {
                uquant = getResources().getStringArray(R.array.qty)[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
    }


    /**
     * Click handler taking a View; it opens the same picker as clickedphoto.
     */
    public void clickphoto(View view){

        selectImage();
    }

    private void selectImage() {
        try {
            // The click listener matches on these exact labels, so a label changed here must be
            // changed in onClick too.
            final CharSequence[] options = { "Take Photo", "Choose from Gallery"};

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("Add Photo!");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {


                    if (options[item].equals("Take Photo")) {
                        takePhoto();

                    } else if (options[item].equals("Choose from Gallery")) {

                        // A gallery pick returns a content Uri in the result data, handled under
                        // request code IMG.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, IMG);
                    }
                }
            });
            // The positive button only cancels the dialog; picking happens through setItems.
            builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                }
            });
            builder.show();
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void takePhoto() {
        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap under the
        // "data" extra, which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, IMG_REQUEST);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or empty results fall through both branches, leaving bitmap, the preview and
        // tag unchanged.
        if (requestCode == IMG_REQUEST && resultCode == RESULT_OK && intent != null) {
            bitmap = (Bitmap) intent.getExtras().get("data");
            image.setImageBitmap(bitmap);
            tag="mc";
        }
        else if (requestCode == IMG && resultCode == RESULT_OK && intent != null) {
            imageUri = intent.getData();
            try {
                // The full bitmap is loaded for upload while the preview is set from the Uri. If
                // loading throws, neither the preview nor tag is changed.
                bitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                image.setImageURI(imageUri);
                tag="mc";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Scales to a fixed 600 by 550 pixels whatever the source aspect ratio and encodes as PNG,
     * which is lossless, so the quality of 100 has no effect. It returns Base64 with Android's
     * DEFAULT flags, which break the output into lines.
     */
    private String imagetostring(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Bitmap b = Bitmap.createScaledBitmap(bitmap, 600, 550,true);
        b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);

    }

    /**
     * Reads the four text fields, then checks category, quantity, price, description and image in
     * that order. It shows a toast for the first failing check and stops, and only when all pass
     * does it call uploadProduct. Variety is not checked, so it may be empty.
     */
    public void getValue() {
        variety = varity.getText().toString().trim();
        qavailable = qty.getText().toString().trim();
        uprice = price.getText().toString().trim();
        description = desc.getText().toString().trim();


        // Only the "Select" label is rejected here; the sub-category is not checked.
        if (mainpro.equals("Select")) {
            Toast.makeText(this, "Please Select Category", Toast.LENGTH_SHORT).show();

        }

        else if (qavailable.equals("")) {
            Toast.makeText(this, "Please fill Quantity", Toast.LENGTH_SHORT).show();
        }

        else if (uprice.equals("")) {
            Toast.makeText(this, "Please fill price", Toast.LENGTH_SHORT).show();
        }
        else if (description.equals("")) {
            Toast.makeText(this, "Please fill description", Toast.LENGTH_SHORT).show();
        }

        else if (tag.equals("bc")) {
            Toast.makeText(this, "Please Capture/select image", Toast.LENGTH_SHORT).show();
        }
        else{

            uploadProduct();
        }



    }

    public void submitProduct(View view) {
        getValue();
    }

    public void uploadProduct() {

        // The endpoint is chosen by the stored language preference.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtils.uploadProduct(ChanaMitraPreferences.getLanguage(getApplicationContext())), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                   progressDialog.dismiss();
                    // Expects a JSON array whose first object has a code field. "failed" and
                    // "success" are handled, and any other code only closes the dialog.
                    JSONArray mainobj = new JSONArray(response);

                    JSONObject object = mainobj.getJSONObject(0);
                    String message = object.getString("code");

                    if (message.equals("failed")) {
                        Toast.makeText(SellProduct.this, "Failed to upload!!!", Toast.LENGTH_SHORT).show();
                    } else if (message.equals("success")) {

                        Toast.makeText(SellProduct.this, "Product Uploaded Sucessfully", Toast.LENGTH_SHORT).show();
                       // On success the user goes to BuyNsell, and this screen is removed from the
                       // back stack.
                       startActivity(new Intent(SellProduct.this, BuyNsell.class));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not the expected JSON is reported the same way as a failed
                    // upload.
                    Toast.makeText(SellProduct.this, "Failed to upload!!!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only dismiss the dialog and log the error. The form stays filled,
                // so the user can submit again.
                progressDialog.dismiss();
                error.printStackTrace();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("id", id);
                params.put("cat", mainpro);
                params.put("subcat", subpro);
                params.put("variety", variety);
                // Quantity and price are sent as the typed number joined directly to the selected
                // unit text. For example, a field holding 10 and a unit entry X give "10X".
                params.put("quantity", qavailable + quantity);
                params.put("price", uprice + uquant);
                params.put("desc", description);
                // The image is scaled and encoded only now, when the body is built.
                params.put("image", imagetostring(bitmap));
                return params;
            }

        };

        // Sets a 20-second initial timeout with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);

        // The dialog is created after queuing. Volley delivers results on the main thread, so the
        // dialog is in place before either listener dismisses it. It is not cancelable, so the
        // user waits for a response or an error.
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    /**
     * Opens the same picker as clickphoto, for a second click target.
     */
    public void clickedphoto(View view) {

        selectImage();
    }

}
