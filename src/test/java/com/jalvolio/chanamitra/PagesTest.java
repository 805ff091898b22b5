/*
 * Drives HomeActivity and its sibling screens under Robolectric. It checks list rows, taps that
 * open a detail screen, a picture pager or a PDF viewer intent, HTML loaded into the contentText
 * WebView, and toasts for empty or failed fetches. The helpers are shared across tests: page
 * launches HomeActivity with an "id" extra that picks the screen, list waits for an expected row
 * count before rows are read, and html reads back the last loadDataWithBaseURL call. Several tests
 * save a language first, because the expected titles, URLs and fallbacks depend on it.
 */
package com.jalvolio.chanamitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvolio.chanamitra.fragments.PhotoGalleryFragment;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** News, FAQ, contact, terms, gallery, publications and advisory screens against the stand-in server. */
public class PagesTest extends AppTest {

    /**
     * The footer test shows the news footer starting id 5, the same id newsTapShowsDetail opens
     * here.
     */
    private HomeActivity page(int id) {
        return launch(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("id", id));
    }

    /**
     * Waits until the adapter reports exactly rows items. Reading rows before the fetched data
     * arrives would find an empty or partial list.
     */
    private ListView list(Activity a, int rows) {
        ListView list = a.findViewById(R.id.categoryList);
        await(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private static String title(View v) {
        return ((TextView) v.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Gives null until the WebView has received loadDataWithBaseURL, so callers can poll with
     * await; after that it gives the raw HTML, which tests compare exactly.
     */
    private static String html(Activity a) {
        ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) a.findViewById(R.id.contentText)).getLastLoadDataWithBaseURL();
        return d == null ? null : d.data;
    }

    @Test
    public void newsTapShowsDetail() {
        HomeActivity home = page(5);
        ListView list = list(home, 2);
        // Position 1 is the second row; getView with a null convertView builds a fresh row whose
        // title can be read.
        assertEquals("Farmer fair in Indore", title(list.getAdapter().getView(1, null, list)));
        // A null view still fires the list's item listener for position 1.
        list.performItemClick(null, 1, 0);
        Activity detail = next(home);
        assertEquals("Farmer fair in Indore", ((TextView) detail.findViewById(R.id.news)).getText().toString());
        assertEquals("A farmer fair is held on 5 November.", html(detail));
        // Recreating the detail activity checks that its title and body survive a configuration
        // change, not just the first creation.
        Activity rotated = recreated(detail);
        assertEquals("Farmer fair in Indore", ((TextView) rotated.findViewById(R.id.news)).getText().toString());
        assertEquals("A farmer fair is held on 5 November.", html(rotated));
    }

    @Test
    public void faqContactTermsOnlineThenOffline() {
        ChanaMitraPreferences.setLanguage(app(), "hindi");
        // These are parallel arrays: ids[i] pairs with the snippet expected online, online[i], and
        // with the bundled HTML resource used offline, offline[i]. The online text is checked with
        // contains, not equality.
        int[] ids = {3, 4, 6};
        String[] online = {"चना कब बोएँ?", "चना सहायता केंद्र", "केवल मार्गदर्शन"};
        int[] offline = {R.string.faq_html, R.string.contacts_html, R.string.terms_html};
        for (int i = 0; i < 3; i++) {
            HomeActivity a = page(ids[i]);
            String want = online[i];
            await(() -> html(a) != null && html(a).contains(want));
        }
        // Offline, each page must already hold the bundled resource exactly once launch returns,
        // since nothing is awaited.
        offline();
        for (int i = 0; i < 3; i++) {
            HomeActivity a = page(ids[i]);
            assertEquals(a.getString(offline[i]), html(a));
        }
    }

    @Test
    public void galleryTapPagesThroughPictures() {
        HomeActivity home = page(2);
        ListView list = list(home, 3);
        assertEquals("Chickpea field", title(list.getAdapter().getView(0, null, list)));
        // Tapping position 2 opens the pager on that same item, so the current item must be 2 of 3
        // pages.
        list.performItemClick(null, 2, 0);
        ViewPager pager = next(home).findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        View shown = null;
        // A ViewPager keeps only nearby pages as children, and their order need not match page
        // order, so the Harvest page is found by its title.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (title(pager.getChildAt(i)).equals("Harvest")) shown = pager.getChildAt(i);
        ImageView image = shown.findViewById(R.id.image);
        // The picture arrives later, so the test waits for a drawable.
        await(() -> image.getDrawable() != null);
    }

    @Test
    public void publicationTapViewsPdfOfSavedLanguage() {
        ChanaMitraPreferences.setLanguage(app(), "hindi");
        Activity pubs = tile("13");
        ListView list = list(pubs, 2);
        assertEquals("कीट नियंत्रण पुस्तिका", title(list.getAdapter().getView(1, null, list)));
        list.performItemClick(null, 1, 0);
        // The tap leaves the app: it starts an ACTION_VIEW intent instead of a screen. The URL
        // must be the one for the saved Hindi language.
        Intent view = shadowOf(pubs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://app-host.example/apk/app_hin/uploads/literature/pests.pdf", view.getDataString());
    }

    @Test
    public void advisoryShowsTitlesAndTexts() {
        Activity advisory = tile("443");
        await(() -> html(advisory) != null);
        // Each advisory title is bolded and followed by its text in a paragraph, joined with no
        // separators.
        assertEquals("<b>Sowing</b><p>Sow after seed treatment.</p><b>Irrigation</b><p>Do not irrigate at flowering.</p>",
                html(advisory));
    }

    @Test
    public void emptyArrayShowsNoDataAndFailedFetchShowsError() {
        // The saved language is set to a value the test names as answering an empty array; the FAQ
        // page must then toast no_data_found.
        String answersEmptyArray = "english/fetch_city.php?state_id=0#";
        ChanaMitraPreferences.setLanguage(app(), answersEmptyArray);
        HomeActivity faq = page(3);
        await(() -> faq.getString(R.string.no_data_found).equals(ShadowToast.getTextOfLatestToast()));
        // An unusable language makes the news fetch fail, so the test expects the error toast and
        // a list that stays empty.
        ChanaMitraPreferences.setLanguage(app(), "no/such");
        HomeActivity news = page(5);
        await(() -> news.getString(R.string.error_fetching_result).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((ListView) news.findViewById(R.id.categoryList)).getAdapter().isEmpty());
    }

    @Test
    public void footerAndMenuOpenTheirScreens() {
        // Launched with no extras; each click only starts an activity, read back in order from the
        // shadow's queue of started activities.
        Activity a = launch(AdvisoryActivity.class, null);
        a.findViewById(R.id.newsLayout).performClick();
        assertEquals(5, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
        a.findViewById(R.id.youtubeLayout).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://www.youtube.com/"));
        // With OTP marked verified, the expert button must open SaveExpertQueryActivity.
        ChanaMitraPreferences.setOtpVarified(app(), true);
        a.findViewById(R.id.expert_button).performClick();
        assertEquals(SaveExpertQueryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.homeLayout).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Going home also finishes the advisory screen.
        assertTrue(a.isFinishing());
        HomeActivity home = launch(HomeActivity.class, null);
        // Menu item 2 should put PhotoGalleryFragment in the container; this is awaited because
        // the fragment transaction may commit later.
        shadowOf(home).clickMenuItem(2);
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhotoGalleryFragment);
    }
}
