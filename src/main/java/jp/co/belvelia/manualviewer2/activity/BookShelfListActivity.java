/*
 * Shows the document bookshelf as a list and lets the user open, reorder and delete documents,
 * using one activity class in four modes chosen by the EXTRA_MODE intent extra. Read-only mode
 * opens a tapped document in PdfViewerActivity. Its Edit button stacks an edit-mode instance,
 * whose Sort and Delete buttons stack sort- or delete-mode instances for a result. extendsOnCreate
 * runs findViews, initialize, setListeners, setAdapters and setVisibility in that order, since
 * later steps use the views that findViews looks up. A confirmed sort or delete writes through
 * mDocumentManager, returns RESULT_OK so the edit instance rebuilds its list, and sets the static
 * mReload flag so the read-only instance reloads on resume.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.adapter.BookShelfListAdapter;
import jp.co.belvelia.manualviewer2.data.BookShelfInfo;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.LanguageInfo;
import jp.co.belvelia.manualviewer2.ui.SortableListViewLayout;
import jp.co.belvelia.manualviewer2.util.Common;

/**
 * Book Shelf List Activity
 * (Using BaseActivity)
 */
public class BookShelfListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    //---------------------------------------------------------------------
    // public static val
    //---------------------------------------------------------------------

    /** Intent extra mode */
    public static String EXTRA_MODE = "jp.co.belvelia.manualviewer2.activity.BookShelfActivity.mode";

    /** Book Shelf mode */
    public static final int BOOKSHELF_MODE_READONLY = 0;
    /**
     * Each mode runs as its own instance of this activity: edit is stacked over read-only, and
     * sort or delete over edit.
     */
    public static final int BOOKSHELF_MODE_EDIT = 1;
    public static final int BOOKSHELF_MODE_SORT = 2;
    public static final int BOOKSHELF_MODE_DELETE = 3;

    //---------------------------------------------------------------------
    // private val
    //---------------------------------------------------------------------
    /** Mode val */
    private int mMode;

    /**
     * Static so that a sort or delete instance can signal the read-only instance further down the
     * stack. onResume acts on it and clears it only in read-only mode, and initialize clears it
     * when a new read-only instance builds its own list.
     */
    private static boolean mReload;

    /** List view */
    private ListView mListView;
    /** Tile Button */
    private ImageButton mTileButton;
    /** List Button */
    private ImageButton mListButton;
    /** Edit Button */
    private Button mEditButton;
    /** Sort Button */
    private Button mSortButton;
    /** Back Button */
    private Button mBackButton;
    /** Delete Button */
    private Button mDeleteButton;
    /** Book Shelf List Adapter */
    private BookShelfListAdapter mAdapter;
    /** Footer layout */
    private RelativeLayout mFooterLayout;
    /** SortableListViewLayout */
    private SortableListViewLayout mSortableLayout;
    /** DownLoad Image */
    private ImageView mDownLoadImage;

    //------------------------------------------------------------------------------
    // override method
    //------------------------------------------------------------------------------

    /**
     * Get action bar title resource id.
     */
    @Override
    protected int getTitleResId() {
        return R.string.MV2_01002;
    }

    /**
     * Create derived child screen.
     */
    @Override
    protected void extendsOnCreate(Bundle savedInstanceState) {

        Intent sourceIntent = getIntent();

        // A missing extra gives read-only mode.
        mMode = sourceIntent.getIntExtra(EXTRA_MODE, BOOKSHELF_MODE_READONLY);
        // create mode
        int layoutResID = R.layout.bookshelf_list;
        // Sort mode uses a layout whose list area is a SortableListViewLayout instead of a
        // ListView, which is why findViews, setListeners and setAdapters branch on the same test.
        if (mMode == BOOKSHELF_MODE_SORT) {
            layoutResID = R.layout.bookshelf_list_sort;
        }

        // set content view.
        this.setContentView(layoutResID);

        // find views.
        this.findViews();

        // initialize
        this.initialize();

        // setListeners
        this.setListeners();

        // setAdapters
        this.setAdapters();

        // setVisibility
        this.setVisibility();
    }

    /**
     * The method of android life cycle.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // update config
        if ( mLangChanged || mBgChanged) {
            // A language or background change restarts the screen as a read-only list, because the
            // new intent carries no mode extra. Only the language flag is cleared here, and
            // finish() does not return, so the reload check below still runs in this instance.
            mLangChanged = false;
            Intent intent = new Intent(this, BookShelfListActivity.class);
            startActivity(intent);
            finish();
        }

        // Set after a stacked sort or delete was confirmed; invalidate redraws the list with the
        // rebuilt adapter.
        if (mReload && (mMode == BOOKSHELF_MODE_READONLY)) {
            // book list
            this.setAdapters();
            mListView.invalidate();

            mReload = false;
        }
    }

    /**
     * The method of android life cycle.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the animation that getBookShelfList attaches when the shelf is empty.
        if (mDownLoadImage != null) {
            mDownLoadImage.clearAnimation();
        }
    }

    /**
     * The method of android life cycle.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {

            // On regaining focus the stored configuration is reapplied and the Edit button text is
            // set again from resources.
            mSettingManager.updateConfiguration();
            mEditButton.setText(R.string.MV2_02014);
        }
    }

    /**
     * The method of android life cycle.
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Request codes are button view ids. Only RESULT_OK acts, so a sort or delete instance
        // left with Back, which returns RESULT_CANCELED, changes nothing here.
        if (resultCode == RESULT_OK) {
            this.setAdapters();
            mListView.invalidate();

            if (requestCode == R.id.btn_download) {
                // After a download the list is moved to its last row; for example, 5 rows give
                // selection index 4.
                int lastPos = mListView.getCount();
                mListView.setSelection(lastPos - 1);
            }
        }
    }

    //---------------------------------------------------------------------
    // event method
    //---------------------------------------------------------------------

    /**
     * Tile Button Click Listener
     */
    public void onTileBtnClick(View v) {
        Intent i = new Intent(this, BookShelfTileActivity.class);
        startActivity(i);

        // finish() removes this list screen, so the tile screen replaces it instead of stacking on
        // top of it.
        finish();
    }

    /**
     * Back Button Click Listener
     */
    public void onBackBtnClick(View v) {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * Edit Button Click Listener
     */
    public void onEditBtnClick(View v) {
        // Started without a result, so the edit instance's changes reach this screen only through
        // mReload.
        Intent i = new Intent(this, BookShelfListActivity.class);
        i.putExtra(EXTRA_MODE, BOOKSHELF_MODE_EDIT);
        startActivity(i);
    }

    /**
     * Sort Button Click Listener
     */
    public void onSortBtnClick(View v) {
        // In edit mode this opens a sort-mode instance. In sort mode it saves the current order,
        // returns RESULT_OK to the edit instance and raises mReload for the read-only one.
        if (mMode == BOOKSHELF_MODE_EDIT) {
            Intent i = new Intent(this, BookShelfListActivity.class);
            i.putExtra(EXTRA_MODE, BOOKSHELF_MODE_SORT);
            startActivityForResult(i, R.id.btn_sort);
        } else if (mMode == BOOKSHELF_MODE_SORT) {
            this.sortBookShelf();
            setResult(RESULT_OK);
            mReload = true;
            finish();
        }
    }

    /**
     * Delete Button Click Listener
     */
    public void onDeleteBtnClick(View v) {
        // Same pattern as sort: edit mode opens a delete-mode instance, and delete mode removes
        // the checked documents before returning RESULT_OK and raising mReload.
        if (mMode == BOOKSHELF_MODE_EDIT) {
            Intent i = new Intent(this, BookShelfListActivity.class);
            i.putExtra(EXTRA_MODE, BOOKSHELF_MODE_DELETE);
            startActivityForResult(i, R.id.btn_delete);
        } else if (mMode == BOOKSHELF_MODE_DELETE) {
            this.deleteBookShelf();
            setResult(RESULT_OK);
            mReload = true;
            finish();
        }
    }

    /**
     * Setting Button Click Listener
     */
    public void onSettingBtnClick(View v) {
        Intent i = new Intent(this, SettingActivity.class);
        // An OK result from settings rebuilds the list through onActivityResult.
        startActivityForResult(i, R.id.btn_setting);
    }

    /**
     * DownLoad Button Click Listener
     */
    public void onDownloadBtnClick(View v) {
        Intent i = new Intent(this, DownloadActivity.class);
        i.putExtra(DownloadActivity.MODE, DownloadActivity.MODE_BOOKSHELF);
        // Opened in bookshelf mode; an OK result rebuilds the list and scrolls it to the end.
        startActivityForResult(i, R.id.btn_download);
    }

    //---------------------------------------------------------------------
    // Listener method
    //---------------------------------------------------------------------

    /**
     * OnItemClickListener of List View
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps act only in read-only and delete modes; in edit mode they do nothing.
        if (mMode == BOOKSHELF_MODE_READONLY ) {
            // highlight the selected item
            view.setBackgroundColor(Color.parseColor("#FEEEEF"));
            // A null adapter, entry or DocumentInfo skips opening the viewer, but the highlight
            // reset below still runs.
            BookShelfListAdapter adp = (BookShelfListAdapter)parent.getAdapter();

            if (adp != null) {
                BookShelfInfo bookShelfInfo = adp.getItem(position);
                if (bookShelfInfo != null) {
                    DocumentInfo docInfo = bookShelfInfo.getDocumentInfo();
                    if (docInfo != null) {
                        Intent intent = new Intent(this, PdfViewerActivity.class);
                        // The viewer receives only the document id, under
                        // Common.EXTRA_KEY_DOCUMENT_ID.
                        intent.putExtra(Common.EXTRA_KEY_DOCUMENT_ID, docInfo.getId());
                        startActivity(intent);
                    }
                }
            }

            // restore white background after 1000 msec
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread about a second later, whether or not the viewer was
                    // opened.
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            }, 1000);
        } else if (mMode == BOOKSHELF_MODE_DELETE) {
            // A tap anywhere on the row toggles its delete checkbox; deleteBookShelf later reads
            // each entry's isChecked state.
            CheckBox chk = (CheckBox)view.findViewById(R.id.chk_del);
            chk.setChecked(!chk.isChecked());
        }

    }

    //---------------------------------------------------------------------
    // private method
    //---------------------------------------------------------------------

    /**
     * initialize
     */
    private void initialize() {
        // A new read-only instance loads the list itself, so it clears the shared reload flag.
        // Edit, sort and delete instances leave it for the read-only one below them.
        mSettingManager.setBookShelfType(Common.BOOKSHELF_TYPE_LIST);
        if (mMode == BOOKSHELF_MODE_READONLY) {
            mReload = false;
        }
    }

    /**
     * find views
     */
    private void findViews() {
        // Only one of mSortableLayout and mListView is looked up per mode and the other stays
        // null, so any code using mListView must check the mode first.
        if (mMode == BOOKSHELF_MODE_SORT) {
            mSortableLayout = (SortableListViewLayout)findViewById(R.id.layout_sortable);
        } else {
            mListView = (ListView) findViewById(R.id.list_bookshelf);
        }

        mTileButton = (ImageButton) findViewById(R.id.btn_tile);
        mListButton = (ImageButton) findViewById(R.id.btn_list);
        mEditButton = (Button) findViewById(R.id.btn_edit);
        mBackButton = (Button) findViewById(R.id.btn_back);
        mSortButton = (Button) findViewById(R.id.btn_sort);
        mDeleteButton = (Button) findViewById(R.id.btn_delete);
        mFooterLayout = (RelativeLayout) findViewById(R.id.footer);
        // The download indicator is an ImageButton held as an ImageView and is only shown, hidden,
        // animated or cleared.
        mDownLoadImage = (ImageButton)findViewById(R.id.btn_download_on);
    }

    /**
     * set listeners.
     */
    private void setListeners() {
        // Sort mode has no mListView, so no item-click listener is set there.
        if (mMode != BOOKSHELF_MODE_SORT) {
            mListView.setOnItemClickListener(this);
        }
    }

    /**
     * set list of book shelf.
     */
    private void setAdapters() {

        // Rebuilding also replaces mBookShelfList, so sort and delete save from the same list that
        // was last given to the adapter.
        List<BookShelfInfo> bookShelfInfoList = this.getBookShelfList();
        mAdapter = new BookShelfListAdapter(this, mMode, bookShelfInfoList);
        if (mMode == BOOKSHELF_MODE_SORT) {
            // The sortable layout receives the adapter and the same list object, and sortBookShelf
            // takes that object's order when saving.
            mSortableLayout.setData(mAdapter, bookShelfInfoList);
        } else {
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Set Visible for each mode
     *
     */
    private void setVisibility() {

        // Edit, sort and delete hide the footer and the view-switch buttons, and delete mode also
        // restyles its button red with white text. The enabled state is left as getBookShelfList
        // set it.
        switch (mMode) {
        case BOOKSHELF_MODE_READONLY:
            mTileButton.setVisibility(View.VISIBLE);
            mListButton.setVisibility(View.VISIBLE);
            mEditButton.setVisibility(View.VISIBLE);
            mBackButton.setVisibility(View.GONE);
            mSortButton.setVisibility(View.GONE);
            mDeleteButton.setVisibility(View.GONE);
            mFooterLayout.setVisibility(View.VISIBLE);
            break;
        case BOOKSHELF_MODE_EDIT:
            mTileButton.setVisibility(View.GONE);
            mListButton.setVisibility(View.GONE);
            mEditButton.setVisibility(View.GONE);
            mBackButton.setVisibility(View.VISIBLE);
            mSortButton.setVisibility(View.VISIBLE);
            mDeleteButton.setVisibility(View.VISIBLE);
            mFooterLayout.setVisibility(View.GONE);
            break;
        case BOOKSHELF_MODE_SORT:
            mTileButton.setVisibility(View.GONE);
            mListButton.setVisibility(View.GONE);
            mEditButton.setVisibility(View.GONE);
            mBackButton.setVisibility(View.VISIBLE);
            mSortButton.setVisibility(View.VISIBLE);
            mDeleteButton.setVisibility(View.GONE);
            mFooterLayout.setVisibility(View.GONE);
            break;
        case BOOKSHELF_MODE_DELETE:
            mTileButton.setVisibility(View.GONE);
            mListButton.setVisibility(View.GONE);
            mEditButton.setVisibility(View.GONE);
            mBackButton.setVisibility(View.VISIBLE);
            mSortButton.setVisibility(View.GONE);
            mDeleteButton.setVisibility(View.VISIBLE);
            mDeleteButton.setBackgroundResource(R.drawable.selector_btn_right_red);
            mDeleteButton.setTextColor(Color.WHITE);
            mFooterLayout.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /** Book shelf list */
    private ArrayList<BookShelfInfo> mBookShelfList;

    /**
     * Get Book Shelf List
     */
    private List<BookShelfInfo> getBookShelfList() {

        mBookShelfList = new ArrayList<BookShelfInfo>();
        // Documents are fetched for the current language id, so each language has its own shelf.
        LanguageInfo languageInfo = mSettingManager.getCurrentLangInfo();
        List<DocumentInfo> documentInfoList = mDocumentManager.createDocumentInfoArray(languageInfo.getM_iId());

        for (DocumentInfo documentInfo : documentInfoList) {
            mBookShelfList.add(new BookShelfInfo(documentInfo));
        }

        // An empty shelf shows the download indicator with the anim_alpha animation and disables
        // Sort and Delete. A non-empty shelf hides the indicator and enables both again, which
        // matters because this runs on every reload.
        if (documentInfoList.size() == 0) {
            Animation anime = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
            mDownLoadImage.setVisibility(View.VISIBLE);
            mDownLoadImage.setAnimation(anime);

            mSortButton.setEnabled(false);
            mDeleteButton.setEnabled(false);
        } else {
            mDownLoadImage.setVisibility(View.GONE);
            mDownLoadImage.clearAnimation();

            mSortButton.setEnabled(true);
            mDeleteButton.setEnabled(true);
        }

        return mBookShelfList;
    }

    /**
     * Sort Book Shelf
     */
    private void sortBookShelf() {
        // Order numbers are list indexes, so an entry without a DocumentInfo leaves a gap: with A,
        // an empty entry, then B, A gets 0 and B gets 2.
        if (mBookShelfList != null) {
            ArrayList<DocumentInfo> documentInfoList = new ArrayList<DocumentInfo>();
            for (int i = 0; i < mBookShelfList.size(); i++) {
                DocumentInfo docInfo = mBookShelfList.get(i).getDocumentInfo();
                if (docInfo != null) {
                    docInfo.setOrderNumber(i);
                    documentInfoList.add(docInfo);
                }
            }
            // Only entries that have a DocumentInfo are passed on for saving.
            mDocumentManager.updateDocumentInfoOrderNumber(documentInfoList);
        }
    }

    /**
     * Delete Book Shelf
     */
    private void deleteBookShelf() {
        // Collects checked entries that have a DocumentInfo. With none checked, an empty list is
        // still passed to deleteDocumentInfos.
        if (mBookShelfList != null) {
            ArrayList<DocumentInfo> documentInfoList = new ArrayList<DocumentInfo>();
            for (BookShelfInfo bookShelfInfo : mBookShelfList) {
                if (bookShelfInfo.isChecked()) {
                    DocumentInfo docInfo = bookShelfInfo.getDocumentInfo();
                    if (docInfo != null) {
                        documentInfoList.add(docInfo);
                    }
                }
            }
            mDocumentManager.deleteDocumentInfos(documentInfoList);
        }
    }

}
