/*
 * Shows a bundled offline article chosen by an integer id passed in the intent. Ids 10, 11, 12,
 * 113 and 114 each map to a title string and an HTML string resource, which are loaded into a text
 * view and a JavaScript-enabled web view. onResume calls changeLanguage and then reloads the same
 * pair, so the text follows the current language whenever the screen comes back to the front. The
 * id is kept across recreation through the saved state.
 */
package com.jalvolio.chanamitra;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvolio.chanamitra.widget.TouchyWebView;

@SuppressLint("SetJavaScriptEnabled")
public class OfflineActivity extends BaseActivity {
	
	int id;
	TextView titleText;
	TouchyWebView contentText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline);
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if(extras !=null) {
				// Bundle.getInt returns 0 when the key is absent, and 0 matches no case below, so
				// both views stay empty.
				id= extras.getInt("id");
			}
		} else {
			// putSerializable boxed the int as an Integer, so this cast unboxes it back to the
			// stored id.
			id= (Integer) savedInstanceState.getSerializable("id");
		}
		setupFooter();
		titleText = (TextView) findViewById(R.id.titleText);
		contentText = (TouchyWebView) findViewById(R.id.contentText);
		contentText.getSettings().setJavaScriptEnabled(true);
		contentText.setVisibility(View.VISIBLE);
		// Any id other than these five falls to default, which leaves the title and the web view
		// unset.
		switch (id) {
		case 10:
			titleText.setText(getString(R.string.pest));
			contentText.loadDataWithBaseURL("",getString(R.string.pest_html), "text/html", "UTF-8", "");
			break;
		case 11:
			titleText.setText(getString(R.string.crop));
			contentText.loadDataWithBaseURL("",getString(R.string.crop_html), "text/html", "UTF-8", "");
			break;
		case 12:
			titleText.setText(getString(R.string.disease));
			contentText.loadDataWithBaseURL("",getString(R.string.disease_html), "text/html", "UTF-8", "");
			break;
		case 113:
			titleText.setText(getString(R.string.desi_chickpea));
			contentText.loadDataWithBaseURL("",getString(R.string.desi_html), "text/html", "UTF-8", "");
			break;
		case 114:
			titleText.setText(getString(R.string.kabuli_chickpea));
			contentText.loadDataWithBaseURL("",getString(R.string.kabuli_html), "text/html", "UTF-8", "");
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("id", id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// changeLanguage runs before the getString calls so that they resolve in the selected
		// language. onResume also follows onCreate, so on first start the content is loaded twice.
		changeLanguage(this);
		// This mapping repeats the one in onCreate, so an added or changed id must be edited in
		// both places.
		switch (id) {
		case 10:
			titleText.setText(getString(R.string.pest));
			contentText.loadDataWithBaseURL("",getString(R.string.pest_html), "text/html", "UTF-8", "");
			break;
		case 11:
			titleText.setText(getString(R.string.crop));
			contentText.loadDataWithBaseURL("",getString(R.string.crop_html), "text/html", "UTF-8", "");
			break;
		case 12:
			titleText.setText(getString(R.string.disease));
			contentText.loadDataWithBaseURL("",getString(R.string.disease_html), "text/html", "UTF-8", "");
			break;
		case 113:
			titleText.setText(getString(R.string.desi_chickpea));
			contentText.loadDataWithBaseURL("",getString(R.string.desi_html), "text/html", "UTF-8", "");
			break;
		case 114:
			titleText.setText(getString(R.string.kabuli_chickpea));
			contentText.loadDataWithBaseURL("",getString(R.string.kabuli_html), "text/html", "UTF-8", "");
			break;

		default:
			break;
		}
	}

}
