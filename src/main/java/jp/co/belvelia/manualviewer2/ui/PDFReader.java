/*
 * Draws one PDF page at a time, scaled to fit and centred, and keeps the rendered page image until
 * the page or the width changes. Touches go through a GestureDetector that reports single taps and
 * turns horizontal flings into page requests for the listener. changeCurrentPage moves the shown
 * page and reports the change. Search hits from the document are stored as fractions of the page
 * and drawn only over the page they came from.
 */
package jp.co.belvelia.manualviewer2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.radaee.pdf.Document;

/**
 * PDFのページを1ページずつ表示するビュー.
 * タップ・スワイプ・ページ移動を {@link PDFReaderListener} に通知する.
 */
public class PDFReader extends View {

	/**
	 * ビューアの通知先.
	 */
	public interface PDFReaderListener {
		public void onAnnotUpdate();
		public void onAnnotEnd();
		public void onAnnotDragStart(boolean has_goto, boolean has_popup);
		public void onAnnotEditBox(int type, String val, float text_size, float left, float top, float right, float bottom);
		public void onAnnotComboBox(int sel, String[] opts, float left, float top, float right, float bottom);
		/** 1回タップされた. */
		public void onSingleTap(float x, float y);
		/** 表示ページが変わった. */
		public void onChangePage(int prevPageno, int newPageno);
		/** スワイプでページの移動を求める. */
		public void onPageModified(int pageNo);
		public void onWebLinkClicked(String url);
	}

	private Document mDoc;
	private PDFReaderListener mListener;
	private int mCurrentPage;
	/**
	 * Page kept across a layout change by setSavePageNo and used once by set_viewer; -1 means no
	 * page is saved.
	 */
	private int mSavePageNo = -1;
	/** 描画済みページの画像. */
	private Bitmap mPageBitmap;
	/**
	 * Page that mPageBitmap was rendered for; -1 forces a new render on the next draw.
	 */
	private int mBitmapPage = -1;
	/** 検索キーワードの位置(ページに対する割合). */
	private RectF[] mMarks = new RectF[0];
	private int mMarkPage = -1;
	private final Paint mMarkPaint = new Paint();
	private final GestureDetector mGesture;

	public PDFReader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The low alpha makes the highlight translucent, so the text under it stays readable.
		mMarkPaint.setColor(Color.argb(0x60, 0xFF, 0xD0, 0x00));
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on the down event lets the detector receive the rest of the
				// gesture; without it, no tap or fling would ever be reported.
				return true;
			}
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mListener != null) {
					mListener.onSingleTap(e.getX(), e.getY());
				}
				return true;
			}
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A leftward fling, with negative velocity, asks for the next page and a rightward
				// one asks for the previous page. The view does not change page itself. Requests
				// outside 0 to the page count minus 1, such as -1 on the first page, are dropped.
				int page = velocityX < 0 ? mCurrentPage + 1 : mCurrentPage - 1;
				if (mListener != null && mDoc != null && page >= 0 && page < mDoc.GetPageCount()) {
					mListener.onPageModified(page);
				}
				return true;
			}
		});
	}

	public void setOnPDFReaderListener(PDFReaderListener listener) {
		mListener = listener;
	}

	/**
	 * ドキュメントを開き、先頭ページを表示する.
	 */
	public void open(Document doc) {
		mDoc = doc;
		mCurrentPage = 0;
		mBitmapPage = -1;
		invalidate();
	}

	/**
	 * 画面の向き(3:縦向き、6:横向き)が変わった時にページを画面に収まるよう配置し直す.
	 * 保存されたページがあれば、そのページを表示する.
	 */
	public void set_viewer(int mode) {
		if (mSavePageNo >= 0) {
			// Restores the saved page once and then clears it, so a later layout change keeps
			// whatever page is shown at that time.
			mCurrentPage = mSavePageNo;
			mSavePageNo = -1;
		}
		mBitmapPage = -1;
		invalidate();
	}

	public int getCurrentPageNo() {
		return mCurrentPage;
	}

	/**
	 * 指定ページを表示する.
	 */
	public void changeCurrentPage(int pageNo) {
		int prev = mCurrentPage;
		// There is no range check here: onDraw skips a page past the end, and the page is
		// re-rendered because mBitmapPage no longer matches.
		mCurrentPage = pageNo;
		invalidate();
		if (mListener != null) {
			mListener.onChangePage(prev, pageNo);
		}
	}

	/**
	 * 表示の配置を変える前に表示中のページを保存する.
	 */
	public void setSavePageNo(int pageNo) {
		mSavePageNo = pageNo;
	}

	/**
	 * 指定ページ上のキーワードの位置に印を付ける.
	 */
	public void setSearchKeyword(String keyword, int pageNo) {
		mMarkPage = pageNo;
		mMarks = mDoc != null ? mDoc.FindText(pageNo, keyword) : new RectF[0];
		invalidate();
	}

	public void close() {
		mDoc = null;
		mPageBitmap = null;
		mBitmapPage = -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.DKGRAY);
		if (mDoc == null || getWidth() == 0 || getHeight() == 0 || mCurrentPage >= mDoc.GetPageCount()) {
			return;
		}
		float pw = mDoc.GetPageWidth(mCurrentPage);
		float ph = mDoc.GetPageHeight(mCurrentPage);
		// The smaller ratio makes the whole page fit. A 612 x 792 page in a 1080 x 1920 view takes
		// the width ratio of about 1.76, giving about 1080 x 1397 pixels drawn 261 pixels from the
		// top.
		float scale = Math.min(getWidth() / pw, getHeight() / ph);
		int w = (int) (pw * scale);
		int h = (int) (ph * scale);
		if (mBitmapPage != mCurrentPage || mPageBitmap == null || mPageBitmap.getWidth() != w) {
			mPageBitmap = mDoc.RenderPage(mCurrentPage, w);
			mBitmapPage = mCurrentPage;
		}
		int left = (getWidth() - w) / 2;
		int top = (getHeight() - h) / 2;
		if (mPageBitmap != null) {
			canvas.drawBitmap(mPageBitmap, null, new Rect(left, top, left + w, top + h), null);
		}
		if (mMarkPage == mCurrentPage) {
			for (RectF mark : mMarks) {
				// Mark corners are fractions of the page, so a left edge of 0.5 on a page drawn
				// 1080 pixels wide lands 540 pixels right of the page's left edge.
				canvas.drawRect(left + mark.left * w, top + mark.top * h,
						left + mark.right * w, top + mark.bottom * h, mMarkPaint);
			}
		}
	}
}
