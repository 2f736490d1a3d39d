/*
 * Describes one downloadable file from the server: language, category, page counts, several URLs,
 * file name and size, and ordered item names. A new instance starts with both page numbers set to
 * the undefined marker from Common. hasInfo reports the record as filled whenever the category
 * differs from the unknown marker. copyInstance builds a copy with its own item-name list, so
 * later additions to either object do not reach the other.
 */
package jp.co.belvelia.manualviewer2.manager.bean;

import java.util.ArrayList;

import jp.co.belvelia.manualviewer2.util.Common;

/**
 * サーバからダウンロードするファイル情報
 *
 */
public class ServerFileInfo {

    // ----- メンバ変数 ------------------------------------------------------
    protected int langId;                                                   // 言語ID
    /**
     * hasInfo compares this against Common.CATEGORY_UNKNOWN; the constructor does not set it, so
     * it starts at the int default of 0.
     */
    protected int categoryId;                                               // カテゴリーID
    protected int contentsPageNumber;                                       // コンテンツページ数
    protected String contentsInfoUrl;
    protected int indexPageNumber;
    protected String fileServerUrl;
    /**
     * Initialized empty and never reassigned here; getItemNameArray returns this same list, so
     * callers can modify it directly.
     */
    protected ArrayList<String> aryItemName = new ArrayList<>();            // 項目名配列
    protected String fileName;                                              // ファイル名
    protected int fileSize;                                                 // ファイルサイズ
    protected String searchFileUrl;
    protected String thumbnailFileUrl;

    // ----- パブリックメソッド ----------------------------------------------
    @Override
    public String toString() {
        String ret = "langId:" + this.langId +
                " categoryId:" + this.categoryId +
                " contentsPageNumber:" + this.contentsPageNumber +
                " contentsInfoUrl:" + this.contentsInfoUrl +
                " indexPageNumber:" + this.indexPageNumber +
                " fileServerUrl:" + this.fileServerUrl +
                " aryItemName:" + this.aryItemName +
                " fileName:" + this.fileName +
                " fileSize:" + this.fileSize +
                " searchFileUrl:" + this.searchFileUrl +
                " thumbnailFileUrl:" + this.thumbnailFileUrl;
        return ret;
    }

    /**
     * Constructor
     */
    public ServerFileInfo() {
        // Both page numbers start at the undefined marker rather than 0. copyInstance relies on
        // this constructor and then overwrites them with the source values.
        setContentsPageNumber(Common.UNDEFINED_PAGE_NUMBER);  // 値未設定は-1に補正
        setIndexPageNumber(Common.UNDEFINED_PAGE_NUMBER);
    }

    /**
     * 項目名を追加する。重複してもリストに追加する。
     *
     * @param inValue 項目名文字列
     */
    public void addItemName(String inValue) {
        // Null is skipped, so copyInstance, which sends each name through here, drops any null
        // that entered the list through getItemNameArray.
        if (inValue != null) {
            aryItemName.add(inValue);
        }
    }

    /**
     * クローンメソッド
     *
     * @return 本インスタンスのコピー
     */
    public ServerFileInfo copyInstance() {
        // Starts from the constructor defaults and then copies every field. String values are
        // shared, but the names are re-added one by one into the new object's own list, keeping
        // their order.
        ServerFileInfo objCopy = new ServerFileInfo();
        objCopy.setLangId(this.getLangId());
        objCopy.setCategoryId(this.getCategoryId());
        objCopy.setContentsPageNumber(this.getContentsPageNumber());
        objCopy.setContentsInfoUrl(this.getContentsInfoUrl());
        objCopy.setIndexPageNumber(this.getIndexPageNumber());
        objCopy.setFileServerUrl(this.getFileServerUrl());
        for (String  strNowItemName : this.aryItemName) {
            objCopy.addItemName(strNowItemName);
        }
        objCopy.setFileName(this.getFileName());
        objCopy.setFileSize(this.getFileSize());
        objCopy.setSearchFileUrl(this.getSearchFileUrl());
        objCopy.setThumbnailFileUrl(this.getThumbnailFileUrl());

        return objCopy;
    }

    /**
     * ダウンロードするファイル情報がセットされているかどうかを判定する
     *
     * @return true:セットされている false:セットされていない
     */
    public boolean hasInfo() {
        boolean ret = false;
        // Only categoryId decides the result. A record with a category but no file name or URL
        // still returns true, and a filled record with the unknown category returns false.
        if (this.categoryId != Common.CATEGORY_UNKNOWN) {
            ret = true;
        }
        return ret;
    }


    // ----- アクセサ --------------------------------------------------------
    public int getLangId() {
        return langId;
    }

    public void setLangId(int inValue) {
        langId = inValue;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int inValue) {
        categoryId = inValue;
    }

    public int getContentsPageNumber() {
        return contentsPageNumber;
    }

    public void setContentsPageNumber(int inValue) {
        contentsPageNumber = inValue;
    }

    public String getContentsInfoUrl() {
        return contentsInfoUrl;
    }

    public void setContentsInfoUrl(String inValue) {
        contentsInfoUrl = inValue;
    }

    public int getIndexPageNumber() {
        return indexPageNumber;
    }

    public void setIndexPageNumber(int inValue) {
        indexPageNumber = inValue;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public void setFileServerUrl(String inValue) {
        fileServerUrl = inValue;
    }

    /**
     * Returns the live list, not a copy; adding through it bypasses the null filter in
     * addItemName.
     */
    public ArrayList<String> getItemNameArray() {
        return aryItemName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String inValue) {
        fileName = inValue;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int inValue) {
        fileSize = inValue;
    }

    public String getSearchFileUrl() {
        return searchFileUrl;
    }

    public void setSearchFileUrl(String inValue) {
        searchFileUrl = inValue;
    }

    public String getThumbnailFileUrl() {
        return thumbnailFileUrl;
    }

    public void setThumbnailFileUrl(String inValue) {
        thumbnailFileUrl = inValue;
    }
}
