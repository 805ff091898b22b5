/*
 * Exercises the seed calculator and weather screens opened from launcher tiles, reading results
 * straight from their TextViews and toasts. The ask helper types a city, taps getWeather and waits
 * until the progress bar is GONE, so each lookup has finished before assertions run.
 */
package com.jalvolio.chanamitra;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Seed calculator and weather from the launcher tiles. */
public class WeatherTest extends AppTest {

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void ask(Activity w, String city) {
        ((EditText) w.findViewById(R.id.city)).setText(city);
        w.findViewById(R.id.getWeather).performClick();
        await(() -> w.findViewById(R.id.mProgressBar).getVisibility() == View.GONE);
    }

    @Test
    public void seedCalculator() {
        Activity s = tile("444");
        EditText acre = s.findViewById(R.id.acre);
        // The answer updates as the acre text changes, with no button. 2.5 acres gives 80.0 Kg,
        // which is 32 per acre; after choosing kabuli it gives 100.0 Kg, which is 40 per acre.
        acre.setText("2.5");
        assertEquals("80.0 Kg", text(s, R.id.answer));
        s.findViewById(R.id.kabuli).performClick();
        // Switching variety clears both the acre field and the answer, checked together by joining
        // the two strings.
        assertEquals("", acre.getText().toString() + text(s, R.id.answer));
        acre.setText("2.5");
        assertEquals("100.0 Kg", text(s, R.id.answer));
        // A lone dot is not a number, so the answer must stay blank.
        acre.setText(".");
        assertEquals("", text(s, R.id.answer));
    }

    @Test
    public void weatherOfTwoCities() {
        Activity w = tile("442");
        ask(w, "pune");
        assertEquals("Pune, India|31 °C|Sunny", text(w, R.id.place) + "|" + text(w, R.id.temperature) + "|" + text(w, R.id.condition));
        ask(w, "Indore");
        assertEquals("Indore, India|28 °C|Cloudy", text(w, R.id.place) + "|" + text(w, R.id.temperature) + "|" + text(w, R.id.condition));
    }

    @Test
    public void emptyAndUnknownCity() {
        Activity w = launch(Main2Activity.class, null);
        // A blank city must give the enter_city toast, and an unknown city the no_place_found
        // toast.
        ask(w, " ");
        assertEquals(w.getString(R.string.enter_city), ShadowToast.getTextOfLatestToast());
        ask(w, "Nowhereville");
        assertEquals(w.getString(R.string.no_place_found), ShadowToast.getTextOfLatestToast());
    }
}
