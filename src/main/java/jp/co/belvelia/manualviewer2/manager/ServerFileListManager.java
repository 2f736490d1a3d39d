/*
 * Fetches a per-language XML list of downloadable manuals over HTTP and groups the parsed entries
 * by category. download() picks the list URL for the language, builds an async client with a
 * 60-second request timeout and registers this singleton as the response handler. The status,
 * body-part and completion callbacks collect the body into a buffer and set an error flag on a
 * status of 400 or above. Every outcome is posted as a RecieverInvoker through the Handler made on
 * the calling thread; it calls the receiver and then endConnection() to reset the per-request
 * state. Only one request runs at a time, and the grouped list and its language stay readable
 * after the request ends.
 */
package jp.co.belvelia.manualviewer2.manager;

import android.os.Handler;
import android.util.SparseArray;

import com.ning.http.client.AsyncHandler;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.AsyncHttpClientConfig;
import com.ning.http.client.HttpResponseBodyPart;
import com.ning.http.client.HttpResponseHeaders;
import com.ning.http.client.HttpResponseStatus;
import com.ning.http.client.providers.apache.ApacheAsyncHttpProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.belvelia.manualviewer2.manager.bean.ServerFileInfo;
import jp.co.belvelia.manualviewer2.util.Common;

/**
 * ダウンロードファイルリストの取得処理を実装したクラス
 */
public class ServerFileListManager implements AsyncHandler<String>
{

	/* constructor or finalize ---------------------------------------------------------- */	
    
	// コンストラクタ
    private ServerFileListManager(){
		
	}
    
// private property
// ********************************************************************************************** //
	private DownloadFileListReciever m_objReciever;	// 処理終了通知先
	/**
	 * Non-null from download() until endConnection(); download() treats a non-null client as a
	 * request in progress and returns early.
	 */
	private AsyncHttpClient m_objHttpClient;		// 非同期HTTP通信オブジェクト
	/**
	 * Receives every body chunk in arrival order; parsed once in onCompleted().
	 */
	private ByteArrayOutputStream m_objWorkData;	// 作業用データ保持領域
	/**
	 * Recreated on every download() call on the caller's thread, so results are delivered there
	 * rather than on the HTTP library's threads; the no-argument Handler constructor needs a
	 * Looper on that thread.
	 */
	private Handler m_objHandler;					// Handler
	/**
	 * Sent as the option value of error results, so the receiver sees the HTTP status that caused
	 * the abort.
	 */
	private int m_iLastStatusCode;					// 最後のステータスコード（エラー処理用）
	private int m_iWorkLangId;						// ダウンロードするファイルの言語ID
	/**
	 * Set by onStatusReceived() or onThrowable(); onCompleted() uses it to choose between parsing
	 * and an error notice, and endConnection() clears it.
	 */
	private boolean m_bErrorFlag;					// エラーフラグ
	/**
	 * Replaced as a whole only on a successful completion, so a failed request leaves the previous
	 * grouping in place.
	 */
	private SparseArray<ArrayList<ServerFileInfo>> m_aryDownloadList;	// ダウンロードリスト（カテゴリID別）
	/**
	 * Updated only on success, so after a failure it still names the language of the last list
	 * that loaded; it is 0 before any success.
	 */
	private int m_iCurrentLangId;					// 現在有効な言語ID
	/** ダウンロードした取説リスト */
	private List<ServerFileInfo> m_aryFileInfo;
	
	
	private static ServerFileListManager serverFileListManager;
	/**
	 * Lazily creates the shared instance on first call; all callers share its single in-flight
	 * request and its results.
	 */
	public static ServerFileListManager getInstance() {
        if ( serverFileListManager == null ) {
        	serverFileListManager = new ServerFileListManager();
        }

        return serverFileListManager;
	}

	// タイムアウト秒数・・・60秒
    private static final int TIMEOUT_SECOND = 60;
	/**
	 * 処理実行
	 *  - ダウンロードファイルリストの取得
	 * @param inLangId 変更先言語ID
	 * @param objReciever 処理結果や進捗の通知先
	 */
	public void download(int inLangId, DownloadFileListReciever objReciever){
		
		// 現在のスレッドにHandlerを生成
		m_objHandler = new Handler();
		
		// 既に動作中の場合は何もしない
		if(null != m_objHttpClient)return;
		
		// リクエストを生成
		m_objReciever = objReciever;
		m_iWorkLangId = inLangId;
		m_objWorkData = new ByteArrayOutputStream();
		String strServerPath = getServerFileUrlAt(m_iWorkLangId);
		AsyncHttpClient.BoundRequestBuilder objBuilder;		// GETリクエスト生成用
		AsyncHttpClientConfig.Builder objConfigBuilder;		// 非同期通信オブジェクトの設定生成用
		AsyncHttpClientConfig objConfig;					// 非同期通信オブジェクトの設定
		objConfigBuilder = new AsyncHttpClientConfig.Builder();
		// The config takes milliseconds: 60 * 1000 = 60000.
		objConfigBuilder.setRequestTimeoutInMs(TIMEOUT_SECOND * 1000);
		objConfig = objConfigBuilder.build();
		m_objHttpClient = new AsyncHttpClient(new ApacheAsyncHttpProvider(objConfig));
		
		// Get送信を実行
		try {
			objBuilder = m_objHttpClient.prepareGet(strServerPath);
			// Callbacks below run on the library's threads; the returned Future is not kept, since
			// results reach the receiver only through posted invokers.
			objBuilder.execute(this);
		} catch (Exception e) {
			// The receiver is told of the error; its invoker then ends the connection.
			m_objHandler.post(new RecieverInvoker(m_objReciever, 4, m_iLastStatusCode));
		}		
		
	}
	
