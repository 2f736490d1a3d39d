/*
 * Shows the bookshelf's documents as a paged grid of tiles and handles the modes reached from it:
 * normal, edit, sort and delete. The same activity is relaunched with a MODE extra, and the mode
 * decides which header buttons show, whether the grid can be dragged and whether taps select cells
 * for deletion. initGridView loads the documents for the current language and pads the list with
 * dummy cells to whole pages. It also installs two scroll listeners that take turns, so that a
 * fling ends aligned to a page. Sort and delete submits save through mDocumentManager, set the
 * shared static mReload and finish with RESULT_OK; the edit screen rebuilds in onActivityResult
 * and the normal screen in onResume.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.adapter.BookShelfTileAdapter;
import jp.co.belvelia.manualviewer2.data.BookShelfInfo;
import jp.co.belvelia.manualviewer2.manager.bean.BackgroundInfo;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.LanguageInfo;
import jp.co.belvelia.manualviewer2.ui.SortableGridView;
import jp.co.belvelia.manualviewer2.util.Common;
import jp.co.belvelia.manualviewer2.util.Utils;

/**
 * [Method]
 * 		１．setBackgroundImage		    マニュアル一覧が切り替わる場合、View表示
 * 	 	２．setUserSelectBookShelfBackgroundImage 書棚の背景が変わる場合、View表示
 * 		３．initGridView				マニュアル一覧画像及びの表示
 *      ４．onActivityResult    　　　 他画面から戻った場合、View表示
 */

