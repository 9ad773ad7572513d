package com.rallarex.android.misichu.merchant.controller.user;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rallarex.android.common.BaseActivity;
import com.rallarex.android.common.http.Http;
import com.rallarex.android.misichu.merchant.R;

import net.tsz.afinal.annotation.view.FindViewById;

/**
 * Shows a web page: the "TITLE" extra in the title row and the "URL" extra in the web view,
 * sent to the server that merchant.host names when it is set.
 */
public class WebViewActivity extends BaseActivity {

	@FindViewById(id = R.id.title)
	private TextView titleTv;
	@FindViewById(id = R.id.webview)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		titleTv.setText(getIntent().getStringExtra("TITLE"));
		// Links open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Http.host(getIntent().getStringExtra("URL")));
	}
}
