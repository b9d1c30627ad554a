// Stand-in for the analytics SDK that AppLogManager hands on to: a device id made once and kept,
// and events written to the log under the tag "AppLog" (event name and its params).
package analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class AppLog {
    public static final String TAG = "AppLog";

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
