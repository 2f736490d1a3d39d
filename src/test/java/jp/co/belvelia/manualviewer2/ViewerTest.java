/*
 * Checks the PDF viewer end to end through its UI. Each test starts from fresh singletons and
 * installs the sample manuals of language 2 from the "en" folder. open launches the app with that
 * language saved and shelf type 1, taps a tile and follows into the viewer. The tests cover page
 * labels, titles, hiding menus, page buttons, a swipe and the folding contents dialog, then
 * manuals lacking contents or an index, and a PDF file that cannot be read.
 */
package jp.co.belvelia.manualviewer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import jp.co.belvelia.manualviewer2.activity.BookShelfTileActivity;
import jp.co.belvelia.manualviewer2.activity.PdfViewerActivity;
import jp.co.belvelia.manualviewer2.manager.DbManager;
import jp.co.belvelia.manualviewer2.manager.DocumentManager;
import jp.co.belvelia.manualviewer2.manager.LogManager;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.ui.PDFReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Ordered as the database lists them; tests pair a shelf position with the same index, as
     * open(2) does with docs.get(2).
     */
    private List<DocumentInfo> docs;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        docs = TestSupport.install(2, "en");
    }

    /** Opens a manual from the tile bookshelf as a user does. */
    static PdfViewerActivity open(int position) throws Exception {
        BookShelfTileActivity shelf = (BookShelfTileActivity) TestSupport.launch(2, 1);
        TestSupport.layout(shelf);
        android.widget.GridView grid = shelf.findViewById(R.id.gridview);
        TestSupport.tap(grid.getChildAt(position).findViewById(R.id.thumbImage));
        PdfViewerActivity viewer = TestSupport.follow(shelf, PdfViewerActivity.class);
        TestSupport.layout(viewer);
        return viewer;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setProgress is wrapped in the tracking callbacks the viewer implements, in the order a drag
     * on the bar delivers them, so the viewer's end-of-drag handling runs.
     */
    static void seek(PdfViewerActivity viewer, int page) {
        SeekBar bar = viewer.findViewById(R.id.skb_pager);
        viewer.onStartTrackingTouch(bar);
        bar.setProgress(page);
        viewer.onStopTrackingTouch(bar);
    }

    @Test
    public void readingMovesThroughPagesWithLabelsTitlesAndMenus() throws Exception {
        PdfViewerActivity viewer = open(0);
        PDFReader reader = viewer.findViewById(R.id.pdf_reader);
        // A maximum of 5 means bar positions 0 to 5, and the bar's position is the reader's page
        // number, as seek(viewer, 3) giving page 3 shows.
        assertEquals(5, ((SeekBar) viewer.findViewById(R.id.skb_pager)).getMax());
        assertEquals("Cover", text(viewer, R.id.lb_pageno));
        // Opening a manual writes a view log keyed by its PDF's server URL.
        assertTrue(DbManager.getInstance().checkLogRecordExist(LogManager.LOGTYPE_VIEW_AT, docs.get(0).getStrFileServerUrl()));
        View header = viewer.findViewById(R.id.pdf_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        long now = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        // A tap in the reader hides the shown menus; idling 400 ms lets that finish before
        // visibility is checked.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, header.getVisibility());
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.footer).getVisibility());

        // Page 3 shows the label "2", and its title comes from the contents entry the page falls
        // under.
        seek(viewer, 3);
        assertEquals(3, reader.getCurrentPageNo());
        assertEquals("2", text(viewer, R.id.lb_pageno));
        assertEquals("Getting started", text(viewer, R.id.txt_title));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, header.getVisibility()); // shown menus hide after a while

        // The index button jumps to the last page. Previous then returns to page 3, the page
        // before the jump rather than page 4, and disables itself once that step is used.
        viewer.findViewById(R.id.btn_index).performClick();
        assertEquals(5, reader.getCurrentPageNo());
        viewer.findViewById(R.id.btn_prev_page).performClick();
        assertEquals(3, reader.getCurrentPageNo());
        assertFalse(viewer.findViewById(R.id.btn_prev_page).isEnabled());

        now = SystemClock.uptimeMillis();
        // The finger moves 200 px to the left within 20 ms, from x 250 to x 50, which the reader
        // takes as a swipe to the next page.
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 200, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, 200, 0));
        assertEquals(4, reader.getCurrentPageNo()); // swiped to the next page

        viewer.findViewById(R.id.imageButton1).performClick(); // two-level contents dialog
        ShadowLooper.idleMainLooper();
        AlertDialog contents = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(contents.isShowing());
        LinearLayout items = contents.findViewById(R.id.item_container);
        // Rows alternate between a parent and its container of children: 0 and 2 are parents, 1
        // and 3 are their children, and the children start out GONE. The second view of a parent
        // row unfolds it.
        assertEquals(4, items.getChildCount()); // two parents, each with its folded children
        assertEquals(View.GONE, items.getChildAt(1).getVisibility());
        ((LinearLayout) items.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, items.getChildAt(1).getVisibility());
        ((LinearLayout) ((LinearLayout) items.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick(); // Battery
        // The Battery item opens page 2, which stays under the same title as page 3.
        assertEquals(2, reader.getCurrentPageNo());
        assertEquals("Getting started", text(viewer, R.id.txt_title));
    }

    @Test
    public void manualsWithoutContentsOrIndexShowPageNumbersAndDisableThoseButtons() throws Exception {
        PdfViewerActivity viewer = open(2); // F-50: no contents or search file
        // Without labels, the page number is shown counted from 1, so page 0 reads "P 1" and page
        // 2 reads "P 3". The title falls back to the file's short title.
        assertEquals("P 1", text(viewer, R.id.lb_pageno));
        assertFalse(viewer.findViewById(R.id.btn_index).isEnabled());
        assertFalse(viewer.findViewById(R.id.imageButton1).isEnabled());
        seek(viewer, 2);
        assertEquals("P 3", text(viewer, R.id.lb_pageno));
        assertEquals(docs.get(2).getSimpleFileTitle(), text(viewer, R.id.txt_title));

        viewer = open(1); // M-20: its contents file gives a contents page but no items
        // With a contents page but no items, the contents button goes straight to page 1 instead
        // of opening the dialog.
        viewer.findViewById(R.id.imageButton1).performClick();
        assertEquals(1, ((PDFReader) viewer.findViewById(R.id.pdf_reader)).getCurrentPageNo());
        assertFalse(viewer.findViewById(R.id.btn_index).isEnabled());
    }

    @Test
    public void aFileThatIsNoPdfClosesTheViewer() throws Exception {
        // The installed PDF is overwritten with plain text. The viewer is then started directly
        // with the document id extra, skipping the shelf, and it finishes during setup.
        File pdf = new File(DocumentManager.getInstance().getDocumentLocalFilePath(docs.get(0)));
        FileOutputStream out = new FileOutputStream(pdf);
        out.write("not a pdf".getBytes());
        out.close();
        Activity viewer = TestSupport.start(PdfViewerActivity.class, new Intent().putExtra("document_id", docs.get(0).getId()));
        assertTrue(viewer.isFinishing());
    }
}
