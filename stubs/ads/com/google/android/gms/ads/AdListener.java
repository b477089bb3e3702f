// Stand-in for the ad service's AdListener (ad services are not rebuilt here): c() is told that
// a shown interstitial has closed.
package com.google.android.gms.ads;

public class AdListener {

    public void c() {
    }
}
