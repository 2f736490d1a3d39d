/*
 * Lists the server's downloadable documents in four icon-only tabs and downloads the one the user
 * picks. On creation it reuses the file list cached in ServerFileListManager when the language
 * matches; otherwise it fetches the list behind a spinner, and setAdapters fills each tab from the
 * category map. A row tap runs confirmDownload, which checks the connection, free space and any
 * local copy before showing a confirmation dialog. Accepting calls executeDownload, which starts
 * DownloadManager with mDownloadFileHandler; that handler drives the progress dialog, triggers
 * registration and leaves the screen. Three dialog flags let onPause, onResume and onDestroy hide,
 * re-show or cancel whichever dialogs are open.
 */
package jp.co.belvelia.manualviewer2.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.adapter.DownloadListItemInfoListAdapter;
import jp.co.belvelia.manualviewer2.manager.DbManager;
import jp.co.belvelia.manualviewer2.manager.DocumentManager;
import jp.co.belvelia.manualviewer2.manager.DownloadManager;
import jp.co.belvelia.manualviewer2.manager.ServerFileListManager;
import jp.co.belvelia.manualviewer2.manager.SettingManager;
import jp.co.belvelia.manualviewer2.manager.bean.LanguageInfo;
import jp.co.belvelia.manualviewer2.manager.bean.ServerFileInfo;
import jp.co.belvelia.manualviewer2.util.Common;
import jp.co.belvelia.manualviewer2.util.Utils;

public class DownloadActivity extends TabActivity implements TextWatcher {

    /**
     * Tab tags; setTabSpec selects the TAB_SPEC_CAMERA tab at start.
     */
    private static final String TAB_SPEC_CAMERA = "camera";
    private static final String TAB_SPEC_MINICAMERA = "minicamera";
    private static final String TAB_SPEC_ACCESSORY = "accessory";
    private static final String TAB_SPEC_OTHER = "other";
    
    /**
     * Values returned by getMessageType and mapped to a message in showDownloadAlertDialog. When a
     * local copy exists, that case is chosen even if Wi-Fi is missing.
     */
    public static final int MESSAGE_TYPE_WIFI_DISCONNECTED = 0;
    public static final int MESSAGE_TYPE_DUPLICATE_DOWNLOAD = 1;
    public static final int MESSAGE_TYPE_DOWNLOAD = 2;
    
    /**
     * Intent extra key read in initialize; a caller that omits it gets MODE_INIT.
     */
    public static final String MODE = "jp.co.belvelia.manualviewer2.activity.DownloadActivity.mode";
    
    /**
     * In MODE_INIT, both ways of leaving start a bookshelf activity before finishing. Any other
     * mode only finishes with a result code.
     */
    public static final int MODE_INIT = 0;
    public static final int MODE_BOOKSHELF = 1;
    
    private ServerFileListManager mServerFileListManager;
    private DocumentManager mDocumentManager;
    private DownloadManager mDownloadManager;
    private SettingManager mSettingManager;
    private DbManager mDbManager;
    
    private TabHost mTabHost;
    private ProgressDialog mListDownloadDialog;
    private LanguageInfo mCurrentLangInfo;
    /**
     * Map from category id to rows, taken from ServerFileListManager.getDocumetArrayRef.
     * setAdapters looks up four category keys in it.
     */
    private SparseArray<ArrayList<ServerFileInfo>> mDownloadListItemInfoMap;
    private TextView mTitleTxt;
    
    /**
     * Set once adjustTitleWidth has placed the title. After that, focus changes no longer reset
     * the title, and the measured width in mTitleWrapWidth is reused.
     */
    private boolean isTitleAdjusted;
    /**
     * Physical dpi divided by the 160 dpi default. adjustTitleWidth uses it as the title's scale
     * factor when it is larger than metrics.density.
     */
    private float densityX;
    private float densityY;
    private DisplayMetrics metrics;
    private int mTitleWrapWidth;
    
    /**
     * Created while the activity is constructed, so posted runnables run on that thread; it defers
     * document registration.
     */
    private final Handler mHandler = new Handler();
    /**
     * Tracks window focus. showDownloadAlertDialog shows its dialog at once only while this is
     * true.
     */
    private boolean mFocused;
    
