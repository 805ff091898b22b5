/*
 * Tests the market section reached from home tile 441. It covers the price link and the e-market
 * dialog that leads to buying or selling. It also covers seller registration with OTP, login,
 * posting a product with a camera photo, and the buyer list with its filter. Helpers wait for
 * started activities, spinner loads, toasts and the buyer list's progress dialog before reading
 * anything. The new-seller test builds a fresh mobile number, while the refusal test reuses a
 * fixed one.
 */
package com.jalvolio.chanamitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Market: e-market, seller registration, login and sale, buyer list and filter. */
public class MarketTest extends AppTest {

    /**
     * Some screens start the next one after a background call, so this waits for the intent before
     * launching it.
     */
    private Activity started(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    private Activity market() {
        return tile("441");
    }

    private Activity emarket(Activity buyNsell, int button) {
        buyNsell.findViewById(R.id.emarket).performClick();
        // The e-market button opens a dialog whose buy or sell button starts the next screen.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return next(buyNsell);
    }

    private void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private void pick(Activity a, int id, String item) {
        pick((Spinner) a.findViewById(id), item);
    }

    private void toast(Activity a, int text) {
        await(() -> a.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private SellerRegistration sendOtp(SellerRegistration r, String mobile) {
        set(r, R.id.name, "Asha");
        set(r, R.id.mob, mobile);
        set(r, R.id.add, "Warangal");
        set(r, R.id.pass, "pw" + mobile);
        // State is a spinner filled from the server, so it is picked rather than typed.
        pick(r, R.id.state, "Telangana");
        r.findViewById(R.id.sendotp).performClick();
        // The submit button appears once the OTP has been sent.
        await(() -> r.findViewById(R.id.submit).getVisibility() == View.VISIBLE);
        return r;
    }

    private String otp(String mobile) throws Exception {
        // SMS records are kept under the number with the +91 prefix.
        return lastSms("+91" + mobile).replaceAll("\\D", "");
    }

    private Activity login(Activity l, String mobile, String pass) {
        set(l, R.id.mobile, mobile);
        set(l, R.id.password, pass);
        l.findViewById(R.id.login).performClick();
        return l;
    }

    private String rows(Activity b) {
        // Rows are read only after the loading progress dialog has closed.
        await(() -> !((BuyProduct) b).progressDialog.isShowing());
        RecyclerView r = b.findViewById(R.id.recy);
        // The tall exact 9000 pixel height lets the recycler create child views for the rows these
        // tests look for.
        r.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1000, 9000);
        StringBuilder all = new StringBuilder();
        // Rows are joined with | so callers can search the whole list with contains.
        for (int i = 0; i < r.getChildCount(); i++) all.append(((TextView) r.getChildAt(i).findViewById(R.id.details)).getText()).append('|');
        return all.toString();
    }

    private String filter(Activity b, String category, String state) {
        b.findViewById(R.id.filter).performClick();
        Activity f = next(b);
        pick(f, R.id.category, category);
        pick(f, R.id.state, state);
        f.findViewById(R.id.filter).performClick();
        // Applying the filter starts a new buyer screen that shows only the matching rows.
        return rows(next(f));
    }

    @Test
    public void marketLinkAndProductList() {
        Activity m = market();
        m.findViewById(R.id.intelligence).performClick();
        // The price link starts a view intent carrying the site address as its data.
        assertEquals("http://agmarknet.gov.in", shadowOf(m).getNextStartedActivity().getDataString());
        assertTrue(rows(emarket(m, R.id.buy)).contains("Clean dry grain"));
    }

    @Test
    public void newSellerRegistersSellsAndBuyersFilter() throws Exception {
        // The number is 9 followed by nine clock digits. For example, nanoTime ending 123456789
        // gives 9123456789, a ten-digit number that is unlikely to be registered already.
        String mobile = String.format("9%09d", System.nanoTime() % 1000000000L);
        Activity l = emarket(market(), R.id.sell);
        l.findViewById(R.id.register).performClick();
        SellerRegistration r = sendOtp((SellerRegistration) next(l), mobile);
        set(r, R.id.otp, otp(mobile));
        r.findViewById(R.id.submit).performClick();
        // After registration the login screen starts; logging in starts the sell screen.
        Activity s = started(login(started(r), mobile, "pw" + mobile));
        pick(s, R.id.spincategory, "Kabuli");
        set(s, R.id.varity, "Kak 2");
        set(s, R.id.qty, "20");
        set(s, R.id.price, "7000");
        set(s, R.id.desc, "Bold seed " + mobile);
        s.findViewById(R.id.image).performClick();
        // Item 0 of the image dialog starts the camera intent. It is answered below with a 60 by
        // 50 bitmap in the data extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(s).getNextStartedActivity();
        Bitmap photo = Bitmap.createBitmap(60, 50, Bitmap.Config.ARGB_8888);
        shadowOf(s).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        s.findViewById(R.id.submit).performClick();
        // After submit, the sell screen starts the market screen again, and its buy choice leads
        // to the list.
        Activity b = emarket(started(s), R.id.buy);
        assertTrue(stub("products").contains("Bold seed " + mobile));
        assertTrue(rows(b).contains("Bold seed " + mobile));
        // The filtered row's details must read category, variety, quantity, price and description
        // on separate lines.
        assertTrue(filter(b, "Kabuli", "Telangana").contains("Kabuli Seed Kak 2\nQuantity: 20Kg\nPrice: 7000Kg\nBold seed " + mobile));
        // Filtering by another state must leave the new product out.
        assertFalse(filter(b, "Kabuli", "Madhya Pradesh").contains(mobile));
    }

    @Test
    public void usedMobileWrongOtpAndWrongPasswordAreRefused() throws Exception {
        SellerRegistration r = sendOtp(launch(SellerRegistration.class, null), "9876500001");
        set(r, R.id.otp, "x");
        r.findViewById(R.id.submit).performClick();
        assertEquals(r.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
        set(r, R.id.otp, otp("9876500001"));
        r.findViewById(R.id.submit).performClick();
        // The correct code for a number already used gives noexist, and submit stays clickable.
        toast(r, R.string.noexist);
        assertTrue(r.findViewById(R.id.submit).isClickable());
        // A wrong password gives loginfailed.
        toast(login(launch(Login.class, null), "9876500001", "wrong"), R.string.loginfailed);
    }

    @Test
    public void incomingSmsFillsTheOtp() {
        SellerRegistration r = launch(SellerRegistration.class, null);
        // This hex is a 3gpp SMS PDU, broadcast as the system would deliver it. The screen's
        // receiver must then put 4321 in the OTP field.
        String hex = "00040C911989674523010000521010110000000B4F2A14949E836833590C";
        byte[] pdu = new byte[hex.length() / 2];
        // Each pair of hex digits becomes one byte.
        for (int i = 0; i < pdu.length; i++) pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        r.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
        // The condition is always true; idling once lets the broadcast reach the receiver.
        await(() -> true);
        assertEquals("4321", ((TextView) r.findViewById(R.id.otp)).getText().toString());
    }
}
