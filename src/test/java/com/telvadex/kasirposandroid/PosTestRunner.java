/*
 * Runs the tests under Robolectric, loading the standin.server package and the H2 database library
 * with the normal class loader instead of Robolectric's instrumenting one. As a result, the server
 * and its database run on plain JVM classes that the sandbox does not rewrite.
 */
package com.telvadex.kasirposandroid;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

// Runs the app under Robolectric with the stand-in server and its database outside the sandbox.
public class PosTestRunner extends RobolectricTestRunner {
    public PosTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Builds on the default configuration and only adds the two package exclusions.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.server")
                .doNotAcquirePackage("org.h2")
                .build();
    }
}
