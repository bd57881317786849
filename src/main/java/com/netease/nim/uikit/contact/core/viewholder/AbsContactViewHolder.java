/*
 * Base for the row holders the adapter creates by reflection. create runs once per new row view
 * and stores the context, the add-button listener and the inflated view; refresh then binds a
 * given item on every getView call.
 */
package com.netease.nim.uikit.contact.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.gartaro.mingjiaonline_doctor.main.viewholder.RecommendContactHolder;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;

/**
 * 通讯录条目的 ViewHolder：inflate 建立视图，refresh 绑定条目
 */
public abstract class AbsContactViewHolder<T extends AbsContactItem> {
    protected Context context;
    protected View view;
    /** 条目上“添加”按钮的监听，由适配器传入 */
    protected RecommendContactHolder.OnClickAddListener listener;

    public abstract View inflate(LayoutInflater inflater);

    public abstract void refresh(ContactDataAdapter adapter, int position, T item);

    /**
     * Final, so the setup order holds: context and listener are set before inflate runs, so
     * inflate may use them.
     */
    public final View create(Context context, RecommendContactHolder.OnClickAddListener listener) {
        this.context = context;
        this.listener = listener;
        view = inflate(LayoutInflater.from(context));
        return view;
    }

    public View getView() {
        return view;
    }
}
