/*
 * Binds server file entries to rows of a layout chosen by the caller. An entry with an empty or
 * null file name and a size of 0 is shown as a row with only the img_down image. Any other entry
 * shows its item names on separate lines, the file name with its size in MB, and the download
 * image.
 */
package jp.co.belvelia.manualviewer2.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.manager.bean.ServerFileInfo;
import jp.co.belvelia.manualviewer2.util.Utils;

/**
* ドキュメント一覧用Adapterクラス.
*
*/
public class DownloadListItemInfoListAdapter extends ArrayAdapter<ServerFileInfo> {


    /** リストの項目(レイアウト). */
    public int mResourceId;
    /** ドキュメント一覧. */
    private ArrayList<ServerFileInfo> mItems;
    /** インフレータ. */
    private LayoutInflater mInflater;

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト
     * @param textViewResourceId リストの項目(レイアウト)
     * @param items ドキュメント一覧
     */
    public DownloadListItemInfoListAdapter(Context context, int textViewResourceId, ArrayList<ServerFileInfo> items) {
        // The layout id is kept for getView to inflate rather than passed to ArrayAdapter, which
        // receives 0.
        super(context, 0, items);
        mResourceId = textViewResourceId;
        mItems = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            v = mInflater.inflate(mResourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.txtItemName = (TextView) v.findViewById(R.id.txt_item_name);
            viewHolder.txtFileName = (TextView) v.findViewById(R.id.txt_file_name);
            viewHolder.imgDownload = (ImageView) v.findViewById(R.id.img_download);
            viewHolder.imgDown = (ImageView) v.findViewById(R.id.img_down);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) v.getTag();
        }
        // Items are read from the constructor's list, so it must still hold the position being
        // bound.
        ServerFileInfo serverFileInfo = mItems.get(position);

        // ファイルネームとファイルサイズがともに空の場合、テキストを隠して下向き画像を表示
        if ((serverFileInfo.getFileName() == null || serverFileInfo.getFileName().length() == 0)
                && serverFileInfo.getFileSize() == 0) {
            // Texts are cleared and made INVISIBLE, so they keep their space and the row height
            // stays the same as a normal row.
            viewHolder.txtItemName.setText("");
            viewHolder.txtFileName.setText("");
            viewHolder.txtItemName.setVisibility(View.INVISIBLE);
            viewHolder.txtFileName.setVisibility(View.INVISIBLE);
            viewHolder.imgDownload.setVisibility(View.INVISIBLE);
            viewHolder.imgDown.setVisibility(View.VISIBLE);
        } else {
            // Each element of the name array goes on its own line.
            viewHolder.txtItemName.setText(Utils.join(serverFileInfo.getItemNameArray(), "\n"));
            viewHolder.txtFileName.setText(serverFileInfo.getFileName() + "("
                    + Utils.convertByteToMbString(serverFileInfo.getFileSize()) + ")");
            viewHolder.txtItemName.setVisibility(View.VISIBLE);
            viewHolder.txtFileName.setVisibility(View.VISIBLE);
            viewHolder.imgDownload.setVisibility(View.VISIBLE);
            // GONE rather than INVISIBLE, so the image takes no space in normal rows. Both
            // branches set every view's visibility, so a recycled row never keeps the other
            // branch's state.
            viewHolder.imgDown.setVisibility(View.GONE);
        }

        return v;
    }

    // リスト１行のviewを保持しておくホルダ
    static final class ViewHolder {
        public TextView txtItemName;
        public TextView txtFileName;
        public TextView txtFileSize;
        public ImageView imgDownload;
        public ImageView imgDown;
    }
}
