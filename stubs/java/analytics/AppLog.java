// Stand-in for the analytics SDK that AppLogManager hands on to: a device id made once and kept,
// events written to the log under the tag "AppLog" (event name and its params), and the A/B
// config fetched from the server after init and handed to its listeners on the main looper.
package analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {
    public static final String TAG = "AppLog";
    private static final List<AbConfigListener> abConfigListeners = new ArrayList<>();
    private static JSONObject abConfig;

    public interface AbConfigListener {
        void onAbConfig(JSONObject config);
    }

    /** Starts the SDK: fetches the A/B config for this app and device from abConfigUrl. */
    public static void init(Context context, final String appId, final String abConfigUrl) {
        final String did = getDid(context);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String url = Uri.parse(abConfigUrl).buildUpon().appendQueryParameter("app_id", appId)
                    .appendQueryParameter("did", did).build().toString();
            try (InputStream in = new URL(url).openStream()) {
                final JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
                main.post(() -> {
                    abConfig = config;
                    for (AbConfigListener listener : new ArrayList<>(abConfigListeners)) {
                        listener.onAbConfig(config);
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "ab config fetch failed: " + e);
            }
        }, "applog-ab").start();
    }

    /** The listener gets the config when it arrives, or at once if it already has. */
    public static void addAbConfigListener(AbConfigListener listener) {
        abConfigListeners.add(listener);
        if (abConfig != null) {
            listener.onAbConfig(abConfig);
        }
    }

    public static String getDid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("applog_stand_in", Context.MODE_PRIVATE);
        String did = sp.getString("did", null);
        if (did == null) {
            did = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            sp.edit().putString("did", did).apply();
        }
        return did;
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, event + " " + (params == null ? "{}" : params.toString()));
    }
}
