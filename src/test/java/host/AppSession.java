package host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The start command: starts the backend stand-in and the app under Robolectric as a phone does, then reads user
 * actions one a line from the file named in args[0] or -Dactions= (or standard input) and, after each step, prints the screen
 * and saves shots/step-NN.png (or under -Dshots=DIR). Actions: tap ID-OR-TEXT, type ID TEXT, enter ID, menu ID,
 * swipe ID-OR-TEXT (right to left), back, wait, shot FILE.png, start (the launcher again), offline, online (the
 * phone's network), store VERSION (the version the stand-in's store listing shows; none: no listing), push
 * KEY=VALUE... (Play services delivers a push message with that data), notification (the user taps the newest
 * notification), alarm (the app's next alarm goes off), js NAME.METHOD ARG... (the page's script calls the app's
 * JavaScript interface: Robolectric runs no JavaScript); lines starting with # are skipped. Not a test.
 */
public class AppSession {

    public static void main(String[] args) {
        setDefault("robolectric.usePreinstrumentedJars", "false");
        setDefault("robolectric.graphicsMode", "NATIVE");
        if (args.length > 0) System.setProperty("actions", args[0]);
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("!! " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) System.setProperty(key, value);
    }

    /** The session, run by Robolectric's runner (named so that no test run picks it up). */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Device.PlayServices.class, Device.InstanceId.class, Device.Jobs.class})
    public static class Session {
        private File shots;
        private int step;

        @Test
        public void run() throws IOException {
            shots = new File(System.getProperty("shots", "shots"));
            String actions = System.getProperty("actions");
            AppDriver app = new AppDriver();
            app.onNewScreen = activity -> {
                String name = activity.getClass().getSimpleName();
                System.out.println("-- " + name + " opens --");
                System.out.print(app.describe());
                System.out.println("screenshot: " + app.shot(new File(shots, String.format("step-%02d-%s.png", step, name)).getPath()));
            };
            try (BufferedReader in = new BufferedReader(actions != null
                    ? new FileReader(actions) : new InputStreamReader(System.in))) {
                if (!perform(app, "start")) return;
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    if (!perform(app, line)) return;
                }
            } finally {
                app.close();
            }
        }

        /** Does one action and shows the screen; false when the app crashed. */
        private boolean perform(AppDriver app, String line) {
            step++;
            System.out.println("== step " + step + ": " + line + " ==");
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "start": app.launch(); break;
                    case "tap": app.tap(rest); break;
                    case "type": {
                        String[] parts = rest.split("\\s+", 2);
                        app.type(parts[0], parts.length > 1 ? parts[1] : "");
                        break;
                    }
                    case "enter": app.enter(rest); break;
                    case "menu": app.menu(rest); break;
                    case "back": app.back(); break;
                    case "wait": app.settle(); break;
                    case "shot": System.out.println("saved " + app.shot(rest)); break;
                    case "offline": Device.setOnline(false); app.settle(); break;
                    case "online": Device.setOnline(true); app.settle(); break;
                    case "swipe": app.swipe(rest); break;
                    case "js": app.js(rest); break;
                    case "alarm": app.alarm(); break;
                    case "push": Push.deliver(rest.split("\\s+(?=\\w+=)")); app.settle(); break;
                    case "notification": Push.tapNotification(); app.settle(); break;
                    case "store": app.backend.setStoreVersion(rest.isEmpty() || rest.equals("none") ? null : rest); break;
                    default: throw new IllegalArgumentException("unknown action \"" + words[0] + "\"");
                }
            } catch (IllegalArgumentException e) {
                System.out.println("!! " + e.getMessage());
            } catch (RuntimeException e) {
                System.out.println("!! the app crashed:");
                e.printStackTrace(System.out);
                return false;
            }
            System.out.print(app.describe());
            if (app.activity() != null) {
                System.out.println("screenshot: " + app.shot(new File(shots, String.format("step-%02d.png", step)).getPath()));
            }
            System.out.println();
            return true;
        }
    }
}
