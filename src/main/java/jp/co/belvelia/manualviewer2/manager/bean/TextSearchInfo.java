/*
 * Holds one full-text search hit: a zero-based PDF page index, the surrounding text, and the match
 * position kept as a string. The constructor routes through the setters, and hasInfo reports
 * whether the hit is usable.
 */
package jp.co.belvelia.manualviewer2.manager.bean;

/**
 * 全文検索情報を管理するクラス
 *
 */
public class TextSearchInfo{
	
	// ----- メンバ変数 ------------------------------------------------------
	private int pageIndex;			// 0から始まるPDFページ番号
	private String text;			// 検索結果周辺のテキスト
	private String charPos;			// 検索結果位置の文字カウント（0開始）
	
	// ----- パブリックメソッド ----------------------------------------------
	/**
	 * Constructor
	 * @param inIndex	PDFページ番号
	 * @param inText	テキスト
	 * @param inCharPos	マッチ文字カウント
	 */
	public TextSearchInfo(int inIndex, String inText, String inCharPos) {
		setPageIndex(inIndex);
		setText(inText);
		setCharPos(inCharPos);
	}
	
	/**
	 * 本インスタンスが活性状態かどうかを判定する
	 * 
	 * @return true:活性状態(情報属性値が正常にセットされている) false:非活性状態
	 */
	public boolean hasInfo() {
		boolean fRet = false;
		// Requires a non-negative page and non-null text and position; empty text still passes, so
		// (2, "", "0") is valid while (-1, "x", "0") is not.
		if (pageIndex >= 0 && text != null && charPos != null) {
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
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getCharPos() {
		return charPos;
	}
	public void setCharPos(String charPos) {
		this.charPos = charPos;
	}
}
