/*
 * Tests the download sequence's redirect and error branches, and registration failures, against a
 * local HttpServer. System properties make HTTP requests to the test host go through that server
 * as a proxy. Paths under /moved/ redirect to the PDF folder, /lost/ redirects without a Location,
 * /made/ serves the temporary folder, and anything else is read from stubs/library. download
 * records every state and reason the callback reports, registers the document once it is complete,
 * and waits for registration or an error. setUp resets the singletons, then prepares settings, the
 * database, the document folder and the download manager in that order.
 */
package jp.co.belvelia.manualviewer2.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import jp.co.belvelia.manualviewer2.TestSupport;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.ServerFileInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download sequence's redirect and error branches, against a server that redirects. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final String HOST = "http://app.manual-library.example";
    @Rule
    public TemporaryFolder made = new TemporaryFolder();
    private HttpServer server;
    private final List<Integer> states = new ArrayList<Integer>();
    private final List<Integer> reasons = new ArrayList<Integer>();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // Port 0 lets the system pick a free port, which the proxy property reads back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/moved/")) {
                // substring(7) strips "/moved/", so /moved/x.pdf redirects to the test host's
                // /mv2/en/pdf/x.pdf. A length of -1 sends no body.
                exchange.getResponseHeaders().add("Location", HOST + "/mv2/en/pdf/" + path.substring(7));
                exchange.sendResponseHeaders(302, -1);
            } else if (path.startsWith("/lost/")) {
                exchange.sendResponseHeaders(302, -1);
            } else {
                // substring(6) strips "/made/", mapping /made/search.zip to that file in the
                // temporary folder.
                File file = path.startsWith("/made/") ? new File(made.getRoot(), path.substring(6)) : new File("stubs/library", path);
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
            exchange.close();
        });
        server.start();
        // The async HTTP client is told to follow the proxy system properties, so requests for the
        // test host reach this server, and the handler still sees the plain path.
        System.setProperty("com.ning.http.client.AsyncHttpClientConfig.useProxyProperties", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Context app = RuntimeEnvironment.getApplication();
        // The managers are set up as the app would have them before a download: settings loaded,
        // database open, local root created, and the download manager given the context.
        SettingManager.getInstance().setContext(app);
        SettingManager.getInstance().loadFromUserDefaults();
        DbManager.getInstance().openAndInit(app);
        DocumentManager.getInstance().setContext(app);
        DocumentManager.getInstance().createDocumentLocalFileRootPath();
        DownloadManager.getInstance().setContext(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The size given is the listed file size, which the download compares with what it receives.
     */
    private ServerFileInfo manual(String pdfUrl, int size) {
        ServerFileInfo info = new ServerFileInfo();
        info.setLangId(2);
        info.setCategoryId(1);
        info.setFileName("Camera C-100 Instruction Manual");
        info.setFileServerUrl(pdfUrl);
        info.setFileSize(size);
        return info;
    }

    /** Runs the download until it completes or fails, registering it once complete. */
    private void download(ServerFileInfo info) throws Exception {
        // States and reasons are appended in the order they are reported. Registration is started
        // only from the COMPLETE state, and it leads to REGIST.
        DownloadManager.getInstance().start(info, (file, state) -> {
            states.add(state.getState());
            reasons.add(state.getReason());
            if (state.getState() == DownloadManager.DownloadState.STATE_COMPLETE) {
                DownloadManager.getInstance().registDownloadDocument();
            }
        });
        // await keeps idling the main looper, so callbacks posted there are delivered while it
        // waits.
        TestSupport.await(() -> states.contains(DownloadManager.DownloadState.STATE_REGIST)
                || states.contains(DownloadManager.DownloadState.STATE_ERROR));
    }

    @Test
    public void aRedirectedPdfIsFetchedFromTheNewPlace() throws Exception {
        // The listed size equals the stub file's length, so the size check passes after the
        // redirect.
        int size = (int) new File("stubs/library/mv2/en/pdf/c100.pdf").length();
        download(manual(HOST + "/moved/c100.pdf", size));
        assertTrue(states.contains(DownloadManager.DownloadState.STATE_REGIST));
        DocumentInfo doc = DbManager.getInstance().createDocumentInfoList(2).get(0);
        assertEquals(size, new File(DocumentManager.getInstance().getDocumentLocalFilePath(doc)).length());
    }

    @Test
    public void aRedirectWithoutPlaceFails() throws Exception {
        download(manual(HOST + "/lost/c100.pdf", 10));
        assertEquals(DownloadManager.DownloadState.STATE_ERROR, (int) states.get(states.size() - 1));
        assertEquals(0, DbManager.getInstance().createDocumentInfoList(2).size());
        int reported = states.size();
        DownloadManager.getInstance().cancel(); // after the error there is no one left to tell
        assertEquals(reported, states.size());
    }

    @Test
    public void aPdfOfAnotherSizeThanListedFails() throws Exception {
        // The real file is longer than the listed 10 bytes, so the download ends in an error and
        // nothing is registered.
        download(manual(HOST + "/mv2/en/pdf/c100.pdf", 10));
        assertEquals(DownloadManager.DownloadState.STATE_ERROR, (int) states.get(states.size() - 1));
        assertEquals(0, DbManager.getInstance().createDocumentInfoList(2).size());
    }

    @Test
    public void aSearchZipWithFoldersIsUnpacked() throws Exception {
        // The second entry sits in a subfolder, so unpacking must create the folder. The page
        // entry with pn="2" is what makes the later search hit report page 2.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(made.newFile("search.zip")));
        zip.putNextEntry(new ZipEntry("page_and_search_info.xml"));
        zip.write("<psi><sp pn=\"2\"><t>Charge the battery</t></sp></psi>".getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("images/page2.txt"));
        zip.write("2".getBytes("UTF-8"));
        zip.close();
        int size = (int) new File("stubs/library/mv2/en/pdf/c100.pdf").length();
        ServerFileInfo info = manual(HOST + "/mv2/en/pdf/c100.pdf", size);
        info.setSearchFileUrl(HOST + "/made/search.zip");
        download(info);
        assertTrue(states.contains(DownloadManager.DownloadState.STATE_REGIST));
        DocumentInfo doc = DbManager.getInstance().createDocumentInfoList(2).get(0);
        assertEquals(2, DbManager.getInstance().searchText("battery", doc).get(0).getPageIndex());
    }

    @Test
    public void aFileThatCannotBeMovedFailsTheRegistration() {
        Map<Integer, String> files = new HashMap<Integer, String>();
        // Only a PDF entry is given, pointing at a file that does not exist, so moving it fails
        // and registDocument returns false without adding a row.
        files.put(4, new File(made.getRoot(), "missing.pdf").getPath());
        assertFalse(DocumentManager.getInstance().registDocument(manual(HOST + "/mv2/en/pdf/c100.pdf", 1), files));
        assertEquals(0, DbManager.getInstance().createDocumentInfoList(2).size());
    }

    @Test
    public void aSearchFileThatIsNoZipFailsTheRegistration() throws Exception {
        int size = (int) new File("stubs/library/mv2/en/pdf/c100.pdf").length();
        ServerFileInfo info = manual(HOST + "/mv2/en/pdf/c100.pdf", size);
        // The search file is a contents XML, so unpacking it fails, and the error reports reason
        // 8.
        info.setSearchFileUrl(HOST + "/mv2/en/contents/c100.xml");
        download(info);
        assertEquals(DownloadManager.DownloadState.STATE_ERROR, (int) states.get(states.size() - 1));
        assertEquals(8, (int) reasons.get(reasons.size() - 1));
        assertEquals(0, DbManager.getInstance().createDocumentInfoList(2).size());
    }
}
