/*
 * Hosts a tabbed pager of list fragments under a search box and sends the encoded search text to
 * the fragment on the current tab. onCreate builds the pager adapter first. initView then attaches
 * it to the JazzyViewPager and the tab strip, and initClick wires the back button and the search
 * box. Last, setTabsValue styles the tabs using the display metrics read in initView.
 */
package cn.lorvaria.planeassist;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.lorvaria.planeassist.adapter.PagerSlidingTabAdvancedAdapter;
import cn.lorvaria.planeassist.fragment.FrushPersonFragment;
import cn.lorvaria.planeassist.view.JazzyViewPager;
import cn.lorvaria.planeassist.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShiYongZlPage extends BaseActivity {

	private PagerSlidingTabStrip tabs;
	private DisplayMetrics dm;
	private JazzyViewPager viewPager;
	private PagerSlidingTabAdvancedAdapter adapter;

	private EditText et_search;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_raiders_list);

		// Created before initView because initView hands it to the pager and the tab strip, and
		// the search listener later reads fragments from it.
		adapter = new PagerSlidingTabAdvancedAdapter(
				getSupportFragmentManager());

		initView();
		initClick();

		setTabsValue();

	}

	private void initView() {

		dm = getResources().getDisplayMetrics();
		viewPager = findViewById(R.id.pager);
		tabs = findViewById(R.id.tabs);

		ivBack = findViewById(R.id.btn_back_newsraiders);
		et_search = findViewById(R.id.et_search_newsraiders);

		viewPager
				.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);

		viewPager.setAdapter(adapter);
		
		// Bound after the pager has its adapter so the strip has pages to build tabs from.
		tabs.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// Retains up to four pages on each side of the current one.
		viewPager.setOffscreenPageLimit(4);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				String str_search = et_search.getText().toString().trim();
				
				// Only the visible tab gets the new keyword: indices 0 to 3 are cast to
				// FrushPersonFragment, and any other index is ignored. Each keystroke sends the
				// whole trimmed text, not just the change.
				int current = viewPager.getCurrentItem();
				
				switch (current) {
				case 0:
					FrushPersonFragment frush = (FrushPersonFragment) adapter
					.getItem(0);
					frush.setParams(initEncode(str_search));
					break;

				case 1:
					FrushPersonFragment master = (FrushPersonFragment) adapter
					.getItem(1);
					master.setParams(initEncode(str_search));
					break;

				case 2:
					FrushPersonFragment hecheng = (FrushPersonFragment) adapter
					.getItem(2);
					hecheng.setParams(initEncode(str_search));
					break;

				case 3:
					FrushPersonFragment zhiling = (FrushPersonFragment) adapter
					.getItem(3);
					zhiling.setParams(initEncode(str_search));
					break;

				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}
	
	/**
	 * Needs dm from initView, so it runs after it in onCreate. With heights of 0 dp and a fully
	 * transparent indicator colour there is no visible underline or indicator; only the selected
	 * text colour marks the current tab.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线颜色
		tabs.setDividerColor(Color.parseColor("#282D30"));
		tabs.setTextColor(Color.WHITE);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#00000000"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#ff3981DD"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}
	
	/**
	 * Returns the UTF-8 URL-encoded keyword, e.g. "a b" becomes "a+b". If encoding throws, the
	 * empty string is returned instead.
	 */
	private String initEncode(String keyword) {
		String keywordEncode = "";
		try {
			keywordEncode = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return keywordEncode;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	protected void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("ShiYongZlPage");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ShiYongZlPage"); // 统计页面
		MobclickAgent.onResume(this);
	}
}
