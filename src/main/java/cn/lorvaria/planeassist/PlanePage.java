/*
 * Shows a searchable grid of articles for the type id passed in by the previous screen, loading
 * them page by page from a JSON list endpoint through the shared Volley queue. initData fetches
 * page 1 and builds the adapter, and the scroll listener fetches later pages and appends them to
 * the same list. The search box cancels this screen's requests, clears the list and calls initData
 * again with the encoded keyword. Responses are parsed in Volley callbacks, and list and view
 * changes are queued as HandlerMission objects on a main-looper MessageHandler. The fields next,
 * pageNo, keyword and loadFinished are shared by all three paths and decide which page is asked
 * for and whether more loading is allowed.
 */
package cn.lorvaria.planeassist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.planeassist.adapter.PetsCollectAdapter;
import cn.lorvaria.planeassist.data.NewsRaiders;
import cn.lorvaria.planeassist.util.AppManager;
import cn.lorvaria.planeassist.util.MessageHandler;
import cn.lorvaria.planeassist.util.NetAddress;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanePage extends Activity {

	private ImageView ivBack;
	private EditText et_search;
	private RelativeLayout loadMoreView;
	private GridView gridView;// 所有的gridview
	private RelativeLayout noResult;
	private View loadingTishi;

	private Handler messageHandler;
	private RequestQueue mQueue;
	private PetsCollectAdapter tongyongAdapter;
	/**
	 * Backs the adapter. Page-1 loads fill it after a search clears it, and each later page is
	 * appended to the end.
	 */
	private List<NewsRaiders> tongyongList;

	/**
	 * Guard for the scroll loader. It is cleared when a next-page request is built and set again
	 * when its response or error comes back.
	 */
	private boolean loadFinished = true;
	/**
	 * Copied from the "next" boolean of each response, and while it is false the scroll listener
	 * requests no more pages. If the field is missing, the JSONException is only printed and the
	 * earlier value stays.
	 */
	private boolean next = true;
	/**
	 * Page requested last: it starts at 1, is raised before each scroll request and is reset to 1
	 * by a new search.
	 */
	private int pageNo = 1;
	/**
	 * URL-encoded search text added to next-page URLs so later pages keep the same filter; empty
	 * means no filter.
	 */
	private String keyword = "";
	/* 上个页面传递过来的typeid 和 title */
	private int sid;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.role_list);

		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		tongyongList = new ArrayList<NewsRaiders>();

		/* 上个页面传递过来的typeid 和 title */
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			sid = bundle.getInt("sid");
			title = bundle.getString("title");
		}

		// initView must run first, because the search hint uses title and initClick uses the views
		// it looks up.
		initView();
		initData("");
		initClick();

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 最后一行
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& loadFinished && next) {

					// Runs only on a scroll-state change while the last item is in view, e.g. with
					// 20 items and last visible position 19. Clearing loadFinished blocks a second
					// request until this one answers.
					loadFinished = false;
					pageNo++;// 加载下一页

					// Same endpoint as initData but with the raised page number and the keyword of
					// the last search, so pages 2, 3 and on follow the current filter.
					String url = "http://assistapi.example/index.php?m=Article&a=lists&pageSize=20"
							+ "&typeid=" + sid + "&page=" + pageNo
							+ "&keyword=" + keyword;

					JsonObjectRequest jor = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(final JSONObject response) {

									try {
										next = response.getBoolean("next");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}

									Message message = Message.obtain();
									message.obj = new MessageHandler.HandlerMission() {

										@Override
										public void exec() {
											// Appends the parsed page to the shared list and
											// refreshes the existing adapter. The load-more footer
											// is hidden once the server reports no further page,
											// and loadFinished is set again so the next scroll can
											// load.
											tongyongList.addAll(NetAddress
													.getTujianData(response));
											if (!next) {
												loadMoreView
														.setVisibility(View.GONE);
											}
											tongyongAdapter
													.notifyDataSetChanged();
											loadFinished = true;
										}
									};
									messageHandler.sendMessage(message);
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {

									// Re-arms the loader so scrolling can try again, then shows
									// the no-result layout.
									loadFinished = true;
									errorLogView();
								}
							}) {
						// Volley retry policy: 2000 ms timeout, up to 10 retries, and a backoff
						// multiplier of 1.0 so every retry uses the same timeout.
						public RetryPolicy getRetryPolicy() {
							return new DefaultRetryPolicy(2000, 10, 1.0F);
						}
					};
					// Tagging with the activity lets the search box drop this request through
					// mQueue.cancelAll.
					jor.setTag(PlanePage.this);
					jor.setShouldCache(true);
					mQueue.add(jor);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Paired with the finishActivity call in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	private void initView() {

		loadMoreView = findViewById(R.id.layout_loading);
		gridView = findViewById(R.id.grid_tongyong);
		noResult = findViewById(R.id.tongyong_none_result_layout);
		loadingTishi = findViewById(R.id.loading_tishi);

		ivBack = findViewById(R.id.btn_back);
		et_search = findViewById(R.id.et_search);

		et_search.setHint("请输入" + title + "关键字");

	}

	/**
	 * Shared failure path for page-1 and next-page requests: queues a HandlerMission that hides
	 * the loading hint and shows the no-result layout.
	 */
	public void errorLogView() {
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {

			@Override
			public void exec() {
				loadingTishi.setVisibility(View.GONE);
				noResult.setVisibility(View.VISIBLE);
			}
		};
		messageHandler.sendMessage(message);
	}

	private void initClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the soft keyboard opened by the search box before closing the screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the row's NewsRaiders from the adapter and opens its detail page with aid
				// and title as extras.
				NewsRaiders newsRaiders = (NewsRaiders) gridView
						.getItemAtPosition(position);

				// 点击之后，跳转到攻略界面
				Intent intent = new Intent(PlanePage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", newsRaiders.getAid());
				intent.putExtra("title", newsRaiders.getTitle());
				startActivity(intent);

			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every edit cancels this page's pending requests, clears the list and reloads
				// page 1; empty text reloads without a filter.
				String str_search = et_search.getText().toString().trim();

				keyword = str_search;
				pageNo = 1;
				// Cancelling by tag stops replies from the old search being delivered into the
				// cleared list. loadFinished is set again because a cancelled next-page request
				// never gets to reset it.
				mQueue.cancelAll(PlanePage.this);
				loadFinished = true;

				try {
					// If encoding throws, keyword keeps the trimmed raw text.
					keyword = URLEncoder.encode(keyword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("", "");
				}

				if (str_search.equals("")) {

					tongyongList.clear();
					initData("");

				} else {
					tongyongList.clear();
					initData(keyword);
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

	public void initData(String keyword) {

		// Always requests page 1, and the keyword argument is expected to be URL-encoded already.
		String url = "http://assistapi.example/index.php?m=Article&a=lists&pageSize=20"
				+ "&page=1&typeid=" + sid + "&keyword=" + keyword;

		JsonObjectRequest jor = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {

						try {
							next = response.getBoolean("next");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								// Adds page 1 to the list and builds a fresh adapter over it. The
								// grid only receives the adapter when it has rows; otherwise the
								// no-result layout replaces the loading hint.
								tongyongList.addAll(NetAddress
										.getTujianData(response));
								tongyongAdapter = new PetsCollectAdapter(
										PlanePage.this, tongyongList);
								// Shows the load-more footer only when a further page exists.
								if (next) {
									loadMoreView.setVisibility(View.VISIBLE);
								}
								if (!tongyongAdapter.isEmpty()) {
									gridView.setAdapter(tongyongAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
									noResult.setVisibility(View.GONE);
								} else {
									noResult.setVisibility(View.VISIBLE);
									loadingTishi.setVisibility(View.GONE);
								}
							}
						};
						messageHandler.sendMessage(message);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						errorLogView();
					}
				}) {
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(2000, 10, 1.0F);
			}
		};
		// Uses the same tag as next-page requests, so a new search cancels both together.
		jor.setTag(this);
		jor.setShouldCache(true);
		mQueue.add(jor);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		AppManager.getAppManager().finishActivity(this);

	}

	protected void onPause() {
		super.onPause();
		// The page name must match the one given to onPageStart in onResume so the analytics agent
		// pairs the start and the end.
		MobclickAgent.onPageEnd("ChuangGuanListPage");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ChuangGuanListPage"); // 统计页面
		MobclickAgent.onResume(this);
	}
}
