/*
 * Shows a bottom-sheet dialog with five fixed share targets in a three-column grid and reports
 * which one is tapped. The constructor sets the layout, and the overridden setContentView then
 * finds views through the window's decor view. It builds the list, adapter and row spacing, and
 * wires the cancel view to dismiss. Taps are forwarded by adapter position to the listener given
 * to setOnMenuClickListener.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ShareBean;
import com.gartaro.mingjiaonline_doctor.main.adapter.ShareAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareBottomDialog extends BottomSheetDialog implements View.OnClickListener {
	private RecyclerView recyclerView;
	private ShareAdapter shareAdapter;
	private Context context;
	private int spanCount = 3;
	private int rowGap;
	/**
	 * Adapter position where the last grid row starts; items before it get a bottom gap of rowGap
	 * pixels.
	 */
	private int lastRowIndex;

	private OnMenuClickListener onMenuClickListener;

	public interface OnMenuClickListener{
		void onMenuClick(int position);
	}

	public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
		this.onMenuClickListener = onMenuClickListener;
	}

	public ShareBottomDialog(Context context) {
		super(context,R.style.CustomBottomSheetDialogTheme);
		// Must be assigned before setContentView runs, because initWidget reads resources and
		// strings through this field.
		this.context = context;
		setContentView(R.layout.fragment_share);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The decor view contains the layout that was just set, so these lookups only work after
		// the super call.
		View rootView = this.getWindow().getDecorView();
		initWidget(rootView);
		setListener(rootView);
	}

	private void setListener(View infate) {
		View tv_cancel = infate.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
	}


	private void initWidget(View rootView) {
		rowGap = context.getResources().getDimensionPixelSize(R.dimen.share_row_gap);
		recyclerView = (RecyclerView)rootView.findViewById(R.id.rv);
		recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), spanCount));

		List<ShareBean> shareBeans=new ArrayList<>();
		shareBeans.add(new ShareBean(context.getString(R.string.my_friend), R.drawable.icon_myfriend));
		shareBeans.add(new ShareBean(context.getString(R.string.my_groups), R.drawable.icon_group));
		shareBeans.add(new ShareBean(context.getString(R.string.my_pateints), R.drawable.icon_patient_share));
		shareBeans.add(new ShareBean(context.getString(R.string.ssdk_wechat), R.drawable.icon_weixin));
		shareBeans.add(new ShareBean(context.getString(R.string.ssdk_wechat_alias), R.drawable.icon_friends));
		int size = shareBeans.size();
		// With 5 items and spanCount 3, 5 / 3 * 3 = 3, so positions 0 to 2 get the gap and
		// positions 3 and 4 (the last row) do not. For an exact multiple such as 6, the result
		// equals the count, and the last row gets the gap as well.
		lastRowIndex= size / spanCount * spanCount;
		shareAdapter = new ShareAdapter(R.layout.recyclerview_share_item, shareBeans);
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				int itemPosition = parent.getChildAdapterPosition(view);
				if (itemPosition < lastRowIndex) {
					outRect.bottom = rowGap;
				}
			}
		});
		shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
				// The position follows the order of shareBeans, with 0 as the first entry. The
				// listener is called without a null check, so it must be set before any tap.
				onMenuClickListener.onMenuClick(i);
			}
		});

		recyclerView.setAdapter(shareAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel: {
				this.dismiss();
				break;
			}
		}
	}
}
