package jp.co.belvelia.manualviewer2.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.belvelia.manualviewer2.manager.bean.BackgroundInfo;
import jp.co.belvelia.manualviewer2.manager.bean.LanguageInfo;

/**
 * 設定情報を管理する  
 *
 */
@SuppressLint("CommitPrefEdits")
public class SettingManager {

	/* constructor or finalize ---------------------------------------------------------- */
	private SettingManager() {
		// 言語配列を作成
		createLanguageArray();
		// 本棚背景タイプ配列を作成
		createBookShelfBackgroundTypeArray();
	}
	// ****************************************************************************************** //

// public property
// ********************************************************************************************** //
	// 言語配列
	private ArrayList<LanguageInfo> m_aryLanguage = new ArrayList<LanguageInfo>();
	/**
	 * @return m_aryLanguage 言語配列
	 */
	public ArrayList<LanguageInfo> getM_aryLanguage() {
		return m_aryLanguage;
	}

	// 本棚背景タイプ配列
	private ArrayList<BackgroundInfo> m_aryBookShelfBackgroundType = new ArrayList<BackgroundInfo>();
	/**
	 * @return m_aryBookShelfBackgroundType 本棚背景タイプ配列
	 */
	public ArrayList<BackgroundInfo> getM_aryBookShelfBackgroundType() {
		return m_aryBookShelfBackgroundType;
	}

	// 本棚タイプ
	private int bookShelfType;
	// 有効言語ID
	private int langId;
	// 本棚背景タイプID
	private int bookShelfBackgroundId;
	// ユーザーデバイスの画像ファイルを選択した場合のファイルパス
	private String userSelectBookShelfBackgroundImageFilePath;
	
	// Context
	private Context context;
	private boolean selectLangFlag;

    public boolean isSelectLangFlag() {
		return selectLangFlag;
	}

	private static SettingManager settingManager;
	public static SettingManager getInstance() {
        if ( settingManager == null ) {
        	settingManager = new SettingManager();
        }

        return settingManager;
	}


// public method
// ********************************************************************************************** //
	/**
	 * Context を設定する
	 */
    public void setContext(Context context) {
		this.context = context;
	}
	/**
	 * 設定を読み込む
	 */
	public void loadFromUserDefaults()
	{
		SharedPreferences objSp;
		// プリファレンスの取得
		objSp = getSharedPreferences(context);
		// 本棚タイプをセット
		int iShelfType = objSp.getInt ("setting_key_bookshelf_type", 1);
		setBookShelfType(iShelfType);
		// 言語ID
		int langId = objSp.getInt("setting_key_lang_id", 2);
		setAppLangId(langId);
		// 本棚背景タイプID
		int bookShelfBackgroundId = objSp.getInt("setting_key_bsbk_id", 2);
		setBookShelfBackgroundType(bookShelfBackgroundId);
		// 言語選択FLAG
		boolean flag = objSp.getBoolean("setting_key_sellng", false);
		selectLangFlag = flag;
		// ユーザーデバイスの画像ファイルパス
		String userSelectBookShelfBackgroundImageFilePath = objSp.getString("setting_key_bsbk_path", null);
		setUserSelectBookShelfBackgroundImageFilePath(userSelectBookShelfBackgroundImageFilePath);		
	}

	/**
	 * 本棚タイプをセット
	 * 本棚タイプ（1 または 2、それ以外は1とする）
	 */
	public void setBookShelfType(int inValue){
		boolean bTypeValid = false;
		if(inValue == 1 || inValue == 2){
			bTypeValid = true;
		}
		if(bTypeValid == false)inValue = 1;
		// 値に変化がある場合のみ
		if(bookShelfType!=inValue){
			// 本棚タイプをセット
			bookShelfType = inValue;
			// プリファレンスの取得
			SharedPreferences objSp = getSharedPreferences(context);
			// エディタ取得
			SharedPreferences.Editor objEditor = objSp.edit();
			// 本棚タイプを保存する
			saveBookShelfTypeToUserDefaults(objEditor);
		}	
	}
	/**
	 * 本棚タイプを取得
	 * @return 本棚タイプ
	 */
	public int getBookShelfType(){
		return bookShelfType;
	}

	/**
	 * アプリの有効言語をセット
	 * @param langId ユーザーが設定した言語 
	 * 
	 */
	public void setAppLangId(int langId){
		
		boolean bLangIdValid = false;
		if(1 <= langId && langId <= 13){
			bLangIdValid = true;
		}
		if(bLangIdValid == false)langId = 2;
		// 値に変化がある場合のみ
		if(this.langId != langId){
			// アプリの有効言語をセット
			this.langId = langId;
			// プリファレンスの取得
			SharedPreferences objSp = getSharedPreferences(context);
			// エディタ取得
			SharedPreferences.Editor objEditor = objSp.edit();
			// アプリの有効言語を保存する
			saveLangIdToUserDefaults(objEditor);
			updateConfiguration();
		}	
		
	}
	
	/**
	 * アプリの有効言語を更新する
	 */
	public void updateConfiguration(){
		
		// アプリの有効言語をセット
		Locale locale;
		locale = getLocale(langId);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		context.getResources().updateConfiguration(config, null);
	}
	
