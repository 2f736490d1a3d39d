/*
 * Runs the bookshelf screens under Robolectric against installed sample manuals. The tests cover
 * the tile and list shelves: padding the grid to whole pages, opening the viewer with the tapped
 * manual's id and switching screens. They also cover reordering by drag with the new order saved
 * to the database, and deleting selected manuals together with their files. An empty shelf is
 * checked for a blinking download button and disabled sort and delete actions.
 */
package jp.co.belvelia.manualviewer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import java.io.File;
import java.util.List;
import jp.co.belvelia.manualviewer2.activity.BookShelfListActivity;
import jp.co.belvelia.manualviewer2.activity.BookShelfTileActivity;
import jp.co.belvelia.manualviewer2.activity.DownloadActivity;
import jp.co.belvelia.manualviewer2.activity.PdfViewerActivity;
import jp.co.belvelia.manualviewer2.activity.SettingActivity;
import jp.co.belvelia.manualviewer2.adapter.BookShelfTileAdapter;
import jp.co.belvelia.manualviewer2.data.BookShelfInfo;
import jp.co.belvelia.manualviewer2.manager.DbManager;
import jp.co.belvelia.manualviewer2.manager.DocumentManager;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.ui.SortableGridView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    private List<DocumentInfo> docs;

    @Before
    public void setUp() throws Exception {
        // Every test starts from TestSupport.freshApp(), so no test relies on data left behind by
        // another.
        TestSupport.freshApp();
    }

    private static String name(BookShelfInfo info) {
        return info.getDocumentInfo().getStrFileName();
    }

    private static SortableGridView grid(Activity shelf) {
        // The activity is passed to TestSupport.layout before the grid is returned, so callers can
        // read and touch its child cells.
        TestSupport.layout(shelf);
        return shelf.findViewById(R.id.gridview);
    }

    private static void clickAndExpect(Activity from, int button, Class<?> screen) {
        from.findViewById(button).performClick();
        // getNextStartedActivity consumes one recorded intent per call, so each click is checked
        // before the next one is made.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tileShelfShowsThumbnailsInWholePagesAndOpensTheViewer() throws Exception {
        docs = TestSupport.install(2, "en");
        BookShelfTileActivity shelf = (BookShelfTileActivity) TestSupport.launch(2, 1);
        SortableGridView grid = grid(shelf);
        assertEquals(9, grid.getAdapter().getCount()); // 3 manuals padded to one page of 3 x 3
        assertEquals("Camera C-100 Instruction Manual", name((BookShelfInfo) grid.getAdapter().getItem(0)));
        assertTrue(((BookShelfInfo) grid.getAdapter().getItem(3)).isDummy());
        View cell = grid.getChildAt(1);
        BookShelfInfo book = (BookShelfInfo) grid.getAdapter().getItem(1);
        // The thumbnail is drawn at its bitmap height times the book's rate, to within 0.01.
        assertEquals(book.getThumbHeight(), book.getRate() * book.getThumbnailBitmap().getHeight(), 0.01);
        TestSupport.tap(cell.findViewById(R.id.thumbImage));
        Intent viewer = shadowOf(shelf).getNextStartedActivity();
        assertEquals(PdfViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // Cell 1 opens the second installed manual, which shows the shelf keeps the install order.
        assertEquals(docs.get(1).getId(), viewer.getIntExtra("document_id", -1));
        clickAndExpect(shelf, R.id.btn_setting, SettingActivity.class);
        clickAndExpect(shelf, R.id.btn_download, DownloadActivity.class);
        clickAndExpect(shelf, R.id.btn_switch, BookShelfListActivity.class);
        // Switching to the list shelf finishes the tile shelf rather than leaving it underneath.
        assertTrue(shelf.isFinishing());
    }

    @Test
    public void tileSortByDragAndDeleteBySelection() throws Exception {
        docs = TestSupport.install(2, "en");
        BookShelfTileActivity shelf = (BookShelfTileActivity) TestSupport.launch(2, 1);
        shelf.findViewById(R.id.btn_edit).performClick();
        // Each mode, first edit and then sort, is a new BookShelfTileActivity started from the one
        // before.
        BookShelfTileActivity edit = TestSupport.follow(shelf, BookShelfTileActivity.class);
        edit.findViewById(R.id.btn_sort).performClick();
        BookShelfTileActivity sort = TestSupport.follow(edit, BookShelfTileActivity.class);
        SortableGridView grid = grid(sort);
        // Drags the first book onto the third cell, so the install order Camera, M-20, Flash
        // becomes M-20, Flash, Camera.
        drag(grid, 0, 2);
        assertEquals("Camera C-100 Instruction Manual", name(grid.getData().get(2)));
        sort.findViewById(R.id.btn_sort_submit).performClick();
        // Submitting writes the new order to the database and closes the sort screen.
        assertEquals("Mini camera M-20 Instruction Manual", DbManager.getInstance().createDocumentInfoList(2).get(0).getStrFileName());
        assertTrue(sort.isFinishing());
        // A newly started shelf reads the saved order, so the moved book is still third.
        BookShelfTileActivity again = TestSupport.start(BookShelfTileActivity.class, new Intent());
        assertEquals("Camera C-100 Instruction Manual", name((BookShelfInfo) grid(again).getAdapter().getItem(2)));

        // The edit screen is still alive, so its delete button opens delete mode from there.
        edit.findViewById(R.id.btn_delete).performClick();
        BookShelfTileActivity delete = TestSupport.follow(edit, BookShelfTileActivity.class);
        grid = grid(delete);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Tapping a cell in delete mode shows that cell's delete background as its selection mark.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.bgDelete).getVisibility());
        delete.findViewById(R.id.btn_delete_submit).performClick();
        List<DocumentInfo> left = DbManager.getInstance().createDocumentInfoList(2);
        assertEquals(2, left.size());
        DocumentInfo gone = docs.get(1); // M-20, first after the sort
        assertNull(DbManager.getInstance().getDocumentById(gone.getId()));
        // Deleting a manual also removes its local PDF file.
        assertFalse(new File(DocumentManager.getInstance().getDocumentLocalFilePath(gone)).exists());
    }

    /** Presses a book's thumbnail, moves the finger to another cell and lets go. */
    private static void drag(SortableGridView grid, int from, int to) {
        View thumb = grid.getChildAt(from).findViewById(R.id.thumbImage);
        int[] at = new int[2];
        thumb.getLocationInWindow(at);
        int[] gridAt = new int[2];
        grid.getLocationInWindow(gridAt);
        View target = grid.getChildAt(to);
        // Touch events reach the grid in its own coordinates, so the thumbnail's window position
        // is made relative to the grid's.
        float x = at[0] - gridAt[0] + thumb.getWidth() / 2f;
        float y = at[1] - gridAt[1] + thumb.getHeight() / 2f;
        // The target position is read before any move; the cells stay in place while only the
        // order of the list changes.
        float tx = target.getLeft() + target.getWidth() / 2f;
        float ty = target.getTop() + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(grid.isDrag());
        // The first move passes over the middle cell, so the book moves from 0 to 1 and then from
        // 1 to 2 in two steps, as a real finger would.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (x + tx) / 2, (y + ty) / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, tx, ty, 0));
        // The dragged position follows the finger and ends on the target cell.
        assertEquals(to, grid.getDraggedPosition());
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, tx, ty, 0));
        assertFalse(grid.isDrag());
    }

    @Test
    public void dragStartsOnlyWhileSortableAndHidesTheDraggedCell() throws Exception {
        TestSupport.install(2, "en");
        BookShelfTileActivity shelf = (BookShelfTileActivity) TestSupport.launch(2, 1);
        SortableGridView grid = grid(shelf);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // The normal shelf is not sortable, so startDrag refuses to begin.
        assertFalse(grid.startDrag(grid.getChildAt(0), 0, down));
        grid.setSortable(true);
        assertTrue(grid.startDrag(grid.getChildAt(1), 1, down));
        TestSupport.layout(shelf);
        // After a new layout, the dragged book's cell is hidden while the other cells stay
        // visible.
        assertEquals(View.INVISIBLE, grid.getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(0).getVisibility());
        BookShelfInfo dragged = grid.getData().get(1);
        // Cancelling returns the book to where the drag began; with no move in between, the order
        // is unchanged.
        grid.drop(true);
        assertEquals(dragged, grid.getData().get(1));
        assertFalse(grid.isDrag());
    }

    @Test
    public void emptyShelfBlinksTheDownloadButtonAndDisablesSortAndDelete() throws Exception {
        // No manuals are installed in this test, so both shelves open empty.
        BookShelfTileActivity tiles = (BookShelfTileActivity) TestSupport.launch(2, 1);
        View download = tiles.findViewById(R.id.btn_download_on);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertNotNull(download.getAnimation());
        assertFalse(tiles.findViewById(R.id.btn_sort).isEnabled());
        assertFalse(tiles.findViewById(R.id.btn_delete).isEnabled());
        // Resets the app again before opening the list shelf, so that shelf also starts from the
        // empty state.
        TestSupport.freshApp();
        BookShelfListActivity list = (BookShelfListActivity) TestSupport.launch(2, 2);
        assertEquals(View.VISIBLE, list.findViewById(R.id.btn_download_on).getVisibility());
        assertFalse(list.findViewById(R.id.btn_sort).isEnabled());
    }

    @Test
    public void listShelfOpensSortsByHandleAndDeletesCheckedRows() throws Exception {
        docs = TestSupport.install(2, "en");
        BookShelfListActivity shelf = (BookShelfListActivity) TestSupport.launch(2, 2);
        ListView rows = shelf.findViewById(R.id.list_bookshelf);
        TestSupport.layout(shelf);
        assertEquals(3, rows.getCount());
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertEquals(docs.get(2).getId(), shadowOf(shelf).getNextStartedActivity().getIntExtra("document_id", -1));
        clickAndExpect(shelf, R.id.btn_tile, BookShelfTileActivity.class);

        shelf.findViewById(R.id.btn_edit).performClick();
        BookShelfListActivity edit = TestSupport.follow(shelf, BookShelfListActivity.class);
        edit.findViewById(R.id.btn_sort).performClick();
        BookShelfListActivity sort = TestSupport.follow(edit, BookShelfListActivity.class);
        TestSupport.layout(sort);
        View layout = sort.findViewById(R.id.layout_sortable);
        ListView sortable = sort.findViewById(R.id.list_sortable);
        View handle = sortable.getChildAt(2).findViewById(R.id.icon_drag);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        int[] base = new int[2];
        layout.getLocationInWindow(base);
        // Coordinates are made relative to layout_sortable, whose touch handlers read positions in
        // its own space.
        float x = at[0] - base[0] + handle.getWidth() / 2f;
        float y = at[1] - base[1] + handle.getHeight() / 2f;
        // This point lies 5 pixels inside the first row, in the same layout coordinates;
        // SortableListViewLayout subtracts the list's top and so finds row 0.
        float top = sortable.getTop() + sortable.getChildAt(0).getTop() + 5;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A single move from row 2 straight to row 0 puts Flash first and shifts the other two
        // rows down.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, top, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, top, 0));
        // In sort mode, btn_sort submits the new order.
        sort.findViewById(R.id.btn_sort).performClick();
        assertEquals("Flash F-50 Guide", DbManager.getInstance().createDocumentInfoList(2).get(0).getStrFileName());
        edit.findViewById(R.id.btn_delete).performClick();
        // Opens delete mode and backs out without deleting anything, then TestSupport.comeBack
        // brings the first shelf back, and it must show the saved order.
        TestSupport.follow(edit, BookShelfListActivity.class).findViewById(R.id.btn_back).performClick();
        TestSupport.comeBack(shelf);
        assertEquals("Flash F-50 Guide", name((BookShelfInfo) rows.getAdapter().getItem(0)));

        edit.findViewById(R.id.btn_delete).performClick();
        BookShelfListActivity delete = TestSupport.follow(edit, BookShelfListActivity.class);
        ListView checks = delete.findViewById(R.id.list_bookshelf);
        TestSupport.layout(delete);
        // Row 0 now holds Flash, the third installed manual, so checking and deleting it removes
        // docs.get(2).
        checks.performItemClick(checks.getChildAt(0), 0, 0);
        assertTrue(((CheckBox) checks.getChildAt(0).findViewById(R.id.chk_del)).isChecked());
        delete.findViewById(R.id.btn_delete).performClick();
        assertEquals(2, DbManager.getInstance().createDocumentInfoList(2).size());
        assertNull(DbManager.getInstance().getDocumentById(docs.get(2).getId()));
    }
}
