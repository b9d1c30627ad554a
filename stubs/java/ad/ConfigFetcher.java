// Stand-in for the buyout SDK's config fetcher: GETs the anti-brush config from the SDK server
// (server_url + /buyout/config), keeps it in BuyoutSettings and hands it on, on the main looper.
package ad;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestGet;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;

import org.json.JSONObject;

public class ConfigFetcher {
    public interface Callback {
        void onSuccess(ConfigResponse config);
    }

    public static void fetch(final Callback callback) {
        CoreNetClient.get("/buyout/config").api(new ICoreNetCallback<JSONObject, ACoreRequestGet>() {
            @Override
            public void onNetSuccess(ACoreRequestGet request, CoreNetResponse<JSONObject, ACoreRequestGet> response) {
                super.onNetSuccess(request, response);
                String config = response.data.optJSONObject("data").optString("config");
                BuyoutSettings.getInstance().setConfig(config);
                callback.onSuccess(new ConfigResponse(config));
            }
        });
    }
}
