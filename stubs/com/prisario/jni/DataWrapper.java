// Stand-in for the native library com.prisario.jni.DataWrapper, which holds hidden values in a
// .so that isn't available. It returns no value, so the callers' own fallback runs.
package com.prisario.jni;

import android.content.Context;

public class DataWrapper {

    public String getValue(Context context, String key) {
        return null;
    }
}
