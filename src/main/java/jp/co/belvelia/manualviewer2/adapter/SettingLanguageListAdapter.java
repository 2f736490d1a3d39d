/*
 * Lists languages by display name, inflating the layout id given to the constructor for each new
 * row. In setting mode a check icon is shown only on the row whose id equals the id of the current
 * language held by SettingManager. In any other mode the icon's visibility is left untouched.
 */
package jp.co.belvelia.manualviewer2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.belvelia.manualviewer2.R;
import jp.co.belvelia.manualviewer2.manager.SettingManager;
import jp.co.belvelia.manualviewer2.manager.bean.LanguageInfo;

/**
 * List adapter for language list
 */
public class SettingLanguageListAdapter extends ArrayAdapter<LanguageInfo>{
	public static int MODE_INIT = 0;
	public static int MODE_SETTING = 1;

    private LayoutInflater mInflater;
	private ArrayList<LanguageInfo> mItems;
	private int mMode;
	/**
	 * Layout inflated for new rows; it must contain the txt_language_name and icon_check views.
	 */
	public int mResourceId;
	
	static final class ViewHolder {
		public TextView txtLanguageName;
		public ImageView chk;
	}

	public SettingLanguageListAdapter(Context context, int textViewResourceId, 
																		ArrayList<LanguageInfo> objects, int mode) {
		// Resource id 0 is passed because getView inflates mResourceId itself; mItems refers to
		// the same list.
		super(context, 0, objects);
		mResourceId = textViewResourceId;
		mItems = objects;
        mMode = mode;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            v = mInflater.inflate(mResourceId, null);

            holder = new ViewHolder();
            holder.txtLanguageName = (TextView)v.findViewById(R.id.txt_language_name);
            holder.chk = (ImageView)v.findViewById(R.id.icon_check);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        LanguageInfo item = mItems.get(position);
        holder.txtLanguageName.setText(item.getM_strDisplayName());
        
        // Both branches set the visibility, so a recycled row never keeps a check from the item it
        // showed before.
        if (mMode == MODE_SETTING) {	// In setting
        	if ((SettingManager.getInstance()).getCurrentLangInfo().getM_iId() == item.getM_iId()) {
        		holder.chk.setVisibility(View.VISIBLE);
        	} else {
        		holder.chk.setVisibility(View.GONE);
        	}
        }

        return v;
	}
}
