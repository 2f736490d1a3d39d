/*
 * Holds the app's shared constants on one class with no methods and no state. They cover debug
 * switches, timeouts and server addresses, preference key names, and language IDs with matching
 * codes, display names and list URLs. They also cover download and document states, error codes,
 * bookshelf layout numbers and Intent extra keys. Every int, double, boolean and String here is
 * set from a constant expression, so Java copies its value into each class that uses it at compile
 * time, and changing a value means recompiling those callers. The one member built from generated
 * code is the bookmark title array, which holds string resource IDs from R.
 */
package jp.co.belvelia.manualviewer2.util;

import jp.co.belvelia.manualviewer2.R;

/**
 * 共通定義クラス。
 *
 */
public class Common {

    // 外部デバイスブックシェルフ 共通
    /** Debugモード */
    public static final int ENABLE_DEBUG_INFO_VIEW = 0;
    /** Debugログフラグ */
    public static final int DEBUG_FLAG = 0;
    /** ダウンロード強制実行フラグ */
    public static final int DEBUG_DOWNLOAD = 0;
    /** テスト用 サムネイル強制表示フラグ */
    public static final int DEBUG_NO_THUMBNAIL = 0;
    /** ログサーバ */
    public static final String DOWNLOAD_LOG_URL = "http://app.manuallibrary.example/mv2/8fH1q34fhq9p.html";
    /** 起動時スプラッシュ間隔（秒数） */
    public static final float DEF_SPLASH_INTERVAL = 1.3f;
    /** ネットワークタイムアウト（秒数） */
    public static final int DEF_NETWORK_TIMEOUT = 60;
    /** 現在のバージョン定義 */
    public static final String DEF_VERSION_NUM_CURRENT = "2.2.1";
    /** 未定義 ID　*/
    public static final int INVALID_DOCUMENT_ID = -1;
    /**
     * Uses -1 as its not-set marker, like the document ID above, so a real bookmark ID must never
     * be -1 or it will look unset.
     */
    public static final int INVALID_BOOKMARK_ID = -1;
    /**
     * Has the same value, -1, as UNDEFINED_PAGE_NUMBER further down, so a test against either
     * constant also matches the other's marker.
     */
    public static final int INVALID_PDF_PAGE_NO = -1;

    // フォルダ名
    /** 解答ファイル作業用一時保存フォルダ名 */
    public static final String DIR_UNZIP_WORK = "unzip_work";
    /** 取説PDF保存フォルダ名(app家下) */
    public static final String DIR_DOC = "DocFile";
    /** ダウンロード保存フォルダ */
    public static final String DIR_DOWNLOAD_WORK = "downloadwork";


    /** キーワードの最大長 */
    public static final int MAX_KEYWORD_LENGTH = 100;

    // プリファレンス保存用キー名
    /** プリファレンスファイル名 */
    public static final String PREFERENCES_FILE_NAME = "local_setting";
    /** プリファレンス用言語ID保存キーワード */
    public static final String LANGID_KEY_NAME = "setting_key_lang_id";
    /** プリファレンス用 「更新あるのみ表示」保存キーワード */
    public static final String SELLNG_KEY_NAME = "setting_key_sellng";
    /**
     * Preference key names are the literal strings stored with each saved value; editing the
     * string here means values saved under the old text are no longer found.
     */
    public static final String BSBK_ID_KEY_NAME = "setting_key_bsbk_id";
    /**
     * The stored key text ends in "path" even though the constant says FILE; saved data depends on
     * the text, not on the constant's name.
     */
    public static final String BSBK_FILE_KEY_NAME = "setting_key_bsbk_path";
    /**
     * Key text for the bookshelf type setting; the type values declared further down are 1 for
     * tile and 2 for list, with tile as the default.
     */
    public static final String BOOKSHELF_TYPE_KEY_NAME = "setting_key_bookshelf_type";
    /**
     * Plain int default; its value 2 is also used by LANGID_ENGLISH, BOOKSHELF_TYPE_LIST and other
     * groups here, so these ints cannot be told apart by value alone.
     */
    public static final int BSBK_ID_DEFAULT = 2;

