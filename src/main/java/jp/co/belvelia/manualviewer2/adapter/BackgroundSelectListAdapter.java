/*
 * Renders each background option as a row whose label and preview drawable depend on the item's
 * id. The four ids handled are camera roll and three styles, and only the camera-roll row shows an
 * arrow. A check mark appears on rows whose id equals the background currently saved in
 * SettingManager, and the arrow is then hidden on the camera-roll row. Rows are recycled, with
 * their child views cached in a ViewHolder stored as the view's tag.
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
import jp.co.belvelia.manualviewer2.manager.bean.BackgroundInfo;
import jp.co.belvelia.manualviewer2.util.Common;

/**
 * Adapter for background select list.
 */
public class BackgroundSelectListAdapter extends ArrayAdapter<BackgroundInfo> {

    /** inflater. */
    private LayoutInflater mInflater;
    
    /**
     * Row layout inflated for each new row; it must contain txt_type_name, icon_bg, img_arrow and
     * icon_check.
     */
    public int mResourceId;
    
    /**
     * BackgroundSelectListAdapter constructor.
     * 
     * @param	context
     * @param	resourceId
     * @param	items
     */
    public BackgroundSelectListAdapter(Context context, int resourceId, ArrayList<BackgroundInfo> items) {
        // Passes 0 as the layout to the superclass because getView inflates mResourceId itself.
        super(context, 0, items);
        mResourceId = resourceId;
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
            view = mInflater.inflate(mResourceId, null);
            holder = new ViewHolder();
            holder.txtTypeName = (TextView)view.findViewById(R.id.txt_type_name);
			holder.icon_bg = (ImageView)view.findViewById(R.id.icon_bg);
			holder.img_arrow = (ImageView)view.findViewById(R.id.img_arrow);
            holder.chk = (ImageView)view.findViewById(R.id.icon_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        
        BackgroundInfo backinfo = getItem(position);

        // An id that matches none of these cases leaves the label, icon and arrow as a recycled
        // view last set them.
        switch(backinfo.getM_iId())
        {
        case Common.BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL:
        	holder.txtTypeName.setText(R.string.MV2_04014);
			holder.icon_bg.setBackgroundResource(R.drawable.style_0);
			holder.icon_bg.setVisibility(View.VISIBLE);
			// Each case sets the arrow's visibility explicitly, because a recycled view may still
			// show the state of another row.
			holder.img_arrow.setVisibility(View.VISIBLE);
        	break;
        case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_1:
    		holder.txtTypeName.setText(R.string.MV2_04015);
			holder.icon_bg.setBackgroundResource(R.drawable.style_1);
			holder.icon_bg.setVisibility(View.VISIBLE);
			holder.img_arrow.setVisibility(View.GONE);
        	break;
        case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_2:
    		holder.txtTypeName.setText(R.string.MV2_04016);
			holder.img_arrow.setVisibility(View.GONE);
			holder.icon_bg.setBackgroundResource(R.drawable.style_2);
			holder.icon_bg.setVisibility(View.VISIBLE);
			holder.img_arrow.setVisibility(View.GONE);
			break;
        case Common.BOOKSHELF_BACKGROUND_TYPE_STYLE_3:
    		holder.txtTypeName.setText(R.string.MV2_04017);
			holder.icon_bg.setBackgroundResource(R.drawable.style_3);
			holder.icon_bg.setVisibility(View.VISIBLE);
			holder.img_arrow.setVisibility(View.GONE);
			break;
        }
        // Compares the saved background's id with this row's id; only matching rows get the check
        // mark.
        if(SettingManager.getInstance().getBookShelfBackgroundInfo().getM_iId()==backinfo.getM_iId())
        {
			// ランダム指定がすでに選択されていて
			// ランダムを再度選択モードになった時に
			// ハードコードで表示変更する
			if(SettingManager.getInstance().getBookShelfBackgroundInfo().getM_iId() == Common.BOOKSHELF_BACKGROUND_TYPE_CAMERA_ROLL)
			{
				// When camera roll is already the selected background, its arrow is hidden so the
				// row shows only the check.
				holder.img_arrow.setVisibility(View.GONE);
			}    	
			holder.chk.setVisibility(View.VISIBLE);
        }
        else
        {
        	// Hides the check explicitly, since a recycled view may come from the selected row.
        	holder.chk.setVisibility(View.GONE);
        }
        
        return view;
    }
    
    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    final static class ViewHolder {
    	public TextView txtTypeName;
    	public ImageView icon_bg;
    	public ImageView img_arrow;
    	public ImageView chk;
    }
}
