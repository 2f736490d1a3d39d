/*
 * Pairs a toggle icon with the layout of its child entries. The constructor starts the pair closed
 * with the plus icon. Each tap on the icon then flips the layout between shown and gone and swaps
 * the icon to match.
 */
package jp.co.belvelia.manualviewer2.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import jp.co.belvelia.manualviewer2.R;

/**
 * 目次の親項目のアイコンと子項目のレイアウトの組.
 * アイコンをタップすると子項目を開閉する.
 */
public class AccordionSet {

	private ImageView mIcon;
	private LinearLayout mChildLayout;

	/**
	 * 子項目は閉じた状態で始まる.
	 * @param icon 開閉アイコン
	 * @param childLayout 子項目のレイアウト
	 */
	public AccordionSet(ImageView icon, LinearLayout childLayout) {
		mIcon = icon;
		mChildLayout = childLayout;
		mChildLayout.setVisibility(View.GONE);
		mIcon.setImageResource(R.drawable.plus);
		mIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anything other than VISIBLE counts as closed, so a layout set to INVISIBLE
				// elsewhere also opens on the next tap.
				boolean open = mChildLayout.getVisibility() != View.VISIBLE;
				mChildLayout.setVisibility(open ? View.VISIBLE : View.GONE);
				mIcon.setImageResource(open ? R.drawable.minus : R.drawable.plus);
			}
		});
	}

	/**
	 * 子項目を取り除く.
	 */
	public void deleteAccordion() {
		mIcon.setOnClickListener(null);
		mChildLayout.removeAllViews();
	}
}