    // Pdfファイル位置定義
    /** Pdfファイル無し */
    public static final int FILE_LOCATION_TYPE_NONE = 0;
    /** 取扱説明書アップロードフォルダ */
    public static final int FILE_LOCATION_TYPE_DOCUMENT = 1;
    /** Applicationサポート環境 */
    public static final int FILE_LOCATION_TYPE_APPLICATIONSUPPORTS = 2;

    // WEBサイトアドレス
    /** 言語に合わせた web site URL 定義データ */
    public static final String WEB_SITE_NOTICE_URL = "http://app.manuallibrary.example/mv2/notice/index.html";
    /**
     * Only three languages get their own site address, and the suffixes on these three names match
     * LANGCODE_JAPANESE, LANGCODE_ENGLISH and LANGCODE_SIMPLIFIED_CHINESE ("ja", "en", "zhcn").
     */
    public static final String WEB_SITE_URL_ja = "http://www.vendor-jp.example";
    /**
     * English site address, paired by suffix with LANGCODE_ENGLISH.
     */
    public static final String WEB_SITE_URL_en = "http://www.vendor.example";
    /**
     * The suffix "zhcn" matches the long simplified Chinese code, not the short "cn" form.
     */
    public static final String WEB_SITE_URL_zhcn = "http://www.vendor-cn.example";
    /**
     * The only address in this class that uses https; all the others use http.
     */
    public static final String WEB_SITE_FEEDBACK_URL = "https://webc.imagingform.example/form/pub/info/mv2_feedback";

    // 文書情報表示順番
    /** 文書情報表示順番 開始番号 */
    public static final int DOCUMENTINFO_ORDER_NUMBER_START = 1;

    // 言語ID
    public static final int LANGID_MIN = 1;
    /** Deutsch(ドイツ語) */
    public static final int LANGID_DEUTSCH = 1;
    /** English(英語) */
    public static final int LANGID_ENGLISH = 2;
    /** Española(スペイン語) */
    public static final int LANGID_SPANISH = 3;
    /** Français(フランス語) */
    public static final int LANGID_FRENCH = 4;
    /** Italiano(イタリア語) */
    public static final int LANGID_ITALIAN = 5;
    /** Русский(ロシア語) */
    public static final int LANGID_RUSSIAN = 6;
    /** 简体中文(中国語 (簡体字)) */
    public static final int LANGID_SIMPLIFIED_CHINESE = 7;
    /** 日本語 */
    public static final int LANGID_JAPANESE = 8;
    /** 한국어 */
    public static final int LANGID_KOREAN = 9;
    /** 繁體中文(中国語 (繁体字)) */
    public static final int LANGID_TRADITIONAL_CHINESE = 10;
    /** Bahasa Indonesia */
    public static final int LANGID_INDONESIAN = 11;
    /** Svenska(スウェーデン語) */
    public static final int LANGID_SWEDISH = 12;
    /** Nederlands(オランダ語) */
    public static final int LANGID_DUTCH = 13;
    /**
     * Equals LANGID_DUTCH, so IDs 1 through 13 form one unbroken range from LANGID_MIN; a language
     * added as 14 would fall outside a check against this bound unless this value is raised too.
     */
    public static final int LANGID_MAX = 13;
    /**
     * Resolves to 2 (English), which lies inside the 1 to 13 range, so a fallback to this value
     * passes a range check.
     */
    public static final int LANGID_DEFAULT = LANGID_ENGLISH;
    /**
     * 99 lies outside 1 to 13, so a test against LANGID_MIN and LANGID_MAX rejects it, unlike the
     * real language IDs.
     */
    public static final int LANGID_OTHER = 99;
    /**
     * 0 is below LANGID_MIN, so it never matches any language in the range.
     */
    public static final int LANGID_NONE = 0;

