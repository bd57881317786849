package com.gartaro.mingjiaonline_doctor;

import com.liulishuo.okdownload.OkDownload;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.IOException;
import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * What a test run needs around the app, for the test classes that extend it: the stand-in server (one per JVM,
 * started in @BeforeClass, before the app reads its hosts from NetConstant, and pointed at by the setting app.server),
 * and a fresh process for the next test (Robolectric creates the Application again for each test, in the same JVM).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class TestApp {

    /** The stand-in server's base URL (the setting app.server). */
    protected static String server;

    @BeforeClass
    public static void startServer() throws IOException {
        String url = System.getProperty("app.server");
        if (url == null) {
            url = StubServer.start(Integer.getInteger("server.port", 0)).baseUrl();
            System.setProperty("app.server", url);
        }
        server = url;
    }

    /**
     * The phone's storage has room (Robolectric's StatFs reports none): OkDownload checks it before it writes a file
     * whose length the server gives.
     */
    @Before
    public void storageWithRoom() {
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    /**
     * Closes the screens the test opened with TestScreens, and forgets the process-wide singleton that
     * MyApplication.onCreate may set only once per process.
     */
    @After
    public void endProcess() throws ReflectiveOperationException {
        TestScreens.closeScreens();
        Field singleton = OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
