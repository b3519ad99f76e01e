/*
 * Supplies the home slideshow from a fixed list of five drawables, counting the list twice so that
 * positions 0 to 9 exist. getItem and getView both turn a position back into a slide by taking it
 * modulo the list length, so both halves show the same pictures.
 */
package com.garbera.acar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter of the home slideshow. The five slides are shown twice round, so that the start
 * position 5 given by accueil_activity is a real slide.
 */
public class ImageAdapter extends BaseAdapter {

	private static final int[] ids = { R.drawable.slider1, R.drawable.slider2, R.drawable.slider3, R.drawable.silder2, R.drawable.silder3 };

	Context _context;

	public ImageAdapter(Context context) {
		super();
		this._context = context;
	}

	@Override
	public int getCount() {
		return ids.length * 2;
	}

	@Override
	public Object getItem(int position) {
		// Position 7 gives 7 % 5 = 2, the third drawable, the same slide as position 2.
		return ids[position % ids.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout, so only the picture is set again.
		View V = convertView;
		if (V == null) {
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			V = inflater.inflate(R.layout.image_item, null);
		}
		ImageView img = (ImageView) V.findViewById(R.id.imgView);
		img.setImageResource(ids[position % ids.length]);
		return V;
	}

}