	/**
	 * 現在の言語情報を返す
	 * @return {@link LanguageInfo}
	 */
	public LanguageInfo getCurrentLangInfo(){ 

		LanguageInfo objInfo;
		
		switch(langId){
		case 2:
			objInfo = new LanguageInfo(2, "English", "en");
            break;
		case 8:
            objInfo = new LanguageInfo(8, "日本語", "ja");
            break;
		case 1:
			objInfo = new LanguageInfo(1, "DEUTSCH", "de");
            break;
		case 4:
			objInfo = new LanguageInfo(4, "FRANÇAIS", "fr");
            break;
		case 5:
			objInfo = new LanguageInfo(5, "ITALIANO", "it");
            break;
		case 13:
			objInfo = new LanguageInfo(13, "Nederlands", "nl");
            break;
		case 3:
			objInfo = new LanguageInfo(3, "ESPAÑOL", "es");
            break;
		case 6:
			objInfo = new LanguageInfo(6, "РУССКИЙ", "ru");
            break;
		case 12:
			objInfo = new LanguageInfo(12, "Svenska", "sv");
            break;
		case 11:
			objInfo = new LanguageInfo(11, "Indonesia", "ri");
            break;
		case 9:
			objInfo = new LanguageInfo(9, "한국어", "kr");
            break;
		case 7:
			objInfo = new LanguageInfo(7, "简体中文", "zhcn");
            break;
		case 10:
			objInfo = new LanguageInfo(10, "繁體中文", "tc");
            break;
		default:
            objInfo = new LanguageInfo(8, "日本語", "ja");

		} 
		
		return objInfo;
		
		
	}

	/**
	 * 設定された本棚背景タイプをセットする
	 * （1～4以外の場合は2とする）
	 * @param inId 本棚背景タイプID
	 */
	public void setBookShelfBackgroundType(int inId){
		boolean bTypeValid = false; // 本棚背景ID	（１～４）
		if(inId == 1
				|| inId == 2
				|| inId == 3
				|| inId == 4){
			bTypeValid = true;
		}
		if(bTypeValid == false)inId = 2;
		// 値に変化がある場合のみ
		if(bookShelfBackgroundId!=inId){
			// 本棚背景タイプをセット
			bookShelfBackgroundId = inId;
			// プリファレンスの取得
			SharedPreferences objSp = getSharedPreferences(context);
			// エディタ取得
			SharedPreferences.Editor objEditor = objSp.edit();
			// 本棚背景タイプを保存する
			saveBookShelfBackgroundTypeToUserDefaults(objEditor);
		}
	}

	

	/**
	 * 本棚背景情報を返す
	 */
	public BackgroundInfo getBookShelfBackgroundInfo(){
		// 本棚背景ID	（１～４）
		boolean bTypeValid = false; 
		if(bookShelfBackgroundId == 1
				|| bookShelfBackgroundId == 2
				|| bookShelfBackgroundId == 3
				|| bookShelfBackgroundId == 4){
			bTypeValid = true;
		}
		if(bTypeValid == false)bookShelfBackgroundId = 2;
		
		return new BackgroundInfo(bookShelfBackgroundId);
	}

	/**
	 * ユーザーデバイスの画像ファイルを選択した場合の
	 * ファイルパスをセットする。
	 * @param path 画像ファイルパス
	 */
	public void setUserSelectBookShelfBackgroundImageFilePath(String path){
		// 本棚背景タイプIDが1の場合のみ
		if(1 == bookShelfBackgroundId){
			// 値に変化がある場合のみ
			if(userSelectBookShelfBackgroundImageFilePath == null || !userSelectBookShelfBackgroundImageFilePath.equals(path)){
				userSelectBookShelfBackgroundImageFilePath = path;
				// プリファレンスの取得
				SharedPreferences objSp = getSharedPreferences(context);
				// エディタ取得
				SharedPreferences.Editor objEditor = objSp.edit();
				// ユーザーデバイスの画像ファイルのパスを保存する
				saveUserSelectBookShelfBackgroundImageFilePathToUserDefaults(objEditor);
			}
		}
	}
	/**
	 * ユーザーデバイスの画像ファイルを選択した場合の
	 * ファイルパスを取得する。
	 * @return 画像ファイルパス
	 */
	public String getUserSelectBookShelfBackgroundImageFilePath(){
		return userSelectBookShelfBackgroundImageFilePath;
	}

