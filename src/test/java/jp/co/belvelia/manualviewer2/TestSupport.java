package jp.co.belvelia.manualviewer2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.lang.reflect.Field;
import jp.co.belvelia.manualviewer2.manager.DbManager;
import jp.co.belvelia.manualviewer2.manager.DocumentManager;
import jp.co.belvelia.manualviewer2.manager.DownloadManager;
import jp.co.belvelia.manualviewer2.manager.LogManager;
import jp.co.belvelia.manualviewer2.manager.SearchHistoryManager;
import jp.co.belvelia.manualviewer2.manager.ServerFileListManager;
import jp.co.belvelia.manualviewer2.manager.SettingManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plays the system's part between screens, and gives each test a fresh app. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The managers are singletons that outlive a test's app: each test starts without them. */
    public static void freshApp() throws Exception {
        if (DbManager.getInstance().getDbObject() != null) {
            DbManager.getInstance().close();
        }
        Class<?>[] singletons = {DbManager.class, DocumentManager.class, DownloadManager.class, LogManager.class,
            SearchHistoryManager.class, ServerFileListManager.class, SettingManager.class};
        for (Class<?> c : singletons) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Starts an activity as the system would, with focus. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        c.get().onWindowFocusChanged(true);
        return c.get();
    }

    /** Builds the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return start(expected, next);
    }
}
