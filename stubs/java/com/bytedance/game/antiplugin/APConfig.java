// Stand-in for the anti-plugin risk SDK's config: the app's ids and the detection config text.
package com.bytedance.game.antiplugin;

public class APConfig {
    String application, channel, deviceId, installId, userId, config;
    int regionType;

    public static class Builder {
        private final APConfig apConfig = new APConfig();

        public Builder setApplication(String application) {
            apConfig.application = application;
            return this;
        }

        public Builder setChannel(String channel) {
            apConfig.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            apConfig.deviceId = deviceId;
            return this;
        }

        public Builder setInstallId(String installId) {
            apConfig.installId = installId;
            return this;
        }

        public Builder setUserId(String userId) {
            apConfig.userId = userId;
            return this;
        }

        public Builder setConfig(String config) {
            apConfig.config = config;
            return this;
        }

        public Builder setRegionType(int regionType) {
            apConfig.regionType = regionType;
            return this;
        }

        public APConfig build() {
            return apConfig;
        }
    }
}