	/**
	 * 言語(ユーザーが設定)をセット
	 * @param info 言語情報
	 */
	public void setCurrentLang(LanguageInfo info)
	{
    	int id = info.getM_iId();
    	setAppLangId(id);
    	selectLangFlag = true;
		// プリファレンスの取得
		SharedPreferences objSp = getSharedPreferences(context);
		// エディタ取得
		SharedPreferences.Editor objEditor = objSp.edit();
		saveSelectLangFlagToUserDefaults(objEditor);
	}


/* private or protected method ------------------------------------------------------ */
	/**
	 * 言語配列を作成する。
	 */
	private void createLanguageArray(){
		
		// 言語配列
		m_aryLanguage.add(new LanguageInfo(1, "DEUTSCH", "de")); // ドイツ
		m_aryLanguage.add(new LanguageInfo(2, "English", "en")); // 英語
		m_aryLanguage.add(new LanguageInfo(3, "ESPAÑOL", "es")); // スペイン
		m_aryLanguage.add(new LanguageInfo(4, "FRANÇAIS", "fr")); // フランス
		m_aryLanguage.add(new LanguageInfo(11, "Indonesia", "ri")); // インドネシア
		m_aryLanguage.add(new LanguageInfo(5, "ITALIANO", "it")); // イタリア
		m_aryLanguage.add(new LanguageInfo(13, "Nederlands", "nl")); // オランダ
		m_aryLanguage.add(new LanguageInfo(6, "РУССКИЙ", "ru")); // ロシア
		m_aryLanguage.add(new LanguageInfo(12, "Svenska", "sv")); // スウェーデン
		m_aryLanguage.add(new LanguageInfo(10, "繁體中文", "tc")); // 中国語(繁体字)
		m_aryLanguage.add(new LanguageInfo(7, "简体中文", "zhcn")); // 中国語(簡体字)
		m_aryLanguage.add(new LanguageInfo(8, "日本語", "ja")); // 日本
		m_aryLanguage.add(new LanguageInfo(9, "한국어", "kr")); // 韓国

	}

	/**
	 * 本棚背景タイプ配列を作成する。
	 */
	private void createBookShelfBackgroundTypeArray(){
		// 本棚背景タイプ
		m_aryBookShelfBackgroundType.add(new BackgroundInfo(1));
		m_aryBookShelfBackgroundType.add(new BackgroundInfo(2));
		m_aryBookShelfBackgroundType.add(new BackgroundInfo(3));
		m_aryBookShelfBackgroundType.add(new BackgroundInfo(4));
	}

	/**
	 * アプリ設定を保存するSharedPreferencesを取得する。
	 * @param objContext アプリのコンテキスト
	 * @return SharedPreferences
	 */
	private SharedPreferences getSharedPreferences(Context objContext){
		return objContext.getSharedPreferences("local_setting", 0);
	}
	
	/**
	 * 本棚タイプを保存する 
	 * @param objEditor Editor
	 */
	private void saveBookShelfTypeToUserDefaults(SharedPreferences.Editor objEditor){
		// 本棚タイプを入れる
		objEditor.putInt("setting_key_bookshelf_type", bookShelfType);
		objEditor.commit();
	}

	/**
	 * 言語IDを保存する 
	 * @param objEditor Editor
	 */
	private void saveLangIdToUserDefaults(SharedPreferences.Editor objEditor){
		// 言語IDを入れる
		objEditor.putInt("setting_key_lang_id", langId);
		objEditor.commit();
	}

	/**
	 * 本棚背景タイプIDを保存する 
	 * @param objEditor Editor
	 */
	private void saveBookShelfBackgroundTypeToUserDefaults(SharedPreferences.Editor objEditor){
		// 本棚背景タイプを入れる
		objEditor.putInt("setting_key_bsbk_id", bookShelfBackgroundId);
		objEditor.commit();
	}

	/**
	 * ユーザーデバイスの画像のファイルパスを保存
	 * @param objEditor Editor
	 */
	private void saveUserSelectBookShelfBackgroundImageFilePathToUserDefaults(SharedPreferences.Editor objEditor){
		// ユーザーデバイスの画像のファイルパスを入れる
		objEditor.putString("setting_key_bsbk_path", userSelectBookShelfBackgroundImageFilePath);
		objEditor.commit();
	}
	
	/**
	 * 言語ID保存のフラグをセットする
	 * @param objEditor Editor
	 */
	private void saveSelectLangFlagToUserDefaults(SharedPreferences.Editor objEditor)
	{
		objEditor.putBoolean("setting_key_sellng", selectLangFlag);
		objEditor.commit();
	}
	
	/**
	 * アプリの有効言語のLocaleを取得
	 */
	private Locale getLocale(int id)
	{
		Locale locale;
		switch(id){
		case 2:
			locale=new Locale("en", "US");
			break;
		case 8:
			locale=new Locale("ja", "JP");
			break;
		case 1:
			locale=new Locale("de", "DE");
			break;
		case 12:
			locale=new Locale("sv", "SV");
			break;
		case 13:
			locale=new Locale("nl", "NL");
			break;
		case 4:
			locale=new Locale("fr", "FR");
			break;
		case 3:
			locale=new Locale("es", "ES");
			break;
		case 11:
			locale=new Locale("ri", "RI");
			break;
		case 5:
			locale=new Locale("it", "IT");
			break;
		case 6:
			locale=new Locale("ru", "RU");
			break;
		case 9:
			locale=new Locale("kr", "KR");
			break;
		case 7:
			locale=new Locale("zh", "CN");
			break;
		case 10:
			locale=new Locale("tc", "TC");
			break;
		default:
			locale=new Locale("en", "US");
		}
		
		return locale;
	}
}
