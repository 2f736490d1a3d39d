/*
 * Holds one full-text search hit split into the text before the match, the match itself and the
 * text after, with a zero-based PDF page index and the match position as a string. Instances fill
 * the result lists that SearchHistoryInfo stores. toString prints all five fields on one line.
 */
package jp.co.belvelia.manualviewer2.manager.bean;

/**
 * 全文検索情報を管理するクラス
 *
 */
public class TextSearchResultInfo {

	// ----- メンバ変数 ------------------------------------------------------
	private int pageIndex;			// 0から始まるPDFページ番号
	private String before;			// 検索結果周辺のテキスト(直前)
	private String match;			// 検索結果周辺のテキスト
	private String after;			// 検索結果周辺のテキスト(直後)
	private String charPos;			// 検索結果位置の文字カウント（0開始）

	// ----- パブリックメソッド ----------------------------------------------
	/**
	 * Constructor
	 * @param inIndex	PDFページ番号
	 * @param before	テキスト（直前）
	 * @param match		テキスト（マッチ）
	 * @param after		テキスト（直後）
	 * @param inCharPos	マッチ文字カウント
	 */
	public TextSearchResultInfo(int inIndex, String before, String match, String after, String inCharPos) {
		// Unlike TextSearchInfo, the fields are assigned directly rather than through the setters.
		pageIndex = inIndex;
		this.before = before;
		this.match = match;
		this.after = after;
		charPos = inCharPos;
	}

	/**
	 * 本インスタンスが活性状態かどうかを判定する
	 *
	 * @return true:活性状態(情報属性値が正常にセットされている) false:非活性状態
	 */
	public boolean hasInfo() {
		boolean fRet = false;
		// The before and after texts are not checked, so a hit with null surrounding text still
		// counts as valid. Only the page, the match and the position must be set; for example (0,
		// null, "oil", null, "12") passes.
		if (pageIndex >= 0 && match != null && charPos != null) {
			fRet = true;
		}
		return fRet;
	}

    @Override
    public String toString() {
        String ret =
                "pageIndex:" + this.pageIndex +
                        " before:" + this.before +
                        " match:" + this.match +
                        " after:" + this.after +
                        " charPos:" + this.charPos;
        return ret;
    }

    // ----- アクセサ --------------------------------------------------------
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public String getBefore() {
        return before;
    }
    public void setBefore(String before) {
        this.before = before;
    }
    public String getMatch() {
		return match;
	}
	public void setMatch(String match) {
		this.match = match;
	}
	public String getAfter() {
        return after;
    }
    public void setAfter(String after) {
        this.after = after;
    }
    public String getCharPos() {
		return charPos;
	}
	public void setCharPos(String charPos) {
		this.charPos = charPos;
	}
}
