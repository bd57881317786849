/*
 * Feeds chat messages to a RecyclerView. MsgViewHolderFactory picks a MsgViewHolderBase subclass
 * for each message, and that class's position in `types` serves as the view type.
 * onCreateViewHolder turns the view type back into the class and builds it by reflection, so
 * getItemViewType must already have seen that type. Binding decides whether to show a timestamp
 * and passes the position to the base adapter's fetch-more check.
 */
package com.netease.nim.uikit.session.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器：每种条目类型对应一个 MsgViewHolderBase 子类
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.Holder> {
    /** 两条消息间隔超过该值时显示时间 */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * Holder classes in first-seen order; the index is the view type, and entries are never
     * removed, so indexes stay stable for the adapter's lifetime.
     */
    private final List<Class<? extends MsgViewHolderBase>> types = new ArrayList<>();

    static class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase viewHolder;

        Holder(View itemView, MsgViewHolderBase viewHolder) {
            super(itemView);
            this.viewHolder = viewHolder;
        }
    }

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data) {
        super(recyclerView, data);
    }

    @Override
    public int getItemViewType(int position) {
        Class<? extends MsgViewHolderBase> type = MsgViewHolderFactory.getViewHolderByType(getItem(position));
        // E.g. the first text message adds its class at index 0, a later image message's class
        // becomes 1, and further text messages reuse 0.
        int index = types.indexOf(type);
        if (index < 0) {
            types.add(type);
            index = types.size() - 1;
        }
        return index;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase viewHolder;
        try {
            // Each holder class needs a public constructor taking BaseMultiItemFetchLoadAdapter;
            // without one, creation fails with IllegalStateException.
            viewHolder = types.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + types.get(viewType), e);
        }
        return new Holder(viewHolder.create(parent), viewHolder);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        IMMessage message = getItem(position);
        // The time shows on the first item, or when more than five minutes separate this message
        // from the one before it; e.g. 10:00 then 10:06 shows it, 10:00 then 10:04 does not.
        boolean showTime = position == 0 || message.getTime() - getItem(position - 1).getTime() > SHOW_TIME_INTERVAL;
        holder.viewHolder.bind(message, showTime);
        checkFetchMore(position);
    }
}
