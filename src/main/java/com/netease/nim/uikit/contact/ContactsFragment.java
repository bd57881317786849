/*
 * Shows the contacts list: optional function rows from a ContactsCustomization plus friends
 * grouped by letter. The fragment builds its own ListView and a ContactDataAdapter, and rebuilds
 * the adapter when the customization changes after the view exists. Tapping a contact calls the
 * app's contact listener or, if none is set, opens a one-to-one chat. Tapping a function row goes
 * to the customization. An observer active from onActivityCreated to onDestroy reloads the whole
 * list on every friend or blacklist change.
 */
package com.netease.nim.uikit.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.ContactHolder;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;

import java.util.List;

/**
 * 通讯录：顶部功能项与按字母分组的好友
 */
public class ContactsFragment extends TFragment {
    private ContactsCustomization customization;
    private ContactDataAdapter adapter;
    private ListView listView;

    private static class ContactsGroupStrategy extends ContactGroupStrategy {
        ContactsGroupStrategy() {
            // Registers a "?" group with -1 and an empty string, then the letter groups through
            // addABC(0).
            add("?", -1, "");
            addABC(0);
        }
    }

    public void setContactsCustomization(ContactsCustomization customization) {
        this.customization = customization;
        // Before onCreateView the customization is only stored and used later. After that, the
        // adapter is rebuilt so the new function rows and their view types get registered.
        if (adapter != null) {
            initAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        initAdapter();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added here, so the list position indexes the adapter
                // directly.
                AbsContactItem item = (AbsContactItem) adapter.getItem(position);
                if (item instanceof ContactItem) {
                    String account = ((ContactItem) item).getContact().getContactId();
                    // When set, the app-wide contact listener takes the place of the default
                    // one-to-one chat.
                    if (NimUIKit.getContactEventListener() != null) {
                        NimUIKit.getContactEventListener().onItemClick(getActivity(), account);
                    } else {
                        NimUIKit.startP2PSession(getActivity(), account);
                    }
                } else if (customization != null && item.getItemType() != -1) {
                    customization.onFuncItemClick(item);
                }
            }
        });
        return listView;
    }

    private void initAdapter() {
        // A new adapter is made on each call. onNonDataItems reads the current customization every
        // time it is asked and returns null when there is none.
        adapter = new ContactDataAdapter(listView.getContext(), new ContactsGroupStrategy(), new ContactDataProvider(1), false) {
            @Override
            protected List<AbsContactItem> onNonDataItems() {
                return customization != null ? customization.onGetFuncItems() : null;
            }
        };
        // ListView 在 setAdapter 时固定条目类型数，功能项的类型要先登记
        if (customization != null) {
            for (AbsContactItem item : customization.onGetFuncItems()) {
                // All function rows are drawn by the single holder class the customization
                // returns.
                adapter.addViewHolder(item.getItemType(), customization.onGetFuncViewHolderClass());
            }
        }
        // -1 is the letter heading row, which matches the -1 check in the click handler.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(1, ContactHolder.class);
        listView.setAdapter(adapter);
        // Loading right after setAdapter gives a rebuilt adapter fresh data.
        adapter.load(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration comes after onCreateView has built the adapter, so the observer never meets
        // a null adapter. The same final instance is needed later to unregister.
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendObserver, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer is removed in onDestroy rather than when the view goes, so a change in
        // between still reloads the detached adapter.
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendObserver, false);
    }

    /**
     * Every friend add, update, delete or blacklist change reloads the whole list. The account
     * lists are not used.
     */
    private final FriendDataCache.FriendDataChangedObserver friendObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            adapter.load(true);
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            adapter.load(true);
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            adapter.load(true);
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            adapter.load(true);
        }
    };

    public void scrollToTop() {
        if (listView != null) {
            // Position 0 is the first row, a function row when the customization supplies any.
            // Before the view exists nothing happens.
            listView.setSelection(0);
        }
    }
}
