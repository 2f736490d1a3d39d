/*
 * Renders text search hits as list rows. Each row shows the text around a match with the matched
 * part in red, plus the page label of the hit's page. Rows are recycled through a ViewHolder kept
 * in the view's tag. Page labels come from a map keyed by page index that is passed in once and
 * may be null.
 */
package jp.co.belvelia.manualviewer2.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.manager.bean.PageLabelInfo;
import jp.co.belvelia.manualviewer2.manager.bean.TextSearchResultInfo;

/**
 * Search List adapter
 */
public class SearchListAdapter extends ArrayAdapter<TextSearchResultInfo> {

    private LayoutInflater mInflater;
    private List<TextSearchResultInfo> mItems;
    /**
     * Keyed by page index; when it is null, every row gets an empty page label.
     */
    private Map<Integer, PageLabelInfo> mPageLabelMap;
    static final class ViewHolder {
        public TextView txtWord, txtPageNo;
    }


    /**
     * Constructor.
     */
    public SearchListAdapter(Context context, List<TextSearchResultInfo> items,
            Map<Integer, PageLabelInfo> pageLabelMap) {
        // Resource id 0 is passed because getView inflates its own row layout; mItems refers to
        // the same list handed to the superclass.
        super(context, 0, items);
        mItems = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPageLabelMap = pageLabelMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            v = mInflater.inflate(R.layout.pdfviewer_search_list_row, null);
            holder = new ViewHolder();
            holder.txtWord = (TextView) v.findViewById(R.id.txt_word);
            holder.txtPageNo = (TextView) v.findViewById(R.id.txt_page_no);
            v.setTag(holder);
        } else {
            // A recycled row already holds its TextViews in the tag, so no findViewById lookup is
            // repeated.
            holder = (ViewHolder) v.getTag();
        }

        TextSearchResultInfo item = mItems.get(position);

        String strFormat = "...%s<font color=\"#FF0000\">%s</font>%s";
        String before = item.getBefore();
        if (!before.isEmpty()) {
            // A non-empty before text loses its first character, so "xabc" becomes "abc"; an empty
            // one is used as is.
            before = before.substring(1);
        }
        // The result is parsed as HTML, so only the match is coloured: before "abc", match "key"
        // and after "def" show as ...abckeydef with "key" in red.
        holder.txtWord.setText(Html.fromHtml(String.format(strFormat,
                before, item.getMatch(), item.getAfter())));

        // Retrieve label name by search page index from dictionary
        int index = item.getPageIndex();
        // The empty-text branch also clears any label a recycled row showed for an earlier item.
        if (mPageLabelMap != null && mPageLabelMap.containsKey(index)) {
            // Set label name to text view
            holder.txtPageNo.setText(mPageLabelMap.get(index).getLabelName());
        } else {
            // Set empty to text view
            holder.txtPageNo.setText("");
        }
        return v;
    }
}
