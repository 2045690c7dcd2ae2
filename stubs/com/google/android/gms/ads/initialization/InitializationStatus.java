// Stand-in for the ad SDK's initialization status, which is not served here; no ad is loaded.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
