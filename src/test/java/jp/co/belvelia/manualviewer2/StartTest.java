/*
 * Checks what happens at start: the splash screen on a fresh install, the bookshelf a saved style
 * opens, and where the GPU name reported back to the splash ends up. Each test begins from
 * freshApp's state.
 */
package jp.co.belvelia.manualviewer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.util.concurrent.TimeUnit;
import jp.co.belvelia.manualviewer2.activity.BookShelfListActivity;
import jp.co.belvelia.manualviewer2.activity.GPUInfoActivity;
import jp.co.belvelia.manualviewer2.activity.SettingLanguageActivity;
import jp.co.belvelia.manualviewer2.activity.SplashActivity;
import jp.co.belvelia.manualviewer2.manager.LogManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
    }

    @Test
    public void firstStartAsksForTheGpuThenOpensLanguageSelection() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent gpu = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GPUInfoActivity.class.getName(), gpu.getComponent().getClassName());
        // Idling the main looper for one second runs the splash screen's delayed hand-over to
        // language selection.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SettingLanguageActivity lang = TestSupport.follow(splash.get(), SettingLanguageActivity.class);
        // The language selection lists 13 languages.
        assertEquals(13, lang.<android.widget.ListView>findViewById(R.id.lst_like_iPhone).getCount());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void laterStartOpensTheSavedBookshelf() throws Exception {
        assertTrue(TestSupport.launch(2, 2) instanceof BookShelfListActivity);
        // The app is made fresh again between the two launches so the second starts clean before
        // shelf style 1 (tiles) is saved.
        TestSupport.freshApp();
        assertTrue(TestSupport.launch(2, 1) instanceof jp.co.belvelia.manualviewer2.activity.BookShelfTileActivity);
    }

    @Test
    public void theGpuNameGoesIntoTheUseLogTerminalInfo() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent gpu = shadowOf(splash.get()).getNextStartedActivity();
        // The reply mimics the GPU screen's: the GPU name, plus a "from" extra naming that screen,
        // which the splash's result handling is given.
        Intent result = new Intent().putExtra("gpu", "Test GPU").putExtra("from", GPUInfoActivity.class.getName());
        shadowOf(splash.get()).receiveResult(gpu, android.app.Activity.RESULT_OK, result);
        assertEquals("Test GPU", LogManager.getInstance().getTerminalInfo().getGpu());
        // Alongside the GPU name, the terminal info carries an apv value, which the test expects
        // to be "2.2.1".
        assertEquals("2.2.1", LogManager.getInstance().getTerminalInfo().getApv());
    }
}
