package cn.lorvaria.planeassist.adapter;

import android.content.Context;

import cn.lorvaria.planeassist.data.NewsRaiders;

import java.util.List;

/**
 * One grid cell per article, showing its title, as VideosAdapter does for rows.
 */
public class PetsCollectAdapter extends VideosAdapter {

	public PetsCollectAdapter(Context context, List<NewsRaiders> list) {
		super(context, list);
	}
}
