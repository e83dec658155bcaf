package com.star.allvideo.allvideo;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The stub server on the port that R.array.sub_1 names, and waiting for the app's background work. */
final class TestSupport {

    static StubServer startServer() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.sub_1)[0]).getPort();
        // The app reaches YouTube's oEmbed through the stub server.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return new StubServer(port);
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 seconds; its clock moves on
     * with the real one, so delayed deliveries (Picasso's) arrive too.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
