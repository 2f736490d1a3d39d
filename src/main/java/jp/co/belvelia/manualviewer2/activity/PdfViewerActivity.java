/*
 * Shows a registered PDF manual for the document id passed in the launching intent, and wires a
 * header and footer menu, a page seek bar, bookmarks, in-document search, an index button and a
 * two-level table-of-contents dialog around a PDFReader view. onCreate sets up the singleton
 * managers and the views, then loads the document record, opens the file with the PDF library and
 * hands it to the reader; any failure there ends the activity. Page moves go both ways: buttons,
 * the seek bar and child screens call gotoViewPage, which moves the reader, and the reader reports
 * back through onChangePage, which updates the seek bar, the header title and the menus. One
 * remembered previous page backs the back-to-previous button, and the contents dialog is built
 * when the document loads and rebuilt if the orientation changes while it is showing.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.manager.DbManager;
import jp.co.belvelia.manualviewer2.manager.DocumentManager;
import jp.co.belvelia.manualviewer2.manager.LogManager;
import jp.co.belvelia.manualviewer2.manager.SearchHistoryManager;
import jp.co.belvelia.manualviewer2.manager.SettingManager;
import jp.co.belvelia.manualviewer2.manager.bean.BookmarkInfo;
import jp.co.belvelia.manualviewer2.manager.bean.ContentsItemInfo;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.PageLabelInfo;
import jp.co.belvelia.manualviewer2.ui.AccordionSet;
import jp.co.belvelia.manualviewer2.ui.AutoHideLayout;
import jp.co.belvelia.manualviewer2.ui.PDFReader;
import jp.co.belvelia.manualviewer2.util.Common;
import jp.co.belvelia.manualviewer2.util.Utils;

/**
 * PDFビューアー.
 */
