/*
 * Reorders a list by dragging the handle on each row. A press on a row's icon_drag handle is
 * intercepted and remembered as the drag row. Each move onto another row moves that entry within
 * the shared list and refreshes the adapter, and lifting or cancelling the touch ends the drag.
 * setData must run after the layout holding list_sortable has been inflated, because it looks up
 * the list among this layout's children.
 */
package jp.co.belvelia.manualviewer2.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import java.util.List;
import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.data.BookShelfInfo;

/**
 * 行のドラッグハンドル(icon_drag)をドラッグして並び替えられるリストを持つレイアウト.
 */
public class SortableListViewLayout extends FrameLayout {

	private ListView mListView;
	private ArrayAdapter<BookShelfInfo> mAdapter;
	/** アダプタが表示しているリスト. */
	private List<BookShelfInfo> mData;
	/** ドラッグ中の行の位置、ドラッグしていない場合は-1. */
	private int mDragPosition = -1;

	public SortableListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * リストを表示する.
	 * @param adapter 行のアダプタ
	 * @param data アダプタが表示しているリスト(並び替えはこのリストの中で行う)
	 */
	public void setData(ArrayAdapter<BookShelfInfo> adapter, List<BookShelfInfo> data) {
		mListView = (ListView) findViewById(R.id.list_sortable);
		mAdapter = adapter;
		mData = data;
		mListView.setAdapter(adapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mListView != null) {
			// Subtracting the list's top turns this layout's y into list coordinates, and the
			// child index is the position minus the first visible position.
			int position = mListView.pointToPosition((int) ev.getX(), (int) ev.getY() - mListView.getTop());
			if (position != ListView.INVALID_POSITION) {
				View row = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
				View handle = row.findViewById(R.id.icon_drag);
				Rect rect = new Rect(0, 0, handle.getWidth(), handle.getHeight());
				// Maps the handle's bounds into this layout's coordinates so they can be compared
				// with the touch point.
				offsetDescendantRectToMyCoords(handle, rect);
				if (rect.contains((int) ev.getX(), (int) ev.getY())) {
					mDragPosition = position;
					return true;
				}
			}
		}
		// After a handle press, the rest of the gesture stays with this layout until the drag
		// ends.
		return mDragPosition >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition < 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int target = mListView.pointToPosition((int) ev.getX(), (int) ev.getY() - mListView.getTop());
			if (target != ListView.INVALID_POSITION && target != mDragPosition) {
				mData.add(target, mData.remove(mDragPosition));
				mDragPosition = target;
				mAdapter.notifyDataSetChanged();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragPosition = -1;
			break;
		default:
			break;
		}
		return true;
	}
}
