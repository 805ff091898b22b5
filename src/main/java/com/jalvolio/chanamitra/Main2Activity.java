/*
 * Shows the weather for a city the user types. The click handler requires a non-empty name and a
 * network connection, then starts GetWeatherTask with the name. In the background, the task looks
 * up matching places through YahooClient and takes the first one's woeid. It then pull-parses the
 * weather XML for its location and condition tags. onPostExecute either passes the filled Weather
 * to onWeatherResponse or shows the message id that the background step chose.
 */
package com.jalvolio.chanamitra;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvolio.chanamitra.objects.CityResult;
import com.jalvolio.chanamitra.objects.Weather;
import com.jalvolio.chanamitra.utils.YahooClient;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Weather: the user types a city and sees its first place's temperature and conditions. */
public class Main2Activity extends BaseActivity implements YahooClient.WeatherClientListener {

    GetWeatherTask mTask;
    EditText city;
    TextView place, temperature, condition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        city = findViewById(R.id.city);
        place = findViewById(R.id.place);
        temperature = findViewById(R.id.temperature);
        condition = findViewById(R.id.condition);
        findViewById(R.id.getWeather).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = city.getText().toString().trim();
                if (name.equals("")) {
                    showToast(R.string.enter_city, Main2Activity.this);
                } else if (isNetworkAvailable()) {
                    mTask = new GetWeatherTask();
                    mTask.execute(name);
                } else {
                    showToast(R.string.netwotk_error, Main2Activity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the background work, and AsyncTask then skips onPostExecute, so
        // no view of a destroyed activity is updated.
        if (mTask != null)
            mTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onWeatherResponse(Weather weather) {
        place.setText(weather.city + ", " + weather.country);
        // The temperature attribute is shown as received, with " °C" appended and no unit
        // conversion.
        temperature.setText(weather.temp + " °C");
        condition.setText(weather.condition);
    }

    private class GetWeatherTask extends AsyncTask<String, Void, Weather> {

        /**
         * Set on the background thread and read in onPostExecute. It stays the generic error
         * except when the place list is empty.
         */
        int error = R.string.error_fetching_result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Weather doInBackground(String... strings) {
            List<CityResult> places = YahooClient.getCityList(strings[0]);
            // A null list counts as a failed lookup and shows the generic error, while an empty
            // list shows "no place found".
            if (places == null)
                return null;
            if (places.isEmpty()) {
                error = R.string.no_place_found;
                return null;
            }
            try {
                // Only the first matching place is used, even when the name matches several
                // places.
                HttpURLConnection con = (HttpURLConnection) new URL(YahooClient.makeWeatherURL(places.get(0).getWoeid())).openConnection();
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new InputStreamReader(con.getInputStream()));
                Weather weather = new Weather();
                // Every parser event is walked, but only start tags are looked at. If a tag
                // repeats, the later values overwrite the earlier ones.
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e != XmlPullParser.START_TAG)
                        continue;
                    if (parser.getName().equals("location")) {
                        weather.city = parser.getAttributeValue(null, "city");
                        weather.country = parser.getAttributeValue(null, "country");
                    } else if (parser.getName().equals("condition")) {
                        weather.temp = parser.getAttributeValue(null, "temp");
                        weather.condition = parser.getAttributeValue(null, "text");
                    }
                }
                con.disconnect();
                // A missing temperature means no condition tag was seen, and that is reported as a
                // failure.
                return weather.temp != null ? weather : null;
            } catch (Exception e) {
                // Any exception, whether from the network, the parser or a missing tag name, ends
                // with null and the generic error.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Weather weather) {
            super.onPostExecute(weather);
            hideProgress();
            if (weather != null)
                onWeatherResponse(weather);
            else
                showToast(error, Main2Activity.this);
        }
    }
}
