/*
 * Shows one tab of signature records, signed or unsigned as set by the newInstance argument, in a
 * RecyclerView backed by SignAdapter. Loading is lazy: setUserVisibleHint and onResume each update
 * a flag and call lazyLoad, which fetches only when the page is visible, resumed and not yet
 * loaded. onPause clears the loaded flag, so the list is fetched again on the next return. The
 * request carries an HMAC-SHA1 checksum over sorted parameters and goes through
 * CustomRetrofitManager's service, and a 200 response replaces the adapter's data. Tapping a row
 * opens SignDetailActivity with that record's fields.
 */
package com.gartaro.mingjiaonline_doctor.ca_sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ca_sign.activity.SignDetailActivity;
import com.gartaro.mingjiaonline_doctor.ca_sign.bean.SignListBean;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.main.util.HMACSHA1;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Fragment
 *
 */

public class SignFragment extends BaseFragment {

    private View view;
    private RecyclerView rvSign;
    private List<SignListBean> dataList;
    private SignAdapter signAdapter;
    /**
     * Read from the arguments in onCreateView and used both for the request flag and the extra
     * sent to the detail screen.
     */
    private boolean mIsSigned = false;
    private View emptyView;

    private boolean isLoad = false;//是否加载过
    private boolean isVisibleToUser = false;//是否显示给用户
    private boolean isResume = false;//是否生命周期为resume

    /**
     * Build the fragment this way: onCreateView reads "isSigned" from getArguments() and would
     * fail if no arguments had been set.
     */
    public static SignFragment newInstance(boolean isSigned){
        Bundle args = new Bundle();
        args.putBoolean("isSigned",isSigned);//参数
        SignFragment f = new SignFragment();
        f.setArguments(args);//arguments
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mIsSigned = getArguments().getBoolean("isSigned");
        view = inflater.inflate(R.layout.fragment_sign_item,null);
        //初始化
        initViewUI();
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;//当前为resume状态
        lazyLoad();
    }

    @Override
    public void onPause() {//当前不为resume状态是
        super.onPause();
        // Clearing the flag makes the next onResume fetch again while the page is still visible.
        isLoad = false;
        isResume = false;

    }

    //处理逻辑
    private void processLogic(){
        getSignCount();

    }

    /**
     * 读取签名文件的接口
     */
    private void getSignCount() {
        //加载等待框
        showWeiXinLoading();

        // The server expects "1" for the signed list and "0" for the unsigned one. The same string
        // goes into both the checksum and the request.
        String sign = "1";
        if (mIsSigned) { //1：已签名，0：未签名
            sign = "1";
        } else {
            sign = "0";
        }

        //签名算法
        String appKey = "YOUR_APP_KEY";
        // nextInt(MAX_VALUE - 1) yields 0 to MAX_VALUE - 2, and adding 1 gives a nonce from 1 to
        // MAX_VALUE - 1, never 0.
        int Nonce = new SecureRandom().nextInt(Integer.MAX_VALUE - 1) + 1;
        // CurTime is in whole seconds, not milliseconds.
        long CurTime = System.currentTimeMillis() / 1000;
        String appsecret = "YOUR_APP_SECRET";

        List<String> paramList = new ArrayList<>();
        paramList.add(appKey);
        paramList.add(String.valueOf(Nonce));
        paramList.add(String.valueOf(CurTime));
        paramList.add(MyApplication.getInstance().accountID);
        paramList.add(String.valueOf(sign));

        // The sort is by String, character by character, not by number, so a nonce of "905" sorts
        // after a timestamp that starts with "1". The server must concatenate in the same order.
        Collections.sort(paramList);

        String str = "";

        for (String param : paramList) {
            str += param;
        }
        // The checksum is HMAC-SHA1 of the joined sorted values, keyed with appsecret, and is sent
        // in the header alongside the nonce and time it covers.
        String CheckSum = HMACSHA1.ToHMacsha1(str, appsecret);

        //设置配置
        Map<String, String> header = new HashMap<>();
        header.put("AppKey", appKey);
        header.put("Nonce", String.valueOf(Nonce));
        header.put("CurTime", String.valueOf(CurTime));
        header.put("CheckSum", CheckSum);

        //发出请求
        CustomRetrofitManager.getInstance().getService().getSignDataList(header, MyApplication.getInstance().accountID, sign)
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<Response<List<SignListBean>>>() {
                    // The empty view is set only once a request completes, so "暂无数据!" cannot
                    // appear before the first response arrives.
                    @Override
                    public void onCompleted() {
                        //取消等待框
                        DissWeiXinLoading();
                        //初始化空页面
                        signAdapter.setEmptyView(emptyView);

                    }

                    @Override
                    public void onError(Throwable e) {
                        //取消等待框
                        DissWeiXinLoading();
                        // onError only hides the loader and passes the error to HttpExceptionUtil.
                        // The adapter and the empty view are left as they were.
                        HttpExceptionUtil.retrofitException(e, getActivity(), new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });

                    }

                    @Override
                    public void onNext(Response<List<SignListBean>> response) {
                        try {
                            // Only HTTP 200 updates the list. Any other code shows a toast and
                            // keeps the rows already shown.
                            if(response.code()==200){
                                try {
                                    // A null body leaves dataList and the adapter unchanged.
                                    if(null != response.body()){
                                        dataList = response.body();
                                        //设置数据
                                        signAdapter.setNewData(dataList);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }else {
                                //网络异常提示
                                ToastUtils.showText(getActivity(),"网络异常,请重试!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    private void initViewUI(){

        // Inflated with no parent. It is handed to the adapter only in onCompleted.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.patient_emptyview, null, false);
        TextView textView = (TextView) emptyView.findViewById(R.id.tvTips);
        textView.setText("暂无数据!");

        rvSign = (RecyclerView) view.findViewById(R.id.rvSign);
        dataList = new ArrayList<>();
        rvSign.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with the same list object as dataList, and onNext hands both the
        // response list, so click positions index into the data shown.
        signAdapter = new SignAdapter(R.layout.sign_item,dataList);
        rvSign.setAdapter(signAdapter);
        signAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), SignDetailActivity.class);
                // The record's image is passed as "url", together with its unique id, urId and the
                // tab's signed flag.
                intent.putExtra("url",dataList.get(position).getImage());
                intent.putExtra("uniqueId",dataList.get(position).getUniqueId());
                intent.putExtra("isSigned",mIsSigned);
                intent.putExtra("urId",dataList.get(position).getUrId());
                intent.putExtra("urId",dataList.get(position).getUrId());
                startActivity(intent);
            }
        });

    }

    /**
     * 添加viewpager懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        lazyLoad();

    }

    /**
     * Called from both onResume and setUserVisibleHint, because either one can happen last.
     * setUserVisibleHint may even run before the view exists, when isResume is still false.
     */
    private void lazyLoad(){
        //未加载过、对用户可见且处于resume状态时才加载
        if(!isLoad && isVisibleToUser && isResume){
            // processLogic uses signAdapter and the loading helpers, which exist only after
            // onCreateView. The isResume check keeps this from running earlier.
            processLogic();
            isLoad = true;//加载过一次
        }
    }
}
