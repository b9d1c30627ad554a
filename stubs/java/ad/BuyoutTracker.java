// Stand-in for the buyout SDK's tracker: each report is an event (with the game's package and
// name) handed to the analytics stand-in, which logs it under the tag "AppLog".
package ad;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.AppLog;

public class BuyoutTracker {
    private static String gamePkg;
    private static String gameName;

    public static void init(String pkg, String name) {
        gamePkg = pkg;
        gameName = name;
    }

    public static void report(String event, int affectType) {
        try {
            AppLog.onEventV3(event, new JSONObject().put("game_pkg", gamePkg).put("game_name", gameName)
                    .put("affect_type", affectType));
        } catch (JSONException ignore) {
        }
    }
}
