// Stand-in for the APM (crash and exception monitoring) SDK that ApmReporter hands on to: it keeps
// the tags added so far and writes each reported exception, with those tags, to the log (tag "APM").
package apm;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Apm {
    public static final String TAG = "APM";
    private static final Map<String, String> tags = new LinkedHashMap<>();

    public static synchronized void addTag(String tag, String message) {
        tags.put(tag, message);
    }

    public static synchronized void reportException(String name, String desc) {
        Log.e(TAG, "exception " + name + ": " + desc + " tags=" + tags);
    }
}
