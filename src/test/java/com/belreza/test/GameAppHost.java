package com.belreza.test;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.time.Duration;

/**
 * Plays Android for the app: Robolectric has already made App (the manifest's application, through its
 * attachBaseContext and onCreate); this starts MainActivity as the launcher would and runs the main looper while the
 * app's own flows and background threads go on.
 */
public final class GameAppHost {

    private static final long STEP_MILLIS = 100;

    private GameAppHost() {
    }

    /**
     * Runs each test in a process of its own, as the app would be started afresh: a new Robolectric sandbox, so that
     * the SDKs' singletons begin empty.
     */
    public static class Runner extends RobolectricTestRunner {

        private static int processes;

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("process" + (++processes) + "." + method.getName()).build();
        }
    }

    /**
     * Starts MainActivity (create, start, resume) and lets the flows it starts by itself run for the given time.
     */
    public static ActivityController<MainActivity> start(long millis) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        run(millis);
        return controller;
    }

    /**
     * Lets the given time pass, both on the main looper's clock and for real, so that background threads finish and
     * what they post to the main thread runs.
     */
    public static void run(long millis) {
        for (long passed = 0; passed < millis; passed += STEP_MILLIS) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(getMainLooper()).idle();
    }
}
