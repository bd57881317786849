/*
 * Shows quick-reply entries as numbered rows, each with an ExpandableTextView holding the reply
 * content. Taps on the row or on the text's left-click area report the current adapter position
 * through the OnClick callback. Long presses on either are consumed. Touches on the row or the
 * text set the row's selected state while the finger is down, for pressed feedback.
 */
package com.netease.nim.uikit.session.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nim.uikit.session.view.ExpandableTextView;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.QuickReolyBean;

public class ChangYongYuAdapter extends BaseQuickAdapter<QuickReolyBean, BaseViewHolder> {
    private OnClick onClick;
    private RecyclerView recyclerView;
    private InputPanel inputPanel;

    public ChangYongYuAdapter(RecyclerView recyclerView,InputPanel inputPanel){
        super(R.layout.layout_changyongyu);
        this.recyclerView=recyclerView;
        this.inputPanel=inputPanel;

    }

    /**
     * Must be set before the first tap, as both click paths call it directly.
     */
    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }
    @Override
    protected void convert(final BaseViewHolder helper, QuickReolyBean item) {
        helper.setText(R.id.expandable_text,item.getContent()+"-----"+item.getId());

        // Numbers start at 1 and are zero-padded below 10: position 0 shows "01." and position 9
        // shows "10.".
        helper.setText(R.id.tvNo,(helper.getAdapterPosition()+1)<10?("0"+(helper.getAdapterPosition()+1)+"."):(helper.getAdapterPosition()+1)+".");

        ExpandableTextView expandableTextView = (ExpandableTextView) helper.getView(R.id.expandable_text);
        // Setting the state field to 1 before toggle() gives every bound row the same starting
        // state, whatever state a recycled view was last left in.
        expandableTextView.mCurrState = 1;
        expandableTextView.toggle();
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getAdapterPosition is read at tap time, so the index stays correct even after
                // items above this row have moved.
                onClick.click(helper.getAdapterPosition());
            }
        });

        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no further long-click handling runs
                // and the release doesn't also fire the click.
                return true;
            }
        });
        expandableTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        expandableTextView.setLeftClick(new ExpandableTextView.LeftClick() {
            @Override
            public void onClick() {
                onClick.click(helper.getAdapterPosition());

            }
        });
        expandableTextView.setHighlightColor(mContext.getColor(R.color.color_white_ffffffff));
        expandableTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the view's own handling, so clicks and long
                // presses still arrive; only the row's selected state changes here.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        helper.itemView.setSelected(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        helper.itemView.setSelected(false);
                        break;
                }
                return false;
            }
        });
        // This is the last setText on the text view, so the row finally shows the content alone,
        // replacing the content-and-id text set at the start of convert.
        helper.setText(R.id.expandable_text,item.getContent());

        helper.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setSelected(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setSelected(false);
                        break;
                }
                return false;
            }
        });
    }

    public interface OnClick{
        void click(int postion);

        void longClick(int postion);
    }
}
