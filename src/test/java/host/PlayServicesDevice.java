package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device's Google Play services, as a phone with them has: the Play services and Play Store packages, signed with
 * the certificate the Play services client library trusts, at a version the client accepts, and the push-registration
 * service that hands the app its push token (the reply Play services gives a token request).
 */
public final class PlayServicesDevice {
    static final String GMS = "com.google.android.gms";
    private static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";

    /** The push token this device's Play services hands out. */
    public static final String TOKEN = "device-push-token-1";

    private PlayServicesDevice() {
    }

    public static void install(Application app) {
        Signature google = new Signature(googleCertificate());
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        for (String name : new String[] {GMS, "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = 19_000_000;
            info.signatures = new Signature[] {google};
            info.requestedPermissions = new String[] {"com.google.android.c2dm.permission.SEND"};
            info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            packages.installPackage(info);
        }
        ComponentName registration = new ComponentName(GMS, GMS + ".gcm.GcmService");
        packages.addServiceIfNotPresent(registration);
        packages.addIntentFilterForService(registration, new IntentFilter(REGISTER));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(REGISTER).setPackage(GMS),
                registration, new Messenger(new Handler(Looper.getMainLooper(), PlayServicesDevice::answer)).getBinder());
    }

    /** Answers a token request from the app with the device's token, as Play services' registration service does. */
    private static boolean answer(Message request) {
        Bundle token = new Bundle();
        token.putString("registration_id", TOKEN);
        Bundle data = new Bundle();
        data.putBundle("data", token);
        Message reply = Message.obtain();
        reply.arg1 = request.arg1;
        reply.setData(data);
        try {
            request.replyTo.send(reply);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** The first certificate the client library accepts as Google's (the one Play services is signed with). */
    private static byte[] googleCertificate() {
        try {
            java.lang.reflect.Field field = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
            field.setAccessible(true);
            Object[] trusted = (Object[]) field.get(null);
            java.lang.reflect.Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(trusted[0]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the Play services client library changed", e);
        }
    }
}
