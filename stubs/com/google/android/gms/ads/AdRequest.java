// Stand-in for the ad SDK's request, which is not served here: it carries nothing and loads no ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
