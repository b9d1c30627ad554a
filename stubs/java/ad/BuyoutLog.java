// Stand-in for the buyout SDK's logger: writes to the log under the tag "BuyoutLog".
package ad;

import android.util.Log;

public class BuyoutLog {
    public static void log(String msg) {
        Log.i("BuyoutLog", msg);
    }
}
