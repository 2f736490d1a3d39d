/*
 * Lets the user name a bookmark, either creating one for a document page or renaming an existing
 * one, depending on the int extra stored under MODE. extendsOnCreate reads the mode, then that
 * mode's extras, then shows the matching button and colors. The create or edit click checks the
 * title length, writes through the inherited mDbManager and finishes with RESULT_OK; back finishes
 * with RESULT_CANCELED. A title that is too long opens at most one error dialog at a time, tracked
 * by mErrorShown, which the lifecycle callbacks hide, reshow and cancel.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.Date;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.manager.bean.BookmarkInfo;
import jp.co.belvelia.manualviewer2.util.Common;

/**
 * ブックマーク編集・新規作成画面
 *
 */
public class BookmarkDetailActivity extends BaseActivity {

    private static final String TAG = BookmarkDetailActivity.class.getSimpleName();

    /** パラメータ キー */
    public static String MODE = "jp.co.belvelia.manualviewer2.activity.BookmarkDetailActivity" + ".mode";
    /** 新規作成 */
    public static final int MODE_CREATE = 0;
    /** 編集 */
    public static final int MODE_EDIT = 1;

    /** 最大入力可能文字数 */
    private static final int MAX_BOOKMARK_TITLE_LENGTH = 1024;

    /** トップ階層のレイアウト */
    private FrameLayout mTopLayout;
    /** 新規作成ボタン */
    private Button mCreateBtn;
    /** 編集ボタン */
    private Button mEditBtn;
    /** ブックマーク名EditText */
    private EditText mBookmarkName;

    /** 画面動作モード */
    private int mMode;
    /** ブックマークID */
    private int mBookmarkId;
    /** ドキュメントID */
    private int mDocumentId;
    /** ページインデックス */
    private int mPageIndex;
    /** ブックマークタイトル */
    private String mBookmarkTitle;

    /** エラーダイアログ */
    private AlertDialog mErrorDialog;
    /** エラーダイアログの表示フラグ */
    private boolean mErrorShown;

    /* (非 Javadoc)
     * @see jp.co.belvelia.manualviewer2.activity.BaseActivity#getTitleResId()
     */
    @Override
    protected int getTitleResId() {
        int retid = 0;

        // Any mode other than the two known ones yields 0 rather than a string resource id.
        switch (mMode) {
        case MODE_CREATE:
            retid = R.string.MV2_02016;
            break;
        case MODE_EDIT:
            retid = R.string.MV2_09005;
            break;
        default:
            break;
        }

        return retid;
    }

