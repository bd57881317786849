/*
 * Lists the MDT workrooms of the current account and opens a detail screen for the tapped one.
 * processLogic sets the item spacing, the adapter and the service, then starts the first load;
 * later swipe gestures rerun the same refresh. Each load fetches the account's workroom list on
 * the io scheduler and maps it through HttpResultFunc to a plain list. It then hands that list to
 * loadDataToView on the main thread. The latest subscription is kept so onDestroy can cancel it.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.MdtGroupBean;
import com.gartaro.mingjiaonline_doctor.main.adapter.MdtHomeAdapter;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MdtHomeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Extra key shared with MdtItemDetailActivity, which reads the bean back under it with
     * getParcelableExtra.
     */
    public static final String MDTGROUPITEMBEAN = "MDTGROUPITEMBEAN";
    private RecyclerView rv;
    private MdtHomeAdapter mdtHomeAdapter;
    private APIService apiService;
    private SwipeRefreshLayout srl;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mdt_home);
    }

    @Override
    protected void findViewById() {
        rv = (RecyclerView) findViewById(R.id.rv);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeColors(Color.parseColor("#FF21C9C8"));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.setClass(MdtHomeActivity.this,MdtItemDetailActivity.class);
                // The cast requires the adapter's items to be Parcelable; the whole bean is passed
                // on, so the detail screen needs no further request.
                intent.putExtra(MdtHomeActivity.MDTGROUPITEMBEAN, (Parcelable)adapter.getData().get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
        //设置item边距
        leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()) + 0.5f);
        // Converts dp to px and adds 0.5 before the int cast to round; at density 2.75, 12dp gives
        // 33.5 → 33 and 10dp gives 27.5 + 0.5 = 28.
        top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) + 0.5f);

        rv.setLayoutManager(new LinearLayoutManager(MdtHomeActivity.this));
        // Every item gets gaps on both sides and a top gap but no bottom gap, so the top gap alone
        // spaces the rows; the offsets are read from the fields at layout time, after they are set
        // above.
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
            }
        });
        mdtHomeAdapter = new MdtHomeAdapter();
        rv.setAdapter(mdtHomeAdapter);
        // setEmptyView with a layout id, used in loadDataToView, inflates against the bound
        // RecyclerView, so this binding has to come first.
        mdtHomeAdapter.bindToRecyclerView(rv);

        apiService = RetrofitManager.getInstance().getService();

        // The spinner is turned on by hand for the first load because setRefreshing does not call
        // the listener; refresh() is then called directly.
        srl.setRefreshing(true);
        srl.setOnRefreshListener(this);
        refresh();
    }

    private Subscription subscription;

    @Override
    public void onRefresh() {
        refresh();
    }

    private void refresh() {
        // Each call replaces the stored subscription; the account id comes from the application
        // singleton.
        subscription = apiService.getDoctorMdtWorkroomList(MyApplication.getInstance().accountID)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<List<MdtGroupBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<MdtGroupBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        // The spinner stops before the error is handed to HttpExceptionUtil,
                        // whatever that then shows.
                        srl.setRefreshing(false);
                        HttpExceptionUtil.retrofitException(e, MdtHomeActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                // On cancel, shows the exception message as a toast if it is
                                // non-empty; sure does nothing.
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNext(List<MdtGroupBean> listBean) {
                        srl.setRefreshing(false);
                        loadDataToView(listBean);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void loadDataToView(List<MdtGroupBean> listBean) {
        // An empty result clears the rows and switches to the rv_mdt_empty layout; otherwise the
        // new list replaces the old one in full.
        if (listBean.size() == 0) {
            mdtHomeAdapter.setNewData(null);
            mdtHomeAdapter.setEmptyView(R.layout.rv_mdt_empty);
        }else {
            mdtHomeAdapter.setNewData(listBean);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the latest load if it is still running, so its callbacks do not touch views
        // after the screen is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
    /**
     * Margins in px, set in processLogic and read by the item decoration.
     */
    private int leftRight,top;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_back) {
            onBackPressed();
        }
    }
}
