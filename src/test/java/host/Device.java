package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's parts that Robolectric leaves out: Google Play services (present, up to date, and giving this app its
 * push token), the job scheduler handing enqueued work to the app's services, and the network switch. The shadows
 * take effect where a @Config names them (the start command's session does).
 */
public final class Device {

    /** This app's push token on this phone. */
    public static final String PUSH_TOKEN = "device-push-token-1";

    private static final List<Object[]> WORK = new ArrayList<>();

    private Device() {
    }

    /** Play services are installed and up to date. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The instance-id service of Play services gives the app its push token. */
    @Implements(FirebaseInstanceId.class)
    public static class InstanceId {
        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return "device-instance-1";
                }

                @Override
                public String getToken() {
                    return PUSH_TOKEN;
                }
            });
        }
    }

    /** The job scheduler keeps the work enqueued for a service, which the phone then hands to it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem work) {
            synchronized (WORK) {
                WORK.add(new Object[] {job.getService(), work.getIntent()});
            }
            return super.enqueue(job, work);
        }
    }

    /** The work enqueued since the last call, each as {ComponentName service, Intent work}. */
    static List<Object[]> takeWork() {
        synchronized (WORK) {
            List<Object[]> work = new ArrayList<>(WORK);
            WORK.clear();
            return work;
        }
    }

    /**
     * Switches the network (mobile data, LTE) on or off, and tells the app as a phone does. Not Wi-Fi: Picasso then
     * raises its thread pool's core size above its maximum, which Android's ThreadPoolExecutor tolerates and the
     * JDK's (which Robolectric runs) rejects, killing Picasso's dispatcher thread.
     */
    public static void setOnline(boolean online) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(online
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, online,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
