package cn.lorvaria.planeassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.planeassist.data.NewsRaiders;
import cn.lorvaria.planeassist.view.DropDownListView;
import cn.lorvaria.planeassist.view.PagerSlidingTabStrip;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs each screen as Android starts it, against stubs/ApiServer.java reached through the proxy
 * setting, with a data file of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	private static Process server;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		StringBuilder data = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			data.append("3785\tv" + i + "\t视频" + i + "\tb\n");
		}
		for (int i = 1; i <= 47; i++) {
			data.append("3790\tp" + i + "\t" + (i <= 25 ? "战机" : "导弹") + i + "\tb\n");
		}
		data.append("3786\tt1\t刷人攻略\tb\n3786\tt2\t刷人心得\tb\n3787\tt3\t大师攻略\tb\n3787\tt4\t大师心得\tb\n");
		data.append("3788\ta7\t标题七\t<p>正文<b>七</b></p>\n");
		File file = File.createTempFile("articles", ".tsv");
		Files.writeString(file.toPath(), data);
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java",
				"" + port, file.getPath()).redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@After
	public void stopQueue() {
		MainApplication.queue.stop();
		System.setProperty("http.proxyPort", "" + port);
	}

	/** Runs the main looper until the condition holds, for at most 20 seconds. */
	private static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	private static int rows(AbsListView list) {
		return list instanceof ListView ? list.getCount() - ((ListView) list).getHeaderViewsCount()
				- ((ListView) list).getFooterViewsCount() : list.getCount();
	}

	private static void pressBottom(DropDownListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	@Test
	public void videosPageListsPagesReloadsAndOpensArticles() throws Exception {
		VideosPage page = Robolectric.buildActivity(VideosPage.class).setup().get();
		final DropDownListView list = page.findViewById(R.id.frushpersonlist);
		assertEquals("游戏视频", ((TextView) page.findViewById(R.id.name)).getText().toString());
		await(() -> rows(list) == 10);
		assertEquals(View.GONE, page.findViewById(R.id.progress_frushlist).getVisibility());

		pressBottom(list);
		await(() -> rows(list) == 12);
		pressBottom(list);
		await(() -> "没有更多游戏视频".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, page.findViewById(R.id.tongyong_none_result_layout).getVisibility());

		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 300, 0));
		await(() -> rows(list) == 10);
		assertTrue(((TextView) list.getAdapter().getView(0, null, list)).getText().toString().startsWith("更新于"));

		shadowOf(list).performItemClick(3);
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("v3", started.getStringExtra("aid"));

		System.setProperty("http.proxyPort", "1");
		VideosPage failed = Robolectric.buildActivity(VideosPage.class).setup().get();
		await(() -> failed.findViewById(R.id.progress_frushlist).getVisibility() == View.GONE);
	}

	@Test
	public void planePageLoadsScrollsSearchesAndOpensArticles() throws Exception {
		Intent intent = new Intent().putExtra("sid", 3790).putExtra("title", "战机");
		PlanePage page = Robolectric.buildActivity(PlanePage.class, intent).setup().get();
		final GridView grid = page.findViewById(R.id.grid_tongyong);
		EditText search = page.findViewById(R.id.et_search);
		assertEquals("请输入战机关键字", search.getHint().toString());
		await(() -> rows(grid) == 20);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_loading).getVisibility());
		scrollToEnd(grid);
		scrollToEnd(grid);
		await(() -> rows(grid) == 40);
		assertEquals(2, (int) ReflectionHelpers.getField(page, "pageNo"));
		scrollToEnd(grid);
		await(() -> rows(grid) == 47);

		search.setText("战");
		search.setText("导弹");
		await(() -> rows(grid) == 20);
		scrollToEnd(grid);
		await(() -> rows(grid) == 22);
		for (int i = 0; i < 22; i++) {
			assertTrue(((NewsRaiders) grid.getItemAtPosition(i)).getTitle().startsWith("导弹"));
		}
		assertEquals(View.GONE, page.findViewById(R.id.layout_loading).getVisibility());

		shadowOf(grid).performItemClick(1);
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("p27", started.getStringExtra("aid"));
		assertEquals("导弹27", started.getStringExtra("title"));

		search.setText("没有");
		await(() -> page.findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE);
	}

	private static void scrollToEnd(GridView grid) {
		grid.setSelection(grid.getCount() - 1);
		grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 320, 400);
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(grid, "mOnScrollListener");
		listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void referenceTabsSwitchAndSearchTheShownTab() throws Exception {
		ShiYongZlPage page = Robolectric.buildActivity(ShiYongZlPage.class).setup().get();
		PagerSlidingTabStrip tabs = page.findViewById(R.id.tabs);
		assertEquals(4, tabs.getChildCount());
		assertEquals("大师", ((TextView) tabs.getChildAt(1)).getText().toString());
		final DropDownListView first = tabList(page, 0);
		final DropDownListView second = tabList(page, 1);
		await(() -> rows(first) == 2 && rows(second) == 2);

		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
		((EditText) page.findViewById(R.id.et_search_newsraiders)).setText("心得");
		await(() -> rows(second) == 1);
		assertEquals(2, rows(first));

		shadowOf(second).performItemClick(1);
		assertEquals("t4", shadowOf(page).getNextStartedActivity().getStringExtra("aid"));
	}

	private static DropDownListView tabList(ShiYongZlPage page, int position) {
		Fragment fragment = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return fragment.getView().findViewById(R.id.frushpersonlist);
	}

	@Test
	public void newsDetailShowsTheArticleOrTellsOfAnError() throws Exception {
		final NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra("aid", "a7")).setup().get();
		final TextView title = page.findViewById(R.id.detail_title);
		await(() -> title.getText().length() > 0);
		assertEquals("标题七", title.getText().toString());
		assertEquals("正文七", ((TextView) page.findViewById(R.id.detail_body)).getText().toString().trim());

		Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("aid", "none")).setup();
		await(() -> "文章加载失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
