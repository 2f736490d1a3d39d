/*
 * Renders bookshelf rows whose layout and content depend on a mode fixed at construction:
 * read-only, edit, sort or delete. Each row lists the document's item names one per line and its
 * file name, with the size added in edit mode. In delete mode a checkbox writes its state into the
 * row's BookShelfInfo and tints the row. Items are read by position from the same list passed to
 * ArrayAdapter, and child views are cached in a ViewHolder tag.
 */
package jp.co.belvelia.manualviewer2.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.activity.BookShelfListActivity;
import jp.co.belvelia.manualviewer2.data.BookShelfInfo;
import jp.co.belvelia.manualviewer2.util.Utils;

/**
 * Adapter for book shelf list.
 */
public class BookShelfListAdapter extends ArrayAdapter<BookShelfInfo> {

    /** inflater. */
    private LayoutInflater mInflater;
    
	/**
	 * Public and mutable, but the layout is chosen only when a row is inflated, so recycled rows
	 * keep the layout of the mode they were created with.
	 */
	public int mMode;
	
	/**
	 * Same list reference as the one given to the superclass; getView reads items from it directly
	 * by position.
	 */
	private List<BookShelfInfo> mItems;

	/**
     * BookShelfListAdapter constructor.
     * 
     * @param	context
     * @param	mode
     * @param	items
     */
    public BookShelfListAdapter(Context context, int mode, List<BookShelfInfo> items) {
        super(context, 0, items);
        mMode = mode;
        mItems = items;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        
        if (view == null){
        	// The mode picks among four row layouts, so the view ids found below must exist in
        	// each of them.
        	view = mInflater.inflate(getRowLayoutResourceId(mMode), null);
            holder = new ViewHolder();
            holder.txtItemName = (TextView)view.findViewById(R.id.txt_item_name);
            holder.txtDocNmae = (TextView)view.findViewById(R.id.txt_doc_name);
            holder.chkDelete = (CheckBox)view.findViewById(R.id.chk_del);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        
        final BookShelfInfo bookShelfInfo = mItems.get(position);
		// Joins the item names with newlines, so a document with names "A" and "B" shows them on
		// two lines.
		holder.txtItemName.setText(Utils.join((ArrayList) bookShelfInfo.getDocumentInfo().getAryItemName(), "\n"));

		if(mMode == BookShelfListActivity.BOOKSHELF_MODE_EDIT)
		{
			// In edit mode the file name is followed by the size in parentheses, converted from
			// bytes by Utils.convertByteToMbString.
			holder.txtDocNmae.setText(String.format("%s(%s)",bookShelfInfo.getDocumentInfo().getStrFileName(),Utils.convertByteToMbString(bookShelfInfo.getDocumentInfo().getFileSize()))); //ファイル名表示
		}
		else
		{
			holder.txtDocNmae.setText(bookShelfInfo.getDocumentInfo().getStrFileName()); //ファイル名表示
		}
		
		if (mMode == BookShelfListActivity.BOOKSHELF_MODE_DELETE) {
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.chk_del);
            final View fview = view;
            // The listener is replaced on every bind before setChecked runs. Restoring the state
            // therefore writes to this row's item and not to the item the recycled view showed
            // before. When the state changes, the listener also repaints the row.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                	
                	bookShelfInfo.setChecked(isChecked);
                	
                	if (isChecked) {
            			// Checked rows get a pink tint and unchecked rows turn white.
            			fview.setBackgroundColor(Color.parseColor("#FEEEEF"));
            		} else {
            			fview.setBackgroundColor(Color.WHITE);
            		}
                	
                	
                }
            });
            // Restores the checkbox from the item's saved flag, so checks survive scrolling and
            // view recycling.
            checkBox.setChecked(bookShelfInfo.isChecked());
        }

        return view;
    }

    /**
     * Any mode other than the four constants falls back to the read-only row layout.
     */
    private int getRowLayoutResourceId(int mode) {
    	int resourceId;
    	switch (mode) {
        case BookShelfListActivity.BOOKSHELF_MODE_READONLY:
        	resourceId = R.layout.bookshelf_list_row;
	        break;

        case BookShelfListActivity.BOOKSHELF_MODE_EDIT:
        	resourceId = R.layout.bookshelf_list_row_edit;
	        break;

        case BookShelfListActivity.BOOKSHELF_MODE_SORT:
        	resourceId = R.layout.bookshelf_list_row_sort;
	        break;
	        
        case BookShelfListActivity.BOOKSHELF_MODE_DELETE:
        	resourceId = R.layout.bookshelf_list_row_del;
	        break;

	    default:
	    	resourceId = R.layout.bookshelf_list_row;
	        break;
        }
        return resourceId;
	}

	/**
	 * Caches the row's views; chkDelete is cached but getView looks the checkbox up again with
	 * findViewById.
	 */
	final static class ViewHolder {
    	public TextView txtItemName;
    	public TextView txtDocNmae; 
    	public CheckBox chkDelete;
    }
}
