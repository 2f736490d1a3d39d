/*
 * Shows one of three pages in a WebView, selected by the int extra under the WEBVIEW key. The
 * about and version pages are bundled assets picked by the current language code. The notice page
 * comes from the remote URL when online and from a bundled offline page otherwise. getTitleResId
 * maps the same type value to a title. The back button finishes the activity, and onUpdateBtnClick
 * reloads or switches to the notice page while online.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.manager.bean.LanguageInfo;
import jp.co.belvelia.manualviewer2.util.Utils;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Key of the int extra holding one of the WEBVIEW_* values; when the extra is missing, the
	 * about page is shown.
	 */
	public static String WEBVIEW = "jp.co.belvelia.manualviewer2.activity.WebViewActivity.webview";

	public static final int WEBVIEW_ABOUT = 0;
	public static final int WEBVIEW_NOTICE = 1;
	public static final int WEBVIEW_VERSION = 2;
	private static final String NOTICE_URL = "http://notice.example/mv2/notice/index.html";
	
	private Button mBackButton; //「戻る」ボタン
	private TextView mTextView; //タイトル
	private Button mReloadButton; //ページ更新ボタン
	
	private WebView myWebView;
	private int mWebViewType;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getTitleResId() {
		
		// This fallback title is returned for any type value other than the three constants.
		int titleResId = R.string.MV2_09002;
		switch(mWebViewType)
		{
			case WEBVIEW_ABOUT:
				titleResId = R.string.MV2_04006;
				break;
			case WEBVIEW_NOTICE:
				titleResId = R.string.MV2_04007;
				break;
			case WEBVIEW_VERSION:
				titleResId = R.string.MV2_04008;
				break;
		}
		return titleResId;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jp.co.belvelia.manualviewer2.activity.BaseActivity#extendsOnCreate(android.os.Bundle)
	 */
	@Override
	public void extendsOnCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.webview);
		findViews();
		// initialize must run before the branch below, because it sets mWebViewType.
		initialize();
		
		setListeners();
		
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		myWebView.setWebViewClient(new WebViewClient());
		
		LanguageInfo langInfo = mSettingManager.getCurrentLangInfo();
		if(mWebViewType == WEBVIEW_ABOUT)
		{
			mReloadButton.setVisibility(View.INVISIBLE);
			mTextView.setText(R.string.MV2_04006);
			myWebView.loadUrl(String.format("file:///android_asset/html/about_%s/index.html",langInfo.getM_strCode()));
		}
		else if(mWebViewType == WEBVIEW_NOTICE)
		{
			// The reload button is shown only on the notice page; findViews hides it for the other
			// types.
			mReloadButton.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.MV2_04007);
			if(isNetworkConnected())
			{
				myWebView.loadUrl(NOTICE_URL);
			}
			else
			{
				myWebView.loadUrl(String.format("file:///android_asset/html/offline_%s.html",langInfo.getM_strCode()));
			}
		}
		else
		{
			// Any value other than WEBVIEW_ABOUT or WEBVIEW_NOTICE reaches this branch and shows
			// the version page.
			mTextView.setText(R.string.MV2_04008);
			myWebView.loadUrl(String.format("file:///android_asset/html/version_%s.html",langInfo.getM_strCode()));
		}
	}
	
	private void findViews() {
		mBackButton = (Button) findViewById(R.id.btn_back);
		mTextView = (TextView) findViewById(R.id.txt_title);
		myWebView = (WebView) findViewById(R.id.webView1);
		mReloadButton = (Button) findViewById(R.id.btn_update);
		mReloadButton.setVisibility(View.INVISIBLE);
	}

	private void initialize() {
		Intent sourceIntent = getIntent();
		// A missing extra defaults to WEBVIEW_ABOUT.
		mWebViewType = sourceIntent.getIntExtra(WEBVIEW, WEBVIEW_ABOUT);
	}
	
	private void setListeners() {

		// 「戻る」ボタンのクリックイベント登録
		mBackButton.setOnClickListener(this);

	}
	private boolean isNetworkConnected() {
		boolean isConnected = false;
		
		isConnected = Utils.isConnected(WebViewActivity.this);
		
		return isConnected;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_back: //「戻る」ボタンをタップ
			finish(); // 終了
			break;
		}
	}
	public void onUpdateBtnClick(View v) {
		// A tap while offline does nothing. clearCache(false) drops only the in-memory cache and
		// keeps disk files. The bundled offline page gives way to the notice page.
		if (Utils.isConnected(this.getApplicationContext())) {
			myWebView.clearCache(false);
			if (myWebView.getUrl() != null && myWebView.getUrl().startsWith("file:")) {
				myWebView.loadUrl(NOTICE_URL);
			} else {
				myWebView.reload();
			}
		}
	}
}
