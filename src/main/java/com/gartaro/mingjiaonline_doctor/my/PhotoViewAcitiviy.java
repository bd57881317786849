/*
 * Shows the image_urls extra as ImageDetailFragment pages in a ViewPager, starting at image_index,
 * with a position label. When the from extra is empty or absent, a delete button removes the
 * current URL, records it, and rebuilds the pages. Every close goes through finish, which returns
 * RESULT_OK with the removed URLs, even when nothing was deleted.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gartaro.mingjiaonline_doctor.R;

import java.util.ArrayList;

/**
 * 大图浏览：image_urls 从 image_index 开始；没有 from（本地待上传的图）时可删除，
 * 关闭时以 RESULT_OK 返回删掉的地址 mDeletedList
 */
public class PhotoViewAcitiviy extends FragmentActivity {
    private ArrayList<String> urls;
    /**
     * URLs removed during this visit, in removal order.
     */
    private ArrayList<String> mDeletedList = new ArrayList<>();
    private ViewPager pager;
    private TextView tvIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        urls = getIntent().getStringArrayListExtra("image_urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // A non-empty from hides deletion; an empty string counts as absent.
        final boolean fromNet = !TextUtils.isEmpty(getIntent().getStringExtra("from"));
        tvIndex = findViewById(R.id.tv_index);
        pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(urls.get(position), fromNet);
            }

            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so
                // pages after a removed URL show their new items.
                return PagerAdapter.POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // The pager clamps an index past the end of the list, and the label reads the clamped
        // position.
        pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
        showIndex();
        View delete = findViewById(R.id.tv_delete);
        delete.setVisibility(fromNet ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (urls.isEmpty()) {
                    return;
                }
                // Removes the page being viewed. With three URLs and the third page showing, the
                // last URL goes and the pager shows the new last page, labelled 2/2.
                mDeletedList.add(urls.remove(pager.getCurrentItem()));
                // Removing the last remaining image closes the screen, which still returns the
                // deletions through finish.
                if (urls.isEmpty()) {
                    finish();
                    return;
                }
                pager.getAdapter().notifyDataSetChanged();
                showIndex();
            }
        });
    }

    private void showIndex() {
        // Shown 1-based: index 0 of 3 reads 1/3.
        tvIndex.setText(urls.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + urls.size());
    }

    @Override
    public void finish() {
        // The result is set on every finish, including the one triggered by the back button.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("mDeletedList", mDeletedList));
        super.finish();
    }
}
