package quarolix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import quarolix.app.MainActivity;
import quarolix.bal.ChapterManager;
import quarolix.bal.VerseManager;
import quarolix.dal.DatabaseHelper;
import quarolix.local.bal.ManageUsers;
import quarolix.services.LanguageService;
import quarolix.services.LessonService;

/**
 * Base of the tests: one API stand-in for the run, the app's statics cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ApiServer api;
    private static int port;

    @Before
    public void resetApp() throws Exception {
        if (api == null) {
            api = ApiServer.start(0);
            port = api.port();
            System.setProperty("quarolix.api.baseUrl", api.baseUrl());
        }
        setStatic(DatabaseHelper.class, "_instance", null);
        setStatic(ManageUsers.class, "currentUser", null);
        setStatic(LanguageService.class, "languages", null);
        MainActivity.mainContext = null;
    }

    /** Starts the stand-in again, on the port the app was pointed at. */
    protected static void restartApi() throws Exception {
        api = ApiServer.start(port);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The swipe handling that a page attached to its list. */
    protected static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Starts the app from its launcher; a first start waits until its downloads are stored. */
    protected static <T extends MainActivity> T start(Class<T> activity, Intent intent) throws InterruptedException {
        boolean first = ManageUsers.getUser() == null;
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        if (first)
            waitFor(() -> new VerseManager().getAllVerses(114, "en") != null && new ChapterManager().getChapters("en") != null
                    && new LessonService().getLesson() != null);
        waitFor(() -> true);
        return controller.get();
    }

    protected static MainActivity start() throws InterruptedException {
        return start(MainActivity.class, new Intent());
    }
}
