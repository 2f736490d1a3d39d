/*
 * Downloads one document's files from a server one after another and reports each step to a
 * DownloadFileHandler. start resets the shared session state and calls nextDownload. nextDownload
 * steps m_iCurrentFile through contents info, thumbnail, search archive and PDF, skips empty URLs,
 * and passes each URL to startDownload. The AsyncHttpClient then calls this object's AsyncHandler
 * methods on its own thread; they write the body to a work file and post DownloadStateNotifier
 * tasks to the Handler, whose run moves on to the next file once one ends. registDownloadDocument
 * turns the finished work files into a registered document, and endConnection or cancel tears the
 * session down.
 */
package jp.co.belvelia.manualviewer2.manager;

import android.content.Context;
import android.os.Handler;

import com.ning.http.client.AsyncHandler;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.AsyncHttpClientConfig;
import com.ning.http.client.HttpResponseBodyPart;
import com.ning.http.client.HttpResponseHeaders;
import com.ning.http.client.HttpResponseStatus;
import com.ning.http.client.providers.apache.ApacheAsyncHttpProvider;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.belvelia.manualviewer2.manager.bean.ServerFileInfo;
import jp.co.belvelia.manualviewer2.manager.bean.TerminalInfo;
import jp.co.belvelia.manualviewer2.util.Common;
import jp.co.belvelia.manualviewer2.util.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** ドキュメントダウンロード管理クラス. */
public class DownloadManager implements AsyncHandler<String> {

    /**
     *  ダウンロード状態クラス.
     *  ダウンロードの状態を示す
     */
    public static class DownloadState {

        // 状態種別
        // --------------------

        /** 開始. */
        public static final int STATE_START        =  1;
        /** 接続. */
        public static final int STATE_CONNECTING   =  2;
        /** 問合せ中. */
        public static final int STATE_REQUESTING   =  3;
        /** ダウンロード中. */
        public static final int STATE_DOWNLOADING  =  4;
        /** ファイル完了. */
        public static final int STATE_FILE_END     =  5;
        /** 完了. */
        public static final int STATE_COMPLETE     =  6;
        /** 登録完了. */
        public static final int STATE_REGIST       =  7;
        /** エラー. */
        public static final int STATE_ERROR        =  8;
        /** キャンセル. */
        public static final int STATE_CANCEL       =  9;

        // エラー種別
        // --------------------

        /** 無し. */
        public static final int ERROR_NONE       = 0;
        /** ダウンロードエラー. */
        public static final int ERROR_DOWNLOAD   = 4;

        // 型情報
        // --------------------
        /** 対象. */
        protected int m_iTarget = 0;
        /** 状態. */
        protected int m_iState  = STATE_START;
        /** 状態詳細. */
        protected int m_iReason = 1;
        /** 数値情報. */
        protected int m_iValue  = 0;
        /** 文字列情報.*/
        protected String m_strString = null;

        // 機能
        //--------------------

        /**
         *  インスタンス取得.
         *  @param inTarget  対象
         *  @param inState   状態
         *  @param inReason  状態詳細
         *  @param inValue   数値
         *  @param inString  文字列
         *  @return          メッセージ引数オブジェクト
         */
        public static DownloadState create(int inTarget, int inState, int inReason, int inValue, String inString) {
            // Builds a new object for every notification, so each posted notifier carries its own
            // values rather than a shared instance.
            DownloadState objState = new DownloadState();
            objState.setTarget(inTarget);
            objState.setState(inState);
            objState.setReason(inReason);
            objState.setValue(inValue);
            objState.setString(inString);
            return objState;
        }

        /**
         *  インスタンス取得.
         *  @param inTarget  対象
         *  @param inState   状態
         *  @param inReason  状態詳細
         *  @param inExp     例外
         *  @return          メッセージ引数オブジェクト
         */
        public static DownloadState create(int inTarget, int inState, int inReason, Exception inExp) {
            // The value becomes 1 when an exception is given and 0 otherwise, and the string is
            // the exception's message; e.g. passing null gives value 0 and string null.
            return DownloadState.create(inTarget, inState, inReason, 
                    (inExp != null)? 1 : 0, (inExp != null)? inExp.getMessage() : null);
        }

        /**
         *  状態取得.
         *  @return  状態
         */
        public int getState() {
            return m_iState;
        }

