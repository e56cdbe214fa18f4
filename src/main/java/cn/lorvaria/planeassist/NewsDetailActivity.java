package cn.lorvaria.planeassist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import cn.lorvaria.planeassist.util.MessageHandler;
import cn.lorvaria.planeassist.util.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Shows the title and HTML body of the article whose aid the starting screen passes.
 */
public class NewsDetailActivity extends Activity {

	private Handler messageHandler;
	private TextView tvTitle;
	private TextView tvBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);

		messageHandler = new MessageHandler(Looper.getMainLooper());
		tvTitle = findViewById(R.id.detail_title);
		tvBody = findViewById(R.id.detail_body);

		String url = "http://assistapi.example/index.php?m=Article&a=show&aid="
				+ getIntent().getStringExtra("aid");
		MainApplication.queue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new MessageHandler.HandlerMission() {

							@Override
							public void exec() {
								tvTitle.setText(response.optString("title"));
								tvBody.setText(Html.fromHtml(response.optString("body")));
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
								ToastUtils.show(getApplicationContext(), "文章加载失败");
							}
						};
						messageHandler.sendMessage(message);
					}
				}));
	}
}
