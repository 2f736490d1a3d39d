/*
 * Records one search keyword together with the result list it produced. Both are stored as given
 * at construction and exposed only through getters, with no setters.
 */
package jp.co.belvelia.manualviewer2.manager.bean;

import java.util.List;

/**
 * 検索履歴クラス
 *
 */
public class SearchHistoryInfo {
	// ----- メンバ変数 ------------------------------------------------------
	private String keyword;							// 検索キーワード
	private List<TextSearchResultInfo> aryResult;	// 検索結果リスト

	// ----- パブリックメソッド ----------------------------------------------
	/**
	 * Constructor
	 *
	 * @param keyword  検索キーワード
	 * @param aryResult 検索結果を含むリスト
	 */
	public SearchHistoryInfo(String keyword, List<TextSearchResultInfo> aryResult){
		this.keyword = keyword;
		// The list is kept by reference, so later changes to the caller's list appear in
		// getAryResult and toString.
		this.aryResult = aryResult;
	}

    @Override
    public String toString() {
        String ret = "keyword:" + this.keyword + " aryResult:" + this.aryResult;
        return ret;
    }

	// ----- アクセサ --------------------------------------------------------
	public String getKeyword() {
        return keyword;
    }
    public List<TextSearchResultInfo> getAryResult() {
        return aryResult;
    }
}
