// Stand-in for the ad service's AdListener (ad services are not rebuilt here): onAdClosed() is
// told that a shown interstitial has closed.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
