/*
 * One tab of the global search screen, where the "type" argument picks both the data source and
 * the row click handling. Types "0", "1", "2" and "6" search local contacts, teams and chat
 * records through a ContactDataAdapter whose rows are grouped by SearchGroupStrategy. Types "4"
 * and "5" send the keyword to the server's doctor search and show the results from beanData
 * through SearchAllAdapter. onCreateView runs initView before initData, because initData reads
 * type and search_list. A search runs when onCurrent reads the activity's current text and passes
 * it to changeContent; in type "0", footer rows switch the activity's ViewPager to the matching
 * tab.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.model.WorkRoomContactItem;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nim.uikit.contact.core.viewholder.MsgHolder;
import com.netease.nim.uikit.contact.core.viewholder.TeamSearchHolder;
import com.netease.nim.uikit.contact.core.viewholder.WorkRoomHolder;
import com.netease.nim.uikit.session.activity.ConsultMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.Team;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDoctorForMyOrHelpBean;
import com.gartaro.mingjiaonline_doctor.main.activity.CreateGroupOfficeActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.GlobalSearchDetailActivity2;
import com.gartaro.mingjiaonline_doctor.main.activity.SearchAllActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.OnCurrentCallback;
import com.gartaro.mingjiaonline_doctor.main.adapter.SearchAllAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.SearchKeyChangeCallback;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.viewholder.MyFootViewHolder;
import com.gartaro.mingjiaonline_doctor.main.viewholder.SearchHelpHospitalContactViewHolder;
import com.gartaro.mingjiaonline_doctor.main.viewholder.SearchMyHospitalContactViewHolder;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.session.search.DisplayMessageActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 全局搜索主界面子Fragment
 */
public class SearchAllFragment extends TFragment implements View.OnClickListener,OnCurrentCallback,AdapterView.OnItemClickListener,SearchKeyChangeCallback {

    /**
     * Read from arguments in initView. Any value other than "0", "1", "2" or "6" gets the server
     * adapter, but changeContent only queries for "4" and "5".
     */
    private String type;
    // 联系人列表的适配器
    private ContactDataAdapter adapter;
    /**
     * Created only for the server-search types, using beanData as its rows.
     */
    private SearchAllAdapter searchAdapter;
    private ListView search_list;

    /**
     * Server results for the current keyword. changeContent clears it before each request and
     * onNext appends to it, and MyItemClickLisenter reads rows from it by list position.
     */
    private List<SearchDoctorForMyOrHelpBean> beanData;//医生数据
    private APIService service;
    /**
     * The pending server request. It is cancelled before a new one starts, so a slow response to
     * an older keyword cannot append to beanData after a newer search.
     */
    private Subscription searchSubscription;

    private MyItemClickLisenter myItemClickLisenter;

    private View view;
    /**
     * The keyword goes into the arguments alongside type; the search text itself is taken from
     * SearchAllActivity in onCurrent.
     */
    public static final SearchAllFragment newInstance(String type,String content) {
        SearchAllFragment fragment=new SearchAllFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        bundle.putString("keyword",content);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_all, null);
        // Must precede initData, which uses type, beanData and search_list set here.
        initView();

        initData();

