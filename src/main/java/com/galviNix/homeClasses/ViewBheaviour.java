/*
 * A WebViewClient that keeps the main web view on one allowed URL prefix, switches between a
 * loading image and the page, and handles load errors. Links that start with the prefix load in
 * place, and all others are handed to an external app through an ACTION_VIEW intent. While
 * showLoad is set, onPageStarted hides the page behind the loading image and progress bar, and
 * onPageFinished shows it again. The error flag set in onReceivedError stops the next
 * onPageFinished from revealing the view.
 */
package com.galviNix.homeClasses;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galviNix.TeghiniVeicoliIndustriali.R;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;

class ViewBheaviour extends WebViewClient {
	private ImageView imageView;
	private ProgressBar progressBar;
	private WebView webView;
	private ActivityBase activity;
	private Boolean error = false;
	/**
	 * Pause, in milliseconds, taken in onPageFinished before the page is revealed.
	 */
	public static final Long WAIT_MILLISECONDS = 1l;
	private Boolean showLoad = true;

	public ViewBheaviour(MainView activity, ImageView loadingImg, WebView webView) {
		this.activity = activity;
		this.imageView = loadingImg;
		// With no progress bar, showProgressBar and hideProgressBar do nothing.
		this.progressBar = null;
		this.webView = webView;
	}

	public ViewBheaviour(MainView activity, ImageView loadingImg, WebView webView, ProgressBar loadingProgress) {
		this.activity = activity;
		this.imageView = loadingImg;
		this.progressBar = loadingProgress;
		this.webView = webView;
	}

	/**
	 * A null url loads nothing and returns false; otherwise showLoad is set first, so the
	 * onPageStarted for this load sees it.
	 */
	public boolean loadUrl(String url, Boolean show) {
		if (url != null) {
			this.showLoad = show;
			this.webView.loadUrl(url);
			return true;
		} else
			return false;
	}

	public boolean loadUrl(String url) {
		return loadUrl(url, true);
	}

	public WebView getWebView() {
		return this.webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
		boolean rt;
		// Returning false lets the web view load the URL itself; returning true cancels it here
		// once the URL has been offered to an external app.
		if (urlNewString.startsWith("http://www.dealer-app.example/webiOS/")) {
			rt = false;
		} else {
			rt = true;
			Intent browserIntent = new Intent();
			browserIntent.setAction(Intent.ACTION_VIEW);
			browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			browserIntent.setData(Uri.parse(urlNewString));
			try {
				activity.startActivity(browserIntent);
			} catch (ActivityNotFoundException e) {
				// no installed app opens this link, so it stays unopened
			}
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return rt;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (this.showLoad)
			setLoadingVisibility(view);
		super.onPageStarted(view, url, favicon);
		ActivityBase.logVerbose("web view start laoding " + url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// showLoad false applies to one load only; it is reset here so later navigations show the
		// loading image again.
		if (this.showLoad)
			view.setBackgroundColor(Color.TRANSPARENT);
		else
			this.showLoad = true;
		super.onPageFinished(view, url);
		ActivityBase.logVerbose("web view loaded " + url);
		wait(WAIT_MILLISECONDS);
		// The error flag holds back the reveal for one finished load and is then cleared.
		if (error)
			error = false;
		else
			setBackWebViewVisibility(view);
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Toast.makeText(activity.getContext(), activity.getString(R.string.connection_error),
				ActivityBase.TOAST_MESSAGE_DURATION).show();
		hideErrorPage(view);
		this.error = true;
	}

	private void hideErrorPage(WebView view) {
		// Replaces the failed page with empty HTML, so the failing content is not shown.
		view.loadDataWithBaseURL("file:///android_asset/", "<html></html>", "text/html", "utf-8", null);
		view.setBackgroundResource(R.drawable.login_img);
		view.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * set the invisibility of web view and visibility of the loading image
	 * 
	 * @param view
	 *            it passed from WebViewClient method onPageStarted
	 */
	private void setLoadingVisibility(WebView view) {
		view.setVisibility(View.INVISIBLE);
		imageView.setVisibility(View.VISIBLE);
		showProgressBar();
		view.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * set the visibility of web view and invisibility of the loading image
	 * 
	 * @param view
	 *            it passed from WebViewClient method onPageFinished
	 */
	private void setBackWebViewVisibility(WebView view) {
		view.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.INVISIBLE);
		hideProgressBar();
	}

	/**
	 * wait some time
	 * 
	 * @param milliseconds
	 */
	private void wait(Long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// ---preogress bar function ---//

	protected void showProgressBar() {
		if (this.progressBar != null)
			this.progressBar.setVisibility(View.VISIBLE);
	}

	protected void hideProgressBar() {
		if (this.progressBar != null)
			this.progressBar.setVisibility(View.INVISIBLE);
	}
	
	//-------------- utility ------//
	
	public static boolean checkInternetConnection(Context context) {
		// Counts as online only when an active network exists and reports itself both available
		// and connected.
		ConnectivityManager con_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (con_manager.getActiveNetworkInfo() != null && con_manager.getActiveNetworkInfo().isAvailable()
				&& con_manager.getActiveNetworkInfo().isConnected()) {
			return true;
		} else
			return false;
	}

}; // end ViewBheaviour Class
