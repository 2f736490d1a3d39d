/*
 * Drives the manual download screen end to end against a local stub library server. setUp starts
 * that server from stubs/library, sets it as the proxy, and reports the network as connected and
 * on Wi-Fi. Tests reach the download screen either through first-start language selection or from
 * a bookshelf via openDownload, and wait for the server list to load. They then tap entries with
 * tap and tabAndTap, answer dialogs with answer, and read the latest one with message. A test that
 * stops the server must put a running one back in the field, because tearDown stops whatever it
 * holds.
 */
package jp.co.belvelia.manualviewer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import jp.co.belvelia.manualviewer2.activity.BookShelfTileActivity;
import jp.co.belvelia.manualviewer2.activity.DownloadActivity;
import jp.co.belvelia.manualviewer2.activity.SettingLanguageActivity;
import jp.co.belvelia.manualviewer2.manager.DbManager;
import jp.co.belvelia.manualviewer2.manager.DocumentManager;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.ServerFileInfo;
import library.LibraryServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LibraryServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // The server serves the stub library folder and, once set as proxy, receives the app's
        // requests in place of the real hosts.
        server = new LibraryServer(new File("stubs/library"));
        server.useAsProxy();
        // The first flag is connectivity and the second Wi-Fi, as the not-on-Wi-Fi dialog after
        // network(true, false) shows.
        TestSupport.network(true, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartDownloadsAnEnglishManualIntoTheBookshelf() throws Exception {
        // Language 0 means none is chosen yet, so the launch lands on language selection rather
        // than a bookshelf.
        SettingLanguageActivity lang = (SettingLanguageActivity) TestSupport.launch(0, 0);
        ListView languages = lang.findViewById(R.id.lst_like_iPhone);
        languages.performItemClick(languages.getChildAt(1), 1, 1); // English
        final DownloadActivity download = TestSupport.follow(lang, DownloadActivity.class);
        final ListView cameras = download.findViewById(R.id.list_camera);
        // The camera list is filled only after the server list has been fetched, so its adapter
        // stays null until then.
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return cameras.getAdapter() != null;
            }
        });
        // The stub English list has one camera entry; the screen has four tabs, and the
        // other-content area is hidden while the first tab is current.
        assertEquals(1, cameras.getAdapter().getCount());
        assertEquals(4, download.getTabHost().getTabWidget().getTabCount());
        assertEquals(View.GONE, download.findViewById(R.id.other_content).getVisibility());
        // Rows exist as children only after a layout pass, which getChildAt below needs.
        TestSupport.layout(download);
        cameras.performItemClick(cameras.getChildAt(0), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(download.getString(R.string.MV2_03004), shadowOf(confirm).getMessage().toString());
        // Answering the confirmation with the negative button is what starts the download, so the
        // latest dialog afterwards is its progress dialog.
        answer(DialogInterface.BUTTON_NEGATIVE);
        final android.app.ProgressDialog progress = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        // The positive button is the progress dialog's cancel; once it is hidden the download is
        // being registered, and Back must not interrupt that.
        TestSupport.await(() -> progress.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // registering: no cancel
        // After registering, the download screen finishes itself and opens the tile bookshelf.
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return download.isFinishing();
            }
        });
        TestSupport.follow(download, BookShelfTileActivity.class);
        // Language 2 is English; the stub manual must have been registered with its contents page,
        // index page, two contents items, page labels and searchable text.
        List<DocumentInfo> docs = DbManager.getInstance().createDocumentInfoList(2);
        assertEquals(1, docs.size());
        DocumentInfo doc = docs.get(0);
        assertEquals(1, doc.getContentsPageInfo());
        assertEquals(6, doc.getIndexPageNumber());
        assertEquals(2, DbManager.getInstance().createContentsItemInfoArrayAt(doc, false).size());
        assertEquals("i", DbManager.getInstance().getPageLabelMap(doc).get(1).getLabelName());
        assertEquals(3, DbManager.getInstance().searchText("lens", doc).size());
        assertTrue(new File(DocumentManager.getInstance().getDocumentLocalFilePath(doc)).isFile());
        assertTrue(new File(DocumentManager.getInstance().getDocumentLocalThumbnailFilePath(doc)).isFile());
    }

    /** Taps a button of the dialog on top; its handler runs from the main looper. */
    private static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Without idling, a handler posted by the button would not have run when the caller reads
        // the next dialog.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The latest dialog must be an AlertDialog with a message, or the cast or the read fails.
     */
    private static String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Shelf style 1 is the tile bookshelf; the method returns once the list has loaded or an error
     * dialog is up, and lays the screen out so rows can be tapped.
     */
    private DownloadActivity openDownload(int langId) throws Exception {
        BookShelfTileActivity shelf = (BookShelfTileActivity) TestSupport.launch(langId, 1);
        shelf.findViewById(R.id.btn_download).performClick();
        final DownloadActivity download = TestSupport.follow(shelf, DownloadActivity.class);
        TestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog shown = ShadowDialog.getLatestDialog();
                // ProgressDialog is itself an AlertDialog, so it is excluded; otherwise the
                // loading progress dialog would end the wait before the list or an error arrived.
                return shown instanceof AlertDialog && !(shown instanceof android.app.ProgressDialog)
                        || ((ListView) download.findViewById(R.id.list_camera)).getAdapter() != null;
            }
        });
        TestSupport.layout(download);
        return download;
    }

    private static void tap(DownloadActivity download, int list, int position) {
        ListView view = download.findViewById(list);
        // The child index equals the position only while the list is laid out and scrolled to its
        // top.
        view.performItemClick(view.getChildAt(position), position, position);
    }

    @Test
    public void listFollowsTheLanguageAndUpdateFetchesItAgain() throws Exception {
        // Language 8 is Japanese, so the list shows the Japanese manual titles from the stub's jp
        // list.
        DownloadActivity download = openDownload(8);
        ListView cameras = download.findViewById(R.id.list_camera);
        assertEquals("カメラ C-100 使用説明書", ((ServerFileInfo) cameras.getAdapter().getItem(0)).getFileName());
        assertEquals(1, ((ListView) download.findViewById(R.id.list_accessory)).getAdapter().getCount());
        // The server is stopped and restarted on a copy so the shared stubs folder is never
        // modified.
        server.stop();
        File copy = TestSupport.copyLibrary(tmp.getRoot());
        File list = new File(copy, "mv2/jp/xml/pdf_list_jp.xml");
        String xml = new String(Files.readAllBytes(list.toPath()), "UTF-8");
        // Every <ct>3</ct> in the copied Japanese list becomes <ct>1</ct>; the update must fetch
        // this changed list, and the camera tab then shows two entries instead of one.
        Files.write(list.toPath(), xml.replace("<ct>3</ct>", "<ct>1</ct>").getBytes("UTF-8"));
        server = new LibraryServer(copy);
        server.useAsProxy();
        download.findViewById(R.id.btn_update).performClick();
        TestSupport.await(() -> cameras.getAdapter().getCount() == 2);
    }

    @Test
    public void eachProblemGetsItsDialog() throws Exception {
        // With no connection at all, opening the download screen ends in the MV2_03003 dialog
        // instead of a list.
        TestSupport.network(false, false);
        assertEquals(openDownload(2).getString(R.string.MV2_03003), message());

        TestSupport.network(true, false);
        int port = server.getPort();
        server.stop();
        // Connected but with the server stopped, loading the list ends in the MV2_03007 dialog.
        DownloadActivity download = openDownload(2);
        assertEquals(download.getString(R.string.MV2_03007), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        // A new server lets the update button fetch the list that failed before.
        server = new LibraryServer(new File("stubs/library"));
        server.useAsProxy();
        download.findViewById(R.id.btn_update).performClick();
        ListView cameras = download.findViewById(R.id.list_camera);
        TestSupport.await(() -> cameras.getAdapter() != null);
        TestSupport.layout(download);

        tap(download, R.id.list_camera, 0);
        assertEquals(download.getString(R.string.MV2_03005), message()); // not on Wi-Fi
        answer(DialogInterface.BUTTON_POSITIVE);

        TestSupport.network(true, true);
        // The document root now reports 100 blocks with none free, so starting a download ends in
        // the MV2_03009 dialog.
        org.robolectric.shadows.ShadowStatFs.registerStats(
                DocumentManager.getInstance().getDocumentLocalFileRootPath(), 100, 0, 0);
        tap(download, R.id.list_camera, 0);
        assertEquals(download.getString(R.string.MV2_03009), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.network(true, true);

        tabAndTap(download, "other", R.id.list_other); // its PDF is missing on the server
        // The negative answer starts the download, which fails and shows MV2_03008 once the
        // server's missing-file reply arrives.
        answer(DialogInterface.BUTTON_NEGATIVE);
        TestSupport.await(() -> download.getString(R.string.MV2_03008).equals(message()));
        answer(DialogInterface.BUTTON_POSITIVE);

        tap(download, R.id.list_camera, 0);
        answer(DialogInterface.BUTTON_NEGATIVE);
        android.app.ProgressDialog progress = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        // Cancelling the download must close its progress dialog and leave nothing registered for
        // English.
        answer(DialogInterface.BUTTON_POSITIVE); // cancel
        assertFalse(progress.isShowing());
        assertEquals(0, DbManager.getInstance().createDocumentInfoList(2).size());

        ServerFileInfo c100 = (ServerFileInfo) cameras.getAdapter().getItem(0);
        // A document registered with the camera entry's server URL makes the same entry count as
        // already downloaded, so tapping it gives MV2_03006.
        DocumentInfo known = new DocumentInfo();
        known.setLangId(2);
        known.setStrFileServerUrl(c100.getFileServerUrl());
        DbManager.getInstance().registDocumentInfo(known);
        tap(download, R.id.list_camera, 0);
        assertEquals(download.getString(R.string.MV2_03006), message());
    }

    /**
     * Switching to the named tab must show the other-content area; after layout, the last row of
     * the given list is tapped.
     */
    private static void tabAndTap(DownloadActivity download, String tab, int list) {
        download.getTabHost().setCurrentTabByTag(tab);
        assertEquals(View.VISIBLE, download.findViewById(R.id.other_content).getVisibility());
        TestSupport.layout(download);
        tap(download, list, ((ListView) download.findViewById(list)).getCount() - 1);
    }
}
