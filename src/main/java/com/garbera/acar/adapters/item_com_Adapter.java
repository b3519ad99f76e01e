/*
 * Builds one list row per shop promotion for an Android list widget, reusing the recycled view or
 * inflating R.layout.item. Each row shows the shop name, the promotion text, an optional date
 * range and a coarse distance label, plus the shop image fetched through ImageLoader. The row
 * background marks single, first, middle or last position, as in the other list adapters. Every
 * view is set on each call, so recycled rows keep nothing from earlier items.
 */
package com.garbera.acar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbera.acar.ImageLoader;
import com.garbera.acar.R;
import com.garbera.acar.model.item_com;

import java.util.List;

public class item_com_Adapter extends BaseAdapter {

	Context context;
	List<item_com> item_com_list;
	private ImageLoader imageLoader;
	
	public item_com_Adapter(Context context, List<item_com> item_com_list) {
	    super();
	    this.context = context;
	    this.item_com_list = item_com_list;
	}


	@Override
	public int getCount() {
		return item_com_list != null ?  item_com_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return item_com_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View V = convertView;
		
		if(V==null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The inflated view has no parent; the list attaches it after getView returns.
			V = inflater.inflate(R.layout.item, null);
		}
		
		item_com mi = item_com_list.get(position);
		
		int nb = item_com_list.size() - 1; 
		// For 2 items, position 0 takes the first drawable and position 1 the last; with 1 item
		// only the single drawable is used.
		if( item_com_list.size() == 1 ){
			V.setBackgroundResource(R.drawable.li_seul_l);	
		} // seul
		else if( position == 0 ){
			V.setBackgroundResource(R.drawable.li_first_l);
		}
		else if( position == nb ){
			V.setBackgroundResource(R.drawable.li_last_l);
		}
		else {
			V.setBackgroundResource(R.drawable.li_milieu_l);
		}
		
		/******* nom de la boutique********************/
		TextView item_title = (TextView)V.findViewById(R.id.item_title);
		item_title.setText(mi.Name);
		/******* promotion de la boutique ****************/
		TextView item_text = (TextView)V.findViewById(R.id.item_text);
		// The promotion text is set as is, with no null or empty check, unlike the address parts
		// in the other shop adapter.
		item_text.setText(mi.promotion);
		/******* dates de promotion de la boutique ****************/
		TextView item_date = (TextView)V.findViewById(R.id.item_date);
		// The range text, "du <start> au <end>", is set only when neither date equals the empty
		// string; otherwise a reused row's previous range is cleared.
		if( !"".equals(mi.DateDPromo) && !"".equals(mi.DateFPromo) ){
			item_date.setText("du " + mi.DateDPromo + " au " + mi.DateFPromo );
		} else {
			item_date.setText("");
		}
		/******* distance de la boutique ****************/
		TextView item_dist = (TextView)V.findViewById(R.id.item_dist);
		// Same bands as the address adapter: 10000 and up is "NA", 1000 to 9999 is "> 1 Km",
		// otherwise e.g. 40 shows "40 m".
		if( mi.distance >= 10000 ){
			item_dist.setText("NA");
		}
		else if( mi.distance >= 1000 ){
			item_dist.setText("> 1 Km");
		} else {
			item_dist.setText( mi.distance + " m");
		}
		
		/******* image de la boutique ****************/
		ImageView item_image = (ImageView) V.findViewById(R.id.item_image);
		
		// A fresh ImageLoader is created per row and handed the target view, so loading into that
		// view is left to it.
		if( mi.Img01 != null && mi.Img01.length() > 0 ){
			try {
				imageLoader = new ImageLoader(context);
				imageLoader.DisplayImage("http://www.shop-gallery.example/IMAGEADHERANT/" + mi.Img01 , item_image );
			} catch ( Exception e ){ 
				// Falls back to the bundled placeholder when creating the loader or starting the
				// display throws.
				item_image.setImageResource(R.drawable.image);
			}
		} else {
			// Setting the placeholder here also clears an image left on a recycled row.
			item_image.setImageResource(R.drawable.image);
		}
		
		
		return V;
	}

}
