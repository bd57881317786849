/*
 * Shows a list of Check records as report rows, each with a subtype name, optional text, a date
 * and a grid of up to four image thumbnails that can be expanded to the full set. getView builds
 * or reuses a row, picks the subtype label by display language, trims the image URLs to the first
 * four and hands them to an ImageAdapter. The expand control swaps that trimmed list between four
 * URLs and all of them. A thumbnail tap opens the full URL list in PhotoViewAcitiviy at the tapped
 * index, and a long press reports the row position to an optional callback.
 */
package com.netease.nim.uikit.session.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.Check;
import com.gartaro.mingjiaonline_doctor.main.view.NewRecyclerViewNoFling;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportAdapter extends BaseAdapter {
    private Activity activity;
    public List<Check> CheckInfoList;
    private ArrayList<String> urls;

    public interface ItemOnLongClickLisenter {
        void onItemLongClick(int index);
    }

    private ItemOnLongClickLisenter itemOnLongClickLisenter;

    public void setOnLongClickCallBack(ItemOnLongClickLisenter itemOnLongClickLisenter) {
        this.itemOnLongClickLisenter = itemOnLongClickLisenter;
    }


    private int mLanguage;

    public ReportAdapter(Activity activity, List<Check> CheckInfoList) {
        this.activity = activity;
        // The display language is read once here, so a language change only shows after a new
        // adapter is built.
        mLanguage = LocalManageUtil.getRealdisplayLanguageStr(activity);

        this.CheckInfoList = CheckInfoList;
    }

    /**
     * Appends to the list given at construction, so that list must be mutable.
     */
    public void addData(List<Check> list) {
        CheckInfoList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        CheckInfoList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CheckInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return CheckInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        final Check checkInfo = CheckInfoList.get(position);
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_report, null);
            holder = new Holder();
            convertView.setTag(holder);
            holder.bottom_view = convertView.findViewById(R.id.bottom_view);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.department_tv = (TextView) convertView.findViewById(R.id.department_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
            holder.rv_pic = (NewRecyclerViewNoFling) convertView
                    .findViewById(R.id.rv_pic);
            holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
            holder.ll_expand_container = (LinearLayout) convertView.findViewById(R.id.ll_expand_container);
            // The layout manager and decoration are set only when a row is inflated, so recycled
            // rows do not stack extra decorations.
            holder.rv_pic.setLayoutManager(new GridLayoutManager(activity, 4));

            holder.rv_pic.addItemDecoration(new GridItemDecoration(activity));
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Only the last row shows the bottom spacer view.
        if (position == CheckInfoList.size() - 1) {
            holder.bottom_view.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_view.setVisibility(View.GONE);
        }

        String department_name = checkInfo.getSubtype_name();
        // When mLanguage is 1, only the subtype name is used. Otherwise the _en name is preferred,
        // then the subtype name, then an empty string. Every path sets text, so a recycled row
        // never keeps the previous row's label.
        if (mLanguage == 1) {
            if (!TextUtils.isEmpty(department_name)) {
                holder.department_tv.setText(department_name);
            } else {

                holder.department_tv.setText("");
            }
        } else {
            String department_name_en = checkInfo.getSubtype_name_en();
            if (!TextUtils.isEmpty(department_name_en)) {
                holder.department_tv.setText(department_name_en);
            } else if (!TextUtils.isEmpty(department_name)) {
                holder.department_tv.setText(department_name);
            } else {

                holder.department_tv.setText("");
            }

        }
        // A recycled row may have been left expanded, so the label and icon are reset to the
        // expand state on each bind.
        holder.tv_expand.setText(R.string.expand);
        holder.iv_expand.setImageResource(R.drawable.expand);
        if (TextUtils.isEmpty(checkInfo.getText())) {
            holder.title_tv.setVisibility(View.GONE);
        } else {
            holder.title_tv.setVisibility(View.VISIBLE);
            holder.title_tv.setText(checkInfo.getText());
        }

        holder.time_tv.setText(checkInfo.getAdd_date());
        final ArrayList<String> allUrls = checkInfo.getImage();
        // A new list is made on each bind; it is the list handed to this row's ImageAdapter and to
        // its MyClickListener.
        urls = new ArrayList<>();
        // The expand control shows only for more than four images. For example, 6 URLs shows 4
        // thumbnails plus the control, while 3 URLs shows all 3 and hides it.
        if (allUrls != null && allUrls.size() > 0) {
            if (allUrls.size() <= 4) {
                holder.ll_expand_container.setVisibility(View.GONE);
            } else {
                holder.ll_expand_container.setVisibility(View.VISIBLE);
            }
            holder.rv_pic.setVisibility(View.VISIBLE);
        } else {
            holder.ll_expand_container.setVisibility(View.GONE);
            holder.rv_pic.setVisibility(View.GONE);
        }
        if (allUrls != null && allUrls.size() > 4) {
            for (int i = 0; i < 4; i++) {
                urls.add(allUrls.get(i));
            }
        } else if (allUrls != null && allUrls.size() <= 4) {
            urls.addAll(allUrls);
        }
        // With no images, no adapter or expand listener is set, and the grid is already hidden
        // above.
        if (urls.size() > 0) {
            final ImageAdapter ia = new ImageAdapter(urls, activity, false);
            ia.setOnItemClickListener(new myOnitemClick(allUrls));
            holder.rv_pic.setAdapter(ia);
            holder.ll_expand_container.setOnClickListener(new MyClickListener(ia, allUrls, urls, holder.tv_expand, holder.iv_expand));

        }
        // The optional callback gets the bound position, and returning false reports the long
        // press as not handled.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemOnLongClickLisenter != null) {
                    itemOnLongClickLisenter.onItemLongClick(position);
                }
                return false;
            }
        });
        return convertView;

    }

    /**
     * Toggles one row's grid by rewriting the list that was handed to its ImageAdapter and then
     * asking that adapter to redraw.
     */
    class MyClickListener implements View.OnClickListener {
        TextView tv_expand;
        ImageAdapter mIa;
        List<String> allUrls;
        List<String> dataList;
        ImageView img;


        public MyClickListener(ImageAdapter mIa, List<String> allUrls, List<String> dataList,
                               TextView tv_expand, ImageView img) {
            this.mIa = mIa;
            this.allUrls = allUrls;
            this.dataList = dataList;
            this.tv_expand = tv_expand;
            this.img = img;
        }

        @Override
        public void onClick(View v) {
            // Exactly four entries means collapsed, so the list is refilled with all URLs (for
            // example 7). Any other size is taken as expanded and cut back to the first four. That
            // needs allUrls to hold at least four entries, as it does whenever the control is
            // visible.
            if (dataList.size() == 4) {
                dataList.clear();
                dataList.addAll(allUrls);
                tv_expand.setText(R.string.collpase);
                img.setImageResource(R.drawable.collapsable);
            } else {
                dataList.clear();
                tv_expand.setText(R.string.expand);
                img.setImageResource(R.drawable.expand);
                for (int i = 0; i < 4; i++) {
                    dataList.add(allUrls.get(i));
                }
            }
            mIa.notifyDataSetChanged();
        }
    }

    /**
     * Parses a whole-second timestamp string and formats it as year-month-day hour:minute in the
     * default time zone. The multiply is done in long, so 2000000000 seconds becomes 2000000000000
     * ms without int overflow. A null or non-numeric string throws NumberFormatException.
     */
    public String getTime(String timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        int time = Integer.parseInt(timestamp);
        Date date = new Date(time * 1000L);
        return format.format(date);
    }

    private final class Holder {
        View bottom_view;
        TextView title_tv;
        TextView time_tv;
        NewRecyclerViewNoFling rv_pic;
        TextView department_tv;
        TextView tv_expand;

        ImageView iv_expand;
        LinearLayout ll_expand_container;

    }

    class myOnitemClick implements ImageAdapter.OnItemClickListener {
        private List<String> allUrl;

        public myOnitemClick(List<String> allUrl) {
            this.allUrl = allUrl;
        }

        /**
         * Sends the whole URL list, not just the four shown, together with the tapped index. The
         * shown thumbnails are the first entries of that list, so pos points to the same image.
         * isDelete is ignored.
         */
        @Override
        public void onItemClick(View view, int pos, boolean isDelete) {
            Intent intent = new Intent();
            intent.putExtra("from", "net");
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) allUrl);
            intent.putExtra("image_index", pos);
            intent.setClass(activity, PhotoViewAcitiviy.class);
            activity.startActivity(intent);
        }
    }
}
