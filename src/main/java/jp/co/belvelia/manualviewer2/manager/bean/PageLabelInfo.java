/*
 * Links a zero-based PDF page index to a label name. The constructor accepts any values, including
 * negative indexes and null names, and leaves the validity check to hasInfo.
 */
package jp.co.belvelia.manualviewer2.manager.bean;

/**
 * ページラベル情報を管理するクラス
 *
 */
public class PageLabelInfo {

    // ----- メンバ変数 ------------------------------------------------------
    private int pageIndex;      // 0から開始するPDFページ番号
    private String labelName;   // 対象ページのラベル名

    // ----- パブリックメソッド ----------------------------------------------
    /**
     * Constructor
     *
     * @param pageIndex PDFページ番号
     * @param labelName ラベル名称
     */
    public PageLabelInfo(int pageIndex, String labelName) {
        this.pageIndex = pageIndex;
        this.labelName = labelName;
    }

    /**
     * ページラベル情報が存在するかどうかを判定する
     *
     * @return true:ラベル情報あり false:なし
     */
    public boolean hasInfo(){
        boolean fRet = false;
        // Requires a non-negative index and a non-null, non-empty name; (0, "A") passes, while
        // (-1, "A") or (3, "") fails. The null test comes first, so length() is never called on
        // null.
        if (this.pageIndex >= 0 && this.labelName != null && this.labelName.length() > 0){
            fRet = true;
        }
        return fRet;
    }

    // ----- アクセサ --------------------------------------------------------
    public int getPageIndex() {
        return pageIndex;
    }
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    public String getLabelName() {
        return labelName;
    }
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

}
