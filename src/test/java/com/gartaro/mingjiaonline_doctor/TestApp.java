package com.gartaro.mingjiaonline_doctor;

import com.liulishuo.okdownload.OkDownload;

import java.io.IOException;
import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * What a test run needs around the app: the stand-in server (one per JVM, started in @BeforeClass, before the app
 * reads its hosts from NetConstant, and pointed at by the setting app.server), and a fresh process for the next
 * test (Robolectric creates the Application again for each test, in the same JVM).
 */
public final class TestApp {

    private TestApp() {
    }

    public static String startServer() throws IOException {
        String url = System.getProperty("app.server");
        if (url == null) {
            url = StubServer.start(Integer.getInteger("server.port", 0)).baseUrl();
            System.setProperty("app.server", url);
        }
        return url;
    }

    /**
     * Closes the screens the test opened with TestScreens, and forgets the process-wide singleton that
     * MyApplication.onCreate may set only once per process.
     */
    public static void endProcess() throws ReflectiveOperationException {
        TestScreens.closeScreens();
        Field singleton = OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