    // 言語CODE
    /** Deutsch(ドイツ語) */
    public static final String LANGCODE_DEUTSCH = "de";
    /** English(英語) */
    public static final String LANGCODE_ENGLISH = "en";
    /** Española(スペイン語) */
    public static final String LANGCODE_SPANISH = "es";
    /** Français(フランス語) */
    public static final String LANGCODE_FRENCH = "fr";
    /** Italiano(イタリア語) */
    public static final String LANGCODE_ITALIAN = "it";
    /** Русский(ロシア語) */
    public static final String LANGCODE_RUSSIAN = "ru";
    /** 简体中文(中国語 (簡体字)) */
    public static final String LANGCODE_SIMPLIFIED_CHINESE = "zhcn";
    /** 简体中文(中国語 (簡体字)) 短縮版 */
    public static final String LANGCODE_SIMPLIFIED_CHINESE_SHORT = "cn";
    /** 日本語 */
    public static final String LANGCODE_JAPANESE = "ja";
    /** 한국어 */
    public static final String LANGCODE_KOREAN = "kr";
    /** 繁體中文(中国語 (繁体字)) */
    public static final String LANGCODE_TRADITIONAL_CHINESE = "tc";
    /** Bahasa Indonesia */
    public static final String LANGCODE_INDONESIAN = "ri";
    /** Svenska(スウェーデン語) */
    public static final String LANGCODE_SWEDISH = "sv";
    /** Nederlands(オランダ語) */
    public static final String LANGCODE_DUTCH = "nl";

    // 各言語文字列（他言語画面用）
    /** Deutsch(ドイツ語) */
    public static final String LANG_DEUTSCH = "DEUTSCH";
    /** English(英語) */
    public static final String LANG_ENGLISH = "English";
    /** Española(スペイン語) */
    public static final String LANG_SPANISH = "ESPAÑOL";
    /** Français(フランス語) */
    public static final String LANG_FRENCH = "FRANÇAIS";
    /** Italiano(イタリア語) */
    public static final String LANG_ITALIAN = "ITALIANO";
    /** Русский(ロシア語) */
    public static final String LANG_RUSSIAN = "РУССКИЙ";
    /** 简体中文(中国語 (簡体字)) */
    public static final String LANG_SIMPLIFIED_CHINESE = "简体中文";
    /** 日本語 */
    public static final String LANG_JAPANESE = "日本語";
    /** 한국어 */
    public static final String LANG_KOREAN = "한국어";
    /** 繁體中文(中国語 (繁体字)) */
    public static final String LANG_TRADITIONAL_CHINESE = "繁體中文";
    /** Bahasa Indonesia */
    public static final String LANG_INDONESIAN = "Indonesia";
    /** Svenska(スウェーデン語) */
    public static final String LANG_SWEDISH = "Svenska";
    /** Nederlands(オランダ語) */
    public static final String LANG_DUTCH = "Nederlands";

    // 各言語用ウェブサーバーパス
    public static final String SERVER_URL_DEUTSCH = "http://app.manuallibrary.example/mv2/de/xml/pdf_list_de.xml";
    /**
     * Each list URL follows the pattern folder/xml/pdf_list_X.xml, where X repeats the folder
     * segment; that segment does not always equal the LANGCODE string.
     */
    public static final String SERVER_URL_ENGLISH = "http://app.manuallibrary.example/mv2/en/xml/pdf_list_en.xml";
    /**
     * Segment "es" matches LANGCODE_SPANISH.
     */
    public static final String SERVER_URL_SPANISH = "http://app.manuallibrary.example/mv2/es/xml/pdf_list_es.xml";
    /**
     * Segment "fr" matches LANGCODE_FRENCH.
     */
    public static final String SERVER_URL_FRENCH = "http://app.manuallibrary.example/mv2/fr/xml/pdf_list_fr.xml";
    /**
     * Segment "it" matches LANGCODE_ITALIAN.
     */
    public static final String SERVER_URL_ITALIAN = "http://app.manuallibrary.example/mv2/it/xml/pdf_list_it.xml";
    /**
     * Segment "ru" matches LANGCODE_RUSSIAN.
     */
    public static final String SERVER_URL_RUSSIAN = "http://app.manuallibrary.example/mv2/ru/xml/pdf_list_ru.xml";
    /**
     * Segment "cn" matches LANGCODE_SIMPLIFIED_CHINESE_SHORT, not LANGCODE_SIMPLIFIED_CHINESE
     * ("zhcn"), so this URL cannot be built from the long code.
     */
    public static final String SERVER_URL_SIMPLIFIED_CHINESE = "http://app.manuallibrary.example/mv2/cn/xml/pdf_list_cn.xml";
    /**
     * Segment "jp" differs from LANGCODE_JAPANESE ("ja"), so this URL cannot be built from the
     * language code.
     */
    public static final String SERVER_URL_JAPANESE = "http://app.manuallibrary.example/mv2/jp/xml/pdf_list_jp.xml";
    /**
     * Segment "kr" matches LANGCODE_KOREAN.
     */
    public static final String SERVER_URL_KOREAN = "http://app.manuallibrary.example/mv2/kr/xml/pdf_list_kr.xml";
    /**
     * Segment "tc" matches LANGCODE_TRADITIONAL_CHINESE.
     */
    public static final String SERVER_URL_TRADITIONAL_CHINESE = "http://app.manuallibrary.example/mv2/tc/xml/pdf_list_tc.xml";
    /**
     * Segment "id" differs from LANGCODE_INDONESIAN ("ri"), so this URL cannot be built from the
     * language code.
     */
    public static final String SERVER_URL_INDONESIAN = "http://app.manuallibrary.example/mv2/id/xml/pdf_list_id.xml";
    /**
     * Segment "sv" matches LANGCODE_SWEDISH.
     */
    public static final String SERVER_URL_SWEDISH = "http://app.manuallibrary.example/mv2/sv/xml/pdf_list_sv.xml";
    /**
     * Segment "nl" matches LANGCODE_DUTCH.
     */
    public static final String SERVER_URL_DUTCH = "http://app.manuallibrary.example/mv2/nl/xml/pdf_list_nl.xml";

