package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start. Robolectric is the app's host here; this does the host's part and no more: starts the backend
 * stand-in, points the app at it (app.server), grants the manifest's permissions as a user would, launches the
 * launcher activity, runs the main looper, launches each activity the app starts and saves a PNG of each screen
 * under target/screens/. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final long QUIET_MS = 4000, TOTAL_MS = 60000;

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(0);
        System.setProperty("app.server", server.origin());
        try {
            Application app = RuntimeEnvironment.getApplication();
            PackageManager pm = app.getPackageManager();
            PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
            Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
            long end = System.currentTimeMillis() + TOTAL_MS;
            int n = 0;
            while (intent != null && System.currentTimeMillis() < end) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("AppStart: " + cls.getName());
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                intent = runUntilNextActivity(Math.min(end, System.currentTimeMillis() + QUIET_MS));
                save(activity, String.format("%02d-%s", ++n, cls.getSimpleName()));
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until the app starts an activity, or until nothing has been started by then. */
    private static Intent runUntilNextActivity(long until) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
