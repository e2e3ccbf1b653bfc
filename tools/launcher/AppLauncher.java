package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvinex.ringtones.Activities.SplashActivity;
import com.talvinex.ringtones.UtilConstant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.RingtoneServer;

/**
 * Starts the stand-in server and then the app under Robolectric: the Application from the
 * manifest, SplashActivity, and each activity the app starts, as Android would; then prints the
 * screen it reaches. Run by the README's start command; the tests drive the app through the same
 * steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private static RingtoneServer server;
    private static ActivityController<? extends Activity> current;

    @Test
    public void launch() throws Exception {
        serve(Integer.getInteger("port", 8088));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity activity = start(intent);
        for (long quiet = 0; quiet < 3000; quiet += 50) {
            idle(50);
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
                quiet = 0;
            }
        }
        System.out.println(screen(activity));
    }

    /**
     * The stand-in server, started once, with the app's addresses pointed at it.
     */
    public static RingtoneServer serve(int port) throws Exception {
        if (server == null) {
            server = RingtoneServer.start(port, Paths.get("stubs/server/data"));
        }
        String host = "http://localhost:" + server.getPort() + "/";
        Constant.base_url = host + "api/";
        Constant.image_url = host + "images/";
        Constant.ringtone_url = host + "ringtones/";
        return server;
    }

    /**
     * Starts the activity the intent names, pausing the one before it and stopping it, or
     * destroying it when it has finished. The first activity of an app finds it installed with a
     * signing certificate, as on a device.
     */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> previous = current;
        if (previous != null && previous.get().getApplication() == app) {
            previous.pause();
        } else {
            previous = null;
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature("30820100")};
        }
        current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        if (previous != null) {
            previous.stop();
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        return current.get();
    }

    /**
     * Lets the main looper run for about this many milliseconds, its clock in step with the real
     * one, so that answers from the network threads arrive.
     */
    public static void idle(long millis) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Waits for the next activity that the app starts, and starts it.
     */
    public static Activity follow() throws Exception {
        return start(awaitStarted());
    }

    /**
     * Waits for the next intent that the app starts an activity with, leaving out the system's
     * permission requests.
     */
    public static Intent awaitStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; tries < 1000 && !condition.getAsBoolean(); tries++) {
            idle(10);
        }
    }

    /**
     * The activity, its title and every text on screen, list rows included.
     */
    public static String screen(Activity activity) {
        StringBuilder screen = new StringBuilder(activity.getClass().getSimpleName() + ": " + activity.getTitle());
        texts(activity.getWindow().getDecorView(), screen);
        return screen.toString();
    }

    private static void texts(View view, StringBuilder screen) {
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
            screen.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
