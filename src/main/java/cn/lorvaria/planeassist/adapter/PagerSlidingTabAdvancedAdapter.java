package cn.lorvaria.planeassist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.lorvaria.planeassist.fragment.FrushPersonFragment;

/**
 * The four tabs of ShiYongZlPage, each an article list of its own typeid. getItem returns the same
 * fragment each time, so the page can reach the one on screen.
 */
public class PagerSlidingTabAdvancedAdapter extends FragmentPagerAdapter {

	private static final int[] TYPEIDS = { 3786, 3787, 3788, 3789 };
	private static final String[] TITLES = { "刷人", "大师", "合成", "指令" };

	private final FrushPersonFragment[] fragments = new FrushPersonFragment[TYPEIDS.length];

	public PagerSlidingTabAdvancedAdapter(FragmentManager fm) {
		super(fm);
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = FrushPersonFragment.newInstance(TYPEIDS[i], TITLES[i]);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
}
