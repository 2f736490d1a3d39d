/*
 * Lists settings, each row showing a setting's name and its current value, with rows recycled
 * through a ViewHolder kept in the view's tag. When the layout passed in is setting_list_row, an
 * extra icon view is bound to the item's image id. With any other layout, no icon is looked up or
 * set.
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
import jp.co.belvelia.manualviewer2.data.SettingInfo;

/**
 * List adapter for setting list
 */
public class SettingListAdapter extends ArrayAdapter<SettingInfo>{
    private LayoutInflater mInflater;
	private ArrayList<SettingInfo> mItems;
	/**
	 * Layout inflated for new rows; it must contain the txt_setting_name and txt_current_name
	 * views.
	 */
	public int mResourceId;
	
	static final class ViewHolder {
		public TextView txtSettingName, txtCurrentName;
		/**
		 * Stays null unless the layout is setting_list_row, so every use is guarded by the same
		 * layout check.
		 */
		public ImageView iconImage;
	}

	public SettingListAdapter(Context context, int textViewResourceId, 
																		ArrayList<SettingInfo> objects) {
		// Resource id 0 is passed because getView inflates mResourceId itself; mItems refers to
		// the same list.
		super(context, 0, objects);
		mResourceId = textViewResourceId;
		mItems = objects;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if (v == null) {
            v = mInflater.inflate(mResourceId, null);

            holder = new ViewHolder();
            holder.txtSettingName = (TextView)v.findViewById(R.id.txt_setting_name);
            holder.txtCurrentName = (TextView)v.findViewById(R.id.txt_current_name);
            if (mResourceId == R.layout.setting_list_row) {
            	holder.iconImage = (ImageView)v.findViewById(R.id.icon_arrow);
            }

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        
        SettingInfo item = mItems.get(position);
        holder.txtSettingName.setText(item.getSettingName());
        holder.txtCurrentName.setText(item.getCurrentName());
        if (mResourceId == R.layout.setting_list_row) {
        	// An image id of zero or less clears the icon, so a reused row does not keep the
        	// image of the item it showed before.
        	if (item.getImageId() > 0) {
		        holder.iconImage.setImageResource(item.getImageId());
        	} else {
        		holder.iconImage.setImageDrawable(null);
        	}
        }

        return v;
	}
}
