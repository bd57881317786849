// Stand-in for FlutterBoost (com.idlefish.flutterboost): keeps the app's configuration; no Flutter engine is started.
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import io.flutter.embedding.android.FlutterView;

public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();
    private Platform platform;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    public void init(Platform platform) {
        this.platform = platform;
    }

    public interface BoostLifecycleListener {
        void beforeCreateEngine();

        void onEngineCreated();

        void onPluginsRegistered();

        void onEngineDestroy();
    }

    public static class ConfigBuilder {
        public static final int ANY_ACTIVITY_CREATED = 0;

        private final Application application;
        private final INativeRouter router;
        private BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        /**
         * isDebug, whenEngineStart and renderMode ignore their argument in this stub, where the
         * library's builder keeps them for the engine it starts.
         */
        public ConfigBuilder isDebug(boolean debug) {
            return this;
        }

        public ConfigBuilder whenEngineStart(int when) {
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode mode) {
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener listener) {
            this.lifecycleListener = listener;
            return this;
        }

        public Platform build() {
            return new Platform(application, router, lifecycleListener);
        }
    }
}
