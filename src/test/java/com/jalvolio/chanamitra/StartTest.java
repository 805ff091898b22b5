/*
 * Checks the first start: with an empty saved language, HomeActivity shows the language picker,
 * and choosing Hindi saves it and opens the home grid with id 0 and a Hindi action-bar title.
 */
package com.jalvolio.chanamitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstStartPicksLanguageThenOpensHome() throws Exception {
        // An empty saved language is the state in which HomeActivity shows the picker buttons.
        ChanaMitraPreferences.setLanguage(app(), "");
        HomeActivity picker = launch(HomeActivity.class, null);
        picker.findViewById(R.id.hindi_button).performClick();

        assertEquals("hindi", ChanaMitraPreferences.getLanguage(app()));
        Activity home = next(picker);
        assertEquals(0, home.getIntent().getIntExtra("id", -1));
        assertNotNull(home.findViewById(R.id.homeGrid));
        assertEquals("चना मित्र", ((AppCompatActivity) home).getSupportActionBar().getTitle());
    }
}
