/*
 * Shows the splash layout, sets up the shared settings, database, document and logging managers,
 * and starts GPUInfoActivity for a result. One second after creation it opens the next screen and
 * finishes. That screen is the language screen in initial mode while no language has been chosen,
 * and otherwise the list or tile bookshelf, depending on the saved shelf type. When
 * GPUInfoActivity returns RESULT_OK, the GPU string is combined with device model, OS, locale,
 * /proc CPU and memory data, screen size, app version and language into a TerminalInfo for
 * LogManager.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.manager.DbManager;
import jp.co.belvelia.manualviewer2.manager.DocumentManager;
import jp.co.belvelia.manualviewer2.manager.LogManager;
import jp.co.belvelia.manualviewer2.manager.SettingManager;
import jp.co.belvelia.manualviewer2.manager.bean.TerminalInfo;
import jp.co.belvelia.manualviewer2.util.Common;

public class SplashActivity extends Activity {
	private SettingManager mSettingManager;

	/*
	 * (non Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; requesting them
		// afterwards throws.
		requestWindowFeature( Window.FEATURE_NO_TITLE ) ;
		setContentView(R.layout.splash);
		
		// Runs before the runnable is posted, so mSettingManager is set and loaded when the
		// delayed run() reads its language flag and shelf type.
		initApplication();
		
		Handler handler = new Handler();
		// 1秒後にrunメソッドを実行する
		handler.postDelayed(new Runnable() { 
		    public void run() {
		    	Intent i = null;
				if(!mSettingManager.isSelectLangFlag())
				{
					i = new Intent(SplashActivity.this, SettingLanguageActivity.class);
					// 言語選択画面を初起動モードで立ち上がる。
					i.putExtra(SettingLanguageActivity.MODE, SettingLanguageActivity.MODE_INIT);			    	
				}
				else
				{
					// The list type opens the list shelf; any other value opens the tile shelf.
					if (mSettingManager.getBookShelfType() == Common.BOOKSHELF_TYPE_LIST) {
						i = new Intent(SplashActivity.this, BookShelfListActivity.class);
					} else {
						i = new Intent(SplashActivity.this, BookShelfTileActivity.class);
					}
				}
		    	startActivity(i);
		    	// Finishing takes the splash out of the back stack, so Back from the next screen
		    	// does not return here.
		    	finish();
		    }
		},1000);										
	}
	
	
	/**
	 * Callback method to analyze and process a result of startActivityForResult()
	 * 
	 * @param	requestCode
	 * @param	resCode
	 * @param	it
	 */
	@Override
	protected void onActivityResult(int requestCode, int resCode, Intent it) {
		// The request code is ignored; only RESULT_OK with a "from" extra naming GPUInfoActivity
		// sets terminal info, and any other result leaves it unset.
		switch (resCode) {
		case RESULT_OK:
			// ログ処理に必要なGPU情報を取得
			String from = it.getStringExtra("from");
			if(from != null && from.equals(GPUInfoActivity.class.getName()))
			{
				String gpu = it.getStringExtra("gpu");
				LogManager.getInstance().setTerminalInfo(createTerminalInfo(gpu));
			}
			break;
		}
	}
	
	private void initApplication() {		
		//SettingManagerの設定
		mSettingManager = SettingManager.getInstance();
		mSettingManager.setContext(getApplicationContext());
		// Loads the stored settings that the delayed navigation and createTerminalInfo's language
		// code depend on.
		mSettingManager.loadFromUserDefaults();
		
		//DBのオープンと初期化
		DbManager.getInstance().openAndInit(this.getApplicationContext());
		
		//DocumentManagerの初期化を行います。
		DocumentManager.getInstance().setContext(getApplicationContext());
		DocumentManager.getInstance().createDocumentLocalFileRootPath();
		
		//アクセスログ処理の初期化を行います。
		LogManager.getInstance().executeInitialize();
		
		//GPU情報取得画面起動
		Intent intent = new Intent(this, GPUInfoActivity.class);
        // Request code 0 is not checked; the result arrives in onActivityResult.
        startActivityForResult(intent, 0/*使用無し*/);
	}

	/**
	 * The gpu argument comes from the GPUInfoActivity result; every other field is read from this
	 * device and the current settings.
	 */
	private TerminalInfo createTerminalInfo(String gpu) {

		TerminalInfo terminalInfo = new TerminalInfo();
		terminalInfo.setDev(Build.MODEL);
		terminalInfo.setOsn("Android");
		terminalInfo.setOsv(Build.VERSION.RELEASE);
		terminalInfo.setOsl(Locale.getDefault().toString());
		terminalInfo.setCpu(getCpuName());
		terminalInfo.setMem("" + getTotalMemorySize());
		terminalInfo.setGpu(gpu);
		terminalInfo.setRes(getDisplaySize());
		terminalInfo.setApv(Common.DEF_VERSION_NUM_CURRENT);
		terminalInfo.setApl(SettingManager.getInstance().getCurrentLangInfo().getM_strCode());
		return terminalInfo;
	}

	/**
	 * Returns the text after the first colon of the first line starting with "Processor", trimmed,
	 * e.g. "Processor : ARMv7 rev 1 (v7l)" gives "ARMv7 rev 1 (v7l)". With no colon, indexOf gives
	 * -1, so the whole line is kept. It returns null if no line matches or reading fails.
	 */
	private String getCpuName() {
		String targetFieldName = "Processor";
		String cpuName = null;

		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));

			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith(targetFieldName)) {
					cpuName = line.substring(line.indexOf(":") + 1, line.length()).trim();
					break;
				}
			}

			reader.close();
		} catch (Exception e) {
		}

		return cpuName;
	}

	/**
	 * Takes the MemTotal line, keeps only its digits, and converts kB to bytes and then to decimal
	 * megabytes with integer division. For example "MemTotal: 1938040 kB" gives 1938040 * 1024 =
	 * 1984552960 bytes, then 1984. It returns 0 when the line is missing or reading fails.
	 */
	private long getTotalMemorySize(){
	    long size = 0;
	    try{
	        BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"));
	        String line;
	        while((line = br.readLine()) != null){
	            if(!line.contains("MemTotal:")) continue;
	            size = Long.parseLong(line.replaceAll("\\D+","")) * 1024;
	            break;
	        }
	        br.close();
	    } catch (IOException e){}
	    if( size != 0 )
	    {
	    	size = size / 1000 / 1000;
	    }
	    return size;
	}

	/**
	 * Builds a "widthxheight" string in pixels from the default display, e.g. "1080x1920".
	 */
	private String getDisplaySize() {
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		return "" + disp.getWidth() + "x" + disp.getHeight();
	}
}
