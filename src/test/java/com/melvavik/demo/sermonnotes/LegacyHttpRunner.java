package com.melvavik.demo.sermonnotes;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The host's class path as a device with the legacy Apache HTTP library has it: android-all holds a
 * few leftover org.apache.http classes that would shadow the library's own, so that package is
 * taken from the library.
 */
public class LegacyHttpRunner extends RobolectricTestRunner {
    public LegacyHttpRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The class entry changes nothing the package entry does not, but only classes take part
        // in telling sandboxes apart, so this one is not shared with the other tests.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquireClass("org.apache.http.impl.client.DefaultHttpClient").build();
    }
}
