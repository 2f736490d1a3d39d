/*
 * Lets the user drag a book cell to a new place in the grid by reordering the list the adapter
 * shows. startDrag records the starting cell and snapshots it as an image. While a drag is on, the
 * view takes all touches and moves the book in the list each time the finger crosses another cell.
 * It also draws the snapshot centred under the finger until drop ends the drag.
 */
package jp.co.belvelia.manualviewer2.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import java.util.List;
import jp.co.belvelia.manualviewer2.data.BookShelfInfo;

/**
 * ドラッグ&ドロップで本を並び替えられるGridView.
 */
public class SortableGridView extends GridView {

	/** アダプタが表示しているリスト. */
	private List<BookShelfInfo> mData;
	private boolean mSortable;
	private boolean mDrag;
	/** ドラッグ中の本の位置. */
	private int mDraggedPosition = -1;
	/** ドラッグを始めた位置. */
	private int mStartPosition = -1;
	/** 指に付いて動く本の画像と位置. */
	private Bitmap mDragImage;
	private float mDragX;
	private float mDragY;

	public SortableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * アダプタが表示するリストを設定する.
	 * @param data アダプタが表示しているリスト(並び替えはこのリストの中で行う)
	 * @param defaultOrder 並び替え前の順番
	 */
	public void setData(List<BookShelfInfo> data, List<BookShelfInfo> defaultOrder) {
		mData = data;
	}

	public List<BookShelfInfo> getData() {
		return mData;
	}

	public void setSortable(boolean sortable) {
		mSortable = sortable;
	}

	public boolean getSortable() {
		return mSortable;
	}

	public boolean isDrag() {
		return mDrag;
	}

	public int getDraggedPosition() {
		return mDraggedPosition;
	}

	/**
	 * 並び替え可能な場合、セルの本のドラッグを開始する.
	 * @param cell 押されたセル
	 * @param position セルの位置
	 * @param event 押下イベント
	 * @return ドラッグを開始した場合はtrue
	 */
	public boolean startDrag(View cell, int position, MotionEvent event) {
		if (!mSortable || mData == null) {
			return false;
		}
		mDrag = true;
		mDraggedPosition = position;
		mStartPosition = position;
		// The floating image starts centred on the pressed cell, in grid coordinates.
		mDragX = cell.getLeft() + cell.getWidth() / 2f;
		mDragY = cell.getTop() + cell.getHeight() / 2f;
		// A cell that has not been laid out has zero size and gets no image, but the drag still
		// runs without one.
		if (cell.getWidth() > 0 && cell.getHeight() > 0) {
			mDragImage = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
			cell.draw(new Canvas(mDragImage));
		}
		invalidateViews();
		return true;
	}

	/**
	 * ドラッグを終える.
	 * @param cancel trueの場合は本をドラッグ前の位置に戻す
	 */
	public void drop(boolean cancel) {
		if (!mDrag) {
			return;
		}
		if (cancel) {
			// This must run before mDraggedPosition is reset, because moveItem moves the item from
			// that position back to where the drag began.
			moveItem(mStartPosition);
		}
		mDrag = false;
		mDraggedPosition = -1;
		mDragImage = null;
		invalidateViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag is on, every later event is taken from the child cells and handled in
		// onTouchEvent.
		return mDrag || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragX = ev.getX();
			mDragY = ev.getY();
			int target = pointToPosition((int) mDragX, (int) mDragY);
			if (target != INVALID_POSITION) {
				moveItem(target);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drop(false);
			break;
		default:
			break;
		}
		return true;
	}

	/** ドラッグ中の本をリストの中で指定位置に移す. */
	private void moveItem(int target) {
		if (target != mDraggedPosition) {
			// Removing and then inserting shifts the items in between, so dragging index 0 to 2
			// turns A, B, C into B, C, A. The adapter must be a BaseAdapter showing this same
			// list.
			mData.add(target, mData.remove(mDraggedPosition));
			mDraggedPosition = target;
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the dragged image above every cell.
		super.dispatchDraw(canvas);
		if (mDrag && mDragImage != null) {
			canvas.drawBitmap(mDragImage, mDragX - mDragImage.getWidth() / 2f,
					mDragY - mDragImage.getHeight() / 2f, null);
		}
	}
}