    // バージョン定義
    public static final int DEF_VERSION_NUM_1_00 = 100;

    // 処理判定用ダウンロード状態
    /** ダウンロード状態 未ダウンロード */
    public static final int DOWNLOAD_STATE_NONE = 1;
    /** ダウンロード状態 ダウンロード開始 */
    public static final int DOWNLOAD_STATE_START = 2;
    /** ダウンロード状態 アイテムダウンロード開始 */
    public static final int DOWNLOAD_STATE_STARTONE = 3;
    /** ダウンロード状態 ダウンロード中 */
    public static final int DOWNLOAD_STATE_ING = 4;
    /** ダウンロード状態 アイテムダウンロード完了 */
    public static final int DOWNLOAD_STATE_COMPLETEONE = 5;
    /** ダウンロード状態 全ダウンロード*/
    public static final int DOWNLOAD_STATE_DOWNLOAD_COMPLETE = 6;
    /** ダウンロード状態 完了 */
    public static final int DOWNLOAD_STATE_COMPLETE = 7;
    /** ダウンロード状態 エラー */
    public static final int DOWNLOAD_STATE_ERROR = 8;
    /** ダウンロード状態 キャンセル */
    public static final int DOWNLOAD_STATE_CANCEL = 9;

    // ダウンロードターゲット
    /** ダウンロードターゲットなし */
    public static final int DOWNLOAD_TARGET_NONE = 0;
    /** ダウンロードターゲット データ */
    public static final int DOWNLOAD_TARGET_CONTENTS = 1;
    /** ダウンロードターゲット サムネイル */
    public static final int DOWNLOAD_TARGET_THUMBNAIL = 2;
    /** ダウンロードターゲット 検索DB */
    public static final int DOWNLOAD_TARGET_SEARCH = 3;
    /** ダウンロードターゲット PDF */
    public static final int DOWNLOAD_TARGET_PDF = 4;

    // ブックシェルフタイプ
    public static final int BOOKSHELF_TYPE_TILE = 1;
    /**
     * List layout is 2 and tile is 1; BOOKSHELF_TYPE_DEFAULT below picks tile.
     */
    public static final int BOOKSHELF_TYPE_LIST = 2;
    /**
     * Built from BOOKSHELF_TYPE_TILE, so it evaluates to 1 and follows that constant if it
     * changes.
     */
    public static final int BOOKSHELF_TYPE_DEFAULT = BOOKSHELF_TYPE_TILE;

