// Stand-in for HMS Ads' AdvertisingIdClient: this build has no HMS core, so the id is never available.
package com.huawei.hms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("HMS Core is not available");
    }

    public static class Info {
        public String getId() {
            return "";
        }

        public boolean isLimitAdTrackingEnabled() {
            return true;
        }
    }
}
