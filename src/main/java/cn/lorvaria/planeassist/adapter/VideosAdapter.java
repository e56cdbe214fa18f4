package cn.lorvaria.planeassist.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import cn.lorvaria.planeassist.data.NewsRaiders;

import java.util.List;

/**
 * One row per article, showing its title, over the list it is given.
 */
public class VideosAdapter extends ArrayAdapter<NewsRaiders> {

	public VideosAdapter(Context context, List<NewsRaiders> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
