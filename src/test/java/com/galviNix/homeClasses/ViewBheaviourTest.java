/*
 * Exercises the WebViewClient that MainView installs by calling its callbacks directly on the
 * launched activity's web view. It checks which URLs stay in the app and which go to other
 * activities, how the web view, loading image and progress bar swap visibility around a page load,
 * what a failed load shows, and when checkInternetConnection reports a connection.
 */
package com.galviNix.homeClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.galviNix.TeghiniVeicoliIndustriali.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewBheaviourTest {

	/**
	 * Starts with the same page root as the service's PAGES, so the client treats it as one of the
	 * app's own pages.
	 */
	private static final String PAGE = "http://www.dealer-app.example/webiOS/home.php";

	private MainView view;
	private WebView web;
	private View loadingImg;
	private View progressBar;
	private ViewBheaviour client;

	@Before
	public void openMainView() {
		view = AppLauncher.launchMainView().get();
		web = view.findViewById(R.id.mainWebView);
		loadingImg = view.findViewById(R.id.loadingImg);
		progressBar = view.findViewById(com.google.android.gms.R.id.progressBar);
		client = (ViewBheaviour) shadowOf(web).getWebViewClient();
	}

	/**
	 * While loading, the web view is hidden and the image and progress bar are visible; after
	 * loading it is the reverse, and INVISIBLE rather than GONE is expected in both states.
	 */
	private void assertLoadingShown(boolean shown) {
		assertEquals(shown ? View.INVISIBLE : View.VISIBLE, web.getVisibility());
		assertEquals(shown ? View.VISIBLE : View.INVISIBLE, loadingImg.getVisibility());
		assertEquals(shown ? View.VISIBLE : View.INVISIBLE, progressBar.getVisibility());
	}

	@Test
	public void appPagesStayInTheWebViewOthersGoToTheBrowserIfAnAppTakesThem() {
		// Returning false keeps an app page in the web view and starts nothing.
		assertFalse(client.shouldOverrideUrlLoading(web, PAGE));
		assertNull(shadowOf(view).getNextStartedActivity());

		// A URL outside the app is taken over by the client and sent out as an ACTION_VIEW intent
		// for that URL.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.org/offerte"));
		Intent browser = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.org/offerte", browser.getDataString());

		// With checkActivities on, starting an intent that no activity resolves throws
		// ActivityNotFoundException; the tel: link has no handler here, and the client must still
		// return true without throwing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0521000000"));
	}

	@Test
	public void theLoadingScreenShowsWhileAPageLoads() {
		client.onPageStarted(web, PAGE, null);
		assertLoadingShown(true);
		client.onPageFinished(web, PAGE);
		assertLoadingShown(false);
	}

	@Test
	public void aFailedLoadToastsConnectionErrorAndBlanksThePage() {
		client.onPageStarted(web, PAGE, null);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; the error must toast connection_error and replace
		// the page with empty html through loadDataWithBaseURL.
		client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
		assertEquals(view.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		assertEquals("<html></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);

		client.onPageFinished(web, PAGE);
		assertLoadingShown(true);
		client.onPageFinished(web, "file:///android_asset/");
		assertLoadingShown(false);
	}

	@Test
	public void theInternetConnectionNeedsAConnectedNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
		// Only a connected network counts; a disconnected network, or no active network at all,
		// reports no connection.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(ViewBheaviour.checkInternetConnection(context));
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(ViewBheaviour.checkInternetConnection(context));
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(ViewBheaviour.checkInternetConnection(context));
	}
}
