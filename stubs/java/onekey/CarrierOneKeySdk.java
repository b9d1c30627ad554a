// Stand-in for the carrier one-key login SDK that OneKeyLoginManager hands on to. It reads the SIM
// (TelephonyManager): the carrier by its operator, the line number masked, or as a token for login.
package onekey;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONObject;

public class CarrierOneKeySdk {
    public interface Listener {
        void onSuccess(JSONObject result);

        void onFail(String code, String msg);
    }

    /** Answers carrier, phone (masked) and net_type on the main looper. */
    public static void preGetPhone(Context context, Listener listener) {
        answer(context, listener, false);
    }

    /** Answers carrier and token on the main looper. */
    public static void getToken(Context context, Listener listener) {
        answer(context, listener, true);
    }

    private static void answer(Context context, final Listener listener, boolean token) {
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = String.valueOf(tm.getSimOperator());
        String carrier = operator.matches("4600[027]") ? "mobile" : operator.matches("4600[16]") ? "unicom"
                : operator.matches("4600[35]|46011") ? "telecom" : null;
        String number = carrier == null ? null : tm.getLine1Number();
        final JSONObject result = new JSONObject();
        try {
            if (number != null && !number.isEmpty()) {
                result.put("carrier", carrier);
                if (token) {
                    result.put("token", Base64.encodeToString(number.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE));
                } else {
                    result.put("phone", number.replaceAll("^(?:\\+86)?(\\d{3})\\d{4}(\\d{4})$", "$1****$2"))
                            .put("net_type", String.valueOf(tm.getDataNetworkType()));
                }
            }
        } catch (Exception ignore) {
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result.length() == 0) {
                listener.onFail("1001", "未检测到可用的SIM卡");
            } else {
                listener.onSuccess(result);
            }
        });
    }
}
