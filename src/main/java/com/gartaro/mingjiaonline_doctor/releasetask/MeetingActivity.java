/*
 * Runs one screen that either creates a meeting group or manages an existing one, depending on the
 * boolean "isCreate" read from the launching intent. In create mode the user picks a theme, a
 * start and end time and members, and addMembers sends them in one request. In edit mode
 * getChatRoomInfo loads the room into the views and the edit list, and each later change (theme,
 * times, member removal, dissolving the room) is sent from a ThreadPoolManager task that is given
 * the handler field. handleMessage then updates the UI, shows a toast or finishes the activity,
 * based on the result codes declared in this class. The member-id lists are public static fields,
 * so they are shared with other screens and are reset each time loadViewLayout runs.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.netease.nim.uikit.common.ui.listview.ListViewForScrollView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.session.activity.SublimePickerFragment;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.RangeChatRoomInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.MettingAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.MettingEditAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles clicks on its own views, delete clicks from rows of the create-mode list, and row clicks
 * from the edit-mode list.
 */
public class MeetingActivity extends BaseActivity implements View.OnClickListener, MettingAdapter.OnItemSelectListener,MettingEditAdapter.OnItemEditSelectListener {
    private ListViewForScrollView join_list;
    private ListViewForScrollView edit_list;
    private MettingAdapter adapter;
    /**
     * Launching intent, kept because findViewById reads "chatroomid" from it after loadViewLayout
     * has stored it.
     */
    private Intent intent;
    private TextView number_tv,delete_tv,edit_number_tv;
    private TextView title_tv,creator_name_tv;//标题、创建者
    private Button sure_btn;
    private LinearLayout create_ll,edit_ll;
    /**
     * Static, so its value stays from the last instance until loadViewLayout reads the intent
     * again; findViewById, processLogic and most handlers branch on it.
     */
    public static boolean isCreate = false;//是否是创建临时讨论组页面
    private TextView begin_time_tv,finish_time_tv, metting_theme_tv,title_top_tv;
    private APIService service;
    /**
     * Backs the create-mode adapter, but onActivityResult and onItemSelect refresh that adapter
     * with selectAccid instead, so this list stays empty.
     */
    private ArrayList<String> memberAccounts;//创建时选中的成员的AccountID
    /**
     * Static and public so another screen can share them; loadViewLayout replaces all three with
     * new empty lists each time this activity is created.
     */
    public static ArrayList<String> selectAccid,allMembersid,editExistMembers;//选中的成员的accid，编辑的群中已存在群成员的accid
    /**
     * Id of the room being edited; it is only set in edit mode, and every edit-mode request sends
     * it.
     */
    public static String chatroomid;
    public static int MAX_NUMB = 200;

    /**
     * Create-mode values in "yyyy-MM-dd HH:mm" form; an empty or null value means the field is not
     * chosen yet, and addMembers refuses to submit until all are set.
     */
    private String finishTime, mettingTheme,beginTime;

    /**
     * Holds the last picked date after it is parsed; updateInfoView works on the formatted string,
     * not on this Date.
     */
    private Date SelectDateReturn;
    /**
     * Language code that picks how onDateTimeRecurrenceSet turns the picker result into text: 1
     * parses localized text, 2 builds from calendar fields, and any other value ignores the pick.
     */
    private int setLanguageLocaleStr;
    int mHour, mMinute;
    String mRecurrenceOption, mRecurrenceRule;
    SelectedDate mSelectedDate;
    /**
     * Set by the begin and finish rows before the picker opens, so the single shared picker
     * callback knows which field the picked value belongs to.
     */
    private boolean isFinishTime = false;//当前选择的是否为结束时间
    @Override
    protected void loadViewLayout() {
        // Must run before findViewById, which reads isCreate and intent that are set here.
        setContentView(R.layout.activity_meeting);
        // Fresh lists on each creation, so members picked in an earlier meeting screen do not
        // carry over through the static fields.
        selectAccid = new ArrayList<>();
        allMembersid = new ArrayList<>();
        editExistMembers = new ArrayList<>();
        intent = getIntent();
        isCreate = intent.getBooleanExtra("isCreate", false);
        service = RetrofitManager.getInstance().getService();
        // The language code is read once here, so a locale change takes effect only the next time
        // the activity is created.
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(this);
    }