public class BookShelfTileActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	 /**TAG.*/
       private static final String TAG = BookShelfTileActivity.class.getSimpleName();

       /**MODE.*/
       private static final String MODE = "MODE";

       /**MODE_EDIT.*/
       private static final String MODE_EDIT = "MODE_EDIT";

       /**MODE_DELETE.*/
       private static final String MODE_DELETE = "MODE_DELETE";

       /**MODE_SORT.*/
       private static final String MODE_SORT = "MODE_SORT";

	/** Scroll time. **/
	public static final int SCROLL_TIME = 1000;

	/** mHandler.*/
	private Handler mHandler = new Handler();

	/** pageTitle.*/
	private TextView pageTitle;

	/** switchButton.*/
	private ImageButton switchButton;

	/** listButton.*/
	private ImageButton listButton;

	/** editBtn.*/
	private Button editBtn;

	/** sortBtn.*/
	private Button sortBtn;

	/** sortSubmitBtn.*/
	private Button sortSubmitBtn;

	/** deleteBtn.*/
	private Button deleteBtn;

	/** deleteSubmitBtn.*/
	private Button deleteSubmitBtn;

	/** backButton.*/
	private Button backButton;

	/** gridView.*/
	private SortableGridView gridView;

	/** downLoadImage.*/
	private ImageView downLoadImage;

	/** footer.*/
    private View footer;

	/** Background ImageView. */
	private ImageView bgImage;

	/** Background ImageViewCover. */
	private ImageView bgImageCover;

	/** currentMode. */
	private String currentMode;

	/** cellsParPage. */
	private int cellsParPage;

	/** mListCount. */
	private int mListCount;

	/** mReload. */
	private static boolean mReload;

	/** scrollListener. */
    private AbsListView.OnScrollListener scrollListener;

    /** blankListener. */
    private AbsListView.OnScrollListener blankListener;

	/**
	 * 画面タイトルのリソースIDを返す.
	 * @return タイトルのリソースID
	 */
	@Override
	protected int getTitleResId() {
		return R.string.MV2_01001;
	}

	 /**
	 *上記定義値を利用して
	 * 画面表示の処理を行う.
	 * ・	書棚画面の表示
	 * @param savedInstanceState Bundle
     */
	
	@Override
	protected void extendsOnCreate(Bundle savedInstanceState) {
		
		/** Layout書棚画面の設定. */
		setContentView(R.layout.bookshelf_tile);
		/** Page titleを設定 Tile. */
		pageTitle = (TextView) findViewById(R.id.txt_title);
		/**List⇔Tileを切り替えるためのボタンを設定*/
		switchButton = (ImageButton) findViewById(R.id.btn_switch);
		/**Listボタンを設定する*/
		listButton = (ImageButton) findViewById(R.id.btn_list);
		/**MV2_02014の編集を設定する*/
		editBtn = (Button) findViewById(R.id.btn_edit);
		/**MV2_02002のソートを設定する*/
		sortBtn = (Button) findViewById(R.id.btn_sort);
		// The two submit buttons are made visible only in their own mode below; the other modes
		// leave them as the layout defines them.
		sortSubmitBtn = (Button) findViewById(R.id.btn_sort_submit);
		/**MV2_02003の削除をする*/
		deleteBtn = (Button) findViewById(R.id.btn_delete);
		deleteSubmitBtn = (Button) findViewById(R.id.btn_delete_submit);
		/**backを設定する*/
		backButton = (Button) findViewById(R.id.btn_back);
		/** gridViewを設定する. */
		gridView = (SortableGridView) findViewById(R.id.gridview);
		/** downLoad画像を設定する. */
		downLoadImage = (ImageButton) findViewById(R.id.btn_download_on);
		/**footerを設定する*/
		footer = findViewById(R.id.footer);
		/**背景画像を設定する*/
		bgImage = (ImageView) findViewById(R.id.bgImage);
		/**背景画像を設定する*/
		bgImageCover = (ImageView) findViewById(R.id.bgImageCover);
		/**起動時のIntentを取得する*/
		final Intent sourceIntent = getIntent();
        /**MODEを取得する*/
		currentMode = sourceIntent.getStringExtra(MODE);
		// A null mode (the normal shelf) skips every branch and keeps the layout's default
		// visibility. Edit mode shows the sort and delete entry buttons but neither submit button.
		if (MODE_EDIT.equals(currentMode)) {
			pageTitle.setVisibility(View.INVISIBLE);
			switchButton.setVisibility(View.GONE);
			listButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.GONE);
			sortBtn.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
			footer.setVisibility(View.GONE);
		} else if (MODE_SORT.equals(currentMode)) {
			pageTitle.setVisibility(View.INVISIBLE);
			switchButton.setVisibility(View.GONE);
			listButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.GONE);
			sortSubmitBtn.setVisibility(View.VISIBLE);
			footer.setVisibility(View.GONE);
			// Only sort mode turns on drag reordering; initGridView also leaves the page-snapping
			// scroll listener off in this mode.
			gridView.setSortable(true);

		} else if (MODE_DELETE.equals(currentMode)) {
			pageTitle.setVisibility(View.INVISIBLE);
			switchButton.setVisibility(View.GONE);
			listButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.GONE);
			deleteSubmitBtn.setVisibility(View.VISIBLE);
			footer.setVisibility(View.GONE);
		}

		// Any non-null mode gets a top and bottom margin of 28 scaled by a density factor:
		// densityY in portrait and densityX in landscape.
		if (currentMode != null) {
			final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
			if (Utils.isPortrait(this.getApplicationContext())) {
				lp.setMargins(0, (int)(28.0F * densityY), 0, (int)(28.0F * densityY));
			} else {
				lp.setMargins(0, (int)(28.0F * densityX), 0, (int)(28.0F * densityX));
			}
			gridView.setLayoutParams(lp);
		}
		/**１ページのセルの数をGET*/
		cellsParPage = Utils.getCellsParPage(this.getApplicationContext());
		/**GridViewを初期化する*/
		initGridView();
		/**書棚の表示タイプをタイル（1）にする*/
		mSettingManager.setBookShelfType(Common.BOOKSHELF_TYPE_TILE);

	}

	 /**
	 *１．言語変更
	 *２．背景画像変更
	 *が行われた場合、画面を再起動する。
	 *並び替え・削除後は書棚画面GridViewを更新する。
     */
	@Override
	protected void onResume() {
		super.onResume();
		/**１．言語変更 */
		/**２．背景画像変更*/
		if (mLangChanged || mBgChanged) {
			mLangChanged = false;
			mBgChanged = false;
			final Intent reIntent = new Intent(this, BookShelfTileActivity.class);
			startActivity(reIntent);
			finish();

		} else   if (mReload && currentMode == null) {
			initGridView();
			mReload = false;
		}
	}

	 /**
	 *１．activityを破棄する
	 *ダウンロードのアニメーションを削除する。
	 **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the alpha animation started on the download hint when the shelf is empty.
		if (downLoadImage != null) {
			downLoadImage.clearAnimation();
		}

	}

	 /**
	 *１．画面フォーカス変更
	 *２．ユーザーの言語を応じて画面文字表示を変更する
	 **/
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Reapplies the configuration from the settings, then sets the edit button's text
			// again so it is read in the language now in force.
			mSettingManager.updateConfiguration();
			editBtn.setText(R.string.MV2_02014);
		}

	}
	/**
	 * 端末のコンフィグ変更した場合、割り込み処理をする.
	 * @param newConfig configurationの変更情報
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilds the grid for the new column count without reloading from the manager. Dummy
		// cells are dropped and the real items are padded again to whole pages of the new size.
		// Example: 7 real items and 12 cells per page give ceil(7/12) = 1 page and 5 new dummies.
		// An empty list gives 0 pages, which is raised to 1 so one full page of dummies still
		// shows.
		gridView.setNumColumns(Utils.getNumColumns(this.getApplicationContext()));
		List<BookShelfInfo> dataList = gridView.getData();
		final List<BookShelfInfo> bookShelfList = new ArrayList<BookShelfInfo>();
		for (BookShelfInfo bmi : dataList) {
			if (!bmi.isDummy()) {
				bookShelfList.add(bmi);
			}
		}
		int cellsParPage = Utils.getCellsParPage(this.getApplicationContext());
		int pageCount = (int) Math.ceil((double) bookShelfList.size() / cellsParPage);
		if (pageCount == 0) {
			pageCount = pageCount + 1;
		}
		final List<BookShelfInfo> defSort = new ArrayList<BookShelfInfo>(bookShelfList);
		int totalCount = bookShelfList.size();
		for (int i = totalCount; i < cellsParPage * pageCount; i++) {
			final BookShelfInfo item = new BookShelfInfo(null);
			item.setDummy(true);
			bookShelfList.add(item);
		}

		// The delete selections from the old adapter are carried into the new one, so marked cells
		// stay marked across a rotation.
		final BookShelfTileAdapter adapter = (BookShelfTileAdapter) gridView.getAdapter();
		List<Integer> pList = adapter.getDeletePosiList();

		boolean isSelectable = false;
		// Taps are selectable in the normal and delete modes; edit and sort get false. The last
		// argument tells the adapter whether it is in delete mode.
		if (currentMode == null || MODE_DELETE.equals(currentMode)) {
			isSelectable = true;
		}

		BookShelfTileAdapter adp = new BookShelfTileAdapter(
				this,
				bookShelfList,
				isSelectable,
				MODE_DELETE.equals(currentMode));
		adp.setDeletePosiList(pList);
		gridView.setAdapter(adp);
		// defSort is copied before padding, so it holds only the real items in their loaded order.
		gridView.setData(bookShelfList, defSort);
	}

	 /**
	 *１．他画面から戻った場合、GridViewを更新する
	 *２．ダウンロード画面から戻った場合、最後のページまでスクロールする
	 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a rebuild; the sort and delete submits finish with it. Any other
		// result leaves the grid as it was.
		if (resultCode ==  RESULT_OK) {
			initGridView();
			// After a download the grid is scrolled to the last page. The scroll is posted 500 ms
			// after the rebuild; if the grid has no child by then, nothing scrolls.
			if (requestCode == R.id.btn_download) {

				final Handler handler = new Handler();
		        handler.postDelayed(new Runnable(){
		        	public void run(){
		        		View view = gridView.getChildAt(0);
		        		if (view != null) {
		        			int h = view.getHeight();
		        			// mListCount holds the real documents from the rebuild just done.
		        			// Example: 25 documents at 12 per page give ceil(25/12) = 3, so the
		        			// grid scrolls by (3 - 1) page heights of h * numRows pixels over 1000
		        			// * numRows ms. With a single page it stays put.
		        			int pagePos = (int) Math.ceil((double) mListCount / cellsParPage);
		        			if (pagePos != 1) {
			        			int numRows = Utils.getNumRows(BookShelfTileActivity.this.getApplicationContext());
			        			gridView.smoothScrollBy(h * numRows * (pagePos - 1), SCROLL_TIME * numRows);
		        			}
		        		}
		        	}
		        }, 500);


			}
		}
	}

	/**
	 * GridViewの初期化及び表示.
	 * １．Gridviewの表示
	 * ２．ヘッダーボタンの設定
	 * ３．スクロール停止時にページ単位の位置へ合わせるためのgridViewのonScrollイベント処理をする。
	 * 		・scrollListener
	 * ４．scrollListenerの初期化
	 * ５．gridViewのアイテムクリックリスナーを設定する。
	 */
	private void initGridView() {
		// The background is set before the grid because style 3 changes the grid's gravity and
		// margins.
		setBackgroundImage();
		/**１．Gridviewの表示.*/
		gridView.setNumColumns(Utils.getNumColumns(this.getApplicationContext()));
		// getBookShelfList also refreshes mListCount with the number of real documents.
		final List<BookShelfInfo> dataList = getBookShelfList();
		// Copied before any dummy padding is added, so the list holds only real documents.
		final List<BookShelfInfo> defSort = new ArrayList<BookShelfInfo>(dataList);
		/** 2.１ページのセルの数を取得*/
		int cellsParPage = Utils.getCellsParPage(this.getApplicationContext());
		/**３．編集,ソート,削除、設定ボタン等の表示*/
		if (dataList.size() == 0) {
		        Animation anime = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
		        downLoadImage.setVisibility(View.VISIBLE);
		        downLoadImage.setAnimation(anime);
		        sortBtn.setEnabled(false);
		        deleteBtn.setEnabled(false);
		        for (int i = 0; i < cellsParPage; i++) {
		            final BookShelfInfo item = new BookShelfInfo(null);
		            item.setDummy(true);
		            dataList.add(item);
		        }
		} else {
		       downLoadImage.setVisibility(View.GONE);
		       downLoadImage.clearAnimation();
		       sortBtn.setEnabled(true);
		       deleteBtn.setEnabled(true);

		       final int pageCount = (int) Math.ceil((double) dataList.size() / cellsParPage);
		       int totalCount = dataList.size();
		       // Same whole-page padding as in onConfigurationChanged. pageCount is at least 1
		       // here because the list is not empty.
		       for (int i = totalCount; i < cellsParPage * pageCount; i++) {
		        	final BookShelfInfo item = new BookShelfInfo(null);
		        	item.setDummy(true);
		        	dataList.add(item);
		       }
		}

		/**  マニュアルをクリックした場合、関連処理実行 */
		/** 1.MODE_DELETEモードの場合,削除リストにマニュアルを追加、選択 */
		/** 2．初期化状態、選択状態.*/
		boolean isSelectable = false;
		if (currentMode == null || MODE_DELETE.equals(currentMode)) {
			isSelectable = true;
		}

		/**BookShelfTileAdapterを初期化する*/
		final BookShelfTileAdapter adpter = new BookShelfTileAdapter(
				this,
				dataList,
				isSelectable,
				MODE_DELETE.equals(currentMode));
		/**gridViewにデータセットする*/
		gridView.setAdapter(adpter);
		/**並び順変更が必要なデータを設定*/
		gridView.setData(dataList, defSort);
		
         // ４．scrollListenerの初期化
        scrollListener = new AbsListView.OnScrollListener() {

            // scrollListener and blankListener swap each other in and out. When a scroll goes
            // idle, this one hands over to blankListener and posts mScrollTask. The snap scroll
            // that mScrollTask starts is therefore seen by blankListener, which only restores this
            // listener when that scroll stops, so a snap never triggers another snap.
            public void onScrollStateChanged(AbsListView view, int scrollState) {

             SortableGridView gv = (SortableGridView) view;

                // While a drag is in progress (isDrag), idle events are ignored so no snap starts.
                // Any snap task still pending is removed first, so only one runs.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !gv.isDrag()){

                     gv.setOnScrollListener(blankListener);
                     mHandler.removeCallbacks(mScrollTask);
                     mHandler.post(mScrollTask);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };

         /**３．書棚画面上、下フリック時のイベント.*/
        blankListener = new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Reinstalls the snapping listener once the snap scroll has come to rest.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){

                     GridView gv = (GridView) view;
                     gv.setOnScrollListener(scrollListener);

                }

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
       };

       // Sort mode gets no snapping listener, so dragging items can scroll the grid freely.
       if (!MODE_SORT.equals(currentMode)) {
    	   gridView.setOnScrollListener(scrollListener);

       }

       // The click listener is set in every mode, but onItemClick only acts in delete mode.
       gridView.setOnItemClickListener(this);

	}


    /**
     * getBookShelfListの画面描画のためのリスト構造を作成する.
     * １．LanguageInfoの現在使われる言語を取得する
     * ２．書棚に該当するドキュメントの一覧を取得する
     * @return 一覧リスト
     *
     */
	private List<BookShelfInfo> getBookShelfList() {
		// Builds one BookShelfInfo per document returned for the current language's id; no dummies
		// are added here.
		final List<BookShelfInfo> bookShelfList = new ArrayList<BookShelfInfo>();
		/**1.現在使われる言語を取得する*/
	    LanguageInfo languageInfo = mSettingManager.getCurrentLangInfo();
	    /**2.書棚に該当するドキュメントの取得し、bookShelfListに格納する*/
	    List<DocumentInfo> documentInfoList = mDocumentManager.createDocumentInfoArray(languageInfo.getM_iId(), true);
	    // Counts only real documents; onActivityResult uses it to find the last page.
	    mListCount = documentInfoList.size();
	    for (DocumentInfo documentInfo : documentInfoList) {
	        BookShelfInfo bookShelfInfo = new BookShelfInfo(documentInfo);
	        bookShelfList.add(bookShelfInfo);
	    }
	    return bookShelfList;
	}




	/**
     * マニュアルをクリックした場合、関連処理実行
     * 1.MODE_DELETEモードの場合,削除リストにマニュアルを追加、選択.
     * @param parent the AdapterView where the click happened.
     * @param view the view within the AdapterView that was clicked
     * @param position   The position of the view in the adapter.
     * @param id The row id of the item that was clicked.
     */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only delete mode reacts to taps, and dummy cells are ignored. After the position is
		// passed to addDeletePosition, the cell's frame is shown when the position is in the
		// delete list and hidden when it is not.
		if (MODE_DELETE.equals(currentMode)) {
			BookShelfTileAdapter adp = (BookShelfTileAdapter) parent.getAdapter();
			BookShelfInfo bookShelfInfo = adp.getItem(position);
			if (!bookShelfInfo.isDummy()) {
				adp.addDeletePosition(position);
				BookShelfTileAdapter.ViewHolder holder = (BookShelfTileAdapter.ViewHolder) view.getTag();
				boolean isDelTarget = adp.getDeletePosiList().contains(position);
				holder.bgFrame.setVisibility(isDelTarget ? View.VISIBLE : View.INVISIBLE);
			}
		}

	}

	/** View表示処理を行う.
	 * １．書棚Listのボタンを押すと、書棚Listに切り替えます。
	 *
	 * @param v View
     */
	public void onSwitchBtnClick(View v) {
		/**１．書棚Listのボタンを押すと、書棚Listに切り替えます。*/
		final Intent intent = new Intent(this, BookShelfListActivity.class);
		// finish removes the tile screen, so Back from the list screen does not return to it.
		startActivity(intent);
		finish();
	}
    /**
     * 設定ボタンをクリックした場合、設定画面を開く.
     * @param v ボタンView
     */
	public void onSettingBtnClick(View v) {
		/**１．設定ボタンを設定する*/
		final Intent i = new Intent(this, SettingActivity.class);
		// The view id serves as the request code; onActivityResult gives only the download id
		// special handling, and any other RESULT_OK just rebuilds the grid.
		startActivityForResult(i, R.id.btn_setting);

	}
	
     /**
     * ダウンロードボタンをクリックした場合、ダウンロード画面を開く.
     * @param v ボタンView
     */
	public void onDownloadBtnClick(View v) {
		/**１．ダウンロード*/
		final Intent i = new Intent(this, DownloadActivity.class);
		i.putExtra(DownloadActivity.MODE, DownloadActivity.MODE_BOOKSHELF);
		startActivityForResult(i, R.id.btn_download);

	}
	 /** View表示処理を行う.
     * １．編集モード
     * @param v ボタンView
     * 1.編集ボタンを押す場合、編集モードに入る.
     */
	public void onEditBtnClick(View v) {
		// Edit mode is started without a result and stays above this screen. Its own sort and
		// delete launches are what return results.
		final Intent intent = new Intent(this, BookShelfTileActivity.class);
		intent.putExtra(MODE, MODE_EDIT);
		startActivity(intent);

	}

	 /** View表示処理を行う.
    * １．Back
    * @param v ボタンView
    * 1.Backボタンを押す場合、画面を閉じる.
    */
	public void onBackBtnClick(View v) {
		finish();

	}
	 /** View表示処理を行う.
    * １．ソートモード
    * @param v ボタンView
    * 1.ソートボタンを押す場合、ソートモードに入る.
    */
	public void onSortBtnClick(View v) {
		final Intent intent = new Intent(this, BookShelfTileActivity.class);
		intent.putExtra(MODE, MODE_SORT);
		// Started for a result, so the edit instance that launched it rebuilds when the sort is
		// submitted.
		startActivityForResult(intent, R.id.btn_sort_submit);

	}
	 /** View表示処理を行う.
    * １．ソート後の表示
    * @param v ボタンView
    * 1.ソート確定ボタン押した後、並び順を保存し、画面を閉じる.
    */
	public void onSortSubmitBtnClick(View v) {
		// Each document's order number is its index among all grid cells, dummy or not. Example: a
		// document in the third cell gets 2. Dummy cells carry no DocumentInfo and are not saved.
		List<BookShelfInfo> bookShelfList = gridView.getData();
		if (bookShelfList != null) {
			ArrayList<DocumentInfo> documentInfoList = new ArrayList<DocumentInfo>();
			for (int i = 0; i < bookShelfList.size(); i++) {
				DocumentInfo docInfo = bookShelfList.get(i).getDocumentInfo();
				if (docInfo != null) {
					docInfo.setOrderNumber(i);
					documentInfoList.add(docInfo);
				}
			}
			mDocumentManager.updateDocumentInfoOrderNumber(documentInfoList);
			// The static flag makes the normal shelf reload on its next onResume. The edit
			// instance below reloads instead through onActivityResult.
			BookShelfTileActivity.mReload = true;
			setResult(RESULT_OK);
			finish();

		}
	}
	 /** View表示処理を行う.
    * １．削除モード
    * @param v ボタンView
    * 1.削除ボタンを押す場合、削除モードに入る.
    */
	public void onDeleteBtnClick(View v) {
		final Intent intent = new Intent(this, BookShelfTileActivity.class);
		intent.putExtra(MODE, MODE_DELETE);
		startActivityForResult(intent, R.id.btn_delete_submit);

	}
	 /** View表示処理を行う.
    * １．削除後の表示処理
    * @param v ボタンView
    * 1.削除確定ボタンを押す場合、選択されたドキュメントを削除し、画面を閉じる.
    */
	public void onDeleteSubmitBtnClick(View v) {
		// Deletes the documents at the positions marked in onItemClick; positions whose cell has
		// no DocumentInfo are skipped.
		final BookShelfTileAdapter adp = (BookShelfTileAdapter) gridView.getAdapter();
		if (adp != null) {
			ArrayList<DocumentInfo> documentInfoList = new ArrayList<DocumentInfo>();
			final List<Integer> posiList = adp.getDeletePosiList();
			for (Integer posi : posiList) {
				BookShelfInfo bookShelfInfo = adp.getItem(posi);
				DocumentInfo docInfo = bookShelfInfo.getDocumentInfo();
				if (docInfo != null) {
					documentInfoList.add(docInfo);
				}
			}
			mDocumentManager.deleteDocumentInfos(documentInfoList);
			BookShelfTileActivity.mReload = true;
			setResult(RESULT_OK);
			finish();

		}
	}

	/**
    * setBackgroundImage.マニュアル一覧が切り替わる場合、View表示
    * １．ユーザ画像が選択されたか判断する
    * ２．システム既定の背景スタイルを取得する
    * ３．一覧表示の位置と背景色の位置設定する
    */
	private void setBackgroundImage() {
        /**１．ユーザ画像が選択されたか判断する*/
		final BackgroundInfo backgroundInfo = mSettingManager.getBookShelfBackgroundInfo();
		// A non-static background is the user's own image, which is loaded on a worker thread. The
		// cover view is hidden because it is used only by style 3.
		if (!backgroundInfo.isStaticType()) {
			bgImageCover.setVisibility(View.GONE);
            /**ユーザ画像が選択された場合,該当処理を行う*/
			setUserSelectBookShelfBackgroundImage();
		} else {
		/**２．システム既定の背景スタイルを取得する*/
			int res = R.drawable.style_1_bg;
			int id = backgroundInfo.getM_iId();
			// The three built-in styles pick their pictures. Any other id keeps style_1_bg and
			// leaves the cover visibility unchanged.
			switch(id) {
			case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_1:
				res = R.drawable.style_1_bg;
				bgImageCover.setVisibility(View.GONE);
				break;
			case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_2:
				if (Utils.isPortrait(this.getApplicationContext())) {
					res = R.drawable.style_2_bg;
				} else {
					res = R.drawable.style_2_bg_land;
				}
				bgImageCover.setVisibility(View.GONE);
				break;
			case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_3:
				/**既定の背景3：一覧中央部で背景色が塗られているデザイン*/
				res = R.drawable.style_3_bg;
				/**一覧を右寄せで表示する*/
				gridView.setGravity(Gravity.RIGHT);
				// Style 3 shifts the grid right by 10 scaled by densityX. In a mode it also keeps
				// the 28-unit vertical margins set in extendsOnCreate, since this new setMargins
				// call would otherwise replace them.
				final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gridView.getLayoutParams();
				if (currentMode != null) {
					lp.setMargins((int)(10.0F * densityX),
							(int)(28.0F * densityY), 0, (int)(28.0F * densityY));
				} else {
					lp.setMargins((int)(10.0F * densityX), 0, 0, 0);
				}
				gridView.setLayoutParams(lp);
				// The cover view draws the repeating part of the style 3 design and is shown only
				// for that style.
				bgImageCover.setBackgroundResource(R.drawable.style_3_bg_repeat);
		        bgImageCover.setVisibility(View.VISIBLE);
                break;
			default:
				break;
			}
	         /**背景画像を設定する*/
		    bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// The built-in style is drawn as the view background with FIT_XY. A user image is set
			// instead with setImageBitmap and FIT_CENTER.
			bgImage.setBackgroundResource(res);
		}
	}
    /**
     * 書棚背景画像が設定されている場合、ファイルパスから画像を取得する。 <br/>
     * <ul>
     * <li>
     * 書棚背景画像を取得し、画面サイズに収まるよう縮小して表示する。
     * </li>
     * </ul>
     */
	 private void setUserSelectBookShelfBackgroundImage() {
		// Created on the calling (main) thread, so the Runnable it posts later runs on the main
		// thread, where the view may be changed.
		final Handler handler = new Handler();
		// Read on a worker thread, since a web address is fetched from the network; the image is
		// set on the main thread.
        new Thread(new Runnable() { 
        	public void run() { 
	        	FileInputStream fis = null;
	            try {
	            	/**書棚背景画像のパスを取得する*/
	                String bookshelfFilePath =
	                        mSettingManager.getUserSelectBookShelfBackgroundImageFilePath();
	                Bitmap img = null;
	                // A path starting with "http" is opened as a URL; anything else is read as a
	                // local file.
	                if (bookshelfFilePath.startsWith("http") || bookshelfFilePath.startsWith("https")) {
	                	/**URLの場合はネットワークから取得する*/
	                	final URL url = new URL(bookshelfFilePath);
	                	img = BitmapFactory.decodeStream(url.openStream()); 
	          	   } else {
		                File bookshelfFile = new File(bookshelfFilePath);
		                fis = new FileInputStream(bookshelfFile);
		                img = BitmapFactory.decodeStream(fis);
	          		}
	                final DisplayMetrics displayMetrics = new DisplayMetrics();
	                if (displayMetrics != null) {
		                BookShelfTileActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		                // The image is only ever shrunk, by the larger of its width and height
		                // ratios to the screen, so it fits both ways and keeps its aspect.
		                // Example: a 2000x1000 image on a 1080x1920 screen gives s_x ≈ 1.85 and
		                // s_y ≈ 0.52, so it is scaled by 1.85 to about 1080x540. An image smaller
		                // than the screen is left as is.
		                float s_x = (float) img.getWidth() / displayMetrics.widthPixels;
		                float s_y = (float) img.getHeight() / displayMetrics.heightPixels;
		                float scale = Math.max(s_x, s_y);
		                if (scale > 1) {
		                    int new_x = (int) (img.getWidth() / scale);
		                    int new_y = (int) (img.getHeight() / scale);
		                    img = Bitmap.createScaledBitmap(img, new_x, new_y, false);
		                }
	                }
	                final Bitmap shown = img;
	                handler.post(new Runnable() {
	                	public void run() {
	                		bgImage.setImageBitmap(shown);
	                		bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
	                	}
	                });
	            } catch (Exception e) {
	                // Any failure, such as a missing file, a network error or an undecodable
	                // image, is only logged, and the background view keeps what it showed before.
	                Log.e(TAG, "error", e);
	            } finally {
	                // Only the file stream is closed here; the stream opened from the URL is not
	                // held in fis.
	                if (fis != null) {
		                try {
		                    fis.close();
		                } catch (IOException e) {
		                    Log.e(TAG, "error", e);
		                }
	                }
	            }
           }
       }).start();

	}

    /** スクロール停止時に、先頭セルの位置に応じてページ単位の位置へスクロールする. */
    private final Runnable mScrollTask = new Runnable() {
        public void run() {
           // Aligns the grid after a scroll goes idle. The first visible child's hit rect gives
           // its top, which is zero or negative when the row is partly scrolled off. Its adapter
           // position, taken modulo cellsParPage, gives its offset within a page. Example: 12
           // cells per page and position 15 give seq 3. Each device and orientation checks its own
           // set of offsets, and any other offset causes no scroll.
           Rect rect = new Rect();
           View child = gridView.getChildAt(0);
           child.getHitRect(rect);
           int h = child.getHeight();
           int realPosition = ((BookShelfTileAdapter.ViewHolder) child.getTag()).position;
           int seq = realPosition % cellsParPage;
		   if (Utils.isTablet(getApplicationContext())) {
               if (Utils.isPortrait(getApplicationContext())) {
                    if (seq == 0) {
                        // At a page start the grid scrolls by rect.top, bringing that row's top
                        // back into view. Example: rect.top = -40 scrolls back 40 px over 500 ms.
                        gridView.smoothScrollBy(rect.top, 500);
                    } else if (seq == 5) {
                        // Other offsets scroll by whole rows from the current top. Example with h
                        // = 200 and rect.top = -50: -h + rect.top scrolls back 250 px, rect.top +
                        // h + h scrolls forward 350 px, and rect.top + h scrolls forward 150 px.
                        gridView.smoothScrollBy(-h + rect.top, 1000);
                    } else if (seq == 10) {
                        gridView.smoothScrollBy(rect.top + h + h, 1000);
                    } else if (seq == 15) {
                        gridView.smoothScrollBy(rect.top + h , 500);
                    }
               } else {
                    if (seq == 0) {
                        gridView.smoothScrollBy(rect.top, 500);
                    } else if (seq == 7) {
                        // The direction depends on how much of the first row is hidden. Example
                        // with h = 200: rect.top = -60 is under half, so the grid moves back 260
                        // px; rect.top = -150 is over half, so it moves forward 250 px.
                        if (Math.abs(rect.top) < h / 2) {
                            gridView.smoothScrollBy(-h + rect.top, 1000);
                        } else {
                            gridView.smoothScrollBy(rect.top + h + h, 1000);
                        }
                    } else if (seq == 14) {
                        gridView.smoothScrollBy(rect.top + h , 500);
                    }
               }
           } else {
               if (Utils.isPortrait(getApplicationContext())) {
                   if (seq == 0) {
                       gridView.smoothScrollBy(rect.top, 500);
                   } else if (seq == 3) {
                      // Same half-row test as for landscape tablets, applied at this offset in
                      // phone portrait.
                      if (Math.abs(rect.top) < h / 2) {
                          gridView.smoothScrollBy(-h + rect.top, 1000);
                      } else {
                          gridView.smoothScrollBy(rect.top + h + h, 1000);
                      }
                   } else if (seq == 6) {
                        gridView.smoothScrollBy(rect.top + h , 500);
                   }
               } else {
                    if (seq == 0) {
                        gridView.smoothScrollBy(rect.top, 500);
                    } else if (seq == 5) {
                        // In phone landscape this offset moves forward by the hidden part plus one
                        // row, rect.top + h, over 500 ms.
                        gridView.smoothScrollBy(rect.top + h, 500);
                    }
               }
           }
       }
   };
}
