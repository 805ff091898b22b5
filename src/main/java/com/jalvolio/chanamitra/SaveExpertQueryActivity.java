/*
 * Collects an expert query (name, email, mobile, message and a category) and then a media file, in
 * two network steps. On start, GetHomeTask fetches the category list into categoryData, which
 * backs the spinner and sets selectedCategoryId when an item is picked. Submitting runs
 * SendQueryTask; on a "success" reply the server's maxid is kept and the form is swapped for the
 * upload panel. Picking camera, gallery or audio there sets type and realPath through
 * onActivityResult. UploadContentTask then sends a multipart request tagged with that maxid and
 * category, and closes the activity when the reply is accepted.
 */
package com.jalvolio.chanamitra;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvolio.chanamitra.adapters.CategorySpinnerAdapter;
import com.jalvolio.chanamitra.objects.HomeItem;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.FontManager;
import com.jalvolio.chanamitra.utils.JsonUtils;
import com.jalvolio.chanamitra.utils.MultipartUtility;
import com.jalvolio.chanamitra.utils.PathUtils;
import com.jalvolio.chanamitra.utils.UrlUtils;
import com.jalvolio.chanamitra.utils.Utility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveExpertQueryActivity extends BaseActivity {

    /**
     * The only kind getOutputMediafile accepts; any other value makes it return null.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;

    ProgressBar progressBar1;
    /**
     * Starts true so the first tap validates and sends; sendQuery clears it, after which the
     * submit button only closes the activity.
     */
    boolean isQuerySubmited = true;
    /**
     * Request codes that onActivityResult compares to choose which result handler runs.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1, SELECT_AUDIO_FILE = 2;
    LinearLayout audioLayout, cameraLayout, galleryLayout;
    /**
     * Set by each picker's click handler before the permission result is used, so
     * onRequestPermissionsResult can reopen the same picker; the values must match the strings
     * compared there.
     */
    private String userChoosenTask;
    /**
     * type becomes the "type" form field ("image" or "audio"); realPath is the local file
     * UploadContentTask opens.
     */
    String type, realPath;
    /**
     * File Uri the camera is told to write to; onCaptureImageResult reads its path because the
     * camera's result intent is not used.
     */
    Uri selectedImageUri;
    GetHomeTask mCategoryTask;
    Spinner categorySpinner;
    /**
     * Shared list: filled by GetHomeTask, shown through categoryAdapter and indexed by spinner
     * position.
     */
    ArrayList<HomeItem> categoryData;
    CategorySpinnerAdapter categoryAdapter;
    /**
     * Stays null until the spinner reports a selection; the submit check refuses to send while it
     * is null.
     */
    private String selectedCategoryId;
    SendQueryTask mTask;
    String mobile, name, email, message;
    EditText mobileText, nameText, emailText, messageText;
    TextView submitBtn;
    LinearLayout formLayout,uploadLayout;
    /**
     * Id returned by a successful query post; sent as "regis_id" with the upload to tie the file
     * to that query.
     */
    String maxid;
    UploadContentTask mUploadContentTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_expert_query);
        progressBar1 = findViewById(R.id.progressBar1);
        categorySpinner = findViewById(R.id.categorySpinner);
        categoryData = new ArrayList<HomeItem>();
        categoryAdapter = new CategorySpinnerAdapter(SaveExpertQueryActivity.this, categoryData);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The spinner position indexes categoryData directly, so the adapter must show
                // items in the same order as the list.
                selectedCategoryId = categoryData.get(pos).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // The icon font is applied to the three picker labels so their text shows as glyphs.
        Typeface font = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer((TextView)findViewById(R.id.cameraText),font);
        FontManager.markAsIconContainer((TextView)findViewById(R.id.galleryText),font);
        FontManager.markAsIconContainer((TextView)findViewById(R.id.audioText),font);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        galleryLayout = (LinearLayout) findViewById(R.id.galleryLayout);
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean result = Utility.checkPermission(SaveExpertQueryActivity.this);
                // The task label is recorded whatever the check returns, so a later grant can
                // still open this picker.
                userChoosenTask = "Choose from Library";
                if (result) {
                    galleryIntent();
                }
            }
        });
        cameraLayout = (LinearLayout) findViewById(R.id.cameraLayout);
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                boolean result = Utility.checkPermission(SaveExpertQueryActivity.this);
                userChoosenTask = "Take Photo";
                if (result)
                    cameraIntent();
            }
        });

        audioLayout = (LinearLayout) findViewById(R.id.audioLayout);
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                boolean result = Utility.checkPermission(SaveExpertQueryActivity.this);
                // A permission granted from here resumes through audioIntent in
                // onRequestPermissionsResult.
                userChoosenTask = "Choose Audio";
                if (result) {
                    audioIntent();
                }
            }
        });
        mobileText = (EditText) findViewById(R.id.mobileText);
        mobileText.setText(ChanaMitraPreferences.getMobile(SaveExpertQueryActivity.this));
        nameText = (EditText) findViewById(R.id.nameText);
        emailText = (EditText) findViewById(R.id.emailText);
        messageText = (EditText) findViewById(R.id.messageText);
        submitBtn = (TextView) findViewById(R.id.submit_button);
        uploadLayout = (LinearLayout) findViewById(R.id.uploadLayout);
        formLayout = (LinearLayout) findViewById(R.id.formLayout);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a query has been sent the flag is false and this same button simply closes
                // the screen.
                if (isQuerySubmited) {
                    mobile = mobileText.getText().toString().trim();
                    name = nameText.getText().toString().trim();
                    email = emailText.getText().toString().trim();
                    message = messageText.getText().toString().trim();
                    if (email.matches("[a-zA-Z0-9._-]+@[a-zA-Z]+\\.[a-zA-Z]+")) {
                        // Every field must be non-empty after trimming and a category must be
                        // chosen before anything is sent.
                        if ((selectedCategoryId != null && mobile.length() > 0 && name.length() > 0 && email.length() > 0 && message.length() > 0)) {
                            sendQuery();
                        } else {
                            showToast(R.string.enter_field,SaveExpertQueryActivity.this);
                        }
                    } else {
                        showToast(R.string.invalid_email,SaveExpertQueryActivity.this);
                    }

                } else {
                    finish();
                }
            }
        });
        // Categories load once at creation; without network the spinner stays empty,
        // selectedCategoryId stays null and submit keeps showing enter_field.
        if (isNetworkAvailable()) {
            mCategoryTask = new GetHomeTask();
            mCategoryTask.execute();
        } else {
            showToast(R.string.netwotk_error, this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 123 is handled; the stored task label picks which picker to reopen.
        switch (requestCode) {
            case 123:
                // An empty result array, as for a cancelled request, or a denial opens nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals("Take Photo"))
                        cameraIntent();
                    else if (userChoosenTask.equals("Choose from Library"))
                        galleryIntent();
                    else if (userChoosenTask.equals("Choose Audio"))
                        audioIntent();

                }
                break;
        }
    }

    private void audioIntent() {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // ACTION_GET_CONTENT through a chooser; the picked item's content Uri comes back in the
        // result intent's data.
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_AUDIO_FILE);
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    private void cameraIntent() {
        // type is set here because the camera path in onActivityResult does not set it.
        type = "image";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A timestamped target file is chosen before launch so the camera writes the full image
        // there; the intent starts only when some app can handle it.
        selectedImageUri = Uri.fromFile(getOutputMediafile(MEDIA_TYPE_IMAGE));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    private File getOutputMediafile(int type) {
        // Images go in an app-named folder inside the shared Pictures directory; null is returned
        // if that folder cannot be created.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name)
        );
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Names follow "IMG_" + yyyyMMdd_HHmmss + ".jpg", so two captures within the same second
        // get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }
        return mediaFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored, leaving type and realPath as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(intent);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(intent);
            else if (requestCode == SELECT_AUDIO_FILE)
                onSelectFromAudioResult(intent);
        }
    }

    private void onCaptureImageResult(Intent data) {
        // The camera result intent is not read; the path comes from the file Uri chosen in
        // cameraIntent.
        realPath = selectedImageUri.getPath();
        uploadContent();
    }

    private void onSelectFromAudioResult(Intent data) {
        if (data != null) {
            type = "audio";
            Uri contentURI = data.getData();
            // The content Uri is resolved to a local path, which UploadContentTask opens as a
            // File.
            realPath = PathUtils.getPath(this, contentURI);
            uploadContent();
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        if (data != null) {
            type = "image";
            Uri contentURI = data.getData();
            realPath = PathUtils.getPath(this, contentURI);
            uploadContent();
        }
    }

    private void uploadContent() {
        if (isNetworkAvailable()) {
            mUploadContentTask = new UploadContentTask();
            mUploadContentTask.execute();
        } else {
            showToast(R.string.netwotk_error, this);
        }
    }

    private void sendQuery() {
        // After this runs the next tap on submit closes the activity instead of sending again,
        // whether or not a request started.
        isQuerySubmited = false;
        if (isNetworkAvailable()) {
            mTask = new SendQueryTask();
            mTask.execute();
        } else {
            showToast(R.string.netwotk_error, this);
        }
    }

    /**
     * Posts the form as URL-encoded fields and hands the raw reply body, or null on failure, to
     * onPostExecute on the UI thread.
     */
    private class SendQueryTask extends AsyncTask<String, Void, String> {

        public SendQueryTask() {

        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        protected String doInBackground(String... params) {
            URL url;
            StringBuilder output = null;
            HttpURLConnection httpConnection = null;
            try {
                url = new URL(UrlUtils.getSubmitQueryUrl(ChanaMitraPreferences.getLanguage(SaveExpertQueryActivity.this)));
                httpConnection = (HttpURLConnection) url.openConnection();
                // Each value is UTF-8 URL-encoded so characters such as & or = in the message do
                // not split fields, e.g. "a&b" becomes "a%26b".
                String data = "e_name=" + URLEncoder.encode(name, "UTF-8")
                        + "&e_email=" + URLEncoder.encode(email, "UTF-8")
                        + "&e_mobile=" + URLEncoder.encode(mobile, "UTF-8")
                        + "&e_query=" + URLEncoder.encode(message, "UTF-8")
                        + "&content_title_id=" + URLEncoder.encode(selectedCategoryId, "UTF-8");
                // The encoded body is ASCII, so its byte count equals its length and matches the
                // declared Content-Length.
                int postDataLength = data.getBytes("UTF-8").length;
                httpConnection.setDoOutput(true);
                // A redirect reply is not followed; its own body is what gets read.
                httpConnection.setInstanceFollowRedirects(false);
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpConnection.setRequestProperty("charset", "utf-8");
                httpConnection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                httpConnection.setUseCaches(false);
                // getOutputStream already opens the connection, so the body is sent before the
                // later connect(), which then has no further effect.
                OutputStream os = httpConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data);
                writer.flush();
                writer.close();
                os.close();
                httpConnection.connect();
                // Reply lines are joined without separators; a status of 400 or more throws
                // IOException here, ending in a null result.
                BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((httpConnection.getInputStream())));
                output = new StringBuilder();
                String s = "";
                while ((s = responseBuffer.readLine()) != null) {
                    output.append(s);
                }
                responseBuffer.close();
                System.out.println("output===============" + output);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                output = null;
            } finally {
                if (httpConnection != null) httpConnection.disconnect();
            }
            // output is null if any exception happened before or while reading. onPostExecute
            // treats null as a failure.
            if (output != null) {
                return output.toString();
            }
            return null;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            hideProgress();
            if (response != null) {
                Log.e("response", response);
                // The reply must be a JSON object whose "status" equals "success", ignoring case,
                // before maxid is kept and the upload panel is shown.
                JSONObject result = JsonUtils.getJSONObjectFromString(response);
                String status = JsonUtils.getStringFromJSONObj(result, "status");
                if (status.equalsIgnoreCase("success")) {
                    maxid = JsonUtils.getStringFromJSONObj(result, "maxid");
                    formLayout.setVisibility(View.GONE);
                    uploadLayout.setVisibility(View.VISIBLE);

                } else {
                    showToast(R.string.error_fetching_result, SaveExpertQueryActivity.this);
                }
            } else {
                showToast(R.string.error_fetching_result, SaveExpertQueryActivity.this);
            }
        }

        protected void onCancelled() {

        }
    }

    /**
     * Fetches the category list with a plain GET and fills the spinner from it.
     */
    private class GetHomeTask extends AsyncTask<String, Void, String> {

        public GetHomeTask() {

        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        protected String doInBackground(String... params) {
            URL url;
            StringBuilder output = null;
            HttpURLConnection httpConnection = null;
            try {
                url = new URL(UrlUtils.getHomeUrl(ChanaMitraPreferences.getLanguage(SaveExpertQueryActivity.this)));
                httpConnection = (HttpURLConnection) url.openConnection();
                // Fixed browser-style User-Agent and Accept-Language headers are sent with the
                // request.
                httpConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
                BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((httpConnection.getInputStream())));
                output = new StringBuilder();
                String s = "";
                while ((s = responseBuffer.readLine()) != null) {
                    output.append(s);
                }
                responseBuffer.close();
                System.out.println("output===============" + output);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                output = null;
            } finally {
                if (httpConnection != null) httpConnection.disconnect();
            }
            if (output != null) {
                return output.toString();
            }
            return null;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            hideProgress();
            if (response != null) {
                // Expects a JSON array of objects carrying content_title_id, content_title,
                // content_img and entry_time.
                JSONArray result = JsonUtils.getJSONArrayFromString(response);
                for (int i = 0; i < result.length(); i++) {
                    JSONObject jsonObject = JsonUtils.getJSONObjectFromArray(result, i);
                    HomeItem item = new HomeItem();
                    item.setId(JsonUtils.getStringFromJSONObj(jsonObject, "content_title_id"));
                    item.setTitle(JsonUtils.getStringFromJSONObj(jsonObject, "content_title"));
                    item.setImage(JsonUtils.getStringFromJSONObj(jsonObject, "content_img"));
                    item.setTime(JsonUtils.getStringFromJSONObj(jsonObject, "entry_time"));
                    // Items are appended without clearing the list; this task is started only from
                    // onCreate.
                    categoryData.add(item);
                }
                // The adapter is told once, after every item has been added.
                categoryAdapter.onDataChange(categoryData);

            } else {
                showToast(R.string.error_fetching_result, SaveExpertQueryActivity.this);
            }
        }

        protected void onCancelled() {

        }
    }


    /**
     * Uploads the chosen file with type, category and maxid as a multipart request, then closes
     * the activity on an accepted reply.
     */
    private class UploadContentTask extends AsyncTask<String, Void, String> {
        public UploadContentTask() {

        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        protected String doInBackground(String... params) {
            String response = null;
            File uploadFile = new File(realPath);
            // Returns null at once when realPath is not an existing regular file, and
            // onPostExecute shows the error toast.
            if (!uploadFile.isFile()) {
                Log.e("uploadFile", "Source File not exist :"
                        + uploadFile.getAbsolutePath() + uploadFile.getName());
                return null;
            } else {
                Log.d(" UploadData", "doInBackground");

            }
            String url = UrlUtils.getUploadContentUrl(ChanaMitraPreferences.getLanguage(SaveExpertQueryActivity.this));
            try {
                // The progress callback runs on the worker thread, so view updates are posted with
                // runOnUiThread; the listener always reports not cancelled.
                MultipartUtility multipart = new MultipartUtility(url, "UTF-8", new MultipartUtility.FileUploadListener() {
                    @Override
                    public void onUpdateProgress(final int total, long current) {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Log.e("progress", "progress" + total);
                                progressBar1.setVisibility(View.VISIBLE);
                                progressBar1.setProgress(total);

                            }
                        });
                    }

                    @Override
                    public boolean isCanceled() {
                        return false;
                    }
                });
                // maxid is set here because the upload panel only appears after SendQueryTask's
                // success branch stores it.
                multipart.addFormField("type", type);
                multipart.addFormField("content_title_id", selectedCategoryId);
                multipart.addFormField("regis_id", maxid);
                multipart.addFormField("mediafile_name_value", uploadFile.getName());
                multipart.addFilePart("mediafile_name", uploadFile);
                // Reply lines are concatenated without separators; response stays null when there
                // are no lines or any exception is thrown.
                List<String> resultMessage = multipart.finish();
                Log.v("rht", "SERVER REPLIED:");
                for (String line : resultMessage) {
                    response = response == null ? line : response + line;
                    Log.e("rht", "Line : " + line);
                }
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return response;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Both the upload bar and the shared progress indicator are hidden whatever the
            // outcome.
            progressBar1.setVisibility(View.GONE);
            hideProgress();
            // A null reply or one containing "Invalid file" counts as failure and keeps the screen
            // open; anything else is treated as success.
            if (response == null || response.contains("Invalid file")) {
                showToast(R.string.error_fetching_result, SaveExpertQueryActivity.this);
            } else {
                Log.e("response", response);
                showToast(R.string.query_post_success,SaveExpertQueryActivity.this);
                finish();
            }
        }

        protected void onCancelled() {

        }
    }
}
