package cn.lorvaria.planeassist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.lorvaria.planeassist.MainApplication;
import cn.lorvaria.planeassist.NewsDetailActivity;
import cn.lorvaria.planeassist.R;
import cn.lorvaria.planeassist.adapter.VideosAdapter;
import cn.lorvaria.planeassist.data.NewsRaiders;
import cn.lorvaria.planeassist.util.MessageHandler;
import cn.lorvaria.planeassist.util.NetAddress;
import cn.lorvaria.planeassist.util.ToastUtils;
import cn.lorvaria.planeassist.view.DropDownListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * One tab of ShiYongZlPage: the articles of its typeid, 10 a page, paged like VideosPage (bottom
 * button, pull-down reload of page 1) and filtered by the keyword that setParams gives.
 */
public class FrushPersonFragment extends Fragment {

	private final Handler messageHandler = new MessageHandler(Looper.getMainLooper());
	private final List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private VideosAdapter adapter;
	private DropDownListView listview;
	private View pbLoading;
	private View noResult;

	private int pageNo = 1;
	private String keyword = "";

	public static FrushPersonFragment newInstance(int typeid, String title) {
		FrushPersonFragment fragment = new FrushPersonFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("typeid", typeid);
		bundle.putString("title", title);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frush_list, container, false);
		listview = view.findViewById(R.id.frushpersonlist);
		pbLoading = view.findViewById(R.id.progress_frushlist);
		noResult = view.findViewById(R.id.tongyong_none_result_layout);

		adapter = new VideosAdapter(getActivity(), newsList);
		listview.setAdapter(adapter);
		listview.setDropDownStyle(true);
		listview.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				loadData(true);
			}
		});
		listview.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData(false);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list's header.
				if (id != -1) {
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					intent.putExtra("aid", newsList.get(position - 1).getAid());
					startActivity(intent);
				}
			}
		});
		loadData(true);
		return view;
	}

	/**
	 * Takes the URL-encoded keyword and reloads page 1 filtered by it.
	 */
	public void setParams(String keyword) {
		this.keyword = keyword;
		loadData(true);
	}

	/**
	 * Loads page 1 again when reload is set, else the next page after the rows shown.
	 */
	private void loadData(final boolean reload) {
		String url = "http://assistapi.example/index.php?m=Article&a=lists&pageSize=10&typeid="
				+ getArguments().getInt("typeid") + "&page=" + (reload ? 1 : pageNo)
				+ "&keyword=" + keyword;
		MainApplication.queue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						final Object[] object = NetAddress.getNewsRaidersData(response);
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							@SuppressLint("SimpleDateFormat")
							@SuppressWarnings("unchecked")
							public void exec() {
								List<NewsRaiders> list = (List<NewsRaiders>) object[1];
								if (reload) {
									newsList.clear();
									pageNo = 1;
									listview.onDropDownComplete("更新于"
											+ new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
								}
								newsList.addAll(list);
								adapter.notifyDataSetChanged();
								if (list.isEmpty()) {
									toastNoMore();
								} else {
									pageNo++;
								}
								listview.onBottomComplete();
								listview.setHasMore((Boolean) object[0]);
								noResult.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
								pbLoading.setVisibility(View.GONE);
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								listview.onBottomComplete();
								pbLoading.setVisibility(View.GONE);
								toastNoMore();
							}
						};
						messageHandler.sendMessage(message);
					}
				}));
	}

	private void toastNoMore() {
		ToastUtils.show(getActivity(), "没有更多" + getArguments().getString("title"));
	}
}
