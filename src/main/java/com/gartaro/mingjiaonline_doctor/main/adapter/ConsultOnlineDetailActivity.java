/*
 * Shows one online consultation order to the doctor: goIntent passes the order number, initView
 * binds the views and adapters, and getData requests the order for the current account and fills
 * every field from the reply. Picture URLs feed a three-column grid whose taps open a full-screen
 * viewer. Label/value rows built for each order status feed the lower order-info list. The status
 * branch also sets the headline, the tip text, which doctor panel is visible and whether the join
 * button shows. The fetched order is kept so the join button can open a chat with the patient, and
 * onDestroy cancels any request still running.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.BaseActivity;
import com.gartaro.mingjiaonline_doctor.main.bean.ConsultOrderBean;
import com.gartaro.mingjiaonline_doctor.main.bean.ListDataBean2;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ratingbar.BaseRatingBar;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在线问诊详情
 */
public class ConsultOnlineDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "orderNo" extra in initView and sent with the account ID in getData; it is
     * null if the activity was started without that extra.
     */
    private String orderNo;
    //订单状态
    private TextView tvStatus,
            //主任医生姓名
            tvMainDoctor,
            //问诊科室
            tvConsultDepartment,
            //问诊机构
            tvConsultHospital,
            //亲属信息
            tvName,
            //性别
            tvGender,
            //年龄
            tvAge,
            //问诊类型
            tvType,
            //日期
            tvTime,
            //患者描述
            tvZhuSu,
            //主治医生
            tvDoctorName,
            //主治医生科室
            tvDoctorDepartment,
            //患者病史部位等
            tvDiseaseHistory,
            //订单状态提示
            tvStatusTip,
            comment;
    private RoundedImageView avatar;
    private RecyclerView rvDesc, rvOrderInfo;
    private DescAdapter descAdapter;
    /**
     * Assigned only when a reply has code 0, and onClick reads the patient's chat account from it,
     * so it stays null until the first successful load.
     */
    private ConsultOrderBean consultOrderBean;

    /**
     * Reused for every load: getData clears it before adding rows, then hands the same list to
     * orderInfoAdapter.
     */
    private List<ListDataBean2> orderInfoDataList = new ArrayList<>();
    private ListDataAdapter2 orderInfoAdapter;
    /**
     * onNext gives ratingbar1 the professional-level score and ratingbar2 the satisfaction score.
     */
    private  BaseRatingBar
            ratingbar1,  ratingbar2;
    /**
     * Held so onDestroy can cancel a request that is still in flight.
     */
    private Subscription detailSubscription;
    /**
     * The extra key written here must match the one initView reads, or the request goes out with a
     * null order number.
     */
    public static void goIntent(Context context, String orderNo) {
        Intent intent = new Intent(context, ConsultOnlineDetailActivity.class);
        intent.putExtra("orderNo",orderNo);
        context.startActivity(intent);
    }
    /**
     * The request runs on the IO scheduler and its callbacks on the main thread, so onNext may
     * write to the views directly. Each callback dismisses the loading dialog that initView shows
     * just before this call, so the dialog is hidden however the request ends.
     */
    private void getData() {
        detailSubscription = RetrofitManager.getInstance().getService().orderInfoByDr(MyApplication.getInstance().accountID, orderNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<ConsultOrderBean>>() {
                    @Override
                    public void onCompleted() {
                        // On a normal finish this runs after onNext, so the dismissal here repeats
                        // the one already done there.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request hides the dialog, leaves the fields as the layout
                        // defines them and shows a short message.
                        dismissLoadingDialog();
                        ToastUtils.showText(ConsultOnlineDetailActivity.this, "订单详情加载失败，请稍后重试");
                    }

                    @Override
                    public void onNext(ResponseBase<ConsultOrderBean> stringResponseBase) {
                        dismissLoadingDialog();
                        // Code 0 marks success; any other code leaves the screen unfilled and
                        // shows the server's message in a toast.
                        if (stringResponseBase.getCode() == 0) {
                            consultOrderBean = stringResponseBase.getData();
                            tvName.setText(stringResponseBase.getData().getPatientName());
                            tvMainDoctor.setText(stringResponseBase.getData().getDoctorName());
                            tvTime.setText(stringResponseBase.getData().getStartClinicalTime());
                            tvType.setText(stringResponseBase.getData().getBusinessTypeName());
                            tvConsultDepartment.setText(stringResponseBase.getData().getDeptName());
                            tvConsultHospital.setText(stringResponseBase.getData().getHospitalName());
                            // Gender 0 is shown as female, 1 as male, and any other value as
                            // unknown.
                            if(stringResponseBase.getData().getGender() == 0){
                                tvGender.setText("女");
                            }else if(stringResponseBase.getData().getGender() == 1){
                                tvGender.setText("男");
                            }else {
                                tvGender.setText("未知");
                            }
                            // The age number is joined with the years suffix, so 35 is shown as
                            // "35岁".
                            tvAge.setText(stringResponseBase.getData().getAge() + "岁");

                            // An empty or null history shows a "not yet filled in by the user"
                            // placeholder instead of a blank line, and the chief complaint below
                            // gets the same treatment.
                            if (!TextUtils.isEmpty(stringResponseBase.getData().getPastHistory())) {
                                tvDiseaseHistory.setText(stringResponseBase.getData().getPastHistory());
                            } else {
                                tvDiseaseHistory.setText("用户暂未填写");
                            }

                            tvZhuSu.setText(TextUtils.isEmpty(stringResponseBase.getData().getComment()) ?
                                    "暂无主诉" : stringResponseBase.getData().getComment());


                            Glide.with(ConsultOnlineDetailActivity.this).load(stringResponseBase.getData().getHeadimg()).into(avatar);
                            tvDoctorName.setText(stringResponseBase.getData().getDoctorName());
                            // Department and hospital are joined with a middle dot, so "A" and "B"
                            // are shown as "A · B".
                            tvDoctorDepartment.setText(stringResponseBase.getData().getDeptName() + " · " + stringResponseBase.getData().getHospitalName());
                            // The picture field is a comma-separated URL list, so "u1,u2" yields
                            // two grid cells. When the field is empty, the grid keeps whatever it
                            // held and no click listener is attached.
                            if (!TextUtils.isEmpty(stringResponseBase.getData().getPicUrl())) {
                                final List<String> picList = Arrays.asList(stringResponseBase.getData().getPicUrl().split(","));
                                descAdapter.setNewData(picList);
                                descAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                    @Override
                                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                        // Only taps on the picture child view open the viewer. The
                                        // whole URL list is copied into an ArrayList because the
                                        // intent extra needs that type, and position tells the
                                        // viewer which picture to show first.
                                        if (view.getId() == R.id.imgPic) {
                                            Intent intent = new Intent(ConsultOnlineDetailActivity.this, PhotoViewAcitiviy.class);
                                            ArrayList<String> mData = new ArrayList<>();
                                            mData.addAll(picList);
                                            intent.putStringArrayListExtra("image_urls", mData);
                                            intent.putExtra("image_index", position);
                                            intent.putExtra("from", "net");
                                            startActivityForResult(intent, DELETE_IMAGE);
                                        }
                                    }
                                });
                            }


                            //底部列表
                            DecimalFormat df = new DecimalFormat("0.00");
                            // Clearing first keeps a repeated load from appending a second set of
                            // rows to the same list.
                            orderInfoDataList.clear();
                            // Every status starts with the order number and order time rows; only
                            // the first row passes true.
                            orderInfoDataList.add(new ListDataBean2("订单编号：", stringResponseBase.getData().getOrderNo(), true));
                            orderInfoDataList.add(new ListDataBean2("下单时间：", stringResponseBase.getData().getOrderTime(), false));
                            // Status 0 is awaiting payment, 1 awaiting the doctor, 2 in
                            // consultation, 3 completed or refunded, and 4 cancelled or refunded.
                            // Refund code 2 turns statuses 3 and 4 into the refunded layout, with
                            // amount, time and reason rows. Any other status adds nothing beyond
                            // the first two rows and leaves the headline and tip as the layout
                            // defines them.
                            switch (stringResponseBase.getData().getStatus()) {
                                case 0:
                                    // Amounts go through the "0.00" pattern before the string
                                    // resource template, so 12.5 becomes "12.50" and 8 becomes
                                    // "8.00". In the later statuses, a pay-channel row is added
                                    // only when the channel is non-empty.
                                    orderInfoDataList.add(new ListDataBean2("支付金额：", String.format(getString(R.string.string_refund_money_show), df.format(stringResponseBase.getData().getPayPrice())), false));
                                    orderInfoDataList.add(new ListDataBean2("订单状态：", "待支付", false, "#FE7F40"));

                                    tvStatus.setText("待支付");
                                    tvStatusTip.setText("下单30分钟后未支付，订单将自动取消。");
                                    break;
                                case 1:
                                    if (!TextUtils.isEmpty(stringResponseBase.getData().getPayChannel())) {
                                        orderInfoDataList.add(new ListDataBean2("下单方式：", stringResponseBase.getData().getPayChannel(), false));
                                    }
                                    orderInfoDataList.add(new ListDataBean2("支付金额：", String.format(getString(R.string.string_refund_money_show), df.format(stringResponseBase.getData().getPayPrice())), false));
                                    orderInfoDataList.add(new ListDataBean2("订单状态：", "待接诊", false, "#FE7F40"));
                                    tvStatus.setText("待接诊");
                                    tvStatusTip.setText("超过24小时医生未接诊，系统将自动退款。");
                                    break;
                                case 2:
                                    if (!TextUtils.isEmpty(stringResponseBase.getData().getPayChannel())) {
                                        orderInfoDataList.add(new ListDataBean2("下单方式：", stringResponseBase.getData().getPayChannel(), false));
                                    }
                                    orderInfoDataList.add(new ListDataBean2("支付金额：", String.format(getString(R.string.string_refund_money_show), df.format(stringResponseBase.getData().getPayPrice())), false));
                                    orderInfoDataList.add(new ListDataBean2("订单状态：", "问诊中", false, "#00CECC"));

                                    tvStatus.setText("问诊中");
                                    tvStatusTip.setText("问诊进行中…");
                                    // Only this branch makes the join button visible, and it runs
                                    // after consultOrderBean has been set, which onClick relies
                                    // on.
                                    findViewById(R.id.tvJoinConsult).setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    if (stringResponseBase.getData().getRefund() == 2) {
                                        if (!TextUtils.isEmpty(stringResponseBase.getData().getPayChannel())) {
                                            orderInfoDataList.add(new ListDataBean2("下单方式：", stringResponseBase.getData().getPayChannel(), false));
                                        }
                                        orderInfoDataList.add(new ListDataBean2("支付金额：", String.format(getString(R.string.string_refund_money_show), df.format(stringResponseBase.getData().getPayPrice())), false));
                                        orderInfoDataList.add(new ListDataBean2("订单状态：", "已退款", false, "#FF5040"));
                                        if (stringResponseBase.getData().getRefund() == 2) {
                                            orderInfoDataList.add(new ListDataBean2("退款金额：", String.format(getString(R.string.string_refund_money_show), df.format(stringResponseBase.getData().getRefundPrice())), false));
                                            orderInfoDataList.add(new ListDataBean2("退款时间：", stringResponseBase.getData().getRefundTime(), false));
                                            orderInfoDataList.add(new ListDataBean2("退款原因：", stringResponseBase.getData().getRefundRemark(), false));
                                        }
                                        tvStatus.setText("已退款");
                                        tvStatusTip.setText("该问诊订单已退款给患者。");
                                    } else {
                                        if (!TextUtils.isEmpty(stringResponseBase.getData().getPayChannel())) {
                                            orderInfoDataList.add(new ListDataBean2("下单方式：", stringResponseBase.getData().getPayChannel(), false));
                                        }
                                        orderInfoDataList.add(new ListDataBean2("支付金额：", String.format(getString(R.string.string_refund_money_show), df.format(stringResponseBase.getData().getPayPrice())), false));
                                        orderInfoDataList.add(new ListDataBean2("订单状态：", "已完成", false, "#00CC66"));

                                        tvStatus.setText("已完成");
                                        tvStatusTip.setText("问诊已完成。");
                                    }
                                    break;
                                case 4:
                                    if (stringResponseBase.getData().getRefund() == 2) {
                                        if (!TextUtils.isEmpty(stringResponseBase.getData().getPayChannel())) {
                                            orderInfoDataList.add(new ListDataBean2("下单方式：", stringResponseBase.getData().getPayChannel(), false));
                                        }
                                        orderInfoDataList.add(new ListDataBean2("支付金额：", String.format(getString(R.string.string_refund_money_show), df.format(stringResponseBase.getData().getPayPrice())), false));
                                        tvStatus.setText("已退款");
                                        tvStatusTip.setText("本次交易已关闭，如需服务，请重新下单。");
                                        orderInfoDataList.add(new ListDataBean2("订单状态：", "已退款", false, "#FF5040"));
                                        if (stringResponseBase.getData().getRefund() == 2) {
                                            orderInfoDataList.add(new ListDataBean2("退款金额：", String.format(getString(R.string.string_refund_money_show), df.format(stringResponseBase.getData().getRefundPrice())), false));
                                            orderInfoDataList.add(new ListDataBean2("退款时间：", stringResponseBase.getData().getRefundTime(), false));
                                            orderInfoDataList.add(new ListDataBean2("退款原因：", stringResponseBase.getData().getRefundRemark(), false));
                                        }
                                    } else {
                                        // A cancelled order without refund code 2 gets only the
                                        // status row, with no payment or channel rows.
                                        orderInfoDataList.add(new ListDataBean2("订单状态：", "已取消", false, "#FF5040"));
                                        tvStatus.setText("取消订单");
                                        tvStatusTip.setText("本次交易已关闭，如需服务，请重新下单。");
                                    }
                                    break;
                            }
                            // Passing the shared list after the switch shows all rows built above
                            // in a single update.
                            orderInfoAdapter.setNewData(orderInfoDataList);

                            // The panel choice compares the headline text, and only status 3
                            // without refund code 2 writes "已完成". A completed order therefore
                            // shows the see-doctor panel, and every other status shows the
                            // doctor-info panel. Changing that headline string changes this choice
                            // too.
                            if (TextUtils.equals(tvStatus.getText().toString(), "已完成")) {
                                findViewById(R.id.clSeeDoctor).setVisibility(View.VISIBLE);
                                findViewById(R.id.clDoctorInfo).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.clSeeDoctor).setVisibility(View.GONE);
                                findViewById(R.id.clDoctorInfo).setVisibility(View.VISIBLE);
                            }
                            //评价信息
                            if (!TextUtils.isEmpty(stringResponseBase.getData().getServiceEvaluation())) {
                                // The comment block is shown only when a service-evaluation text
                                // exists. Both scores must then be numeric strings, because
                                // Float.parseFloat throws on null or non-numeric text; "4.5" sets
                                // four and a half stars.
                                findViewById(R.id.clComment).setVisibility(View.VISIBLE);
                                ratingbar2.setRating(Float.parseFloat(stringResponseBase.getData().getSatisfaction()));
                                ratingbar1.setRating(Float.parseFloat(stringResponseBase.getData().getProfessionalLevel()));
                                comment.setText(stringResponseBase.getData().getServiceEvaluation());
                            }
                        } else {
                            ToastUtils.showText(ConsultOnlineDetailActivity.this, stringResponseBase.getMsg());
                        }
                    }
                });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_consult_online_detail;
    }

    @Override
    protected void setTitleBar() {

    }

    /**
     * Request code for the photo viewer that the picture grid starts.
     */
    private int DELETE_IMAGE = 14;

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.cl_00CECC)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        // The order number must be read before getData runs, since the request includes it.
        orderNo = getIntent().getStringExtra("orderNo");
        comment= (TextView) findViewById(R.id.comment);
        ratingbar1=findViewById(R.id.ratingbar1);
        ratingbar2=findViewById(R.id.ratingbar2);
        tvStatusTip = (TextView) findViewById(R.id.tvStatusTip);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvMainDoctor = (TextView) findViewById(R.id.tvMainDoctor);
        tvConsultDepartment = (TextView) findViewById(R.id.tvConsultDepartment);
        tvConsultHospital = (TextView) findViewById(R.id.tvConsultHospital);

        tvTime = (TextView) findViewById(R.id.tvTime);
        tvType = (TextView) findViewById(R.id.tvType);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvGender = (TextView) findViewById(R.id.tvGender);
        tvName = (TextView) findViewById(R.id.tvName);

        tvDoctorDepartment = (TextView) findViewById(R.id.tvDoctorDepartment);
        tvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
        avatar = (RoundedImageView) findViewById(R.id.avatar);
        tvDiseaseHistory = (TextView) findViewById(R.id.tvDiseaseHistory);
        tvZhuSu = (TextView) findViewById(R.id.tvZhuSu);

        // Views and both adapters are set up before getData is called, because onNext writes to
        // these fields and adapters.
        rvDesc = (RecyclerView) findViewById(R.id.rvDesc);
        rvDesc.setLayoutManager(new GridLayoutManager(this, 3));
        descAdapter = new DescAdapter(R.layout.item_desc, null, this);
        descAdapter.setCanEdit(false);
        rvDesc.setAdapter(descAdapter);
        rvOrderInfo = (RecyclerView) findViewById(R.id.rvOrderInfo);
        rvOrderInfo.setLayoutManager(new LinearLayoutManager(this));
        orderInfoAdapter = new ListDataAdapter2();
        rvOrderInfo.setAdapter(orderInfoAdapter);
        // The dialog shown here is dismissed by whichever of onNext, onError or onCompleted runs.
        showLoadingDialog();
        getData();
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.tvJoinConsult).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling a pending request keeps its callbacks from writing to the views of a
        // destroyed activity.
        if (detailSubscription != null && !detailSubscription.isUnsubscribed()) {
            detailSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.tvJoinConsult:
                // Opens a one-to-one chat with the patient account from the loaded order, then
                // closes this screen.
                SessionHelper.startP2PSession(this, consultOrderBean.getPatientAccId());
                finish();
                break;
        }
    }
}