    /** サムネール初期表示 デフォルト */
    public static final int THUMBNAIL_INFO_NONE = 0x0000;
    /** サムネール初期表示 アイコン */
    public static final int THUMBNAIL_INFO_IMG = 0x0001;
    /** SELLNG_KEY_NAME の初期値 */
    public static final boolean SELLNG_DEFAULT = false;

    /** コンテンツ 情報 デフォルト */
    public static final int CONTENTS_PAGE_INFO_NONE = 0x0000;
    /** コンテンツ 情報 XML */
    public static final int CONTENTS_PAGE_INFO_XML = 0x0001;

    /** 検索結果 情報 デフォルト */
    public static final int SEARCH_INFO_NONE = 0x0000;
    /** 検索結果 情報 XML  */
    public static final int SEARCH_INFO_XML = 0x0001;

    /** 言語選択前,初回起動フラグ(YES) */
    public static final boolean SELECT_LANG_FLAG_YES = true;
    /** 言語選択後フラグ(NO) */
    public static final boolean SELECT_LANG_FLAG_NO = false;

    /** 本文表示用構造体 定義値 未定義ページ番号 */
    public static final int UNDEFINED_PAGE_NUMBER = -1;

    /** ネット接続エラーコード 1 */
    public static final int ERROR_CODE_NONE = 1;
    /** ネット接続エラーコード 2 他端末でDLしているor既にDLしている */
    public static final int ERROR_CODE_ANOTHER_DOWNLOADING = 2;
    /** ネット接続エラーコード 3 通信接続できなかった or サーバーへのアクセスに失敗した */
    public static final int ERROR_CODE_FAIL_TO_CONNECT = 3;
    /** ネット接続エラーコード 4 サーバーからエラーステータスが返却された */
    public static final int ERROR_CODE_RECEIVE_ERROR_RESPONSE = 4;
    /** ネット接続エラーコード 5 フォルダに既にファイルがある  */
    public static final int ERROR_CODE_LOCAL_FILE_ALREADY_EXIST = 5;
    /** ネット接続エラーコード 6 不正なXMLフォーマット */
    public static final int ERROR_CODE_INVALID_XML_FORMAT = 6;
    /** ネット接続エラーコード 7 キャッシュファイル書き込み失敗 */
    public static final int ERROR_CODE_FAIL_WRITE_CACHE_FILE = 7;
    /** ネット接続エラーコード 8 unzip失敗 */
    public static final int ERROR_CODE_FAIL_UNZIP = 8;
    /** ネット接続エラーコード 9 Zipの中身が不正 */
    public static final int ERROR_CODE_INVALID_ZIP_CONTENT = 9;

    /**
     * The shown code does not state a unit for these three sizes; all three are 20.
     */
    public static final int STATUSBAR_HEIGHT = 20;
    /**
     * Same value as STATUSBAR_HEIGHT and TITLE_PADDING_BOTH; the three are separate constants, so
     * each can change alone.
     */
    public static final int TITLE_TEXT_SIZE = 20;
    /**
     * Judging by the name, one padding value is used for both sides.
     */
    public static final int TITLE_PADDING_BOTH = 20;
    /**
     * Read as an Android ARGB colour int, 0 has alpha 0 and draws as fully transparent.
     */
    public static final int BAR_BACKGROUND_COLOR = 0;
    /**
     * Same value, 0, as the bar colour, so read as an ARGB int it is also transparent.
     */
    public static final int VIEWER_BACKGROUND_COLOR = 0;
    
