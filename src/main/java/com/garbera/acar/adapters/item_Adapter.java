/*
 * Builds one list row per shop for an Android list widget from a list of item_com entries. Each
 * row reuses the recycled view or inflates R.layout.item_c. The row's background is chosen from
 * its position, and it shows the shop name and an address joined from whichever parts are present.
 * Distance is shown in coarse text bands. The shop image comes through ImageLoader, with a bundled
 * placeholder when there is no image name or the load throws.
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

public class item_Adapter extends BaseAdapter {

	Context _context;
	List<item_com> item_com_list;
	/**
	 * Replaced by a new loader for each row that has an image name, so it only ever holds the
	 * loader of the last such row.
	 */
	private ImageLoader imageLoader;

	public item_Adapter(Context context, List<item_com> item_com_list) {
		super();
		this._context = context;
		this.item_com_list = item_com_list;
	}

	@Override
	public int getCount() {
		return item_com_list != null ? item_com_list.size() : 0;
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

		// A recycled row still shows the previous item's values; every widget below is
		// overwritten, which is why the empty-image branch also resets the image.
		if (V == null) {
			LayoutInflater inflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			V = inflater.inflate(R.layout.item_c, null);
		}

		item_com mi = item_com_list.get(position);

		int nb = item_com_list.size() - 1;
		// With 3 items, position 0 gets the first drawable, 2 the last and 1 the middle; a single
		// item gets its own drawable.
		if (item_com_list.size() == 1) {
			V.setBackgroundResource(R.drawable.li_seul_l);
		} // seul
		else if (position == 0) {
			V.setBackgroundResource(R.drawable.li_first_l);
		} else if (position == nb) {
			V.setBackgroundResource(R.drawable.li_last_l);
		} else {
			V.setBackgroundResource(R.drawable.li_milieu_l);
		}

		/******* nom de la boutique********************/
		TextView item_title = (TextView) V.findViewById(R.id.item_title);
		item_title.setText(mi.Name);
		/******* adresse de la boutique ****************/
		String adresse = "";
		// Each part is added only when non-null and non-empty, so missing parts leave no gaps;
		// Address2 and City end a line. For example, Address1 "A1", Zipcode "Z" and City "C" give
		// "A1 Z C \n".
		if( mi.Address1 != null && mi.Address1.length() > 0 )
			adresse = adresse + mi.Address1 + " ";
		if( mi.Address2 != null && mi.Address2.length() > 0 )
			adresse = adresse + mi.Address2 + " \n";
		if( mi.Zipcode != null && mi.Zipcode.length() > 0 )
			adresse = adresse + mi.Zipcode + " ";
		if( mi.City != null && mi.City.length() > 0 )
			adresse = adresse + mi.City + " \n";
		if( mi.Country != null && mi.Country.length() > 0 )
			adresse = adresse + mi.Country + " ";
		
		TextView item_text = (TextView) V.findViewById(R.id.item_text);
		item_text.setText(adresse);
		
		/******* distance de la boutique ****************/
		TextView item_dist = (TextView) V.findViewById(R.id.item_dist);
		// 10000 or more shows "NA", 1000 to 9999 shows "> 1 Km", and lower values are printed in
		// metres, e.g. 250 becomes "250 m".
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
		
		// The image name is appended to a fixed base URL; a null or empty name skips loading
		// entirely.
		if( mi.Img01 != null && mi.Img01.length() > 0 ){
			try {
				imageLoader = new ImageLoader(_context);
				imageLoader.DisplayImage("http://www.shop-gallery.example/IMAGEADHERANT/" + mi.Img01 , item_image );
			} catch ( Exception e ){ 
				// Any exception while creating the loader or starting the display falls back to
				// the placeholder instead of leaving the previous row's image.
				item_image.setImageResource(R.drawable.image);
			}
		} else {
			item_image.setImageResource(R.drawable.image);
		}

		return V;
	}

}
