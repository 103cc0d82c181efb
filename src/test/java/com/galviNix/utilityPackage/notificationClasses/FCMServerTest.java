/*
 * Checks that FCMServer's token refresh stores the push token in AppData and reports it to
 * setIdRegistration.php. A repeated refresh of a token already sent adds no call. A refresh made
 * while no activity is set stores nothing, and the token is then stored and sent on the next
 * MainView launch.
 */
package com.galviNix.utilityPackage.notificationClasses;

import static com.galviNix.homeClasses.AppLauncher.launchMainView;
import static com.galviNix.homeClasses.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;

import com.galviNix.homeClasses.AppData;
import com.galviNix.homeClasses.MainView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import servicehost.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class FCMServerTest {

    private WebServiceStandIn service;

    @Before
    public void startService() throws Exception {
        service = WebServiceStandIn.startAsProxy();
    }

    @After
    public void stopService() {
        service.stop();
    }

    /**
     * Counts only the calls that registered this exact token for this device.
     */
    private long sent(String idDevice, String token) {
        String call = "setIdRegistration.php?idDevice1=" + idDevice + "&idRegistration=" + token;
        return service.calls().stream().filter(c -> c.endsWith(call)).count();
    }

    @Test
    public void aNewTokenIsStoredAndSentOnceEvenWhenItComesBeforeTheActivity() throws Exception {
        MainView view = launchMainView().get();
        String id = AppData.loadFromMemory(view).getDeviceId();
        String token = FirebaseInstanceId.getInstance().getToken();
        FCMServer server = Robolectric.buildService(FCMServer.class).create().get();

        // The first refresh after launch stores the token, and the looper is idled until the
        // service has recorded it for the device.
        server.onTokenRefresh();
        assertEquals(token, new AppData(view).getPushId());
        waitFor(() -> token.equals(service.device(id).get("idRegistration")));
        assertEquals(1, sent(id, token));

        // Refreshing the same token again and relaunching must not add a second call.
        server.onTokenRefresh();
        launchMainView();
        assertEquals(1, sent(id, token));

        // Clearing FCMServer's static activity field and the stored push id makes the next refresh
        // store nothing; the following launch then stores the token and sends it, bringing the
        // count to 2.
        Field activity = FCMServer.class.getDeclaredField("activity");
        activity.setAccessible(true);
        activity.set(null, null);
        view.getSharedMemoryEditor().putString(AppData.MEMORtag_PUSH_ID, "");
        view.commitMemoryChange();
        server.onTokenRefresh();
        assertEquals("", new AppData(view).getPushId());
        launchMainView();
        assertEquals(token, new AppData(view).getPushId());
        assertEquals(2, sent(id, token));
    }
}
