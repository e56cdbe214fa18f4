/*
 * Shows a pull-to-refresh list of game videos, fetched ten per page from a fixed article type
 * through the shared Volley queue. Each GetDataTask only enqueues one request. Its listener parses
 * the reply with NetAddress.getNewsRaidersData and queues the list update on a main-looper
 * MessageHandler. A drop-down task (the first load and every pull) replaces the list, builds a new
 * adapter and installs the bottom click that starts append tasks. Append tasks add to the same
 * list, and pageNo, shared by all tasks, is raised after every non-empty page.
 */
package cn.lorvaria.planeassist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.planeassist.adapter.VideosAdapter;
import cn.lorvaria.planeassist.data.NewsRaiders;
import cn.lorvaria.planeassist.util.MessageHandler;
import cn.lorvaria.planeassist.util.NetAddress;
import cn.lorvaria.planeassist.util.ToastUtils;
import cn.lorvaria.planeassist.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * @category 游戏视频界面
 */
public class VideosPage extends BaseActivity {
	private RequestQueue mQueue;
	private Handler messageHandler;
	
	public static final int MORE_DATA_MAX_COUNT = 3;
	public int moreDataCount = 0;
	
	private RelativeLayout noResult;
	private TextView tv_title;
	private DropDownListView listview;
	private List<NewsRaiders> newsList;
	private VideosAdapter videosAdapter;
	private ProgressBar pbLoading;
	private ImageView ivBack;

	/**
	 * The page the next task will request. A pull resets it to 1 and each non-empty reply raises
	 * it, so after the first load it is 2 and the bottom click asks for page 2.
	 */
	private int pageNo = 1;
	/**
	 * Copied from element 0 of each parsed reply.
	 */
	private boolean next = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos_list);
		
		newsList = new ArrayList<NewsRaiders>();
		
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;

		initView();
		initClick();
		
		// The first load runs as a drop-down so that it installs the adapter and the bottom
		// listener.
		new GetDataTask(true).execute();

	}

	private void initView() {
		listview = findViewById(R.id.frushpersonlist);
		pbLoading = findViewById(R.id.progress_frushlist);
		ivBack = findViewById(R.id.btn_back_frushperson);
		tv_title = findViewById(R.id.name); 
		noResult = findViewById(R.id.tongyong_none_result_layout);
		
		tv_title.setText("游戏视频");

	}

	private void initClick() {

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 下拉刷新
		listview.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows with id -1 are skipped. Subtracting one from position maps a row to
				// newsList, which assumes exactly one row ahead of the data.
				if (id != -1) {
					NewsRaiders newsRaiders = newsList.get(position - 1);
					Intent intent = new Intent(VideosPage.this, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", newsRaiders.getAid());
					intent.putExtras(bundle);
					startActivity(intent);
					}

			}
		});

	}

	/**
	 * isDropDown chooses between replacing the list and appending to it when the reply arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		private boolean isDropDown = false;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// The request is only enqueued here and null is returned at once. The rows arrive
			// later through the Volley callbacks, so the task's result carries no data.
			String raidersURL = "http://assistapi.example/index.php?m=Article&a=lists&typeid=3785&pageSize=10&page="
					+ pageNo;
			
			JsonObjectRequest jrequest = new JsonObjectRequest(Request.Method.GET,
					raidersURL, null, 
					
					new Response.Listener<JSONObject>() {
						
						@Override
						public void onResponse(final JSONObject response) {
							
							// Element 0 is the next-page flag and element 1 the list of rows,
							// which may be null or empty.
							final Object[] object = NetAddress.getNewsRaidersData(response);
							
							next = (Boolean) object[0];
							
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								
								@Override
								@SuppressLint("SimpleDateFormat")
								public void exec() {
									if (object[1] != null
											&& ((List<NewsRaiders>) object[1])
													.size() > 0) {

										// 下拉刷新时替换旧数据
										if (isDropDown) {
											newsList.clear();
										}
										newsList.addAll((List<NewsRaiders>) object[1]);

										// A drop-down reply builds a new adapter, turns on the
										// drop-down and bottom styles, wires the bottom click to
										// an append task and stamps the header with the local
										// update time in MM-dd HH:mm:ss form.
										if (isDropDown) {
											pageNo++;
											listview.setDropDownStyle(true);
											listview.setOnBottomStyle(true);
											listview
													.setOnBottomListener(new View.OnClickListener() {
														@Override
														public void onClick(
																View v) {
															new GetDataTask(false).execute();
														}
													});
											videosAdapter = new VideosAdapter(
													VideosPage.this, newsList);
											listview.setAdapter(videosAdapter);
											SimpleDateFormat dateFormat = new SimpleDateFormat(
													"MM-dd HH:mm:ss");
											listview
													.onDropDownComplete("更新于"
															+ dateFormat
																	.format(new Date()));

										} else {
											
											// An append reply reuses the adapter built by the last
											// drop-down reply.
											pageNo++;
											videosAdapter.notifyDataSetChanged();
											listview.onBottomComplete();

										}

									} else {
										// An empty or missing list stops bottom loading and shows
										// the no-result layout if no rows are listed.
										listview.setHasMore(false);
										listview.onBottomComplete();
										ToastUtils.show(
												getApplicationContext(),
												"没有更多游戏视频");
										
										if (newsList.isEmpty()) {
											noResult.setVisibility(View.VISIBLE);
										}
										
									}
									// Hides the progress bar in both the data case and the empty
									// case.
									pbLoading.setVisibility(View.GONE);
								}
							};
							messageHandler.sendMessage(message);
						}

					}, 
					
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the bottom loader is released and the same end-of-list
							// toast is shown. pageNo and the list stay unchanged, so the next
							// attempt asks for the same page.
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								
								@Override
								public void exec() {
									listview.onBottomComplete();
									pbLoading.setVisibility(View.GONE);
									ToastUtils.show(
											getApplicationContext(),
											"没有更多游戏视频");
								}
							};
							messageHandler.sendMessage(message);
						}
					}
					) {
				
				// 2000 ms timeout, up to 10 retries, backoff multiplier 1.0.
				public RetryPolicy getRetryPolicy() {
					return new DefaultRetryPolicy(2000, 10, 1.0F);
				}
			};
			
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			
			return null;
			
			
		}
		
	}
	
	protected void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("VideosPage");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideosPage"); // 统计页面
		MobclickAgent.onResume(this);
	}
	
}