    /**
     * onCreate拡張メソッド
     * 処理完了後BaseActivityへ処理を戻す
     */
    @Override
    protected void extendsOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.bookmark_detail);
        // The order matters: views must be bound before setLayoutByMode uses them, and initialize
        // must set mMode before getParameters and setLayoutByMode switch on it.
        findViews();
        initialize();
        getParameters();
        setLayoutByMode();

        // ソフトキーボードを常に表示する
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Focusing the name field sends the keyboard that was forced visible above to this field.
        mBookmarkName.requestFocus();
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Shows the dialog again after onPause hid it, as long as it was never dismissed.
        if (mErrorShown && mErrorDialog != null) {
            mErrorDialog.show();
        }
    }

    /**
     * onPause
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mErrorShown && mErrorDialog != null) {
            // hide, unlike cancel, keeps both the dialog object and mErrorShown, so onResume can
            // show the same dialog again.
            mErrorDialog.hide();
        }
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mErrorShown && mErrorDialog != null) {
            // Clears the flag together with the dialog so no later check sees a dialog that no
            // longer exists.
            mErrorDialog.cancel();
            mErrorShown = false;
        }
    }

    /**
     * 戻るボタンの押下処理
     *
     * @param v View
     */
    public void onBackBtnClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 新規作成ボタンの押下処理
     *
     * @param v View
     */
    public void onCreateBtnClick(View v) {
        // The new bookmark takes the document id and page index from the extras, the current time
        // as its created date, and the field text exactly as typed.
        if (validate()) {
            BookmarkInfo bookmarkInfo = new BookmarkInfo();
            bookmarkInfo.setDocumentId(mDocumentId);
            bookmarkInfo.setPageIndex(mPageIndex);
            bookmarkInfo.setCreatedDate(new Date());
            bookmarkInfo.setTitle(mBookmarkName.getText().toString());

            mDbManager.registBookmarkInfo(bookmarkInfo);

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 編集ボタンの押下処理
     *
     * @param v View
     */
    public void onEditBtnClick(View v) {
        if (validate()) {
            BookmarkInfo bookmarkInfo = new BookmarkInfo();
            // Only the id, date and title are set. The created date is replaced with the current
            // time on every rename.
            bookmarkInfo.setId(mBookmarkId);
            bookmarkInfo.setCreatedDate(new Date());
            bookmarkInfo.setTitle(mBookmarkName.getText().toString());

            mDbManager.updateBookmarkInfo(bookmarkInfo);

            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * View紐付け
     *
     */
    private void findViews() {
        mTopLayout = (FrameLayout) findViewById(R.id.top_container);
        mCreateBtn = (Button) findViewById(R.id.createBtn);
        mEditBtn = (Button) findViewById(R.id.editBtn);
        mBookmarkName = (EditText) findViewById(R.id.txt_bookmark_name);
    }

    /**
     * 初期処理
     *
     */
    private void initialize() {
        Intent sourceIntent = getIntent();
        // If the mode extra is missing, the screen opens in create mode.
        mMode = sourceIntent.getIntExtra(MODE, MODE_CREATE);
    }

    /**
     * パラメータ取得
     *
     */
    private void getParameters() {

        Bundle extras = getIntent().getExtras();

        switch (mMode) {
        case MODE_CREATE:
            mDocumentId = extras.getInt(Common.EXTRA_KEY_DOCUMENT_ID, Common.INVALID_DOCUMENT_ID);
            mPageIndex = extras.getInt(Common.EXTRA_KEY_PDF_PAGE_NO, Common.INVALID_PDF_PAGE_NO);
            // finish only schedules the close. The rest of extendsOnCreate, including
            // setLayoutByMode, still runs after this.
            if (mDocumentId == Common.INVALID_DOCUMENT_ID || mPageIndex == Common.INVALID_PDF_PAGE_NO) {
                Log.w(TAG, "invalid Parameters");
                finish();
            }
            break;
        case MODE_EDIT:
            mBookmarkId = extras.getInt(Common.EXTRA_KEY_BOOKMARK_ID, Common.INVALID_BOOKMARK_ID);
            // getString returns null when the title extra is absent, and that value is passed
            // straight to setText in setLayoutByMode.
            mBookmarkTitle = extras.getString(Common.EXTRA_KEY_BOOKMARK_TITLE);
            if (mBookmarkId == Common.INVALID_BOOKMARK_ID) {
                Log.w(TAG, "invalid Parameters");
                finish();
            }
            break;
        default:
            Log.w(TAG, "invalid Parameters");
            finish();
            break;
        }
    }

    /**
     * レイアウトの表示状態設定
     *
     */
    private void setLayoutByMode() {

        switch (mMode) {
        case MODE_CREATE:
            // Colors are #AARRGGBB. In create mode the container is fully transparent and the
            // field is white at partial alpha; in edit mode both are opaque.
            mTopLayout.setBackgroundColor(Color.parseColor("#00000000"));
            mBookmarkName.setBackgroundColor(Color.parseColor("#BFFFFFFF"));
            mCreateBtn.setVisibility(View.VISIBLE);
            mEditBtn.setVisibility(View.GONE);
            break;

        case MODE_EDIT:
            mTopLayout.setBackgroundColor(Color.parseColor("#FFDEE0E5"));
            mBookmarkName.setBackgroundColor(Color.parseColor("#FFEFF0F2"));
            mCreateBtn.setVisibility(View.GONE);
            mEditBtn.setVisibility(View.VISIBLE);
            mBookmarkName.setText(mBookmarkTitle);
            // Places the cursor after the prefilled title so typing appends to it.
            mBookmarkName.setSelection(mBookmarkName.getText().length());
            break;
        default:
            break;
        }

    }

    /**
     * 文字列十分性チェック
     *
     * @return 検証結果
     */
    private boolean validate() {
        boolean valid = false;
        String title = mBookmarkName.getText().toString();
        // length counts UTF-16 chars. An empty title passes, because only the upper limit is
        // checked.
        if (title.length() > MAX_BOOKMARK_TITLE_LENGTH) {
            // 上限を超える場合のエラーダイアログ処理
            showErrorDialog(null, String.format("%s文字以内のテキストを入力してください。", MAX_BOOKMARK_TITLE_LENGTH));
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * エラーダイアログを表示する<br>
     * (表示済みの場合は新規表示しない)
     *
     * @param title タイトル (nullの場合表示しない)
     * @param msg メッセージ
     */
    private void showErrorDialog(String title, String msg) {
        // While a dialog is flagged open, later failed validations do not stack another dialog on
        // top of it.
        if (!mErrorShown) {

            // ボタンのリスナ
            DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is cleared before cancel so that the next validation failure can
                    // build a new dialog.
                    mErrorShown = false;
                    dialog.cancel();
                }
            };

            // キーリスナ
            DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the release of the back key closes the dialog. Returning true for every
                    // key also swallows the back key's down event and every other key.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            mErrorShown = false;
                            dialog.cancel();
                            break;
                        default:
                            break;
                        }
                    }
                    return true;
                }
            };

            // ビルド
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if(title != null){
                builder.setTitle(title);
            }
            builder.setMessage(msg);
            builder.setPositiveButton(getString(R.string.MV2_09003), buttonListener);
            builder.setOnKeyListener(keyListener);
            // The flag is set before show so that the lifecycle callbacks can see this dialog.
            mErrorShown = true;
            mErrorDialog = builder.create();
            mErrorDialog.show();
        }
    }

}
