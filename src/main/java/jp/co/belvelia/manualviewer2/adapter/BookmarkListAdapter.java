/*
 * Fills bookmark rows in one of two modes fixed at construction. List mode shows the title, the
 * page label (or a 1-based page number) and an edit button. That button opens
 * BookmarkDetailActivity for a result. Edit mode shows a checkbox whose state is written back to
 * the item and tints the row. getRowLayoutResourceId picks the row layout for the mode. The
 * context must be an Activity, since the edit button calls startActivityForResult on it.
 */
package jp.co.belvelia.manualviewer2.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.activity.BookmarkDetailActivity;
import jp.co.belvelia.manualviewer2.activity.BookmarkListActivity;
import jp.co.belvelia.manualviewer2.data.BookmarkItemInfo;
import jp.co.belvelia.manualviewer2.util.Common;

/**
 * ブックマーク一覧用Adapterクラス.
 *
 */
public class BookmarkListAdapter extends ArrayAdapter<BookmarkItemInfo> {

    /** コンテキスト. */
    private Context mContext;
    /** ブックマーク一覧画面の状態. */
    private int mMode;
    /** ブックマーク項目リスト. */
    private ArrayList<BookmarkItemInfo> mItems;
    /** インフレータ. */
    private LayoutInflater mInflater = null;

    /**
     * コンストラクタ.
     * 
     * @param context コンテキスト
     * @param mode ブックマーク一覧画面の状態
     * @param items ブックマーク項目リスト
     */
    public BookmarkListAdapter(Context context, int mode, ArrayList<BookmarkItemInfo> items) {
        super(context, 0, items);
        mContext = context;
        mMode = mode;
        mItems = items;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * (非 Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder viewHolder;
        if (v == null) {
            // The mode is fixed, so every row, fresh or recycled, uses the same layout. Inflating
            // with a null root leaves the layout params to be assigned by the list when the row is
            // added.
            v = mInflater.inflate(getRowLayoutResourceId(mMode), null);
            viewHolder = new ViewHolder();
            viewHolder.txtBookmarkName = (TextView) v
                    .findViewById(R.id.txt_bookmark_name);
            viewHolder.txtLavelName = (TextView) v
                    .findViewById(R.id.txt_bookmark_pageno);
            viewHolder.imgEdit = (ImageView) v
                    .findViewById(R.id.img_bookmark_edit);
            viewHolder.chkDelete = (CheckBox) v.findViewById(R.id.chk_del);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // Items are read from the list passed to the constructor, so that list must still hold the
        // position being bound.
        final BookmarkItemInfo bookmarkItemInfo = mItems.get(position);

        viewHolder.txtBookmarkName.setText(bookmarkItemInfo.getBookmarkInfo().getTitle());

        // 1 : 並べ替え（編集）表示
        if (mMode == BookmarkListActivity.BOOKMARK_MODE_LIST) {
            if (bookmarkItemInfo.getPageLabelInfo() != null) {
                viewHolder.txtLavelName.setText(bookmarkItemInfo.getPageLabelInfo()
                        .getLabelName());
            } else {
                // Page indexes are 0-based, so index 4 is shown as "P 5". A page label, when
                // present, takes precedence.
                viewHolder.txtLavelName.setText(String.format("P %d",
                        bookmarkItemInfo.getBookmarkInfo().getPageIndex() + 1));
            }
            // The listener is replaced on every bind, so a recycled row edits the bookmark it
            // currently shows.
            viewHolder.imgEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext,
                            BookmarkDetailActivity.class);
                    intent.putExtra(BookmarkDetailActivity.MODE, BookmarkDetailActivity.MODE_EDIT);
                    intent.putExtra(
                            Common.EXTRA_KEY_BOOKMARK_ID,
                            bookmarkItemInfo.getBookmarkInfo().getId());
                    intent.putExtra(Common.EXTRA_KEY_BOOKMARK_TITLE, bookmarkItemInfo.getBookmarkInfo().getTitle());
                    ((Activity) mContext).startActivityForResult(intent, BookmarkListActivity.REQUEST_CODE_EDIT);
                }
            });
        }

        // 2 : 削除表示
        if (mMode == BookmarkListActivity.BOOKMARK_MODE_EDIT) {
            CheckBox chkBox = (CheckBox) v.findViewById(R.id.chk_bookmark_del);
            final View fview = v;
            // The listener is set before setChecked. Otherwise, on a recycled row, setChecked
            // would fire the previous item's listener and overwrite that item's checked state. In
            // this order it fires for the current item, writing back its own value and painting
            // the row to match.
            chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    bookmarkItemInfo.setChecked(isChecked);
                    if (isChecked) {
                        // The tint is applied only from this listener, so the row colour always
                        // follows the checkbox state.
                        fview.setBackgroundColor(Color.parseColor("#FEEEEF"));
                    } else {
                        fview.setBackgroundColor(Color.WHITE);
                    }
                }
            });
            chkBox.setChecked(bookmarkItemInfo.isChecked());
        }

        return v;
    }

    // リスト１行のviewを保持しておくホルダ
    static final class ViewHolder {
        public TextView txtBookmarkName;
        public TextView txtLavelName;
        public ImageView imgEdit;
        public CheckBox chkDelete;
    }

    /**
     * リスト１行のレイアウトを取得.
     * 
     * @param mode ブックマーク一覧画面の状態
     * @return リスト1行のレイアウト
     */
    private int getRowLayoutResourceId(int mode) {
        // An unknown mode falls back to the list layout; getView's mode blocks do not run for it,
        // so such rows show only the title.
        switch (mode) {
        case BookmarkListActivity.BOOKMARK_MODE_LIST:
            return R.layout.bookmark_list_row;
        case BookmarkListActivity.BOOKMARK_MODE_EDIT:
            return R.layout.bookmark_list_row_del;
        default:
            return R.layout.bookmark_list_row;
        }
    }
}
