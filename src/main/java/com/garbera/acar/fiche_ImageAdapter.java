/*
 * Gallery adapter for a shop's photos, with one item per file name. getView inflates a row once
 * and hands the row's ImageView and the name's full url to an ImageLoader, which shows a
 * placeholder until the download posts back.
 */
package com.garbera.acar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter of the shop photos on the shop sheet, each loaded from the image server by its name.
 */
public class fiche_ImageAdapter extends BaseAdapter {

	Context _context;
	String[] names;
	private ImageLoader imageLoader;

	public fiche_ImageAdapter(Context context, String[] names) {
		super();
		this._context = context;
		this.names = names;
		// There is one loader per adapter, but its cache and view map are static, so all loaders
		// share them.
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View V = convertView;
		if (V == null) {
			LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			V = inflater.inflate(R.layout.fiche_image_item, null);
		}
		ImageView img = (ImageView) V.findViewById(R.id.imgView);
		// The name is appended unescaped; the loader replaces spaces before it connects.
		imageLoader.DisplayImage("http://www.shop-gallery.example/IMAGEADHERANT/" + names[position], img);
		return V;
	}

}
