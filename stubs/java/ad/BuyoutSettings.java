// Stand-in for the buyout SDK's settings: the last anti-brush config fetched, kept in the SDK's
// SharedPreferences.
package ad;

import com.ss.union.game.sdk.common.util.SPUtils;

public class BuyoutSettings {
    private static final String KEY = "buyout_config";
    private static final BuyoutSettings INSTANCE = new BuyoutSettings();

    public static BuyoutSettings getInstance() {
        return INSTANCE;
    }

    public String getConfig() {
        return SPUtils.getInstance().getString(KEY, "");
    }

    void setConfig(String config) {
        SPUtils.getInstance().put(KEY, config);
    }
}
