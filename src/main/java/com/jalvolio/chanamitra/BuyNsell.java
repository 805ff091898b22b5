/*
 * Buy-or-sell menu screen. emarket opens a dialog whose two buttons lead to login for selling or
 * to the product list for buying. intelligence opens a fixed market web page in a browser.
 */
package com.jalvolio.chanamitra;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class BuyNsell extends BaseActivity {

    Button buy,sell,emarket,intelligence;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_nsell);
        setupFooter();
        emarket=(Button)findViewById(R.id.emarket);
        intelligence=(Button)findViewById(R.id.intelligence);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void intelligence(View V) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://agmarknet.gov.in"));
        startActivity(browserIntent);
    }

    public void emarket (View V){
        // A new dialog is built on every call; it is cancelable, so back closes it without a
        // choice being made.
        Dialog d = new Dialog(this);
        d.setCancelable(true);
        View sV = this.getLayoutInflater().inflate(R.layout.mydialog, null);
        d.setContentView(sV);
        // The window is widened to the full screen width while its height follows the content.
        ViewGroup.LayoutParams lp = d.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        d.getWindow().setLayout(lp.width, lp.height);

        // These lookups go through the inflated dialog view rather than the activity, because the
        // buttons live in the dialog layout.
        sell=(Button)sV.findViewById(R.id.sell);
        buy=(Button)sV.findViewById(R.id.buy);
        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both choices check the network first, close the dialog and finish this screen, so
                // going back does not return here.
                if (isNetworkAvailable()) {

                    Intent i = new Intent(BuyNsell.this, Login.class);
                    startActivity(i);
                    d.dismiss();
                    finish();
                } else {
                    showToast(R.string.netwotk_error, BuyNsell.this);

                }
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    Intent i=new Intent(BuyNsell.this,BuyProduct.class);
                    startActivity(i);
                    d.dismiss();
                    finish();
                } else {
                    showToast(R.string.netwotk_error, BuyNsell.this);

                }
            }
        });

        // Listeners are set before show, so the buttons work from the first display.
        d.show();

    }


}
