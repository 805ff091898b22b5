/*
 * Shows one news item, putting its title in a text view and its HTML body in a web view. The id,
 * title and detail come from the launching intent's extras on a fresh start, or from the saved
 * state after the activity is recreated. onSaveInstanceState writes the same three keys that
 * onCreate reads, so the values survive the round trip.
 */
package com.jalvolio.chanamitra;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvolio.chanamitra.widget.TouchyWebView;

public class NewsDetailActivity extends BaseActivity {
	
	String id;
	String title;
	String detail;
	TextView news;
	TouchyWebView contentText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		setupFooter();
		// A null savedInstanceState means a fresh launch, so the values come from the intent; if
		// it has no extras, all three fields stay null.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if(extras !=null) {
				id= extras.getString("id");
				title = extras.getString("title");
				detail = extras.getString("detail");
			}
		} else {
			// These keys are the ones onSaveInstanceState wrote as Strings, so the casts match
			// what was stored.
			id= (String) savedInstanceState.getSerializable("id");
			title = (String) savedInstanceState.getSerializable("title");
			detail = (String) savedInstanceState.getSerializable("detail");
		}
		news = (TextView) findViewById(R.id.news);
		mProgressBar = (ProgressBar)findViewById(R.id.mProgressBar);
		news.setText(title);
		contentText = (TouchyWebView) findViewById(R.id.contentText);
		contentText.loadDataWithBaseURL(null, detail, "text/html", "utf-8", null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("id", id);
		outState.putSerializable("title", title);
		outState.putSerializable("detail", detail);
	}
}
