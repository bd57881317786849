package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.fragment.TabFragment;
import com.netease.nim.uikit.contact.ContactsCustomization;
import com.netease.nim.uikit.contact.ContactsFragment;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.viewholder.AbsContactViewHolder;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.main.activity.ExpertGroupActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.HelpHospitalAcivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MdtHomeActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MyHopitalActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SearchAllActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.SystemMessageActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.TeamListActivity;
import com.gartaro.mingjiaonline_doctor.main.helper.SystemMessageUnreadManager;
import com.gartaro.mingjiaonline_doctor.main.reminder.ReminderItem;
import com.gartaro.mingjiaonline_doctor.main.reminder.ReminderManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表界面<br>
 * 1、自定义了好友、群组的菜单和点击事件<br>
 * 2、和基础组件ContactFragment直接沟通<br>
 */
public class MyContactListFragment extends TabFragment {

    private ContactsFragment fragment;

    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contacts_list, container, false);
    }

    @Override
    public void onCurrent() {
        // The contacts list is built the first time this tab becomes current; later calls do
        // nothing.
        if (!loaded) {
            loaded = true;
            onInit();
        }
    }

    protected void onInit() {
        // 添加联系人列表页面

        addContactFragment();

    }

    // 添加联系人列表页面
    private void addContactFragment() {
        fragment = new ContactsFragment();
        fragment.setContainerId(R.id.contact_fragment);
        // Keep the instance addFragment returns, because customisation and scrollToTop act on this
        // reference.
        fragment = (ContactsFragment) ((UI) getActivity()).addFragment(fragment);
        fragment.setContactsCustomization(new ContactsCustomization() {

            @Override
            public Class<? extends AbsContactViewHolder<? extends AbsContactItem>> onGetFuncViewHolderClass() {
                return FuncItem.FuncViewHolder.class;
            }

            @Override
            public List<AbsContactItem> onGetFuncItems() {
                return FuncItem.provide();
            }

            @Override
            public void onFuncItemClick(AbsContactItem item) {
                FuncItem.handle(getActivity(), item);
            }
        });
    }

    /**
     * Does nothing until the tab has been shown once and the contacts fragment exists.
     */
    public void setContactlistscrollToTop() {
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    /**
     * Fixed function rows shown above the contacts. Rows are told apart by reference (==), so each
     * constant must stay a single shared instance.
     */
    static final class FuncItem extends AbsContactItem {
        static final FuncItem VERIFY = new FuncItem();
        static final FuncItem BIAOQIAN = new FuncItem();
        static final FuncItem ADVANCED_TEAM = new FuncItem();
        static final FuncItem EXPERT_WORKING=new FuncItem();
        static final FuncItem MY_HOSPITAL=new FuncItem();//我的医院
        static  final FuncItem HELP_HOSPITAL=new FuncItem();//援助医院
        static  final FuncItem MDT_TEAMWORK=new FuncItem();//MDT远程会诊
        static final FuncItem SEARCH = new FuncItem();

        /**
         * List order is display order, with search first. A new list is built on every call.
         */
        static List<AbsContactItem> provide() {
            List<AbsContactItem> items = new ArrayList<>();
            items.add(SEARCH);
            items.add(VERIFY);
            items.add(ADVANCED_TEAM);
            items.add(EXPERT_WORKING);
            items.add(MDT_TEAMWORK);
            items.add(MY_HOSPITAL);
            items.add(HELP_HOSPITAL);
            return items;
        }

        @Override
        public int getItemType() {
            // Every function row reports type 0, so the single FuncViewHolder class renders all of
            // them.
            return 0;
        }

        @Override
        public String belongsGroup() {
            return null;
        }

        static public final class FuncViewHolder extends AbsContactViewHolder<FuncItem> {
            private RelativeLayout normal_rel;
            private LinearLayout search_linear;
            private ImageView image;
            private TextView funcName, unreadNum;

            @Override
            public View inflate(LayoutInflater inflater) {
                // Inflated without a parent, so root layout params in the item layout are not
                // applied.
                View view = inflater.inflate(R.layout.func_contacts_item, null);
                normal_rel = (RelativeLayout) view.findViewById(R.id.normal_rel);
                search_linear = (LinearLayout) view.findViewById(R.id.search_linear);
                image = (ImageView) view.findViewById(R.id.img_head);
                funcName = (TextView) view.findViewById(R.id.tv_func_name);
                unreadNum = (TextView) view.findViewById(R.id.tab_new_msg_label);
                return view;
            }

            @Override
            public void refresh (ContactDataAdapter contactAdapter, int position, FuncItem item) {

                if (item == VERIFY) {
                    funcName.setText(R.string.new_friends);
                    search_linear.setVisibility(View.GONE);
                    image.setImageResource(R.drawable.new_friends_icon);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    // init reminder data
                    final int unread = SystemMessageUnreadManager.getInstance().getSysMsgUnreadCount();
                    updateUnreadNum(funcName.getContext(), unread);
                    ReminderManager.getInstance().registerUnreadNumChangedCallback(new ReminderManager.UnreadNumChangedCallback() {
                        @Override
                        public void onUnreadNumChanged(ReminderItem item) {
                            // Only the reminder with id 1 drives this badge; all other reminders
                            // are ignored.
                            if (item.getId() != 1) {
                                return;
                            }
                            updateUnreadNum(funcName.getContext(), item.getUnread());
                        }
                    });
                } else if (item == SEARCH) {
                    search_linear.setVisibility(View.VISIBLE);
                    normal_rel.setVisibility(View.GONE);

                } else if (item == ADVANCED_TEAM) {
                    funcName.setText(R.string.my_groups);
                    search_linear.setVisibility(View.GONE);
                    image.setImageResource(R.drawable.my_team_icon);
                }else if (item ==MY_HOSPITAL){
                    funcName.setText(R.string.my_hospital);
                    search_linear.setVisibility(View.GONE);
                    image.setImageResource(R.drawable.my_hospital_icon);

                }else if (item ==EXPERT_WORKING){
                    funcName.setText(R.string.experts_group);
                    search_linear.setVisibility(View.GONE);
                    image.setImageResource(R.drawable.expert_working_icon);

                }else if (item ==MDT_TEAMWORK){
                    funcName.setText(R.string.mdt_teamwork);
                    search_linear.setVisibility(View.GONE);
                    image.setImageResource(R.drawable.mdt_icon);
                }else if (item ==HELP_HOSPITAL){
                    funcName.setText(R.string.helping_hospitals);
                    search_linear.setVisibility(View.GONE);
                   image.setImageResource(R.drawable.help_hospital_icon);

                }
                // A holder reused for a non-verify row must hide any badge left over from a verify
                // row.
                if (item != VERIFY) {
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    unreadNum.setVisibility(View.GONE);
                }
            }

            private void updateUnreadNum(Context context, int unread) {
                // The text check keeps the badge hidden if this holder now shows a different row
                // when a callback arrives.
                if (unread > 0 && funcName.getText().toString().equals(context.getResources().getString(R.string.new_friends))) {
                    unreadNum.setVisibility(View.VISIBLE);
                    // Integer to text, for example 3 becomes "3".
                    unreadNum.setText(unread + "");
                } else {
                    unreadNum.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Opens the screen for the clicked row. Items not listed here do nothing.
         */
        static void handle(Context context, AbsContactItem item) {
            if (item == VERIFY) {
                SystemMessageActivity.start(context);
            } else if (item == SEARCH) {
                SearchAllActivity.start(context,0);
            } else if (item == ADVANCED_TEAM) {
                TeamListActivity.start(context, 131074);
            } else if (item ==HELP_HOSPITAL){
                // Uses the in-memory user name first, and falls back to the saved "username"
                // preference when it is empty.
                String    account=MyApplication.getInstance().userName;
                if(TextUtils.isEmpty(account)) {
                    account = SharedPreferencesUtil.getShareString("username", context);
                }
                AccountInfo accountInfo=  AccountInfoDbHelper.getInstance().getAccountInfo(account,context);
                // A stored account whose status is not 2 gets the unaudited toast. No stored
                // account (null) is let through. The hospital, expert and MDT rows repeat this
                // gate; the verify, search and group rows are not gated.
                if (accountInfo!=null&&accountInfo.getStatus()!=2){
                    CommonUtils.showToast(context, context.getString(R.string.unaudited));

                }else{
                    HelpHospitalAcivity.start(context);
                }
            }else if (item ==MY_HOSPITAL){
                String    account=MyApplication.getInstance().userName;
                if(TextUtils.isEmpty(account)) {
                    account = SharedPreferencesUtil.getShareString("username", context);
                }
                AccountInfo accountInfo=  AccountInfoDbHelper.getInstance().getAccountInfo(account,context);
                if (accountInfo!=null&&accountInfo.getStatus()!=2){
                    CommonUtils.showToast(context, context.getString(R.string.unaudited));

                }else{
                    MyHopitalActivity.start(context,"0","","","");
                }


            }else if (item ==EXPERT_WORKING){
                String    account=MyApplication.getInstance().userName;
                if(TextUtils.isEmpty(account)) {
                    account = SharedPreferencesUtil.getShareString("username", context);
                }
                AccountInfo accountInfo=  AccountInfoDbHelper.getInstance().getAccountInfo(account,context);
                if (accountInfo!=null&&accountInfo.getStatus()!=2){
                    CommonUtils.showToast(context, context.getString(R.string.unaudited));
                }else{
                    Intent intent=new Intent();
                    intent.setClass(context, ExpertGroupActivity.class);
                    context.startActivity(intent);
                }

            }else if (item ==MDT_TEAMWORK){
                String    account=MyApplication.getInstance().userName;
                if(TextUtils.isEmpty(account)) {
                    account = SharedPreferencesUtil.getShareString("username", context);
                }
                AccountInfo accountInfo=  AccountInfoDbHelper.getInstance().getAccountInfo(account,context);
                if (accountInfo!=null&&accountInfo.getStatus()!=2){
                    CommonUtils.showToast(context, context.getString(R.string.unaudited));
                }else{
                    Intent intent=new Intent();
                    intent.setClass(context, MdtHomeActivity.class);
                    context.startActivity(intent);
                }

            }
        }
    }
}
