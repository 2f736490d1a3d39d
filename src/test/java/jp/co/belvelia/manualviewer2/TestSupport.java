/*
 * Helpers that stand in for the Android system and the device in Robolectric tests. freshApp
 * clears the manager singletons and should run first in each test, before install or launch set up
 * the database and document folder again. launch and follow both open screens through start, which
 * keeps each activity's controller in a weak map, so comeBack works only on activities opened that
 * way. install puts the sample library's manuals into the database and folders the way a finished
 * download would, and returns them in database order. await, tap and layout let a test drive the
 * UI and wait on work that runs on other threads.
 */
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
        // The open database is closed before its holder is dropped, so the dropped instance does
        // not leave a connection open.
        if (DbManager.getInstance().getDbObject() != null) {
            DbManager.getInstance().close();
        }
        Class<?>[] singletons = {DbManager.class, DocumentManager.class, DownloadManager.class, LogManager.class,
            SearchHistoryManager.class, ServerFileListManager.class, SettingManager.class};
        for (Class<?> c : singletons) {
            for (Field f : c.getDeclaredFields()) {
                // Only static fields typed as the class itself are cleared, and those are the held
                // instances; constants and any other static state keep their values.
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    // This is needed for fields that are not public, or set would throw
                    // IllegalAccessException.
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Sets what the device's network reports, and gives the document folder free space. */
    public static void network(boolean connected, boolean wifi) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // One NetworkInfo serves as both the active network and the Wi-Fi entry; its type is WIFI
        // or MOBILE, its subtype is 0 and it is marked available.
        android.net.NetworkInfo active = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                connected ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                wifi ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
        // When disconnected there is no active network at all, which is how a device without a
        // connection reports.
        shadowOf(cm).setActiveNetworkInfo(connected ? active : null);
        // The Wi-Fi slot is filled only when both flags are true, so network(true, false) gives an
        // active mobile network and an empty Wi-Fi entry.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifi && connected ? active : null);
        // Registers 100000 blocks with 50000 free and 50000 available for the DocFile path under
        // the app's files folder, so free-space checks on that folder see space left.
        org.robolectric.shadows.ShadowStatFs.registerStats(
                org.robolectric.RuntimeEnvironment.getApplication().getFilesDir() + "/DocFile", 100000, 50000, 50000);
    }

    /** Runs the main looper until the condition holds, for up to ten seconds of real time. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, not looper time, because downloads and similar work run
        // on real threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                // On timeout the error carries the latest dialog's message when it is an
                // AlertDialog, or else the dialog itself or null, so a failure shows which error
                // screen was left up.
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                throw new AssertionError("timed out; last dialog: " + (d instanceof android.app.AlertDialog ? shadowOf((android.app.AlertDialog) d).getMessage() : d));
            }
            // The sleep gives background threads real time to progress, and the idle then runs
            // whatever they posted to the main looper. A condition that already holds returns at
            // once without idling.
            Thread.sleep(20);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Lays the activity's views out at the screen's size, as a shown window would be. */
    public static void layout(Activity activity) {
        android.view.View root = activity.getWindow().getDecorView();
        android.util.DisplayMetrics m = activity.getResources().getDisplayMetrics();
        // Without this pass every view is 0 by 0, so tap would hit the corner and a GridView would
        // have no children to tap.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(m.widthPixels, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(m.heightPixels, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, m.widthPixels, m.heightPixels);
    }

    /** Copies the sample library into a folder, to change it. */
    public static java.io.File copyLibrary(java.io.File to) throws java.io.IOException {
        // The path is relative, so it resolves against the directory the tests are run from.
        final java.nio.file.Path from = java.nio.file.Paths.get("stubs/library");
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from)) {
            // Files.walk visits a folder before its contents, so each directory exists before
            // files are copied into it. The root itself relativizes to an empty path and maps onto
            // `to`.
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path target = to.toPath().resolve(from.relativize(p).toString());
                if (java.nio.file.Files.isDirectory(p)) {
                    java.nio.file.Files.createDirectories(target);
                } else {
                    // Copying without REPLACE_EXISTING throws FileAlreadyExistsException, so `to`
                    // must not already hold any of the library's files.
                    java.nio.file.Files.copy(p, target);
                }
            }
        }
        return to;
    }

    /**
     * Starts the manifest's launcher activity as the system does, lets its one-second hand-over
     * run and returns the screen it opened.
     * @param langId a language chosen at an earlier start, or 0 for a first start
     */
    public static Activity launch(int langId, int shelfType) throws Exception {
        // A langId of 0 leaves the preferences as they are, so the app sees a first start. Any
        // other value stores the language and shelf type under the app's keys as if an earlier
        // start had finished.
        if (langId != 0) {
            org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("local_setting", 0).edit()
                    .putBoolean("setting_key_sellng", true).putInt("setting_key_lang_id", langId)
                    .putInt("setting_key_bookshelf_type", shelfType).commit();
        }
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher is found by asking the package manager for this package's MAIN/LAUNCHER
        // activity, and the first match is used.
        String launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherType = (Class<? extends Activity>) Class.forName(launcher);
        Activity splash = Robolectric.buildActivity(launcherType, main).setup().get();
        shadowOf(splash).getNextStartedActivity(); // the GPU name screen: GL does not exist here
        // Idling one second of looper time runs the splash screen's delayed hand-over, which then
        // records the next screen's intent.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Going through start records the controller, so comeBack can later be used on the
        // returned screen.
        return start(type, next);
    }

    /**
     * Registers the sample library's manuals of a language (those with a PDF) as a finished
     * download would, through DocumentManager.registDocument.
     * @param langDir the library's folder of the language, "en" or "jp"
     */
    public static java.util.List<jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo> install(int langId, String langDir)
            throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The database and the local document root must exist before registDocument can store rows
        // and move files.
        DbManager.getInstance().openAndInit(app);
        DocumentManager.getInstance().setContext(app);
        DocumentManager.getInstance().createDocumentLocalFileRootPath();
        java.io.File root = new java.io.File("stubs/library");
        java.io.ByteArrayOutputStream xml = new java.io.ByteArrayOutputStream();
        // The list XML is read into a ByteArrayOutputStream because that is what
        // parseServerFileListFromData takes, together with the language id.
        xml.write(java.nio.file.Files.readAllBytes(new java.io.File(root, "mv2/" + langDir + "/xml/pdf_list_" + langDir + ".xml").toPath()));
        java.io.File work = new java.io.File(app.getCacheDir(), "install");
        for (jp.co.belvelia.manualviewer2.manager.bean.ServerFileInfo info
                : jp.co.belvelia.manualviewer2.manager.XMLParser.parseServerFileListFromData(xml, langId)) {
            java.util.Map<Integer, String> files = new java.util.HashMap<Integer, String>();
            // The index is the file type minus 1: type 1 is the contents info, 2 the thumbnail, 3
            // is left null because the search file is handled separately below, and 4 is the PDF.
            String[] urls = {info.getContentsInfoUrl(), info.getThumbnailFileUrl(), null, info.getFileServerUrl()};
            for (int type = 1; type <= 4; type++) {
                // Only the URL's path is kept and looked up under stubs/library, so the host is
                // ignored; a URL ending in /a/b.pdf reads stubs/library/a/b.pdf. A file missing
                // from the stub is skipped and gets no map entry.
                java.io.File from = urls[type - 1] == null ? null : new java.io.File(root, new java.net.URL(urls[type - 1]).getPath());
                if (from != null && from.isFile()) {
                    // The type prefix keeps, say, a thumbnail and a PDF with the same name apart.
                    // REPLACE_EXISTING matters because the cache folder is reused for every
                    // manual.
                    java.io.File to = new java.io.File(work, type + "_" + from.getName());
                    to.getParentFile().mkdirs();
                    java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    files.put(type, to.getPath());
                }
            }
            if (info.getSearchFileUrl() != null) {
                java.io.File dir = new java.io.File(work, "search");
                // Every manual unpacks into the same search folder, so key 3 points at the file
                // just unpacked for this manual.
                jp.co.belvelia.manualviewer2.util.Utils.unzipFile(new java.io.File(root, new java.net.URL(info.getSearchFileUrl()).getPath()).getPath(), dir.getPath());
                files.put(3, new java.io.File(dir, "page_and_search_info.xml").getPath());
            }
            // A manual without a PDF (type 4) is never registered, even when its other files were
            // copied.
            if (files.containsKey(4)) {
                DocumentManager.getInstance().registDocument(info, files);
            }
        }
        // The list comes back in the database's order, which tests index with the same position
        // they tap on the shelf.
        return DbManager.getInstance().createDocumentInfoList(langId);
    }

    /** Sends a tap (press and release) to a view. */
    public static void tap(android.view.View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // The coordinates are local to the view, at its centre, so the view must be laid out
        // first. Both events share one down time, and the release comes 50 ms later.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A weak map, so activities from finished tests can be collected. Only activities opened
     * through start have an entry.
     */
    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** Starts an activity as the system would, with focus. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Robolectric's setup does not give the window focus, so the focus callback is called by
        // hand for code that waits on it.
        c.get().onWindowFocusChanged(true);
        CONTROLLERS.put(c.get(), c);
        return c.get();
    }

    /** Brings a started activity to the front again, as when the user comes back to it. */
    public static void comeBack(Activity activity) {
        // The activity must have come from start, launch or follow; otherwise get returns null and
        // this throws NullPointerException.
        CONTROLLERS.get(activity).pause().resume();
    }

    /** Builds the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Reading the next started intent takes it off the shadow's queue. If nothing was started,
        // or a different class was, the assertion names what came instead.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return start(expected, next);
    }
}
