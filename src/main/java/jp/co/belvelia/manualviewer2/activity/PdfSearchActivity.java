/*
 * Runs a text search over one document, whose id comes from the launching intent, and lists the
 * hits; tapping a hit returns its page index and the keyword to the caller through setResult and
 * closes the screen. The search runs on a worker thread that fills the shared field
 * resSearchResultInfos, then posts to a Handler on the main thread that shows the list, stores the
 * keyword and results in SearchHistoryManager, and rebuilds the history buttons. The history
 * buttons in laySearchLog track the manager's keywords, the current keyword is shown active, and
 * tapping a button runs its search again. initView has to run before any loading, because history
 * loading writes into views that initView looks up.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.adapter.SearchListAdapter;
import jp.co.belvelia.manualviewer2.manager.SearchHistoryManager;
import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.SearchHistoryInfo;
import jp.co.belvelia.manualviewer2.manager.bean.TextSearchResultInfo;
import jp.co.belvelia.manualviewer2.util.Common;

/**
 * PDF検索画面
 */
public class PdfSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	/** 検索結果情報リスト **/
	private List<TextSearchResultInfo> resSearchResultInfos = new ArrayList<TextSearchResultInfo>();
	
	/** タイトルIDの取得 */
	@Override
	protected int getTitleResId() {
		return R.string.MV2_02006;
	}
	
	/** 文書情報 **/
	private DocumentInfo docInfo = null;
	
	/** 検索後のキーワード */
	private String searchedWord = null;
	
	/** 検索クリアボタンの表示状態 */
	private boolean isShowSearchEraseButton = false;
	
	/** 検索ワードエリア */
	private EditText txtSearchWord = null;
	
	/** 検索結果エリア */
	private TextView txtResult = null;
	
	/** 検索結果リスト */
	private ListView lstSearchResult = null;
	
	/** 検索結果のリストアダプタ */
	private SearchListAdapter adapter = null;
	
	/** 検索履歴エリア */
	private LinearLayout laySearchLog = null;
	
	/** 検索履歴のガイダンス */
	private TextView txtSearchGuide = null;
	
	/** プログレスダイアログ */
	private Dialog dlgProgress = null;
	
	/** 検索クリアボタン */
	private ImageButton btnSearchErase = null;
	
	/** 検索クリアボタン(非アクティブ) */
	private ImageButton btnSearchEraseNon = null;
	
	/** 検索履歴マネージャ **/
	private SearchHistoryManager mngSearch = null;
	
	/**
	  * 実装OnCreate
	  */
	@Override
	protected void extendsOnCreate(Bundle savedInstanceState) {
		// Runs first because loadSearchHistory adds buttons to laySearchLog and removes
		// txtSearchGuide, and both views are only fetched here.
		initView();
		
		try {
			// データの取得
			Intent intent = getIntent();
			if (intent == null) {
				throw new Exception("intent取得失敗");
			}
			
			// A missing extra yields the INVALID_DOCUMENT_ID default, so it is rejected just like
			// an explicitly invalid id.
			int documentId = intent.getIntExtra(Common.EXTRA_KEY_DOCUMENT_ID, Common.INVALID_DOCUMENT_ID);
			if (documentId == Common.INVALID_DOCUMENT_ID) {
				throw new Exception("パラメータ不正");
			}
			
			// リストの表示
			loadDocumentInfo(documentId);
			loadSearchHistory();
		}
		catch (Exception e) {
			// Each failure (no intent, bad id, document not found) closes the screen with
			// RESULT_CANCELED, so the caller receives no page.
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	  * バックボタンがクリックされた
	  * 
	  * @param v ビュー
	  */
	public void onBackBtnClick(View v) {
		finish();
	}
	
	/**
	  * 検索ボタンがクリックされた
	  * 
	  * @param v ビュー
	  */
	@SuppressLint("HandlerLeak")
	public void onSearchBtnClick(View v) {
		
		Editable edword = txtSearchWord.getText();
		final String word = edword.toString();
		// An empty keyword skips the worker thread: the list is emptied, the result text shows the
		// empty-word message, and addSearchHistory(null) turns every history button passive.
		if (word == null || "".equals(word)) {
			searchedWord = word;
			hideSoftKeyboad();
			// A new list is assigned instead of clearing the old one, because after a cache hit
			// the field holds the very list stored in SearchHistoryManager, and clearing it would
			// wipe the cached results.
			resSearchResultInfos = null;
			resSearchResultInfos = new ArrayList<TextSearchResultInfo>();
			showSearchResult();
			addSearchHistory(null, Common.SEARCH_HISTORY_COUNT_MAX);
			return;
		}
		else {
			// The field is read later by the worker thread, by showSearchResult and by
			// onItemClick, which returns it to the caller.
			searchedWord = word;
		}
		
		try {
			hideSoftKeyboad();
			
			// 検索中ダイアログの表示
			showProgressDialog();
			
			// 検索・結果表示スレッド
			final Handler hShowResult = new Handler() {
				// The Handler is created on the main thread inside this click handler, so
				// handleMessage runs there and may touch views.
				@Override
				public void handleMessage(Message msg) {
					// A screen closed during the search has nothing left to show it on.
					if (isDestroyed()) {
						return;
					}
					// The history is saved before addSearchHistory because that method keeps the
					// other buttons (making them passive) only when the manager already holds the
					// word; otherwise it removes them.
					showSearchResult();
					saveSearchHistory(word, resSearchResultInfos);
					addSearchHistory(word, Common.SEARCH_HISTORY_COUNT_MAX);
					closeProgressDialog();
				}
			};
			
			// 検索スレッドの起動
			Thread thrSearching = new Thread(new Runnable() {
				public void run() {
					// searchWord writes resSearchResultInfos on this worker thread; the message
					// sent afterwards lets the main thread read it only once the write is
					// finished.
					searchWord(searchedWord);
					hShowResult.sendEmptyMessage(0);
				}
			});
			thrSearching.start();
		}
		catch (Exception e) {
		}
	}
	
	/**
	  * リストの項目がクリックされた。
	  * 
	  * @param parent 親のリスト情報
	  * @param view ビュー
	  * @param position 選択された項目のポジション
	  * @param id ID
	  */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The row's result gives the page index; the keyword sent back is the last one searched.
		TextSearchResultInfo item = (TextSearchResultInfo)lstSearchResult.getItemAtPosition(position);
		if (item != null) {
			Intent intent = new Intent();
			intent.putExtra(Common.EXTRA_KEY_PDF_PAGE_NO, item.getPageIndex());
			intent.putExtra(Common.EXTRA_KEY_PDF_SEARCH, searchedWord);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	  * 検索クリアボタンがクリックされた
	  * 
	  * @param v ビュー
	  */
	public void onSearchXBtnClick(View v) {
		// The flag is true only while the field holds text, because afterTextChanged keeps it in
		// step through show/hideSearchEraseButton.
		if (isShowSearchEraseButton) {
			searchedWord = null;
			// Clearing the text also fires afterTextChanged, which already hides the erase button
			// before the explicit call below.
			txtSearchWord.setText("");
			hideSoftKeyboad();
			resSearchResultInfos = null;
			resSearchResultInfos = new ArrayList<TextSearchResultInfo>();
			showSearchResult();
			addSearchHistory(null, Common.SEARCH_HISTORY_COUNT_MAX);
			hideSearchEraseButton();
		}
	}
	
	/** 
	  * 画面を破棄したときの処理 
	  */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still open when the screen goes away, so it does not outlive the
		// window; the Handler's isDestroyed check then skips the UI work.
		closeProgressDialog();
	}
	
	/**
	  * 初期画面統合
	  */
	protected void initView() {
		setContentView(R.layout.pdfviewer_search);
		
		txtSearchWord = (EditText)findViewById(R.id.txt_search_word);
		
		txtSearchWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the keyboard's search action, which arrives without a KeyEvent,
				// or an Enter key on release; returning false leaves the event unconsumed.
				if (((event == null) && (actionId == EditorInfo.IME_ACTION_SEARCH)) ||
						((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))) {
					// ソフトキーボードのEnterキー処理
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(txtSearchWord.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// The view argument is unused by onSearchBtnClick, so null is passed.
					onSearchBtnClick(null);
				}
				return false;
			}
		});
		
		txtSearchWord.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				// Any non-empty text shows the active erase button; empty text shows the inactive
				// one.
				String val = txtSearchWord.getText().toString();
				if (val != null && "".equals(val) == false) {
					showSearchEraseButton();
				}
				else {
					hideSearchEraseButton();
				}
			}
		});
		
		txtResult = (TextView)findViewById(R.id.txt_result);
		
		lstSearchResult = (ListView)findViewById(R.id.lst_search_result);
		lstSearchResult.setOnItemClickListener(this);
		
		laySearchLog = (LinearLayout)findViewById(R.id.layout_search_log);

		txtSearchGuide = (TextView)findViewById(R.id.txt_search_guide);
		
		btnSearchErase = (ImageButton)findViewById(R.id.btn_search_x);
		
		btnSearchEraseNon = (ImageButton)findViewById(R.id.btn_search_x_non);
	}
	
	/**
	  * 文書情報の読み込み
	  * 
	  * @param documentId 読み込む文書のDocumentID
	  * @throws Exception 取得エラー時の Exception
	  */
	protected void loadDocumentInfo(int documentId) throws Exception {
		// A null result becomes an exception, which extendsOnCreate turns into RESULT_CANCELED.
		docInfo = mDocumentManager.getDocumentById(documentId);
		
		if (docInfo == null) {
			throw new Exception("登録しているPDFファイルが見つかりませんでした");
		}
	}
	
	/**
	  * 検索履歴の読み込み
	  */
	protected void loadSearchHistory() {
		mngSearch = SearchHistoryManager.getInstance();
		List<SearchHistoryInfo> histories = mngSearch.getHistory();
		for (SearchHistoryInfo history : histories) {
			// Each stored keyword is added in order, and each addition makes the new button active
			// and the earlier ones passive, so only the last keyword is active. For example,
			// history [a, b] gives a passive and b active.
			addSearchHistory(history.getKeyword(), Common.SEARCH_HISTORY_COUNT_MAX);
		}
	}
	
	/** 
	  * PDFデータのテキスト検索
	  * 
	  * @param word 検索語句
	  */
	protected void searchWord(String word) {
		// A cached keyword reuses its stored results without querying the database; a null result
		// from either path becomes an empty list, so showSearchResult can call size().
		SearchHistoryInfo cache = mngSearch.findInfo(word);
		if (cache != null && cache.getAryResult() != null) {
			resSearchResultInfos = cache.getAryResult();
		}
		else {
			resSearchResultInfos = mDbManager.searchText(word, docInfo);
		}
		
		if (resSearchResultInfos == null) {
			resSearchResultInfos = new ArrayList<TextSearchResultInfo>();
		}
	}
	
	/**
	  * 検索結果の表示
	  */
	protected void showSearchResult() {
		
		String mess;
		int resCnt = 0;
		if (resSearchResultInfos.size() > 0) {
			resCnt = resSearchResultInfos.size();
		}
		
		//検索ワードが空の場合
		if (searchedWord == null || "".equals(searchedWord)) {
			mess = getString(R.string.MV2_02010);
		}
		else {
			// With a keyword, the message is formatted with the keyword and the hit count; with
			// none, a fixed message is shown.
			mess = getString(R.string.MV2_02012, searchedWord, resCnt);
		}
		txtResult.setText(mess);
		
		if (adapter != null) {
			// Later searches refill the existing adapter item by item; only the first call builds
			// it, from a copy of the list plus the document's page label map.
			adapter.clear();
			adapter.notifyDataSetChanged();
			
			for (TextSearchResultInfo item : resSearchResultInfos) {
				adapter.add(item);
			}
			
			lstSearchResult.setBackgroundResource(R.drawable.bg_searchlist_repeat);
			adapter.notifyDataSetChanged();
		}
		else {
			adapter = new SearchListAdapter(this, new ArrayList<TextSearchResultInfo>(resSearchResultInfos), mDbManager.getPageLabelMap(docInfo));
			lstSearchResult.setAdapter(adapter);
		}
	}
	
	/**
	  * 検索履歴の保存
	  * @param word 検索語句
	  * @param searchResultInfos 検索結果
	  */
	protected boolean saveSearchHistory(String word, List<TextSearchResultInfo> searchResultInfos) {
		if (mngSearch == null) {
			mngSearch = SearchHistoryManager.getInstance();
		}
		
		// A keyword already stored keeps its old results and the method returns false; a new one
		// is stored with a copy of the list, so later changes to the field do not alter it.
		if (mngSearch.findInfoIndex(word) >= 0) {
			//検索履歴は更新しない
			return false;
		}
		else {
			mngSearch.addKeyword(word,new ArrayList<TextSearchResultInfo>(searchResultInfos));
			return true;
		}
	}
	
	/**
	  * 検索履歴の表示
	  * @param word 検索語句 null・空文字の場合はすべて非アクティブ表示
	  * @param maxShow 保持する履歴数
	  */
	protected void addSearchHistory(String word, int maxShow) {
		if (word == null) {
			// Null is treated as empty, so every button turns passive and nothing is added.
			word = "";
		}
		
		//検索の履歴が一つでもあれば一度だけガイダンスを削除する
		if ("".equals(word) == false && txtSearchGuide != null) {
			laySearchLog.removeView(txtSearchGuide);
			txtSearchGuide = null;
		}
		
		boolean hasDuplicate = false;
		int viewCnt = laySearchLog.getChildCount();
		try {
			// Walks backwards so removeViewAt(i) cannot shift children that have not been visited
			// yet.
			for(int i = viewCnt - 1; i >= 0; i--) {
				Button btn = (Button)laySearchLog.getChildAt(i);
				String value = btn.getText().toString();
				
				if (value.equals(word)) {
					//履歴をアクティブにする
					remakeActiveHistoryButton(btn);
					hasDuplicate = true;
				}
				else if (word == "" || mngSearch.findInfoIndex(word) >= 0) {
					//履歴の検索ワードを非アクティブに戻す
					remakePassiveHistoryButton(btn);
				}
				else {
					//検索ワードが履歴に保存されていない場合は履歴ボタンを削除
					laySearchLog.removeViewAt(i);
					// Counts the remaining buttons for the cap check below. For example, if
					// maxShow were 5 and 5 buttons remain, a new keyword gives 6 > 5, so index 0
					// is removed and the new button is appended.
					viewCnt--;
				}
			}
		}
		catch (Exception e) {
		}
		
		if (word.length() != 0) {
			// A new word on a full history removes the oldest button (index 0), as
			// SearchHistoryManager drops its oldest entry; a duplicate removes nothing.
			if (hasDuplicate == false && (viewCnt + 1) > maxShow) {
				//履歴数が上限を超えた場合は履歴を削除
				laySearchLog.removeViewAt(0);
			}
			
			if (hasDuplicate == false) {
				//アクティブなボタンを追加する
				Button btn = makeActiveHistoryButton(word);
				laySearchLog.addView(btn, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}
	
	/**
	  * アクティブな検索履歴のボタンを作成する
	  * 
	  * @param word 検索語句
	  * @return アクティブなボタン
	  */
	protected Button makeActiveHistoryButton(final String word) {
		// Tapping the button puts its keyword in the field and runs the search, which then matches
		// this button as a duplicate and makes it active.
		Button btn = new Button(laySearchLog.getContext());
		btn.setBackgroundResource(R.drawable.btn_search_history);
		btn.setText(word);
		btn.setPadding(16, 4, 16, 4);
		btn.setTextColor(Color.WHITE);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				txtSearchWord.setText(word);
				onSearchBtnClick(v);
			}
		});

		return btn;
	}
	
	/**
	  * アクティブな検索履歴のボタンに更新する
	  * 
	  * @param btn 検索履歴のボタン
	  */
	protected void remakeActiveHistoryButton(Button btn) {
		// Restores the same styling that makeActiveHistoryButton applies.
		btn.setBackgroundResource(R.drawable.btn_search_history);
		btn.setPadding(16, 4, 16, 4);
		btn.setTextColor(Color.WHITE);
	}

	/**
	  * 非アクティブな検索履歴のボタンに更新する
	  * 
	  * @param btn 検索履歴のボタン
	  */
	protected void remakePassiveHistoryButton(Button btn) {
		// A passive button has no background drawable and black text.
		btn.setBackgroundResource(0);
		btn.setTextColor(Color.BLACK);
	}

	/**
	  * プログレスダイアログの表示
	  */
	private void showProgressDialog() {
		//プログレスダイアログを重複して表示させない
		closeProgressDialog();
		
		LayoutInflater infl = LayoutInflater.from(this);
		// The translucent, non-cancelable dialog stays up until the Handler or onDestroy closes
		// it, so the user cannot start another action mid-search.
		dlgProgress = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dlgProgress.setContentView(infl.inflate(R.layout.dialog_searching, null));
		dlgProgress.setCancelable(false);
		dlgProgress.show();
	}
	
	/**
	  * プログレスダイアログのクローズ
	  */
	private void closeProgressDialog() {
		// Safe to call repeatedly; the reference is always cleared so that showProgressDialog can
		// start again.
		if(dlgProgress != null) {
			dlgProgress.dismiss();
		}
		dlgProgress = null;
	}
	
	/**
	  * ソフトキーボードを隠す
	  * 
	  */
	private void hideSoftKeyboad() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtSearchWord.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	  * 検索クリアボタンの表示
	  */
	private void showSearchEraseButton() {
		// Exactly one of the two erase images is visible, and the flag gates onSearchXBtnClick.
		isShowSearchEraseButton = true;
		btnSearchErase.setVisibility(View.VISIBLE);
		btnSearchEraseNon.setVisibility(View.GONE);
	}
	
	/**
	  * 検索クリアボタンの非表示
	  */
	private void hideSearchEraseButton() {
		isShowSearchEraseButton = false;
		btnSearchErase.setVisibility(View.GONE);
		btnSearchEraseNon.setVisibility(View.VISIBLE);
	}
}
