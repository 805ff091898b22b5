/*
 * Tests the expert query and feedback forms reached from the home footer. It covers phone
 * verification with the OTP read back from the server's SMS record, posting a query and attaching
 * a gallery image. It also covers the refusals for an offline send, a wrong code, a bad email and
 * an empty field. Both forms use the same field ids, so one fill helper serves them. Outcomes are
 * checked through toasts, finishing state and the server's stored records.
 */
package com.jalvolio.chanamitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class ExpertTest extends AppTest {

    /**
     * Every OTP request and form uses this number, so lastSms finds the code sent to it.
     */
    private static final String MOBILE = "9876543210";

    /**
     * Starts home and taps a footer button; the next screen comes from the intent that the tap
     * started.
     */
    private Activity footer(int button) {
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(button).performClick();
        return next(home);
    }

    private void fill(Activity a, String name, String email, String message) {
        ((EditText) a.findViewById(R.id.nameText)).setText(name);
        ((EditText) a.findViewById(R.id.emailText)).setText(email);
        ((EditText) a.findViewById(R.id.mobileText)).setText(MOBILE);
        ((EditText) a.findViewById(R.id.messageText)).setText(message);
        // Submits right away; the validation test asserts its toasts without waiting.
        a.findViewById(R.id.submit_button).performClick();
    }

    private void sendMobile(Activity otp) {
        ((EditText) otp.findViewById(R.id.mobileText)).setText(MOBILE);
        otp.findViewById(R.id.submit_button).performClick();
        // The OTP field becoming visible marks that the send finished.
        await(() -> otp.findViewById(R.id.otpText).getVisibility() == View.VISIBLE);
    }

    private void awaitToast(Activity a, int id) {
        // Matches by text, since ShadowToast reports only the latest toast.
        await(() -> a.getString(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void expertQueryWithOtpAndImageUpload() throws Exception {
        Activity otp = footer(R.id.expert_button);
        assertTrue(otp instanceof OtpVarificationActivity);
        sendMobile(otp);
        ((EditText) otp.findViewById(R.id.otpText)).setText(lastSms(MOBILE).replaceAll("\\D", ""));
        otp.findViewById(R.id.submit_button).performClick();
        Activity q = next(otp);
        assertTrue(q instanceof SaveExpertQueryActivity);
        Spinner spinner = q.findViewById(R.id.categorySpinner);
        // Waits for the categories to load before the form is filled.
        await(() -> spinner.getCount() > 0);
        fill(q, "Ramesh Query", "ramesh@example.com", "Pod borer on my chana");
        // The upload section appears once the query has been saved.
        await(() -> q.findViewById(R.id.uploadLayout).getVisibility() == View.VISIBLE);
        assertTrue(stub("expert_queries").contains("Pod borer on my chana"));

        // Granting both storage permissions lets a storage permission check pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        q.findViewById(R.id.galleryLayout).performClick();
        Intent pick = shadowOf(q).getNextStartedActivity();
        // A media documents Uri with no backing row gives no file path. The screen must show a
        // fetch error and stay open.
        Uri unresolvable = Uri.parse("content://com.android.providers.media.documents/document/image%3A55");
        shadowOf(q).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(unresolvable));
        awaitToast(q, R.string.error_fetching_result);
        assertFalse(q.isFinishing());
        // A real temporary PNG gives a file Uri, whose own path points at readable bytes.
        File png = File.createTempFile("leaf", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        }
        shadowOf(q).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        awaitToast(q, R.string.query_post_success);
        assertTrue(q.isFinishing());
        // The server lists the uploaded file by its temporary name.
        assertTrue(stub("media").contains(png.getName()));
    }

    @Test
    public void feedbackIsKept() throws Exception {
        Activity f = footer(R.id.feedback_button);
        assertTrue(f instanceof FeedbackActivity);
        fill(f, "Suresh Feedback", "suresh@example.com", "Useful app");
        awaitToast(f, R.string.feedback_success);
        assertTrue(f.isFinishing());
        assertTrue(stub("feedback").contains("Suresh Feedback"));
    }

    @Test
    public void failedSendCanBeRetriedAndWrongOtpIsRefused() {
        OtpVarificationActivity otp = launch(OtpVarificationActivity.class, null);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline attempt.
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        ((EditText) otp.findViewById(R.id.mobileText)).setText(MOBILE);
        otp.findViewById(R.id.submit_button).performClick();
        // The offline toast is checked without waiting, so the refusal happens on the click
        // itself.
        assertEquals(otp.getString(R.string.netwotk_error), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        sendMobile(otp);
        ((EditText) otp.findViewById(R.id.otpText)).setText("000000");
        otp.findViewById(R.id.submit_button).performClick();
        assertEquals(otp.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
        // A refused code must not start the query screen.
        assertTrue(shadowOf(otp).getNextStartedActivity() == null);
    }

    @Test
    public void badEmailAndEmptyFieldAreRefused() {
        // The query screen needs its categories loaded before fill is used on it.
        SaveExpertQueryActivity q = launch(SaveExpertQueryActivity.class, null);
        Spinner spinner = q.findViewById(R.id.categorySpinner);
        await(() -> spinner.getCount() > 0);
        FeedbackActivity f = launch(FeedbackActivity.class, null);
        // Both forms share field ids and validation messages, so the same checks run on each.
        for (Activity a : new Activity[]{q, f}) {
            // A malformed email is refused with invalid_email.
            fill(a, "Name", "not-an-email", "Text");
            assertEquals(a.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
            // An empty name with a valid email is refused with enter_field.
            fill(a, "", "a@example.com", "Text");
            assertEquals(a.getString(R.string.enter_field), ShadowToast.getTextOfLatestToast());
        }
    }
}
