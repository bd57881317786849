/*
 * Lists the device's phone-book mobile numbers alongside matching doctor accounts, letting the
 * user invite a number with no account or open a registered one's profile. After the READ_CONTACTS
 * check, loadContact reads and normalizes numbers on a background executor and hands them, with
 * the number-to-name map and mHandler, to NetTool. mHandler's cases drive what follows: on success
 * the returned contacts are stored, missing NIM user info is fetched, and reload runs the adapter,
 * whose provideRawPhoneContacts merges server contacts with numbers the server did not return.
 * ReloadFrequencyControl collapses overlapping reloads into one follow-up run, and
 * onReloadCompleted chooses between the list and the empty view.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.framework.NimSingleThreadExecutor;
import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.netease.nim.uikit.common.ui.liv.LivIndex;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nim.uikit.contact.core.viewholder.LabelHolder;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.contact.activity.UserProfileActivity;
import com.gartaro.mingjiaonline_doctor.db.bean.PhoneContact;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.viewholder.RecommendContactHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class ContactBookRecommendActivity extends UI implements RecommendContactHolder.OnClickAddListener {


    private static final String TAG = "RecommendActivity";
    private SwipeRefreshLayout srl;
    private LivIndex litterIdx;
    private LinearLayout noContacts;
    /**
     * Contacts delivered by the OBTAIN_SUCCESS message. While null, provideRawPhoneContacts builds
     * the list from phoneName alone.
     */
    private List<PhoneContact> phoneContacts;
    private ContactDataAdapter adapter;
    /**
     * Maps each normalized mobile number to its phone-book display name and is recreated by each
     * loadContact. provideRawPhoneContacts removes the numbers the server matched, so afterwards
     * it holds only unmatched numbers.
     */
    private HashMap<String, String> phoneName;
    private APIService service;

    public static final int OBTAIN_SUCCESS = 1;
    public static final int NO_DATA = 2;
    public static final int OBTAIN_FAIL = 3;
    public static final int JSON_PARSE_EXCEPTION = 4;
    public static final int CONNECTION_ERROR = 5;
    public static final int INVITE_SUCCESS = 6;
    public static final int INVITE_ERROR = 7;


    /**
     * Created during field initialization on the main thread, so its cases can touch the list,
     * adapter and views directly. The type of msg.obj depends on the code: a String for
     * OBTAIN_FAIL, a list for OBTAIN_SUCCESS, a ContactItem for the invite codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OBTAIN_FAIL:
                    // The spinner is stopped on the refresh layout's queue, and the toast shows
                    // the failure text carried by the message.
                    final String failText = (String) msg.obj;
                    srl.post(new Runnable() {

                        @Override
                        public void run() {
                            srl.setRefreshing(false);

                            Toast.makeText(ContactBookRecommendActivity.this, failText, Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case OBTAIN_SUCCESS://请求成功
                    // Kept in a field because the adapter reads it later in
                    // provideRawPhoneContacts. The reload itself waits until any unknown NIM users
                    // have been requested.
                    phoneContacts = (List<PhoneContact>) msg.obj;
                    collectAndRequestUnknownUserInfo(phoneContacts);
                    Log.e("---", phoneContacts.toString());
                    break;
                case JSON_PARSE_EXCEPTION:
                    srl.post(new Runnable() {

                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            Toast.makeText(ContactBookRecommendActivity.this, getString(R.string.server_data_parse_exception), Toast.LENGTH_SHORT).show();

                        }
                    });

                    break;
                case NO_DATA://没有检索出数据
                    // Even with no server matches the reload still runs, so the adapter still
                    // lists the phone-book numbers held in phoneName.
                    reload(false);
                    break;
                case INVITE_SUCCESS://邀请成功
                    // Invite outcomes arrive with the affected ContactItem. Success locks its
                    // invite button, while an error re-enables it and shows the "msg" string from
                    // the message's data bundle.
                    ContactItem item1 = (ContactItem) msg.obj;
                    item1.setCanInvite(false);
                    item1.setDeleting(false);
                    adapter.notifyDataSetChanged();
                    break;
                case INVITE_ERROR://邀请错误
                    ContactItem item2 = (ContactItem) msg.obj;
                    item2.setCanInvite(true);
                    item2.setDeleting(false);
                    adapter.notifyDataSetChanged();
                    Bundle data = msg.getData();
                    String info = data.getString("msg");
                    CommonUtils.showToast(ContactBookRecommendActivity.this, info);
                    break;
            }
        }
    };
    private ListView lvRecommendContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * A null contact id marks a phone-book entry without an account and takes the invite path;
     * otherwise the tap opens that account's profile.
     */
    @Override
    public void onAddClick(ContactItem item) {
        if (item.getContact().getContactId() == null) {
            // canInvite doubles as an in-flight guard. It is cleared before the request, so a
            // second tap during the request falls through to the toast branch.
            if (item.isCanInvite()) {
                item.setCanInvite(false);
                // deleting marks the row as busy for the request's duration; it is cleared again
                // by onError and by response codes 0 and 100.
                item.setDeleting(true);
                adapter.notifyDataSetChanged();
                //发起网络请求，执行邀请
                service = RetrofitManager.getInstance().getService();
                service.sendInviteDoctor(MyApplication.getInstance().accountID, item.getContact().getPhoneNumber())
                        .compose(RxSchedulersHelper.applySchedulersImmediately())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {
                                Log.e("error", "onCompleted--------");
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A request failure restores the button so the user can tap again.
                                // HttpExceptionUtil reports the error with empty reconnect
                                // callbacks.
                                item.setCanInvite(true);
                                item.setDeleting(false);
                                adapter.notifyDataSetChanged();
                                HttpExceptionUtil.retrofitException(e, ContactBookRecommendActivity.this, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void sure() {

                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                            }

                            @Override
                            public void onNext(ResponseBase responseBase) {
                                if (responseBase != null) {
                                    int code = responseBase.getCode();
                                    // Code 0 means the invite went through. Code 100 also ends
                                    // with the button locked, but shows the server's message. Any
                                    // other code, or a null body, leaves the item as it was set
                                    // before the request.
                                    if (code == 0) {
                                        //邀请成功
                                        item.setCanInvite(false);
                                        item.setDeleting(false);
                                        adapter.notifyDataSetChanged();

                                    } else if (code == 100) {
                                        item.setCanInvite(false);
                                        item.setDeleting(false);
                                        String msg = responseBase.getMsg();
                                        adapter.notifyDataSetChanged();
                                        CommonUtils.showToast(ContactBookRecommendActivity.this, msg);
                                    }
                                }
                            }
                        });


            } else {
                CommonUtils.showToast(ContactBookRecommendActivity.this, getString(R.string.invite_now));
            }

        } else {
            UserProfileActivity.start(this, item.getContact().getContactId());
        }
    }

    protected void loadViewLayout() {
        setContentView(R.layout.activity_contact_friend_recommend);
        CommonUtils.setLightStatusIcon(this);
    }


    /**
     * initAdapter runs first because both the list's setAdapter and buildLitterIdx need the
     * adapter instance.
     */
    protected void findViewById() {
        initAdapter();
        srl = (SwipeRefreshLayout) findViewById(R.id.srl_recommend);
        // Pull-to-refresh is turned off, so the spinner is only driven from code to show loading.
        srl.setEnabled(false);
        srl.setColorSchemeColors(Color.parseColor("#027d85"));
        noContacts = (LinearLayout) findViewById(R.id.ll_no_contact);
        lvRecommendContact = (ListView) findViewById(R.id.contact_list_view);
        // Pauses ImageLoader's loading while the list scrolls and while it flings (both flags
        // true).
        lvRecommendContact.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        lvRecommendContact.setAdapter(adapter);
        buildLitterIdx(srl);
    }

    /*
     * 构建右侧筛选条
     * */
    private void buildLitterIdx(View view) {
        // The index views are looked up inside the view passed in. The letter index is bound to
        // the contact list and stays hidden until onReloadCompleted finds at least one row.
        LetterIndexView indexView = (LetterIndexView) view.findViewById(R.id.liv_index);
        indexView.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
        ImageView imgHit = (ImageView) view.findViewById(R.id.img_hit_letter);
        TextView tvHit = (TextView) view.findViewById(R.id.tv_hit_letter);
        litterIdx = adapter.createLivIndex(lvRecommendContact, indexView, tvHit, imgHit);
        litterIdx.hide();
    }

    protected void setListener() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Lets the user request READ_CONTACTS again from the empty view. Request code 100 is the
        // one onRequestPermissionsResult checks. Below API 23 the tap does nothing.
        findViewById(R.id.tv_open_permission).setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String permission[] = {Manifest.permission.READ_CONTACTS};
                    requestPermissions(permission, 100);
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, since a single permission is requested. A grant starts
        // loading and a denial shows the no-contacts view. An empty result array, which Android
        // delivers when the request is interrupted, changes nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadContact();
                } else {
                    lvRecommendContact.setVisibility(View.GONE);
                    litterIdx.hide();
                    noContacts.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void processLogic() {
        // From API 23 the permission is checked at run time. If granted, loading starts at once;
        // if denied, an explanatory dialog appears first and its confirm requests the permission
        // with code 100. Older versions grant it at install, so loading starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int i = checkSelfPermission(Manifest.permission.READ_CONTACTS);
            if (i == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "权限允许");
                loadContact();
            } else if (i == PackageManager.PERMISSION_DENIED) {
                Log.i(TAG, "权限拒绝");
                OperateDialog.build(ContactBookRecommendActivity.this, "温馨提示", "请求通讯录权限，便于正常使用功能", "确定", new OperateDialog.OnConfirmListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onConfirm(boolean close) {
                        ActivityCompat.requestPermissions(ContactBookRecommendActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 100);
                    }
                });
            }
        } else {
            loadContact();
        }


    }

    private void loadContact() {
        // Posting to the refresh layout starts the spinner from the view's queue. The phone-book
        // query then runs on NIM's single-thread executor, which keeps the content resolver off
        // the main thread.
        srl.post(new Runnable() {

            @Override
            public void run() {
                srl.setRefreshing(true);
                NimSingleThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        phoneName = new HashMap<>();
                        String obtainPhoneNumber = queryContactPhoneNumber(phoneName);
                        // An empty string means no usable mobile numbers or no readable cursor.
                        // The UI switches to the no-contacts view on the main thread and no
                        // network request is made.
                        if (TextUtils.isEmpty(obtainPhoneNumber)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lvRecommendContact.setVisibility(View.GONE);
                                    litterIdx.hide();
                                    srl.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            srl.setRefreshing(false);
                                            noContacts.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            });
                            return;
                        }

                        obtainDoctorInfosByPhoneNumbers(obtainPhoneNumber, phoneName);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        Log.e("hello", "world");
        super.onResume();
    }

    /*
     * 根据电话号码获取医生信息
     * */
    private void obtainDoctorInfosByPhoneNumbers(String phoneNumbers, HashMap<String, String> phoneName) {
        //request network
        NetTool.getInstance().obtainDoctorInfoByPhoneNumber(this, phoneNumbers, mHandler, phoneName);
    }

    //从通讯录获取联系人用到的所有电话号码,并用逗号分隔
    private String queryContactPhoneNumber(HashMap<String, String> phoneName) {
        // Reads the name and number of every phone row, strips dashes and spaces, and keeps only
        // numbers that CommonUtils.isMobileNOExatly accepts. For example, "138-1234 5678" becomes
        // "13812345678". A number seen again under another contact is skipped, so the first name
        // read wins. Kept numbers are joined as "n1,n2,".
        StringBuilder builder = new StringBuilder();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor phoneCursor;
        ContentResolver contentResolver = getContentResolver();
        phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (phoneCursor != null && phoneCursor.getCount() > 0) {
            for (int i = 0; i < phoneCursor.getCount(); i++) {
                phoneCursor.moveToPosition(i);
                int nameIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int phoneIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String contactName = phoneCursor.getString(nameIndex);
                String phoneNumber = phoneCursor.getString(phoneIndex);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    String number = phoneNumber.replace("-", "");
                    number = number.replace(" ", "");
                    if (CommonUtils.isMobileNOExatly(number)) {
                        if (!phoneName.containsKey(number)) {
                            phoneName.put(number, contactName);
                            builder.append(number + ",");
                        }
                    }
                }
            }
            // Drops the comma left by the last append. It is skipped when nothing matched, which
            // leaves an empty string.
            if (builder.length() > 0)
                builder.deleteCharAt(builder.length() - 1);
        }
        // The cursor is closed whether or not it had rows.
        if (phoneCursor != null) {
            phoneCursor.close();
        }
        return builder.toString();
    }

    private void initAdapter() {
        ContactDataProvider provider = new ContactDataProvider(
                new int[]{5});
        // onPostLoad routes every adapter load completion into onReloadCompleted, which is what
        // releases the reload guard.
        adapter = new ContactDataAdapter(ContactBookRecommendActivity.this,
                new ContactsGroupStrategy(), provider, false) {
            @Override
            protected void onPreReady() {
            }

            @Override
            protected void onPostLoad(boolean empty, String error, boolean resultFromRemote) {
                onReloadCompleted();
            }

            // Fills the adapter's list with the server contacts first, then one new PhoneContact
            // per phone-book number the server did not return. Example: phoneName {A: Li, B: Wang}
            // and a server contact with number A removes A from the map and adds only B, named
            // Wang. The removal changes the phoneName field itself, so matched numbers stay
            // removed until loadContact rebuilds the map.
            @Override
            protected void provideRawPhoneContacts(List<PhoneContact> phoneContacts) {
                if (ContactBookRecommendActivity.this.phoneContacts != null) {
                    phoneContacts.addAll(ContactBookRecommendActivity.this.phoneContacts);
                    Iterator<String> iterator = phoneName.keySet().iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        List<PhoneContact> phoneContacts1 = phoneContacts;
                        for (int i1 = 0; i1 < phoneContacts1.size(); i1++) {
                            if (phoneContacts1.get(i1).getPhoneNumber().equals(next)) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
                if (phoneName.size() > 0) {
                    for (Map.Entry<String, String> entry : phoneName.entrySet()) {
                        PhoneContact phoneContact = new PhoneContact();
                        phoneContact.setTrueName(entry.getValue());
                        phoneContact.setPhoneNumber(entry.getKey());
                        phoneContacts.add(phoneContact);
                    }
                }
            }
        };
        // 分组标签与联系人条目
        adapter.addViewHolder(-1, LabelHolder.class);
        // The registered listener lets RecommendContactHolder rows call this activity's
        // onAddClick.
        adapter.addViewHolder(1, RecommendContactHolder.class);
        adapter.setOnClickAddListener(this);
    }

    /**
     * Entry point for every list refresh. If a reload is already running, the guard only records
     * the request and returns. Otherwise the adapter is refreshed and load runs. When load reports
     * no asynchronous fetch, completion is triggered here; else the adapter's onPostLoad override
     * calls onReloadCompleted.
     */
    private void reload(boolean forceReload) {
        if (!reloadControl.canDoReload(forceReload)) {
            return;
        }
        if (adapter == null) {
            initAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }
        boolean asyncFetch = adapter.load(forceReload);
        if (!asyncFetch) {
            onReloadCompleted();
        }
    }

    /*
     * 重新加载完成
     * */
    private void onReloadCompleted() {
        // If another reload was requested during this one, the guard is reset and a follow-up runs
        // 50 ms later with the pending force flag. Example: reload(false) then reload(true) arrive
        // mid-load, so needReload and reloadParam are both true and the follow-up is reload(true).
        if (reloadControl.continueDoReloadWhenCompleted()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean reloadParam = reloadControl.getReloadParam();
                    Log.i("CONTACT", "continue reload " + reloadParam);
                    reloadControl.resetStatus();
                    reload(reloadParam);
                }
            }, 50);
        } else {
            // The posted runnable checks again because a request may arrive before it runs.
            // Otherwise it resets the guard, stops the spinner, and shows the list with its letter
            // index when the adapter has rows, or the no-contacts view when it has none.
            srl.post(new Runnable() {
                @Override
                public void run() {
                    if (reloadControl.continueDoReloadWhenCompleted()) {
                        onReloadCompleted();
                        return;
                    }
                    reloadControl.resetStatus();
                    srl.setRefreshing(false);
                    if (adapter.getCount() > 0) {
                        lvRecommendContact.setVisibility(View.VISIBLE);
                        litterIdx.show();
                    } else {
                        noContacts.setVisibility(View.VISIBLE);
                    }

                }
            });
        }

        LogUtil.i("CONTACT", "contact load completed");
    }

    /*
     * 收集所有的请求用户信息
     * */
    private void collectAndRequestUnknownUserInfo(List<PhoneContact> phoneContacts) {
        // Only contacts whose accid is missing from NimUserInfoCache are fetched, and contacts
        // without an accid are never looked up. When nothing is missing the list reloads at once;
        // otherwise reload waits for requestUnknownUser's callback.
        List<PhoneContact> requestList = new ArrayList<>();
        for (PhoneContact contact : phoneContacts) {
            String accid = contact.getAccid();
            if (accid != null) {
                boolean hasUser = NimUserInfoCache.getInstance().hasUser(accid);
                if (!hasUser) {
                    requestList.add(contact);
                }
            }
        }
        if (!requestList.isEmpty()) {
            requestUnknownUser(requestList);
        } else {
            reload(false);
        }
    }

    /*
     * 获取到本地之后，发起请求
     * */
    private void requestUnknownUser(final List<PhoneContact> phoneContacts) {
        // Success, failure and exception all end in reload(false), so the list is still shown when
        // the profile fetch fails.
        List<String> accounts = new ArrayList<>();
        for (PhoneContact contact : phoneContacts) {
            accounts.add(contact.getAccid());
        }
        NimUserInfoCache.getInstance().getUserInfoFromRemote(accounts, new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> user) {
                // The list reloads whether or not every requested account was returned.
                reload(false);
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(ContactBookRecommendActivity.this, "fail", Toast.LENGTH_SHORT).show();
                reload(false);
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(ContactBookRecommendActivity.this, "exception", Toast.LENGTH_SHORT).show();
                reload(false);
            }
        });
    }

    /**
     * Sets the grouping: a "?" group registered with -1 and an empty label, then the letter groups
     * added by addABC starting from 0.
     */
    private static final class ContactsGroupStrategy extends ContactGroupStrategy {

        public ContactsGroupStrategy() {
            add("?", -1, "");
            addABC(0);
        }
    }

    /**
     * Single-flight guard for reload. At most one load runs at a time, and any number of requests
     * made meanwhile collapse into one follow-up run. That run is forced if any of those requests
     * was forced.
     */
    class ReloadFrequencyControl {
        /*
         * 描述：是否正在处于请求状态
         * */
        boolean isReloading = false;
        /*
         * 描述：完成后是否需要再次加载
         * */
        boolean needReload = false;
        /*
         * 描述：再次加载时是否强制重新加载
         * */
        boolean reloadParam = false;

        /**
         * reloadParam only ever changes from false to true here, so one forced request among
         * several pending ones forces the follow-up.
         */
        boolean canDoReload(boolean reloadParam) {
            if (isReloading) {
                needReload = true;
                if (reloadParam) {
                    this.reloadParam = true;
                }
                LogUtil.i("CONTACT", "pending reload task");
                return false;
            }

            isReloading = true;

            return true;
        }

        boolean continueDoReloadWhenCompleted() {
            return needReload;
        }

        /**
         * Must be called before each follow-up reload; otherwise canDoReload would keep rejecting
         * it as busy.
         */
        void resetStatus() {
            isReloading = false;
            needReload = false;
            reloadParam = false;
        }

        boolean getReloadParam() {
            return reloadParam;
        }
    }

    /**
     * One instance per activity, shared by reload and onReloadCompleted; it starts idle.
     */
    private ReloadFrequencyControl reloadControl = new ReloadFrequencyControl();
}
