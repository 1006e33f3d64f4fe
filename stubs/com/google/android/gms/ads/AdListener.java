// Stand-in for the Google Mobile Ads listener, with the callback names the app overrides; the
// stand-in AdView never calls them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
