/*
 * Shows a patient's request for an audio or video consultation and lets the doctor refuse or
 * accept it, sending the choice with the attachment's request id. Each button shows a loading
 * indicator when the context is a UI, calls requestYinShiPinWenZhen on an IO thread, and handles
 * the result on the main thread. Both the response and the error path dismiss the indicator.
 * Errors also go to HttpExceptionUtil with an IReconnect whose callbacks do nothing. The service
 * is fetched on every bind and shared by both listeners.
 */
package com.netease.nim.uikit.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.session.extension.YinPinWenZhenAttachment;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MsgViewHolderYinPinWenZhen extends MsgViewHolderBase {

    private TextView mTvContent;
    private View mTvJuJue;
    private View mTvTongYi;
    /**
     * Shared by both button listeners; it is assigned in bindContentView before either listener is
     * set.
     */
    private APIService mService;

    public MsgViewHolderYinPinWenZhen(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mTvContent = (TextView)findViewById(R.id.tv_content);
        mTvJuJue = findViewById(R.id.tv_jujue);
        mTvTongYi = findViewById(R.id.tv_tongyi);
    }

    @Override
    protected void bindContentView() {
        // Fetched before the listeners are attached, so a click always finds a service reference.
        mService = RetrofitManager.getInstance().getService();

        YinPinWenZhenAttachment attachment = (YinPinWenZhenAttachment)message.getAttachment();
        // Final so that each listener captures the request id of this bind, not that of a later
        // message on a recycled holder.
        final int requestId = attachment.getRequestId();
        String goodsType = attachment.getGoosdType();
        // Only "RADIO" selects the audio text; any other goodsType, including null, selects the
        // video text.
        if (TextUtils.equals("RADIO", goodsType)) {
            mTvContent.setText("患者申请音频问诊");
        } else {
            mTvContent.setText("患者申请视频问诊");
        }

        mTvJuJue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof UI){
                    ((UI)context).showWeiXinLoading();
                }
                // false sends a refusal for this request id.
                mService.requestYinShiPinWenZhen(requestId,false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // The indicator is cleared on failure as well as on a response, so
                                // it does not stay shown after the request ends.
                                if (context!=null && context instanceof UI){
                                    ((UI)context).DissWeiXinLoading();
                                }
                                // Both reconnect callbacks are empty, so whichever option the
                                // error handling offers, nothing is retried here.
                                HttpExceptionUtil.retrofitException(throwable,context,new HttpExceptionUtil.IReconnect(){
                                    @Override
                                    public void cancel() {

                                    }

                                    @Override
                                    public void sure() {

                                    }
                                });
                            }

                            @Override
                            public void onNext(ResponseBase base) {
                                // The ResponseBase is not inspected; any response only dismisses
                                // the indicator.
                                if (context!=null && context instanceof UI){
                                    ((UI)context).DissWeiXinLoading();
                                }
                            }
                        });
            }
        });
        mTvTongYi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof UI){
                    ((UI)context).showWeiXinLoading();
                }
                // true sends an acceptance; otherwise the flow matches the refuse button.
                mService.requestYinShiPinWenZhen(requestId,true)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<ResponseBase>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                if (context!=null && context instanceof UI){
                                    ((UI)context).DissWeiXinLoading();
                                }
                                HttpExceptionUtil.retrofitException(throwable,context,new HttpExceptionUtil.IReconnect(){
                                    @Override
                                    public void cancel() {

                                    }

                                    @Override
                                    public void sure() {

                                    }
                                });
                            }

                            @Override
                            public void onNext(ResponseBase base) {
                                if (context!=null && context instanceof UI){
                                    ((UI)context).DissWeiXinLoading();
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.yinpinwenzhen;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
