/*
 * Keeps usage counters in the database through DbManager. It keeps totals for start days,
 * downloads and views, one record per start, one record per downloaded and per viewed document,
 * and one record per version string. executeInitialize makes sure the total records exist, trims
 * the per-event records, records the version and logs the start. Download and view records are
 * keyed by the document's server URL. The terminal info held here is read by DownloadManager.
 */
package jp.co.belvelia.manualviewer2.manager;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;
import jp.co.belvelia.manualviewer2.manager.bean.LogInfo;
import jp.co.belvelia.manualviewer2.manager.bean.TerminalInfo;
import jp.co.belvelia.manualviewer2.util.Common;

/** リモートログマネージャ.*/
public class LogManager {
    /** LOGTYPE:起動日数.*/
    public static final int LOGTYPE_START_TOTAL = 1;
    /** LOGTYPE:起動記録.*/
    public static final int LOGTYPE_START_AT = 2;
    /** LOGTYPE:ダウンロード回数.*/
    public static final int LOGTYPE_DOWNLOAD_TOTAL = 3;
    /** LOGTYPE:ドキュメント別ダウンロード回数.*/
    public static final int LOGTYPE_DOWNLOAD_AT = 4;
    /** LOGTYPE:閲覧回数.*/
    public static final int LOGTYPE_VIEW_TOTAL = 5;
    /** LOGTYPE:ドキュメント別閲覧回数.*/
    public static final int LOGTYPE_VIEW_AT = 6;
    /** LOGTYPE:バージョン変更.*/
    public static final int LOGTYPE_VERSIONUP = 7;
    
    /** リモートログマネージャ. */
    private static LogManager logManager;

    /** 端末情報送信用 */
    private TerminalInfo terminalInfo = null;
    
    /** コンストラクタ. */
    private LogManager() {
    }
    
    /**  
     * インスタンス取得.
     * @return リモートログマネージャ
     */
    public static LogManager getInstance() {
        // Creates the instance on the first call; every caller shares it and the terminal info it
        // holds.
        if (logManager == null) {
            logManager = new LogManager();
        }
        return logManager;
    }
    
    /** 初期化時実行. */
    public void executeInitialize() {
        // DB取得
        DbManager objDb = DbManager.getInstance();

        // 合計記録がなければ作成
        if (!objDb.checkLogRecordExist(LOGTYPE_START_TOTAL)) {
            // Each total starts at 0 and is created only when missing, so calling this again does
            // not reset the counts.
            objDb.createLogRecord(LOGTYPE_START_TOTAL, 0, null);
        }
        if (!objDb.checkLogRecordExist(LOGTYPE_DOWNLOAD_TOTAL)) {
            objDb.createLogRecord(LOGTYPE_DOWNLOAD_TOTAL, 0, null);
        }
        if (!objDb.checkLogRecordExist(LOGTYPE_VIEW_TOTAL)) {
            objDb.createLogRecord(LOGTYPE_VIEW_TOTAL, 0, null);
        }

        // 個別ログ記録の件数整理
        objDb.trimLogRecord(LOGTYPE_START_AT, Common.LIMIT_LOG_RECORD_COUNT, Common.MAX_LOG_RECORD_COUNT);
        // The per-event records are trimmed by the same limit and maximum count from Common for
        // each per-event type.
        objDb.trimLogRecord(LOGTYPE_DOWNLOAD_AT, Common.LIMIT_LOG_RECORD_COUNT, Common.MAX_LOG_RECORD_COUNT);
        objDb.trimLogRecord(LOGTYPE_VIEW_AT, Common.LIMIT_LOG_RECORD_COUNT, Common.MAX_LOG_RECORD_COUNT);

        // バージョン変更確認
        String strVersion = getVersionString();
        // A version string not seen before gets a record with count 1; a version already recorded
        // is left alone, so each version appears once.
        if (!objDb.checkLogRecordExist(LOGTYPE_VERSIONUP, strVersion)) {
            objDb.createLogRecord(LOGTYPE_VERSIONUP, 1, strVersion);
        }

        // 起動ログを残す
        createStartLog();
    }
    
