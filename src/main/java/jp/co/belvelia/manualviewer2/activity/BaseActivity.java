/*
 * A base activity that each screen extends. onCreate sets up the shared manager singletons,
 * registers for preference changes and records display density, then calls the subclass's
 * extendsOnCreate before it looks up the txt_title view. Title text changes run adjustTitleWidth
 * through the TextWatcher: it sizes the title and either centres it or left-aligns it after
 * header_left, then sets isTitleAdjusted. A language preference change clears that flag, so the
 * next focus gain reloads the title text and the width is measured again.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.manager.DbManager;
import jp.co.belvelia.manualviewer2.manager.DocumentManager;
import jp.co.belvelia.manualviewer2.manager.SettingManager;
import jp.co.belvelia.manualviewer2.util.Common;
import jp.co.belvelia.manualviewer2.util.Utils;

/**
 * 各アクティビティの親クラス.
 */
public abstract class BaseActivity extends Activity
implements SharedPreferences.OnSharedPreferenceChangeListener,TextWatcher {
	
	protected DbManager mDbManager;
	protected DocumentManager mDocumentManager;
	/** 設定管理マネージャ */
	protected SettingManager mSettingManager;

	/**
	 * Set by onSharedPreferenceChanged and never cleared in this class.
	 */
	protected boolean mBgChanged;
	protected boolean mLangChanged;
	
	protected TextView mTitleTxt;
	
	/**
	 * Physical dpi divided by the default of 160, so an xdpi of 320 gives 2.0.
	 */
	protected float densityX;
	protected float densityY;
	protected boolean isTitleAdjusted;
	private SharedPreferences mPreferences;

	/**
	 * Cached title width, reused while isTitleAdjusted stays true.
	 */
	private int mTitleWrapWidth;
	
	DisplayMetrics metrics;

	/* (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.initManager();
		
		//SharedPreferenceからlocal_settingの値を取得
		mPreferences = getSharedPreferences(Common.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		// Unregistered in onDestroy.
		mPreferences.registerOnSharedPreferenceChangeListener(this);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		densityX  = metrics.xdpi/DisplayMetrics.DENSITY_DEFAULT;
		densityY  = metrics.ydpi/DisplayMetrics.DENSITY_DEFAULT;
		isTitleAdjusted=false;
		//extendsOnCreateはabstractなので、各アクティビティに実装を依存.
		this.extendsOnCreate(savedInstanceState);

		// Looked up only after extendsOnCreate, because the subclass sets the content view there.
		mTitleTxt = (TextView)findViewById(R.id.txt_title);
		// Every later setText on the title reruns adjustTitleWidth through afterTextChanged.
		mTitleTxt.addTextChangedListener(this);

	}
	
	/* (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		if(mPreferences != null) {
			mPreferences.unregisterOnSharedPreferenceChangeListener(this);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(Common.LANGID_KEY_NAME.equals(key)){
			
			mLangChanged=true;
			// Clearing the flag makes the next focus gain reload the title and measure its width
			// again.
			isTitleAdjusted=false;
		}else if(Common.BSBK_ID_KEY_NAME.equals(key) || Common.BSBK_FILE_KEY_NAME.equals(key)){
			
			mBgChanged=true;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The title is reset after the configuration update; if isTitleAdjusted is still true, the
		// cached width is fitted to the new screen width.
		SettingManager.getInstance().updateConfiguration();	
		mTitleTxt.setText(getResources().getString(this.getTitleResId()));
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus && !isTitleAdjusted){
			SettingManager.getInstance().updateConfiguration();
			mTitleTxt.setText(getResources().getString(this.getTitleResId()));
		}
	}	
	
	//マネージャーの初期化を行う.
	private void initManager() {
		// All three are singletons and receive the application context.
		mSettingManager = SettingManager.getInstance();
		mSettingManager.setContext(getApplicationContext());
		mSettingManager.loadFromUserDefaults();
		
		mDbManager = DbManager.getInstance();
		mDbManager.openAndInit(getApplicationContext());
		
		mDocumentManager = DocumentManager.getInstance();
		mDocumentManager.setContext(getApplicationContext());
	}
	
	protected abstract int getTitleResId();
	//初期化は各アクティビティで.
	protected abstract void extendsOnCreate(Bundle savedInstanceState);
	
	/**
	 * 対象のタイトル文言を啓示する
	 * @param resid タイトル文言ID
	 */
	protected void setPageTitle(int resid){
		final TextView title = (TextView)findViewById(R.id.txt_title);
		if(title!=null){
			title.setText(resid);			
		}
	}
	
	//文字幅が足らない場合は、真ん中表示は見切れてしまうので、左表示にする、その表示に割れた場合は、右のボタンとかぶり始めるが仕様となる。
	protected void adjustTitleWidth()
	{

		Rect rect = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		int w = rect.right - rect.left;
		int h = rect.bottom - rect.top;
		boolean isPortrait = Utils.isPortrait(BaseActivity.this.getApplicationContext());
		float density;
		// In portrait the shorter side is the width, so a 1080×1920 frame gives w = 1080.
		if(isPortrait){
			// 縦向きは短い辺を幅とする
			if(h <= w) w = h;
			density = densityX;
		}else{
			// 横向きは長い辺を幅とする
			if(h > w) w = h;
			density = densityY;
		}
		
		// The density is never less than metrics.density.
		if(metrics.density>density) density = metrics.density;
		LinearLayout headerLeftLayout = (LinearLayout)findViewById(R.id.header_left);
		LinearLayout headerRightLayout = (LinearLayout)findViewById(R.id.header_right);
		//ヘッダーレイアウト情報が取れない場合は0とします
		int lx = 0;
		int rx = 0;
		if(headerLeftLayout!=null){
			lx = headerLeftLayout.getWidth();
		}
		if(headerRightLayout!=null){
			rx = headerRightLayout.getWidth();
		}
		String title;
		if(!isTitleAdjusted){
			try{
			title = getResources().getString(this.getTitleResId());
			}catch(Exception e){
				
				return ;
			}
			Paint _p = new Paint();
			// A 20-unit bold font is scaled by density, plus 20 units of padding; at density 2 the
			// width is txtW + 40.
			_p.setTextSize(20 * density);
			_p.setTypeface(Typeface.DEFAULT_BOLD);
			float txtW = _p.measureText(title);
			mTitleWrapWidth = (int)((int)txtW + 20 * density);
		}
		int tw = mTitleWrapWidth;
		// The width is limited to the space between the headers: w = 1080 with lx = rx = 200
		// allows at most 680. If that is negative, the title is hidden and the flag stays false.
		if(tw>w-(lx+rx)) tw=w-(lx+rx);
		if(tw < 0){
			mTitleTxt.setVisibility(View.INVISIBLE);
			return;
		}else{
			mTitleTxt.setWidth(tw);
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		
		// A centred title would begin at w/2 − tw/2. With w = 1080, lx = 200 and tw = 800, 540 <
		// 600, so the title would overlap the left header and is left-aligned after it. An overlap
		// on the right also gives left alignment.
		if(w/2 < (lx+tw/2)){
			lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			lp.setMargins(lx, 0, 0, 0);
			mTitleTxt.setGravity(Gravity.LEFT);
			
		}else if(w/2 < (rx+tw/2)){
			
			lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			lp.setMargins(lx, 0, 0, 0);
			mTitleTxt.setGravity(Gravity.LEFT);
		}else{
			lp.gravity = Gravity.CENTER;
			lp.setMargins(0, 0, 0, 0);
			mTitleTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		
		mTitleTxt.setLayoutParams(lp);
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.requestLayout();
		mTitleTxt.invalidate();
		// Set only when this point is reached, so the early returns leave it false.
		isTitleAdjusted=true;
		
	}

	@Override
	public void afterTextChanged(Editable editable) {
		this.adjustTitleWidth();
	
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