    private ListView mCameraList;
    private ListView mMiniCameraList;
    private ListView mAccessoryList;
    private ListView mOtherList;
    
    private ArrayAdapter<ServerFileInfo> mCameraAdapter;
    private ArrayAdapter<ServerFileInfo> mMiniCameraAdapter;
    private ArrayAdapter<ServerFileInfo> mAccessoryAdapter;
    private ArrayAdapter<ServerFileInfo> mOtherAdapter;
    
    private ProgressDialog mDownloadDialog;
    private AlertDialog mDownloadAlertDialog;
    
    /**
     * Each flag stays true while its dialog is logically open, even when onPause has hidden it.
     * The lifecycle methods use the flags to hide, re-show or cancel dialogs, and the show methods
     * use them to refuse a second dialog.
     */
    private boolean mDownloadAlertShown;
    private boolean mDownloadProgressShown;
    
    private int mMode;
    
    private AlertDialog mErrorAlertDialog;
    
    private boolean mErrorAlertShown;
    
    /**
     * Each list has its own listener, so the tapped position is resolved against that tab's
     * adapter. A list only has rows to tap after setAdapters has given it an adapter.
     */
    private AdapterView.OnItemClickListener mCameraListListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            
            confirmDownload(mCameraAdapter.getItem(position));
        }
    };
    
    private AdapterView.OnItemClickListener mMiniCameraListListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            
            confirmDownload(mMiniCameraAdapter.getItem(position));
        }
    };
    
    private AdapterView.OnItemClickListener mAccessoryListListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            
            confirmDownload(mAccessoryAdapter.getItem(position));
        }
    };
    
    private AdapterView.OnItemClickListener mOtherListListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            
            confirmDownload(mOtherAdapter.getItem(position));
        }
    };
    
    /**
     * Called when a list fetch started by getDownloadListItemInfo or onUpdateBtnClick ends. The
     * spinner is closed first, whatever the result.
     */
    private ServerFileListManager.DownloadFileListReciever mDownloadFileListReciever = new ServerFileListManager.DownloadFileListReciever() {
        
        @Override
        public void onFileListDownload(int inResult, int inOption) {

            if (mListDownloadDialog != null) {
                
                mListDownloadDialog.dismiss();
            }
            mListDownloadDialog = null;
                
            // Only a result of 1 counts as success. Any other value leaves the tabs unchanged and
            // shows MV2_03007.
            if (inResult == 1) {
                
                mDownloadListItemInfoMap = mServerFileListManager.getDocumetArrayRef();
                setAdapters();
            } else {

                showErrorAlertDialog(R.string.MV2_03007);
            }
        }
    };

    /**
     * Receives download progress from DownloadManager. The connecting, requesting, downloading and
     * file-end states only move the bar. STATE_COMPLETE locks the dialog and registers the
     * document. STATE_REGIST closes and leaves the screen. STATE_CANCEL only closes the dialog.
     * Any other state closes the dialog and shows MV2_03008. errorMsgId
     * starts as MV2_03007, but that value is never shown, because only the default branch sets
     * bShowErrorAlert.
     */
    private DownloadManager.DownloadFileHandler mDownloadFileHandler = new DownloadManager.DownloadFileHandler() {

        @Override
        public void onDownload(final ServerFileInfo serverFileInfo, DownloadManager.DownloadState downloadState) {

            // The switch only sets flags. The actions below then run in a fixed order: hide
            // cancel, update bar, close dialog, show error, leave screen.
            boolean bUpdateLoadingScreen = false;
            boolean bCloseLoadingScreen = false;
            boolean bShowErrorAlert = false;
            boolean bHideCancelButton = false;
            boolean bBackScreen = false;
            int errorMsgId = R.string.MV2_03007;

            switch(downloadState.getState()) {
                case DownloadManager.DownloadState.STATE_CONNECTING:
                    
                    bUpdateLoadingScreen = true;
                    break;
                case DownloadManager.DownloadState.STATE_REQUESTING:
                    
                    bUpdateLoadingScreen = true;
                    break;
                case DownloadManager.DownloadState.STATE_DOWNLOADING:
                    
                    bUpdateLoadingScreen = true;
                    break;
                case DownloadManager.DownloadState.STATE_FILE_END:
                    
                    bUpdateLoadingScreen = true;
                    break;
                case DownloadManager.DownloadState.STATE_COMPLETE:
                    
                    bHideCancelButton = true;
                    bUpdateLoadingScreen = true;
                    // Registration runs 100 ms later through mHandler rather than inside this
                    // callback. STATE_REGIST, handled below, then closes the dialog and leaves.
                    mHandler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            
                            mDownloadManager.registDownloadDocument();
                        }
                    }, 100);
                    break;
                case DownloadManager.DownloadState.STATE_REGIST:
                    
                    bCloseLoadingScreen = true;
                    bBackScreen = true;
                    break;
                case DownloadManager.DownloadState.STATE_CANCEL:
                    
                    bCloseLoadingScreen = true;
                    break;
                default:
                    
                    bCloseLoadingScreen = true;
                    bShowErrorAlert = true;
                    errorMsgId = R.string.MV2_03008;
                    break;
            }
            
            if (bHideCancelButton) {
                
                mDownloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
                // Once STATE_COMPLETE is reached, the cancel button is hidden and the dialog stops
                // being cancelable by the framework's own back and outside-touch handling.
                mDownloadDialog.setCancelable(false);
            }
            
            if (bUpdateLoadingScreen) {
                
                updateDownloadProgressDialog(serverFileInfo, downloadState);
            }
            
            if (bCloseLoadingScreen) {
                
                // Unlike cancel, dismiss does not invoke the dialog's cancel listener, so closing
                // here does not call mDownloadManager.cancel().
                mDownloadDialog.dismiss();
                mDownloadProgressShown = false;
            }
            
            if (bShowErrorAlert) {
                
                showErrorAlertDialog(errorMsgId);
            }
            
            if (bBackScreen) {
                
                // RESULT_OK is set before finishing. In MODE_INIT a bookshelf of the saved type is
                // also started, so the user lands on it.
                setResult(RESULT_OK);
                if (mMode == MODE_INIT) {
                    
                    Intent i;
                    if (mSettingManager.getBookShelfType() == Common.BOOKSHELF_TYPE_LIST) {
                        
                        i = new Intent(DownloadActivity.this, BookShelfListActivity.class);
                    } else {
                        
                        i = new Intent(DownloadActivity.this, BookShelfTileActivity.class);
                    }
                    startActivity(i);
                }
                finish();
            }
        }
    };
    
    /**
     * Order matters. findViews must run before setTabSpec and setListeners use the views, and
     * initManager must run before initialize reads the language from SettingManager. Without a
     * connection only the error dialog appears, and the tabs stay empty until onUpdateBtnClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.download);
        
        findViews();
        
        setTabSpec();
        
        initManager();
        
        initialize();
        
        setListeners();
        
        if(!Utils.isConnected(getApplicationContext())){
            
            showErrorAlertDialog(R.string.MV2_03003);
        } else {
            
            getDownloadListItemInfo();
        }
    }
    
    /**
     * Re-shows, based on their flags, the dialogs that onPause hid.
     */
    @Override
    protected void onResume() {
        
        super.onResume();
        
        if (mDownloadAlertShown && mDownloadAlertDialog != null) {
            
            mDownloadAlertDialog.show();
        }
        if (mDownloadProgressShown && mDownloadDialog != null) {
            
            mDownloadDialog.show();
        }
        if (mErrorAlertShown && mErrorAlertDialog != null) {
            
            mErrorAlertDialog.show();
        }
    }
    
    /**
     * hide keeps each dialog and its flag intact, so onResume can show it again.
     */
    @Override
    protected void onPause() {
        
        super.onPause();
        
        if (mDownloadAlertShown && mDownloadAlertDialog != null) mDownloadAlertDialog.hide();
        if (mDownloadProgressShown && mDownloadDialog != null) mDownloadDialog.hide();
        if (mErrorAlertShown && mErrorAlertDialog != null) mErrorAlertDialog.hide();
    }
    
    /**
     * Dialog.cancel fires the cancel listener, so destroying the activity with the progress dialog
     * open also stops the download through mDownloadManager.cancel(). The keep-screen-on flag
     * added by executeDownload is cleared here.
     */
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
        if (mDownloadAlertShown && mDownloadAlertDialog != null) mDownloadAlertDialog.cancel();
        if (mDownloadProgressShown && mDownloadDialog != null) mDownloadDialog.cancel();
        if (mErrorAlertShown && mErrorAlertDialog != null) mErrorAlertDialog.cancel();
        
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    /**
     * Setting the title text fires afterTextChanged, which reruns adjustTitleWidth for the new
     * screen size with the cached text width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
        super.onConfigurationChanged(newConfig);
        
        mSettingManager.updateConfiguration();
        mTitleTxt.setText(getResources().getString(R.string.MV2_03001));
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (hasFocus) {
           mFocused = true;
       }
       else {
           mFocused = false;
       }
       // Until the title has been adjusted, every focus gain sets the title text, and through the
       // TextWatcher this runs adjustTitleWidth.
       if (hasFocus && !isTitleAdjusted) {
           mSettingManager.updateConfiguration();
           mTitleTxt.setText(getResources().getString(R.string.MV2_03001));
       }
    }
    
    public void onBackBtnClick(View v) {
        
        // In the initial flow, going back opens the bookshelf of the saved type, as a finished
        // download does.
        if (mMode == MODE_INIT) {
            
            Intent i = new Intent(this, mSettingManager.getBookShelfType() == Common.BOOKSHELF_TYPE_LIST
                    ? BookShelfListActivity.class : BookShelfTileActivity.class);
            startActivity(i);
        }
        
        // RESULT_CANCELED is set in every mode.
        setResult(RESULT_CANCELED);
        finish();
    }
    
    /**
     * Fetches the list again for the current language, even when a cached list exists.
     */
    public void onUpdateBtnClick(View v) {
        
        if(!Utils.isConnected(getApplicationContext())){
            
            showErrorAlertDialog(R.string.MV2_03003);
        } else {
            
            showListDownloadDialog();
            mServerFileListManager.download(mCurrentLangInfo.getM_iId(), mDownloadFileListReciever);
        }
    }
    
    private void findViews() {
        
        mTabHost = this.getTabHost();
        mCameraList = (ListView)findViewById(R.id.list_camera);
        mMiniCameraList = (ListView)findViewById(R.id.list_minicamera);
        mAccessoryList = (ListView)findViewById(R.id.list_accessory);
        mOtherList = (ListView)findViewById(R.id.list_other);
        mTitleTxt = (TextView)findViewById(R.id.txt_title);
    }
    
    /**
     * Each tab carries only an icon with a null label, and its content is a view id inside
     * R.layout.download.
     */
    private void setTabSpec() {
        
        TabHost.TabSpec spec_1 = mTabHost.newTabSpec(TAB_SPEC_CAMERA);
        spec_1.setIndicator(null, getResources().getDrawable(R.drawable.selector_icon_camera));
        spec_1.setContent(R.id.camera_content);
        mTabHost.addTab(spec_1);
        
        TabHost.TabSpec spec_2 = mTabHost.newTabSpec(TAB_SPEC_MINICAMERA);
        spec_2.setIndicator(null, getResources().getDrawable(R.drawable.selector_icon_camera1));
        spec_2.setContent(R.id.minicamera_content);
        mTabHost.addTab(spec_2);
        
        TabHost.TabSpec spec_3 = mTabHost.newTabSpec(TAB_SPEC_ACCESSORY);
        spec_3.setIndicator(null, getResources().getDrawable(R.drawable.selector_icon_accessary));
        spec_3.setContent(R.id.accessory_content);
        mTabHost.addTab(spec_3);
        
        TabHost.TabSpec spec_4 = mTabHost.newTabSpec(TAB_SPEC_OTHER);
        spec_4.setIndicator(null, getResources().getDrawable(R.drawable.selector_icon_other));
        spec_4.setContent(R.id.other_content);
        mTabHost.addTab(spec_4);
        
        mTabHost.setCurrentTabByTag(TAB_SPEC_CAMERA);
    }
    
    private void initialize() {
        
        // The densities are physical dpi over the default; for example, a screen reporting 320
        // xdpi gives densityX 2.0.
        mMode = getIntent().getIntExtra(MODE, MODE_INIT);
        
        mCurrentLangInfo = mSettingManager.getCurrentLangInfo();
        
        isTitleAdjusted = false;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityX = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        densityY = metrics.ydpi / DisplayMetrics.DENSITY_DEFAULT;
    }
    
    /**
     * The shared singletons receive the application context rather than the activity. Settings are
     * loaded here before initialize reads the current language.
     */
    private void initManager() {
        
        mSettingManager = SettingManager.getInstance();
        mSettingManager.setContext(getApplicationContext());
        mSettingManager.loadFromUserDefaults();
        
        mDbManager = DbManager.getInstance();
        mDbManager.openAndInit(getApplicationContext());
        
        mDocumentManager = DocumentManager.getInstance();
        mDocumentManager.setContext(getApplicationContext());
        
        mDownloadManager = DownloadManager.getInstance();
        mDownloadManager.setContext(getApplicationContext());
        
        mServerFileListManager = ServerFileListManager.getInstance();
    }
    
    private void setListeners() {
        
        mCameraList.setOnItemClickListener(mCameraListListener);
        mMiniCameraList.setOnItemClickListener(mMiniCameraListListener);
        mAccessoryList.setOnItemClickListener(mAccessoryListListener);
        mOtherList.setOnItemClickListener(mOtherListListener);
        
        mTitleTxt.addTextChangedListener(this);
    }
    
    /**
     * A category missing from the map leaves that tab's list and adapter as they were. A refresh
     * that drops a category therefore keeps the earlier rows.
     */
    private void setAdapters() {
        
        if (mDownloadListItemInfoMap.get(Common.CATEGORY_CAMERA) != null) {

            mCameraAdapter = new DownloadListItemInfoListAdapter(this, R.layout.download_list_row, mDownloadListItemInfoMap.get(Common.CATEGORY_CAMERA));
            mCameraList.setAdapter(mCameraAdapter);
        }
        if (mDownloadListItemInfoMap.get(Common.CATEGORY_MINICAMERA) != null) {

            mMiniCameraAdapter = new DownloadListItemInfoListAdapter(this, R.layout.download_list_row, mDownloadListItemInfoMap.get(Common.CATEGORY_MINICAMERA));
            mMiniCameraList.setAdapter(mMiniCameraAdapter);
        }
        if (mDownloadListItemInfoMap.get(Common.CATEGORY_ACCESSORY) != null) {

            mAccessoryAdapter = new DownloadListItemInfoListAdapter(this, R.layout.download_list_row, mDownloadListItemInfoMap.get(Common.CATEGORY_ACCESSORY));
            mAccessoryList.setAdapter(mAccessoryAdapter);
        }
        if (mDownloadListItemInfoMap.get(Common.CATEGORY_OTHER) != null) {

            mOtherAdapter = new DownloadListItemInfoListAdapter(this, R.layout.download_list_row, mDownloadListItemInfoMap.get(Common.CATEGORY_OTHER));
            mOtherList.setAdapter(mOtherAdapter);
        }
    }
    
    /**
     * The cached list is reused only when ServerFileListManager last loaded the same language id
     * and still holds a map. Otherwise the list is fetched behind a spinner, and the receiver
     * fills the tabs later.
     */
    private void getDownloadListItemInfo() {
        
        if (mCurrentLangInfo.getM_iId() != mServerFileListManager.getCurrentLangId()) {
            
            showListDownloadDialog();
            mServerFileListManager.download(mCurrentLangInfo.getM_iId(), mDownloadFileListReciever);    
        } else {
            
            mDownloadListItemInfoMap = mServerFileListManager.getDocumetArrayRef();
            
            if (mDownloadListItemInfoMap == null) {
                
                showListDownloadDialog();
                mServerFileListManager.download(mCurrentLangInfo.getM_iId(), mDownloadFileListReciever);
            } else {
                
                setAdapters();
            }
        }
    }
    
    /**
     * Rows with neither a file name nor a size are ignored. Checks then run in order: connection,
     * free space under the document root for the file size, then message type. Each failed check
     * shows its own error.
     */
    private void confirmDownload(final ServerFileInfo serverFileInfo) {

        if ((serverFileInfo.getFileName() == null || serverFileInfo.getFileName().length() == 0) && serverFileInfo.getFileSize() == 0) {
            
            return;
        }
        
        if(!Utils.isConnected(getApplicationContext())){
            
            showErrorAlertDialog(R.string.MV2_03003);
        } else {
            
            String path = mDocumentManager.getDocumentLocalFileRootPath();
            if (!Utils.isDownlodableDiskAvailable(path, serverFileInfo.getFileSize())) {
                
                showErrorAlertDialog(R.string.MV2_03009);
            } else {
                
                final int messageType = getMessageType(serverFileInfo);
                
                showDownloadAlertDialog(serverFileInfo, messageType);
            }
        }
    }
    
    /**
     * Keeps the screen on while downloading; only onDestroy clears the flag.
     */
    private void executeDownload(ServerFileInfo serverFileInfo) {

        showDownloadProgressDialog(serverFileInfo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        mDownloadManager.start(serverFileInfo, mDownloadFileHandler);
    }
    
    /**
     * Replaces any previous spinner so only one is open. The user cannot cancel it; only the list
     * receiver dismisses it.
     */
    private void showListDownloadDialog() {

        if(mListDownloadDialog != null){

            mListDownloadDialog.dismiss();
        }

        mListDownloadDialog = new ProgressDialog(this);
        mListDownloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mListDownloadDialog.setMessage(getString(R.string.MV2_09001));
        mListDownloadDialog.setIndeterminate(false);
        mListDownloadDialog.setCancelable(false);
        mListDownloadDialog.show();
    }
    
    /**
     * Example: a document already stored locally returns MESSAGE_TYPE_DUPLICATE_DOWNLOAD even on
     * mobile data. The missing Wi-Fi is then raised by the second dialog that
     * isMobileAndDownloaded selects.
     */
    private int getMessageType(ServerFileInfo serverFileInfo) {
        
        boolean localState = mDocumentManager.checkFileByServerFileInfo(serverFileInfo);
        
        if (localState) {
            
            return MESSAGE_TYPE_DUPLICATE_DOWNLOAD;
        } else if (!Utils.isWifiConnected(getApplicationContext())) {
            
            return MESSAGE_TYPE_WIFI_DISCONNECTED;
        } else {
            
            return MESSAGE_TYPE_DOWNLOAD;
        }
    }
    
    /**
     * Does nothing while another confirmation is flagged open, or when the type is unknown.
     */
    private void showDownloadAlertDialog(final ServerFileInfo serverFileInfo, final int messageType) {
        
        if (mDownloadAlertShown) {
            
            return;
        }
        
        final int messageResId;
        
        switch (messageType) {
        case MESSAGE_TYPE_WIFI_DISCONNECTED:
            messageResId = R.string.MV2_03005;
            break;
        case MESSAGE_TYPE_DUPLICATE_DOWNLOAD:
            messageResId = R.string.MV2_03006;
            break;
        case MESSAGE_TYPE_DOWNLOAD:
            messageResId = R.string.MV2_03004;
            break;
        default:
            return;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(messageResId));
        
        // Here MV2_09003 proceeds and MV2_09004 aborts. For a duplicate while Wi-Fi is off, a
        // second confirmation follows before the download starts.
        builder.setNegativeButton(getString(R.string.MV2_09003),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mDownloadAlertShown = false;
                        
                        if (isMobileAndDownloaded(serverFileInfo)) {
                            
                            showMobileAndDownloadedDownloadAlertDialog(serverFileInfo);
                        } else {
                            
                            executeDownload(serverFileInfo);
                        }
                    }
                });
        builder.setPositiveButton(getString(R.string.MV2_09004),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mDownloadAlertShown = false;
                    }
                });
        // If the window lacks focus, the dialog is only built and flagged; onResume shows flagged
        // dialogs.
        mDownloadAlertShown = true;
        mDownloadAlertDialog = builder.create();
        mDownloadAlertDialog.setCanceledOnTouchOutside(false);
        if (mFocused) {
            mDownloadAlertDialog.show();
        }
    }

    /**
     * Only one error alert is open at a time. Calls made while one is flagged are dropped, so
     * their messages never appear.
     */
    private void showErrorAlertDialog(final int resId) {

        if (mErrorAlertShown) {
            return;
        }

        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.cancel();
                        mErrorAlertShown = false;
                        break;
                    default:
                    }
                }
                // Returning true consumes every key, so only Back, handled above, has an effect.
                return true;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(resId));

        builder.setPositiveButton(getString(R.string.MV2_09003),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mErrorAlertShown = false;
                    }
                });

        builder.setOnKeyListener(keyListener);

        mErrorAlertDialog = builder.create();
        mErrorAlertDialog.setCanceledOnTouchOutside(false);
        
        mErrorAlertShown = true;
        mErrorAlertDialog.show();
    }
    
    private void showDownloadProgressDialog(ServerFileInfo serverFileInfo) {
        
        // Both the framework cancel path and the cancel button stop the download. The flag check
        // turns any repeat after the first into a no-op.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            
            public void onCancel(DialogInterface dialog) {
                if (mDownloadProgressShown && mDownloadDialog != null) {
                    mDownloadManager.cancel();
                    mDownloadDialog.dismiss();
                    mDownloadProgressShown = false;
                }
            }
        };
        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {
                if (mDownloadProgressShown && mDownloadDialog != null) {
                    mDownloadManager.cancel();
                    mDownloadDialog.dismiss();
                    mDownloadProgressShown = false;
                }
            }
        };
        // While the cancel button shows, Back is turned into dialog.cancel(), which runs
        // cancelListener and so stops the download. Once registration starts (STATE_COMPLETE)
        // Back does nothing. Returning true swallows every other key.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (mDownloadDialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE) {
                            dialog.cancel();
                        }
                        break;
                    default:
                    }
                }
                return true;
            }
        };
        
        // The message is MV2_09007, a newline, then the item names joined by "/" and the file
        // name. For example, items A and B with file X give "A/B X", or "X A/B" in French or
        // Indonesian.
        String itemNames = Utils.join(serverFileInfo.getItemNameArray(), "/");
        
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.MV2_09007));
        sb.append("\n");
        // French and Indonesian put the file name before the item names
        if(mCurrentLangInfo.getM_iId() == Common.LANGID_FRENCH || mCurrentLangInfo.getM_iId() == Common.LANGID_INDONESIAN) {
            
            sb.append(serverFileInfo.getFileName());
            sb.append(" ");
            sb.append(itemNames);
        } else {
            
            sb.append(itemNames);
            sb.append(" ");
            sb.append(serverFileInfo.getFileName());
        }
        
        // An earlier progress dialog is dismissed without stopping its download, since dismiss
        // does not reach the cancel listener.
        if(mDownloadDialog != null){
            mDownloadDialog.dismiss();
        }
        
        mDownloadDialog = new ProgressDialog(this);
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.setTitle(null);
        mDownloadDialog.setMessage(sb.toString());
        mDownloadDialog.setIndeterminate(false);
        mDownloadDialog.setCancelable(true);
        mDownloadDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress));
        mDownloadDialog.setOnKeyListener(keyListener);
        mDownloadDialog.setOnCancelListener(cancelListener);
        // The only button is BUTTON_POSITIVE, labelled MV2_09004. mDownloadFileHandler and the key
        // listener look it up by that constant to hide it or test its visibility.
        mDownloadDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.MV2_09004), cancelClickListener);
        // Progress is a percentage from 0 to 100, filled in by updateDownloadProgressDialog.
        mDownloadDialog.setMax(100);
        mDownloadDialog.setProgress(0);
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.show();
        mDownloadProgressShown = true;
    }
    
    /**
     * Second confirmation for a document already stored locally while Wi-Fi is off. It always uses
     * MV2_03005 and, unlike showDownloadAlertDialog, shows without checking focus.
     */
    private void showMobileAndDownloadedDownloadAlertDialog(final ServerFileInfo serverFileInfo) {
        
        if (mDownloadAlertShown) {
            
            return;
        }
        
        int messageResId = R.string.MV2_03005;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(messageResId));
        
        builder.setNegativeButton(getString(R.string.MV2_09003),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mDownloadAlertShown = false;
                      
                        executeDownload(serverFileInfo);
                    }
                });
        builder.setPositiveButton(getString(R.string.MV2_09004),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        mDownloadAlertShown = false;
                    }
                });
        mDownloadAlertShown = true;
        mDownloadAlertDialog = builder.create();
        mDownloadAlertDialog.setCanceledOnTouchOutside(false);

        mDownloadAlertDialog.show();
    }
    
    /**
     * True only when a local copy exists and Wi-Fi is not connected.
     */
    private boolean isMobileAndDownloaded(ServerFileInfo serverFileInfo) {
        
        boolean localState = mDocumentManager.checkFileByServerFileInfo(serverFileInfo);
        boolean wifienabled = Utils.isWifiConnected(getApplicationContext());
        
        return localState && !wifienabled;
    }
    
    private void updateDownloadProgressDialog(ServerFileInfo inInfo, DownloadManager.DownloadState inState) {
        
        // Percentage of the state value over the file size; for example, 3,000,000 of 12,000,000
        // gives 25. The bar only moves forward, so a smaller later value leaves it unchanged.
        int increment = (int)(((float)inState.getValue() / (float)inInfo.getFileSize()) * 100);
        if(mDownloadDialog.getProgress() < increment) {
            mDownloadDialog.setProgress(increment);
        }
    }
    
    /**
     * Sizes and places the title between the left and right header blocks. It runs from
     * afterTextChanged.
     */
    protected void adjustTitleWidth() {

        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int displayWidth = rect.right - rect.left;
        int displayHeight = rect.bottom - rect.top;
        float density = 0;
        // Portrait uses the smaller screen side and densityX, landscape the larger side and
        // densityY. The scale is then raised to metrics.density if that is larger.
        if (Utils.isPortrait(getApplicationContext())) {

            if(displayHeight <= displayWidth) {
                displayWidth = displayHeight;
            }
            density = densityX;
        } else {

            if(displayHeight > displayWidth) {
                displayWidth = displayHeight;
            }
            density = densityY;
        }

        if (metrics.density > density) {
            density = metrics.density;
        }

        int titleW = 0;
        int marginW = 0;

        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.header_left);
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.header_right);
        
        int left = 0;
        int right = 0;
        if((leftLayout != null)) {
            
            left = leftLayout.getWidth();
        }
        if (rightLayout != null) {
            
            right = rightLayout.getWidth();
        }
        
        // The title's pixel width is measured once: the text in bold at 20 times the scale, plus
        // 20 times the scale as padding. For example, scale 2 and text measuring 200 px give 240.
        if (!isTitleAdjusted) {
            
            String str = getResources().getString(R.string.MV2_03001);
            Paint p = new Paint();
            p.setTextSize(20.0f * density);
            p.setTypeface(Typeface.DEFAULT_BOLD);
            float fontSize = p.measureText(str);
            mTitleWrapWidth = (int) ((int)fontSize + (20.0f * density));
        }
        
        titleW = mTitleWrapWidth;

        marginW = titleW;

        // The title width is clamped to the space between the headers. If the headers alone are
        // wider than the screen, the result is negative, the title is hidden and isTitleAdjusted
        // stays false.
        if (marginW > displayWidth - (left + right)) {
            marginW = displayWidth - (left + right);
        }

        if (marginW < 0) {
            
            mTitleTxt.setVisibility(View.INVISIBLE);
        } else {
            mTitleTxt.setWidth(marginW);

            FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // The title is centred when half its width plus either header still fits in half the
            // screen; otherwise it is pinned left, just after the left header. For example, with
            // width 720, headers of 100 each and a title of 240, 360 is not below 220, so it is
            // centred.
            if (displayWidth / 2 < marginW / 2 + left) {

                rl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                rl.setMargins(left, 0, 0, 0);
                
                mTitleTxt.setGravity(Gravity.LEFT);
            } else if (displayWidth / 2 < marginW / 2 + right) {

                rl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                rl.setMargins(left, 0, 0, 0);
                
                mTitleTxt.setGravity(Gravity.LEFT);
            } else {

                rl.gravity = Gravity.CENTER;
                rl.setMargins(0, 0, 0, 0);
                
                mTitleTxt.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            
            mTitleTxt.setLayoutParams(rl);
            
            mTitleTxt.setVisibility(View.VISIBLE);
            
            mTitleTxt.requestLayout();
            mTitleTxt.invalidate();
            
            isTitleAdjusted = true;
        }
    }

    /**
     * Runs whenever the title text is set, which is how onWindowFocusChanged and
     * onConfigurationChanged trigger the layout.
     */
    @Override
    public void afterTextChanged(Editable s) {
        
        adjustTitleWidth();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
