/*
 * Shows the doctor's patient list and a two-page search view over it. A vertical list is filled
 * from a server request for the doctor's patient groups. It reloads on every resume and whenever
 * an EventBus patient or tag update event arrives. Typing in the search box hides that list, opens
 * the search panel and passes the text to both the patient page and the tag page of a ViewPager.
 * Clearing the text or pressing back brings the list back. The radio buttons and the pager keep
 * each other in step, and public methods let other code set the tab counts and open a chat after a
 * server check.
 */
package com.gartaro.mingjiaonline_doctor.mypatient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.my.ManagerGroupActivity;
import com.gartaro.mingjiaonline_doctor.mypatient.adapter.PatientAdapter2;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.fragment.BaseFragment;
import com.gartaro.mingjiaonline_doctor.mypatient.fragment.BiaoQianFragment;
import com.gartaro.mingjiaonline_doctor.mypatient.fragment.HuanZheFragment;
import com.gartaro.mingjiaonline_doctor.mypatient.message.BiaoQianUpData;
import com.gartaro.mingjiaonline_doctor.mypatient.message.MyPatientUpdata;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class MyPatientActivty3 extends BaseActivity {

    private LinearLayout mLlSearchResult;
    private RecyclerView mRv;
    private PatientAdapter2 mPatientAdapter2;
    private EditText mEt_shuru;
    private View mIvDelete;
    private ViewPager mViewPager;
    private RadioButton mRbHuanZhe;
    private RadioButton mRbBiaoQian;
    private ArrayList<BaseFragment> mBaseFragments;//每个fragment放到集合中方便操作
    /**
     * The pager adapter replaces this with the instance it actually shows, so setData reaches the
     * fragment on screen even when the fragment manager restores one instead of using this new
     * object.
     */
    private HuanZheFragment mHuanZheFragment;
    private BiaoQianFragment mBiaoQianFragment;
    private TextView mFenZhuGuanLi;
    /**
     * Account ID read from MyApplication in processLogic and sent with both server requests, so it
     * is null before that method runs.
     */
    private String mDoctorId;
    private APIService mAPIService;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_patient3);
    }

    @Override
    protected void findViewById() {
        this.mLlSearchResult = this.findViewById(R.id.ll_search_result);
        this.mRv = this.findViewById(R.id.rv);
        this.mEt_shuru = this.findViewById(R.id.et_shuru);
        this.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.mIvDelete = this.findViewById(R.id.iv_delete);
        this.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEt_shuru.setText("");
            }
        });
        this.mViewPager = this.findViewById(R.id.vp);
        this.mRbHuanZhe = this.findViewById(R.id.rb_huanzhe);
        this.mRbBiaoQian = this.findViewById(R.id.rb_biaoqian);
        this.mFenZhuGuanLi = this.findViewById(R.id.tv_fenzhuguanli);
    }

    @Override
    protected void setListener() {
        this.initRG();
        this.initEt();
        this.initRv();
        this.initViewPager();
        this.initFenZhuGuanLi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("life", "creat");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        LogUtil.d("life", "start");
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtil.d("life", "resume");
        super.onResume();
        // Reloads the patient list on every resume, so coming back from another screen, such as
        // group management, shows fresh data.
        initPatientList();
    }

    @Override
    protected void onPause() {
        LogUtil.d("life", "pause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtil.d("life", "stop");
        super.onStop();
    }

    private void initFenZhuGuanLi() {
        this.mFenZhuGuanLi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ManagerGroupActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initRG() {
        this.mRbHuanZhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is the patient fragment and page 1 the tag fragment, matching the order
                // in which initViewPager adds them.
                mViewPager.setCurrentItem(0);
            }
        });
        this.mRbBiaoQian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        // Starts with the patient tab checked, since the pager opens on page 0.
        this.mRbHuanZhe.setChecked(true);
    }

    private void initViewPager() {
        this.mBaseFragments = new ArrayList<>();
        this.mHuanZheFragment = new HuanZheFragment();
        this.mBaseFragments.add(mHuanZheFragment);

        this.mBiaoQianFragment = new BiaoQianFragment();
        this.mBaseFragments.add(mBiaoQianFragment);

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state; the other page stays at started.
        this.mViewPager.setAdapter(new SearchViewPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Syncs the radio buttons when the user swipes, the reverse of the click listeners
                // in initRG; any position other than 0 or 1 is ignored.
                switch (position) {
                    case 0: {
                        mRbHuanZhe.setChecked(true);
                        break;
                    }
                    case 1: {
                        mRbBiaoQian.setChecked(true);
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(linearLayoutManager);
        mPatientAdapter2 = new PatientAdapter2();
        mRv.setAdapter(mPatientAdapter2);
    }

    private void initEt() {
        mEt_shuru.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Other keyboard actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    // Search and Done both submit the current text even when it is empty, which
                    // still opens the search panel; returning true consumes the action.
                    String string = mEt_shuru.getText().toString();
                    requestSearchData(string);
                    handled = true;
                }
                return handled;
            }
        });

        mEt_shuru.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int length = s.toString().length();
                    String string = s.toString();
                    // Every non-empty edit searches at once, so a search runs on each keystroke.
                    // An empty box hides the delete icon and returns to the list through showRv.
                    // showRv clears the text again, which fires this watcher a second time, but by
                    // then the panel is hidden, so that second call does nothing.
                    if (length > 0) {
                        mIvDelete.setVisibility(View.VISIBLE);
                        requestSearchData(string);
                    } else {
                        mIvDelete.setVisibility(View.GONE);
                        showRv();
                    }
                }
            }
        });
    }

    private void requestSearchData(String string) {
        if (mLlSearchResult.getVisibility() != View.VISIBLE) {//证明现在还没有搜索结果
            mLlSearchResult.setVisibility(View.VISIBLE);
            mRv.setVisibility(View.GONE);
        }

        // Both fragments receive the same query, whichever tab is selected.
        mHuanZheFragment.setData(string);
        mBiaoQianFragment.setData(string);
    }

    @Override
    protected void processLogic() {
        this.mDoctorId = MyApplication.getInstance().accountID;
        this.mAPIService = RetrofitManager.getInstance().getService();

        // Registers the two Event handlers below; onDestroy unregisters them, so no events arrive
        // after the activity is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("life", "destory");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MyPatientUpdata updata) {//收到患者更新消息时刷新我的病人列表
        this.initPatientList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BiaoQianUpData updata) {//当标签更新的时候
        this.initPatientList();
    }

    private void initPatientList() {
        // Requests the groups of type "PATIENT_GROUP" with an empty third argument. Success here
        // is code 200, while getDoctorAndPatientStatus treats 0 as success.
        RetrofitManager.getInstance().getService().getMyPatients(this.mDoctorId, "PATIENT_GROUP", "")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase<MyPatientBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The sure callback is empty, so no reload follows; only cancel reacts, by
                        // showing the exception message as a toast.
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(MyApplication.getInstance(), e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<MyPatientBean> responseBase) {
                        if (responseBase.getCode() == 200) {
                            MyPatientBean patientBean = responseBase.getData();
                            initMypatientBean(patientBean);

                        } else {
                            CommonUtils.showToast(mContext.getApplicationContext(), responseBase.getMessage());
                        }
                    }
                });
    }

    //设置病人列表
    private void initMypatientBean(MyPatientBean patientBean) {
        // A null payload leaves the current list as it is instead of clearing it.
        if (patientBean == null) {
            return;
        }
        this.mPatientAdapter2.setData(patientBean);
        this.mPatientAdapter2.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search panel and clears the box; only when the list is already
        // showing does it leave the activity.
        if (this.mLlSearchResult.getVisibility() == View.VISIBLE) {
            this.mLlSearchResult.setVisibility(View.GONE);
            this.mRv.setVisibility(View.VISIBLE);
            this.mEt_shuru.setText("");
            this.mIvDelete.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Does nothing when the search panel is already hidden. The panel is hidden before the text is
     * cleared, so the text watcher's own call back into this method returns at once.
     */
    public void showRv() {
        if (this.mLlSearchResult.getVisibility() == View.VISIBLE) {
            this.mLlSearchResult.setVisibility(View.GONE);
            this.mRv.setVisibility(View.VISIBLE);
            this.mEt_shuru.setText("");
            this.mIvDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Adds up the sizes of all groups' patient lists and skips null lists. For example, groups
     * holding 3 and 2 patients give the label 患者 (5); a null groupList leaves the label unchanged.
     */
    public void setRadioBoxNum(ArrayList<MyPatientBean.GroupListItem> groupList) {
        if (groupList == null) {
            return;
        }

        int patientNum = 0;
        for (MyPatientBean.GroupListItem item : groupList) {
            if (item.myPatientList != null) {
                patientNum += item.myPatientList.size();
            }
        }

        this.mRbHuanZhe.setText("患者 (" + patientNum + ")");
    }

    /**
     * Shows the tag count, so 4 tags give 标签 (4); a null list leaves the label unchanged.
     */
    public void setRadioBoxNum2(ArrayList<MyPatientBean.TagItem> tagList) {
        if (tagList == null) {
            return;
        }

        this.mRbBiaoQian.setText("标签 (" + tagList.size() + ")");
    }

    /**
     * Shows a loading indicator and asks the server about this doctor and patient pair. It opens a
     * peer-to-peer chat with the patient only when the reply code is 0; any other code shows the
     * server message as a toast. Both onNext and onError dismiss the indicator.
     */
    public void getDoctorAndPatientStatus(final String patientAccId) {
        showWeiXinLoading();
        this.mAPIService.deterMineInfo(this.mDoctorId, patientAccId)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();

                        HttpExceptionUtil.retrofitException(e, MyPatientActivty3.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(mContext, e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        if (responseBase.getCode() == 0) {
                            SessionHelper.startP2PSession(mContext, patientAccId);
                        } else {
                            CommonUtils.showToast(MyApplication.getInstance(), responseBase.getMsg());
                        }
                    }
                });
    }

    /**
     * Serves the two fragments from mBaseFragments by position; the page count is the list size,
     * which is 2.
     */
    private class SearchViewPagerAdapter extends FragmentPagerAdapter {

        public SearchViewPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            return mBaseFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment already attached for this position when one exists, for
            // example after the activity is recreated. Writing it back into the fields lets
            // requestSearchData reach the instance that is actually displayed.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mHuanZheFragment = (HuanZheFragment) fragment;
            } else if (position == 1) {
                mBiaoQianFragment = (BiaoQianFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mBaseFragments.size();
        }
    }
}
