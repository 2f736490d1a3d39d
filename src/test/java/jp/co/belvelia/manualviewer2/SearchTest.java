/*
 * Exercises the in-document search screen opened from the viewer, with the English manual
 * installed. The search helper types a word, presses search and waits for the result text, which
 * the background search sets. The first test follows a search through its hit list, history
 * buttons, clear button and the result sent back to the viewer. The second checks that the history
 * is capped and ordered, and that closing the screen during a search leaves no dialog showing.
 */
package jp.co.belvelia.manualviewer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import jp.co.belvelia.manualviewer2.activity.PdfSearchActivity;
import jp.co.belvelia.manualviewer2.activity.PdfViewerActivity;
import jp.co.belvelia.manualviewer2.manager.SearchHistoryManager;
import jp.co.belvelia.manualviewer2.manager.bean.SearchHistoryInfo;
import jp.co.belvelia.manualviewer2.ui.PDFReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        // Installs the English manual (language 2) so the viewer has a document to search.
        TestSupport.install(2, "en");
    }

    private static void search(final PdfSearchActivity screen, String word) throws Exception {
        final TextView result = screen.findViewById(R.id.txt_result);
        // Clearing the result first makes the wait below end on this search's result, not the
        // previous one's text.
        result.setText("");
        ((EditText) screen.findViewById(R.id.txt_search_word)).setText(word);
        screen.findViewById(R.id.btn_search).performClick();
        TestSupport.await(() -> result.getText().length() > 0);
    }

    @Test
    public void searchListsHitsKeepsHistoryAndReturnsToTheMarkedPage() throws Exception {
        PdfViewerActivity viewer = ViewerTest.open(0);
        viewer.findViewById(R.id.btn_search).performClick();
        Intent searchIntent = shadowOf(viewer).getNextStartedActivity();
        PdfSearchActivity screen = TestSupport.start(PdfSearchActivity.class, searchIntent);
        // An empty word yields the MV2_02010 message instead of a search.
        search(screen, "");
        assertEquals(screen.getString(R.string.MV2_02010), ((TextView) screen.findViewById(R.id.txt_result)).getText().toString());

        search(screen, "battery");
        ListView hits = screen.findViewById(R.id.lst_search_result);
        assertEquals(3, hits.getCount());
        // The result line is MV2_02012 formatted with the word and the hit count, here "battery"
        // and 3.
        assertEquals(screen.getString(R.string.MV2_02012, "battery", 3), ((TextView) screen.findViewById(R.id.txt_result)).getText().toString());
        search(screen, "lens");
        LinearLayout history = screen.findViewById(R.id.layout_search_log);
        assertEquals(2, history.getChildCount());
        assertEquals("battery", ((Button) history.getChildAt(0)).getText().toString());
        // A history button runs its word again, so the hit list returns to battery's three rows.
        history.getChildAt(0).performClick();
        TestSupport.await(() -> hits.getCount() == 3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_search_x).getVisibility());
        // The clear button empties both the word field and the hit list.
        screen.findViewById(R.id.btn_search_x).performClick();
        assertEquals("", ((EditText) screen.findViewById(R.id.txt_search_word)).getText().toString());
        assertEquals(0, hits.getCount());

        search(screen, "battery");
        TestSupport.layout(screen);
        assertEquals("1", ((TextView) hits.getChildAt(0).findViewById(R.id.txt_page_no)).getText().toString());
        hits.performItemClick(hits.getChildAt(2), 2, 2); // the index page
        assertTrue(screen.isFinishing());
        // The viewer only handles the search screen's result when the test hands it over with the
        // result code and intent the screen set.
        shadowOf(viewer).receiveResult(searchIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        PDFReader reader = viewer.findViewById(R.id.pdf_reader);
        assertEquals(5, reader.getCurrentPageNo());
        // The private mMarks field is read by reflection; one rectangle means the hit is
        // highlighted on the page.
        Field marks = PDFReader.class.getDeclaredField("mMarks");
        marks.setAccessible(true);
        assertEquals(1, ((RectF[]) marks.get(reader)).length);
    }

    @Test
    public void historyButtonsKeepTheTenLatestWordsInOrder() throws Exception {
        PdfViewerActivity viewer = ViewerTest.open(0);
        viewer.findViewById(R.id.btn_search).performClick();
        PdfSearchActivity screen = TestSupport.start(PdfSearchActivity.class, shadowOf(viewer).getNextStartedActivity());
        LinearLayout buttons = screen.findViewById(R.id.layout_search_log);
        // Twelve searches for distinct words overflow the history, which keeps ten.
        for (int i = 1; i <= 12; i++) {
            search(screen, "word" + i);
        }
        List<String> latest = new ArrayList<String>();
        for (SearchHistoryInfo info : SearchHistoryManager.getInstance().getHistory()) {
            latest.add(info.getKeyword());
        }
        assertEquals(10, latest.size());
        // The buttons must show the stored history words in the same order.
        assertEquals(latest, shown(buttons));
        search(screen, "word7"); // already shown: nothing is added or removed
        assertEquals(latest, shown(buttons));

        // A second search screen is built from the same intent so it can be closed while a search
        // runs.
        org.robolectric.android.controller.ActivityController<PdfSearchActivity> closing =
                org.robolectric.Robolectric.buildActivity(PdfSearchActivity.class, screen.getIntent()).setup();
        ((EditText) closing.get().findViewById(R.id.txt_search_word)).setText("lens");
        closing.get().findViewById(R.id.btn_search).performClick();
        android.app.Dialog searching = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        closing.pause().stop().destroy(); // closed while searching
        assertFalse(searching.isShowing());
        // The sleep lets the background search finish, so that idling then delivers its result to
        // a destroyed screen; the test passes as long as nothing throws.
        Thread.sleep(200);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the search's result finds no screen
    }

    private static List<String> shown(LinearLayout buttons) {
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            words.add(((Button) buttons.getChildAt(i)).getText().toString());
        }
        return words;
    }
}