    /**
     * 获取所有选中的成员数据（包括已存在群中的和新选中的）
     */
    public  static void getAllMembersid(){
        // Rebuilds allMembersid as selectAccid followed by editExistMembers; for example
        // selectAccid ["a"] and editExistMembers ["b","c"] give ["a","b","c"], with no removal of
        // duplicates. A null list only prints the NullPointerException and leaves allMembersid
        // partly filled.
        try{
            if(allMembersid!=null&&allMembersid.size()>0){
                allMembersid.clear();
            }
            allMembersid.addAll(selectAccid);
            for (int i=0;i<editExistMembers.size();i++){
                allMembersid.add(editExistMembers.get(i));
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    @Override
    protected void findViewById() {

        creator_name_tv=(TextView)findViewById(R.id.creator_name_tv);
        join_list = (ListViewForScrollView)findViewById(R.id.join_list);
        edit_list = (ListViewForScrollView)findViewById(R.id.edit_list);
        delete_tv=(TextView)findViewById(R.id.delete_tv);
        edit_number_tv=(TextView)findViewById(R.id.edit_number_tv);
        title_top_tv=(TextView)findViewById(R.id.title_top_tv);
        title_tv=(TextView)findViewById(R.id.title_tv);
        number_tv=(TextView)findViewById(R.id.number_tv);
        sure_btn=(Button)findViewById(R.id.sure_btn);
        create_ll=(LinearLayout)findViewById(R.id.create_ll);
        edit_ll=(LinearLayout)findViewById(R.id.edit_ll);
        begin_time_tv=(TextView)findViewById(R.id.begin_time_tv);
        finish_time_tv=(TextView)findViewById(R.id.finish_time_tv);
        metting_theme_tv=(TextView)findViewById(R.id.metting_theme_tv);
        // Create mode shows the form and sets the creator name from the local user; edit mode
        // shows the member section and the top add button, and turns the same button into a red
        // dissolve button.
        if(isCreate){//创建
            title_tv.setText(R.string.new_conference);
            create_ll.setVisibility(View.VISIBLE);
            sure_btn.setBackgroundResource(R.color.title_blue);
            sure_btn.setText(R.string.queding_ok);
            creator_name_tv.setText(MyApplication.getInstance().trueName);
        }else{//编辑或者删除
            title_tv.setText(R.string.meeting);
            // Only edit mode reads the room id; in create mode chatroomid keeps whatever the
            // static field last held.
            chatroomid=intent.getStringExtra("chatroomid");
            edit_ll.setVisibility(View.VISIBLE);
            title_top_tv.setVisibility(View.VISIBLE);
            sure_btn.setBackgroundResource(R.color.red);
            sure_btn.setText(R.string.dissolution);
        }

    }

    @Override
    protected void setListener() {
        // The add and top-title buttons open the same member picker, and sure_btn is shared by
        // create and dissolve, so onClick branches on isCreate.
        findViewById(R.id.add_tv).setOnClickListener(this);
        title_top_tv.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.finish_ll).setOnClickListener(this);
        findViewById(R.id.begin_ll).setOnClickListener(this);
        findViewById(R.id.metting_ll).setOnClickListener(this);
        sure_btn.setOnClickListener(this);
        delete_tv.setOnClickListener(this);
    }

    /**
     * Edit-mode members, shared by reference with mettingEditAdapter; each bean's delete flag is
     * changed in place by onItemEditSelect and read when the deletion is saved.
     */
    private ArrayList<RangeChatRoomInfo.MembersBean> membersBeanList;
    private MettingEditAdapter mettingEditAdapter;

    /**
     * 获取聊天室信息
     */
    private void getChatRoomInfo(){
        // Request runs on the io scheduler and its result is delivered on the main thread, so
        // onNext and onError can touch views directly.
        service.getChatRoomInfo(chatroomid,MyApplication.getInstance().accountID)
                .map(new HttpResultFunc<RangeChatRoomInfo>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RangeChatRoomInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        // The error goes to HttpExceptionUtil; only the cancel path shows the
                        // message, and the sure path does nothing.
                        HttpExceptionUtil.retrofitException(e, MeetingActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MeetingActivity.this,e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(RangeChatRoomInfo rangeChatRoomInfo) {
                        // Fills both the views and the editName/editStartDate/editEndDate fields,
                        // because changeRoomInfo always sends all three and needs current values
                        // for the two the user did not change.
                        if(rangeChatRoomInfo!=null){
                            creator_name_tv.setText(rangeChatRoomInfo.getCreatorname());
                            editName=rangeChatRoomInfo.getName();
                            metting_theme_tv.setText(editName);
                            editStartDate=rangeChatRoomInfo.getStartdate();
                            begin_time_tv.setText(editStartDate);
                            editEndDate=rangeChatRoomInfo.getEnddate();
                            finish_time_tv.setText(editEndDate);

                            membersBeanList=rangeChatRoomInfo.getMembers();
                            // editExistMembers is rebuilt from the server list on each load, so
                            // after an add or a delete it matches the room again and does not
                            // collect duplicates.
                            if(editExistMembers!=null&&editExistMembers.size()>0){
                                editExistMembers.clear();//清空之前的数据
                            }
                            for (int i=0;i<membersBeanList.size();i++){
                                RangeChatRoomInfo.MembersBean bean=membersBeanList.get(i);
                                editExistMembers.add(bean.getAccid());
                            }
                            // The adapter gets the new server list, which replaces the earlier
                            // membersBeanList, so any delete flags set before the reload are
                            // dropped.
                            mettingEditAdapter.refreshData(membersBeanList);
                            edit_number_tv.setText(getString(R.string.participants)+"("+membersBeanList.size()+")");
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    @Override
    protected void processLogic() {
        // The create-mode list is set up in both modes so onItemSelect always has an adapter; the
        // edit list and the room load happen only when a room id is present.
        memberAccounts=new ArrayList<>();
        adapter = new MettingAdapter(this,memberAccounts);
        adapter.setOnItemSelectListener(this);
        join_list.setAdapter(adapter);
        if(!isCreate){//编辑
            // With no room id the edit adapter is never created and the room is never loaded, so
            // the edit views stay empty.
            if(TextUtils.isEmpty(chatroomid)){
                return;
            }
            membersBeanList=new ArrayList<>();
            mettingEditAdapter=new MettingEditAdapter(this,membersBeanList);
            mettingEditAdapter.setOnItemEditSelectListener(this);
            edit_list.setAdapter(mettingEditAdapter);
            getChatRoomInfo();
        }
    }
    private String members;

    /**
     * 点击“确定”按钮，创建会议
     */

    private void addMembers() {
        // Joins the selected ids with a trailing comma and then cuts the last character; for
        // example ["a","b"] gives "a,b," and then "a,b". An empty selection leaves members as "",
        // which the check below rejects.
        members="";
        if (MeetingActivity.selectAccid!=null&&MeetingActivity.selectAccid.size()>0){
            for (int i=0;i<MeetingActivity.selectAccid.size();i++){
                members=members+selectAccid.get(i)+",";
            }
            members=members.substring(0,members.length()-1);
        }
        // Checks run in a fixed order (theme, start, end, members), and only the first missing
        // item is reported.
        if(TextUtils.isEmpty(mettingTheme)){
            CommonUtils.showToast(this,getString(R.string.input_theme_metting));
            return;
        }
        if(TextUtils.isEmpty(beginTime)){
            CommonUtils.showToast(this,getString(R.string.choose_start_time));
            return;
        }
        if(TextUtils.isEmpty(finishTime)){
            CommonUtils.showToast(this,getString(R.string.choose_end_time));
            return;
        }
        if(TextUtils.isEmpty(members)){
            CommonUtils.showToast(this,getString(R.string.select_participants));
            return;
        }
        // Turns off the button so a second tap cannot send a second create request; the push_ok
        // and push_fail handler cases turn it back on.
        sure_btn.setClickable(false);
        showWeiXinLoading();
        // The network call runs on a pool thread and is given handler, whose handleMessage
        // processes the result on the main thread.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().addRemoteTeaching(MyApplication.getInstance().accountID,"1",members,mettingTheme,beginTime,finishTime,handler);

            }
        });
    }
    private void editRemoteMembers(final String members) {
        // Checks the connection before showing the loading view, so an offline tap only shows a
        // toast.
        if(!NetworkUtil.getNetworkConnectionStatus(this)){
            CommonUtils.showToast(this,getString(R.string.network_unavailability));
            return;
        }
        // members is the comma-joined list of ids flagged for removal, built in onClick;
        // chatroomid identifies the room.
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                showWeiXinLoading();
                NetTool.getInstance().editRemoteMember(MyApplication.getInstance().accountID,chatroomid,"",members,handler);
            }
        });
    }
    /**
     * Values of Message.what that handleMessage switches on; TIME_OUT is handled separately from
     * the rest.
     */
    public static final int push_ok=10;
    public static final int push_fail=11;
    public static final int edit_member_ok=12,edit_member_fail=13,edit_member_exc=14;
    public static final int dissolution_ok=15,dissolution_fail=16;
    public static final int edit_info_ok=17;
    public static final int get_data_info_ok=18;
    public static final int TIME_OUT = 99;//超时
    /**
     * 将新选中的成员的accid拼接成字符串
     * @return 返回各自id之间用逗号隔开的字符串
     */
    public static String getAddMember(){
        // Adds a comma only before ids after the first, so ["a","b","c"] gives "a,b,c" and an
        // empty list gives "".
        String smembers="";
        for (int i=0;i<selectAccid.size();i++){
            smembers=smembers+(smembers.length()==0?selectAccid.get(i):","+selectAccid.get(i));
        }
        return smembers;
    }

    /**
     * Created when the activity is constructed, on the main thread, so handleMessage runs on the
     * main thread even though the requests are started from pool threads.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(final Message msg) {
            // The loading view is dismissed for every message, whatever the result code, before
            // the switch runs.
            dissWeiXinLoading();
            // Any real result cancels a pending TIME_OUT message, so a late timeout does not
            // follow a reply that already arrived.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            if(!isFinishing()){
                dissWeiXinLoading();
            }
            // Codes with no case here, such as TIME_OUT and get_data_info_ok, only dismiss the
            // loading view.
            switch (msg.what){
                case push_ok:
                    // Turns the button back on after addMembers turned it off, before finishing
                    // with RESULT_OK.
                    sure_btn.setClickable(true);
                    dissWeiXinLoading();
                    setResult(RESULT_OK);
                    finish();
                    break;
                case push_fail:
                // Create failure and dissolve failure both show the server text, which must be a
                // String in msg.obj or the cast throws.
                case dissolution_fail:
                    sure_btn.setClickable(true);
                    dissWeiXinLoading();
                    CommonUtils.showToast(mContext, (String)msg.obj);
                    break;
                // Leaves delete mode the same way it was entered in onClick, then reloads the room
                // so the list and editExistMembers no longer hold the removed members.
                case edit_member_ok://删除群成员成功
                    delete_tv.setText(R.string.edit);
                    isDeleteStatus=false;
                    mettingEditAdapter.setDeleteStatus(false);
                    mettingEditAdapter.notifyDataSetChanged();
                    delete_tv.setTextColor(getResources().getColor(R.color.title_blue));
                    CommonUtils.showToast(mContext,getString(R.string.delete_successful));
                    //刷新成员，重新请求一次接口，更新数据
                    getChatRoomInfo();
                    break;
                case edit_member_fail:
                    CommonUtils.showToast(mContext,(String)msg.obj);
                    break;
                case edit_member_exc:
                    CommonUtils.showToast(mContext,getString(R.string.data_parsing_exception));
                    break;
                case dissolution_ok:
                    CommonUtils.showToast(mContext,getString(R.string.disbanded_successfully));
                    setResult(RESULT_OK);
                    finish();
                    break;
                // The edit fields already hold the values that were sent, so they are copied to
                // the views only after the server confirms.
                case edit_info_ok:
                    metting_theme_tv.setText(editName);
                    begin_time_tv.setText(editStartDate);
                    finish_time_tv.setText(editEndDate);

                    CommonUtils.showToast(mContext,getString(R.string.modify_sucess));
                    break;

            }
        }
    };
    @Override
    public void onClick(View view) {
        SublimePickerFragment sublimePickerFragment;
        // sublimePickerFragment is declared once and is used by both picker cases.
        switch (view.getId()) {
            case R.id.add_tv :
                Intent addIntent=new Intent(this,LongRangeAddMemberActivity.class);
                startActivityForResult(addIntent,SELECT_RESULT);
                break;
            case R.id.title_top_tv :
                Intent topAddIntent=new Intent(this,LongRangeAddMemberActivity.class);
                startActivityForResult(topAddIntent,SELECT_RESULT);
                break;
            case R.id.back_img :
                // Always reports RESULT_OK on back, so the calling screen gets the same result
                // whether or not anything changed.
                setResult(RESULT_OK);
                onBackPressed();
                break;
            case R.id.sure_btn :
                if(isCreate){//创建
                    addMembers();
                }else{//编辑或者删除
                    // In edit mode the button dissolves the room right away, with no confirmation
                    // step, so it needs a room id.
                    if(TextUtils.isEmpty(chatroomid)){
                        CommonUtils.showToast(this,getString(R.string.id_not_empty));
                        return;
                    }
                    dissolutionRoom();
                }
                break;
            case R.id.begin_ll:
                // The flag must be set before the picker opens because mFragmentCallback reads it
                // when a date is chosen.
                isFinishTime = false;
                sublimePickerFragment = new SublimePickerFragment();
                sublimePickerFragment.setCallback(mFragmentCallback);

                // Options
                Pair<Boolean, SublimeOptions> p = getOptions();

                // Valid options
                Bundle bundle1 = new Bundle();
                // The picker reads its options from the "SUBLIME_OPTIONS" argument; the first
                // value of the pair is not used.
                bundle1.putParcelable("SUBLIME_OPTIONS", p.second);
                sublimePickerFragment.setArguments(bundle1);

                sublimePickerFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                // Both time rows use the same fragment tag and the same callback; only
                // isFinishTime tells the two picks apart.
                sublimePickerFragment.show(getSupportFragmentManager(), "SUBLIME_PICKER");
                break;
            case R.id.finish_ll:
                // Same picker setup as the begin row; only the flag differs.
                isFinishTime = true;
                sublimePickerFragment = new SublimePickerFragment();
                sublimePickerFragment.setCallback(mFragmentCallback);
                // Options
                Pair<Boolean, SublimeOptions> o = getOptions();

                // Valid options
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("SUBLIME_OPTIONS", o.second);
                sublimePickerFragment.setArguments(bundle2);
                sublimePickerFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                sublimePickerFragment.show(getSupportFragmentManager(), "SUBLIME_PICKER");
                break;
            case R.id.metting_ll:
                // The current theme text is passed as "title"; the new theme comes back as "theme"
                // in onActivityResult.
                Intent themeIntent=new Intent(MeetingActivity.this,MettingThemeActivity.class);
                themeIntent.putExtra("title",metting_theme_tv.getText().toString());
                startActivityForResult(themeIntent,METTING_THEME_RESULT);
                break;
            case R.id.delete_tv:
                // First tap switches the edit list into delete mode; second tap collects the
                // flagged members and asks for confirmation before sending.
                if(!isDeleteStatus){//删除
                    isDeleteStatus=true;
                    delete_tv.setText(R.string.delete);
                    mettingEditAdapter.setDeleteStatus(true);
                    mettingEditAdapter.notifyDataSetChanged();
                    delete_tv.setTextColor(getResources().getColor(R.color.red));
                }else{//保存
                    // Only members flagged through onItemEditSelect are joined, comma-separated
                    // without a trailing comma.
                    String s_members="";
                    for (int i=0;i<membersBeanList.size();i++){
                        RangeChatRoomInfo.MembersBean bean=membersBeanList.get(i);
                        if(bean.isDeleteStatus()){//选中要删除的成员
                            s_members=s_members+(s_members.length()==0?bean.getAccid():","+bean.getAccid());
                        }
                    }
                    // With no flagged member nothing is sent and delete mode stays on.
                    if(s_members.length()==0){
                        CommonUtils.showToast(this,getString(R.string.no_members_please_choose));
                        return;
                    }
                    final String finalSmembers = s_members;
                    // The request is sent only from the dialog's confirm callback; finalSmembers
                    // exists because the anonymous class can capture only a final local.
                    mConfirmDialog = new ConfirmCancelAlertDialog(mContext) {

                        @Override
                        public void clickCallBack() {
                            editRemoteMembers(finalSmembers);

                        }
                    };
                    mConfirmDialog.show();
                    mConfirmDialog.setSureText(R.string.queding_ok);
                    mConfirmDialog.setInfoText(R.string.sure_delete);
                }
                break;
        }
    }
    private ConfirmCancelAlertDialog mConfirmDialog;
    /**
     * 解散群聊
     */
    private void dissolutionRoom() {
        // Uses the static chatroomid; the handler reacts to dissolution_ok by finishing and to
        // dissolution_fail by showing a toast.
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().dissolutionRemoteRoom(MyApplication.getInstance().accountID, chatroomid, handler);
            }
        });
    }

    /**
     * Request codes that tell apart the member-picker result and the theme result in
     * onActivityResult.
     */
    private int SELECT_RESULT=999,METTING_THEME_RESULT=998;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled picker or theme screen changes
        // nothing.
        if(resultCode==RESULT_OK){//点击返回时不做其他处理
            if(isCreate){//创建时
                if(requestCode==SELECT_RESULT){
                    // Reads the shared selectAccid list, which this class only clears or shrinks,
                    // so the count and the list show whatever the picker screen left in it.
                    number_tv.setText(getString(R.string.participants)+"  ("+selectAccid.size()+")");
                    adapter.refreshData(selectAccid);
                }else if(requestCode==METTING_THEME_RESULT){
                    mettingTheme=data.getStringExtra("theme");
                    metting_theme_tv.setText(mettingTheme);
                }
            }else{//编辑时
                if(requestCode==SELECT_RESULT){
                    // In edit mode the picked members are not kept here; the list is cleared and
                    // the room is reloaded from the server instead.
                    selectAccid.clear();//点击添加群成员后，将之前保存的id值清空
                    getChatRoomInfo();
                }else if(requestCode==METTING_THEME_RESULT){
                    // A new theme is sent with the current start and end dates, and the views are
                    // updated only when edit_info_ok arrives.
                    editName=data.getStringExtra("theme");
                    changeRoomInfo();
                }
            }
        }
    }

    @Override
    public void onItemSelect(View view, int position) {
        // Only the row's delete image removes an entry; position indexes selectAccid directly,
        // which is also the list the adapter shows.
        int id = view.getId();
        if (id == R.id.delete_img) {
            selectAccid.remove(position);
            number_tv.setText(getString(R.string.participants)+"  ("+selectAccid.size()+")");
            adapter.refreshData(selectAccid);
        }
    }

    @Override
    public void onItemEditSelect(View view, int position) {
        // The bean's flag is toggled in place, so the adapter, which holds the same list, shows
        // the change after notifyDataSetChanged.
        if(isDeleteStatus){//在编辑状态下点击删除按钮，不在编辑状态下不做处理
            RangeChatRoomInfo.MembersBean bean=membersBeanList.get(position);
            bean.setDeleteStatus(!bean.isDeleteStatus());
            mettingEditAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Toggled by delete_tv and reset after a successful removal; onItemEditSelect ignores row taps
     * while it is false.
     */
    private boolean isDeleteStatus=false;//是否处于删除状态：false--不处于，true--处于

    /**
     * Shared by the start and end pickers; it builds a "yyyy-MM-dd HH:mm" string and passes it to
     * updateInfoView, which uses isFinishTime to decide which field it sets.
     */
    SublimePickerFragment.Callback mFragmentCallback = new SublimePickerFragment.Callback() {
        @Override
        public void onCancelled() {
        }

        @Override
        public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay,
                                            int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {
            mSelectedDate = selectedDate;
            mHour = hourOfDay;
            mMinute = minute;
            // Recurrence is stored with "n/a" for null, but only the date, hour and minute are
            // used to build the time.
            mRecurrenceOption = recurrenceOption != null ? recurrenceOption.name() : "n/a";
            mRecurrenceRule = recurrenceRule == null ? "n/a" : recurrenceRule;

            String selectedDateToStrNew = mSelectedDate.toString();
            // Takes the second line of the SelectedDate text; it is only used in the language-1
            // branch.
            String dateStr = selectedDateToStrNew.split("\n")[1];

            String getLocalTime="yyyy-MM-dd HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(getLocalTime);
            // The localized year, month and day strings are replaced with "-", "-" and " " so the
            // text matches the date part of the pattern before the time is added.
            if(setLanguageLocaleStr==1){
                String strSpecial = dateStr.replace(getString(R.string.year),"-").
                        replace(getString(R.string.month), "-").replace(getString(R.string.day),
                                " ");
                // Hour and minute are added without zero padding, for example 9 and 5 give "9:5",
                // so the parse and re-format below are needed to get fixed-width text.
                strSpecial = strSpecial + mHour + ":" + mMinute;
                try {
                    // Parsing then formatting pads the fields, so "9:5" becomes "09:05".
                    // Fixed-width text is needed because updateInfoView compares times as strings,
                    // and "9:5" would otherwise sort after "10:00". A parse failure is only
                    // printed and the pick is ignored.
                    SelectDateReturn = sdf.parse(strSpecial);
                    String strReturn = sdf.format(SelectDateReturn);
                    updateInfoView(strReturn);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else if(setLanguageLocaleStr==2){
                // Calendar months start at 0, hence the +1; for example month 2, day 7, hour 9,
                // minute 5 give "-3-7 9:5", which the format below turns into "-03-07 09:05".
                String languageEn = mSelectedDate.getStartDate().get(mSelectedDate.getStartDate().YEAR)+ "-"+(mSelectedDate.getStartDate().get(mSelectedDate.getStartDate().MONTH)+1)
                        +"-"+mSelectedDate.getStartDate().get(mSelectedDate.getStartDate().DAY_OF_MONTH)
                        + " "+mHour + ":" + mMinute;
                try {
                    SelectDateReturn = sdf.parse(languageEn);
                    String strReturn = sdf.format(SelectDateReturn);
                    updateInfoView(strReturn);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * The date picker is shown first with date-range picking turned on; only the options are used
     * by the callers.
     */
    Pair<Boolean, SublimeOptions> getOptions() {
        SublimeOptions options = new SublimeOptions();

        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);

        // 显示日期和时间选择
        options.setDisplayOptions(3);

        // Enable/disable the date range selection feature
        options.setCanPickDateRange(true);

        return new Pair<>(Boolean.TRUE, options);
    }

    /**
     * Current room values in edit mode, filled by getChatRoomInfo and sent together by
     * changeRoomInfo.
     */
    private String editName,editStartDate,editEndDate;
    private void updateInfoView(String strReturn){
        String local_time = "yyyy-MM-dd HH:mm";
        // "Now" uses the same pattern as the picked value, so a plain string compare orders both
        // correctly.
        SimpleDateFormat local_time_format = new SimpleDateFormat(local_time);
        String local_time_str = local_time_format.format(new Date(System.currentTimeMillis() ));
        // In edit mode beginTime and finishTime stay empty, so only the check against the current
        // time applies there.
        if (isFinishTime){
            // An end time earlier than now is rejected; only create mode clears the field, and
            // edit mode keeps the old end date.
            if(strReturn.compareTo(local_time_str)<0){
                CommonUtils.showToast(this,getString(R.string.re_select_end_time));
                if(isCreate){
                    finishTime="";
                    finish_time_tv.setText(R.string.unset);
                }
            }else if(!TextUtils.isEmpty(beginTime)&&strReturn.compareTo(beginTime)<=0){//设置的结束时间小于或等于开始时间,提示重新选择
                CommonUtils.showToast(this,getString(R.string.re_select_end_time));
                if(isCreate){
                    finishTime="";
                    finish_time_tv.setText(R.string.unset);
                }
            }else{
                // A valid end time is stored locally in create mode, but in edit mode it is sent
                // to the server right away together with the current name and start date.
                if(isCreate){
                    finishTime = strReturn;
                    finish_time_tv.setText(strReturn);
                }else{
                    editEndDate=strReturn;
                    changeRoomInfo();
                }
            }
        }else{
            // A start time earlier than now is rejected and the method returns; only create mode
            // clears the field.
            if(strReturn.compareTo(local_time_str)<0){
                CommonUtils.showToast(this,getString(R.string.re_select_start_time));
                if(isCreate){
                    beginTime="";
                    begin_time_tv.setText(R.string.unset);
                }
                // Here the return skips the code below; in the next branch there is no return, so
                // in create mode a start time at or after the end time clears the end time and is
                // still saved as the start.
                return;
            }else if(!TextUtils.isEmpty(finishTime)&&strReturn.compareTo(finishTime)>=0){//设置的开始时间大于或者等于结束时间,提示重新选择
                CommonUtils.showToast(this,getString(R.string.re_select_start_time));
                if(isCreate){
                    finishTime="";
                    finish_time_tv.setText(R.string.unset);
                }
            }
            // Reached by any start time that is not in the past. Create mode stores it; edit mode
            // sends it right away with the current name and end date.
            if(isCreate){
                beginTime=strReturn;
                begin_time_tv.setText(strReturn);
            }else{
                editStartDate=strReturn;
                changeRoomInfo();
            }
        }

    }

    /**
     * 编辑聊天室主题/开始时间/结束时间
     */
    private void changeRoomInfo() {
        // Sends all three of editName, editStartDate and editEndDate, so callers set only the one
        // that changed and rely on getChatRoomInfo having filled the others.
        showWeiXinLoading();
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().editRemoteInfo(MyApplication.getInstance().accountID,chatroomid,editName,editStartDate,editEndDate,handler);
            }
        });
    }
}
