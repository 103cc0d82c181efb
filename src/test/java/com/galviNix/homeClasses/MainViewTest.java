/*
 * Drives MainView end to end under Robolectric against a local web service, which each test starts
 * as Java's HTTP proxy beforehand and stops afterwards. Every test launches the activity through
 * AppLauncher.launchMainView, which idles the main looper until the web view has loaded a URL or a
 * toast has appeared. The tests then check the page the welcome answer loads, how service errors
 * and an unreachable service are toasted, how a tapped notification opens its content, and what
 * back presses do.
 */
package com.galviNix.homeClasses;

import static com.galviNix.homeClasses.AppLauncher.launchMainView;
import static com.galviNix.homeClasses.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.galviNix.TeghiniVeicoliIndustriali.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import servicehost.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

	/**
	 * A new instance is made before every test, so the devices and calls it records start empty
	 * each time.
	 */
	private WebServiceStandIn service;

	@Before
	public void startService() throws Exception {
		service = WebServiceStandIn.startAsProxy();
	}

	@After
	public void stopService() {
		service.stop();
	}

	private static WebView web(MainView view) {
		return view.findViewById(R.id.mainWebView);
	}

	private static String loadedUrl(MainView view) {
		return shadowOf(web(view)).getLastLoadedUrl();
	}

	/**
	 * Builds the extras of a tapped notification; idContenuto varies so one test can send both an
	 * empty one and a real one.
	 */
	private static Intent notification(String idContenuto) {
		return new Intent().putExtra("id", "31").putExtra("idContenuto", idContenuto).putExtra("tipo", "news")
				.putExtra("badge", "1").putExtra("message", "Nuovi arrivi").putExtra("titolo", "Teghini");
	}

	@Test
	public void startHoldsTheWebViewTheLoadingImageAndTheProgressBar() {
		MainView view = launchMainView().get();
		assertTrue(shadowOf(web(view)).getWebViewClient() instanceof ViewBheaviour);
		assertTrue(web(view).getSettings().getJavaScriptEnabled());
		assertNotNull(view.findViewById(R.id.loadingImg));
		assertNotNull(view.findViewById(com.google.android.gms.R.id.progressBar));
		assertNotNull(view.getSharedMemoryRead());
	}

	@Test
	public void welcomeSendsTheDeviceDataLoadsTheAnsweredPageAndKeepsTheDeviceId() {
		MainView first = launchMainView().get();
		AppData data = AppData.loadFromMemory(first);
		String id = data.getDeviceId();
		// The first launch has no stored id, so welcome assigns one and the page URL carries it;
		// on a fresh service the id is devices.size() + 1, giving home.php?idDevice=1&lang=it.
		assertEquals(WebServiceStandIn.PAGES + "home.php?idDevice=" + id + "&lang=it", loadedUrl(first));
		Map<String, String> device = service.device(id);
		assertEquals("android", device.get("tipoOS"));
		assertEquals(data.getOsVersion(), device.get("versioneOS"));
		assertEquals(data.getAppVersion(), device.get("versioneAPP"));
		assertEquals("it", device.get("lang"));

		// A second launch must reuse the stored id: the second recorded call sends it as
		// idDevice1, and the answered page matches the first.
		MainView next = launchMainView().get();
		assertEquals(loadedUrl(first), loadedUrl(next));
		assertTrue(service.calls().get(1).contains("?idDevice1=" + id + "&"));
	}

	@Test
	public void aServiceErrorIsToastedWithItsMessageAndLoadsNothing() {
		// Stores an id the service never issued, so welcome answers status 404 with "unknown
		// device 99"; the toast must show that message after the error prefix, and no page may
		// load.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(AppData.MEMORtag_DEVICE_ID, "99").commit();
		MainView view = launchMainView().get();
		assertEquals("Errore del servizio:\nunknown device 99", ShadowToast.getTextOfLatestToast());
		assertNull(loadedUrl(view));
	}

	@Test
	public void withTheServiceDownConnectionErrorIsToasted() {
		// With the server stopped before launch, the welcome call cannot connect; only the end of
		// the toast is compared with the connection_error string.
		service.stop();
		MainView view = launchMainView().get();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(view.getString(R.string.connection_error)));
		assertNull(loadedUrl(view));
	}

	@Test
	public void aTappedNotificationLoadsItsContentWithoutTheLoadingScreen() {
		ActivityController<MainView> controller = launchMainView();
		MainView view = controller.get();
		ViewBheaviour client = (ViewBheaviour) shadowOf(web(view)).getWebViewClient();
		// Calls onPageFinished by hand, because Robolectric's web view does not run WebViewClient
		// callbacks itself.
		client.onPageFinished(web(view), loadedUrl(view));

		// Two notification taps arrive while the activity is resumed; the one with an empty
		// idContenuto must not call openNotifica.php, which is why the count below stays at 1.
		controller.pause().newIntent(notification("")).resume();
		controller.pause().newIntent(notification("42")).resume();
		// The openNotifica answer may land after resume returns, so the looper is idled until the
		// content page has loaded.
		waitFor(() -> loadedUrl(view).contains("contenuto.php"));
		// The service builds this URL from TIPOLOGIA_AVVISO news, ID_CONTENUTO 42 and LANG it, and
		// it records notification 31 as opened.
		assertEquals(WebServiceStandIn.PAGES + "contenuto.php?tipo=news&id=42&lang=it", loadedUrl(view));
		assertTrue(service.isOpened("31"));
		assertEquals(1, service.calls().stream().filter(call -> call.contains("openNotifica.php")).count());

		// A page started after a notification has opened must not bring back the loading image.
		client.onPageStarted(web(view), loadedUrl(view), null);
		assertEquals(View.INVISIBLE, view.findViewById(R.id.loadingImg).getVisibility());
	}

	@Test
	public void backGoesBackInTheWebViewElseExitsOnASecondPressWithinTwoSeconds() {
		// With no web history, the first back press only toasts press_exit_label, and a second
		// press right after starts the home-screen intent.
		MainView view = launchMainView().get();
		view.onBackPressed();
		assertEquals(view.getString(R.string.press_exit_label), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(view).getNextStartedActivity());
		view.onBackPressed();
		Intent home = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

		// Once the web view can go back, a back press calls goBack once and starts no activity.
		shadowOf(web(view)).setCanGoBack(true);
		view.onBackPressed();
		assertEquals(1, shadowOf(web(view)).getGoBackInvocations());
		assertNull(shadowOf(view).getNextStartedActivity());
	}
}
