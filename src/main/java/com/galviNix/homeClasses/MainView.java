/*
 * Hosts the app's main web view and decides what it shows. onCreate registers this activity with
 * FCMServer, enables JavaScript and attaches a ViewBheaviour client that handles loading and error
 * display; other code loads pages through loadUrl. On each resume, checkNotification makes a
 * WELCOME web service call on the first pass and a NOTIFY call whenever the current
 * NotificationData is valid. onNewIntent replaces that notification data so the next resume acts
 * on it.
 */
package com.galviNix.homeClasses;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galviNix.TeghiniVeicoliIndustriali.R;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;
import com.galviNix.utilityPackage.baseApplication.StaticBaseActivityMapping;
import com.galviNix.utilityPackage.notificationClasses.FCMServer;
import com.galviNix.utilityPackage.notificationClasses.NotificationData;
import com.galviNix.utilityPackage.webApplication.StaticBaseWebMapping;
import com.galviNix.utilityPackage.webApplication.WebServiceBase;

public class MainView extends ActivityBase {

	private ViewBheaviour wbheaviour;
	private static Boolean welcomeFrist = true;
	/**
	 * Time of the last back press in epoch milliseconds; it is static, so it is shared across
	 * instances.
	 */
	private static long back_pressed;
	private NotificationData notific = null;

	@Override
	protected StaticBaseActivityMapping.ActivityTagEnum getActivityTag() {
		return StaticBaseActivityMapping.ActivityTagEnum.HOME;
	}

	@Override
	public void onBackPressed() {
		if (wbheaviour.getWebView().canGoBack()) {
			wbheaviour.getWebView().goBack();
		} else {
			// A second back press within BACK_CLICK_ON_EXIT_TIME of the previous one sends the
			// user to the home screen; otherwise a hint toast is shown.
			if (back_pressed + BACK_CLICK_ON_EXIT_TIME > System.currentTimeMillis()) {
				Intent startHome = new Intent(Intent.ACTION_MAIN);
				startHome.addCategory(Intent.CATEGORY_HOME);
				startHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startHome);
			} else
				Toast.makeText(getBaseContext(), getString(R.string.press_exit_label), Toast.LENGTH_SHORT).show();
		}
		// Recorded on every press, including presses that step back in web history, so a quick
		// back press after the history runs out exits at once.
		back_pressed = System.currentTimeMillis();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FCMServer.setActivity(this);
		WebView web = (WebView) findViewById(R.id.mainWebView);
		web.getSettings().setJavaScriptEnabled(true);
		ImageView loadingImg = (ImageView) findViewById(R.id.loadingImg);
		ProgressBar loadingProgress = (ProgressBar) findViewById(com.google.android.gms.R.id.progressBar);
		wbheaviour = new ViewBheaviour(this, loadingImg, web,loadingProgress);
		web.setWebViewClient(wbheaviour);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return this newer intent before NotificationData is built from the
		// activity.
		setIntent(intent);
		this.notific = new NotificationData(this);
		log("INTENT $$$$: " + getNotificationData());
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkNotification();
		log("RESUSME $$$$: " + getNotificationData());
	}

	/**
	 * check notification if welcome view  or should be managed
	 */
	private void checkNotification() {
		// A null notific marks the first resume; if onNewIntent ran before it, notific is already
		// set and no WELCOME call is made.
		if (notific == null) {// frist open
			notific = new NotificationData(this);
			new WebServiceBase().callJSONService(null, this, StaticBaseWebMapping.WebServigeTagEnum.WELCOME);
		} 
		if (notific.isValid()) {
			new WebServiceBase().callJSONService(null, this, StaticBaseWebMapping.WebServigeTagEnum.NOTIFY);
			// Invalidating after the NOTIFY call stops later resumes from repeating it for the
			// same notification.
			notific.invalidate();
		}
	}
	

	public NotificationData getNotificationData() {
		return this.notific;
	}

	/**
	 * load url in my web view added for public use
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		wbheaviour.loadUrl(url);
	}

	/**
	 * load url in my web view added for public use
	 * 
	 * @param url
	 */
	public void loadUrl(String url, boolean showLoading) {
		wbheaviour.loadUrl(url, showLoading);
	}

	public void hideProgressBar() {
		wbheaviour.hideProgressBar();
	}

}
