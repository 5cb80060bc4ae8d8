package scientific.com.scientificapplication;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import appserver.AppServer;
import modle.Modelhandler;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the app's jobs share: the backend stand-in in-process with the app pointed at it, a store as a
 * new install has it, and waiting on the main looper for what the network brings.
 */
public abstract class AppTestSupport {
    protected AppServer server;

    @Before
    public void startServer() {
        server = AppServer.start(0);
        System.setProperty("app.server", server.origin());
        // The preference singletons outlive one test's application: put back what a new install has.
        Modelhandler store = Modelhandler.getInstance();
        store.setUsername("");
        store.setUserPass("");
        store.setCompanyname("");
        store.setispersionLogin(true);
        store.setFirstLogin(true);
        store.setPhpSessionId("");
    }

    @After
    public void stopServer() {
        System.clearProperty("app.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds, and fails when it does not within ten seconds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity the app starts, and gives its intent. */
    protected static Intent nextStartedActivity() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        waitFor("an activity to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