        return view;

    }

    private void initData() {
        // Built from the same type as the branches below, so its group keys cover the item types
        // those branches register.
        ContactGroupStrategy strategy = new SearchGroupStrategy(type);
        if (type.equals("0")) { //全部为检索通讯录中的数据
            // Asks the provider for item types 1, 2, 4 and 7. addViewHolder maps each item type to
            // a row class, with -1 used for the group label rows.
            ContactDataProvider provider = new ContactDataProvider(true, new int[] {1, 2, 4, 7});
            adapter = new ContactDataAdapter(getActivity(), strategy, provider, false);
            adapter.addViewHolder(-1, LabelHolder.class);
            adapter.addViewHolder(1, SearchMyHospitalContactViewHolder.class);
            adapter.addViewHolder(2, TeamSearchHolder.class);
            adapter.addViewHolder(4, MsgHolder.class);
            adapter.addViewHolder(7, SearchMyHospitalContactViewHolder.class);
            adapter.addViewHolder(10, WorkRoomHolder.class);
            adapter.addViewHolder(9, SearchHelpHospitalContactViewHolder.class);
            //更多的item
            adapter.addViewHolder(50, MyFootViewHolder.class);
            // The 5x types are the "more" footer rows. belongs files each one under the group of
            // its base type, and onItemClick turns it into a tab switch.
            adapter.addViewHolder(51, MyFootViewHolder.class);
            adapter.addViewHolder(56, MyFootViewHolder.class);
            adapter.addViewHolder(55, MyFootViewHolder.class);
            adapter.addViewHolder(54, MyFootViewHolder.class);
            adapter.addViewHolder(52, MyFootViewHolder.class);

        } else if (type.equals("1")) {    //检索通讯录 好友列表
            ContactDataProvider provider = new ContactDataProvider(new int[] {1});
            adapter = new ContactDataAdapter(getActivity(), strategy, provider, false);
            adapter.addViewHolder(-1, LabelHolder.class);
            adapter.addViewHolder(1, SearchMyHospitalContactViewHolder.class);
        } else if (type.equals("2")) { //检索通讯录 群组类型
            ContactDataProvider provider = new ContactDataProvider(new int[] {2});
            adapter = new ContactDataAdapter(getActivity(), strategy, provider, false);
            adapter.addViewHolder(-1, LabelHolder.class);
            adapter.addViewHolder(2, TeamSearchHolder.class);

        } else if (type.equals("6")) { //检索通讯录 聊天记录类型
            ContactDataProvider provider = new ContactDataProvider(new int[] {4});
            adapter = new ContactDataAdapter(getActivity(), strategy, provider, false);
            adapter.addViewHolder(-1, LabelHolder.class);
            adapter.addViewHolder(4, MsgHolder.class);

        } else { //别的type
            searchAdapter = new SearchAllAdapter(getActivity(),beanData,type);
        }

        // The contact types use the ContactDataAdapter with this fragment's onItemClick. Server
        // rows are SearchDoctorForMyOrHelpBean objects rather than AbsContactItem, so they get
        // MyItemClickLisenter instead.
        if (type.equals("0")|| type.equals("1")|| type.equals("2")|| type.equals("6") ) {
            //设置内容的适配器
            search_list.setAdapter(adapter);
            search_list.setOnItemClickListener(this);
        } else {
            search_list.setAdapter(searchAdapter);
            search_list.setOnItemClickListener(myItemClickLisenter);
        }

    }

    /**
     * Sends one doctor search for the given account, hospital type ("1" or "2", from
     * changeContent) and keyword.
     */
    private void getSearchData(String accid,String  type,String searchkey) {
        // isFamous is fixed at "0", and only page "1" is ever requested, so only the first page of
        // results is shown.
        String isFamous = "0";
        String pageNo = "1"; //代表第一页
        String types = type;
        String accids = accid; //医生accId
        String searchKey = searchkey; //关键字
        // Drops any request still in flight before the new one replaces it.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        // HttpResultFunc unwraps the response into the list. The call runs on an io thread, and
        // the result is delivered on the main thread, so onNext can touch the adapter directly.
        searchSubscription = service.getSearchDoctorForMyOrHelp(isFamous, pageNo, types, accids, searchKey)
                .map(new HttpResultFunc<List<SearchDoctorForMyOrHelpBean>>())
                .subscribeOn( Schedulers.io( ))
                .unsubscribeOn( Schedulers.io( ))
                .observeOn( AndroidSchedulers.mainThread( ))
                .subscribe( new Subscriber<List<SearchDoctorForMyOrHelpBean>>()
                {

                    @Override
                    public void onStart( )
                    {

                    }
                    @Override
                    public void onCompleted( )
                    {
                    }
                    @Override
                    public void onError( Throwable throwable )
                    {
                        throwable.printStackTrace( );
                        // The error message is shown through the application context rather than
                        // the fragment's.
                        ToastUtils.showText(MyApplication.getInstance(),throwable.getMessage());
                    }

                    @Override
                    public void onNext(List<SearchDoctorForMyOrHelpBean> bean) {
                        // An empty result changes nothing. Since changeContent already cleared
                        // beanData, the list then stays empty.
                        if (bean.size()>0) {
                            beanData.addAll(bean);
                            // The keyword is passed along with the refresh.
                            searchAdapter.refreshData(searchkey);
                        }

                    }
                });
    }

    /**
     * Defines the group keys and their order for the contact search. Each add call gives a key, a
     * sort index and a title string.
     */
    private static class SearchGroupStrategy extends ContactGroupStrategy {

        public static final String GROUP_FRIEND = "FRIEND";
        public static final String GROUP_TEAM = "TEAM";
        public static final String GROUP_MSG = "MSG";
        public static final String GROUP_MY_HOSPITAL_FRIENDS = "MY_HOSPITAL_FRIENDS";
        public static final String GROUP_HELP_HOSPITAL_FRIENDS = "HELP_HOSPITAL_FRIENDS";
        public static final String GROUP_WORK_ROOM_FRIENDS = "WORK_ROOM_FRIENDS";


        SearchGroupStrategy(String type) {
            // For type "0" all groups are added in order: friends, teams, expert rooms, my
            // hospital, helped hospitals, chat records. The single-group types add only their own
            // group, e.g. "6" adds MSG at index 3 with an empty title.
            if (type.equals("0")) {
                add("?", 0,"");
                add(GROUP_FRIEND, 1, DemoCache.getContext().getResources().getString(R.string.friends));
                add(GROUP_TEAM, 2, DemoCache.getContext().getResources().getString(R.string.groups));
                add(GROUP_WORK_ROOM_FRIENDS,3, DemoCache.getContext().getString(R.string.experts_group));
                add(GROUP_MY_HOSPITAL_FRIENDS, 4,  DemoCache.getContext().getString(R.string.my_hospital));
                add(GROUP_HELP_HOSPITAL_FRIENDS, 5,DemoCache.getContext().getString(R.string.helping_hospitals));
                add(GROUP_MSG, 6, DemoCache.getContext().getString(R.string.chat_record));

            } else if (type.equals("1")) {
                add("?", 0,"");
                add(GROUP_FRIEND, 1, "");
            } else if (type.equals("2")) {
                add("?", 0,"");
                add(GROUP_TEAM, 2, "");
            } else if (type.equals("6")) {
                add("?", 0,"");
                add(GROUP_MSG, 3, "");
            }
        }

        @Override
        public String belongs(AbsContactItem item) {

            // Maps an item type to a group key. Footer types 50 to 56 return the same key as their
            // base type, e.g. 56 and 4 both give GROUP_MSG, so each footer sorts into its own
            // group. Types not listed return null.
            switch (item.getItemType()) {
                case 1:
                    return GROUP_FRIEND;

                case 2:
                    return GROUP_TEAM;

                case 4:
                    return GROUP_MSG;
                case 7:
                    return GROUP_MY_HOSPITAL_FRIENDS;

                case 9:
                    return GROUP_HELP_HOSPITAL_FRIENDS;

                case 10:
                    return GROUP_WORK_ROOM_FRIENDS;

                // more
                case 50:
                    return GROUP_FRIEND;

                case 51:
                    return GROUP_TEAM;

                case 52:
                    return GROUP_WORK_ROOM_FRIENDS;

                case 54:
                    return GROUP_MY_HOSPITAL_FRIENDS;

                case 55:
                    return GROUP_HELP_HOSPITAL_FRIENDS;

                case 56:
                    return GROUP_MSG;
                default:
                    return null;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Rows here come from the ContactDataAdapter, so every non-null row is an AbsContactItem.
        AbsContactItem item = (AbsContactItem) adapter.getItem(position);
        if (item == null) {
            Log.e("iteme", "item=空");
        }else {
            Log.e("iteme", "item="+item.getItemType());
        }
        switch (item.getItemType()) {
            case 1:
            // Types 1 and 7 are both single-contact rows: a friend opens a one-to-one chat, anyone
            // else opens their profile.
            case 7:

                    // 点对点聊天
                    String account = ((ContactItem) item).getContact().getContactId();
                    if (NIMClient.getService(FriendService.class).isMyFriend(account)) {
                        SessionHelper.startP2PSession(getActivity(), account);
                    } else {
                        UserProfileActivity.start(getActivity(), account);
                    }
                break;
            case 2:
            {
                ContactItem item1 = ((ContactItem) item);
                TeamDataCache teamDataCache = TeamDataCache.getInstance();
                Team team = teamDataCache.getTeamById(item1.getContact().getContactId());
                // A team with ext-server JSON opens a screen chosen by its "type" field. Only
                // "task" and "famousDoctor" open anything; any other value does nothing. A team
                // without that JSON opens a plain team chat.
                if (team != null && !TextUtils.isEmpty(team.getExtServer())) {
                    try {
                        String extServe = team.getExtServer();
                        JSONObject jsonObject = new JSONObject(extServe);
                        String idType= jsonObject.optString("type");
                        if (idType.equals("task")) {
                            //判断任务种类
                            Bundle bundle = new Bundle();
                            bundle.putString("taskid",jsonObject.optString("taskid"));
                            bundle.putString("tasktype",jsonObject.optString("tasktype"));
                            // Task types "7" and "8" share one session customization, "10" uses
                            // another and also sets isSubei, and every other task type uses the
                            // default team customization.
                            if (jsonObject.optString("tasktype").equals("7")||jsonObject.optString("tasktype").equals("8")) {
                                TeamMessageActivity.startWithBundle2(this,((ContactItem)item).getContact().getContactId(),bundle,SessionHelper.getchaoshengCustomization(),null,null,4);
                            }else if (jsonObject.optString("tasktype").equals("10")){//速呗
                                bundle.putBoolean("isSubei",true);
                                TeamMessageActivity.startWithBundle2(this,((ContactItem)item).getContact().getContactId(),bundle,SessionHelper.getsubeiCustomization(),null,null,4);
                            }else {
                                TeamMessageActivity.startWithBundle2(this,((ContactItem)item).getContact().getContactId(),bundle,SessionHelper.getMyTeamCustomization(),null,null,4);
                            }

                        }else if(idType.equals("famousDoctor")){
                            String orderId=jsonObject.optString("orderId");
                            Bundle bundle = new Bundle();
                            bundle.putString("orderid",orderId);
                            ConsultMessageActivity.startWithBundle(getActivity(),((ContactItem)item).getContact().getContactId(),bundle,SessionHelper.getMyConsultCustomization(),null,null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else { //群聊
                    SessionHelper.startTeamSession(getActivity(),((ContactItem) item).getContact().getContactId());
                }
            }
                break;

            case 9:
                // 点对点聊天
                String helpAccid = ((ContactItem) item).getContact().getContactId();
                if (NIMClient.getService(FriendService.class).isMyFriend(helpAccid)) {
                    SessionHelper.startP2PSession(getActivity(), helpAccid);
                } else {
                    UserProfileActivity.start(getActivity(), helpAccid);
                }
                break;
            case 4:
                MsgItem msgItem = (MsgItem) item;
                MsgIndexRecord record = msgItem.getRecord();
                // A record matching more than one message opens the list of matches; a single
                // match opens that message directly.
                if (record.getCount() > 1) {
                    GlobalSearchDetailActivity2.start(getActivity(), record);
                } else {
                    DisplayMessageActivity.start(getActivity(), record.getMessage());
                }
                break;

            // Each footer switches the hosting activity's ViewPager to the page of its group, e.g.
            // 50 (friends) goes to page 1 and 56 (chat records) goes to page 6.
            case 50:
                ((SearchAllActivity)getActivity()).vp.setCurrentItem(1);
               break;

            case 51:
                ((SearchAllActivity)getActivity()).vp.setCurrentItem(2);
               break;

            case 52:
                ((SearchAllActivity)getActivity()).vp.setCurrentItem(3);
               break;

            case 54:
                ((SearchAllActivity)getActivity()).vp.setCurrentItem(4);
               break;

            case 55:
                ((SearchAllActivity)getActivity()).vp.setCurrentItem(5);
               break;

            case 56:
                ((SearchAllActivity)getActivity()).vp.setCurrentItem(6);
               break;

            case 10:
                // Opens the work-room screen. The optional text extras are added only when they
                // are non-empty, and isCreate is added only when the room's creator is the current
                // account.
                WorkRoomContactItem item1 = (WorkRoomContactItem) item;
                Intent intent = new Intent();
                intent.putExtra("roomId", item1.getRoomid());

                if (!TextUtils.isEmpty(item1.getName())) {
                    intent.putExtra("name", item1.getName());
                }
                intent.putExtra("status", item1.getStatus());
                if (!TextUtils.isEmpty(item1.getDesc())) {
                    intent.putExtra("desc", item1.getDesc());
                }
                if (!TextUtils.isEmpty(item1.getCreator())) {
                    intent.putExtra("creatorId", item1.getCreator());
                }
                if (item1.getCreator() != null && item1.getCreator().equals(MyApplication.getInstance().accountID)) {
                    intent.putExtra("isCreate", true);
                }
                // Members are cast to ArrayList so they can be put into the intent. They are
                // attached only if there is at least one member.
                ArrayList<DoctorInfo> doctor = (ArrayList<DoctorInfo>) item1.getMembers();
                if (doctor.size() > 0) {
                    intent.putExtra("addedDoctor", doctor);
                }
                intent.setClass(getContext(), CreateGroupOfficeActivity.class);
                startActivity(intent);
               break;
            default:
                return;
        }
    }

    @Override
    public void onCurrent() {
        // Runs each time this tab becomes current, so switching tabs reruns the search with the
        // activity's current text.
        String content=SearchAllActivity.getSearchContent();
        Log.e("content", "content="+content);
            changeContent(content);
    }

    @Override
    public void onChange(String content) {

    }

    /**
     * Applies a new keyword. The contact types query locally, while types "4" and "5" clear the
     * old rows and start a server request.
     */
    public void changeContent(String content) {
        // Does nothing until onCreateView has created the list.
        if (search_list == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            // Empty text only hides the list. The old rows and any pending request are left as
            // they are.
            search_list.setVisibility(View.GONE);
        } else {
            search_list.setVisibility(View.VISIBLE);
            if (type.equals("0") || type.equals("1") || type.equals("2") || type.equals("6")) {
                adapter.query(content);
            } else if (type.equals("4") || type.equals("5")) {//我的医院   帮省医院
                // Maps the tab type to the server's hospital type: "4" (my hospital) sends "1",
                // "5" (helped hospitals) sends "2".
                String types = null;
                if (type.equals("4")) {
                    types = "1";
                } else {
                    types = "2";
                }
                // Old results are cleared and redrawn before the request, so stale rows don't stay
                // visible while the new search runs.
                if (beanData.size() > 0) {
                    beanData.clear();
                    if (searchAdapter != null) {
                        searchAdapter.notifyDataSetChanged();
                    }
                }
                getSearchData(MyApplication.getInstance().accountID, types, content); //搜索接口
            }

        }
    }

    private void initView() {
        // Sets up the shared state that initData and changeContent depend on: the result list, the
        // API service, the type argument and the server-row click handler.
        beanData = new ArrayList<>();
        service = RetrofitManager.getInstance().getService();
        type = getArguments().getString("type");
        myItemClickLisenter = new MyItemClickLisenter();
        search_list = view.findViewById(R.id.search_list);
        // initData always replaces this no-op listener with the real click handler.
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    private final class MyItemClickLisenter implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions map directly onto beanData, because the server adapter is built from
            // that list. Rows without an accid are ignored.
            SearchDoctorForMyOrHelpBean bean=beanData.get(position);
            String accid=bean.getAccid();
            if (TextUtils.isEmpty(accid)) {
                return;
            }
            if (NIMClient.getService(FriendService.class).isMyFriend(accid)) {
                SessionHelper.startP2PSession(getActivity(), accid);
            } else {
                UserProfileActivity.start(getActivity(), accid);
            }
        }
    }
}
