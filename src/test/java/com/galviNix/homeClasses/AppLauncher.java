package com.galviNix.homeClasses;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.galviNix.TeghiniVeicoliIndustriali.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import servicehost.WebServiceStandIn;

/**
 * Starts the app as its host does: the web-service stand-in on this machine as the HTTP proxy, then
 * the launcher activity, MainView; prints what the screen shows once the welcome call has ended.
 * Run it with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		WebServiceStandIn service = WebServiceStandIn.startAsProxy();
		try {
			WebView web = launchMainView().get().findViewById(R.id.mainWebView);
			if (shadowOf(web).getLastLoadedUrl() != null)
				System.out.println("Web view shows: " + shadowOf(web).getLastLoadedUrl());
			else
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		} finally {
			service.stop();
		}
	}

	/** Launches MainView and runs the main looper until its welcome call has ended. */
	public static ActivityController<MainView> launchMainView() {
		ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class).setup();
		WebView web = controller.get().findViewById(R.id.mainWebView);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null || ShadowToast.getLatestToast() != null);
		return controller;
	}

	/** Runs the main looper, as the host does, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
