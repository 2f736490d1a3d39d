/*
 * Shows and hides a header or footer panel with animations, and hides it again by itself after a
 * delay. Every showMenu call plays the open animation only when the panel is hidden and restarts a
 * single pending hide task, which later runs hideMenu. setAnimation must be called before the
 * panel is shown or hidden, because the animation ids start as 0 and are passed to AnimationUtils
 * as they are.
 */
package jp.co.belvelia.manualviewer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * ヘッダー・フッター用のレイアウト.
 * 表示されると一定時間後に自動的に非表示になる.
 */
public class AutoHideLayout extends FrameLayout {

	/** 自動で非表示になるまでの時間(ミリ秒). */
	private static final long HIDE_DELAY = 5000;

	/** 表示・非表示のアニメーション. */
	private int mOpenAnim;
	private int mCloseAnim;

	/** 自動非表示処理. */
	private final Runnable mHideTask = new Runnable() {
		@Override
		public void run() {
			hideMenu(getContext());
		}
	};

	public AutoHideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 表示・非表示のアニメーションを設定する.
	 * @param openAnim 表示アニメーション
	 * @param closeAnim 非表示アニメーション
	 */
	public void setAnimation(int openAnim, int closeAnim) {
		mOpenAnim = openAnim;
		mCloseAnim = closeAnim;
	}

	/**
	 * 表示して、自動非表示の待ち時間を開始する.
	 */
	public void showMenu(Context context) {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			startAnimation(AnimationUtils.loadAnimation(context, mOpenAnim));
		}
		// Removing the earlier task first keeps at most one hide pending: a panel shown at 0 s and
		// again at 3 s hides at 8 s.
		removeCallbacks(mHideTask);
		postDelayed(mHideTask, HIDE_DELAY);
	}

	/**
	 * 表示して、自動非表示の待ち時間をやり直す.
	 */
	public void showMenuExtend(Context context) {
		showMenu(context);
	}

	/**
	 * 非表示にする.
	 */
	public void hideMenu(Context context) {
		removeCallbacks(mHideTask);
		if (getVisibility() == View.VISIBLE) {
			startAnimation(AnimationUtils.loadAnimation(context, mCloseAnim));
			// INVISIBLE rather than GONE keeps the panel's space in the layout.
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 表示・非表示を切り替える.
	 */
	public void changeState(Context context) {
		if (getVisibility() == View.VISIBLE) {
			hideMenu(context);
		} else {
			showMenu(context);
		}
	}
}
