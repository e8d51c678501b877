// Stand-in for Google's ad request (the ad SDK isn't served): an empty request that nothing sends.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