	@Override
	public void onThrowable(Throwable objThrowable) {
		// Sets the flag as well, so any later onCompleted() also takes the error branch instead of
		// parsing a partial body.
		m_bErrorFlag = true;
		// 接続できない場合はonCompletedが呼ばれないため、ここでエラー終了を通知する
		m_objHandler.post(new RecieverInvoker(m_objReciever, 4, m_iLastStatusCode));
	}

	@Override
	public com.ning.http.client.AsyncHandler.STATE onBodyPartReceived(
			HttpResponseBodyPart objBodyPart) throws Exception {
		// Appends the raw bytes; decoding is left to the XML parser.
		m_objWorkData.write(objBodyPart.getBodyPartBytes());
		return STATE.CONTINUE;
	}

	@Override
	public com.ning.http.client.AsyncHandler.STATE onStatusReceived(
			HttpResponseStatus objStatus) throws Exception {
		com.ning.http.client.AsyncHandler.STATE iReturn; // 通信状況
		
		// 最後のステータスコードを取得
		m_iLastStatusCode = objStatus.getStatusCode();
		
		// ステータスコードが400以上の場合は中断
		if(400 <= m_iLastStatusCode){
			// ABORT stops further body parts; a 404, for example, ends with result 4 and option
			// 404 sent to the receiver.
			m_bErrorFlag = true;
			iReturn = STATE.ABORT;
		}else{
			iReturn = STATE.CONTINUE;
		}
		
		return iReturn;
	}

	@Override
	public com.ning.http.client.AsyncHandler.STATE onHeadersReceived(
			HttpResponseHeaders objHeader) throws Exception {
		return STATE.CONTINUE;
	}

	@Override
	public String onCompleted() throws Exception {
		int iCategoryId;
		
		// 成功した場合
		if(false == m_bErrorFlag){
			// ダウンロードしたXMLを解析
			m_aryFileInfo = XMLParser.parseServerFileListFromData(m_objWorkData, m_iWorkLangId);
			// A fresh array each time, so categories from an earlier language never linger.
			m_aryDownloadList = new SparseArray<ArrayList<ServerFileInfo>>();
			for (ServerFileInfo objFileInfo : m_aryFileInfo) {
				// カテゴリIDが1～4以外の場合、4とする
				iCategoryId = objFileInfo.getCategoryId();
				// Any category outside the four known constants is filed under OTHER, so every
				// entry lands in exactly one of four lists.
				if( iCategoryId != Common.CATEGORY_CAMERA 
						&& iCategoryId != Common.CATEGORY_MINICAMERA 
						&& iCategoryId != Common.CATEGORY_ACCESSORY 
						&& iCategoryId != Common.CATEGORY_OTHER ){
					iCategoryId = Common.CATEGORY_OTHER;
				}
				ArrayList<ServerFileInfo> aryList = m_aryDownloadList.get(iCategoryId);
				// A category's list is created on its first entry, so a category with no entries
				// has no key and get() returns null for it.
				if (aryList == null)
				{
					aryList = new ArrayList<ServerFileInfo>();
					m_aryDownloadList.put(iCategoryId, aryList);
				}
				// Entries keep their XML order within each category.
				aryList.add(objFileInfo);
			}			
			
			// 有効言語IDを設定
			m_iCurrentLangId = m_iWorkLangId;
			
			// ファイルデータが0件の場合
			if (m_aryFileInfo.size() <= 0)
			{
				// 正常終了（ファイルなし）
				m_objHandler.post(new RecieverInvoker(m_objReciever, 6, 0));
			} else
			{
				// 正常終了
				m_objHandler.post(new RecieverInvoker(m_objReciever, 1, 0));
			}
		}else{
			// エラー終了
			m_objHandler.post(new RecieverInvoker(m_objReciever, 4, m_iLastStatusCode));
		}
		return "";
	}

	/**
	 * 接続終了処理
	 */
	protected void endConnection(boolean bCancel){
				
		// Runs on the Handler thread after the receiver has been told; nulling the client here is
		// what lets download() start again.
		m_objHttpClient.close();
		m_objHttpClient = null;
		
		try {
			// Closing a ByteArrayOutputStream releases nothing, so the ignored IOException has no
			// effect.
			m_objWorkData.close();
		} catch (IOException e) {
		}
		m_objWorkData = null;
		
		m_iWorkLangId = -1;
		
		m_objReciever = null;
		
		m_iLastStatusCode = 999;
		
		// Cleared so the next request does not start out marked as failed.
		m_bErrorFlag = false;
		
	}
	
