package jp.co.belvelia.manualviewer2.manager.bean;

/**
 * サーバにＡＰＩ通信する際に必要なパラメータをサーバ通信クラスに提供する。
 *
 */
public class TerminalInfo {

    // ----- 定数定義 --------------------------------------------------------
    public static final String HTTP_PARAM_DEV = "dev";              // HTTPパラメータ:デバイス
    /**
     * Each constant's value equals the name of the field it describes. Keep constant and field in
     * step when adding a parameter.
     */
    public static final String HTTP_PARAM_OSN = "osn";              // HTTPパラメータ:ＯＳ名
    public static final String HTTP_PARAM_OSV = "osv";              // HTTPパラメータ:ＯＳバージョン
    public static final String HTTP_PARAM_OSL = "osl";              // HTTPパラメータ:ＯＳ言語
    public static final String HTTP_PARAM_CPU = "cpu";              // HTTPパラメータ:ＣＰＵ名
    public static final String HTTP_PARAM_MEM = "mem";              // HTTPパラメータ:メモリ量
    public static final String HTTP_PARAM_GPU = "gpu";              // HTTPパラメータ:ＧＰＵ名
    public static final String HTTP_PARAM_RES = "res";              // HTTPパラメータ:画面解像度
    public static final String HTTP_PARAM_APV = "apv";              // HTTPパラメータ:アプリケーションバージョン
    public static final String HTTP_PARAM_APL = "apl";              // HTTPパラメータ:アプリ言語

    // ----- メンバ変数 ------------------------------------------------------
    private String dev = null;
    /**
     * Every field stays null until its setter runs. Nothing here checks, trims or formats the
     * values.
     */
    private String osn = null;
    private String osv = null;
    private String osl = null;
    private String cpu = null;
    /**
     * Memory and resolution are held as strings, so this class enforces no unit or format.
     */
    private String mem = null;
    private String gpu = null;
    private String res = null;
    private String apv = null;
    private String apl = null;

    // ----- パブリックメソッド ----------------------------------------------
    @Override
    public String toString() {
        // Each entry is printed as "key:value" with the same keys as the HTTP_PARAM constants.
        // Unset fields print as "null".
        String ret =
                "dev:" + this.dev +
                        " osn:" + this.osn +
                        " osv:" + this.osv +
                        " osl:" + this.osl +
                        " cpu:" + this.cpu +
                        " mem:" + this.mem +
                        " gpu:" + this.gpu +
                        " res:" + this.res +
                        " apv:" + this.apv +
                        " apl:" + this.apl;

        return ret;
    }


    // ----- アクセサ --------------------------------------------------------
    /**
     * 端末名を取得する
     *
     * @return 端末名
     */
    public String getDev() {
        return dev;
    }

    /**
     * 端末名を設定する
     *
     * @param dev 端末名
     */
    public void setDev(String dev) {
        // Setters take any value, including null, which puts the field back into its unset state.
        this.dev = dev;
    }

    /**
     * ＯＳ名を取得する
     *
     * @return ＯＳ名
     */
    public String getOsn() {
        return osn;
    }

    /**
     * ＯＳ名を設定する
     *
     * @param osn ＯＳ名
     */
    public void setOsn(String osn) {
        this.osn = osn;
    }

    /**
     * ＯＳバージョンを取得する
     *
     * @return ＯＳバージョン
     */
    public String getOsv() {
        return osv;
    }

    /**
     * ＯＳバージョンを設定する
     *
     * @param osv ＯＳバージョン
     */
    public void setOsv(String osv) {
        this.osv = osv;
    }

    /**
     * ＯＳ言語を取得する
     *
     * @return ＯＳ言語
     */
    public String getOsl() {
        return osl;
    }

    /**
     * ＯＳ言語を設定する
     *
     * @param osl ＯＳ言語
     */
    public void setOsl(String osl) {
        this.osl = osl;
    }

    /**
     * ＣＰＵ情報を取得する
     *
     * @return ＣＰＵ情報
     */
    public String getCpu() {
        return cpu;
    }

    /**
     * ＣＰＵ情報を設定する
     *
     * @param cpu ＣＰＵ情報
     */
    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    /**
     * メモリ情報を取得する
     *
     * @return メモリ情報
     */
    public String getMem() {
        return mem;
    }

    /**
     * メモリ情報を設定する
     *
     * @param mem メモリ情報
     */
    public void setMem(String mem) {
        this.mem = mem;
    }

    /**
     * ＧＰＵ情報を取得する
     *
     * @return ＧＰＵ情報
     */
    public String getGpu() {
        return gpu;
    }

    /**
     * ＧＰＵ情報を設定する
     *
     * @param gpu ＧＰＵ情報
     */
    public void setGpu(String gpu) {
        this.gpu = gpu;
    }

    /**
     * 画面解像度情報を取得する
     *
     * @return 画面解像度情報
     */
    public String getRes() {
        return res;
    }

    /**
     * 画面解像度情報を設定する
     *
     * @param res 画面解像度情報
     */
    public void setRes(String res) {
        this.res = res;
    }

    /**
     * アプリバージョン情報を取得する
     *
     * @return アプリバージョン情報
     */
    public String getApv() {
        return apv;
    }

    /**
     * アプリバージョン情報を設定する
     *
     * @param apv アプリバージョン情報
     */
    public void setApv(String apv) {
        this.apv = apv;
    }

    /**
     * アプリ言語情報を取得する
     *
     * @return アプリ言語情報
     */
    public String getApl() {
        return apl;
    }

    /**
     * アプリ言語情報を設定する
     *
     * @param apl アプリ言語情報
     */
    public void setApl(String apl) {
        this.apl = apl;
    }
}
