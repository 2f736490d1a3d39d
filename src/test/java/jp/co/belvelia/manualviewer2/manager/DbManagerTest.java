/*
 * Exercises DbManager against a real SQLite database under Robolectric; each test gets a fresh
 * singleton with the database opened. doc registers a minimal document whose file name is its URL,
 * and item builds contents trees of any depth. The tests cover order numbers per language,
 * registering the same URL again, the order of bookmarks, contents round trips, page labels, text
 * search with surrounding text, and log counting and trimming.
 */
package jp.co.belvelia.manualviewer2.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import jp.co.belvelia.manualviewer2.TestSupport;
import jp.co.belvelia.manualviewer2.manager.bean.BookmarkInfo;
import jp.co.belvelia.manualviewer2.manager.bean.ContentsItemInfo;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.PageLabelInfo;
import jp.co.belvelia.manualviewer2.manager.bean.TextSearchInfo;
import jp.co.belvelia.manualviewer2.manager.bean.TextSearchResultInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {
    private DbManager db;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        db = DbManager.getInstance();
        db.openAndInit(RuntimeEnvironment.getApplication());
    }

    /**
     * registDocumentInfo fills in the id and order number on the object passed, which the tests
     * read back afterwards.
     */
    private DocumentInfo doc(int lang, String url) {
        DocumentInfo info = new DocumentInfo();
        info.setLangId(lang);
        info.setStrFileServerUrl(url);
        info.setStrFileName(url);
        db.registDocumentInfo(info);
        return info;
    }

    /**
     * Without subs the child list is empty, never null.
     */
    private static ContentsItemInfo item(String title, int page, ContentsItemInfo... subs) {
        ContentsItemInfo info = new ContentsItemInfo();
        info.setTitle(title);
        info.setPageIndex(page);
        info.setChildContentsItemInfoList(Arrays.asList(subs));
        return info;
    }

    @Test
    public void documentsAreOrderedPerLanguageAndRegisteredAgainInPlace() {
        DocumentInfo a = doc(2, "a");
        DocumentInfo b = doc(2, "b");
        doc(8, "c");
        // Order numbers follow one another within a language; the language 8 document has no
        // effect on them.
        assertEquals(a.getOrderNumber() + 1, b.getOrderNumber());
        a.setOrderNumber(9);
        db.updateDocumentInfoOrderNumber(a);
        // Registering the same URL and language again updates the row in place: the new object
        // gets the old id and order number 9, and takes the new name. If a had 1 and b had 2, a
        // now sorts after b.
        DocumentInfo again = new DocumentInfo();
        again.setLangId(2);
        again.setStrFileServerUrl("a");
        again.setStrFileName("renamed");
        db.registDocumentInfo(again);
        List<DocumentInfo> english = db.createDocumentInfoList(2);
        assertEquals(2, english.size());
        assertEquals("b", english.get(0).getStrFileName());
        assertEquals("renamed", english.get(1).getStrFileName());
        assertEquals(a.getId(), again.getId());
        assertEquals(9, again.getOrderNumber());
        // The URL check is per language, so the same URL under language 8 is not found.
        assertTrue(db.checkDocumentInfoByServerFileUrl("a", 2));
        assertFalse(db.checkDocumentInfoByServerFileUrl("a", 8));
        db.deleteCompleteDocumentInfoAt(again);
        assertEquals(1, db.createDocumentInfoList(2).size());
    }

    @Test
    public void bookmarksComeByPageThenAgeAndCanBeRenamedAndDeleted() {
        DocumentInfo d = doc(2, "a");
        // Pages 5, 5, 1 with times 2000, 1000, 3000 must come back as page 1 first, then the page
        // 5 bookmarks oldest first: "first page", "early", "late". The dates come back to the
        // millisecond.
        String[] titles = {"late", "early", "first page"};
        int[] pages = {5, 5, 1};
        long[] times = {2000, 1000, 3000};
        for (int i = 0; i < 3; i++) {
            BookmarkInfo b = new BookmarkInfo();
            b.setDocumentId(d.getId());
            b.setPageIndex(pages[i]);
            b.setCreatedDate(new Date(times[i]));
            b.setTitle(titles[i]);
            db.registBookmarkInfo(b);
        }
        List<BookmarkInfo> list = db.createBookmarkInfoArrayAt(d.getId());
        assertEquals("first page", list.get(0).getTitle());
        assertEquals("early", list.get(1).getTitle());
        assertEquals(new Date(1000), list.get(1).getCreatedDate());
        // Index 2 is "late", renamed here, and index 0, "first page", is deleted, leaving "early"
        // and then "renamed".
        list.get(2).setTitle("renamed");
        db.updateBookmarkInfo(list.get(2));
        db.deleteBookmarkInfoAt(list.get(0));
        list = db.createBookmarkInfoArrayAt(d.getId());
        assertEquals(2, list.size());
        assertEquals("renamed", list.get(1).getTitle());
    }

    @Test
    public void contentsComeBackAsTheTreeThatWasStored() {
        DocumentInfo d = doc(2, "a");
        // Three levels are stored, and reading them back rebuilds the whole tree; top-level items
        // get parent id -1.
        db.registContentsInfoArray(Arrays.asList(
                item("Start", 3, item("Battery", 3), item("Lens", 4)),
                item("Shooting", 5, item("Modes", 5, item("Auto", 6)))), d);
        List<ContentsItemInfo> tree = db.createContentsItemInfoArrayAt(d, false);
        assertEquals(2, tree.size());
        assertEquals("Lens", tree.get(0).getSubItemArray().get(1).getTitle());
        assertEquals(4, tree.get(0).getSubItemArray().get(1).getPageIndex());
        assertEquals("Auto", tree.get(1).getSubItemArray().get(0).getSubItemArray().get(0).getTitle());
        assertEquals(-1, tree.get(1).getParentId());
        // With true, only the top level comes back, each item with an empty sub-item list.
        List<ContentsItemInfo> top = db.createContentsItemInfoArrayAt(d, true);
        assertEquals(2, top.size());
        assertEquals(0, top.get(0).getSubItemArray().size());
        db.deleteContentsItemInfoAt(d);
        assertEquals(0, db.createContentsItemInfoArrayAt(d, false).size());
    }

    @Test
    public void pageLabelsAreMappedByPage() {
        DocumentInfo d = doc(2, "a");
        // Labels are keyed by page index, and a page without a label maps to null.
        db.registPageLabelInfo(new PageLabelInfo(0, "Cover"), d);
        db.registPageLabelInfo(new PageLabelInfo(2, "1"), d);
        assertEquals("1", db.getPageLabelMap(d).get(2).getLabelName());
        assertEquals(null, db.getPageLabelMap(d).get(1));
        db.deletePageLabelInfoAt(d);
        assertTrue(db.getPageLabelMap(d).isEmpty());
    }

    @Test
    public void searchFindsEveryMatchWithTextAroundIt() {
        DocumentInfo d = doc(2, "a");
        // Search ignores case and orders hits by page, so page 1's "battery" comes first even
        // though it was stored later. Text before a hit keeps at most 10 characters: "Charge the "
        // has 11, so it comes back as "harge the ". Text after the hit is not cut to 10
        // characters.
        db.registTextSearchInfo(new TextSearchInfo(3, "Charge the Battery. A battery lasts long.", null), d);
        db.registTextSearchInfo(new TextSearchInfo(1, "battery", null), d);
        db.registTextSearchInfo(new TextSearchInfo(2, "lens", null), d);
        List<TextSearchResultInfo> hits = db.searchText("BATTERY", d);
        assertEquals(3, hits.size());
        assertEquals(1, hits.get(0).getPageIndex());
        assertEquals("", hits.get(0).getBefore());
        assertEquals("harge the ", hits.get(1).getBefore());
        assertEquals("Battery", hits.get(1).getMatch());
        assertEquals(". A battery lasts long.", hits.get(1).getAfter());
        assertEquals("ttery. A ", hits.get(2).getBefore().substring(1));
        assertEquals(0, db.searchText("flash", d).size());
        // An empty query finds nothing, rather than matching every page.
        assertEquals(0, db.searchText("", d).size());
    }

    private int count(int type) {
        // Reads num from the newest record of the type by update_date; this assumes at least one
        // such row exists.
        android.database.Cursor c = db.getDbObject().rawQuery("select num from log_info where type = ? order by update_date desc",
                new String[] {String.valueOf(type)});
        c.moveToNext();
        int num = c.getInt(0);
        c.close();
        return num;
    }

    @Test
    public void useLogCountsStartsOncePerDayAndTrimsOldRecords() {
        LogManager.getInstance().executeInitialize();
        // Initializing twice on the same day counts the start only once.
        LogManager.getInstance().executeInitialize();
        assertEquals(1, count(LogManager.LOGTYPE_START_TOTAL));
        DocumentInfo d = doc(2, "a");
        // Each view adds to both the per-document count and the total count.
        LogManager.getInstance().createViewLog(d);
        LogManager.getInstance().createViewLog(d);
        assertEquals(2, count(LogManager.LOGTYPE_VIEW_AT));
        assertEquals(2, count(LogManager.LOGTYPE_VIEW_TOTAL));
        for (int i = 0; i < 12; i++) {
            db.createLogRecord(20, i, "r" + i);
            // update_date is set to i, so r0 is the oldest and r11 the newest.
            db.getDbObject().execSQL("update log_info set update_date = ? where ref_info = ?", new Object[] {i, "r" + i});
        }
        db.trimLogRecord(20, 12, 5);
        assertTrue(db.checkLogRecordExist(20, "r11"));
        // Trimming keeps the newer records: r6 stays and r5, which has a smaller update_date, is
        // removed.
        db.trimLogRecord(20, 11, 5);
        assertTrue(db.checkLogRecordExist(20, "r6"));
        assertFalse(db.checkLogRecordExist(20, "r5"));
    }
}
