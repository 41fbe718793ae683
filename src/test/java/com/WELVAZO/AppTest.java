package com.WELVAZO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.WELVAZO.backend.BackEnd;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs the app in Robolectric against a fresh back end stand-in for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    BackEnd backEnd;

    @Before
    public void startBackEnd() throws Exception {
        // A new back end for every test, so data changed by one test never reaches the next.
        backEnd = new BackEnd(Path.of("stubs"), 0);
        backEnd.proxy();
    }

    /** Lets the screens' last answers arrive (a tenth of a second of quiet) before the back end goes. */
    @After
    public void stopBackEnd() throws InterruptedException {
        // Stops after 5 idle checks in a row (5 x 20 ms = 0.1 s) or after 250 rounds (about 5 s),
        // whichever comes first.
        for (int quiet = 0, i = 0; quiet < 5 && i < 250; i++) {
            // Any busy check resets the count, so only an unbroken quiet stretch ends the wait.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            idle();
            Thread.sleep(20);
        }
        backEnd.stop();
    }

    /** Points the app at a back end that takes each request and answers none for two seconds, then drops them. */
    static void slowBackEnd() throws IOException {
        // Loopback only, backlog 50; nothing calls accept, so connections wait in the queue until
        // the close.
        ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // From here on, requests that go through the http proxy reach this socket.
        System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
        new Thread(() -> {
            try {
                // Two seconds of silence, then close drops every queued connection.
                Thread.sleep(2000);
                slow.close();
            } catch (Exception e) {
                // This is thrown on the helper thread, so it does not fail the test itself.
                throw new IllegalStateException(e);
            }
        }).start();
    }

    /** Starts a screen as its callers do: the intent's extras as name, value pairs. */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras go in pairs; an odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        // setup takes the activity through create and resume to visible, as a real launch does.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that another one asked for. */
    static Activity follow(Intent intent) throws ClassNotFoundException {
        // The intent names the class only as text, so it is loaded by name; a class that is not an
        // Activity throws ClassCastException.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (network answers arrive on it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s, before the assertion below fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so one that turns true on the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void waitForText(Activity activity, int id) throws InterruptedException {
        waitFor(() -> text(activity, id).length() > 0);
    }

    /** Waits for the list's rows and gives row n, as the list would build it. */
    static View row(Activity activity, int list, int n) throws InterruptedException {
        ListView view = activity.findViewById(list);
        waitFor(() -> view.getAdapter() != null);
        // A null convertView makes the adapter build a new row.
        return view.getAdapter().getView(n, null, view);
    }

    static int rows(Activity activity, int list) throws InterruptedException {
        ListView view = activity.findViewById(list);
        waitFor(() -> view.getAdapter() != null);
        return view.getAdapter().getCount();
    }

    /** The user's balance as the home screen shows it. */
    static String balance(String username) throws InterruptedException {
        MainActivity home = open(MainActivity.class, "USERNAME", username);
        waitForText(home, R.id.webMoney);
        return text(home, R.id.webMoney);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** The screen that the activity started next (waiting for a network answer to start it), checked for its class. */
    static Intent started(Activity activity, Class<?> screen) throws InterruptedException {
        // peek leaves the intent in place; the get below takes it, so the next call sees the
        // screen started after it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The message is the actual class name, so a failure shows which screen was started
        // instead.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast that a network answer shows. */
    static void toastSays(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what Login treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
