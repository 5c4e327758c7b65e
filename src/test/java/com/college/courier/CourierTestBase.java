package com.college.courier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import com.college.courier.pulltorefresh.PullToRefreshBase;
import com.college.courier.util.Sp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against a fresh backend replacement from stubs/, reached through the proxy setting as the
 * app reaches it on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CourierTestBase {

    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";
    protected BackendServer backend;
    private HttpServer other;

    @Before
    public void startBackend() {
        backend = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        Sp.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (other != null) {
            other.stop(0);
        }
    }

    /** Points the app at a server that answers every request with this body, or at the backend again (null). */
    protected void answerWith(String body) throws IOException {
        if (body == null) {
            System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
            return;
        }
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        other.start();
        System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
    }

    /** Calls a backend route directly, as a second client would, and returns its reply. */
    protected JSONObject call(String route, String... keysAndValues) throws Exception {
        StringBuilder url = new StringBuilder("http://backend.example/frontend/web/index.php?r=" + route);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            url.append('&').append(keysAndValues[i]).append('=').append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Keeps the seed courier signed in, as LoginActivity keeps a user. */
    protected JSONObject signIn() throws Exception {
        JSONObject user = call("user/signin", "telphone", PHONE, "passwd", PASSWORD).getJSONObject("data");
        Sp.putUserId(user.optString("user_id"));
        Sp.putUserName(user.optString("name"));
        Sp.putTelephone(user.optString("telphone"));
        Sp.putIcon(user.optString("icon"));
        Sp.putUserObject(user.toString());
        return user;
    }

    /** Runs the main looper until the condition holds (replies arrive from the network threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scrolls to the list's end and pulls it up with the finger, as a user asks for more. */
    protected static void pullUp(PullToRefreshBase<?> view) {
        AbsListView inner = view.getRefreshableView();
        inner.setSelection(inner.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int y = 450; y >= 100; y -= 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Pulls up and waits until the loading row is gone again. */
    protected static void pullUpEnds(PullToRefreshBase<?> view) throws InterruptedException {
        pullUp(view);
        waitFor(() -> view.findViewById(R.id.pull_loading_row).getVisibility() == View.GONE);
    }

    /** The same while nothing answers at the backend's address (a network failure), which then answers again. */
    protected void pullUpFails(PullToRefreshBase<?> view) throws InterruptedException {
        System.setProperty("http.proxyPort", "1");
        pullUpEnds(view);
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }
}
