package scratch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.PlayServicesDevice;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void playServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayServicesDevice.install(app);
        assertEquals(0, GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app));
        Task<InstanceIdResult> task = FirebaseInstanceId.getInstance().getInstanceId();
        long end = System.currentTimeMillis() + 20000;
        while (!task.isComplete() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("DONE " + task.isComplete() + " " + (task.isComplete() && task.isSuccessful() ? task.getResult().getToken() : task.getException()));
        assertEquals(PlayServicesDevice.TOKEN, task.getResult().getToken());
    }
}
