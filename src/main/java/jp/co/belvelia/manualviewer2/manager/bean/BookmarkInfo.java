/*
 * Carries one bookmark record as a mutable bean: the record id, the document it belongs to, the
 * zero-based page, the creation time and the title. Values pass straight through the accessors
 * with no checks, so a bookmark on the first page of a PDF stores pageIndex 0.
 */
package jp.co.belvelia.manualviewer2.manager.bean;

import java.util.Date;

/**
 * ブックマーク情報（bookmark_info）を管理するクラス
 *
 */
public class BookmarkInfo {

    // ----- メンバ変数 ------------------------------------------------------
    private int id;             // レコードID
    private int documentId;     // ドキュメントID
    private int pageIndex;      // 0から開始するPDFページ番号
    private Date createdDate;   // 作成日時
    private String title;       // タイトル

    // ----- アクセサ --------------------------------------------------------
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getDocumentId() {
        return documentId;
    }
    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }
    public int getPageIndex() {
        return pageIndex;
    }
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    public Date getCreatedDate() {
        return createdDate;
    }
    /**
     * The setter keeps the Date reference it is given rather than a copy, so later changes to that
     * object show through this bean.
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
