/*
 * Lists a document's bookmarks in one of two modes, chosen by a private int extra. In list mode,
 * tapping a row returns that bookmark's page index to the caller with RESULT_OK; the edit button
 * starts another instance of this activity in edit mode for the same document. In edit mode,
 * tapping a row toggles its checkbox, and the delete button removes each checked bookmark through
 * mDbManager and returns RESULT_OK. That result makes the list-mode instance rebuild its adapter.
 * bookmarkList is rebuilt on every load, and it is the same list the adapter shows and
 * deleteBookmark scans.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.adapter.BookmarkListAdapter;
import jp.co.belvelia.manualviewer2.data.BookmarkItemInfo;
import jp.co.belvelia.manualviewer2.manager.bean.BookmarkInfo;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.PageLabelInfo;
import jp.co.belvelia.manualviewer2.util.Common;

/**
 * ブックマークリスト画面(リストビュー表示)
 *
 */
public class BookmarkListActivity
    extends BaseActivity
    implements AdapterView.OnItemClickListener {

    private static final String TAG = BookmarkListActivity.class.getSimpleName();
    
    /** ブックマークリスト画面のモード(リスト表示) */
    public static final int BOOKMARK_MODE_LIST = 1;
    /** ブックマークリスト画面のモード(編集) */
    public static final int BOOKMARK_MODE_EDIT = 2;

    /** モード指定のIntentキー */
    private static final String EXTRA_KEY_MODE = "jp.co.belvelia.manualviewer2.activity.BookmarkListActivity.mode";
    
    /** ブックマークリスト画面を削除モードで呼び出すリクエストコード */
    public static final int REQUEST_CODE_DELETE = 1;
    /** ブックマークリスト画面を編集モードで呼び出すリクエストコード */
    public static final int REQUEST_CODE_EDIT   = 2;

    /** 削除ボタン */
    private Button mDeleteBtn;
    /** 編集ボタン */
    private Button mEditBtn;

    /** ブックマークリストView */
    private ListView mListView;
    /** ブックマーク要素アダプタ */
    private BookmarkListAdapter mAdapter;

    /** リスト表示 ブックマーク要素情報 */
    private ArrayList<BookmarkItemInfo> bookmarkList;

    /** モード */
    private int mMode;

    /** ドキュメントID */
    private int mDocumentId;

    /* (非 Javadoc)
     * @see jp.co.belvelia.manualviewer2.activity.BaseActivity#getTitleResId()
     */
    @Override
    protected int getTitleResId() {
        return R.string.MV2_02013;
    }

    /**
     * onCreate拡張メソッド
     * 処理完了後BaseActivityへ処理を戻す
     */
    @Override
    protected void extendsOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bookmark_list);
        // getParameters must set mDocumentId before setAdapters loads bookmarks, and findViews
        // must come first because getBookmarkList may disable mEditBtn.
        findViews();
        initialize();
        getParameters();
        setListeners();
        setAdapters();
        setVisibility();
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * ブックマーク削除完了を受け取り、ブックマークリストを更新する
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ブックマークの編集完了後の戻りはリストの再読み込み
        if (resultCode == RESULT_OK) {
            // onResume()に行く前に読み込む
            setAdapters();
            mListView.invalidate();
        }
        return;
    }
    
    /**
     * リストアイテムをタップした場合の処理
     *
     * @param parent
     *            ListView要素
     * @param view
     *            View要素
     * @param position
     *            何番目の要素か
     * @param id
     *            ID
     *
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mMode == BOOKMARK_MODE_LIST) {
            // The row data comes from the adapter attached to the clicked list, not from mAdapter.
            BookmarkListAdapter adp = (BookmarkListAdapter) parent.getAdapter();
            if (adp != null) {
                BookmarkItemInfo bookmarkItemInfo = adp.getItem(position);
                if (bookmarkItemInfo != null && bookmarkItemInfo.getBookmarkInfo() != null) {

                    int pageIndex = bookmarkItemInfo.getBookmarkInfo().getPageIndex();
                    Intent intent = new Intent();
                    // The page index is returned under the same PDF page key that the bookmark
                    // detail screen reads in create mode.
                    intent.putExtra(Common.EXTRA_KEY_PDF_PAGE_NO, pageIndex);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (mMode == BOOKMARK_MODE_EDIT) {
            // Only the row's checkbox view is toggled here. Whether the item's isChecked changes
            // with it depends on BookmarkListAdapter.
            CheckBox chk = (CheckBox) view.findViewById(R.id.chk_bookmark_del);
            if(chk != null) {
                chk.setChecked(! chk.isChecked());
            }
        }
    }

    /**
     * 戻るボタン処理
     *
     * @param v View
     */
    public void onBackBtnClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 編集ボタン処理
     *
     * @param v View
     */
    public void onEditBtnClick(View v) {
        // 削除モードで読込み直し
        Intent intent = new Intent(this, BookmarkListActivity.class);
        // The same document id is passed on so that the edit-mode instance loads the same
        // bookmarks.
        intent.putExtra(Common.EXTRA_KEY_DOCUMENT_ID, mDocumentId);
        intent.putExtra(EXTRA_KEY_MODE, BOOKMARK_MODE_EDIT);
        startActivityForResult(intent, REQUEST_CODE_DELETE);
    }

    /**
     * 完了ボタン処理
     *
     * @param v View
     */
    public void onDeleteBtnClick(View v) {
        // ブックマーク削除
        deleteBookmark();
        // RESULT_OK is returned even when nothing was checked, so the caller reloads in every
        // case.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * View紐付け
     *
     */
    private void findViews() {
        mListView = (ListView) findViewById(R.id.lst_bookmark);
        mEditBtn = (Button) findViewById(R.id.btn_edit);
        mDeleteBtn = (Button) findViewById(R.id.btn_delete);
    }

    /**
     * 初期処理
     *
     */
    private void initialize() {
        Intent intent = getIntent();
        mMode = intent.getIntExtra(EXTRA_KEY_MODE, BOOKMARK_MODE_LIST);
    }

    /**
     * パラメータ取得
     *
     */
    private void getParameters() {
        Bundle bundle = getIntent().getExtras();
        // If the document id is missing, the activity logs a warning and finishes, but
        // extendsOnCreate still goes on to build the adapter.
        mDocumentId = bundle.getInt(Common.EXTRA_KEY_DOCUMENT_ID, Common.INVALID_DOCUMENT_ID);
        if (mDocumentId == Common.INVALID_DOCUMENT_ID) {
            Log.w(TAG, "invalid Parameters");
            finish();
        }
    }

    /**
     * リスナーセット
     *
     */
    private void setListeners() {
        mListView.setOnItemClickListener(this);
    }

    /**
     * アダプタの生成と設定
     *
     */
    private void setAdapters() {
        // アダプタに設定する要素の取得
        ArrayList<BookmarkItemInfo> bookmarkItemInfoList = getBookmarkList();
        // アダプタの生成と設定
        mAdapter = new BookmarkListAdapter(this, mMode, bookmarkItemInfoList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * モード別表示制御
     *
     */
    private void setVisibility() {

        switch (mMode) {

        // リストモード表示の場合
        case BOOKMARK_MODE_LIST:
            mEditBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setVisibility(View.GONE);
            break;

        // 編集モードの場合
        case BOOKMARK_MODE_EDIT:
            mEditBtn.setVisibility(View.GONE);
            mDeleteBtn.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * 表示するブックマークリストの作成
     *
     * @return ブックマークリスト
     */
    private ArrayList<BookmarkItemInfo> getBookmarkList() {
        // Replaces the previous list, so deleteBookmark always scans the list currently shown.
        this.bookmarkList = new ArrayList<BookmarkItemInfo>();

        // ドキュメント単位の処理
        DocumentInfo documentInfo = mDocumentManager.getDocumentById(mDocumentId);
        // If the document is not found, the list is empty and the edit button keeps its current
        // enabled state.
        if (documentInfo == null) {
            return bookmarkList;
        }

        Map<Integer, PageLabelInfo> pageLabelMap = mDbManager.getPageLabelMap(documentInfo);
        List<BookmarkInfo> bookmarkInfoList = mDbManager.createBookmarkInfoArrayAt(mDocumentId);

        if (bookmarkInfoList.size() == 0) {
            // No path in this class re-enables the button.
            mEditBtn.setEnabled(false);
        }

        for (BookmarkInfo bookmarkInfo : bookmarkInfoList) {
            // The map is keyed by page index. For example, a bookmark on page index 4 with no
            // entry at key 4 gets a null PageLabelInfo.
            PageLabelInfo pageLabelInfo = pageLabelMap.get(bookmarkInfo.getPageIndex());
            bookmarkList.add(new BookmarkItemInfo(bookmarkInfo, pageLabelInfo));
        }

        return bookmarkList;
    }

    /**
     * チェックの入っているブックマークを削除する
     *
     */
    private void deleteBookmark() {

        if (bookmarkList == null) {
            return;
        }

        for (BookmarkItemInfo bookmarkItemInfo : bookmarkList) {
            if (bookmarkItemInfo.isChecked()) {
                // The object passed for deletion carries only the id, copied from the checked
                // item's bookmark.
                BookmarkInfo bookmarkInfo = new BookmarkInfo();
                bookmarkInfo.setId(bookmarkItemInfo.getBookmarkInfo().getId());
                mDbManager.deleteBookmarkInfoAt(bookmarkInfo);
            }
        }
    }
}