    /**
     * バージョン文字列取得
     */
    private String getVersionString() {
        int iBuildNumber = Common.DEF_VERSION_NUM_1_00;
        // The build constant is formatted in plain decimal with no padding.
        return String.format("%d", iBuildNumber);
    }

    /** 起動ログを残す. */
    private void createStartLog() {
        // DB取得
        DbManager objDb = DbManager.getInstance();
        
        // 前回起動日チェックを行う
        LogInfo objLatestLog = objDb.getLatestLogInfoAt(LOGTYPE_START_AT);
        
        // 前回起動日が記録済みか判定
        boolean bCheckSameDate = false;
        Date objCurrentDate = new Date();
        SimpleDateFormat objFormatter = new SimpleDateFormat("yyyy/MM/dd");

        // The check runs before the new start record is written; otherwise the latest record would
        // always be today. Dates are compared as yyyy/MM/dd strings, so two launches on the same
        // day raise START_TOTAL once, while a launch just after midnight counts as a new day.
        if ((objLatestLog != null)
                && objFormatter.format(objCurrentDate).equals(objFormatter.format(objLatestLog.getUpdateDate()))) {
            // 本日日付の記録があった
            bCheckSameDate = true;
        }

        // 起動ログは常に新規作成
        objDb.createLogRecord(LOGTYPE_START_AT, 1, getVersionString());

        // 起動日記録がなければ日数記録も
        if (!bCheckSameDate) {
            objDb.incrementLogRecord(LOGTYPE_START_TOTAL);
        }
    }
    
    /**
     * ダウンロードログ残す
     */
    public void createDownloadLog(DocumentInfo inDocInfo) {

        // DB取得
        DbManager objDb = DbManager.getInstance();

        // The first download of a URL creates its record with count 1 and later downloads
        // increment it; the total rises on every call. inDocInfo must not be null, since it is
        // dereferenced.
        if (!objDb.checkLogRecordExist(LOGTYPE_DOWNLOAD_AT, inDocInfo.getStrFileServerUrl())) {
            objDb.createLogRecord(LOGTYPE_DOWNLOAD_AT, 1, inDocInfo.getStrFileServerUrl());
        }
        else {
            objDb.incrementLogRecord(LOGTYPE_DOWNLOAD_AT, inDocInfo.getStrFileServerUrl());
        }

        // ダウンロード合計記録
        objDb.incrementLogRecord(LOGTYPE_DOWNLOAD_TOTAL);
    }
    
    /**
     * 閲覧ログを残す
     */
    public void createViewLog(DocumentInfo inDocInfo) {

        // DB取得
        DbManager objDb = DbManager.getInstance();

        // Views are counted the same way, keyed by server URL; e.g. three views of one document
        // leave its record at 3 and add 3 to the view total.
        if (!objDb.checkLogRecordExist(LOGTYPE_VIEW_AT, inDocInfo.getStrFileServerUrl())) {
            objDb.createLogRecord(LOGTYPE_VIEW_AT, 1, inDocInfo.getStrFileServerUrl());
        }
        else {
            objDb.incrementLogRecord(LOGTYPE_VIEW_AT, inDocInfo.getStrFileServerUrl());
        }

        // 閲覧合計記録
        objDb.incrementLogRecord(LOGTYPE_VIEW_TOTAL);
    }
    
    /**
     * TerminalInfoを取得する.
     * @return TerminalInfo
     */
    public TerminalInfo getTerminalInfo() {
          // Null until setTerminalInfo is called; DownloadManager then skips its terminal-info
          // step.
          return terminalInfo;
    }
    
    /**
     * TerminalInfoを登録する.
     * @param terminalInfo TerminalInfo
     */
    public void setTerminalInfo(TerminalInfo terminalInfo) {
          this.terminalInfo = terminalInfo;
    }

}
