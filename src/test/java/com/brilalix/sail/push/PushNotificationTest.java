package com.brilalix.sail.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.brilalix.sailpush.SailFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushNotificationTest {

    @After
    public void clearRegistry() {
        PushRegistry.setTokenListener(null);
        PushRegistry.setMessageListener(null);
    }

    private static RemoteMessage message(String title, String body, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        bundle.putString("type", type);
        return new RemoteMessage(bundle);
    }

    @Test
    public void tokenReachesListenerAndFilteredMessagesAreShown() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> tokens = new ArrayList<>();
        PushRegistry.setTokenListener((ok, token) -> tokens.add(ok + ":" + token));
        PushRegistry.setMessageListener((context, msg) -> "show".equals(msg.getData().get("type")));
        SailFirebaseMessagingService service = Robolectric.setupService(SailFirebaseMessagingService.class);

        service.onNewToken("device-token-1");
        service.onMessageReceived(message("Transfer", "HKD 100 received", "show"));
        service.onMessageReceived(message("Silent", "not for the tray", "data"));

        assertEquals(List.of("true:device-token-1"), tokens);
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Transfer", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("HKD 100 received", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void withoutFilterNothingIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(SailFirebaseMessagingService.class).onMessageReceived(message("A", "B", "show"));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }
}
