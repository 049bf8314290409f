package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Push messages as the phone's Play services deliver them: the message's data, as extras of a
 * com.google.firebase.MESSAGING_EVENT intent, to the app's messaging service; and the user tapping the notification
 * the app then shows.
 */
public final class Push {

    private Push() {
    }

    /** Delivers a message whose data is given as "key=value" pairs. */
    public static void deliver(String... data) {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (String pair : data) {
            String[] kv = pair.split("=", 2);
            message.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
        }
        ResolveInfo service = app.getPackageManager().resolveService(message, 0);
        if (service == null) throw new IllegalStateException("the app declares no messaging service");
        try {
            Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), message)
                    .create().startCommand(0, 1).destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the manifest names a missing service " + service.serviceInfo.name, e);
        }
    }

    /** The notifications the app shows, newest last. */
    public static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Taps the newest notification: its content intent is sent, as the notification shade does. */
    public static void tapNotification() {
        List<Notification> shown = shown();
        if (shown.isEmpty()) throw new IllegalArgumentException("no notification is shown");
        try {
            shown.get(shown.size() - 1).contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