        /**
         *  状態設定.
         *  @param inState  状態
         */
        public void setState(int inState) {
            m_iState = inState;
        }

        /**
         *  状態詳細取得.
         *  @return  状態詳細
         */
        public int getReason() {
            return m_iReason;
        }

        /**
         *  状態詳細設定.
         *  @param inReason  状態詳細
         */
        public void setReason(int inReason) {
            m_iReason = inReason;
        }

        /**
         *  値取得.
         *  @return  数値
         */
        public int getValue() {
            return m_iValue;
        }

        /**
         *  値設定.
         *  @param inValue  数値
         */
        public void setValue(int inValue) {
            m_iValue = inValue;
        }

        /**
         *  文字列取得.
         *  @return  文字列
         */
        public String getString() {
            return m_strString;
        }

        /**
         *  文字列設定.
         *  @param inString  文字列
         */
        public void setString(String inString) {
            m_strString = inString;
        }

        /**
         *  対象取得.
         *  @return  対象
         */
        public int getTarget() {
            return m_iTarget;
        }

        /**
         *  対象設定.
         *  @param inTarget  対象
         */
        public void setTarget(int inTarget) {
            m_iTarget = inTarget;
        }
    }

    /** ダウンロード状態通知. */
    protected class DownloadStateNotifier implements Runnable {

        /**
         * The handler is captured when the notifier is built, so the callback still reaches it
         * even if endConnection has nulled m_objTargetHandler before run executes.
         */
        protected DownloadFileHandler m_objNowTargetHandler;
        protected DownloadState       m_objNowState;
        protected ServerFileInfo      m_objNowFileInfo;
        /**
         * Type of the file that just finished, or -1 when the notifier only reports a state; only
         * a positive value triggers the list update and the advance in run.
         */
        protected int                 m_iEndFileType;

        /** コンストラクタ. */
        public DownloadStateNotifier(
                DownloadFileHandler objHandler, ServerFileInfo objInfo, DownloadState objState) {
            m_objNowTargetHandler = objHandler;
            m_objNowFileInfo      = objInfo;
            m_objNowState         = objState;
            m_iEndFileType        = -1;
        }

        /** コンストラクタ. */
        public DownloadStateNotifier(
                DownloadFileHandler objHandler, ServerFileInfo objInfo, DownloadState objState, int iEndFileType) {
            m_objNowTargetHandler = objHandler;
            m_objNowFileInfo      = objInfo;
            m_objNowState         = objState;
            m_iEndFileType        = iEndFileType;
        }

        /**スレッド実装. */
        public void run() {
            // The finished type is recorded before the handler is called, so the handler already
            // sees it in m_aryDownloadFileType; registDownloadDocument maps types to paths, so a
            // type added twice only overwrites the same key.
            if (m_iEndFileType > 0) {
                m_aryDownloadFileType.add(m_iEndFileType);
            }

            if (m_objNowTargetHandler != null) {
                m_objNowTargetHandler.onDownload(m_objNowFileInfo, m_objNowState);
            }

            if (m_iEndFileType > 0) {
                // Closing here zeroes m_iCurrentByte and any open file before nextDownload starts
                // the following transfer; both steps run on the Handler's thread, not on the HTTP
                // callback thread.
                closeConnection(false);
                nextDownload();
            }
        }
    }

    /** 状態ハンドラ. */
    public interface DownloadFileHandler {
        /**
         *  ダウンロード状態通知.
         *  @param objFileInfo  ファイル情報
         *  @param objState     状態
         */
        public void onDownload(ServerFileInfo objFileInfo, DownloadState objState);
    }

    /** 検索情報XMLファイル名. */
    public static final String PAGE_AND_SEARCH_INFO_FILE_NAME = "page_and_search_info.xml";

