package io.fabric.sdk.android;

/** Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric): a component handed to Fabric.with. */
public abstract class Kit<Result> {

    public abstract String getIdentifier();

    public abstract String getVersion();
}
