/*
 * Feeds a list view with the user's BankCard entries, drawing each as a label line, an account
 * line and a checkmark on the entry whose account id matches the held selection. The card list and
 * the selection are held by reference and read again on every getView call. removeItem changes the
 * list and refreshes the view itself, but setUserinfos and setStrs only swap the reference, so
 * callers must call notifyDataSetChanged after them. The type string picks the label: "1" uses the
 * card's own name, while "2" and "3" use the alipay and wechat string resources.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.BankCard;

import java.util.List;

/**
 * 我的银行卡adapter
 */

public class My_Bank_card_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller by reference; getCount, getItem and getView all read it, so outside
     * changes appear only after notifyDataSetChanged.
     */
    public List<BankCard> userinfos;

    // 当前选中的银行卡
    private BankCard selectedCard;

    // 获取当前选中的银行卡
    public BankCard getStrs() {
        return selectedCard;
    }

    // 设置当前选中的银行卡
    public void setStrs(BankCard selectedCard) {
        // Does not refresh the list; checkmarks move only on the next redraw.
        this.selectedCard = selectedCard;

    }


    /**
     * The position must be a valid index, or List.remove throws IndexOutOfBoundsException; items
     * after it shift down by one.
     */
    public void removeItem(int position) {
        userinfos.remove(position);
        notifyDataSetChanged(); // 通知适配器数据已更改


    }

    // getter和setter方法
    public List<BankCard> getUserinfos() {
        return userinfos;
    }

    /**
     * Replaces the list without notifying, so the caller must refresh.
     */
    public void setUserinfos(List<BankCard> userinfos) {
        this.userinfos = userinfos;
    }

    public My_Bank_card_Adapter(Context context, List<BankCard> userinfos, BankCard selectedCard) {
        this.context = context;
        this.userinfos = userinfos;
        this.selectedCard = selectedCard;
    }

    @Override
    public int getCount() {
        return userinfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userinfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change for every item after a removeItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCard bankBeanList = userinfos.get(position);
        ViewHolder viewHolder;
        // Inflates and caches the child views only for a new row; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.bank_card_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.BankName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.BankNumber = (TextView) convertView.findViewById(R.id.tv_account_number);
            viewHolder.iv_checkmark_icon = (ImageView) convertView.findViewById(R.id.iv_checkmark_icon);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (bankBeanList.getType().equals("1")) {
            viewHolder.BankName.setText(bankBeanList.getName());
        } else if (bankBeanList.getType().equals("2")) {
            viewHolder.BankName.setText(context.getString(R.string.alipay));
        } else if (bankBeanList.getType().equals("3")) {
            viewHolder.BankName.setText(context.getString(R.string.wechat));
        }

        // 银行卡且账号至少4位时显示尾号，否则显示完整账号
        String account = bankBeanList.getAccount();
        String bankNumber;
        // Example: type "1" with account "12345678" gives the last four digits "5678", shown as
        // tail-number label + ":5678" + debit-card label; other types, or accounts under four
        // characters, show the full account.
        if (bankBeanList.getType().equals("1") && account.length() >= 4) {
            bankNumber = account.substring(account.length() - 4, account.length());
            bankNumber = context.getString(R.string.account_tail_number)
                    + ":" + bankNumber
                    + context.getString(R.string.debit_card);
        } else {
            bankNumber = context.getString(R.string.account_number) + ":" + account;
        }
        viewHolder.BankNumber.setText(bankNumber);

        // 判断当前银行卡是否选中（根据标识符进行判断）
        if (selectedCard != null) {
            // Matches on account id rather than object identity, so a selection taken from another
            // list instance still marks the same card.
            if (bankBeanList.getAccountId().equals(selectedCard.getAccountId())) {
                viewHolder.iv_checkmark_icon.setVisibility(View.VISIBLE);
            } else {
                // Setting GONE on every non-matching row is needed because a recycled row may
                // still be VISIBLE from the card it showed before.
                viewHolder.iv_checkmark_icon.setVisibility(View.GONE);

            }
        } else {
            viewHolder.iv_checkmark_icon.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * @describe ViewHolder对应用户信息item中的控件
     */
    private static class ViewHolder {
        TextView BankName;
        TextView BankNumber;
        ImageView iv_checkmark_icon;

    }

}
