/*
 * Base for the Robolectric screen tests. If ports 80 and 443 are not answering, it starts a local
 * server process. It gives subclasses helpers to launch activities, follow the intent an activity
 * started, tap home tiles and spinner items, and idle the main looper until background results
 * arrive. Tests also read the server over plain URLs to get SMS text and stored submissions.
 */
package com.jalvolio.chanamitra;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;

import com.jalvolio.chanamitra.objects.HomeItem;
import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the screen tests: the stand-in server (stubs/server.py) runs once for the test JVM, and
 * english is the saved language before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // If both ports already answer, the launch is skipped and that server is used.
        if (listening(80) && listening(443)) return;
        Process server = new ProcessBuilder("python3", "stubs/server.py")
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        // The shutdown hook stops the spawned server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls up to 300 times at 100 ms, about 30 seconds, then returns even if the ports never
        // open.
        for (int i = 0; i < 300 && !(listening(80) && listening(443)); i++) Thread.sleep(100);
    }

    static boolean listening(int port) {
        // A refused or failed connection counts as not listening; the socket is closed at once
        // when it succeeds.
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void english() {
        ChanaMitraPreferences.setLanguage(app(), "english");
    }

    /** Idles the main looper until background work has delivered and the condition holds. */
    protected void await(BooleanSupplier condition) {
        try {
            // The deadline is 20 seconds. The 20 ms sleep between rounds gives background threads
            // time to post their results.
            for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
                // Idling runs everything posted to the main looper, such as results handed back
                // from background tasks, before the condition is checked.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.getAsBoolean()) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T launch(Class<T> c, Intent intent) {
        // setup drives create, start and resume, so the returned activity has its views and is in
        // the foreground.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Starts a's screen again with its intent and recreates it, as a rotation does. */
    protected Activity recreated(Activity a) {
        return Robolectric.buildActivity(a.getClass(), a.getIntent()).setup().recreate().get();
    }

    /** Launches the activity that the app last started. */
    protected Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so the next call yields a later
        // intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the home grid tile with the given id, once the grid has it, and returns the screen it starts. */
    protected Activity tile(String id) {
        HomeActivity home = launch(HomeActivity.class, null);
        GridView grid = home.findViewById(R.id.homeGrid);
        // A one-element array lets the lambda record the position; if ids repeat, the last match
        // wins.
        int[] at = {-1};
        await(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++)
                if (((HomeItem) grid.getAdapter().getItem(i)).getId().equals(id)) at[0] = i;
            return at[0] >= 0;
        });
        // With a null view, performItemClick still calls the grid's item listener for that
        // position.
        grid.performItemClick(null, at[0], 0);
        return next(home);
    }

    /** Selects the item once the spinner has loaded its choices. */
    protected void pick(Spinner s, String item) {
        await(() -> s.getCount() > 1);
        // Choices load from the server, so the wait needs more than one entry before an item is
        // searched for.
        for (int i = 0; i < s.getCount(); i++) if (item.equals(s.getItemAtPosition(i))) s.setSelection(i, false);
        // The condition is always true, so this idles the looper once and lets the selection
        // listener run.
        await(() -> true);
    }

    protected void offline() {
        // A null active network makes connectivity checks see no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole stream as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String lastSms(String mobile) throws Exception {
        // Returns the server's record of the last SMS to that number; callers strip non-digits to
        // get the OTP.
        return get("http://psms.onistech.com/last?mobile=" + URLEncoder.encode(mobile, "UTF-8"));
    }

    static String stub(String kind) throws Exception {
        // Returns what the server stored for a kind, such as expert queries, feedback, media or
        // products.
        return get("http://app-host.example/stub/" + kind);
    }
}
