package cn.lorvaria.planeassist.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose pages turn while they are dragged. With Tablet, each page in view turns about
 * its vertical axis by up to 30 degrees as it moves away from the centre.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Tablet
	}

	private TransitionEffect effect;

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (effect == TransitionEffect.Tablet && getWidth() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				View page = getChildAt(i);
				// -1 is one page to the left of the view, 0 fills it, 1 is one page to the right.
				float place = (float) (page.getLeft() - getScrollX()) / getWidth();
				page.setPivotX(page.getWidth() / 2f);
				page.setPivotY(page.getHeight() / 2f);
				page.setRotationY(Math.abs(place) < 1 ? -30 * place : 0);
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}
}
