/*
 * Feeds RemoteMessages straight into an FCMListener service built by Robolectric and inspects what
 * it posts through NotificationManager. It checks the title, text, icon, sound and auto-cancel
 * flag, and that tapping opens MainView with every data field as an extra. It also checks the
 * fallbacks used when a message has no notification block, or no data at all.
 */
package com.galviNix.utilityPackage.notificationClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.galviNix.TeghiniVeicoliIndustriali.R;
import com.galviNix.homeClasses.MainView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FCMListenerTest {

    /**
     * Reads the application's NotificationManager, so the list holds every notification posted
     * during the test, from all the messages passed in.
     */
    private static List<Notification> receive(RemoteMessage... messages) {
        FCMListener listener = Robolectric.buildService(FCMListener.class).create().get();
        for (RemoteMessage message : messages)
            listener.onMessageReceived(message);
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String text(Notification notification, String key) {
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void aMessagePostsANotificationThatOpensMainViewWithItsFields() {
        Map<String, String> data = new HashMap<>();
        String[][] fields = {{"id", "31"}, {"idContenuto", "42"}, {"tipo", "news"}, {"badge", "1"}, {"message", "dati"}, {"titolo", "dati"}};
        for (String[] field : fields)
            data.put(field[0], field[1]);
        // The notification block's title and body must win over the data's titolo and message,
        // which are both "dati".
        List<Notification> posted = receive(new RemoteMessage(data, new RemoteMessage.Notification("Offerta", "Nuovi camion")));

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Offerta", text(notification, Notification.EXTRA_TITLE));
        assertEquals("Nuovi camion", text(notification, Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher_white, notification.getSmallIcon().getResId());
        assertNotNull(notification.sound);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The tap intent's extras repeat the data, except that titolo and message become the title
        // and body actually shown.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainView.class.getName(), open.getComponent().getClassName());
        data.put("titolo", "Offerta");
        data.put("message", "Nuovi camion");
        for (String key : data.keySet())
            assertEquals(data.get(key), open.getStringExtra(key));
    }

    @Test
    public void withoutANotificationBlockTheDataThenTheDefaultsGiveTitleAndTextAndEachOpensItsOwn() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("titolo", "Teghini");
        data.put("message", "Nuovi arrivi");
        // The first message has data only and the second has nothing at all, so the second one's
        // title and text come from the defaults checked below.
        List<Notification> posted = receive(new RemoteMessage(data, null), new RemoteMessage(new HashMap<>(), null));

        assertEquals(2, posted.size());
        assertEquals("Teghini", text(posted.get(0), Notification.EXTRA_TITLE));
        assertEquals("Nuovi arrivi", text(posted.get(0), Notification.EXTRA_TEXT));
        assertEquals("Teghini Veicoli Industriali", text(posted.get(1), Notification.EXTRA_TITLE));
        assertEquals("News", text(posted.get(1), Notification.EXTRA_TEXT));

        // Sending the first notification's intent must not cancel the second, which keeps its own
        // extras, here the default "News" message.
        posted.get(0).contentIntent.send();
        assertFalse(shadowOf(posted.get(1).contentIntent).isCanceled());
        assertEquals("News", shadowOf(posted.get(1).contentIntent).getSavedIntent().getStringExtra("message"));
    }
}