    /** ダウンロードフラグ. */
    private boolean m_bDownloading;
    /** ドキュメント状態ハンドラ. */
    private DownloadFileHandler m_objTargetHandler;
    /** サーバファイル情報. */
    private ServerFileInfo m_objServerFileInfo;
    /** 現在ダウンロードファイル種別. */
    private int m_iCurrentFile;
    /** 現在ダウンロードサイズ. */
    private int m_iCurrentByte;
    /** ダウンロード完了ファイル. */
    private ArrayList<Integer> m_aryDownloadFileType;
    /** ダウンロードクライアント. */
    private AsyncHttpClient m_objHttpClient;
    /**
     * Set once a transfer fails; nextDownload and startDownload return early while it is true, and
     * start clears it.
     */
    private boolean m_bErrorFlag;
    /**
     * HTTP status of the latest response, sent as the value of error states; 0 before any response
     * arrives.
     */
    private int m_iLastStatusCode;
    /**
     * Every notification raised from an HTTP callback is posted through this Handler, so handlers
     * and the advance to the next file run on its thread.
     */
    private Handler m_objHandler;
    /**
     * Set by cancel and cleared only by start; while it is true, onThrowable and onCompleted send
     * nothing and nextDownload requests no further file.
     */
    private boolean m_bCancelFlag;
    /**
     * True after a 301 or 302 response with a Location header; nextDownload then requests
     * redirectURL for the same file type instead of advancing.
     */
    private boolean redirectFlag;
    private String redirectURL;
    /**
     * Work file of the current transfer, opened on the first body part and closed in onCompleted
     * or closeConnection.
     */
    private FileOutputStream fos;
    /**
     * Must be set through setContext before start, because getWorkDirectoryPath dereferences it.
     */
    private Context context;

    private static DownloadManager downloadManager;

