/*
 * Search page where each edit of the input box runs a query on a ContactDataAdapter. The result
 * list stays hidden while the box is empty and is shown otherwise. SearchGroupStrategy sorts
 * result rows under friend, team and chat-history headings. Tapping a row opens a one-to-one
 * session, a team session, or the matching message view. Scrolling the list hides the keyboard,
 * and a press that reaches the root view closes the page.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.ContactHolder;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact.core.viewholder.MsgHolder;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.session.search.DisplayMessageActivity;

/**
 * 全局搜索页面
 */
public class GlobalSearchTeamActivity extends UI implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView lvContacts;
    private EditText et_content;
    private ImageView back_img, mIvClear;
    /**
     * Fed by the provider built in onCreate, it holds the rows that onItemClick reads back by
     * position.
     */
    private ContactDataAdapter adapter;

    /**
     * Uses the given Context to start the activity, so a non-Activity context would need its own
     * task flag from the caller.
     */
    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GlobalSearchTeamActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_search_result_new);

        lvContacts = (ListView) findViewById(R.id.searchResultList);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        back_img = (ImageView) findViewById(R.id.back_img);
        mIvClear = (ImageView) findViewById(R.id.iv_clear);

        // The list starts hidden and only appears once the text watcher sees non-empty input.
        lvContacts.setVisibility(View.GONE);

        SearchGroupStrategy strategy = new SearchGroupStrategy();
        // item types: -1 label, 1 friend, 2 team, 4 message
        ContactDataProvider provider = new ContactDataProvider(new int[]{2});
        adapter = new ContactDataAdapter(this, strategy, provider, false);
        // Each key must match an item's getItemType value so the adapter can pick a holder for
        // that row.
        adapter.addViewHolder(-1, LabelHolder.class);
        adapter.addViewHolder(1, ContactHolder.class);
        adapter.addViewHolder(2, ContactHolder.class);
        adapter.addViewHolder(4, MsgHolder.class);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input only hides the list; the query below still runs with the empty
                // string.
                if (StringUtil.isEmpty(s.toString())) {
                    lvContacts.setVisibility(View.GONE);
                } else {
                    lvContacts.setVisibility(View.VISIBLE);
                }
                adapter.query(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is only shown here, never hidden, so it stays up until the clear
                // button itself is tapped.
                if (s.length() > 0) {
                    if (mIvClear.getVisibility() == View.GONE) {
                        mIvClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        lvContacts.setAdapter(adapter);
        lvContacts.setOnItemClickListener(this);
        back_img.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        lvContacts.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll-state change, including the start of a drag, hides the soft keyboard.
                showKeyboard(false);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        findViewById(R.id.global_search_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a press that no child view consumes reaches the root, and it ends the page
                // at once.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.iv_clear:
                if (mIvClear.getVisibility() == View.VISIBLE) {
                    mIvClear.setVisibility(View.GONE);
                }
                // Clearing the text fires onTextChanged again, which hides the list and re-queries
                // with "".
                et_content.setText("");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AbsContactItem item = (AbsContactItem) adapter.getItem(position);
        int itemType = item.getItemType();
        // Row types with no case here, such as the -1 label rows, do nothing when tapped.
        switch (itemType) {
            case 1:
                SessionHelper.startP2PSession(this, ((ContactItem) item).getContact().getContactId());
                break;
            case 2:
                SessionHelper.startTeamSession(this, ((ContactItem) item).getContact().getContactId());
                break;
            case 4:
                MsgIndexRecord record = ((MsgItem) item).getRecord();
                // A record covering more than one match, say a count of 3, opens a detail list; a
                // count of 1 opens that single message directly.
                if (record.getCount() > 1) {
                    GlobalSearchDetailActivity2.start(this, record);
                } else {
                    DisplayMessageActivity.start(this, record.getMessage());
                }
                break;
        }
    }

    /**
     * 联系人列表分组策略
     */
    private static class SearchGroupStrategy extends ContactGroupStrategy {

        public static final String GROUP_FRIEND = "FRIEND";
        public static final String GROUP_TEAM = "TEAM";
        public static final String GROUP_MSG = "MSG";

        /**
         * Registers each group key with its number and heading; "?" has number 0 and an empty
         * heading.
         */
        SearchGroupStrategy() {
            add("?", 0, "");
            add(GROUP_FRIEND, 1, "好友");
            add(GROUP_TEAM, 2, "群组");
            add(GROUP_MSG, 3, "聊天记录");
        }

        @Override
        public String belongs(AbsContactItem item) {
            int type = item.getItemType();
            switch (type) {
                case 1:
                    return GROUP_FRIEND;
                case 2:
                    return GROUP_TEAM;
                case 4:
                    return GROUP_MSG;
                default:
                    break;
            }

            return null;
        }
    }
}
