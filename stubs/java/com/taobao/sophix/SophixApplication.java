// Stand-in for Sophix hot-fix (com.taobao.sophix): no patching; hands the process over to the @SophixEntry application.
package com.taobao.sophix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The manifest names a subclass of this class. onCreate creates the application named by a
 * {@link SophixEntry} on the subclass or one of its nested classes, attaches it to this base
 * context, puts it in this one's place in the framework (ContextImpl outer context,
 * LoadedApk.mApplication, ActivityThread.mInitialApplication / mAllApplications) and runs its
 * onCreate, so that getApplication() and getApplicationContext() return it.
 */
public class SophixApplication extends Application {
    private Application real;

    @Override
    public void onCreate() {
        super.onCreate();
        Class<? extends Application> entry = null;
        for (Class<?> c : getClass().getDeclaredClasses()) {
            if (c.isAnnotationPresent(SophixEntry.class)) entry = c.getAnnotation(SophixEntry.class).value();
        }
        if (getClass().isAnnotationPresent(SophixEntry.class)) entry = getClass().getAnnotation(SophixEntry.class).value();
        if (entry == null) return;
        try {
            real = entry.newInstance();
            Context base = getBaseContext();
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(real, base);
            set(base, "mOuterContext", real);
            Object loadedApk = get(base, "mPackageInfo");
            set(loadedApk, "mApplication", real);
            Object thread = get(loadedApk, "mActivityThread");
            set(thread, "mInitialApplication", real);
            @SuppressWarnings("unchecked")
            List<Application> all = (List<Application>) get(thread, "mAllApplications");
            all.remove(this);
            all.add(real);
        } catch (Exception e) {
            throw new RuntimeException("cannot hand over to " + entry, e);
        }
        registerActivityLifecycleCallbacks(new HandOver());
        real.onCreate();
    }

    /**
     * A host that still attaches an activity to this object (Robolectric attaches each activity to
     * the application it created, and records that one again after onCreate) gets the activity moved
     * to the real application before the activity's onCreate, and Robolectric's record replaced.
     */
    private class HandOver implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            try {
                set(activity, "mApplication", real);
                Context c = activity.getBaseContext();
                while (c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
                set(get(c, "mPackageInfo"), "mApplication", real);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            try {
                Class.forName("org.robolectric.RuntimeEnvironment").getField("application").set(null, real);
            } catch (Exception ignored) {
                // not under Robolectric
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }
}
