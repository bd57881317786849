/*
 * Lets a doctor pick patients to add to one tag, whose id arrives in the launching intent.
 * processLogic loads the doctor's patients, grouped by initials, and gives the groups to the list
 * adapter. Picked patients are held in mPatientListItems, which is given to both the chip layout
 * at the top and the list adapter. Tapping a chip drops that patient, the search box reloads the
 * list by keyword, and the letter index scrolls to a group. The confirm button joins the picked
 * ids into one request and, on success, posts an event and closes.
 */
package com.gartaro.mingjiaonline_doctor.mypatient;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.liv.LetterIndexView;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.adapter.TianJiaHuanZheAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.message.BiaoQianUpData;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TagAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TagFlowLayout;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TianJiaHuanZheLetterIndexView;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 向标签添加患者
 */

public class TianJiaHuanZheActivty extends BaseActivity {

    private TitleView mTitleView;
    private TagFlowLayout mTagFlowLayout;
    private TagAdapter mTagAdapter;
    private RecyclerView mRecyclerView;
    private TianJiaHuanZheAdapter mRvAdapter;
    private TianJiaHuanZheLetterIndexView mTianJiaHuanZheLetterIndexView;
    /**
     * Group initials in the order the server returned them; the index of a letter here is used
     * directly as the list scroll position in onHit. Replaced only when a response carries a
     * non-empty initials list.
     */
    private ArrayList<String> mStrings;
    /**
     * 标签id
     */
    private int mId;
    /**
     * Clear button for the search box; afterTextChanged shows it only while the box holds text.
     */
    private View mIvDelete;
    private EditText mEditText;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_tianjiahuanzhe);
    }

    @Override
    protected void findViewById() {
        mTitleView = (TitleView) findViewById(R.id.title_view);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mTianJiaHuanZheLetterIndexView = (TianJiaHuanZheLetterIndexView) findViewById(R.id.liv_index);
        mEditText = (EditText) findViewById(R.id.et_shuru);
        mIvDelete = findViewById(R.id.iv_delete);

        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the text watcher below, which hides this button again.
                mEditText.setText("");
            }
        });
    }


    @Override
    protected void setListener() {
        // initFlowlayout must run before initRv, because initRv hands the list adapter the tag
        // adapter and list that initFlowlayout creates; in the other order both would be null.
        initTitleView();
        initFlowlayout();
        initRv();
        initLetterIndex();
        initEditText();
    }

    /**
     * 搜索框
     */
    private void initEditText() {
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // mHandled also marks that search results are showing, so it is set only after a
                // search is sent and kept otherwise. Any other editor action returns false and
                // falls through to the default handling.
                boolean handled = false;
                // Only the keyboard's search action sends a request; the typed text, which may be
                // empty, is the keyword, with the same ADD_TAG type as initRvData, so an empty
                // search sends the same request as the first load.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String s = mEditText.getText().toString();
                    mRvAdapter.setWord(s);
                    Observable<ResponseBase<MyPatientBean>> observable = mService
                            .getMyPatients(mDoctorID, "ADD_TAG", s);
                    // Unlike initRvData, no loading dialog is shown and errors are only printed,
                    // so a failed search leaves the current list on screen.
                    observable
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Subscriber<ResponseBase<MyPatientBean>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(ResponseBase<MyPatientBean> base) {
                                    // Only code 200 counts as success; a 200 with null data
                                    // changes nothing, and any other code shows the load-failure
                                    // toast.
                                    if (base.getCode() == 200) {
                                        MyPatientBean data = base.getData();
                                        if (data != null) {
                                            initResponseData(data.myPatients);
                                        }
                                    } else {
                                        ToastUtils.showText(MyApplication.getInstance(), getString(R.string.get_faile));
                                    }
                                }
                            });

                    mHandled = handled = true;
                }
                return handled;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button for any non-empty text and hides it when the box becomes
                // empty, whether by typing or by the clear button.
                if (s == null) {
                    return;
                }
                if (s.toString().length() > 0) {
                    mIvDelete.setVisibility(View.VISIBLE);
                } else {
                    mIvDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化右侧字母检索
     */
    private void initLetterIndex() {
        mTianJiaHuanZheLetterIndexView.setNormalColor(getResources().getColor(R.color.contacts_letters_color));
        // init letter index
        final ImageView imgBackLetter = (ImageView) findViewById(R.id.img_hit_letter);
        final TextView litterHit = (TextView) findViewById(R.id.tv_hit_letter);

        // While a finger is on the index, the touched letter is shown enlarged over the list and
        // the list jumps to that group.
        mTianJiaHuanZheLetterIndexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String letter) {
                litterHit.setVisibility(View.VISIBLE);
                imgBackLetter.setVisibility(View.VISIBLE);
                litterHit.setText(letter);
                if (mStrings != null && mStrings.size() > 0) {
                    // The loop does not stop at the first match, so the last equal entry wins;
                    // with mStrings ["A","B","C"] and letter "C", the list scrolls to position 2.
                    // If mStrings is null or empty, only the overlay letter is shown.
                    for (int i = 0; i < mStrings.size(); i++) {
                        if (TextUtils.equals(letter, mStrings.get(i))) {
                            mRecyclerView.scrollToPosition(i);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                // INVISIBLE rather than GONE keeps the overlay's space in the layout.
                litterHit.setVisibility(View.INVISIBLE);
                imgBackLetter.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * 初始化患者列表
     */
    private void initRv() {
        LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        mRvAdapter = new TianJiaHuanZheAdapter();
        mRecyclerView.setAdapter(mRvAdapter);
        // The list adapter gets the same tag adapter and picked list used by the chips, so both
        // views work on one set of picked patients.
        mRvAdapter.setTabAdapter(mTagAdapter, mPatientListItems);
    }

    private ArrayList<MyPatientBean.MyPatientListItem> mPatientListItems;

    /**
     * 初始化标签ui
     */
    private void initFlowlayout() {
        // Created here and passed to TagAdapter; the same reference goes to the list adapter in
        // initRv and is read by the confirm button.
        mPatientListItems = new ArrayList<>();
        mTagAdapter = new TagAdapter(mPatientListItems) {
            @Override
            public View getView(FlowLayout parent, final int position, Object o) {
                TextView tv = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.tv_tianjia, mTagFlowLayout, false);

                // Each chip shows the user name of the picked patient at its position.
                tv.setText(mPatientListItems.get(position).userName);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position was captured when this chip was built; notifyDataChanged
                        // rebuilds the chips so the remaining ones get fresh positions. Clearing
                        // tagAddFlag on the removed item and then notifying the list adapter lets
                        // its row redraw without the picked state.
                        MyPatientBean.MyPatientListItem remove = mPatientListItems.remove(position);
                        remove.tagAddFlag = false;
                        mTagAdapter.notifyDataChanged();
                        mRvAdapter.notifyDataSetChanged();
                    }
                });

                return tv;
            }
        };
        mTagFlowLayout.setAdapter(mTagAdapter);
    }

    /**
     * title view
     */
    private void initTitleView() {
        mTitleView.setIvBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title reads "Add patient".
        mTitleView.setTvTitleName("添加患者");
        mTitleView.setTvGongNeng("确定", 0xFF00CECC, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing picked, a toast is shown and no request is sent.
                if (mPatientListItems == null || mPatientListItems.size() < 1) {
                    ToastUtils.showText(MyApplication.getInstance(), "你没有添加任何患者");
                    return;
                }
                String id = "";
                // Builds a comma-separated id list with no trailing comma: picked ids 5, 9 and 12
                // give "5,9,12", and a single pick gives just its id.
                for (int i = 0; i < mPatientListItems.size(); i++) {
                    if (i == mPatientListItems.size() - 1) {
                        id += mPatientListItems.get(i).id;
                    } else {
                        id += mPatientListItems.get(i).id + ",";
                    }
                }
                // The dialog is dismissed in both onNext and onError, so it closes whether the
                // request succeeds or fails.
                showWeiXinLoading();
                mService.addTagMember(mDoctorID, mId,
                        id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(final Throwable e) {
                               dissWeiXinLoading();
                                e.printStackTrace();
                                // The error is handed to HttpExceptionUtil with this screen's
                                // context; its cancel callback shows the exception message and its
                                // sure callback does nothing.
                                HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void sure() {
                                    }

                                    @Override
                                    public void cancel() {
                                        CommonUtils.showToast(MyApplication.getInstance(),e.getMessage());
                                    }
                                });
                            }

                            @Override
                            public void onNext(ResponseBase base) {
                                dissWeiXinLoading();
                                // On code 200, a BiaoQianUpData event is posted on the default
                                // EventBus so subscribers can refresh the tag's members, then the
                                // screen closes; any other code leaves the screen open with a
                                // failure toast.
                                if (base.getCode() == 200) {
                                    EventBus.getDefault().post(new BiaoQianUpData(0, "标签成员变更"));
                                    finish();
                                } else {
                                    ToastUtils.showText(MyApplication.getInstance(),"添加失败");
                                }
                            }
                        });
            }
        },true);
    }

    @Override
    protected void processLogic() {
        // initService and initDoctorID must run before initRvData, which sends its request with
        // mService and mDoctorID; initIntent runs first so mId is set before any response reaches
        // initResponseData.
        initService();
        initIntent();
        initDoctorID();
        initRvData();
    }

    private void initDoctorID() {
        // The logged-in account id is used as the doctor id in every request on this screen.
        mDoctorID = MyApplication.getInstance().accountID;
    }

    private String mDoctorID;

    private void initService() {
        mService = RetrofitManager.getInstance().getService();
    }

    private APIService mService;

    /**
     * 初始化列表数据
     */
    private void initRvData() {
        // The loading dialog is dismissed in both onNext and onError, so a failed load does not
        // leave it showing.
        showWeiXinLoading();
        Observable<ResponseBase<MyPatientBean>> observable = mService
                .getMyPatients(mDoctorID, "ADD_TAG", "");
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<MyPatientBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase<MyPatientBean> base) {
                        dissWeiXinLoading();
                        if (base.getCode() == 200) {
                            MyPatientBean data = base.getData();
                            if (data != null) {
                                initResponseData(data.myPatients);
                            }
                        } else {
                            ToastUtils.showText(MyApplication.getInstance(), getString(R.string.get_faile));
                        }
                    }
                });
    }

    /**
     * 请求到数据后的ui处理
     *
     * @param patients patients
     */
    private void initResponseData(MyPatientBean.MyPatients patients) {
        // A null patients object is ignored and the list keeps its current data.
        if (patients != null) {
            try {
                // If the initials list is null or empty, mStrings keeps its previous value, or
                // stays null on the first load, and onHit then only shows the letter.
                if (patients.initialsList != null && patients.initialsList.size() > 0) {
                    mStrings = new ArrayList<>();
                    for (MyPatientBean.CharacterItem item : patients.initialsList) {

                            mStrings.add(item.name);

                    }
                }

                // Tag id and groups are set on every response, both the first load and searches.
                // Any exception here is printed and swallowed, so a malformed response leaves the
                // old list showing.
                mRvAdapter.setTagId(mId);
                mRvAdapter.setData(patients.initialsList);
                mRvAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the letters into an array in the same order and redraws the index; a null list leaves
     * the index unchanged.
     */
    private void upDataLetterIndex(ArrayList<String> characterList) {
        if (characterList == null) {
            return;
        }
        String[] s = new String[characterList.size()];
        for (int i = 0; i < characterList.size(); i++) {
            s[i] = characterList.get(i);
        }
        mTianJiaHuanZheLetterIndexView.setLetters(s);
        mTianJiaHuanZheLetterIndexView.invalidate();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // 0 is the default when the extra is missing and is treated as no tag. finish only asks
        // the activity to close; the rest of processLogic still runs.
        mId = intent.getIntExtra("id", 0);
        if (mId==0){
            finish();
        }
    }

    //是否正在显示搜索结果
    private boolean mHandled;

    @Override
    public void onBackPressed() {

        // While search results are showing, back clears the box, reloads the full list and resets
        // the flag instead of leaving; a second back then closes the screen.
        if (mHandled) {
            mEditText.setText("");
            initRvData();
            mHandled = false;
        } else {
            super.onBackPressed();
        }
    }
}
