/*
 * Backs a contact ListView. Each query or load cancels any running LoadTask and starts a new one,
 * which asks the ContactDataProvider for items on a pool thread. It then buckets and orders them
 * through the ContactGroupStrategy in group() and puts a LabelItem before each bucket. Back on the
 * main thread, the subclass's fixed rows are put first, the group-to-position map is shifted by
 * their count, and the new list is swapped in. Rows are drawn by holder classes registered per
 * item type with addViewHolder. Subclasses hook in through the protected no-op methods.
 */
package com.netease.nim.uikit.contact.core.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.db.bean.PhoneContact;
import com.gartaro.mingjiaonline_doctor.main.viewholder.RecommendContactHolder;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.LabelItem;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 通讯录列表适配器：后台按 provider 取数据，按分组策略分组排序，每组前加标题行
 */
public class ContactDataAdapter extends BaseAdapter {
    /** 选择联系人时的回调 */
    public interface OnAddListener {
        void onAdd(ContactItem item);
    }

    protected final Context context;
    private final ContactGroupStrategy groupStrategy;
    private final ContactDataProvider dataProvider;
    private final boolean needAdd;
    /**
     * Maps an item type to the holder class that getView instantiates for it; a type with no entry
     * renders as an empty View.
     */
    private final SparseArray<Class<? extends AbsContactViewHolder<? extends AbsContactItem>>> viewHolders = new SparseArray<>();
    /**
     * Registered item types in first-registration order; a type's index here is the view type
     * reported to the ListView, so all types should be registered before the adapter is attached.
     */
    private final List<Integer> viewTypes = new ArrayList<>();
    /**
     * Group key to the row position of its header, handed to LivIndex; onPostExecute clears and
     * refills this same map object rather than replacing it.
     */
    private final Map<String, Integer> indexes = new HashMap<>();
    /**
     * Replaced as a whole when a load finishes, so getCount and getView read one consistent list.
     */
    private List<AbsContactItem> items = new ArrayList<>();
    private TextQuery query;
    private boolean single;
    private OnAddListener onAddListener;
    private RecommendContactHolder.OnClickAddListener onClickAddListener;
    /**
     * Latest started load; starting another cancels it, and a cancelled AsyncTask never reaches
     * onPostExecute, so a stale result cannot overwrite a newer one.
     */
    private LoadTask task;

    public ContactDataAdapter(Context context, ContactGroupStrategy groupStrategy, ContactDataProvider dataProvider, boolean needAdd) {
        this.context = context;
        this.groupStrategy = groupStrategy;
        this.dataProvider = dataProvider;
        this.needAdd = needAdd;
    }

    /**
     * Registers or replaces the holder for a type and returns this for chaining; re-registering a
     * type keeps its original view type index.
     */
    public ContactDataAdapter addViewHolder(int itemType, Class<? extends AbsContactViewHolder<? extends AbsContactItem>> viewHolder) {
        viewHolders.put(itemType, viewHolder);
        if (!viewTypes.contains(itemType)) {
            viewTypes.add(itemType);
        }
        return this;
    }

    public boolean isNeedAdd() {
        return needAdd;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setOnAddListener(OnAddListener listener) {
        onAddListener = listener;
    }


    public void setOnClickAddListener(RecommendContactHolder.OnClickAddListener listener) {
        onClickAddListener = listener;
    }

    public TextQuery getQuery() {
        return query;
    }

    public LivIndex createLivIndex(ListView listView, LetterIndexView letterIndexView, TextView letterHit, ImageView letterBg) {
        return new LivIndex(listView, letterIndexView, letterHit, letterBg, indexes);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // At least 1, because ListView needs a positive count even before any holder is
        // registered.
        return Math.max(1, viewTypes.size());
    }

    @Override
    public int getItemViewType(int position) {
        // View type is the item type's index in viewTypes: after registering -1 then 1, a header
        // reports 0 and a type-1 contact reports 1; unregistered types are left out of view
        // recycling.
        int index = viewTypes.indexOf(items.get(position).getItemType());
        return index < 0 ? IGNORE_ITEM_VIEW_TYPE : index;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows (type -1) cannot be clicked or selected.
        return items.get(position).getItemType() != -1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactItem item = items.get(position);
        // A recycled view carries its holder in its tag, and ListView only hands back views of the
        // same view type, so the reused holder fits this item.
        AbsContactViewHolder<AbsContactItem> holder = convertView == null ? null
                : (AbsContactViewHolder<AbsContactItem>) convertView.getTag();
        if (holder == null) {
            Class<? extends AbsContactViewHolder<? extends AbsContactItem>> cls = viewHolders.get(item.getItemType());
            if (cls == null) {
                // No holder is registered for this type, so an empty placeholder is drawn and its
                // tag stays null.
                return new View(context);
            }
            try {
                // Needs an accessible no-argument constructor; any reflection failure becomes an
                // unchecked error.
                holder = (AbsContactViewHolder<AbsContactItem>) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + cls, e);
            }
            // create must run before refresh because it sets the holder's context, listener and
            // view.
            convertView = holder.create(context, onClickAddListener);
            convertView.setTag(holder);
        }
        holder.refresh(this, position, item);
        return convertView;
    }

    /** 开始载入前 */
    protected void onPreReady() {
    }

