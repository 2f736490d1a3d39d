package jp.co.belvelia.manualviewer2.data;

import jp.co.belvelia.manualviewer2.manager.bean.BookmarkInfo;
import jp.co.belvelia.manualviewer2.manager.bean.PageLabelInfo;

/**
 * Store information of Bookmark Shelf
 */
public class BookmarkItemInfo {
	
	// Store BookmarkInfo
	private BookmarkInfo bookmarkInfo;
	
	// Store PageLabelInfo
	private PageLabelInfo pageLabelInfo;
	
	// Flag checked or not
	private boolean isChecked;
	
	/**
	 * Class constructor
	 * @param bookmarkInfo BookmarkInfo
	 * @param pageLabelInfo PageLabelInfo
	 */
	public BookmarkItemInfo(BookmarkInfo bookmarkInfo, PageLabelInfo pageLabelInfo) {
		// Pairs a bookmark with its page label; both are stored as given, and either may be null
		// if the caller passes null.
		this.bookmarkInfo = bookmarkInfo;
		this.pageLabelInfo = pageLabelInfo;
		// A new entry always starts unchecked.
		isChecked = false;
	}
	
	/**
	 * Get BookmarkInfo
	 * @return BookmarkInfo
	 */
	public BookmarkInfo getBookmarkInfo() {
		return bookmarkInfo;
	}
	
	/**
	 * Set BookmarkInfo
	 * @param bookmarkInfo BookmarkInfo
	 */
	public void setBookmarkInfo(BookmarkInfo bookmarkInfo) {
		this.bookmarkInfo = bookmarkInfo; 
	}
	
	/**
	 * Get PageLabelInfo
	 * @return PageLabelInfo
	 */
	public PageLabelInfo getPageLabelInfo() {
		return pageLabelInfo;
	}
	
	/**
	 * Set PageLabelInfo
	 * @param pageLabelInfo PageLabelInfo
	 */
	public void setPageLabelInfo(PageLabelInfo pageLabelInfo) {
		// Replaces the reference only; the old label object is not changed.
		this.pageLabelInfo = pageLabelInfo; 
	}
	
	/**
	 * Check if item is check status.
	 * @return true : check, false : uncheck
	 */
	public boolean isChecked() {
		return isChecked;
	}
	
	/**
	 * Set check status
	 * @param isChecked true : check, false : uncheck
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
