/*
 * Covers the settings screen reached from the English tile bookshelf, with both the English (2)
 * and Japanese (8) manuals installed. row taps a settings row and returns the intent it started;
 * each test then starts that screen itself with TestSupport.start. The language test checks that
 * choosing Japanese restarts settings and the bookshelf. The background test compares pixels of
 * the shelf background before and after choosing a style or a picked image. page opens the web
 * view screen for a page number under a chosen network state and returns the URL it loaded.
 */
package jp.co.belvelia.manualviewer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import jp.co.belvelia.manualviewer2.activity.BackgroundSelectActivity;
import jp.co.belvelia.manualviewer2.activity.BookShelfTileActivity;
import jp.co.belvelia.manualviewer2.activity.SettingActivity;
import jp.co.belvelia.manualviewer2.activity.SettingLanguageActivity;
import jp.co.belvelia.manualviewer2.activity.WebViewActivity;
import jp.co.belvelia.manualviewer2.data.BookShelfInfo;
import jp.co.belvelia.manualviewer2.manager.SettingManager;
import jp.co.belvelia.manualviewer2.manager.bean.LanguageInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private BookShelfTileActivity shelf;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        TestSupport.install(2, "en");
        TestSupport.install(8, "jp");
        // Shelf style 1 is the tile bookshelf; settings is opened from its button and laid out so
        // its rows exist as children.
        shelf = (BookShelfTileActivity) TestSupport.launch(2, 1);
        shelf.findViewById(R.id.btn_setting).performClick();
        settings = TestSupport.follow(shelf, SettingActivity.class);
        TestSupport.layout(settings);
    }

    /**
     * Relies on the layout done in setUp, since getChildAt returns null for rows that were never
     * laid out.
     */
    private Intent row(int position) {
        ListView rows = settings.findViewById(R.id.lst_like_iPhone);
        rows.performItemClick(rows.getChildAt(position), position, position);
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void settingsListsItsRowsAndOpensEach() {
        ListView rows = settings.findViewById(R.id.lst_like_iPhone);
        assertEquals(6, rows.getCount());
        // The first row shows the current language, English here.
        assertEquals("English", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_current_name)).getText().toString());
        assertEquals(SettingLanguageActivity.MODE_SETTING, row(0).getIntExtra(SettingLanguageActivity.MODE, -1));
        assertEquals(BackgroundSelectActivity.class.getName(), row(1).getComponent().getClassName());
        // The web view rows pass the page number in the WEBVIEW extra: row 2 gives 0, row 3 gives
        // 1, and row 5 gives 2.
        assertEquals(0, row(2).getIntExtra(WebViewActivity.WEBVIEW, -1));
        assertEquals(1, row(3).getIntExtra(WebViewActivity.WEBVIEW, -1));
        Intent feedback = row(4);
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        // The feedback row opens an https link in another app rather than in a screen of its own.
        assertEquals("https", feedback.getData().getScheme());
        assertEquals(2, row(5).getIntExtra(WebViewActivity.WEBVIEW, -1));
    }

    @Test
    public void anotherLanguageRestartsSettingsAndTheBookshelfInIt() throws Exception {
        SettingLanguageActivity lang = TestSupport.start(SettingLanguageActivity.class, row(0));
        TestSupport.layout(lang);
        ListView list = lang.findViewById(R.id.lst_like_iPhone);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.icon_check).getVisibility()); // English
        // Row 11 is below the first screenful, so the list is scrolled to it and laid out again.
        list.setSelection(11);
        TestSupport.layout(lang);
        // Children hold only the visible rows, so the row's position is offset by the first
        // visible position to find its child.
        View jaRow = list.getChildAt(11 - list.getFirstVisiblePosition());
        list.performItemClick(jaRow, 11, 11); // 日本語
        assertEquals(View.VISIBLE, jaRow.findViewById(R.id.icon_check).getVisibility());
        assertEquals(8, SettingManager.getInstance().getCurrentLangInfo().getM_iId());
        lang.findViewById(R.id.btn_back).performClick();
        // Back in settings after a language change, the screen finishes and starts a new settings
        // screen.
        TestSupport.comeBack(settings);
        assertTrue(settings.isFinishing());
        SettingActivity again = TestSupport.follow(settings, SettingActivity.class);
        again.findViewById(R.id.btn_back).performClick();
        // The bookshelf, when resumed, restarts itself in Japanese and lists the Japanese manual's
        // title.
        TestSupport.comeBack(shelf);
        BookShelfTileActivity japanese = TestSupport.follow(shelf, BookShelfTileActivity.class);
        TestSupport.layout(japanese);
        android.widget.GridView grid = japanese.findViewById(R.id.gridview);
        assertEquals("カメラ C-100 使用説明書", ((BookShelfInfo) grid.getAdapter().getItem(0)).getDocumentInfo().getStrFileName());
    }

    private Bitmap background(Activity tiles) {
        ImageView bg = tiles.findViewById(R.id.bgImage);
        // The shelf's picture may sit in the image or in the view's background, so whichever is
        // set is read.
        return ((BitmapDrawable) (bg.getDrawable() != null ? bg.getDrawable() : bg.getBackground())).getBitmap();
    }

    @Test
    public void aBuiltInStyleOrAGalleryPictureBecomesTheBackground() throws Exception {
        int before = background(shelf).getPixel(0, 0);
        BackgroundSelectActivity select = TestSupport.start(BackgroundSelectActivity.class, row(1));
        TestSupport.layout(select);
        ListView styles = select.findViewById(R.id.lst_like_iPhone);
        // Choosing style 2 opens a dialog that Back closes without changing anything.
        styles.performItemClick(styles.getChildAt(2), 2, 2); // style 2, closed with Back
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        styles.performItemClick(styles.getChildAt(3), 3, 3); // style 3
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(select.getString(R.string.MV2_02030), shadowOf(confirm).getMessage().toString());
        // Here the negative button applies the choice, and the saved background id becomes 4.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4, SettingManager.getInstance().getBookShelfBackgroundInfo().getM_iId());
        TestSupport.comeBack(shelf);
        BookShelfTileActivity styled = TestSupport.follow(shelf, BookShelfTileActivity.class);
        int style3 = background(styled).getPixel(0, 0);
        // The restarted shelf's corner pixel must differ from the one shown before.
        assertTrue(style3 != before);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        // A 40×40 solid red PNG in the cache directory stands in for the gallery picture.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        FileOutputStream out = new FileOutputStream(picture);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Row 0 asks another app to pick an image; the test answers with the file's URI itself.
        styles.performItemClick(styles.getChildAt(0), 0, 0);
        Intent pick = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(picture.getPath(), SettingManager.getInstance().getUserSelectBookShelfBackgroundImageFilePath());
        TestSupport.comeBack(styled);
        BookShelfTileActivity pictured = TestSupport.follow(styled, BookShelfTileActivity.class);
        // The picked image is not on the view at once, so the test waits until a drawable is set.
        TestSupport.await(() -> ((ImageView) pictured.findViewById(R.id.bgImage)).getDrawable() != null);
        assertEquals(0xFFFF0000, background(pictured).getPixel(0, 0));
    }

    /**
     * For page 1 the update button reloads only when online, so the reload count is 1 online and 0
     * offline.
     */
    private String page(int which, boolean online) {
        TestSupport.network(online, online);
        Activity web = TestSupport.start(WebViewActivity.class, new Intent().putExtra(WebViewActivity.WEBVIEW, which));
        WebView view = web.findViewById(R.id.webView1);
        if (which == 1) {
            web.findViewById(R.id.btn_update).performClick();
            assertEquals(online ? 1 : 0, shadowOf(view).getReloadInvocations());
        }
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void webPagesLoadInTheCurrentLanguage() throws Exception {
        assertEquals("file:///android_asset/html/about_en/index.html", page(0, true));
        assertTrue(page(1, true).startsWith("http://"));
        // Offline, the notice page falls back to the bundled offline page of the current language.
        assertEquals("file:///android_asset/html/offline_en.html", page(1, false));
        // This screen starts while the network is still off from the previous call.
        Activity notice = TestSupport.start(WebViewActivity.class, new Intent().putExtra(WebViewActivity.WEBVIEW, 1));
        TestSupport.network(true, true); // connected again: reload brings the notice page
        notice.findViewById(R.id.btn_update).performClick();
        assertTrue(shadowOf((WebView) notice.findViewById(R.id.webView1)).getLastLoadedUrl().startsWith("http://"));
        assertEquals("file:///android_asset/html/version_en.html", page(2, true));
        // Every language's code must have all three bundled pages; open throws if one is missing.
        for (LanguageInfo lang : SettingManager.getInstance().getM_aryLanguage()) {
            String code = lang.getM_strCode();
            for (String asset : new String[] {"about_" + code + "/index.html", "offline_" + code + ".html", "version_" + code + ".html"}) {
                RuntimeEnvironment.getApplication().getAssets().open("html/" + asset).close();
            }
        }
    }
}
