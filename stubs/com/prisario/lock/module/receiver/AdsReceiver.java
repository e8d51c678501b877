// Stand-in for the ad library's receiver that the lock uses on MIUI to get its transparent
// fingerprint screen started from the background when a plain start was blocked. The ad library
// is not available: prepare does nothing.
package com.prisario.lock.module.receiver;

import android.content.Context;

public class AdsReceiver {

    public static void prepare(Context context) {
    }
}