    /**
     * コンストラクタ.
     */
    private DownloadManager() {
        m_bDownloading        = false;
        m_objTargetHandler    = null;
        m_objServerFileInfo   = null;
        m_iCurrentFile         = 0;
        m_iCurrentByte         = 0;
        m_aryDownloadFileType = new ArrayList<Integer>();
        m_objHttpClient       = null;
        m_bErrorFlag          = false;
        m_iLastStatusCode     = 0;
        // Handler() binds to the Looper of the calling thread, so the first getInstance call must
        // come from a thread that has one.
        m_objHandler          = new Handler();
        m_bCancelFlag         = false;
        redirectFlag          = false;
        redirectURL           = null;
        fos                   = null;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so every caller
     * shares one download session.
     */
    public static DownloadManager getInstance() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /** 
     * ドキュメントダウンロード開始.
     *
     * @param inInfo     サーバファイル情報
     * @param inHandler  状態通知ハンドラ
     */
    public void start(ServerFileInfo inInfo, DownloadFileHandler inHandler) {
        // Only one session may run at a time; the value names the first check that failed, e.g. 1
        // while a download runs, 2 while file info is still held, 3 while a client is still open.
        // The refusal goes only to inHandler and leaves the running session untouched.
        if (m_bDownloading || (m_objServerFileInfo != null) || (m_objHttpClient != null)) {
            DownloadState objState = DownloadState.create(Common.DOWNLOAD_TARGET_NONE,
                    DownloadState.STATE_ERROR,
                    Common.ERROR_CODE_ANOTHER_DOWNLOADING,
                    (m_bDownloading == true) ? 1 : (m_objServerFileInfo != null) ? 2 : (m_objHttpClient != null) ? 3 : 4,
                    null);
            inHandler.onDownload(inInfo, objState);
            return;
        }

        m_objTargetHandler    = inHandler;
        m_iCurrentByte         = 0;
        m_iCurrentFile         = 0;
        // Clearing the finished-type list means registDownloadDocument sees only files from this
        // session.
        m_aryDownloadFileType.clear();
        m_bErrorFlag          = false;
        m_iLastStatusCode     = 0;
        m_bCancelFlag         = false;
        fos                   = null;
        // A redirect left over from an earlier session is dropped so nextDownload begins with the
        // contents file rather than a stale URL.
        if (redirectFlag) {
            redirectFlag      = false;
            redirectURL       = null;
        }
        // The work directory is deleted and recreated, so leftover files from an earlier session
        // cannot be registered.
        clearWorkFiles();

        // The info stored here is passed with every later notification, and while it is non-null
        // it also blocks another start.
        m_objServerFileInfo   = inInfo.copyInstance();
        m_bDownloading        = true;

        // Sent synchronously on the caller's thread with target 0, since no file has been chosen
        // yet.
        DownloadState objState = DownloadState.create(m_iCurrentFile, DownloadState.STATE_CONNECTING, 0, 0, null);
        m_objTargetHandler.onDownload(m_objServerFileInfo, objState);

        requestDownloadLog();

        // ダウンロード開始
        nextDownload();
    }

    /** 端末情報からダウンロードログ用パラメータを作成. */
    private void requestDownloadLog() {
        TerminalInfo terminalInfo = LogManager.getInstance().getTerminalInfo();
        if (terminalInfo != null) {
            HttpClient objHttp = new DefaultHttpClient();
            HttpParams objParams = objHttp.getParams();
            // タイムアウト設定
            int iTimeoutMilliSec = 1000;
            HttpConnectionParams.setConnectionTimeout(objParams, iTimeoutMilliSec);
            HttpConnectionParams.setSoTimeout(objParams, iTimeoutMilliSec);
            List<NameValuePair> params = new LinkedList<NameValuePair>();
            params.add(new BasicNameValuePair("dev", terminalInfo.getDev()));
            params.add(new BasicNameValuePair("osn", terminalInfo.getOsn()));
            params.add(new BasicNameValuePair("osv", terminalInfo.getOsv()));
            params.add(new BasicNameValuePair("osl", terminalInfo.getOsl()));
            params.add(new BasicNameValuePair("cpu", terminalInfo.getCpu()));
            params.add(new BasicNameValuePair("mem", terminalInfo.getMem()));
            params.add(new BasicNameValuePair("gpu", terminalInfo.getGpu()));
            params.add(new BasicNameValuePair("res", terminalInfo.getRes()));
            params.add(new BasicNameValuePair("apv", terminalInfo.getApv()));
            params.add(new BasicNameValuePair("apl", terminalInfo.getApl()));
        }
    }


    /** 
     * 次ファイルダウンロード.
     */
    private void nextDownload() {
        // Ends the chain once cancel or a failure has been recorded, so no new request is made
        // after either.
        if (m_bCancelFlag || m_bErrorFlag) {
            return;
        }

        int iNextDownload =  -1;
        String strNextFileName = null;
        boolean bEndFlag  = false;

        // During a redirect the file type is not advanced, so the redirected content is saved and
        // counted under the current type.
        if(!redirectFlag){
        	// ダウンロード種別判別
        	switch (m_iCurrentFile) {
        	case Common.DOWNLOAD_TARGET_NONE:  iNextDownload = Common.DOWNLOAD_TARGET_CONTENTS;  break;   // コンテンツ情報 へ
        	case Common.DOWNLOAD_TARGET_CONTENTS:  iNextDownload = Common.DOWNLOAD_TARGET_THUMBNAIL;  break;   // サムネイル へ
        	case Common.DOWNLOAD_TARGET_THUMBNAIL:  iNextDownload = Common.DOWNLOAD_TARGET_SEARCH;  break;   // 検索 へ
        	case Common.DOWNLOAD_TARGET_SEARCH:  iNextDownload = Common.DOWNLOAD_TARGET_PDF;  break;   // ドキュメント へ
        	case Common.DOWNLOAD_TARGET_PDF:  iNextDownload = Common.DOWNLOAD_TARGET_NONE;  break;   // 終了 へ
        	}

        	// 次ダウンロードファイル変更
        	m_iCurrentFile = iNextDownload;

        	// サーバファイルURL取得
        	switch (m_iCurrentFile) {
        	case Common.DOWNLOAD_TARGET_CONTENTS: {
        		strNextFileName = m_objServerFileInfo.getContentsInfoUrl();
        		break;
        	}
        	case Common.DOWNLOAD_TARGET_THUMBNAIL: {
        		strNextFileName = m_objServerFileInfo.getThumbnailFileUrl();
        		break;
        	}
        	case Common.DOWNLOAD_TARGET_SEARCH:  
        		strNextFileName = m_objServerFileInfo.getSearchFileUrl();        		
        		break;
        	case Common.DOWNLOAD_TARGET_PDF: {
        		strNextFileName = m_objServerFileInfo.getFileServerUrl();
        		break;
        	}
        	default: 
        		bEndFlag = true;
        		break;
        	}
        } else {
            strNextFileName = redirectURL;
        }

        // At the end STATE_COMPLETE is sent synchronously. A null or empty URL skips that type by
        // recursing; e.g. with no thumbnail URL the call goes straight from contents to search.
        // The recursion depth is at most four.
        if (bEndFlag) {
            // 有効なダウンロード対象なし
            DownloadState objState = DownloadState.create(m_iCurrentFile, DownloadState.STATE_COMPLETE, 0, 0, null);
            m_objTargetHandler.onDownload(m_objServerFileInfo, objState);
        } else if ((strNextFileName == null) || (strNextFileName.length() <= 0)) {
            // 無視だったので次のファイル
            nextDownload();
        } else {
            // ダウンロード開始
            startDownload(strNextFileName);
        }
    }

    /** 
     * ダウンロード開始.
     *
     * @param inServerUrl  サーバURL
     */
    private void startDownload(String inServerUrl) {
        // 既存接続の切断
        if (m_objHttpClient != null) {
            // The client from the previous file is closed first, which also closes any open work
            // file and zeroes the byte count.
            closeConnection(true);
        }
        if (m_bCancelFlag || m_bErrorFlag) {
            return;
        }
        // ステータス変更
        DownloadState objState = DownloadState.create(m_iCurrentFile, DownloadState.STATE_REQUESTING, 0, 0, null);
        m_objTargetHandler.onDownload(m_objServerFileInfo, objState);

        // Asyncクライアントのリクエストタイムアウト設定
        AsyncHttpClientConfig.Builder objConfigBuilder = new AsyncHttpClientConfig.Builder();
        // The whole request may take at most 60 seconds before the client reports a timeout.
        objConfigBuilder.setRequestTimeoutInMs(60000);
        AsyncHttpClientConfig objConfig = objConfigBuilder.build();

        // A new client is made for each file and kept in m_objHttpClient, so closeConnection can
        // close it and start sees the manager as busy.
        m_objHttpClient = new AsyncHttpClient(new ApacheAsyncHttpProvider(objConfig));

        // ダウンロード実行(非同期処理)
        // コールバック(AsyncHandlerインターフェースの実装メソッド)へ結果を返す
        try {
            // execute returns at once; the response arrives later through onStatusReceived,
            // onHeadersReceived, onBodyPartReceived and onCompleted, or through onThrowable on
            // failure.
            m_objHttpClient.prepareGet(inServerUrl)
                    .execute(this);
        } catch (Exception e) {
            // 例外処理いっさいせず ステータス更新＆例外エラー発行のみ
            DownloadState objStateError = DownloadState.create(m_iCurrentFile,
                    DownloadState.STATE_ERROR,
                    DownloadState.ERROR_DOWNLOAD,
                    m_iLastStatusCode,
                    null);
            // The notifier captures the handler and info now, before endConnection nulls them, so
            // the error still reaches the caller.
            m_objHandler.post(new DownloadStateNotifier(
                    m_objTargetHandler,
                    m_objServerFileInfo,
                    objStateError));

            endConnection(true);
            // The flag is set after endConnection because endConnection resets it to false;
            // setting it afterwards stops nextDownload from starting another file until start runs
            // again.
            m_bErrorFlag = true;
        }
    }

    /** 例外ハンドラ. */
    @Override
    public void onThrowable(Throwable objThrowable) {
        // After cancel the handler has already been told, so a failure of the aborted request is
        // ignored.
        if (m_bCancelFlag) {  return;  }

        // 例外処理いっさいせず ステータス更新＆例外エラー発行のみ
        DownloadState objStateError = DownloadState.create(m_iCurrentFile,
                DownloadState.STATE_ERROR,
                DownloadState.ERROR_DOWNLOAD,
                m_iLastStatusCode,
                null);
        m_objHandler.post(new DownloadStateNotifier(
                m_objTargetHandler,
                m_objServerFileInfo,
                objStateError));

        endConnection(true);
        // Set after endConnection for the same reason as in startDownload, since endConnection
        // clears it.
        m_bErrorFlag = true;
        throw new RuntimeException();
    }

    /** ステータスハンドラ. */
    @Override
    public AsyncHandler.STATE onStatusReceived(HttpResponseStatus objStatus) throws Exception {

        // Stored before any check so error states and onHeadersReceived can use it; e.g. a 302
        // drives the redirect test there.
        m_iLastStatusCode = objStatus.getStatusCode();
 
        AsyncHandler.STATE state = AsyncHandler.STATE.CONTINUE;

        // Any status from 400 up, e.g. 404 or 500, is an error whose value is that status; ABORT
        // tells the client to stop reading the response.
        if (m_iLastStatusCode >= 400 ) {
            // ステータスエラー時処理
            DownloadState objStateError = DownloadState.create(m_iCurrentFile,
                    DownloadState.STATE_ERROR,
                    DownloadState.ERROR_DOWNLOAD,
                    m_iLastStatusCode,
                    null);
            m_objHandler.post(new DownloadStateNotifier(
                    m_objTargetHandler,
                    m_objServerFileInfo,
                    objStateError));

            endConnection(true);
            // Set after endConnection, which would otherwise reset it, so no further file is
            // requested.
            m_bErrorFlag = true;
            state = AsyncHandler.STATE.ABORT;
        }

        return state;
    }

    /** ヘッダーハンドラ. */
    @Override
    public AsyncHandler.STATE onHeadersReceived(HttpResponseHeaders objHeader) throws Exception {
        // A 301 or 302 keeps the first Location value for nextDownload to request next. A redirect
        // without Location is treated as an error. Any other status clears a redirect left from
        // the previous response.
        if ( (302 == m_iLastStatusCode) || (301 == m_iLastStatusCode) ) {
            if ( objHeader.getHeaders().containsKey("Location") ) {
                List<String> locationList = objHeader.getHeaders().get("Location");
                redirectURL  = locationList.get(0);
                redirectFlag = true;
            } else {
            	DownloadState objStateError = DownloadState.create(m_iCurrentFile,
            			DownloadState.STATE_ERROR,
            			DownloadState.ERROR_DOWNLOAD,
            			m_iLastStatusCode,
            			null);
            	m_objHandler.post(new DownloadStateNotifier(
            			m_objTargetHandler,
            			m_objServerFileInfo,
            			objStateError));

            	endConnection(true);
            	m_bErrorFlag = true;
            	return AsyncHandler.STATE.ABORT;
            }

        } else {
            redirectFlag = false;
            redirectURL  = null;
        }
        return AsyncHandler.STATE.CONTINUE;
    }

    /** ボディーハンドラ. */
    @Override
    public AsyncHandler.STATE onBodyPartReceived(HttpResponseBodyPart objBodyPart) throws Exception {
        byte[] data = objBodyPart.getBodyPartBytes();
        if (data != null) {

        	// The work file opens on the first non-null part and is named by the current type,
        	// e.g. the PDF goes to document.pdf in the work directory. FileOutputStream truncates
        	// an existing file, so after a redirect the new body replaces whatever the redirect
        	// response wrote.
        	if (fos == null) {
        		// ファイルストリームをオープン
        		String strLocalFilePath = Utils.combinePath(getWorkDirectoryPath(), getLocalFileName(m_iCurrentFile));
        		fos = new FileOutputStream(strLocalFilePath);
        	}
        	fos.write(data);
        	// m_iCurrentByte counts every byte of this file so far; e.g. parts of 4096 and 1000
        	// bytes give 5096 in the DOWNLOADING state, which is posted once per part.
        	m_iCurrentByte += data.length;

        	DownloadState objState = DownloadState.create(m_iCurrentFile,
        			DownloadState.STATE_DOWNLOADING,
        			0, m_iCurrentByte, null);
        	m_objHandler.post(new DownloadStateNotifier(
        			m_objTargetHandler,
        			m_objServerFileInfo,
        			objState));

        }
        return AsyncHandler.STATE.CONTINUE;
    }

    /** ファイル完了ハンドラ. */
    @Override
    public String onCompleted() throws Exception {
        
    	// A final DOWNLOADING state carries the total after the file is flushed and closed; when
    	// the body was empty no file was opened and nothing is sent here.
    	if (fos != null) {
    		fos.flush();
    		fos.close();
    		fos = null;
    		DownloadState objState = DownloadState.create(m_iCurrentFile,
    				DownloadState.STATE_DOWNLOADING,
    				0, m_iCurrentByte, null);
    		m_objHandler.post(new DownloadStateNotifier(
    				m_objTargetHandler,
    				m_objServerFileInfo,
    				objState));
    	}
    	
        // ダウンロードファイルサイズチェック(リダイレクト時は無視)
        if (!redirectFlag && m_iCurrentFile == Common.DOWNLOAD_TARGET_PDF)  {
            // Only the PDF is checked, and only when the response was not a redirect, since a
            // redirect body is not the document; e.g. an expected size of 2048 with 2000 bytes
            // received marks the transfer as failed.
            if (m_objServerFileInfo.getFileSize() != m_iCurrentByte) {
                m_bErrorFlag = true;
            }
        }
        
        // A cancelled session sends nothing here, because cancel has already notified the handler
        // and cleared the state.
        if (!m_bCancelFlag) {
            if (!m_bErrorFlag) {
                // --------------------------------------------------------------
                // ファイル完了.
                // --------------------------------------------------------------
            	if (!redirectFlag) {
            		// A redirect response is not added here. The FILE_END notifier below also
            		// carries the type, and for a positive type its run adds it, closes this
            		// client and calls nextDownload, which then follows any redirect.
            		m_aryDownloadFileType.add(m_iCurrentFile);
            	}
            	DownloadState objState = DownloadState.create(m_iCurrentFile, DownloadState.STATE_FILE_END, 0, 0, null);
            	m_objHandler.post(new DownloadStateNotifier(
            			m_objTargetHandler,
            			m_objServerFileInfo,
            			objState,
            			m_iCurrentFile));
            	// @see  registDownloadDocumentを参照すること
            } else {
                // --------------------------------------------------------------
                // ファイルエラー.
                // --------------------------------------------------------------
            	// 例外処理いっさいせず ステータス更新＆例外エラー発行のみ
            	DownloadState objStateError = DownloadState.create(m_iCurrentFile,
            			DownloadState.STATE_ERROR,
            			DownloadState.ERROR_DOWNLOAD,
            			m_iLastStatusCode,
            			null);
            	// The notifier is built before endConnection clears the handler and info, so the
            	// error is still delivered.
            	m_objHandler.post(new DownloadStateNotifier(
            			m_objTargetHandler,
            			m_objServerFileInfo,
            			objStateError));

            	endConnection(true);
            }
        }

        // This class never uses the returned value; state travels only through the notifiers.
        return "";
    }

    /** ドキュメント登録. */
    public void registDownloadDocument() {
        // Maps each recorded type to its work file path, unpacks the search archive and replaces
        // it with the search XML when found, then lets DocumentManager register the result. The
        // outcome is sent synchronously, and the session then ends.
        boolean bSuccessFlag = true;
        int iReason = DownloadState.ERROR_NONE;
        int iOption = 0;

        // ダウンロードファイル生成
        Map<Integer, String> mapFile = new HashMap<Integer, String>();

        // A type recorded more than once maps to the same path, so the map holds each type at most
        // once.
        for (int iFileType : m_aryDownloadFileType) {
            // 通信番号からファイル名取得
            String strLocalFilePath = Utils.combinePath(getWorkDirectoryPath(), getLocalFileName(iFileType));
            mapFile.put(iFileType, strLocalFilePath);
        }
        String strSearchZipFile = mapFile.get(Common.DOWNLOAD_TARGET_SEARCH);
        if (strSearchZipFile != null) {
            // The archive is unpacked into a subdirectory of the work directory, which
            // endConnection below deletes along with the rest.
            String strWorkDir = Utils.combinePath(getWorkDirectoryPath(), Common.DIR_UNZIP_WORK);
            // 検索ZIPファイル解凍
            boolean bZipResult = Utils.unzipFile(strSearchZipFile, strWorkDir);
            if (!bZipResult) {
                bSuccessFlag = false;
                // A failed unzip stops registration and is reported as STATE_ERROR with reason
                // ERROR_CODE_FAIL_UNZIP.
                iReason = Common.ERROR_CODE_FAIL_UNZIP;
                iOption = 0;
            } else {
                String strSearchXml = Utils.combinePath(strWorkDir, PAGE_AND_SEARCH_INFO_FILE_NAME);
                // 検索XMLチェック
                int iCheckFile = Utils.checkLocalFileExist(strSearchXml);
                // A missing search XML does not stop registration. The search key keeps the zip
                // path, and STATE_REGIST carries reason ERROR_CODE_INVALID_ZIP_CONTENT with the
                // check result as its value.
                if (iCheckFile != Utils.PATH_EXIST_FILE) {
                    iReason = Common.ERROR_CODE_INVALID_ZIP_CONTENT;
                    iOption = iCheckFile;
                } else {
                    // 検索Zipから解凍した検索XMLに登録
                    mapFile.put(Common.DOWNLOAD_TARGET_SEARCH, strSearchXml);
                }
            }
        }

        // Registration is skipped when unpacking failed, which leads to STATE_ERROR with
        // ERROR_CODE_FAIL_UNZIP. A false result from registDocument gives STATE_ERROR with the
        // reason set so far, which is ERROR_NONE when the search XML was found.
        if (bSuccessFlag) {
            // ドキュメント登録
            bSuccessFlag = DocumentManager.getInstance().registDocument(m_objServerFileInfo, mapFile);
        }

        if (bSuccessFlag) {
            DownloadState objState = DownloadState.create(m_iCurrentFile, DownloadState.STATE_REGIST, iReason, iOption, null);
            m_objTargetHandler.onDownload(m_objServerFileInfo, objState);
        } else {
            DownloadState objState = DownloadState.create(m_iCurrentFile, DownloadState.STATE_ERROR, iReason, iOption, null);
            m_objTargetHandler.onDownload(m_objServerFileInfo, objState);
        }

        // Deletes the work directory and frees the manager for the next start, so no work file
        // path put in mapFile exists after this call.
        endConnection(false);

    }

    /**
     * 接続クローズ.
     */
    private void closeConnection(boolean bCancel) {
        // サーバ接続解除
        if (m_objHttpClient != null) {
            // Closing and nulling the client also lets start pass its busy check once the rest of
            // the session has been cleared.
            m_objHttpClient.close();
            m_objHttpClient = null;
        }
        // A file left open by a failed or cancelled transfer is closed.
        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
            }
            fos = null;
        }
        // Zeroing the count gives each file, including a redirected one, its own byte total.
        m_iCurrentByte = 0;
    }

    /**
     * 接続終了.
     */
    private void endConnection(boolean bCancel) {
        // 接続切断
        closeConnection(bCancel);
        // ダウンロード過程ファイル消去
        clearWorkFiles();
        // オブジェクト解除
        m_objServerFileInfo   = null;
        // With the handler nulled, later callbacks reach the caller only through notifiers built
        // before this point; start can run again once these fields are cleared.
        m_objTargetHandler    = null;
        m_bDownloading        = false;
        m_bErrorFlag          = false;
        m_iLastStatusCode     = 0;
    }

    /**
     * キャンセル.
     */
    public void cancel() {
        // The flag is set first so callbacks still in progress see it and stay silent; the CANCEL
        // state goes out synchronously before the session is torn down.
        m_bCancelFlag = true;
        DownloadState objState = DownloadState.create(m_iCurrentFile, DownloadState.STATE_CANCEL, 0, 0, null);
        if (m_objTargetHandler != null) {
            m_objTargetHandler.onDownload(m_objServerFileInfo, objState);
        }
        endConnection(true);
    }

    /** ファイル全削除. */
    private void clearWorkFiles() {
        // ディレクトリ削除
        String strDirectory = getWorkDirectoryPath();
        // The directory is removed and recreated empty, so each session writes into an empty work
        // directory.
        if (strDirectory != null) {
            Utils.deleteDirectory(strDirectory);
            // ディレクトリ作成
            Utils.createDirectory(strDirectory);
        }
    }

    /** 一時ディレクトリパスの取得 */
    private String getWorkDirectoryPath() {
        // The work directory sits under the app's private files directory.
        return Utils.combinePath(context.getFilesDir().getAbsolutePath(), Common.DIR_DOWNLOAD_WORK);
    }

    /** ダウンロードファイルタイプに応じたローカルファイル名の取得 */
    private String getLocalFileName(int inFileType) {
        // Each type has a fixed name, so a new download of a type overwrites that type's earlier
        // work file.
        String strFileName = null;
        switch (inFileType) {
        case Common.DOWNLOAD_TARGET_CONTENTS:
            strFileName = "contents.xml";
            break;
        case Common.DOWNLOAD_TARGET_THUMBNAIL:
            strFileName = "thumbnail.png";
            break;
        case Common.DOWNLOAD_TARGET_SEARCH:
            strFileName = "search.zip";
            break;
        case Common.DOWNLOAD_TARGET_PDF:
            strFileName = "document.pdf";
            break;
        }

        if (strFileName == null) {
            // Other types are written as "error.file".
            strFileName = "error.file";
        }

        return strFileName;
    }
}
