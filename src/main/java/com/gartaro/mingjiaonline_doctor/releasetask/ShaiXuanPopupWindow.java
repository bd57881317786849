/*
 * A drop-down filter menu with three fixed choices, ids 0, 1 and 2, listed in a RecyclerView
 * inside a PopupWindow. A tap sends the item id to the listener, moves the single selection mark
 * to that row and dismisses the window. Any dismissal, by tap, outside touch or back, calls
 * onPopDiamiss. Both callbacks call the listener without a null check, so setListener must be
 * called before the window is shown.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.WenZhangShaiXuanBean;

import java.util.ArrayList;
import java.util.List;

public class ShaiXuanPopupWindow {
    private Context context;
    /**
     * Exactly one item is selected at a time. Id 0 starts out selected.
     */
    private ArrayList<WenZhangShaiXuanBean> itemList;
    private PopupWindow popupWindow;
    private WenZhangShaiXuanItemClickListener listener;
    private LayoutInflater inflater;
    private RecyclerView rv;

    public void setListener(WenZhangShaiXuanItemClickListener listener) {
        this.listener = listener;
    }

    public ShaiXuanPopupWindow(Context context) {
        this.context = context;
        itemList = new ArrayList<>(3);
        WenZhangShaiXuanBean allItem = new WenZhangShaiXuanBean(0, "全部");
        allItem.setSelected(true);
        itemList.add(allItem);
        itemList.add(new WenZhangShaiXuanBean(1, "文章"));
        itemList.add(new WenZhangShaiXuanBean(2, "论文"));
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not used; the PopupWindow sets
        // the size instead.
        View view = inflater.inflate(R.layout.shaixuanpopupview, null);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(new ShaiXuanAdapter(R.layout.wenzhangshaixuan_item, itemList));
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(final BaseQuickAdapter adapter, View view, int position) {
                WenZhangShaiXuanBean shaiXuanBean = (WenZhangShaiXuanBean) adapter.getData().get(position);
                // The listener is called even when the already selected item is tapped again; only
                // the highlight update is skipped in that case.
                listener.onShaiXuanItemClick(shaiXuanBean.getId());
                if (!shaiXuanBean.isSelected()) {
                    // Finds the previously selected row and clears it, leaving index at -1 if none
                    // was found. Only that row and the tapped row are rebound.
                    int index = -1;
                    for (int i = 0; i < itemList.size(); i++) {
                        WenZhangShaiXuanBean bean = itemList.get(i);
                        if (bean.isSelected()) {
                            index = i;
                            bean.setSelected(false);
                            break;
                        }
                    }
                    shaiXuanBean.setSelected(true);
                    if (index != -1) {
                        adapter.notifyItemChanged(index);
                    }
                    adapter.notifyItemChanged(position);
                }
                popupWindow.dismiss();
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        // Fixed width of 150 dp in pixels; at density 2.0 it is 300 px.
        int width = (int) (150 * density);
        popupWindow = new PopupWindow(view, width,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the window; the colour
        // is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000));
        popupWindow.setAnimationStyle(R.style.spinnerAnimation);
        popupWindow.setOnDismissListener(() -> {
            listener.onPopDiamiss();
        });
    }

    public void showAsDropDown(View anchor) {
        // offX works out to 24 dp minus half the anchor width, whatever the anchor's left is. For
        // width 200 and density 2: centerX = left+100, dimenX = left+200−48, offX = −52. With
        // right gravity this shifts the popup left by 52 px.
        int centerX = (int) (anchor.getLeft() + anchor.getWidth() * 0.5f);
        int dimenX = (int) (anchor.getRight() - 24 * context.getResources().getDisplayMetrics().density);
        int offX = centerX - dimenX;
        popupWindow.showAsDropDown(anchor, offX, 0, Gravity.RIGHT);
    }

    class ShaiXuanAdapter extends BaseQuickAdapter<WenZhangShaiXuanBean, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder holder, WenZhangShaiXuanBean data) {
            // The icon and label come from the id, not from the bean's own text. A row with an id
            // outside 0–2 keeps whatever the recycled view last showed.
            int id = data.getId();
            switch (id) {
                case 0:
                    holder.setImageResource(R.id.iv_shaixuanicon, R.drawable.icon_screen_all);
                    holder.setText(R.id.tv_shaixuantext, "全部");
                    break;
                case 1:
                    holder.setImageResource(R.id.iv_shaixuanicon, R.drawable.icon_screen_article);
                    holder.setText(R.id.tv_shaixuantext, "文章");
                    break;
                case 2:
                    holder.setImageResource(R.id.iv_shaixuanicon, R.drawable.icon_screen_thesis);
                    holder.setText(R.id.tv_shaixuantext, "论文");
                    break;
            }
            // iv_selected is toggled by the bean's selected flag, which the click handler keeps on
            // exactly one row.
            if (data.isSelected()) {
                holder.setGone(R.id.iv_selected, true);
            } else {
                holder.setGone(R.id.iv_selected, false);
            }

        }

        public ShaiXuanAdapter(int layoutResId, @Nullable List<WenZhangShaiXuanBean> data) {
            super(layoutResId, data);
        }
    }

    /**
     * type is the item id: 0, 1 or 2.
     */
    public interface WenZhangShaiXuanItemClickListener {
        void onShaiXuanItemClick(int type);

        void onPopDiamiss();
    }
}