	/**
	 * 言語ごとのサーバーファイルリストのURLを返す
	 * @param inLangId 言語ID
	 * @return ファイルリストのURL
	 */
	private String getServerFileUrlAt(int inLangId){
		
		// One list file per language; the switch picks the one for the given ID.
		String strUrl;
		
		// 有効言語ID
		switch (inLangId) {
		case Common.LANGID_DEUTSCH: // ドイツ語対応
			strUrl = "http://app.manual-library.example/mv2/de/xml/pdf_list_de.xml";
			break;
		case Common.LANGID_SPANISH: // スペイン語対応
			strUrl = "http://app.manual-library.example/mv2/es/xml/pdf_list_es.xml";
			break;
		case Common.LANGID_FRENCH: // フランス語対応
			strUrl = "http://app.manual-library.example/mv2/fr/xml/pdf_list_fr.xml";
			break;
		case Common.LANGID_ITALIAN: // イタリア語対応
			strUrl = "http://app.manual-library.example/mv2/it/xml/pdf_list_it.xml";
			break;
		case Common.LANGID_RUSSIAN: // ロシア語対応
			strUrl = "http://app.manual-library.example/mv2/ru/xml/pdf_list_ru.xml";
			break;
		case Common.LANGID_SIMPLIFIED_CHINESE: // 中国語簡体字
			strUrl = "http://app.manual-library.example/mv2/cn/xml/pdf_list_cn.xml";
			break;
		case Common.LANGID_JAPANESE: // 日本語
			strUrl = "http://app.manual-library.example/mv2/jp/xml/pdf_list_jp.xml";
			break;
		case Common.LANGID_KOREAN: // 韓国語
			strUrl = "http://app.manual-library.example/mv2/kr/xml/pdf_list_kr.xml";
			break;
		case Common.LANGID_TRADITIONAL_CHINESE: // 中国語繁体字
			strUrl = "http://app.manual-library.example/mv2/tc/xml/pdf_list_tc.xml";
			break;
		case Common.LANGID_INDONESIAN: // インドネシア語
			strUrl = "http://app.manual-library.example/mv2/id/xml/pdf_list_id.xml";
			break;
		case Common.LANGID_SWEDISH: // スウェーデン語
			strUrl = "http://app.manual-library.example/mv2/sv/xml/pdf_list_sv.xml";
			break;
		case Common.LANGID_DUTCH: // オランダ語
			strUrl = "http://app.manual-library.example/mv2/nl/xml/pdf_list_nl.xml";
			break;
		// English and every unmatched ID, such as an out-of-range value, share the English list.
		case Common.LANGID_ENGLISH: // 英語
		default:
			strUrl = "http://app.manual-library.example/mv2/en/xml/pdf_list_en.xml";
			break;
		}
		
		return strUrl;
	}
	
	/**
	 * Reciever通知用内部クラス
	 * @see Runnable
	 */
	protected class RecieverInvoker implements Runnable{
		
		/**
		 * The receiver and result are captured when posted, so the reset in endConnection() cannot
		 * change a notice already queued.
		 */
		protected DownloadFileListReciever m_objNowReciever;
		protected int m_iNowResult;
		protected int m_iNowOption;
		
		/**
		 * コンストラクタ
		 * @param objReciever 通知先
		 * @param iResult 成功/失敗
		 * @param iOption 任意属性
		 */
		public RecieverInvoker(DownloadFileListReciever objReciever, int iResult, int iOption){
			m_objNowReciever = objReciever;
			m_iNowResult = iResult;
			m_iNowOption = iOption;
		}


		@Override
		public void run() {
			// The receiver runs before endConnection(), so a download() call made inside this
			// callback sees the client still set and returns without starting.
			m_objNowReciever.onFileListDownload(m_iNowResult, m_iNowOption);
			endConnection(false);
		}
		
	}

	/**
	 * ダウンロードファイルリスト取得結果受け取りインタフェース
	 */
	public interface DownloadFileListReciever {
		
		/**
		 * ダウンロード処理結果（ファイルリスト）
		 * 
		 *  <p>
		 *  　処理結果は 1:成功、4:エラー、6:成功（ファイルなし）です。<br/>
		 *  　処理結果が4の場合、iOption引数には最後のステータスコードが入力されます。
		 *  <p>
		 * 
		 * @param iResult 成功ステータス
		 * @param iOption 属性値
		 * 
		 */
		public void onFileListDownload(int iResult, int iOption);
	}

	/**
	 * ダウンロードリストを取得する
	 * 
	 * @return 区分別ダウンロードリスト(各SparceArrayはArrayListを保持している)
	 */
	public SparseArray<ArrayList<ServerFileInfo>> getDocumetArrayRef()
	{
		// Returns the internal array itself, not a copy; it is null until the first successful
		// download.
		return m_aryDownloadList;
	}

	/**
	 * 現在有効な言語IDを取得する。<br>
	 * (有効言語が変更された場合は値が異なる可能性有り)
	 * 
	 * @return 言語ID
	 */
	public int getCurrentLangId()
	{
		return m_iCurrentLangId;
	}
	


}
