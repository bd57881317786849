/*
 * Full-width popup listing report types in a grid built from a list of maps, one per cell. Tapping
 * a cell passes its "subtype" value as a string to the item listener, then marks that map's
 * "isSelected" true and all others false, refreshes the adapter so the grid shows the choice, and
 * dismisses. Releasing a touch on the popup view below the grid calls the touch listener and
 * dismisses. Both listeners must be set before the popup is touched, since they are called without
 * null checks. The list reference is shared with the caller and the adapter, so selection is
 * written into the caller's maps.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.adapter.PopwindowAdapter;

import java.util.List;
import java.util.Map;

public class ReportPopupWindow extends PopupWindow {
    
    private View mPopView;
    private PopvindowGrideView gridView;
    private OnItemClickListener mListener;
    private OnToucherListener tListener;
    private String selectType = "999";
    List<Map<String, Object>> listMap;
    private PopwindowAdapter adapter;

    public ReportPopupWindow(Context mContext, List<Map<String, Object>> listMap) {
        super(mContext);
        this.listMap = listMap;
        // init must run before setPopupWindow, which installs mPopView as content, and before the
        // grid is configured, because both use fields that init sets.
        init(mContext);
        setPopupWindow();
        // A transparent selector hides the default press highlight; the choice is shown through
        // the adapter reading "isSelected".
        gridView.setSelector(new ColorDrawable(0));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.setOnItemClick(view, position,
                        listMap.get(position).get("subtype") + "");
                changeStatus(position);

            }
        });
    }

    /**
     * 点击状态发生变化
     * @param position
     */
    private void changeStatus(int position) {
        Log.e("pos", "pos="+ position);
        // Exactly one map ends up selected: tapping position 2 of 4 sets entries 0, 1 and 3 to
        // false and 2 to true, rewriting the whole list each time.
        for (int i = 0; i < listMap.size(); i++){
            if (position == i){
                Log.e("pos", "pos=" + position + "true");
                listMap.get(i).put("isSelected",true);
            }else {
                Log.e("pos", "pos=" + position + "false");
                listMap.get(i).put("isSelected",false);
            }
        }
        adapter.notifyDataSetChanged();
        dismiss();
    }

    /**
     * 获得每个Item的监听事件
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;

    }

    public interface OnItemClickListener {
        public void setOnItemClick(View v, int position, String subtype);
    }

    /**
     * 设置触摸弹窗空白处的监听事件
     * @param listener
     */
    public void setOnTouchListener(OnToucherListener listener) {
        this.tListener = listener;

    }

    public interface OnToucherListener {
        public void setOnTouch();
    }


    /**
     * 初始化
     * @param mContext
     */
    private void init(Context mContext) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        mPopView = mLayoutInflater.inflate(R.layout.report_popwindow, null);
        gridView = mPopView.findViewById(R.id.type_gv);
        // The cast means the popup must be created with an Activity context.
        adapter = new PopwindowAdapter((Activity) mContext, listMap);
        gridView.setAdapter(adapter);
    }

    /**
     * 设置PopupWindow的属性
     */
    private void setPopupWindow() {
        this.setContentView(mPopView);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
        // Focus together with the non-null background below lets a back press or an outside touch
        // close the window.
        this.setFocusable(true);//
        this.setAnimationStyle(R.style.report_anim);// 设置动画
        this.setBackgroundDrawable(new ColorDrawable(0));// 设置背景
        /**
         * 触摸PopupWindow区域时按位置关闭弹窗
         */
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取GridView布局的下边界
                int bottom = mPopView.findViewById(R.id.type_gv).getBottom();
                int y = (int) event.getY();
                // 点击空白一处 这个PopupWindow消失
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release below the grid's bottom edge, in the empty area under it, notifies
                    // the listener and closes the window.
                    if (y > bottom) {
                        tListener.setOnTouch();
                        dismiss();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN){
                    if (y < bottom) {
                        tListener.setOnTouch();
                        dismiss();
                    }
                }
                // Returning true consumes every touch on this view.
                return true;
            }
        });
    }
}