public class PdfViewerActivity extends Activity implements
        PDFReader.PDFReaderListener, SeekBar.OnSeekBarChangeListener {

    /**
     * ポートレイト.
     */
    protected final int VIEW_MODE_PORTRAIT = 3;

    /**
     * ランドスケープ.
     */
    protected final int VIEW_MODE_LANDSCAPE = 6;

    /**
     * Page index to return to with the previous-page button; -1 means there is none. Only
     * setPrevPageNo writes it, so the button's enabled state always matches it.
     */
    private int prevPageNo = -1;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so the menus are shown again
     * on release only after a drag that this activity saw start.
     */
    private boolean isSeekbarTracking = false;

    // 設定情報管理
    private SettingManager mSettingManager;

    // DB管理
    private DbManager mDbManager;

    // ドキュメント管理
    private DocumentManager mDocumentManager;

    // PDFビューワ
    private PDFReader pdfReader = null;
    /**
     * Opened by loadPdfFile and given to the reader; loadDocumentInfo only loads while this is
     * null, and onDestroy closes it after the reader.
     */
    private Document pdfDoc = null;

    // ページシークバー
    private SeekBar skbPager = null;

    // タイトルテキスト
    private TextView txtTitle = null;

    // タイトルテキスト幅調整済みかどうかを判定するフラグ
    private boolean isTitleAdjusted;

    // 表示している文書情報
    private DocumentInfo docInfo = null;

    // 画面向いている状態を判別する変数
    private int mScreenOrientation;

    // ヘッダーメニュー
    private AutoHideLayout menuHeader = null;

    // フッターメニュー
    private AutoHideLayout menuFooter = null;

    // 目次ボタン
    private ImageButton mContentsBtn = null;

    // 索引ボタン
    private Button mIndexBtn = null;

    // コンテンツ情報
    private List<ContentsItemInfo> mContentsItemList;

    // コンテンツ情報ダイアログ
    private AlertDialog mContentsItemDialog;

    // 親階層のLayoutContentsItemView一覧
    private SparseArray<ImageView> mParentViewList;

    // 子階層のLayoutContentsItemView一覧
    private SparseArray<LinearLayout> mChildViewList;

    // コンテンツAccordionSet
    private SparseArray<AccordionSet> mAccordionSetList;

    // コンテンツ情報ダイアログを表示フラグ
    private boolean mContentsItemDialogShown;

    /**
     * 処理生成.
     * 
     * @param savedInstanceState
     *            保存状態
     * 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Managers must exist before the document is loaded, because loadDocumentInfo queries the
        // document and DB managers, and the views must exist before setPdfView hands the document
        // to the reader.
        super.onCreate(savedInstanceState);
        // マネージャー類初期化
        initManager();
        // View初期化
        initView();
        // Declared outside the try because the view log after it needs the id; the catch returns,
        // so the id is always assigned when that line runs.
        int documentId;
        try {
            // ライブラリー初期化
            Global.Init(this);

            // Global.Init runs first so the PDF library is ready before loadPdfFile creates a
            // Document.
            Intent intent = getIntent();
            if (intent == null) {
                throw new Exception("intent取得失敗");
            }
            // パラメータからIDを検索
            documentId = intent.getIntExtra(Common.EXTRA_KEY_DOCUMENT_ID, Common.INVALID_DOCUMENT_ID);
            // A missing extra yields the INVALID_DOCUMENT_ID default, which is treated like a bad
            // parameter.
            if (documentId == Common.INVALID_DOCUMENT_ID) {
                // 不正パラメータの場合例外を発生させる
                throw new Exception("パラメータ不正");
            }
            // The file is opened first because setPdfView reads pdfDoc for the reader and the seek
            // bar maximum.
            loadDocumentInfo(documentId);
            setPdfView();
            //画面の向きを設定します
            mScreenOrientation = getOrientationState();

            // メニュー表示
            showMenu();

            // 検索ワード履歴クリア
            clearSearchHistory();

            // PageLabel取得
            mDbManager.getPageLabelMap(docInfo);

            // ページ番号ラベル表示
            Map<Integer, PageLabelInfo> pageLabelMap = mDbManager
                    .getPageLabelMap(docInfo);
            // Labels are keyed by 0-based page index; with no label for page 0 the fallback "P 1"
            // matches the 1-based numbering that onProgressChanged uses.
            PageLabelInfo pageLabelInfo = pageLabelMap.get(0);
            TextView lb_pageno = (TextView) findViewById(R.id.lb_pageno);
            if (pageLabelInfo == null) {
                lb_pageno.setText("P 1");
            } else {
                lb_pageno.setText(pageLabelInfo.getLabelName());
            }
        } catch (Exception e) {
            // Any exception from library setup, the intent check or opening the file closes the
            // screen with no message, and the return skips creating the view log.
            finish();
            return;
        }
        // PDFビューアログ生成
        LogManager.getInstance().createViewLog(
                mDocumentManager.getDocumentById(documentId));
    }

    /**
     * 戻るボタンタップイベントハンドラ.
     * 
     * @param v
     *            タップされたViewオブジェクト
     * 
     */
    public void onBackBtnClick(View v) {
        // 前の画面に戻る
        finish();
    }

    /**
     * 前のページへボタンタップイベントハンドラ.
     * 
     * @param v
     *            タップされたViewオブジェクト
     * 
     */
    public void onPrevPageBtnClick(View v) {
        // Runs only when a reader exists; gotoViewPrevPage itself does nothing while no previous
        // page is stored.
        if (pdfReader != null) {
            // 前のページへの処理
            gotoViewPrevPage();
        }
    }

    /**
     * しおり追加ボタンタップイベントハンドラ.
     * 
     * @param v
     *            タップされたViewオブジェクト
     * 
     */
    public void onAddBookmarkBtnClick(final View v) {
        // The choices are the resource strings listed in BOOKMARK_TITLE_LIST, in that order, so
        // index which maps straight back to the list.
        if (docInfo != null && pdfReader != null) {

            // しおり選択肢文字列設定
            final String[] title_list = new String[Common.BOOKMARK_TITLE_LIST.length];
            for (int loop = 0, count = Common.BOOKMARK_TITLE_LIST.length; loop < count; loop++) {
                title_list[loop] = getResources().getString(
                        Common.BOOKMARK_TITLE_LIST[loop]);
            }

            // ダイアログ生成
            new AlertDialog.Builder(this)
                    // タイトル
                    .setTitle(R.string.MV2_02016)
                    // 選択肢
                    .setItems(title_list, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The last choice opens the bookmark detail screen instead of saving
                            // at once, so it must stay the final entry of BOOKMARK_TITLE_LIST.
                            if (which == title_list.length - 1) {
                                // その他が選択された場合はしおり追加画面へ遷移する
                                // 「その他」は必ず1階層のリストの最後にあることが前提
                                onAddDirectInputBookmarkBtnClick(v);
                            } else {
                                Map<Integer, PageLabelInfo> pageLabelMap = mDbManager
                                        .getPageLabelMap(docInfo);
                                PageLabelInfo pageLabelInfo = pageLabelMap
                                        .get(0);
                                // しおり追加
                                BookmarkInfo data = new BookmarkInfo();
                                // The bookmark stores the reader's current 0-based page index, the
                                // creation time and the preset title that was picked.
                                data.setDocumentId(docInfo.getId());
                                data.setPageIndex(pdfReader.getCurrentPageNo());
                                data.setCreatedDate(new Date());
                                data.setTitle(title_list[which]);
                                // DB登録
                                mDbManager.registBookmarkInfo(data);
                            }
                        }
                    })
                    // ダイアログ表示
                    .show();
        }
    }

    /**
     * しおり直接入力ボタンタップイベントハンドラ.
     * 
     * @param v
     *            タップされたViewオブジェクト
     * 
     */
    public void onAddDirectInputBookmarkBtnClick(View v) {
        if (docInfo != null && pdfReader != null) {
            // しおり詳細画面を表示（しおり追加）
            Intent intent = new Intent(this, BookmarkDetailActivity.class);
            // The document id and current page index go to the detail screen in create mode, which
            // makes the bookmark there.
            intent.putExtra(Common.EXTRA_KEY_DOCUMENT_ID, docInfo.getId());
            intent.putExtra(Common.EXTRA_KEY_PDF_PAGE_NO, pdfReader.getCurrentPageNo());
            intent.putExtra(BookmarkDetailActivity.MODE, BookmarkDetailActivity.MODE_CREATE);

            Log.d("manualViewer",
                    "getCurrentPageNo>>" + pdfReader.getCurrentPageNo());
            startActivity(intent);
        }
    }

    /**
     * しおり一覧表示ボタンタップイベントハンドラ.
     * 
     * @param v
     *            タップされたViewオブジェクト
     * 
     */
    public void onShowBookmarkBtnClick(View v) {
        if (docInfo != null) {
            Intent intent = new Intent(this, BookmarkListActivity.class);
            intent.putExtra(Common.EXTRA_KEY_DOCUMENT_ID, docInfo.getId());

            // The request code is the button's view id; onActivityResult branches on this value to
            // tell which child screen answered.
            startActivityForResult(intent, R.id.btn_show_bookmark);
        }
    }

    /**
     * 文書内検索ボタンタップイベントハンドラ.
     * 
     * @param v
     *            タップされたViewオブジェクト
     * 
     */
    public void onSearchBtnClick(View v) {
        if (docInfo != null) {
            Intent intent = new Intent(this, PdfSearchActivity.class);
            intent.putExtra(Common.EXTRA_KEY_DOCUMENT_ID, docInfo.getId());

            // Uses the search button's id as request code, matched in onActivityResult against the
            // bookmark list's id.
            startActivityForResult(intent, R.id.btn_search);
        }
    }

    /**
     * 索引ボタンタップイベントハンドラ.
     * 
     * @param v
     *            タップされたViewオブジェクト
     * 
     */
    public void onIndexBtnClick(View v) {
        // The index page number is stored 1-based, so page 12 becomes index 11; loadDocumentInfo
        // disables this button when the number is negative, and any result below 0 would be
        // clamped to the first page by gotoViewPage.
        gotoViewPage(docInfo.getIndexPageNumber() - 1);
    }

    /**
     * 目次ボタンタップイベントハンドラ.
     * 
     * @param v
     *            タップされたViewオブジェクト
     * 
     */
    public void onTableOfContentsBtnClick(View v) {
        // The dialog exists only for XML contents info with at least one item, since
        // createContentsItemDialog leaves it null for an empty list; otherwise this jumps to the
        // 1-based contents page number minus one.
        if (docInfo.getContentsPageInfo() == Common.CONTENTS_PAGE_INFO_XML && mContentsItemDialog != null) {
            // 目次タブが２階層にドリルダウンできる時、ダイアログ表示
            showContentsItemInfoDialog();
        } else {
            // 目次ページに移動
            gotoViewPage(docInfo.getContentsPageNumber() - 1);
        }

    }

    /**
     * 子画面からのコールバック.
     * 
     * @param aRequestCode
     *            呼び出し元のID
     * @param aResultCode
     *            子画面の処理結果
     * @param aData
     *            子画面から返ってきたデータ
     * 
     */
    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode,
            Intent aData) {
        // A result without data is ignored for both request codes, even when it reports RESULT_OK.
        if (aData != null) {
            Bundle resultBundle = aData.getExtras();
            if (aRequestCode == R.id.btn_show_bookmark) {
                // しおり一覧画面から戻ってきた場合、選択されたページに遷移する
                if (aResultCode == RESULT_OK) {
                    // データを受け取る
                    int pageNo = resultBundle.getInt(Common.EXTRA_KEY_PDF_PAGE_NO, Common.INVALID_PDF_PAGE_NO);
                    // INVALID_PDF_PAGE_NO is the default when the page extra is absent, and no jump
                    // is made in that case.
                    if (pageNo >= 0) {
                        // ページ移動
                        gotoViewPage(pageNo);
                    }
                }
            } else if (aRequestCode == R.id.btn_search) {
                // 検索結果に遷移してきた場合、ページをまたがって検索できるようにする
                if (aResultCode == RESULT_OK) {
                    // データを受け取る
                    int pageNo = resultBundle.getInt(Common.EXTRA_KEY_PDF_PAGE_NO, Common.INVALID_PDF_PAGE_NO);
                    // A negative page means the search screen sent no page, so no keyword is set
                    // and no jump is made.
                    if (pageNo >= 0) {
                        // The keyword is stored on the reader together with the target page before
                        // the jump.
                        String searchKeyword = resultBundle
                                .getString(Common.EXTRA_KEY_PDF_SEARCH);
                        if (pdfReader != null) {
                            // 検索ワードを格納
                            pdfReader.setSearchKeyword(searchKeyword,
                                    pageNo);
                            // ページ移動
                            gotoViewPage(pageNo);
                        }
                    }
                }
            }
        }
    }

    /**
     * Seekbarの現在値
     */
    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // メニューを表示する
        menuHeader.showMenuExtend(this);
        // Runs for user drags and also for setProgress calls made by onChangePage, so both keep
        // the menus showing and the page label current.
        menuFooter.showMenuExtend(this);

        // Seekbarの現在値
        int newPageno = seekbar.getProgress();

        // ページラベル取得
        mDbManager.getPageLabelMap(docInfo);

        // ページ番号ラベル表示
        Map<Integer, PageLabelInfo> pageLabelMap = mDbManager
                .getPageLabelMap(docInfo);
        // With no label for the page, the 0-based progress is shown 1-based, for example progress
        // 4 shows "P 5".
        PageLabelInfo pageLabelInfo = pageLabelMap.get(newPageno);
        TextView lb_pageno = (TextView) findViewById(R.id.lb_pageno);
        if (pageLabelInfo == null) {
            int wk_newPageno = newPageno + 1;
            lb_pageno.setText("P " + wk_newPageno);
        } else {
            lb_pageno.setText(pageLabelInfo.getLabelName());
        }
    }

    /**
     * Records the page where the drag began as the previous page; onStopTrackingTouch passes false
     * to gotoViewPage so this value is kept.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        // 前ページ設定
        setPrevPageNo(seekbar.getProgress());

        // メニュー表示
        showMenu();

        // スクロールバーフラグ
        isSeekbarTracking = true;
    }

    /**
     * The reader moves only on release; during the drag onProgressChanged updates the page label
     * alone.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // スクロールバーページ選択
        gotoViewPage(seekbar.getProgress(), false);

        // スクロールバー操作中の場合
        if (isSeekbarTracking) {
            showMenu();
        }

        // Clearing the flag makes the next global layout pass re-centre the title, whose text
        // setHeaderTitle may change for the new page.
        isTitleAdjusted = false;
        // ヘッダーメッセージ設定
        setHeaderTitle();

        // スクロールチェックフラグ
        isSeekbarTracking = false;
    }

    /**
     * Annotation callbacks required by PDFReaderListener; they do nothing in this viewer.
     */
    public void onAnnotUpdate() {
    }

    public void onAnnotEnd() {
    }

    public void onAnnotDragStart(boolean has_goto, boolean has_popup) {
    }

    public void onAnnotEditBox(int type, String val, float text_size, float left,
            float top, float right, float bottom) {
    }

    public void onAnnotComboBox(int sel, String[] opts, float left, float top,
            float right, float bottom) {
    }

    /**
     * コンフィグ変更時の処理
     */
    @Override
    public void onConfigurationChanged(Configuration conf) {
        // Runs when this activity handles a configuration change itself instead of being
        // recreated.
        super.onConfigurationChanged(conf);
        // 表示ページNo.を保存する
        pdfReader.setSavePageNo(skbPager.getProgress());

        // コンフィグを設定
        mSettingManager.updateConfiguration();

        // Forces the title to be re-centred for the new screen width on the next layout pass.
        isTitleAdjusted = false;

        // ビューモード設定（画面の向きに応じて）
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pdfReader.set_viewer(VIEW_MODE_LANDSCAPE);
        } else {
            pdfReader.set_viewer(VIEW_MODE_PORTRAIT);
        }
        int newOrientation = conf.orientation;
        // Compares with the orientation recorded in onCreate or at the last change, so the dialog
        // is rebuilt only on a real turn.
        if (newOrientation != mScreenOrientation) {
            // 画面の向きが変わったら目次情報ダイアログを付け直す
            if (mContentsItemDialogShown && mContentsItemDialog != null) {
                // The old dialog is cancelled, the accordion sets bound to its views are dropped,
                // and new views are built and shown so the width is taken from the new screen.
                mContentsItemDialog.cancel();
                deleteAccordionSet();
                createContentsItemDialog();
                showContentsItemInfoDialog();
            }
            mScreenOrientation = newOrientation;
        }

        // メニュー非表示
        hideMenu();
        // フッター設定
        menuFooter = null;
        // The header and footer views are looked up again and their open and close animations
        // reapplied; the menus are hidden before and after this.
        menuFooter = (AutoHideLayout) findViewById(R.id.footer);
        menuFooter.setAnimation(R.anim.anim_footer_open,
                R.anim.anim_footer_close);
        // ヘッダー設定
        menuHeader = null;
        menuHeader = (AutoHideLayout) findViewById(R.id.pdf_header);
        menuHeader.setAnimation(R.anim.anim_header_open,
                R.anim.anim_header_close);
        hideMenu();
    }

    /**
     * 再開.
     * 
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is re-shown on resume only if it was open, because onPause merely hid it and
        // kept it.
        if (mContentsItemDialogShown && mContentsItemDialog != null) {
            mContentsItemDialog.show();
        }
    }

    /**
     * 一時停止.
     * 
     */
    @Override
    protected void onPause() {
        super.onPause();
        // hide keeps the dialog and its views, unlike the cancel used by its close paths, so
        // onResume can show it again.
        if (mContentsItemDialogShown && mContentsItemDialog != null) {
            mContentsItemDialog.hide();
        }
    }

    /**
     * 破棄.
     * 
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The reader is closed before the document it displays.
        if (pdfReader != null) {
            pdfReader.close();
            pdfReader = null;
        }

        if (pdfDoc != null) {
            pdfDoc.Close();
            pdfDoc = null;
        }

        // Releases the accordion views of the contents dialog, if any were created.
        deleteAccordionSet();

        // ライブラリ削除
        Global.RemoveTmp();
    }

    /**
     * 単一タップ
     */
    @Override
    public void onSingleTap(float x, float y) {
        // Sleeps 100 ms on the calling thread before toggling the menus; an interruption just ends
        // the wait early.
        try {
            // 100ミリ秒スリープ
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        // スイッチ処理
        switchMenu();
    }

    /**
     * キー処理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // タッチアクション判定
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            // Keycode判定
            switch (e.getKeyCode()) {
            // 1.メニューキー
            // 2.検索キー
            case KeyEvent.KEYCODE_MENU:
            // Menu and search keys only show the menus, on key-down; every event still goes to the
            // default dispatch below.
            case KeyEvent.KEYCODE_SEARCH:
                showMenu();
                break;
            default:
                break;
            }
        }
        return super.dispatchKeyEvent(e);
    }

    /**
     * フォーカス変更イベント
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Clearing the flag lets the next layout pass re-measure the title after focus changes.
        super.onWindowFocusChanged(hasFocus);
        // タイトル調整フラグ
        isTitleAdjusted = false;
    }

    /**
     * スクロールバー用前ページ設定
     */
    public void setScollPrevPageNo(int prevPageno) {
        // ページ設定
        setPrevPageNo(prevPageno);
    }

    /**
     * ページ変化を通知
     */
    @Override
    public void onChangePage(int prevPageno, int newPageno) {
        // スクロールバーに設定
        skbPager.setProgress(newPageno);

        // setProgress above also fires onProgressChanged, which refreshes the page label; here the
        // title is refreshed for the new page.
        isTitleAdjusted = false;
        // タイトル設定
        setHeaderTitle();

        // メニュー表示
        menuHeader.showMenuExtend(this);
        menuFooter.showMenuExtend(this);
    }

    /**
     * Each manager is a singleton given the application context; the DB is opened here before any
     * query in this activity.
     */
    private void initManager() {
        // 設定情報管理初期化
        mSettingManager = SettingManager.getInstance();
        mSettingManager.setContext(getApplicationContext());
        mSettingManager.loadFromUserDefaults();

        // DB管理初期化
        mDbManager = DbManager.getInstance();
        mDbManager.openAndInit(getApplicationContext());

        // ドキュメント管理初期化
        mDocumentManager = DocumentManager.getInstance();
        mDocumentManager.setContext(getApplicationContext());
    }

    /**
     * The views found here must exist before the intent is read, because setPdfView, showMenu and
     * the page label use them.
     */
    private void initView() {
        // レイアウト設定
        setContentView(R.layout.pdfviewer);

        // PDFビューワ
        pdfReader = (PDFReader) findViewById(R.id.pdf_reader);
        pdfReader.setOnPDFReaderListener(this);

        // ヘッダータイトル
        txtTitle = (TextView) findViewById(R.id.txt_title);
        // The listener fires on every layout pass; adjustTitleWidth sets isTitleAdjusted, so the
        // work is redone only after something clears the flag.
        ViewTreeObserver viewTreeObserver = txtTitle.getViewTreeObserver();
        // グローバルにタイトルサイズ調節をする
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!isTitleAdjusted) {
                            adjustTitleWidth();
                        }
                    }
                });

        // ページシークバー
        skbPager = (SeekBar) findViewById(R.id.skb_pager);
        // 最大ページ数を仮設定（読み込み時にページ数をもとに再設定する）
        skbPager.setMax(0);
        // The maximum stays 0 until setPdfView sets it to the page count minus one.
        skbPager.setOnSeekBarChangeListener(this);

        // ヘッダーメニュー
        menuHeader = (AutoHideLayout) findViewById(R.id.pdf_header);
        menuHeader.setAnimation(R.anim.anim_header_open,
                R.anim.anim_header_close);

        // フッターメニュー
        menuFooter = (AutoHideLayout) findViewById(R.id.footer);
        menuFooter.setAnimation(R.anim.anim_footer_open,
                R.anim.anim_footer_close);
    }

    /**
     * PDFファイル読み込み.
     */
    private void loadDocumentInfo(int aDocumentId) throws Exception {

        // Runs only while no document is open; otherwise the call leaves everything unchanged.
        if (pdfDoc == null) {
            // 指定されたIdのドキュメント情報を取得する
            docInfo = mDocumentManager.getDocumentById(aDocumentId);
            if (docInfo == null) {
                // 情報が取得できない場合例外を発生させる
                throw new Exception("登録しているPDFファイルが見つかりませんでした");
            }

            // 当該のファイルを読み込む
            String path = mDocumentManager.getDocumentLocalFilePath(docInfo);
            // A null password is sent to the PDF library as an empty string by loadPdfFile.
            String password = null;
            loadPdfFile(path, password);

            // タイトル設定
            setHeaderTitle();


            // 目次インデックスを取得する
            int contentsPageNumber = docInfo.getContentsPageNumber();
            int indexPageNumber = docInfo.getIndexPageNumber();

            // 目次ページの存在チェック
            if (docInfo.getContentsPageInfo() == Common.CONTENTS_PAGE_INFO_XML) {
                // 「２階層にドリルダウン」の場合、資料タイトル一覧をDBから取得する
                mContentsItemList = mDbManager.createContentsItemInfoArrayAt(
                        docInfo, false);
                // 目次情報ダイアログ生成
                createContentsItemDialog();
            } else {
                // On the non-XML path the contents button is disabled only when the page number is
                // negative; the XML path relies on the dialog instead.
                if (contentsPageNumber< 0) {
                    // 目次ページのインデックスが負数の場合、目次ボタンが押せないようにする
                    mContentsBtn = (ImageButton) findViewById(R.id.imageButton1);
                    mContentsBtn.setEnabled(false);
                }
            }

            // 索引ページの存在チェック
            if (indexPageNumber < 0) {
                // 索引ページのインデックスが負数の場合、索引ボタンが押せないようにする
                mIndexBtn = (Button) findViewById(R.id.btn_index);
                mIndexBtn.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.icon_index_off, 0, 0);
                mIndexBtn.setEnabled(false);
            }
			// 前ページへボタンを無効化
            if(prevPageNo < 0)
			{
                // 前ページのページ番号が負数の場合、前ページへボタンが押せないようにする
                ImageButton prevButton = (ImageButton)findViewById(R.id.btn_prev_page);
                prevButton.setEnabled(false);
			}
        }
    }

    /**
     * PDFオープン.
     */
    private void loadPdfFile(String path, String password) throws Exception {

        // A null path throws at once, before any Document is created or closed.
        if (path == null) {
            throw new Exception("PDFファイルパスが指定されていません");
        }
        // An existing Document is closed and reused for the new file rather than replaced.
        if (pdfDoc == null) {
            pdfDoc = new Document();
        } else {
            // ドキュメントを閉じる処理を入れる
            pdfDoc.Close();
        }

        // 実際にドキュメントを開く処理
        int res = -20;
        // res starts at a value none of the cases match, so if Open throws the default branch
        // reports an unknown error.
        try {
            res = pdfDoc.Open(path, password != null ? password : "");
        } catch (Exception e) {
        }
        // オープン結果判定
        switch (res) {
        // Only 0 returns normally; every other result throws, and onCreate then finishes the
        // activity.
        case 0:
            // 正常にオープン
            break;
        case -1:
            // パスワード指定されていたので開けない
            throw new Exception("PDFファイルにパスワードがかかっていたため読み込みに失敗しました");
        case -2:
            // フォーマットエラー
            throw new Exception("フォーマットエラーのため読み込みに失敗しました");
        case -3:
            // ファイル破損
            throw new Exception("データ破損のため読み込みに失敗しました");
        case -10:
            // アクセス拒否
            throw new Exception("アクセス拒否のため読み込みに失敗しました");
        default:
            // その他、文字列で把握できないエラー
            throw new Exception("不明なエラーで失敗しました");
        }
    }

    /**
     * PdfViewにPdfを設定する.
     */
    private void setPdfView() throws Exception {

        // Requires loadPdfFile to have succeeded, since the reader gets pdfDoc directly.
        pdfReader.open(pdfDoc);

        // ビューモード設定（画面の向きに応じて）
        if (getOrientationState() == Configuration.ORIENTATION_LANDSCAPE) {
            pdfReader.set_viewer(VIEW_MODE_LANDSCAPE);
        } else {
            pdfReader.set_viewer(VIEW_MODE_PORTRAIT);
        }

        // SeekBarの最大ページ数をもとに再設定
        skbPager.setMax(pdfDoc.GetPageCount() - 1);
    }

    /**
     * デバイス方向の取得
     */
    private int getOrientationState() {
        Configuration config = getResources().getConfiguration();
        return config.orientation;
    }

    /**
     * 指定したページへ移動する.
     */
    private boolean gotoViewPage(int aPageNo) {
        // The default form records the current page as previous, so the previous-page button can
        // undo this jump.
        return gotoViewPage(aPageNo, true);
    }

    /**
     * 指定したページへ移動する.
     */
    private boolean gotoViewPage(int aPageNo, boolean hasPrevPage) {
        // Returns true only when the reader was asked to change page; nothing happens without a
        // reader or when already on the requested page.
        boolean isChangedPage = false;
        if (pdfReader != null) {
            // 現在表示中のページNoを取得
            int pageCurrent = pdfReader.getCurrentPageNo();
            if (pageCurrent != aPageNo) {
                // ページの移動が必要

                // 最大ページ数を越えている場合はページNoの補正
                int pageMax = pdfDoc.GetPageCount() - 1;
                // Clamps into 0..pageCount-1, for example with 10 pages a request for 15 becomes 9
                // and a request for -2 becomes 0.
                if (aPageNo > pageMax) {
                    aPageNo = pageMax;
                }

                // インデックスが0より小さい場合も補正する
                if (aPageNo < 0) {
                    aPageNo = 0;
                }

                // Callers pass false when a previous page was already recorded, as
                // onStopTrackingTouch does after onStartTrackingTouch.
                if (hasPrevPage) {
                    // 現在表示中のページ番号を前のページとして設定
                    setPrevPageNo(pageCurrent);
                }

                // ページ移動
                pdfReader.changeCurrentPage(aPageNo);
                isChangedPage = true;
            }
        }
        return isChangedPage;
    }

    /**
     * 前のページの処理を呼び出す.
     */
    private void gotoViewPrevPage() {

        // gotoViewPage first records the current page as previous, then the -1 clears it, so the
        // button goes back one step only and is disabled afterwards.
        if (prevPageNo >= 0) {
            gotoViewPage(prevPageNo);
            setPrevPageNo(-1);
        }
    }

    /**
     * 前のページに設定する.
     */
    private void setPrevPageNo(int aPageNo) {
        // Keeps the field and the button's enabled state together; any negative value is stored as
        // -1 and disables the button.
        ImageButton prevButton = (ImageButton) findViewById(R.id.btn_prev_page);
        if (aPageNo >= 0) {
            prevButton.setEnabled(true);
            this.prevPageNo = aPageNo;
        } else {
            prevButton.setEnabled(false);
            this.prevPageNo = -1;
        }
    }

    /**
     * メニューが表示.
     */
    public void showMenu() {
        // Shows the header and footer together; AutoHideLayout decides how they appear.
        menuHeader.showMenu(this);
        menuFooter.showMenu(this);
    }

    /**
     * メニューが非表示.
     */
    public void hideMenu() {
        // Hides both menus together, as onConfigurationChanged needs around its view lookups.
        menuHeader.hideMenu(this);
        menuFooter.hideMenu(this);
    }

    /**
     * メニュー表示切替.
     */
    public void switchMenu() {
        // Toggles both menus together; onSingleTap uses this after its short delay.
        menuHeader.changeState(this);
        menuFooter.changeState(this);
    }

    /**
     * 検索ワード履歴をクリアする.
     */
    private void clearSearchHistory() {
        // History is cleared each time the viewer loads a document, so earlier search words are
        // not offered.
        SearchHistoryManager mngSearch = SearchHistoryManager.getInstance();
        mngSearch.clear();
    }

    /**
     * ヘッダータイトル設定
     */
    protected void setHeaderTitle() {
        // Before mContentsItemList is loaded, as in loadDocumentInfo, the list is null and the
        // file title is used.
        String title;

        // コンテンツタイトルリストが格納され、かつ要素が0以上あるかをチェックする
        if (mContentsItemList != null && mContentsItemList.size() > 0) {
            // 表示する値を初期化
            int nowIndex = pdfReader.getCurrentPageNo(); // 現在ページのインデックス
            int targetIndex = -1;

            // コンテンツリスト末尾から捜査する
            for (int i = mContentsItemList.size() - 1; i >= 0; i--) {
                // Page indexes in the list are 1-based, so one is subtracted; with items at pages
                // 1, 5 and 12 and current index 7 the scan from the end skips 11 and stops at 4,
                // picking the second item.
                int index = (mContentsItemList.get(i).getPageIndex() - 1); // コンテンツリストのi番目
                                                                           // のページインデックス
                if (nowIndex >= index) {
                    // 現在ページのインデックス
                    targetIndex = i;
                    break;
                }
            }
            // 現在ページのインデックスよりも目次コンテンツの内容のインデックスが大きい場合
            if (targetIndex < 0) {
                // 現在ページより前に目次項目がない場合はファイルのタイトルを表示する
                title = docInfo.getSimpleFileTitle();
            } else {
                // 対応した目次項目のタイトルを表示する
                title = mContentsItemList.get(targetIndex).getTitle();
            }

        } else {
            // コンテンツタイトルリストがない場合、ファイルのタイトルを設定する
            title = docInfo.getSimpleFileTitle();
        }

        // 表示するタイトルを設定する
        txtTitle.setText(title);
    }

    /**
     * ヘッダータイトルの幅調整
     */
    private void adjustTitleWidth() {
        // 変数宣言
        LinearLayout headerLeftLayout = (LinearLayout) findViewById(R.id.header_left);
        // メニュータイトルViewを取得する
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);

        // Aims to centre the title across the whole screen width while never letting it start
        // under the left header area.
        if (txtTitle != null) {
            // 画面の横幅を取得
            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            int dw = rect.right - rect.left;
            int dh = rect.bottom - rect.top;
            // Portrait uses the shorter side and landscape the longer side of the visible frame as
            // the screen width.
            if (Utils.isPortrait(getApplicationContext())) {
                // Portraitの場合、短辺のサイズを取得し、決める
                dw = dh <= dw ? dh : dw;
            } else {
                // 上記以外、長辺のサイズを取得
                dw = dh > dw ? dh : dw;
            }

            // dpi取得
            DisplayMetrics m = new DisplayMetrics();
            WindowManager windowManager = getWindowManager();
            windowManager.getDefaultDisplay().getMetrics(m);

            // デバイスの密度（基本160dpiの画像を使用）
            // Portraitの場合は横のdpiを採用する
            float d = m.xdpi / DisplayMetrics.DENSITY_DEFAULT;
            // The scale is xdpi or ydpi divided by 160, whichever matches the orientation, raised
            // to the display density if that is larger; for example xdpi 320 gives 2.0.
            float h = m.ydpi / DisplayMetrics.DENSITY_DEFAULT;
            if (!Utils.isPortrait(getApplicationContext())) {
                // 上記以外、縦のdpiを採用
                d = h;
            }

            // 密度の取得（デバイスの密度とdpi密度どちらか大きい方を採用）
            if (m.density > d) {
                d = m.density;
            }

            // ダミーで使用するpaintを生成する
            Paint paint = new Paint();
            // フォントサイズ（20dp）
            paint.setTextSize(20 * d);
            // 太字設定
            paint.setTypeface(Typeface.DEFAULT_BOLD);

            // メニューに表示されるタイトルテキストを設定する
            String title = (String) txtTitle.getText();

            // タイトル長の取得
            int tw = (int) paint.measureText(title);
            // 20dp分スペースを設ける
            tw += 20 * d;

            // 左メニューのサイズ取得
            int lw = headerLeftLayout.getWidth();

            // 余白の設定
            // 画面の横幅からタイトル長を引いてから2で割り算の結果を格納
            int mtx = (dw - tw) >> 1;

            // 上記で取得した余白値と左メニュー幅の比較
            int marginLeft = mtx < lw ? lw : mtx;

            // With screen width 1080 and title width 400 the margin is 340; if the left header is
            // 400 wide the margin becomes 400 instead.
            FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL);
            // マージン設定
            titleLayoutParams.setMargins(marginLeft, 0, 0, 0);
            // LayoutParamsをタイトルViewに設定する
            txtTitle.setLayoutParams(titleLayoutParams);

            // Setting the flag stops the global layout listener from repeating this until a page,
            // focus or configuration change clears it.
            isTitleAdjusted = true;

            // テキストを表示する
            txtTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null dialog marks that there is nothing to show; onTableOfContentsBtnClick then falls back
     * to the contents page.
     */
    private void createContentsItemDialog() {
        if (mContentsItemList == null || mContentsItemList.size() == 0) {
            mContentsItemDialog = null;
            return;
        }

        // Fresh maps for each build; both are keyed by the same item ids, which createAccordionSet
        // relies on.
        mParentViewList = new SparseArray<ImageView>();
        mChildViewList = new SparseArray<LinearLayout>();

        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout toplayout = (LinearLayout) factory.inflate(
                R.layout.contentsitem, (ViewGroup) findViewById(R.id.top_container));

        LinearLayout item_container = (LinearLayout) toplayout.findViewById(R.id.item_container);
        for (final ContentsItemInfo info : mContentsItemList) {
            // Only top-level items get rows here; each adds a parent row followed by its child
            // container, so the views stay in pairs.
            if (info.getParentId() == -1) {

                LinearLayout parentLayout = setParentLayout(info);
                item_container.addView(parentLayout);

                LinearLayout childLayout = setChildLayout(info);
                item_container.addView(childLayout);
            }
        }
        dlg.setView(toplayout);
        mContentsItemDialog = dlg.create();
        mContentsItemDialog.setCanceledOnTouchOutside(false);
        // The window feature is requested after create but before the dialog is first shown.
        mContentsItemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 閉じるボタン設定
        Button btnClose = (Button) toplayout.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the flag stops onResume, onPause and rotation handling from treating
                // the dialog as open.
                mContentsItemDialog.cancel();
                mContentsItemDialogShown = false;
            }

        });

        mContentsItemDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Accordion sets are built on the first show; later shows reuse them until
                // deleteAccordionSet clears the list.
                createAccordionSet();
            }
        });

        mContentsItemDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                boolean retValue = false;
                // キーコードが BACKKEY の場合のみ処理
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key closes the dialog and is consumed; other keys pass through.
                    mContentsItemDialog.cancel();
                    mContentsItemDialogShown = false;
                    retValue = true;
                }
                return retValue;
            }
        });
    }

    private LinearLayout setParentLayout(final ContentsItemInfo info) {

        LinearLayout parentLayout = new LinearLayout(this);
        parentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parentLayout.setBackgroundResource(R.drawable.parent);
        parentLayout.setGravity(Gravity.CENTER_VERTICAL);
        parentLayout.setPadding(10, 0, 0, 0);

        TextView parentTitle = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A zero width with weight 1 makes the title take all space left beside the icon.
        lp.weight = 1;
        parentTitle.setLayoutParams(lp);
        parentTitle.setText(info.getTitle());
        parentTitle.setTextColor(Color.BLACK);
        parentTitle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        parentTitle.setTextSize(18);

        parentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping a heading closes the dialog and jumps to its 1-based page minus one,
                // recording the current page as previous.
                mContentsItemDialog.cancel();
                mContentsItemDialogShown = false;

                gotoViewPage(info.getPageIndex() - 1);
            }
        });

        parentLayout.addView(parentTitle);

        ImageView img = new ImageView(this);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        img.setLayoutParams(imgLayoutParams);
        img.setImageResource(R.drawable.plus);
        img.setPadding(0, 0, 10, 0);
        // The plus icon is hidden when the heading has no sub-items, but it is still stored for
        // its accordion set.
        if (info.getSubItemArray() == null || info.getSubItemArray().size() == 0) {
            img.setVisibility(View.GONE);
        }
        parentLayout.addView(img);

        // 親階層のViewを保持する
        mParentViewList.put(info.getId(), img);

        return parentLayout;
    }

    private LinearLayout setChildLayout(final ContentsItemInfo info) {
        LinearLayout childLayout = new LinearLayout(this);
        childLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Without sub-items the container stays empty but is still registered, keeping parent and
        // child maps the same size.
        if (info.getSubItemArray() != null && info.getSubItemArray().size() > 0) {
            childLayout.setOrientation(LinearLayout.VERTICAL);
            // The grey background shows through the 3-pixel bottom margin of each white row,
            // forming separators.
            childLayout.setBackgroundColor(Color.parseColor("#FFE5E5E5"));


            for (final ContentsItemInfo sub : info.getSubItemArray()) {
                LinearLayout itemLayout = new LinearLayout(this);
                LinearLayout.LayoutParams lpparent = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayout.setLayoutParams(lpparent);
                lpparent.setMargins(0, 0, 0, 3);
                itemLayout.setBackgroundColor(Color.WHITE);
                itemLayout.setGravity(Gravity.CENTER_VERTICAL);
                itemLayout.setPadding(10, 0, 0, 0);

                TextView childTitle = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.weight = 1;
                childTitle.setLayoutParams(lp);

                childTitle.setGravity(Gravity.CENTER_VERTICAL);
                childTitle.setBackgroundResource(R.drawable.children);
                childTitle.setText(sub.getTitle());
                childTitle.setTextColor(Color.BLACK);
                childTitle.setTextSize(18);
                childTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A sub-item tap closes the dialog and jumps to its own 1-based page minus
                        // one.
                        mContentsItemDialog.cancel();
                        mContentsItemDialogShown = false;
                        gotoViewPage(sub.getPageIndex() - 1);
                    }
                });
                itemLayout.addView(childTitle);

                ImageView img = new ImageView(this);
                LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                img.setLayoutParams(imgLayoutParams);
                img.setImageResource(R.drawable.arrow);
                img.setPadding(0, 0, 10, 0);
                itemLayout.addView(img);

                childLayout.addView(itemLayout);
            }
        }

        // 子階層のViewを保持する
        mChildViewList.put(info.getId(), childLayout);
        return childLayout;
    }

    private void showContentsItemInfoDialog() {

        // The flag is set before showing so pause, resume and rotation handling treat the dialog
        // as open.
        mContentsItemDialogShown = true;
        mContentsItemDialog.show();

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // ダイアログの横幅の幅を変更（デバイスの幅の90%）
        int dialogWidth = (int) (metrics.widthPixels * 0.9);

        // The width is set after show, at 90% of the screen, for example 972 px on a 1080 px wide
        // display.
        WindowManager.LayoutParams lp = mContentsItemDialog.getWindow()
                .getAttributes();
        lp.width = dialogWidth;

        mContentsItemDialog.getWindow().setAttributes(lp);

    }

    private void createAccordionSet() {
        if (mAccordionSetList == null) {
            mAccordionSetList = new SparseArray<AccordionSet>();

            // Pairs by position: both SparseArrays hold the same ids and keep keys sorted, so
            // index i in each refers to the same item.
            for (int i = 0; i < mParentViewList.size(); i++) {
                mAccordionSetList.put(mParentViewList.keyAt(i),
                        new AccordionSet(mParentViewList.valueAt(i),
                                mChildViewList.valueAt(i)));
            }
        }
    }

    private void deleteAccordionSet() {
        // Accordionの全ての子Layoutを一旦削除する
        if (mAccordionSetList != null) {
            // Setting the list to null afterwards lets the next dialog show build new sets for the
            // new views.
            for (int i = 0; i < mAccordionSetList.size(); i++) {
                mAccordionSetList.valueAt(i).deleteAccordion();
            }
        }
        mAccordionSetList = null;
    }

    @Override
    public void onPageModified(int pageNo) {
        // Page changes reported by the reader go through gotoViewPage, so the page left is
        // recorded as previous.
        gotoViewPage(pageNo);
    }

    @Override
    public void onWebLinkClicked(String url) {
    }
}
