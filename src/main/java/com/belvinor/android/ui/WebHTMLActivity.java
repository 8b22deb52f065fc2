/*
 * Shows the title extra as a heading and loads the url extra into a WebView.
 */
package com.belvinor.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvinor.android.R;

/**
 * @description 网页：标题下显示url
 * 
 */
public class WebHTMLActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_html);
		((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
		((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("url"));
	}
}
