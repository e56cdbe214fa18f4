package cn.lorvaria.planeassist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header row at position 0 that a pull down from the top turns into a reload, and a
 * footer button that loads more rows.
 */
public class DropDownListView extends ListView {

	public interface OnDropDownListener {
		void onDropDown();
	}

	private final TextView header;
	private final Button footer;
	private OnDropDownListener dropDownListener;
	private OnClickListener bottomListener;
	private boolean dropDownStyle;
	private boolean droppingDown;
	private float downY = -1;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setText("下拉刷新");
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 24, 0, 24);
		addHeaderView(header);
		footer = new Button(context);
		onBottomComplete();
		footer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				footer.setText("加载中…");
				footer.setEnabled(false);
				bottomListener.onClick(v);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && dropDownStyle && !droppingDown
				&& downY >= 0 && getFirstVisiblePosition() == 0
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
			droppingDown = true;
			header.setText("加载中…");
			dropDownListener.onDropDown();
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnDropDownListener(OnDropDownListener listener) {
		dropDownListener = listener;
	}

	public void setDropDownStyle(boolean dropDownStyle) {
		this.dropDownStyle = dropDownStyle;
	}

	public void onDropDownComplete(String label) {
		droppingDown = false;
		header.setText(label);
	}

	public void setOnBottomStyle(boolean bottomStyle) {
		setHasMore(bottomStyle);
	}

	public void setOnBottomListener(OnClickListener listener) {
		bottomListener = listener;
	}

	public void onBottomComplete() {
		if (droppingDown) {
			onDropDownComplete("下拉刷新");
		}
		footer.setText("加载更多");
		footer.setEnabled(true);
	}

	public void setHasMore(boolean hasMore) {
		removeFooterView(footer);
		if (hasMore) {
			addFooterView(footer);
		}
	}
}
