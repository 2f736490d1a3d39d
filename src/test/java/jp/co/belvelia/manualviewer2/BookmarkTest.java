/*
 * Runs the bookmark features under Robolectric on the first installed manual. The tests cover
 * adding a bookmark from the viewer with a preset or free-text title, listing, renaming and
 * deleting bookmarks, and jumping to a bookmarked page. They also check that an over-long title is
 * refused. stored() reads that manual's bookmarks straight from the database, so each step is
 * checked where it is saved.
 */
package jp.co.belvelia.manualviewer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.List;
import jp.co.belvelia.manualviewer2.activity.BookmarkDetailActivity;
import jp.co.belvelia.manualviewer2.activity.BookmarkListActivity;
import jp.co.belvelia.manualviewer2.activity.PdfViewerActivity;
import jp.co.belvelia.manualviewer2.manager.DbManager;
import jp.co.belvelia.manualviewer2.manager.bean.BookmarkInfo;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.ui.PDFReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    private List<DocumentInfo> docs;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        docs = TestSupport.install(2, "en");
    }

    private List<BookmarkInfo> stored() {
        return DbManager.getInstance().createBookmarkInfoArrayAt(docs.get(0).getId());
    }

    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(item);
        // Idling the main looper runs any work posted by the click before the test checks its
        // effect.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bookmarksAreAddedListedRenamedDeletedAndJumpedTo() throws Exception {
        PdfViewerActivity viewer = ViewerTest.open(0);
        // The bookmark takes the page shown when it is added, here index 3.
        ViewerTest.seek(viewer, 3);
        viewer.findViewById(R.id.btn_add_bookmark).performClick();
        AlertDialog titles = (AlertDialog) ShadowDialog.getLatestDialog();
        // The add dialog offers seven titles: six presets and, as the last item, a free-text
        // entry.
        assertEquals(7, titles.getListView().getCount());
        assertEquals(viewer.getString(R.string.MV2_04036), titles.getListView().getItemAtPosition(6));
        choose(0);
        assertEquals(viewer.getString(R.string.MV2_04030), stored().get(0).getTitle());
        assertEquals(3, stored().get(0).getPageIndex());

        viewer.findViewById(R.id.btn_add_bookmark).performClick();
        choose(6); // other: free text
        BookmarkDetailActivity create = TestSupport.follow(viewer, BookmarkDetailActivity.class);
        ((EditText) create.findViewById(R.id.txt_bookmark_name)).setText("Strap");
        create.findViewById(R.id.createBtn).performClick();
        assertEquals(2, stored().size());

        viewer.findViewById(R.id.btn_show_bookmark).performClick();
        // The viewer's own request code: the list later starts another list, which receiveResult would mix up.
        ShadowActivity.IntentForResult listStart = shadowOf(viewer).getNextStartedActivityForResult();
        BookmarkListActivity list = TestSupport.start(BookmarkListActivity.class, listStart.intent);
        TestSupport.layout(list);
        ListView rows = list.findViewById(R.id.lst_bookmark);
        assertEquals(2, rows.getCount());
        assertEquals("2", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_bookmark_pageno)).getText().toString());

        // The edit icon on a row opens the detail screen for that bookmark, already filled with
        // its title.
        rows.getChildAt(1).findViewById(R.id.img_bookmark_edit).performClick();
        BookmarkDetailActivity edit = TestSupport.follow(list, BookmarkDetailActivity.class);
        EditText name = edit.findViewById(R.id.txt_bookmark_name);
        assertEquals("Strap", name.getText().toString());
        name.setText("Neck strap");
        edit.findViewById(R.id.editBtn).performClick();
        assertEquals("Neck strap", stored().get(1).getTitle());

        // btn_edit on the list opens a second list in delete mode.
        list.findViewById(R.id.btn_edit).performClick();
        BookmarkListActivity delete = TestSupport.follow(list, BookmarkListActivity.class);
        TestSupport.layout(delete);
        ListView checks = delete.findViewById(R.id.lst_bookmark);
        // Checking row 0 selects the preset bookmark, so deleting leaves only the renamed one.
        checks.performItemClick(checks.getChildAt(0), 0, 0);
        delete.findViewById(R.id.btn_delete).performClick();
        assertEquals(1, stored().size());
        assertEquals("Neck strap", stored().get(0).getTitle());

        // Moves the viewer away to page 5 first, so the jump back to page 3 can be seen.
        ViewerTest.seek(viewer, 5);
        // Row 1 of the first list is the renamed bookmark on page index 3. Tapping it sets the
        // list's result, which the test then hands to the viewer under the request code the viewer
        // used.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        shadowOf(viewer).callOnActivityResult(listStart.requestCode, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(3, ((PDFReader) viewer.findViewById(R.id.pdf_reader)).getCurrentPageNo());
        assertTrue(list.isFinishing());
    }

    @Test
    public void aTitleOverTheLengthLimitIsRefused() throws Exception {
        // Starts the detail screen directly in create mode for page 2 of the first manual, without
        // going through the viewer.
        Intent intent = new Intent().putExtra("document_id", docs.get(0).getId()).putExtra("page_no", 2)
                .putExtra(BookmarkDetailActivity.MODE, BookmarkDetailActivity.MODE_CREATE);
        Activity create = TestSupport.start(BookmarkDetailActivity.class, intent);
        StringBuilder longTitle = new StringBuilder();
        // 1025 characters is one more than the accepted length, as the later attempt with 1024
        // characters shows.
        for (int i = 0; i < 1025; i++) {
            longTitle.append('x');
        }
        ((EditText) create.findViewById(R.id.txt_bookmark_name)).setText(longTitle);
        create.findViewById(R.id.createBtn).performClick();
        // The refusal shows a dialog and stores nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, stored().size());
        ((EditText) create.findViewById(R.id.txt_bookmark_name)).setText(longTitle.substring(1));
        ShadowDialog.getLatestDialog().dismiss();
        create.findViewById(R.id.createBtn).performClick();
        assertEquals(1, stored().size());
    }
}
