/*
 * Tests XMLParser's four entry points against small XML strings: the server manual list read from
 * an in-memory byte stream, the contents tree and the contents and index page numbers read from
 * temporary files, and search data written into the database. The file helper writes each string
 * as UTF-8 to a new file under the TemporaryFolder rule and returns its path. The list helper
 * passes the bytes directly and always uses language id 2. The search test needs the app reset and
 * DbManager opened before the document is registered.
 */
package jp.co.belvelia.manualviewer2.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import jp.co.belvelia.manualviewer2.TestSupport;
import jp.co.belvelia.manualviewer2.manager.bean.ContentsItemInfo;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.ServerFileInfo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric provides the Android application that the last test opens DbManager with.
 */
@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call makes a distinct new file, so a test that parses several documents never
     * overwrites an earlier one.
     */
    private String file(String xml) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), xml.getBytes("UTF-8"));
        return f.getPath();
    }

    /**
     * No file is needed here, because parseServerFileListFromData takes the stream itself.
     */
    private static List<ServerFileInfo> list(String xml) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(xml.getBytes("UTF-8"));
        return XMLParser.parseServerFileListFromData(data, 2);
    }

    @Test
    public void manualListKeepsEntriesWithACategory() throws Exception {
        // Only the first pi should survive: the second pi has no ct, and the pi in the second fl
        // has the non-numeric ct "x". The stray x element between them must be skipped.
        List<ServerFileInfo> files = list("<r><fl><pi><ct>3</ct><cu>c</cu><fu>f</fu><in>A</in><in>B</in><fn>N</fn>"
                + "<fs>12</fs><su>s</su><tu>t</tu></pi><x/><pi><fn>no category</fn></pi></fl><fl><pi><ct>x</ct></pi></fl></r>");
        assertEquals(1, files.size());
        ServerFileInfo f = files.get(0);
        assertEquals(3, f.getCategoryId());
        // The XML carries no language; the 2 comes from the second argument that the list helper
        // passes.
        assertEquals(2, f.getLangId());
        // Joining the five strings checks them in one assert: cu, fu, fn, su and tu, in that
        // order.
        assertEquals("c f N s t", f.getContentsInfoUrl() + " " + f.getFileServerUrl() + " " + f.getFileName() + " "
                + f.getSearchFileUrl() + " " + f.getThumbnailFileUrl());
        // Repeated in elements are gathered, in document order, into the item name list.
        assertEquals("[A, B]", f.getItemNameArray().toString());
        assertEquals(12, f.getFileSize());
        // This document, whose root is never closed, must give an empty list rather than an
        // exception, even though its pi has a category.
        assertEquals(0, list("<r><fl><pi><ct>1</ct></pi></fl>").size());
    }

    @Test
    public void contentsAreReadAsATreeUnlessFlagged() throws Exception {
        // Because flg is 0, the tree is built: nested ci elements become sub-items of their
        // parent, so A gets A1 and A2, B gets none, and C gets C1.
        List<ContentsItemInfo> tree = XMLParser.parseContentsListFromFile(file("<c><flg value=\"0\"/>"
                + "<ci title=\"A\" page=\"3\"><ci title=\"A1\" page=\"3\"/><ci title=\"A2\" page=\"4\"/></ci>"
                + "<ci title=\"B\" page=\"5\"/><ci title=\"C\" page=\"6\"><ci title=\"C1\" page=\"7\"/></ci></c>"));
        assertEquals(3, tree.size());
        assertEquals("A2", tree.get(0).getSubItemArray().get(1).getTitle());
        assertEquals(4, tree.get(0).getSubItemArray().get(1).getPageIndex());
        assertEquals(0, tree.get(1).getSubItemArray().size());
        assertEquals("C1", tree.get(2).getSubItemArray().get(0).getTitle());
        // With no flg element at all, the tree is still read, and a third level (A1a under A1
        // under A) is kept.
        tree = XMLParser.parseContentsListFromFile(file("<c><ci title=\"A\" page=\"1\"><ci title=\"A1\" page=\"1\">"
                + "<ci title=\"A1a\" page=\"2\"/></ci><ci title=\"A2\" page=\"3\"/></ci><ci title=\"B\" page=\"4\"/></c>"));
        assertEquals(2, tree.size());
        assertEquals(2, tree.get(0).getSubItemArray().size());
        assertEquals("A1a", tree.get(0).getSubItemArray().get(0).getSubItemArray().get(0).getTitle());
        assertEquals("A2", tree.get(0).getSubItemArray().get(1).getTitle());
        assertEquals("B", tree.get(1).getTitle());
        // With flg set to 1, the parser returns null instead of a tree.
        assertNull(XMLParser.parseContentsListFromFile(file("<c><flg value=\"1\"/><ci title=\"A\" page=\"1\"/></c>")));
    }

    @Test
    public void contentsAndIndexPagesAreMinusOneWhenMissing() throws Exception {
        // cp and ip fill the array's two slots, in that order.
        assertArrayEquals(new int[] {2, 6}, XMLParser.parsetPageNumberInfoFromFile(file("<c><cp>2</cp><ip>6</ip></c>")));
        // A missing ip leaves -1 in the second slot.
        assertArrayEquals(new int[] {2, -1}, XMLParser.parsetPageNumberInfoFromFile(file("<c><cp>2</cp></c>")));
    }

    @Test
    public void searchFileStoresPageLabelsAndPageTexts() throws Exception {
        TestSupport.freshApp();
        DbManager db = DbManager.getInstance();
        // The database must be open and the document registered before parsing, because the parser
        // stores its results under that document.
        db.openAndInit(RuntimeEnvironment.getApplication());
        DocumentInfo doc = new DocumentInfo();
        doc.setLangId(2);
        db.registDocumentInfo(doc);
        // Each li gives a page label, with n as the page and t as the name. An sp stores its t
        // text for the page given by pn.
        XMLParser.parseAndRegistSearchInfoFromFile(file("<psi><li n=\"0\" t=\"Cover\"/><li n=\"1\" t=\"i\"/>"
                + "<sp pn=\"1\"><t>Charge the battery</t><p>0</p></sp></psi>"), db, doc);
        assertEquals("i", db.getPageLabelMap(doc).get(1).getLabelName());
        // "battery" is found inside the stored "Charge the battery", on page index 1 taken from
        // pn.
        assertEquals(1, db.searchText("battery", doc).get(0).getPageIndex());
    }
}
