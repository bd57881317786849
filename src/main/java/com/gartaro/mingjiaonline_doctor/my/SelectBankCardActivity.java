/*
 * Lets the user pick a bank card for withdrawal from the cards stored in the local database. The
 * currently chosen card arrives as a serializable extra and is handed to the adapter. Tapping a
 * row returns that card under the "item" key with RESULT_OK and finishes. If no cards are stored,
 * no adapter is set and the list stays blank.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.BankCard;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.BankCardDbHelper;

import java.util.List;

/**
 * 文件描述：选择提现的银行卡
 */
public class SelectBankCardActivity extends BaseActivity {
    /**
     * Intent key for the card that is currently chosen. The card is read with
     * getSerializableExtra.
     */
    public static final String BANKCARD_BEAN = "bankcard_bean";
    private ListView cardlist_listview;
    private List<BankCard> mBankCards;
    private My_Bank_card_Adapter adapter;
    private BankCard itembank;
    /**
     * Assigned in loadViewLayout and used by processLogic for the database query and the adapter.
     */
    private Context mContext;
    private TextView tv_titile;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        mContext = this;
        setContentView(R.layout.activity_select_bankcard);
        Intent data = getIntent();
        // itembank is null when the caller sends no card. It is passed to the adapter unchanged.
        itembank = (BankCard) data.getSerializableExtra(BANKCARD_BEAN);
    }

    @Override
    protected void findViewById() {
        tv_titile = (TextView) findViewById(R.id.tv_title);
        cardlist_listview = (ListView) findViewById(R.id.cardlist_listview);
    }

    @Override
    protected void setListener() {
        tv_titile.setText(R.string.choose_withdraw_account);
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        cardlist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Despite its name, this local holds the BankCard item at the tapped position,
                // taken from the list's own adapter.
                BankCard adapter = (BankCard) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("item", adapter);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.v_back) {
                finish();
            }
        }
    };


    @Override
    protected void processLogic() {
        mBankCards = BankCardDbHelper.getInstance().getMyBankCards(mContext);
        // A null or empty result leaves the list without an adapter instead of showing an empty
        // one.
        if (mBankCards != null && mBankCards.size() > 0) {
            adapter = new My_Bank_card_Adapter(mContext, mBankCards, itembank);
            cardlist_listview.setAdapter(adapter);
        }
    }
}
