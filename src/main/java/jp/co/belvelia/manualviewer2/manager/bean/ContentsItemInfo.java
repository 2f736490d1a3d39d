/*
 * Builds one node of a table-of-contents tree, keeping a title, a zero-based page, a parent id and
 * a list of child nodes. Children are added one at a time or replaced as a whole list. Once the
 * tree is built, setupDepth is run from a root to number every level below it, and that call is
 * the only thing that sets the depth.
 */
package jp.co.belvelia.manualviewer2.manager.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 目次情報（contents_info）を管理するクラス
 *
 */
public class ContentsItemInfo {

    // ----- メンバ変数 ------------------------------------------------------
    private int id;             // レコードID
    private int parentId = -1;  // 親のID（最上位は-1）
    private String title;       // 目次タイトル
    private int pageIndex;      // 0から開始するPDFページ番号
    private int depth;          // 階層（最上位は0）
    private List<ContentsItemInfo> subItemArray = new ArrayList<ContentsItemInfo>();   // 子の目次

    // ----- パブリックメソッド ----------------------------------------------
    /**
     * 子の目次を追加する
     * @param inInfo 子の目次
     */
    public void addSubItem(ContentsItemInfo inInfo) {
        subItemArray.add(inInfo);
    }

    /**
     * 子の目次リストを設定する（XML解析結果）
     * @param inList 子の目次リスト
     */
    public void setChildContentsItemInfoList(List<ContentsItemInfo> inList) {
        // Keeps the given list itself, so later addSubItem calls also add to the caller's list. A
        // null list would make setupDepth throw when it loops over the children.
        subItemArray = inList;
    }

    /**
     * 自身の階層を設定し、子には1つ深い階層を設定する
     * @param inDepth 階層
     */
    public void setupDepth(int inDepth) {
        // Walks the whole subtree recursively: calling it with 0 on a top item gives its children
        // depth 1 and their children depth 2.
        depth = inDepth;
        for (ContentsItemInfo objSub : subItemArray) {
            objSub.setupDepth(inDepth + 1);
        }
    }

    // ----- アクセサ --------------------------------------------------------
    public List<ContentsItemInfo> getSubItemArray() {
        // Returns the live list, so changes the caller makes to it change this node's children.
        return subItemArray;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public int getParentId() {
        return parentId;
    }
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public int getPageIndex() {
        return pageIndex;
    }
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
