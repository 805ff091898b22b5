package com.jalvolio.chanamitra.utils;

import android.net.Uri;
import android.util.Log;

import com.jalvolio.chanamitra.objects.CityResult;
import com.jalvolio.chanamitra.objects.Weather;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class YahooClient {

	public static String YAHOO_URL = "https://query.yahooapis.com/v1/public/yql?q=";

	/**
	 * This methods retrieves city params for a specified city name
	 * 
	 * @param cityName
	 * @return The list of query results for city name, or null when the lookup fails
	 */
	public static List<CityResult> getCityList(final String cityName) {
		List<CityResult> results = new ArrayList<CityResult>();

		HttpURLConnection connection = null;
		try {
			URL url = new URL(makeQueryCityURL(cityName));
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			XmlPullParserFactory pullParserFactory;

			pullParserFactory = XmlPullParserFactory.newInstance();

			XmlPullParser parser = pullParserFactory.newPullParser();

			parser.setInput(new InputStreamReader(connection.getInputStream()));

			Log.d("Swa", "XML Parser ok");

			// name of the most recently opened tag
			String text = null;

			int eventType = parser.getEventType();
			CityResult cityResult = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String name = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (name.equals("place")) {
						cityResult = new CityResult();
					}
					text = name;
					break;
				case XmlPullParser.TEXT:
					if ("woeid".equals(text)) {
						cityResult.setWoeid(parser.getText());

					} else if ("name".equals(text)) {
						cityResult.setCityName(parser.getText());

					} else if ("country".equals(text)) {
						cityResult.setCountry(parser.getText());
					}

					break;
				case XmlPullParser.END_TAG:
					if ("place".equals(name)) {
						results.add(cityResult);
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (Throwable t) {
			t.printStackTrace();
			results = null;
		} finally {
			try {
				connection.disconnect();
			} catch (Throwable t) {

			}
		}

		return results;
	}

	/**
	 * 
	 * @param cityName
	 * @return A String containing the Yahoo geo places query URL for city name
	 */
	private static String makeQueryCityURL(String cityName) {
		String cit = Uri.encode(cityName);
		String url = YAHOO_URL + "select%20*%20from%20geo.places%20where%20text%3D%22" + cit
				+ "%22&diagnostics=true";
		Log.e("url", url);
		return url;

	}

	/**
	 * Builds the Yahoo weather forecast query URL for a given woeid
	 * 
	 * @param woeid
	 * @return A String containing the weather forecast query URL
	 */
	public static String makeWeatherURL(String woeid) {

		String url = (YAHOO_URL + "select%20*%20from%20weather.forecast%20where%20woeid%3D" + woeid
				+ "%20and%20u%20=%20%27c%27%20&diagnostics=true").replaceAll(" ", "%20");
		Log.e("url", url);
		return url;

	}

	public interface WeatherClientListener {
		public void onWeatherResponse(Weather weather);
	}
}
