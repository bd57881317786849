/*
 * Lists shifts, each row showing the shift name above a two-column grid of that shift's scheduling
 * items, drawn by a nested ShangXiaWuAdapter. The adapter holds the shift list and a shift id,
 * which it hands to each nested adapter when a row is bound. setData and setShiftId do not notify,
 * so their changes show only after the caller refreshes the list.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.YuYueData;

import java.util.ArrayList;

public class BanChiAdapter extends RecyclerView.Adapter<BanChiAdapter.BanChiViewHolder> {

    private Context mContext;
    private ArrayList<YuYueData.YUYueShangAndXia> mShangWuXiaWuData;
    /**
     * Copied into each nested adapter at bind time, so rows bound before a change keep the old id
     * until they are bound again.
     */
    private int mShiftId;

    @NonNull
    @Override
    public BanChiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The parent's context is kept for the nested grids built in bind, which runs only on
        // holders created here.
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_banci, parent, false);

        return new BanChiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BanChiViewHolder holder, int position) {

        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null shift list means zero rows.
        if (mShangWuXiaWuData == null) {
            return 0;
        }
        return mShangWuXiaWuData.size();
    }

    public void setShiftId(int shiftId) {
        mShiftId = shiftId;
    }

    public int getShiftId() {
        return mShiftId;
    }

    public void setData(ArrayList<YuYueData.YUYueShangAndXia> shangWuXiaWuData) {
        mShangWuXiaWuData = shangWuXiaWuData;
    }

    /**
     * The holder is an inner class so bind can read the adapter's current list and shift id.
     */
    class BanChiViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvTitle;
        private final RecyclerView mRv;

        public BanChiViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mRv = itemView.findViewById(R.id.rv_shangxiawu);
        }

        public void bind(int position) {

            YuYueData.YUYueShangAndXia yueShangAndXia = mShangWuXiaWuData.get(position);

            mTvTitle.setText(yueShangAndXia.shiftName);

            initRv(yueShangAndXia.schedulingVOList);
        }

        /**
         * A new grid manager and adapter are made on each bind, so a recycled row never keeps the
         * previous shift's items.
         */
        private void initRv(ArrayList<YuYueData.YuYueDataItem> list) {

            GridLayoutManager manager = new GridLayoutManager(mContext, 2);
            mRv.setLayoutManager(manager);
            ShangXiaWuAdapter adapter = new ShangXiaWuAdapter();
            adapter.setData(list);
            adapter.setShiftId(mShiftId);
            mRv.setAdapter(adapter);


        }
    }
}
