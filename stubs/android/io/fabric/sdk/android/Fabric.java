package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/** Stand-in for Fabric (io.fabric.sdk.android:fabric): starts the given kits once, runs nothing remote. */
public class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                Log.i("Fabric", "initialized " + kit.getIdentifier() + " " + kit.getVersion());
            }
        }
        return singleton;
    }
}
