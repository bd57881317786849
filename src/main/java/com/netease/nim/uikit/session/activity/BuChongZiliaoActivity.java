/*
 * Sets up a list screen with a refresh layout, an empty-data layout and a vertical RecyclerView
 * backed by BuChongAdapter. The back, right-title and add views all share one click handler. The
 * base activity's hooks split the work: loadViewLayout sets the layout, findViewById looks up
 * views and attaches clicks, and setListener builds the list.
 */
package com.netease.nim.uikit.session.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.session.adapter.BuChongAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;

public class BuChongZiliaoActivity extends BaseActivity implements View.OnClickListener {


    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLinearLayout;
    private RecyclerView mRecyclerView;
    private BuChongAdapter mBuChongAdapter;
    private TextView mTv_add;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_buchong);

    }

    @Override
    protected void findViewById() {
        findViewById(R.id.v_back).setOnClickListener(this);
        // tv_right and tv_add use a method reference to this same onClick, so every click on these
        // views goes through the switch below.
        findViewById(R.id.tv_right).setOnClickListener(this::onClick);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        mLinearLayout = (LinearLayout) findViewById(R.id.no_data_ll);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv);
        mTv_add = (TextView) findViewById(R.id.tv_add);
        mTv_add.setOnClickListener(this::onClick);

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        initRv();
    }

    /**
     * Needs mRecyclerView, which is assigned in findViewById, so this must run after that hook.
     */
    private void initRv() {
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(BuChongZiliaoActivity.this,RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mBuChongAdapter = new BuChongAdapter();
        mRecyclerView.setAdapter(mBuChongAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add:

                break;
            case R.id.v_back:
                finish();
                break;
            default:
                break;
        }
    }
}
