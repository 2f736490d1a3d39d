/*
 * Lists the available languages and stores the one tapped as the current language. The mode comes
 * from the intent extra MODE and defaults to MODE_INIT. In MODE_INIT (first launch) picking a
 * language moves on to DownloadActivity in its own init mode, closes this screen and hides the
 * back button. In MODE_SETTING the choice is only stored, its check mark moves, and the current
 * language is checked once the window first gains focus. Check marks are toggled directly on the
 * list's row views.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.adapter.SettingLanguageListAdapter;
import jp.co.belvelia.manualviewer2.manager.bean.LanguageInfo;

/**
 * 言語一覧画面
 *
 */
public class SettingLanguageActivity
	extends BaseActivity
	implements AdapterView.OnItemClickListener {

	// Mode ID
	public static int MODE_INIT = 0;
	/**
	 * These values travel as the MODE intent extra; callers use MODE_SETTING, and a missing extra
	 * means MODE_INIT.
	 */
	public static int MODE_SETTING = 1;
	public static String MODE = "jp.co.belvelia.manualviewer2.activity.SettingLanguageActivity.mode";

	/** モード */
	private int mMode;

	/** ListView */
	private ListView mList;
	/** ArrayAdapter */
	private ArrayAdapter<LanguageInfo> mAdapter;
	/** List<LanguageInfo> */
	private ArrayList<LanguageInfo> mLanguageInfoList;
	/** Button */
	private Button mButtonSetting;

	/** 初回フラッグ */
	private boolean isFirst = true;

	/**
	 * TitleIdの取得
	 * @return TitleId
	 */
	@Override
	protected int getTitleResId() {
		return R.string.MV2_04009;
	}

	/**
	 * OnCreate後の処理
	 * @param savedInstanceState Bundleオブジェクト
	 * @return なし
	 */
	@Override
	protected void extendsOnCreate(Bundle savedInstanceState) {
		// initialize must run before setAdapters and setButtonVisibility because both read mMode,
		// and findViews must run before anything that uses mList or mButtonSetting.
		setContentView(R.layout.setting_language);
		findViews(); // 画面の構成部品を取得します。
		initialize();// イニシャル
		setListeners(); // イベントリスナ設定
		setAdapters(); // ListViewへのデータ設定
		setButtonVisibility(); // タイトルボタン
	}

	/**
	 * 表示時のChecked処理
	 * @param hasFocus
	 * @return なし
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The rows exist only after layout, so the check is applied on first focus; isFirst limits
		// it to once.
		if (isFirst && hasFocus && mMode == MODE_SETTING) {
			// 表示したときに、現在選択中言語をチェックする
			checkCurrentLang();
			isFirst = false;
		}
	}

	/**
	 * リストアイテムクリック時のイベント
	 * @param parent      親となるAdapterView
	 * @param view        クリックされたView
	 * @param position    摘まれたAdapterViewの参照位置
	 * @param id          クリックされたViewのID
	 * @return なし
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The choice is stored first, then the marks on all visible rows are cleared and the
		// tapped row is checked.
		LanguageInfo languageInfo = mAdapter.getItem(position);

		if (languageInfo != null) {
			// 言語情報をセットする
			mSettingManager.setCurrentLang(languageInfo);

			// 現在値クリア
			clearCurrentLang();

			// 選択された言語にチェックをつけます
			ImageView chk = (ImageView) view.findViewById(R.id.icon_check);
			if (chk != null) {
				chk.setVisibility(View.VISIBLE);
			}

			// In init mode the flow continues to the download screen and this screen is finished,
			// so going back does not return here.
			if (mMode == MODE_INIT) {
				// 初回起動時

				//　ダウンロード画面へ遷移
				Intent i = new Intent(SettingLanguageActivity.this, DownloadActivity.class);
				i.putExtra(DownloadActivity.MODE, DownloadActivity.MODE_INIT);
				startActivity(i);

				finish(); // 終了します。
			}
		}
	}

	/**
	 * 画面部品の取得
	 * @return なし
	 */
	private void findViews() {
		mList = (ListView) findViewById(R.id.lst_like_iPhone);
		mButtonSetting = (Button) findViewById(R.id.btn_back);
	}

	/**
	 * イニシャル
	 * @return なし
	 */
	private void initialize() {
		Intent sourceIntent = getIntent();
		// A missing extra falls back to MODE_INIT.
		mMode = sourceIntent.getIntExtra(MODE, MODE_INIT);
	}

	/**
	 * イベント設定
	 * @return なし
	 */
	private void setListeners() {
		mList.setOnItemClickListener(this);
	}

	/**
	 * ListViewにListAdapterを設定します
	 * @return なし
	 */
	private void setAdapters() {
		mLanguageInfoList = mSettingManager.getM_aryLanguage();
		// The mode is passed on so the adapter can render rows for the mode.
		mAdapter = new SettingLanguageListAdapter(this, R.layout.setting_language_list_row, mLanguageInfoList, mMode);
		mList.setAdapter(mAdapter);
	}

	/**
	 * 設定ボタンのVisibleを設定します
	 * @return なし
	 */
	private void setButtonVisibility() {
		// 初回都度のため、[設定]ボタンは表示しない
		if (mMode == MODE_INIT) {
			//非表示
			mButtonSetting.setVisibility(View.GONE);
		} else {
			//表示
			mButtonSetting.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 戻るボタンイベント
	 * @param view View
	 * @return なし
	 */
	public void onBackBtnClick(View view) {
		finish();
	}

	/**
	 * チェック処理
	 * @return なし
	 */
	private void checkCurrentLang() {
		// 現在選択中の言語を取得
		LanguageInfo currentLangInfo = mSettingManager.getCurrentLangInfo();
		if (currentLangInfo != null) {
			// getChildAt returns only rows that have been laid out and null beyond them, and those
			// null rows are skipped.
			for (int i=0; i < mAdapter.getCount(); i++) {
				LanguageInfo languageInfo = mAdapter.getItem(i);
				LinearLayout layout = (LinearLayout)mList.getChildAt(i);
				if (layout != null) {
					ImageView chk = (ImageView) layout.findViewById(R.id.icon_check);
					if (chk != null) {
						// Languages are matched by id, so only the row whose id equals the current
						// language's id is checked.
						if (currentLangInfo.getM_iId() == languageInfo.getM_iId()) {
							// 現在選択中の言語のみチェックします。
							chk.setVisibility(View.VISIBLE);
						} else {
							chk.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * 現在アリストの選択中のチェック情報クリア
	 * @return なし
	 */
	private void clearCurrentLang() {
		// Only the row views now on screen are cleared.
		for (int i=0; i < mList.getChildCount(); i++) {
			LinearLayout layout = (LinearLayout)mList.getChildAt(i);
			if (layout != null) {
				ImageView chk = (ImageView) layout.findViewById(R.id.icon_check);
				if (chk != null) {
					chk.setVisibility(View.GONE);
				}
			}
		}
	}
}