    /**
     * Margins are doubles paired per style, left-right and top-bottom; style 1 uses 26.7 for both.
     */
    public static final double BOOKSHELF_THUMB_BG_MARGIN_LEFT_RIGHT_STYLE_1 = 26.7;
    /**
     * Equal to the style 1 left-right margin, so style 1 pads evenly on all sides.
     */
    public static final double BOOKSHELF_THUMB_BG_MARGIN_TOP_BOTTOM_STYLE_1 = 26.7;
    /**
     * Style 2 is the only style whose left-right margin (21.4) differs from its top-bottom margin
     * (32.0).
     */
    public static final double BOOKSHELF_THUMB_BG_MARGIN_LEFT_RIGHT_STYLE_2 = 21.4;
    /**
     * Top-bottom margin for style 2, larger than its left-right margin of 21.4.
     */
    public static final double BOOKSHELF_THUMB_BG_MARGIN_TOP_BOTTOM_STYLE_2 = 32.0;
    /**
     * Style 3 has the smallest margins, 13.4 on both axes.
     */
    public static final double BOOKSHELF_THUMB_BG_MARGIN_LEFT_RIGHT_STYLE_3 = 13.4;
    /**
     * Matches the style 3 left-right margin.
     */
    public static final double BOOKSHELF_THUMB_BG_MARGIN_TOP_BOTTOM_STYLE_3 = 13.4;
    /**
     * Separate margin for delete; as a double it needs rounding or a cast wherever an int is
     * required.
     */
    public static final double BOOKSHELF_THUMB_BG_MARGIN_DELETE = 10.0;
    /**
     * Unlike the margins above, this is an int. The style numbers in these names run from 1 to 3,
     * while BOOKSHELF_BACKGROUND_TYPE_STYLE_1 to 3 have the values 2 to 4, so a background type
     * value cannot pick a margin by its number.
     */
    public static final int BOOKSHELF_BG_MARGIN_RIGHT_STYLE_3 = 10;
    
    /** ダウンロードステータス */
    /** 初期状態 */
    public final static int DOC_STATE__NONE = 1;
    /** キュー待ち状態 */
    public final static int DOC_STATE__WAIT = 2;
    /** ダウンロード中 */
    public final static int DOC_STATE__DOWNLOADING = 3;
    /** ダウンロード完了 */
    public final static int DOC_STATE__COMPLETE = 4;
    
    /** ブックシェルフ 背景タイプ */
    /** 背景タイプ カメラロール*/
    public static final int BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL = 1;
    /** 背景タイプ スタイル1 */
    public static final int BOOKSHELF_BACKGROUND_TYPE_STYLE_1 = 2;
    /** 背景タイプ スタイル２ */
    public static final int BOOKSHELF_BACKGROUND_TYPE_STYLE_2 = 3;
    /** 背景タイプ スタイル3 */
    public static final int BOOKSHELF_BACKGROUND_TYPE_STYLE_3 = 4;
    
    /** ローカルのみ */
    public static final int LOCAL_STATE_ONLOCAL = 1;
    /** サーバーあり */
    public static final int LOCAL_STATE_SERVER = 2;
    /** 不明 */
    public static final int LOCAL_STATE_UNKNOWN = -1;
    
    /** ブックシェルフ下部ボタン エリア上下マージン  */
    public static final int BOOKSHELF_FOOTER_MARGIN_TOP_BOTTOM = 28;

    /** ブックシェルフ　　読み取り専用モード*/
    public static final int BOOKSHELF_MODE_READONLY = 1;
    /** ブックシェルフ　　編集モード*/
    public static final int BOOKSHELF_MODE_EDITABLE = 2;
    /** ブックシェルフ　　並び替えモード*/
    public static final int BOOKSHELF_MODE_SORT = 3;
    /** ブックシェルフ　　削除モード*/
    public static final int BOOKSHELF_MODE_DELETE = 4;
    
    /** 戻るボタンタグ*/
    public static final int BACK_BUTTON_TAG = 9;

    /** ブックシェルフ　　１画面内のセル列番数__横*/
    public static final int CELLS_HORIZONTAL_LANDSCAPE_HANDSET = 5;
    /**
     * Column counts per screen: handsets show 5 in landscape and 3 in portrait, tablets 7 and 5.
     */
    public static final int CELLS_HORIZONTAL_PORTRAIT_HANDSET = 3;
    /**
     * Tablet landscape shows the most columns, 7.
     */
    public static final int CELLS_HORIZONTAL_LANDSCAPE_TABLET = 7;
    /**
     * Same count, 5, as handset landscape.
     */
    public static final int CELLS_HORIZONTAL_PORTRAIT_TABLET = 5;
    
