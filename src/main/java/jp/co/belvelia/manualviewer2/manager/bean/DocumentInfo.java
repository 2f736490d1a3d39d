/*
 * Carries one document record: its IDs, page numbers, file name, size and server URL, order,
 * search and thumbnail values, and an ordered list of item names that addItemName grows.
 * getSimpleFileTitle builds a display title by joining the item names with "/" and placing the
 * file name after them, or before them for two language IDs from Common. When there are no names,
 * it falls back to the bare file name. The list getter and setter pass the list object itself, so
 * this record and its callers share one list.
 */
package jp.co.belvelia.manualviewer2.manager.bean;

import java.util.ArrayList;
import java.util.List;

import jp.co.belvelia.manualviewer2.util.Common;

/**
 * 文章情報
 *
 */
public class DocumentInfo {

    // ----- メンバ変数 ------------------------------------------------------
    private int id;                                 // ＤＢにおける本クラスのプライマリキー
    private int langId;                             // 言語ID
    private int categoryId;                         // 文章IDは、カテゴリー・グループ内でＩＤ
    private int contentsPageNumber;                 // 文章の先頭ページ
    private int contentsPageInfo;
    private int indexPageNumber;                    // インデックス木構造ページ数
    /**
     * Starts empty so a new record can take names at once; getItemNameAt and addItemName assume it
     * stays non-null after any setAryItemName call.
     */
    private List<String> aryItemName = new ArrayList<>();       // 項目名配列
    private String strFileName;                     // ファイル名
    private int fileSize;                           // ファイルサイズ
    private String strFileServerUrl;                // ファイルサーバＵＲＬ
    private int orderNumber;                        // 順番
    private int searchInfo;                         // 検索ＩＤ情報
    private int thumbnailInfo;
    private int locationType;

    // ----- パブリックメソッド ----------------------------------------------
    @Override
    public String toString() {
        // Null strings appear as "null", and the item list prints through its own toString.
        String ret = "id:" + this.id
                + " langId:" + this.langId
                + " categoryId:" + this.categoryId
                + " contentsPageNumber:" + this.contentsPageNumber
                + " contentsPageInfo:" + this.contentsPageInfo
                + " indexPageNumber:" + this.indexPageNumber
                + " aryItemName:" + this.aryItemName
                + " strFileName:" + this.strFileName + " fileSize:" + this.fileSize + " strFileServerUrl:" + this.strFileServerUrl
                + " orderNumber:" + this.orderNumber + " searchInfo:" + this.searchInfo
                + " thumbnailInfo:" + this.thumbnailInfo
                + " locationType:" + this.locationType;

        return ret;
    }

    /**
     * 項目名配列を取得する。
     *
     * @param iIndex 配列の添字（0から開始）
     * @return 項目名（範囲外の場合はnull）
     */
    public String getItemNameAt(int iIndex) {
        String strRet = null;
        // Out-of-range indexes give null rather than an exception; with two names, index 2 or -1
        // returns null.
        if (iIndex >= 0 && iIndex < aryItemName.size()) {
            strRet = aryItemName.get(iIndex);
        }
        return strRet;
    }

    /**
     * 項目名を追加する。重複してもリストに追加する。
     *
     * @param inValue 項目名文字列
     */
    public void addItemName(String inValue) {
        // Only null is filtered out; empty strings and repeated names are kept in order.
        if (inValue != null) {
            aryItemName.add(inValue);
        }
    }

    /**
     * 簡略化されたファイルタイトルを取得する
     *
     * @return 簡略化されたファイルタイトル
     */
    public String getSimpleFileTitle() {
        // Reads the fields at call time, so the title follows any later change to the names, the
        // file name or the language.
        return createSimpleFileTitleFromItemNaem(aryItemName, strFileName, langId);
    }

    /**
     * 簡略化されたファイルタイトルを取得する
     *
     * @param itemName   項目名
     * @param fileName   ファイル名称
     * @param langId     ランゲージID
     * @return 簡略化されたファイルタイトル
     */
    protected String createSimpleFileTitleFromItemNaem(List<String> itemName, String fileName, int langId) {

        String resultTitle;

        // 項目名の配列が利用可能な場合は配列を連結
        if (itemName != null && itemName.size() > 0) {
            // Each name is added with a leading "/", so ["Engine", "Oil"] builds "/Engine/Oil",
            // and the step below trims it to "Engine/Oil".
            String strItemName = "";
            // カテゴリ名を連結
            for (String itemName1 : itemName) {
                strItemName +=  "/" + itemName1;
            }

            // This guard always holds here, since the list has at least one entry and each pass
            // adds at least "/".
            if (strItemName.length() > 0) {
                // 先頭のセパレータを削除
                strItemName = strItemName.substring(1);
            }

            // 言語IDが4または11の場合はファイル名を先に置く
            if (langId == Common.LANGID_FRENCH || langId == Common.LANGID_INDONESIAN) {
                // French and Indonesian give "file.pdf A/B"; every other ID gives "A/B file.pdf".
                // A null file name is formatted as "null".
                resultTitle = String.format("%s %s", fileName, strItemName);
            } else {
                resultTitle = String.format("%s %s", strItemName, fileName);
            }
        } else {
            // 項目名が利用できない場合はファイル名をそのまま表示
            resultTitle = fileName;
        }

        // With a null or empty list the result is fileName itself, which may be null; otherwise
        // String.format always returns a non-null string.
        return resultTitle;
    }

    // ----- アクセサ --------------------------------------------------------
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getContentsPageNumber() {
        return contentsPageNumber;
    }

    public void setContentsPageNumber(int contentsPageNumber) {
        this.contentsPageNumber = contentsPageNumber;
    }

    public int getContentsPageInfo() {
        return contentsPageInfo;
    }

    public void setContentsPageInfo(int contentsPageInfo) {
        this.contentsPageInfo = contentsPageInfo;
    }

    public int getIndexPageNumber() {
        return indexPageNumber;
    }

    public void setIndexPageNumber(int indexPageNumber) {
        this.indexPageNumber = indexPageNumber;
    }

    /**
     * Returns the stored list, not a copy; changes made through it show up in getItemNameAt and in
     * the title.
     */
    public List<String> getAryItemName() {
        return aryItemName;
    }

    /**
     * Keeps the given list by reference, so the caller's later changes to it affect this record.
     */
    public void setAryItemName(List<String> aryItemName) {
        this.aryItemName = aryItemName;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getStrFileServerUrl() {
        return strFileServerUrl;
    }

    public void setStrFileServerUrl(String strFileServerUrl) {
        this.strFileServerUrl = strFileServerUrl;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getSearchInfo() {
        return searchInfo;
    }

    public void setSearchInfo(int searchInfo) {
        this.searchInfo = searchInfo;
    }

    public int getThumbnailInfo() {
        return thumbnailInfo;
    }

    public void setThumbnailInfo(int thumbnailInfo) {
        this.thumbnailInfo = thumbnailInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }
}
