/*
 * Verifies a mobile number in two stages that share one submit button. In the first stage a
 * 10-character number is saved, a six-digit code is generated and stored in preferences, and an
 * AsyncTask requests the SMS-send URL carrying both values. A non-null response switches the
 * screen to the second stage, which hides the mobile field and shows the code field. There a press
 * compares the typed code with the stored one; on a match it marks the user verified, opens
 * SaveExpertQueryActivity and closes this screen.
 */
package com.jalvolio.chanamitra;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvolio.chanamitra.preferences.ChanaMitraPreferences;
import com.jalvolio.chanamitra.utils.UrlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

public class OtpVarificationActivity extends BaseActivity {

	EditText mobileText;
	EditText otpText;
	TextView submitBtn;
	/**
	 * True while the button handles the mobile number; only a successful send in onPostExecute
	 * sets it to false.
	 */
	boolean isMobileNumberEntered=true;
	SendOtpTask mTask;
	String mobileNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp_varification);
		mProgressBar = (ProgressBar)findViewById(R.id.mProgressBar);
		mobileText=(EditText) findViewById(R.id.mobileText);
		otpText=(EditText) findViewById(R.id.otpText);
		submitBtn=(TextView) findViewById(R.id.submit_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isMobileNumberEntered){
					mobileNumber=mobileText.getText().toString().trim();
					// Only the length is checked, and trim removes only the ends, so "98765 43210"
					// has 11 characters and is rejected.
					if(mobileNumber.length()==10) {
                        ChanaMitraPreferences.setMobile(OtpVarificationActivity.this,mobileNumber);
                        sendOtp();
                    } else {
                        showToast(R.string.enter_mobile, OtpVarificationActivity.this);
                    }
				} else {
					String otp=otpText.getText().toString().trim();
					// The entry must have exactly 6 characters and equal the code saved by
					// sendOtp.
					if(otp.length()==6 && otp.equals(ChanaMitraPreferences.getOtp(OtpVarificationActivity.this))) {
                        ChanaMitraPreferences.setOtpVarified(OtpVarificationActivity.this,true);
                        Intent i=new Intent(getApplicationContext(), SaveExpertQueryActivity.class);
						startActivity(i);
						// finish removes this screen so that going back from the query screen does
						// not return to verification.
						finish();
					} else {
						showToast(R.string.invalid_otp, OtpVarificationActivity.this);
					}
				}
			}
		});
	}
	
	/**
	 * The code is replaced and saved before the network check, so every send attempt overwrites
	 * the previous code, even one that fails offline.
	 */
	private void sendOtp() {
        // six-digit code in the range 100000..999999
        ChanaMitraPreferences.setOtp(this,String.valueOf(100000 + new SecureRandom().nextInt(900000)));
		if(isNetworkAvailable()){
			mTask= new SendOtpTask();
			mTask.execute();
		} else {
			showToast(R.string.netwotk_error, this);
		}
	}
	
	private class SendOtpTask extends AsyncTask<String, Void, String> {
		
		public SendOtpTask() { }
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}
		@Override
		protected String doInBackground(String... params) {
			URL obj;
			StringBuilder response = null;
			HttpURLConnection con = null;
			try {
                // Both the generated code and the mobile number go into the request URL. The
                // body's lines are then joined with no separators.
                obj = new URL(UrlUtils.getSmsSendUrl(ChanaMitraPreferences.getOtp(OtpVarificationActivity.this),
                        mobileNumber));
				con = (HttpURLConnection) obj.openConnection();
				//add request header
				con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
				con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");
				BufferedReader in = new BufferedReader(
						new InputStreamReader(con.getInputStream()));
				String inputLine;
				response = new StringBuilder();
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				//print result
				System.out.println("output===============" + response);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// On an I/O failure, response is nulled so onPostExecute reports an error. A
				// malformed URL fails before response is assigned, so it is already null.
				response = null;
			} finally {
				if (con != null) con.disconnect();
			}
			// Null means failure; any body, even an empty one, counts as success.
			return response !=null?response.toString():null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgress();
			// The body is not parsed, so any successful read is treated as the SMS having been
			// sent.
			if(result !=null) {
                showToast(R.string.otp_send, OtpVarificationActivity.this);
				isMobileNumberEntered=false;
				mobileText.setVisibility(View.GONE);
				otpText.setVisibility(View.VISIBLE);
			} else {
                showToast(R.string.error_fetching_result, OtpVarificationActivity.this);
			}
		}
		@Override
		protected void onCancelled() {
		}
	}
}
