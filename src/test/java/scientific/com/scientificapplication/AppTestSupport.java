package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import appserver.AppServer;
import comment.Comm;
import modle.Modelhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the app's jobs share: the backend stand-in in-process with the app pointed at it, a store as a
 * new install has it, and waiting on the main looper for what the network brings.
 */
public abstract class AppTestSupport {
    protected static final String PASS = "mima123";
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

    /** Waits for the next activity the app starts, which must be cls, and builds it as the system would. */
    protected static <T extends Activity> T open(Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, assertStarted(cls)).setup().get();
    }

    protected static Intent assertStarted(Class<? extends Activity> cls) throws Exception {
        Intent next = nextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Registers through RegistActivity (name is the nickname, or the organisation's name when org) and logs in through
     * LoginActivity, which leaves FirstActivity started; gives the new user's id.
     */
    protected String registerAndLogIn(String phone, String name, boolean org) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        if (org) {
            regist.findViewById(R.id.regist_org).performClick();
        }
        ((EditText) regist.findViewById(R.id.regist_phone)).setText(phone);
        regist.findViewById(R.id.regist_getcode).performClick();
        waitFor("the SMS code", () -> server.smsCode(phone) != null);
        ((EditText) regist.findViewById(R.id.regist_code)).setText(server.smsCode(phone));
        ((EditText) regist.findViewById(R.id.regist_password)).setText(PASS);
        ((EditText) regist.findViewById(R.id.regist_name)).setText(name);
        regist.findViewById(R.id.regist_btn).performClick();
        assertStarted(LoginActivity.class);
        logIn(phone, org ? name : null);
        return Comm.myid;
    }

    /** Logs in through LoginActivity as a person (org null) or an organisation, and waits for FirstActivity to start. */
    protected static void logIn(String phone, String org) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("tag", "0")).setup().get();
        if (org != null) {
            login.findViewById(R.id.login_org).performClick();
            ((EditText) login.findViewById(R.id.login_orgname)).setText(org);
        }
        ((EditText) login.findViewById(R.id.login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASS);
        login.findViewById(R.id.login_btn).performClick();
        assertStarted(FirstActivity.class);
    }
}
