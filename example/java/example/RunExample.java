/*
 * Runs the example activity inside a Robolectric test. It reads server_url from the
 * lg_game_config.json asset, starts the server from StandInServer.start on that URL's port, and
 * creates the activity. It then keeps pumping the main looper for ten seconds so that callbacks
 * posted from network threads are delivered.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/**
 * Runs the example game here under Robolectric against the stand-in server (started on the port
 * the example's settings name): mvn -B test -Dtest=RunExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        String settings;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("lg_game_config.json")) {
            settings = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        StandInServer server = StandInServer.start(URI.create(new JSONObject(settings).getString("server_url")).getPort());
        try {
            Robolectric.buildActivity(ExampleGameActivity.class).setup();
            long end = System.currentTimeMillis() + 10_000;
            while (System.currentTimeMillis() < end) {
                // Idling runs the tasks queued on the main looper, where CoreNetClient posts its
                // callbacks; the short sleep between passes lets background requests finish.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // Stops the server even when setup or the loop throws.
            server.stop();
        }
    }
}
