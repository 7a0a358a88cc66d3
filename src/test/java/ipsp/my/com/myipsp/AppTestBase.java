package ipsp.my.com.myipsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import backend.BackEnd;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the back-end replacement behind the proxy settings, and drives the app as its user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected BackEnd backEnd;
    private final Deque<Intent> started = new ArrayDeque<>();

    @Before
    public void startBackEnd() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startBackEnd(32);
    }

    /** (Re)starts the replacement; update.aspx announces the given version. */
    protected void startBackEnd(int version) throws Exception {
        if (backEnd != null) backEnd.stop();
        backEnd = new BackEnd(0, Path.of("stubs/java/backend/directory.json"), version);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backEnd.port()));
    }

    @After
    public void stopBackEnd() {
        backEnd.stop();
    }

    /** Lets the main looper run until the condition holds (replies arrive on other threads). */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets layout passes run
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending replies arrive, for checks that nothing more happens. */
    protected void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Asks the replacement directly, as another phone would; returns its reply. */
    protected String call(String fileAndQuery) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + backEnd.port() + "/" + fileAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The one download enqueued: its address, into the public pictures folder. */
    protected void downloaded(String uri) {
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(uri, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().contains(Environment.DIRECTORY_PICTURES + "/IPSP/"));
    }

    protected void saveMobile(String mobile) {
        app.getSharedPreferences("myprefs", 0).edit().putString("mobile", mobile).commit();
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The next activity the app started, in the order started, once it has started one. */
    protected Intent nextStarted() {
        await(() -> {
            Deque<Intent> newestLast = new ArrayDeque<>();
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) newestLast.push(i);
            started.addAll(newestLast);
            return !started.isEmpty();
        });
        return started.poll();
    }

    /** Taps a button on the main screen and opens the screen it starts. */
    protected Activity openFromMain(int buttonId) throws ClassNotFoundException {
        open(MainActivity.class).findViewById(buttonId).performClick();
        return follow(nextStarted());
    }

    /** Opens the screen that the intent names, as the system would. */
    protected Activity follow(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
