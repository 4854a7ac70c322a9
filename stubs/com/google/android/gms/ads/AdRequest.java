/*
 * Stand-in for the ad network's AdRequest (not rebuilt: no ad network here). A request carries
 * nothing; the test devices it names are not used.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
