/* Stand-in for the drama SDK's DJXSdkConfig (the SDK is not served). The router is asked to sign the user in when a
   drama is favourited with nobody signed in. */
package com.bytedance.sdk.djx;

public class DJXSdkConfig {
    public boolean debug;
    public boolean newUser;
    public IDJXPrivacyController privacyController;
    public IDJXRouter router;

    public static class Builder {
        private final DJXSdkConfig config = new DJXSdkConfig();

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder newUser(boolean newUser) {
            config.newUser = newUser;
            return this;
        }

        public DJXSdkConfig build() {
            return config;
        }
    }
}
