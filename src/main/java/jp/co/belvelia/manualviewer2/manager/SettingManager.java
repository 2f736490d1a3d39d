/*
 * Holds the app's settings in memory and mirrors each change into a private SharedPreferences
 * file: shelf type, language, shelf background, the chosen background image path and a
 * language-selected flag. The setters clamp invalid values to defaults and write only when the
 * value differs from the in-memory one, committing each key at once. setContext() must be called
 * before loadFromUserDefaults(), any writing setter or updateConfiguration(), since all of them
 * reach preferences or resources through the stored Context. A language change also updates the
 * default Locale and the resources' configuration.
 */
package jp.co.belvelia.manualviewer2.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.belvelia.manualviewer2.manager.bean.BackgroundInfo;
import jp.co.belvelia.manualviewer2.manager.bean.LanguageInfo;
import jp.co.belvelia.manualviewer2.util.Common;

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
		// Callers receive the internal list itself, so changes they make affect every user of the
		// singleton.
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
	/**
	 * Becomes true only through setCurrentLang(); loaded from preferences but never cleared by
	 * this class.
	 */
	private boolean selectLangFlag;

    public boolean isSelectLangFlag() {
		return selectLangFlag;
	}

	private static SettingManager settingManager;
	/**
	 * The private constructor builds the fixed language and background lists once, on first
	 * access.
	 */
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
		// Without this the preference and resource calls below throw a NullPointerException.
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
		int iShelfType = objSp.getInt (Common.BOOKSHELF_TYPE_KEY_NAME, Common.BOOKSHELF_TYPE_DEFAULT);
		// Loading goes through the setters, so stored values are clamped; the fields still hold 0
		// on first load, so any value that differs from 0 is committed straight back.
		setBookShelfType(iShelfType);
		// 言語ID
		int langId = objSp.getInt(Common.LANGID_KEY_NAME, Common.LANGID_DEFAULT);
		// When the value changes, the setter also calls updateConfiguration(), so loading applies
		// the saved language to the resources.
		setAppLangId(langId);
		// 本棚背景タイプID
		int bookShelfBackgroundId = objSp.getInt(Common.BSBK_ID_KEY_NAME, Common.BSBK_ID_DEFAULT);
		// Must run before the path is set below, because the path setter only accepts a path when
		// the background is the camera-roll type.
		setBookShelfBackgroundType(bookShelfBackgroundId);
		// 言語選択FLAG
		boolean flag = objSp.getBoolean(Common.SELLNG_KEY_NAME, Common.SELLNG_DEFAULT);
		// Assigned directly, so loading never writes the flag back.
		selectLangFlag = flag;
		// ユーザーデバイスの画像ファイルパス
		String userSelectBookShelfBackgroundImageFilePath = objSp.getString(Common.BSBK_FILE_KEY_NAME, null);
		// With any other background type the loaded path is dropped and the field keeps its
		// earlier value, null at first.
		setUserSelectBookShelfBackgroundImageFilePath(userSelectBookShelfBackgroundImageFilePath);		
	}

	/**
	 * 本棚タイプをセット
	 * 本棚タイプ（1 または 2、それ以外は1とする）
	 */
	public void setBookShelfType(int inValue){
		boolean bTypeValid = false;
		// Only the tile and list types are accepted; anything else, such as 5, becomes
		// BOOKSHELF_TYPE_DEFAULT.
		if(inValue == Common.BOOKSHELF_TYPE_TILE || inValue == Common.BOOKSHELF_TYPE_LIST){
			bTypeValid = true;
		}
		if(bTypeValid == false)inValue = Common.BOOKSHELF_TYPE_DEFAULT;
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
		// Unlike the other setters this accepts any ID in the inclusive range MIN to MAX instead
		// of a fixed set of values.
		if(Common.LANGID_MIN <= langId && langId <= Common.LANGID_MAX){
			bLangIdValid = true;
		}
		if(bLangIdValid == false)langId = Common.LANGID_DEFAULT;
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
			// The locale is reapplied only on a change; to reapply an unchanged language, call
			// updateConfiguration() directly.
			updateConfiguration();
		}	
		
	}
	
	/**
	 * アプリの有効言語を更新する
	 */
	public void updateConfiguration(){
		
		// アプリの有効言語をセット
		Locale locale;
		// getLocale() maps unmatched IDs to US English.
		locale = getLocale(langId);
		// Also sets the JVM default, so Locale-dependent formatting follows the app language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Applies a fresh Configuration carrying only the locale to the context's resources; no
		// display metrics are passed.
		context.getResources().updateConfiguration(config, null);
	}
	
	/**
	 * 現在の言語情報を返す
	 * @return {@link LanguageInfo}
	 */
	public LanguageInfo getCurrentLangInfo(){ 

		LanguageInfo objInfo;
		
		// An unmatched ID yields the Japanese entry here, while getLocale() and the list URL fall
		// back to English.
		switch(langId){
		case Common.LANGID_ENGLISH:
			objInfo = new LanguageInfo(Common.LANGID_ENGLISH, Common.LANG_ENGLISH, Common.LANGCODE_ENGLISH);
            break;
		case Common.LANGID_JAPANESE:
            objInfo = new LanguageInfo(Common.LANGID_JAPANESE, Common.LANG_JAPANESE, Common.LANGCODE_JAPANESE);
            break;
		case Common.LANGID_DEUTSCH:
			objInfo = new LanguageInfo(Common.LANGID_DEUTSCH, Common.LANG_DEUTSCH, Common.LANGCODE_DEUTSCH);
            break;
		case Common.LANGID_FRENCH:
			objInfo = new LanguageInfo(Common.LANGID_FRENCH, Common.LANG_FRENCH, Common.LANGCODE_FRENCH);
            break;
		case Common.LANGID_ITALIAN:
			objInfo = new LanguageInfo(Common.LANGID_ITALIAN, Common.LANG_ITALIAN, Common.LANGCODE_ITALIAN);
            break;
		case Common.LANGID_DUTCH:
			objInfo = new LanguageInfo(Common.LANGID_DUTCH, Common.LANG_DUTCH, Common.LANGCODE_DUTCH);
            break;
		case Common.LANGID_SPANISH:
			objInfo = new LanguageInfo(Common.LANGID_SPANISH, Common.LANG_SPANISH, Common.LANGCODE_SPANISH);
            break;
		case Common.LANGID_RUSSIAN:
			objInfo = new LanguageInfo(Common.LANGID_RUSSIAN, Common.LANG_RUSSIAN, Common.LANGCODE_RUSSIAN);
            break;
		case Common.LANGID_SWEDISH:
			objInfo = new LanguageInfo(Common.LANGID_SWEDISH, Common.LANG_SWEDISH, Common.LANGCODE_SWEDISH);
            break;
		case Common.LANGID_INDONESIAN:
			objInfo = new LanguageInfo(Common.LANGID_INDONESIAN, Common.LANG_INDONESIAN, Common.LANGCODE_INDONESIAN);
            break;
		case Common.LANGID_KOREAN:
			objInfo = new LanguageInfo(Common.LANGID_KOREAN, Common.LANG_KOREAN, Common.LANGCODE_KOREAN);
            break;
		case Common.LANGID_SIMPLIFIED_CHINESE:
			objInfo = new LanguageInfo(Common.LANGID_SIMPLIFIED_CHINESE, Common.LANG_SIMPLIFIED_CHINESE, Common.LANGCODE_SIMPLIFIED_CHINESE);
            break;
		case Common.LANGID_TRADITIONAL_CHINESE:
			objInfo = new LanguageInfo(Common.LANGID_TRADITIONAL_CHINESE, Common.LANG_TRADITIONAL_CHINESE, Common.LANGCODE_TRADITIONAL_CHINESE);
            break;
		default:
            objInfo = new LanguageInfo(Common.LANGID_JAPANESE, Common.LANG_JAPANESE, Common.LANGCODE_JAPANESE);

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
		if(inId == Common.BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL
				|| inId == Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_1
				|| inId == Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_2
				|| inId == Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_3){
			bTypeValid = true;
		}
		// Any ID outside the four background types becomes BSBK_ID_DEFAULT before the change
		// check.
		if(bTypeValid == false)inId = Common.BSBK_ID_DEFAULT;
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
		// Revalidates the field and overwrites it in memory when it is invalid, without a commit,
		// so preferences keep the earlier value.
		if(bookShelfBackgroundId == Common.BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL
				|| bookShelfBackgroundId == Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_1
				|| bookShelfBackgroundId == Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_2
				|| bookShelfBackgroundId == Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_3){
			bTypeValid = true;
		}
		if(bTypeValid == false)bookShelfBackgroundId = Common.BSBK_ID_DEFAULT;
		
		// A new BackgroundInfo is built on every call.
		return new BackgroundInfo(bookShelfBackgroundId);
	}

	/**
	 * ユーザーデバイスの画像ファイルを選択した場合の
	 * ファイルパスをセットする。
	 * @param path 画像ファイルパス
	 */
	public void setUserSelectBookShelfBackgroundImageFilePath(String path){
		// 本棚背景タイプIDが1の場合のみ
		if(Common.BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL == bookShelfBackgroundId){
			// 値に変化がある場合のみ
			if(userSelectBookShelfBackgroundImageFilePath == null || !userSelectBookShelfBackgroundImageFilePath.equals(path)){
				// A null field always counts as a change, so passing null while the field is null
				// still commits a null path.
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
    	// setAppLangId() clamps, so an out-of-range ID in info is stored as the default language.
    	setAppLangId(id);
    	// The flag is set and committed even when the language itself did not change.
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
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_DEUTSCH, Common.LANG_DEUTSCH, Common.LANGCODE_DEUTSCH)); // ドイツ
		// The order of these adds is the order callers get from getM_aryLanguage().
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_ENGLISH, Common.LANG_ENGLISH, Common.LANGCODE_ENGLISH)); // 英語
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_SPANISH, Common.LANG_SPANISH, Common.LANGCODE_SPANISH)); // スペイン
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_FRENCH, Common.LANG_FRENCH, Common.LANGCODE_FRENCH)); // フランス
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_INDONESIAN, Common.LANG_INDONESIAN, Common.LANGCODE_INDONESIAN)); // インドネシア
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_ITALIAN, Common.LANG_ITALIAN, Common.LANGCODE_ITALIAN)); // イタリア
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_DUTCH, Common.LANG_DUTCH, Common.LANGCODE_DUTCH)); // オランダ
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_RUSSIAN, Common.LANG_RUSSIAN, Common.LANGCODE_RUSSIAN)); // ロシア
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_SWEDISH, Common.LANG_SWEDISH, Common.LANGCODE_SWEDISH)); // スウェーデン
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_TRADITIONAL_CHINESE, Common.LANG_TRADITIONAL_CHINESE, Common.LANGCODE_TRADITIONAL_CHINESE)); // 中国語(繁体字)
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_SIMPLIFIED_CHINESE, Common.LANG_SIMPLIFIED_CHINESE, Common.LANGCODE_SIMPLIFIED_CHINESE)); // 中国語(簡体字)
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_JAPANESE, Common.LANG_JAPANESE, Common.LANGCODE_JAPANESE)); // 日本
		m_aryLanguage.add(new LanguageInfo(Common.LANGID_KOREAN, Common.LANG_KOREAN, Common.LANGCODE_KOREAN)); // 韓国

	}

	/**
	 * 本棚背景タイプ配列を作成する。
	 */
	private void createBookShelfBackgroundTypeArray(){
		// 本棚背景タイプ
		m_aryBookShelfBackgroundType.add(new BackgroundInfo(Common.BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL));
		// The four accepted background types, with camera roll first, matching the checks in the
		// background setters.
		m_aryBookShelfBackgroundType.add(new BackgroundInfo(Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_1));
		m_aryBookShelfBackgroundType.add(new BackgroundInfo(Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_2));
		m_aryBookShelfBackgroundType.add(new BackgroundInfo(Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_3));
	}

	/**
	 * アプリ設定を保存するSharedPreferencesを取得する。
	 * @param objContext アプリのコンテキスト
	 * @return SharedPreferences
	 */
	private SharedPreferences getSharedPreferences(Context objContext){
		// Fetched again on every call, always from the same file name in private mode.
		return objContext.getSharedPreferences(Common.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * 本棚タイプを保存する 
	 * @param objEditor Editor
	 */
	private void saveBookShelfTypeToUserDefaults(SharedPreferences.Editor objEditor){
		// 本棚タイプを入れる
		objEditor.putInt(Common.BOOKSHELF_TYPE_KEY_NAME, bookShelfType);
		// commit() writes synchronously and returns whether it succeeded; the result is ignored
		// here and in the other save methods.
		objEditor.commit();
	}

	/**
	 * 言語IDを保存する 
	 * @param objEditor Editor
	 */
	private void saveLangIdToUserDefaults(SharedPreferences.Editor objEditor){
		// 言語IDを入れる
		objEditor.putInt(Common.LANGID_KEY_NAME, langId);
		objEditor.commit();
	}

	/**
	 * 本棚背景タイプIDを保存する 
	 * @param objEditor Editor
	 */
	private void saveBookShelfBackgroundTypeToUserDefaults(SharedPreferences.Editor objEditor){
		// 本棚背景タイプを入れる
		objEditor.putInt(Common.BSBK_ID_KEY_NAME, bookShelfBackgroundId);
		objEditor.commit();
	}

	/**
	 * ユーザーデバイスの画像のファイルパスを保存
	 * @param objEditor Editor
	 */
	private void saveUserSelectBookShelfBackgroundImageFilePathToUserDefaults(SharedPreferences.Editor objEditor){
		// ユーザーデバイスの画像のファイルパスを入れる
		objEditor.putString(Common.BSBK_FILE_KEY_NAME, userSelectBookShelfBackgroundImageFilePath);
		objEditor.commit();
	}
	
	/**
	 * 言語ID保存のフラグをセットする
	 * @param objEditor Editor
	 */
	private void saveSelectLangFlagToUserDefaults(SharedPreferences.Editor objEditor)
	{
		// Written under the same key that loadFromUserDefaults() reads back into selectLangFlag.
		objEditor.putBoolean(Common.SELLNG_KEY_NAME, selectLangFlag);
		objEditor.commit();
	}
	
	/**
	 * アプリの有効言語のLocaleを取得
	 */
	private Locale getLocale(int id)
	{
		Locale locale;
		switch(id){
		case Common.LANGID_ENGLISH:
			// Each case builds a Locale from a language and a country code.
			locale=new Locale("en", "US");
			break;
		case Common.LANGID_JAPANESE:
			locale=new Locale("ja", "JP");
			break;
		case Common.LANGID_DEUTSCH:
			locale=new Locale("de", "DE");
			break;
		case Common.LANGID_SWEDISH:
			locale=new Locale("sv", "SV");
			break;
		case Common.LANGID_DUTCH:
			locale=new Locale("nl", "NL");
			break;
		case Common.LANGID_FRENCH:
			locale=new Locale("fr", "FR");
			break;
		case Common.LANGID_SPANISH:
			locale=new Locale("es", "ES");
			break;
		case Common.LANGID_INDONESIAN:
			locale=new Locale("ri", "RI");
			break;
		case Common.LANGID_ITALIAN:
			locale=new Locale("it", "IT");
			break;
		case Common.LANGID_RUSSIAN:
			locale=new Locale("ru", "RU");
			break;
		case Common.LANGID_KOREAN:
			locale=new Locale("kr", "KR");
			break;
		case Common.LANGID_SIMPLIFIED_CHINESE:
			locale=new Locale("zh", "CN");
			break;
		case Common.LANGID_TRADITIONAL_CHINESE:
			locale=new Locale("tc", "TC");
			break;
		// Unmatched IDs, like English, give US English.
		default:
			locale=new Locale("en", "US");
		}
		
		return locale;
	}
}