    /** ブックシェルフ　　１画面内のセル列番数__縦 */
    public static final int CELLS_VERTICAL_LANDSCAPE_HANDSET = 2;
    /**
     * Row counts per screen: handsets show 2 in landscape and 3 in portrait, tablets 3 and 4.
     */
    public static final int CELLS_VERTICAL_PORTRAIT_HANDSET = 3;
    /**
     * Landscape tablets show 3 rows.
     */
    public static final int CELLS_VERTICAL_LANDSCAPE_TABLET = 3;
    /**
     * Portrait tablets show the most rows, 4.
     */
    public static final  int CELLS_VERTICAL_PORTRAIT_TABLET = 4;
    
    /** ブックシェルフ　　１画面内のセル数*/
    public static final int CELLS_PAR_PAGE_PORTRAIT_HANDSET =  CELLS_HORIZONTAL_PORTRAIT_HANDSET * CELLS_VERTICAL_PORTRAIT_HANDSET;
    /**
     * Each cells-per-page value is columns times rows: portrait handset 3×3=9, landscape handset
     * 5×2=10, so the handset count changes with orientation.
     */
    public static final int CELLS_PAR_PAGE_LANDSCAPE_HANDSET =  CELLS_HORIZONTAL_LANDSCAPE_HANDSET * CELLS_VERTICAL_LANDSCAPE_HANDSET;
    /**
     * Portrait tablet gives 5×4=20.
     */
    public static final int CELLS_PAR_PAGE_PORTRAIT_TABLET =  CELLS_HORIZONTAL_PORTRAIT_TABLET * CELLS_VERTICAL_PORTRAIT_TABLET;
    /**
     * Landscape tablet gives 7×3=21, the largest count per page.
     */
    public static final int CELLS_PAR_PAGE_LANDSCAPE_TABLET =  CELLS_HORIZONTAL_LANDSCAPE_TABLET * CELLS_VERTICAL_LANDSCAPE_TABLET;
    
    /** ブックマークの種類名リスト*/
    public static final int[] BOOKMARK_TITLE_LIST = { R.string.MV2_04030,
		            									R.string.MV2_04031,
		            									R.string.MV2_04032,
		            									R.string.MV2_04033,
		            									R.string.MV2_04034,
		            									R.string.MV2_04035,
		            									R.string.MV2_04036 };
    
    /** Intent Extra Keyword */
    public static final String EXTRA_KEY_DOCUMENT_ID = "document_id";
    /**
     * A receiver finds an Intent extra only under the exact string the sender used, so these keys
     * must stay the same on both sides.
     */
    public static final String EXTRA_KEY_PDF_PAGE_NO = "page_no";
    /**
     * The key text is "search"; keep it in step with the reading side.
     */
    public static final String EXTRA_KEY_PDF_SEARCH  = "search";
    /**
     * Key for a bookmark ID; INVALID_BOOKMARK_ID (-1) is the marker declared for the unset case.
     */
    public static final String EXTRA_KEY_BOOKMARK_ID = "bookmark_id";
    /**
     * Key for a bookmark title, separate from the ID key.
     */
    public static final String EXTRA_KEY_BOOKMARK_TITLE = "bookmark_title";
    
    /** 文書ごとログ 最大件数 */
    public static final int MAX_LOG_RECORD_COUNT = 1000;
    /**
     * Set to twice MAX_LOG_RECORD_COUNT (2000 against 1000).
     */
    public static final int LIMIT_LOG_RECORD_COUNT = 2000;
    
    /** ページめくり種類 */
    public static final int PAGING_TYPE_CURL   = 1;
    /**
     * Scroll paging is 2 and curl paging is 1.
     */
    public static final int PAGING_TYPE_SCROLL = 2;
    
    /** 検索履歴 上限までの件数 */
    public static final int SEARCH_HISTORY_COUNT_MAX = 10;
    
	/** カテゴリ 不明 */
	public static final int CATEGORY_UNKNOWN = 0;
	/** カテゴリ カメラ */
	public static final int CATEGORY_CAMERA = 1;
	/** カテゴリ ミニカメラ */
	public static final int CATEGORY_MINICAMERA = 2;
	/** カテゴリ アクセサリ */
	public static final int CATEGORY_ACCESSORY = 3;
	/** カテゴリ 他 */
	public static final int CATEGORY_OTHER = 4;
}
