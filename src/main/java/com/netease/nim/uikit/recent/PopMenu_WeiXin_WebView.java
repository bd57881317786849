/*
 * Drop-down popup menu backed by a ListView of caller-supplied strings, in two modes chosen by
 * from. Mode 0 gives the first four positions fixed icons, and mode 1 serves a two-item menu. The
 * constructor builds the list, adapter and PopupWindow; callers then add items, set a listener and
 * call showAsDropDown. A tap passes the position to the listener and then dismisses the popup.
 * Icons depend on position only, so items must be added in the order the icons expect.
 */
package com.netease.nim.uikit.recent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gartaro.mingjiaonline_doctor.AppConstants;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.ArrayList;

public class PopMenu_WeiXin_WebView implements AdapterView.OnItemClickListener {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<String> itemList;
	private ListView listView;
	private PopupWindow popupWindow;
	private PopAdapter popAdapter;
	private OnItemClickListener listener;
	/**
	 * Must be 0 or 1; any other value leaves itemList null, and adding items then throws.
	 */
	private int from;

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The holder is kept in the view's tag, so findViewById runs once per row view and
			// recycled views reuse it.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pomenu_item_wx, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
				holder.pop_iv = (ImageView) convertView.findViewById(R.id.pop_iv);
				holder.line_view = convertView.findViewById(R.id.line_view);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (from==0){

				// Positions 0 to 2 show a divider and position 3 hides it; positions above 3 share
				// one icon and no divider.
				if (position==0){
					holder.line_view.setVisibility(View.VISIBLE);
					holder.pop_iv.setBackgroundResource(R.drawable.srcam);
				}else if (position==1){
					holder.line_view.setVisibility(View.VISIBLE);
					holder.pop_iv.setBackgroundResource(R.drawable.add_friend);
				}else if (position==2){
					holder.line_view.setVisibility(View.VISIBLE);
					holder.pop_iv.setBackgroundResource(R.drawable.creat_group);
				}else if (position==3){
					holder.line_view.setVisibility(View.GONE);
					holder.pop_iv.setBackgroundResource(R.drawable.f_mode);
				}else {
					holder.pop_iv.setBackgroundResource(R.drawable.task_type_5);
					holder.line_view.setVisibility(View.GONE);
				}
				holder.groupItem.setText(itemList.get(position));
			}else if (from==1){
				// Only positions 0 and 1 are bound in mode 1; a further item would keep a recycled
				// view's icon and divider.
				if (position == 0) {
					holder.line_view.setVisibility(View.VISIBLE);
					holder.pop_iv.setBackgroundResource(R.drawable.send_card_icon);
				} else if (position == 1) {
					holder.line_view.setVisibility(View.GONE);
					holder.pop_iv.setBackgroundResource(R.drawable.delete_friends_icon);
				}
				holder.groupItem.setText(itemList.get(position));
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private final class ViewHolder {
			TextView groupItem;
			ImageView pop_iv;
			View line_view;
		}

	}

	public PopMenu_WeiXin_WebView(Context context,int from) {
		this.context = context;
		this.from = from;
		if (from==0){
			// Sets capacity only; the list starts empty and can grow past it.
			itemList = new ArrayList<String>(5);
		}else if (from==1){
			itemList = new ArrayList<String>(2);
		}

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popmenu_wx, null);
        listView = (ListView) view.findViewById(R.id.listView);
        popAdapter = new PopAdapter();
        listView.setAdapter(popAdapter);
        listView.setOnItemClickListener(this);
        int width;//窗口宽度
        // Exact float comparison: only 1.0 and 1.2 pick their own widths, and any other scale,
        // e.g. 1.1, falls to the _14 width.
        if (AppConstants.fontScale == 1.0f){
            width = context.getResources().getDimensionPixelSize(R.dimen.popmenu_width_wx);
        }else if (AppConstants.fontScale == 1.2f){
            width = context.getResources().getDimensionPixelSize(R.dimen.popmenu_width_wx_12);
        }else {
            width = context.getResources().getDimensionPixelSize(R.dimen.popmenu_width_wx_14);
        }

		if (from==1){
			// Mode 1 is 40 pixels narrower than mode 0 at the same font scale.
			width=width-40;
		}

        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Elevation exists from API 21; that manufacturer gets 35, every other device 100.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            // 设置 popupWindow 的阴影 Z 轴的高度
            if (!"ALLDOCUBE".equals(Build.MANUFACTURER)){
                popupWindow.setElevation(100);
            }else{
                popupWindow.setElevation(35);
            }
        }

		Drawable bg_pop_group2 = ContextCompat.getDrawable(context, R.drawable.bg_pop_group2);
		popupWindow.setBackgroundDrawable(bg_pop_group2);
		popupWindow.setAnimationStyle(R.style.spinnerAnimation);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onItemClick(position);
		}
		// Dismisses after every tap, even when no listener is set.
		dismiss();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Appends after existing items with no duplicate check; the adapter is not notified, so items
	 * should be added before showing.
	 */
	public void addItems(String[] items) {
		for (String s : items)
			itemList.add(s);
	}

	public void addItem(String item) {
		itemList.add(item);
	}

	public void showAsDropDown(View anchor) {

		int xoff = context.getResources().getDimensionPixelSize(R.dimen.popmenu_xoff_wx);

		// Shifted left by xoff and aligned to the anchor's end edge.
		popupWindow.showAsDropDown(anchor, -xoff, 0, Gravity.END);
		// These are set after showing, so update() is needed to apply them to the visible window;
		// the outside-touch flag lets a tap outside close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * Needs at least four items, because index 3 is replaced; with fewer, set throws
	 * IndexOutOfBoundsException. The notify call redraws the visible rows with the new label.
	 */
	public void setF_modeStr(boolean changeF) {
		if (changeF){
			itemList.set(3,context.getString(R.string.close_F_mode));
		}else {
			itemList.set(3,context.getString(R.string.open_F_mode));
		}
		popAdapter.notifyDataSetChanged();
	}
}
