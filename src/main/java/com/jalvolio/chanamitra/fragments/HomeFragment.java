/*
 * Builds the home screen's grid of tiles and routes each tap to a screen. Online, GetHomeTask
 * fetches tiles for the saved language and then appends four fixed tiles; offline, four bundled
 * tiles are added directly. mData is one list shared by the adapter, the click listener (which
 * indexes it by grid position) and the task, so tiles are appended to it before onDataChange is
 * called. Creating the view also opens location settings when no location provider is enabled, and
 * the weather tile starts a location permission request through Dexter.
 */
package com.jalvolio.chanamitra.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.jalvolio.chanamitra.AdvisoryActivity;
import com.jalvolio.chanamitra.BuyNsell;
import com.jalvolio.chanamitra.CategoryActivity;
import com.jalvolio.chanamitra.CvisState;
import com.jalvolio.chanamitra.Main2Activity;
import com.jalvolio.chanamitra.OfflineActivity;
import com.jalvolio.chanamitra.PublicationsActivity;
import com.jalvolio.chanamitra.R;
import com.jalvolio.chanamitra.SeedCalc;
import com.jalvolio.chanamitra.adapters.HomeAdapter;
import com.jalvolio.chanamitra.objects.HomeItem;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.JsonUtils;
import com.jalvolio.chanamitra.utils.UrlUtils;
import com.jalvolio.chanamitra.widget.ExpandableHeightGridView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    ExpandableHeightGridView mGridView;
    /**
     * Backing list for the grid; a tapped position maps straight to an index here, so list order
     * is on-screen order.
     */
    ArrayList<HomeItem> mData;
    HomeAdapter mAdapter;
    /**
     * Assigned only when the network check in onCreateView passes.
     */
    GetHomeTask mTask;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.fragment_home, container, false);

        setupFooter(retView);

        mProgressBar = (ProgressBar) retView.findViewById(R.id.mProgressBar);

        // Runs on every view creation, before the grid is set up, so the system settings screen
        // can open on top of the home screen.
        CheckEnableGPS();
        mGridView = (ExpandableHeightGridView) retView.findViewById(R.id.homeGrid);
        mGridView.setExpanded(true);
        mData = new ArrayList<>();

        // The adapter receives the same list instance that tiles are later appended to; the third
        // argument is true only when no network is available at view creation.
        if (isNetworkAvailable(getActivity()))
            mAdapter = new HomeAdapter(getActivity(), mData, false);
        else
            mAdapter = new HomeAdapter(getActivity(), mData, true);

        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                HomeItem data = mData.get(position);
                // Tiles are matched by string id. Ids 13, 15 and 441 to 444 each open a fixed
                // screen whatever the connectivity; every other id falls through to the
                // connectivity check in the last branch.
                if (data.getId().equals("13")) {
                    Intent k = new Intent(getActivity(), PublicationsActivity.class);
                    startActivity(k);

                } else if (data.getId().equals("15")) {
                    Intent k = new Intent(getActivity(), CvisState.class);
                    startActivity(k);

                } else if (data.getId().equals("441")) {
                    Intent k = new Intent(getActivity(), BuyNsell.class);
                    startActivity(k);

                } else if (data.getId().equals("442")) {
                    // The permission check is started and Main2Activity is launched right after,
                    // without waiting for the listener's outcome.
                    requestLocationPermission();
                    Intent k = new Intent(getActivity(), Main2Activity.class);
                    startActivity(k);

                } else if (data.getId().equals("443")) {
                    Intent k = new Intent(getActivity(), AdvisoryActivity.class);
                    startActivity(k);

                } else if (data.getId().equals("444")) {
                    Intent k = new Intent(getActivity(), SeedCalc.class);
                    startActivity(k);

                } else {
                    // Connectivity is checked again at tap time, so a grid built online still
                    // takes the offline routes if the connection has since dropped.
                    if (isNetworkAvailable(getActivity())) {
                        Intent k = new Intent(getActivity(), CategoryActivity.class);
                        k.putExtra("categoryId", data.getId());
                        startActivity(k);

                    } else {
                        // Offline, id 9 still opens CategoryActivity with its id. Ids 10, 11 and
                        // 12 open OfflineActivity with the matching int extra "id", and any other
                        // id opens it with no extra; tapping the pest tile, id "10", starts
                        // OfflineActivity with id = 10.
                        if (data.getId().equals("9")) {
                            Intent k = new Intent(getActivity(), CategoryActivity.class);
                            k.putExtra("categoryId", data.getId());
                            startActivity(k);

                        } else {
                            Intent offline = new Intent(getActivity(), OfflineActivity.class);

                            if (data.getId().equals("10")) {
                                offline.putExtra("id", 10);

                            } else if (data.getId().equals("11")) {
                                offline.putExtra("id", 11);

                            }
                            // A separate if rather than else-if; because ids 10, 11 and 12 exclude
                            // each other, at most one extra is put.
                            if (data.getId().equals("12")) {
                                offline.putExtra("id", 12);
                            }
                            startActivity(offline);
                        }

                    }
                }
            }
        });

        // Online, tiles arrive later from GetHomeTask. Offline, the four bundled tiles below are
        // added at once with ids 9 to 12, matching the offline routes in the click listener.
        if (isNetworkAvailable(getActivity())) {
            mTask = new GetHomeTask();
            mTask.execute();
        } else {
            HomeItem improved = new HomeItem();
            improved.setId("9");
            improved.setTitle(getString(R.string.improved_varieties));
            improved.setDrawableName(R.drawable.improved);
            mData.add(improved);

            HomeItem pest = new HomeItem();
            pest.setId("10");
            pest.setTitle(getString(R.string.pest_management));
            pest.setDrawableName(R.drawable.pest);
            mData.add(pest);

            HomeItem crop = new HomeItem();
            crop.setId("11");
            crop.setTitle(getString(R.string.crop_production));
            crop.setDrawableName(R.drawable.crop);
            mData.add(crop);

            HomeItem disease = new HomeItem();
            disease.setId("12");
            disease.setTitle(getString(R.string.disease_management));
            disease.setDrawableName(R.drawable.disease);
            mData.add(disease);

            // Notifies the adapter once all four tiles are in the list.
            mAdapter.onDataChange(mData);
        }

        return retView;
    }

    /**
     * LOCATION_PROVIDERS_ALLOWED holds the enabled providers as a comma-separated string such as
     * "gps,network". Only an empty string opens the system location settings; a null value makes
     * "".equals return false, so nothing happens.
     */
    private void CheckEnableGPS() {
        String provider = Settings.Secure.getString(
                getActivity().getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if ("".equals(provider)) {
            Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }
    /**
     * Requests fine and coarse location together. The listener acts only when at least one of them
     * is permanently denied, because the system will no longer prompt for it, and offers the
     * settings dialog instead.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Goes straight on to the system prompt without showing a custom rationale
                        // first.
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Uses the application context for the error toast.
                Toast.makeText(getContext().getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();
    }


    /**
     * Both buttons cancel the dialog; only the positive one then opens this app's details page in
     * system settings.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }


    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        // Launched with request code 101 so the user can grant the denied location permissions
        // there.
        startActivityForResult(intent, 101);
    }
    private class GetHomeTask extends AsyncTask<String, Void, String> {

        public GetHomeTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuilder sb = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(UrlUtils
                        .getHomeUrl(ChanaMitraPreferences.getLanguage(getActivity())));
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                connection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        (connection.getInputStream())));
                sb = new StringBuilder();
                String output;
                while ((output = reader.readLine()) != null) {
                    sb.append(output);
                }
                reader.close();
                System.out.println("output===============" + sb);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                sb = null;
            } finally {
                if (connection != null) connection.disconnect();
            }
            return (sb != null ? sb.toString() : null);
        }

        protected void onPostExecute(String resultString) {
            super.onPostExecute(resultString);
            // When the fragment is detached, no tiles are added and the progress indicator is left
            // as is.
            if (getActivity() != null) {
                hideProgress();
                if (resultString != null) {
                    JSONArray jsonArray = JsonUtils
                            .getJSONArrayFromString(resultString);
                    // Each element becomes a tile with id, title, image and entry time, appended
                    // in array order after whatever is already in mData.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = JsonUtils.getJSONObjectFromArray(
                                jsonArray, i);
                        HomeItem item = new HomeItem();
                        item.setId(JsonUtils.getStringFromJSONObj(jsonObj, "content_title_id"));
                        item.setTitle(JsonUtils.getStringFromJSONObj(jsonObj, "content_title"));
                        item.setImage(JsonUtils.getStringFromJSONObj(jsonObj, "content_img"));
                        item.setTime(JsonUtils.getStringFromJSONObj(jsonObj, "entry_time"));
                        mData.add(item);

                    }

                    // The four fixed tiles always follow the server tiles. With three server
                    // tiles, market lands at position 3 and the seed calculator at 6; their ids,
                    // 441 to 444, are the ones the click listener sends to fixed screens.
                    HomeItem market = new HomeItem();
                    market.setId("441");
                    market.setTitle(getString(R.string.market));
                    market.setDrawableName(R.drawable.e_market);
                    mData.add(market);

                    HomeItem weather = new HomeItem();
                    weather.setId("442");
                    weather.setTitle(getString(R.string.whether));
                    weather.setDrawableName(R.drawable.weather_new);
                    mData.add(weather);

                    HomeItem advisory = new HomeItem();
                    advisory.setId("443");
                    advisory.setTitle(getString(R.string.advisary));
                    advisory.setDrawableName(R.drawable.advisory_new);
                    mData.add(advisory);

                    HomeItem seedcalc = new HomeItem();
                    seedcalc.setId("444");
                    seedcalc.setTitle(getString(R.string.seedcalc));
                    seedcalc.setDrawableName(R.drawable.seed_calculator);
                    mData.add(seedcalc);

                    mAdapter.onDataChange(mData);

                } else {
                    // On a failed download no tiles are added, including the four fixed ones.
                    showToast(R.string.error_fetching_result, getActivity());
                }
            }
        }

        @Override
        protected void onCancelled() {
        }
    }
}
