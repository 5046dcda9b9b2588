package com.dh.mengsanguoolex;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as each test starts it (Robolectric takes Test + the manifest's application by name).
 * The EventBus outlives a test, but the main looper's messages don't: an event that a thread of an
 * earlier test posted for the main thread as that test ended left the bus waiting for that message
 * without end, and no later event reached a screen. Each test starts with a new bus. The older
 * screens' one shown menu dialog (MenuDialogUtil) is static too: a later test's dismiss closed the
 * dialog of an earlier test's window, which no longer exists.
 */
public class TestKDApplication extends KDApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(com.dh.m3g.util.MenuDialogUtil.class, "_dialog", null);
        // the file provider keeps each authority's roots, which named an earlier test's temporary folders
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // the image loader's threads outlive the test: one that ended late posted its callback into the next test's start
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop();
        }
        // the chat service and the screens' handlers (ManageHandler) are static as well: a later test's main screen
        // reconnected (MSG_28, 5 s after its resume) on the service an earlier test had started, with its own made-up
        // account; the chat server's refusal came after that test and reached the main screen it left open, which
        // signed the next test's user out (forced offline). The next test starts without the service and the handlers.
        if (com.dh.m3g.service.M3GService.isAlive) com.dh.m3g.service.M3GService.getInstance().disconnectClientServerThread();
        ReflectionHelpers.setStaticField(com.dh.m3g.service.M3GService.class, "mLocalService", null);
        com.dh.m3g.service.M3GService.isAlive = false;
        ReflectionHelpers.setStaticField(com.dh.m3g.handler.ManageHandler.class, "handlers", new java.util.HashMap<String, android.os.Handler>());
        // the activities' counter (manager.ActivityManager) as well: an ended test's screens, never stopped, kept it above zero
        ReflectionHelpers.setStaticField(com.dh.mengsanguoolex.manager.ActivityManager.class, "instance", null);
    }
}
