// Stand-in for FlutterBoost (com.idlefish.flutterboost): the configuration built by FlutterBoost.ConfigBuilder.
package com.idlefish.flutterboost;

import android.app.Application;

import com.idlefish.flutterboost.interfaces.INativeRouter;

public class Platform {
    public final Application application;
    public final INativeRouter router;
    public final FlutterBoost.BoostLifecycleListener lifecycleListener;

    Platform(Application application, INativeRouter router, FlutterBoost.BoostLifecycleListener lifecycleListener) {
        this.application = application;
        this.router = router;
        this.lifecycleListener = lifecycleListener;
    }
}
