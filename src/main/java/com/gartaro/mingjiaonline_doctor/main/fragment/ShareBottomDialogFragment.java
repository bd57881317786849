/*
 * Presents a bottom sheet with a three-column grid of five share targets and a cancel button.
 * initWidget builds the fixed target list, an item decoration that spaces the rows, and the
 * adapter. The adapter's item clicks are forwarded by position to an OnMenuClickListener set from
 * outside, while cancel dismisses the sheet. The style is applied in onCreate so the dialog is
 * built with the custom bottom-sheet theme.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ShareBean;
import com.gartaro.mingjiaonline_doctor.main.adapter.ShareAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareBottomDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener{

    private RecyclerView recyclerView;

    private ShareAdapter shareAdapter;
    private int spanCount = 3;

    private int rowGap ;
    private int lastRowIndex;
    /**
     * Optional; while it is null, taps on share targets are ignored. Being a plain field, it has
     * to be set on each instance that is shown.
     */
    private OnMenuClickListener onMenuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    public static ShareBottomDialogFragment newInstance(){
        return new ShareBottomDialogFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called here and not
        // in onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share,container,false);
        initWidget(view);
        setListener(view);
        return view;
    }

    private void setListener(View view){
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    private void initWidget(View view){
        rowGap = getResources().getDimensionPixelSize(R.dimen.share_row_gap);
        recyclerView = (RecyclerView)view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),spanCount));
        // The listener receives list positions, so this order defines the menu: 0 friends, 1
        // groups, 2 patients, and 3 and 4 the entries labelled by ssdk_wechat and
        // ssdk_wechat_alias.
        List<ShareBean> data = new ArrayList<>();
        data.add(new ShareBean(getString(R.string.my_friends),R.drawable.icon_myfriend));
        data.add(new ShareBean(getString(R.string.my_groups),R.drawable.icon_group));
        data.add(new ShareBean(getString(R.string.my_pateints),R.drawable.icon_patient_share));
        data.add(new ShareBean(getString(R.string.ssdk_wechat),R.drawable.icon_weixin));
        data.add(new ShareBean(getString(R.string.ssdk_wechat_alias),R.drawable.icon_friends));
        // Rounds the item count down to a multiple of spanCount. With 5 items and 3 columns,
        // (5/3)*3 = 3, so the decoration adds rowGap under positions 0 to 2 and none under
        // positions 3 and 4 in the final row.
        lastRowIndex =  (data.size()/spanCount)*spanCount;
        shareAdapter= new ShareAdapter(R.layout.recyclerview_share_item,data);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                if (parent.getChildAdapterPosition(view) < lastRowIndex){
                    outRect.bottom = rowGap;
                }

            }
        });

        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onMenuClick(position);
                }
            }
        });



        recyclerView.setAdapter(shareAdapter);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Package-private, so only classes in this package can implement it. The position passed in is
     * the adapter index into the list built in initWidget.
     */
    interface OnMenuClickListener{
        void onMenuClick(int position);
    }
}
