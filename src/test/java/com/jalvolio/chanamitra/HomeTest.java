/*
 * Walks the home grid into category, subcategory and content screens, in English and Hindi, from
 * server data. It checks the bundled offline grid and pages. It also covers lists loaded after the
 * screen was stopped, server errors and a missing network. Helpers read titles from either item
 * type an adapter holds, open an item and wait for the next list to fill, and read the HTML given
 * to a web view.
 */
package com.jalvolio.chanamitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvolio.chanamitra.objects.CategotyItem;
import com.jalvolio.chanamitra.objects.HomeItem;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * Items are HomeItem on the home grid and CategotyItem in category lists; any other type fails
     * the cast.
     */
    static List<String> titles(AdapterView<?> v) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            Object o = v.getAdapter().getItem(i);
            t.add(o instanceof HomeItem ? ((HomeItem) o).getTitle() : ((CategotyItem) o).getCategoryName());
        }
        return t;
    }

    static Object image(AdapterView<?> grid, int i) {
        // getChildAt needs laid-out children, so callers wait for the child count first.
        return ((ImageView) grid.getChildAt(i).findViewById(R.id.homeImage)).getDrawable();
    }

    /** The HTML that a's content view shows, once it is loaded. */
    String page(Activity a) {
        WebView w = a.findViewById(R.id.contentText);
        // The page is shown through loadDataWithBaseURL, so the shadow's record of that call holds
        // the HTML.
        await(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
        return shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    /** Opens item i of list/grid id in a and returns the screen it starts, once its list is loaded (n rows). */
    Activity open(Activity a, int id, int i, int n) {
        AdapterView<?> v = a.findViewById(id);
        // A null view is allowed; position and id are both passed as i.
        v.performItemClick(null, i, i);
        Activity b = next(a);
        // An n of 0 means the next screen is a content page with no list to wait for.
        if (n > 0) {
            AdapterView<?> l = b.findViewById(R.id.categoryList);
            await(() -> l.getAdapter().getCount() == n);
        }
        return b;
    }

    @Test
    public void onlineHomeLeadsToContent() {
        Activity home = launch(HomeActivity.class, null);
        AdapterView<?> grid = home.findViewById(R.id.homeGrid);
        // Online, the server supplies eight tiles.
        await(() -> grid.getAdapter().getCount() == 8);
        assertEquals("[Crop Production, Pest Management, Publications, Variety Finder, Market, Weather, Advisory, Seed Calculator]",
                titles(grid).toString());
        // Tile images arrive in the background; the first and last are checked as set.
        await(() -> grid.getChildCount() == 8 && image(grid, 0) != null && image(grid, 7) != null);
        Activity cat = open(home, R.id.homeGrid, 0, 2);
        assertEquals("[Sowing, Irrigation]", titles(cat.findViewById(R.id.categoryList)).toString());
        Activity sub = open(cat, R.id.categoryList, 0, 2);
        assertEquals("[Seed Rate, Sowing Time]", titles(sub.findViewById(R.id.categoryList)).toString());
        // The page must carry the bold title, the text and the full image URL.
        String html = page(open(sub, R.id.categoryList, 0, 0));
        assertTrue(html, html.contains("<b>Seed Rate</b>") && html.contains("75-80 kg")
                && html.contains("http://app-host.example/apk/app_eng/uploads/content/seed.jpg"));

        // Changing the saved language makes the next home screen load Hindi data.
        ChanaMitraPreferences.setLanguage(app(), "hindi");
        Activity hindi = launch(HomeActivity.class, null);
        AdapterView<?> tiles = hindi.findViewById(R.id.homeGrid);
        await(() -> tiles.getAdapter().getCount() == 8);
        Activity pests = open(hindi, R.id.homeGrid, 1, 2);
        assertEquals("[कीट, उकठा]", titles(pests.findViewById(R.id.categoryList)).toString());
        // The second pest item leads to a list with one subitem.
        Activity wilt = open(pests, R.id.categoryList, 1, 1);
        assertTrue(page(open(wilt, R.id.categoryList, 0, 0)).contains("उकठा रोधी किस्में बोएँ।"));
    }

    @Test
    public void offlineHomeShowsBundledPages() {
        offline();
        // Clearing the allowed location providers leaves location off for this start.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, null);
        Activity home = launch(HomeActivity.class, null);
        AdapterView<?> grid = home.findViewById(R.id.homeGrid);
        // Offline, the four bundled tiles are present at once, without waiting.
        assertEquals("[Improved Varieties, Pest Management, Crop Production, Disease Management]", titles(grid).toString());
        Activity pest = open(home, R.id.homeGrid, 1, 0);
        assertEquals("Pest Management", ((TextView) pest.findViewById(R.id.titleText)).getText().toString());
        assertEquals(app().getString(R.string.pest_html), page(pest));
        Activity cat = open(home, R.id.homeGrid, 0, 2);
        assertEquals("[Desi Chickpea, Kabuli Chickpea]", titles(cat.findViewById(R.id.categoryList)).toString());
        // Recreating the screen, as a rotation does, must rebuild the same list.
        assertEquals("[Desi Chickpea, Kabuli Chickpea]", titles(recreated(cat).findViewById(R.id.categoryList)).toString());
        Activity desi = open(cat, R.id.categoryList, 0, 0);
        // The bundled Desi item carries id 113 as an int extra.
        assertEquals(113, desi.getIntent().getIntExtra("id", 0));
        assertEquals(app().getString(R.string.desi_html), page(desi));
        assertEquals(app().getString(R.string.desi_html), page(recreated(desi)));
    }

    @Test
    public void listLeftWhileLoadingLoadsOnReturn() {
        List<Runnable> held = new ArrayList<>();
        // Background tasks are held in a list instead of run, so each screen is paused and stopped
        // while its load is pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Intent intent = new Intent().putExtra("categoryId", "1").putExtra("id", "1").putExtra("type", "Sowing");
        for (Class<? extends Activity> c : new Class[]{CategoryActivity.class, SubCategoryActivity.class, PublicationsActivity.class}) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, intent).setup().pause().stop();
            // Restarting and resuming puts the screen back in front before the held work runs.
            screen.restart().resume();
            // Running the held tasks now delivers results to a resumed screen, which must still
            // fill its list with two rows.
            held.forEach(Runnable::run);
            held.clear();
            AdapterView<?> list = screen.get().findViewById(R.id.categoryList);
            await(() -> list.getAdapter().getCount() == 2);
        }
    }

    @Test
    public void serverErrorShowsFetchErrorToast() {
        // With the unknown language no-such, both screens are expected to show the fetch error
        // toast.
        ChanaMitraPreferences.setLanguage(app(), "no-such");
        for (Class<? extends Activity> c : new Class[]{SubCategoryActivity.class, ContentActivity.class}) {
            // Resetting toasts keeps the first screen's toast from satisfying the second wait.
            ShadowToast.reset();
            launch(c, new Intent().putExtra("id", "1").putExtra("type", "Sowing"));
            await(() -> app().getString(R.string.error_fetching_result).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void noNetworkOnOtherCategoryShowsNetworkError() {
        offline();
        Activity cat = launch(CategoryActivity.class, new Intent().putExtra("categoryId", "1"));
        // Without a network, the error toast appears at once and the list stays empty.
        assertEquals(app().getString(R.string.netwotk_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((AdapterView<?>) cat.findViewById(R.id.categoryList)).getAdapter().getCount());
    }
}