    /** 列表开头固定的条目（不参与分组） */
    protected List<AbsContactItem> onNonDataItems() {
        // null means no fixed rows; a non-null list is put ahead of the grouped rows on every load
        // and shifts every header position by its size.
        return null;
    }

    /** 载入完成：empty 无数据，queryText 关键字，all 是否全部载入 */
    protected void onPostLoad(boolean empty, String queryText, boolean all) {
    }

    /** 不显示的条目 */
    protected boolean isFiltered(AbsContactItem item) {
        // Called on the background thread from group(); returning true drops the item before it
        // reaches any group.
        return false;
    }

    /** 提供手机通讯录联系人 */
    protected void provideRawPhoneContacts(List<PhoneContact> phoneContacts) {
    }

    public void query(String text) {
        query(new TextQuery(text));
    }

    public void query(TextQuery query) {
        // A query always reloads, even when items are already shown.
        startTask(query);
    }

    /** 重新载入；reload 为 false 且已有数据时不载入，返回是否开始载入 */
    public boolean load(boolean reload) {
        // items includes the fixed rows, so once onNonDataItems returns any, load(false) starts
        // nothing after the first load.
        if (!reload && !items.isEmpty()) {
            return false;
        }
        // A null query means no keyword, so providers return their data unfiltered.
        startTask(null);
        return true;
    }

    private void startTask(TextQuery query) {
        if (task != null) {
            // Cancels without interrupting; the background work may still run, but its result is
            // discarded.
            task.cancel(false);
        }
        onPreReady();
        task = new LoadTask(query);
        // The pool executor lets this task run alongside other AsyncTasks instead of waiting
        // behind them on the serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, List<AbsContactItem>> {
        private final TextQuery taskQuery;
        /**
         * Filled by the subclass on the thread that starts the load, before the background work
         * reads it.
         */
        private final List<PhoneContact> phoneContacts = new ArrayList<>();
        /**
         * Written in the background and copied into indexes only on the main thread, so the shared
         * map is never written off the main thread.
         */
        private final Map<String, Integer> taskIndexes = new HashMap<>();

        LoadTask(TextQuery query) {
            this.taskQuery = query;
            provideRawPhoneContacts(phoneContacts);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected List<AbsContactItem> doInBackground(Void... params) {
            // Provider lookups, such as the SDK's blocking team list query, run here off the main
            // thread.
            return group(dataProvider.provide(taskQuery, phoneContacts), taskIndexes);
        }

        @Override
        protected void onPostExecute(List<AbsContactItem> result) {
            List<AbsContactItem> list = new ArrayList<>();
            List<AbsContactItem> nonData = onNonDataItems();
            if (nonData != null) {
                list.addAll(nonData);
            }
            // Number of fixed rows; every header position from group() is shifted by it, so with 2
            // fixed rows a header found at 0 moves to 2.
            int offset = list.size();
            list.addAll(result);
            indexes.clear();
            for (Map.Entry<String, Integer> e : taskIndexes.entrySet()) {
                indexes.put(e.getKey(), e.getValue() + offset);
            }
            // query, items and indexes are all updated before notifyDataSetChanged, so the list
            // and the letter index agree.
            query = taskQuery;
            items = list;
            notifyDataSetChanged();
            // empty reflects only the grouped data, not the fixed rows; the last argument is
            // always true here.
            onPostLoad(result.isEmpty(), taskQuery != null ? taskQuery.text : null, true);
        }
    }

    /** 按分组策略分组：组按顺序排列，组内联系人按名字排序，每组前加标题 */
    private List<AbsContactItem> group(List<AbsContactItem> source, Map<String, Integer> letterIndexes) {
        // Groups sort by strategy order, then by key; with addABC(1), "#" (order 2) comes after
        // "Z" (order 1) even though '#' sorts before letters as a string. Only keys that passed
        // hasGroup are added, so getOrder never sees an unregistered key.
        TreeMap<String, List<AbsContactItem>> groups = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int c = Integer.compare(groupStrategy.getOrder(a), groupStrategy.getOrder(b));
                return c != 0 ? c : a.compareTo(b);
            }
        });
        for (AbsContactItem item : source) {
            String group = groupStrategy.belongs(item);
            // Items with a null or unregistered group are dropped, as are filtered ones.
            if (!groupStrategy.hasGroup(group) || isFiltered(item)) {
                continue;
            }
            List<AbsContactItem> l = groups.get(group);
            if (l == null) {
                groups.put(group, l = new ArrayList<>());
            }
            l.add(item);
        }
        List<AbsContactItem> result = new ArrayList<>();
        for (Map.Entry<String, List<AbsContactItem>> e : groups.entrySet()) {
            List<AbsContactItem> l = e.getValue();
            // Sorted by the items' natural ordering only when every item is a ContactItem; mixed
            // groups keep provider order.
            if (isContacts(l)) {
                Collections.sort((List) l);
            }
            // Records the header's position within the grouped list, before any fixed rows are put
            // in front.
            letterIndexes.put(e.getKey(), result.size());
            result.add(new LabelItem(groupStrategy.getTitle(e.getKey())));
            result.addAll(l);
        }
        return result;
    }

    /**
     * An empty list counts as all contacts, but group() never builds an empty bucket.
     */
    private static boolean isContacts(List<AbsContactItem> list) {
        for (AbsContactItem item : list) {
            if (!(item instanceof ContactItem)) {
                return false;
            }
        }
        return true;
    }
}
