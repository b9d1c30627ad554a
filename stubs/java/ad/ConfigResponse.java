// Stand-in for the buyout SDK's config answer: data.config, the anti-brush config text.
package ad;

public class ConfigResponse {
    private final Data data;

    ConfigResponse(String config) {
        data = new Data(config);
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private final String config;

        Data(String config) {
            this.config = config;
        }

        public String getConfig() {
            return config;
        }
    }
}
