/*
 * Shows the settings menu built from the MENU string ids and opens the matching screen when a row
 * is tapped. The positions in onItemClick must follow MENU's order, because the list rows are
 * built from MENU in that order. Only row 0 shows a current value (the display language), and when
 * the language has changed the screen relaunches itself on resume so that every label is rebuilt
 * in the new language.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.adapter.SettingListAdapter;
import jp.co.belvelia.manualviewer2.data.SettingInfo;
import jp.co.belvelia.manualviewer2.manager.bean.LanguageInfo;

/**
 * 各種設定リスト画面
 *
 */
public class SettingActivity extends BaseActivity
	implements AdapterView.OnItemClickListener {

	/** 設定メニュー */
	private static final int[] MENU = {
		R.string.MV2_04003,
		R.string.MV2_04005,
		R.string.MV2_04006,		//使用許諾書
		R.string.MV2_04007,
		R.string.MV2_04024,
		R.string.MV2_04008
	};

	/** ListView */
	private ListView mListView;
	/** ArrayAdapter */
	private ArrayAdapter<SettingInfo> mAdapter;

	/**
	 * TitleIdの取得
	 * @return TitleId
	 */
	@Override
	protected int getTitleResId() {
		return R.string.MV2_04001;
	}

	/**
	 * onCreateの処理
	 * @param savedInstanceState Bundleオブジェクト
	 * @return なし
	 */
	@Override
	protected void extendsOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting);

		findViews();
		setListeners();
		setAdapters();
	}

	/**
	 * 再表示時の処理
	 * @return なし
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// mLangChanged is cleared before the relaunch, and the new instance rebuilds the menu
		// strings and the current-language label.
		if (mLangChanged) {
			mLangChanged = false;
			Intent intent = new Intent(SettingActivity.this, SettingActivity.class);
			startActivity(intent);
			finish();
			return;
		}
	}

	/**
	 * バックボタン押下処理
	 * @param v View
	 * @return なし
	 */
	public void onBackBtnClick(View v) {
		finish();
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
		// 起動するActivity
		Intent i = null;

		// Positions match MENU indexes: 0 language, 1 background, 2–3 and 5 web pages chosen by an
		// extra, and 4 an ACTION_VIEW intent opening an external feedback form.
		switch (position) {
		case 0: // 表示言語設定
			i = new Intent(this,SettingLanguageActivity.class);
			i.putExtra(SettingLanguageActivity.MODE, SettingLanguageActivity.MODE_SETTING);
			break;
		case 1: // バックグランド設定
			i = new Intent(this,BackgroundSelectActivity.class);
			break;
		case 2: // 使用許諾書
			i = new Intent(this,WebViewActivity.class);
			i.putExtra(WebViewActivity.WEBVIEW, WebViewActivity.WEBVIEW_ABOUT);
			break;
		case 3: // サービス利用規約
			i = new Intent(this,WebViewActivity.class);
			i.putExtra(WebViewActivity.WEBVIEW, WebViewActivity.WEBVIEW_NOTICE);
			break;
		case 4: // ご意見・ご要望
			i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse("https://feedback.example/form/pub/info/mv2_feedback"));
			break;
		case 5: // リリースバージョン
			i = new Intent(this,WebViewActivity.class);
			i.putExtra(WebViewActivity.WEBVIEW, WebViewActivity.WEBVIEW_VERSION);
			break;
		}
		startActivity(i);

		return;
	}

	/**
	 * 画面の構成部品を取得する
	 * @return なし
	 */
	private void findViews() {
		mListView = (ListView)findViewById(R.id.lst_like_iPhone);
		return;
	}

	/**
	 * イベントリスナ設定
	 * @return なし
	 */
	private void setListeners() {
		// ListView
		mListView.setOnItemClickListener(this);
		return;
	}

	/**
	 * ListAdapterを取得する
	 * @return なし
	 */
	private void setAdapters() {
		mAdapter =
			new SettingListAdapter(this, R.layout.setting_list_row, getSettingList());
		mListView.setAdapter(mAdapter);
		return;
	}

	/**
	 * ListAdapterにセットするデータを作成する
	 * @return ListAdapterのデータ
	 */
	private ArrayList<SettingInfo> getSettingList() {
		// The current language fills the value column of row 0 only; every other row gets an empty
		// string so no stale text shows.
		final LanguageInfo languageInfo = mSettingManager.getCurrentLangInfo();
		final ArrayList<SettingInfo> result = new ArrayList<SettingInfo>();
		for(int i = 0; i < MENU.length; i++) {
			final SettingInfo info = new SettingInfo();
			info.setSettingName(getResources().getString(MENU[i]));
			info.setImageId(R.drawable.arrow);
			// Row 4, the feedback entry, gets its own icon in place of the arrow that the other
			// rows use.
			if(i == 4) {
				info.setImageId(R.drawable.feedback);
			}
			if (i == 0 && languageInfo != null) {
				info.setCurrentName(languageInfo.getM_strDisplayName());
			} else {
				info.setCurrentName("");
			}

			result.add(info);
		}
		return result;
	}
}
