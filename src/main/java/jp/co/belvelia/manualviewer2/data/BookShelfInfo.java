package jp.co.belvelia.manualviewer2.data;

import android.graphics.Bitmap;

import jp.co.belvelia.manualviewer2.manager.bean.DocumentInfo;

/**
 * Store information of Book Shelf
 */
public class BookShelfInfo {

	// Store DocumentInfo
	private DocumentInfo documentInfo;
	
	// Flag checked or not
	private boolean isChecked;

    // Cell width
    private int cellWidth;
    // Cell height
    private int cellHeigh;
	// Thumbnail width
	private double thumbWidth;
	// Thumbnail height
	private double thumbHeight;
	// Shelf Background width
	private double bgWidth;
	// Shelf Background height
	private double bgHeight;
	// Book Frame width
	private double frameWidth;
	// Book Frame height
	private double frameHeight;
	// Ratio
	private double rate;
	// Thumbnail of Book
	private Bitmap thumbnailBitmap;
	// Flag Dummy or not
	private boolean isDummy;
	
	/**
	 * Class constructor
	 * @param documentInfo DocumentInfo
	 */
	public BookShelfInfo(DocumentInfo documentInfo) {
		// Starts unchecked and not dummy; all sizes and the rate start at zero and the bitmap is
		// null until set.
		this.documentInfo = documentInfo;
		isChecked = false;
	}
	
	/**
	 * Get DocumentInfo
	 * @return DocumentInfo
	 */
	public DocumentInfo getDocumentInfo() {
		// Returns the stored reference, so changes to it affect this entry.
		return documentInfo;
	}
	
	/**
	 * Set DocumentInfo
	 * @param documentInfo DocumentInfo
	 */
	public void setDocumentInfo(DocumentInfo documentInfo) {
		this.documentInfo = documentInfo; 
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

	/**
	 * Get cell width
	 * @return cell width
	 */
	public int getCellWidth() {
		// Cell sizes are whole ints, while the thumbnail, background and frame sizes are doubles
		// and keep fractional values.
		return cellWidth;
	}

	
	/**
	 * Set cell width
	 * @param cellWidth cell width
	 */
	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}
	
	/**
	 * Get cell height
	 * @return cell height
	 */
	public int getCellHeigh() {
		// The name cellHeigh is used as is for the field, getter and setter; renaming one means
		// renaming all three.
		return cellHeigh;
	}
	
	/**
	 * Set cell height
	 * @param cellHeigh cell height
	 */
	public void setCellHeigh(int cellHeigh) {
		// No range check; any int is stored, including zero or negative.
		this.cellHeigh = cellHeigh;
	}
	
	/**
	 * Get thumbWidth
	 * @return thumbWidth
	 */
	public double getThumbWidth() {
		return thumbWidth;
	}

	
	/**
	 * Set thumbWidth
	 * @param thumbWidth thumbWidth
	 */
	public void setThumbWidth(double thumbWidth) {
		this.thumbWidth = thumbWidth;
	}
	
	/**
	 * Get thumbHeight
	 * @return thumbHeight
	 */
	public double getThumbHeight() {
		return thumbHeight;
	}
	
	/**
	 * Set thumbHeight
	 * @param thumbHeight Height
	 */
	public void setThumbHeight(double thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	/**
	 * Get bgWidth
	 * @return bgWidth
	 */
	public double getBgWidth() {
		return bgWidth;
	}
	
	/**
	 * Set bgWidth
	 * @param bgWidth Width
	 */
	public void setBgWidth(double bgWidth) {
		this.bgWidth = bgWidth;
	}
	
	/**
	 * Get bgHeight
	 * @return bgHeight
	 */
	public double getBgHeight() {
		return bgHeight;
	}
	
	/**
	 * Set bgHeight
	 * @param bgHeight Height
	 */
	public void setBgHeight(double bgHeight) {
		this.bgHeight = bgHeight;
	}
	
	/**
	 * Get frameWidth
	 * @return frameWidth
	 */
	public double getFrameWidth() {
		return frameWidth;
	}
	
	/**
	 * Set frameWidth
	 * @param frameWidth Width
	 */
	public void setFrameWidth(double frameWidth) {
		this.frameWidth = frameWidth;
	}
	
	/**
	 * Get frameHeight
	 * @return frameHeight
	 */
	public double getFrameHeight() {
		return frameHeight;
	}
	
	/**
	 * Set frameHeight
	 * @param frameHeight Height
	 */
	public void setFrameHeight(double frameHeight) {
		this.frameHeight = frameHeight;
	}
	
	/**
	 * Get Ratio
	 * @return Ratio
	 */
	public double getRate() {
		// The rate is stored as given; nothing in this class ties it to the other sizes.
		return rate;
	}
	
	/**
	 * Set Ratio
	 * @param rate Ratio
	 */
	public void setRate(double rate) {
		this.rate = rate;
	}
	
	/**
	 * Get thumbnailBitmap
	 * @return thumbnailBitmap
	 */
	public Bitmap getThumbnailBitmap() {
		// Null until setThumbnailBitmap is called.
		return thumbnailBitmap;
	}
	
	/**
	 * Set thumbnailBitmap
	 * @param thumbnailBitmap Bitmap
	 */
	public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
		// Keeps only a reference; the bitmap is neither copied nor recycled here.
		this.thumbnailBitmap = thumbnailBitmap;
	}
	
	/**
	 * Gets whether or notbookshelf has dummy
	 * 
	 * @return whether or notbookshelf has dummy
	 */
	public boolean isDummy() {
		// Dummy entries are marked only by this flag; the document info is stored the same way for
		// them.
		return isDummy;
	}
	
	/**
	 * Set whether or notbookshelf has dummy
	 * 
	 * @param isDummy true:dummy,false:non dummy
	 */
	public void setDummy(boolean isDummy) {
		this.isDummy = isDummy;
	}
}
