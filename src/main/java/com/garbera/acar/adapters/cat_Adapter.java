/*
 * Builds one list row per category for an Android list widget: it reuses the recycled row or
 * inflates R.layout.cat, picks a background drawable from the row's position in the list, and sets
 * the category's name.
 */
package com.garbera.acar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garbera.acar.R;
import com.garbera.acar.model.category;

import java.util.List;

public class cat_Adapter extends BaseAdapter {

	Context _context;
	List<category> cat_list;
	
	public cat_Adapter(Context context, List<category> cat_list) {
	    super();
	    this._context = context;
	    this.cat_list = cat_list;
	}


	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown instead of a null dereference here.
		return cat_list != null ?  cat_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes a non-null list and an in-range position.
		return cat_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View V = convertView;
		
		if(V==null){
			LayoutInflater inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			V = inflater.inflate(R.layout.cat, null);
		}
		
		category mi = cat_list.get(position);
		
		int nb = cat_list.size() - 1; 
		// A lone row gets its own background; otherwise, with 4 items, position 0 is first, 3 is
		// last, and 1 and 2 are middle.
		if( cat_list.size() == 1 ){
			V.setBackgroundResource(R.drawable.li_seul_l_search);	
		} // seul
		else if( position == 0 ){
			V.setBackgroundResource(R.drawable.li_first_l_search);
		}
		else if( position == nb ){
			V.setBackgroundResource(R.drawable.li_last_l_search);
		}
		else {
			V.setBackgroundResource(R.drawable.li_milieu_l_search);
		}
		
		TextView cat_name = (TextView)V.findViewById(R.id.cat_name);
		cat_name.setText(mi.name_cat);
		
		return V;
	}

}
