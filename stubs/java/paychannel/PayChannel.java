// Stand-in for the pay-channel SDKs (Alipay, WeChat Pay) the cashier hands an order to. The player's
// answer comes on the main looper: unpaid (cancelled), unless a test's own call to payNext() said
// the next order gets paid.
package paychannel;

import android.os.Handler;
import android.os.Looper;

public class PayChannel {
    public interface Callback {
        void onResult(boolean paid);
    }

    private static boolean payNext;

    /** The next order handed over gets paid. */
    public static void payNext() {
        payNext = true;
    }

    public static void pay(String channel, String orderId, String payParams, final Callback callback) {
        final boolean paid = payNext;
        payNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid);
            }
        });
    }
}
