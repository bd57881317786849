/*
 * Hosts a seven-page global search in which each tab is a fragment and the shared keyword lives in
 * a static field. The search box and page switches both route through search(), which sends the
 * current keyword to the visible page only; other pages are searched when they are selected. The
 * adapter swaps in whatever fragment the FragmentManager actually attaches, so search() reaches
 * the live instance. The starting page comes from the "page" extra, and every page stays alive off
 * screen.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.adapter.OnCurrentCallback;
import com.gartaro.mingjiaonline_doctor.main.fragment.SearchAllFragment;
import com.gartaro.mingjiaonline_doctor.main.fragment.SearchInterface;
import com.gartaro.mingjiaonline_doctor.main.fragment.SearchWorkRoomFragment;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.netease.nim.uikit.common.activity.UI;

/**
 * 全局搜索：全部、好友、群组、专家团队、本院、帮扶医院、聊天记录 七页，页序即 SearchAllFragment 的 type
 */
public class SearchAllActivity extends UI {
    private static final String EXTRA_PAGE = "page";
    /**
     * Static, so it outlives any one screen and is readable through getSearchContent; onCreate
     * resets it to "" so a new screen never starts with an old keyword.
     */
    private static String searchContent = "";
    public ViewPager vp;
    /**
     * Indexed by page position; entries are replaced in instantiateItem, so after a restore they
     * point at the attached fragments rather than the fresh ones built in onCreate.
     */
    private Fragment[] fragments;

    public static void start(Context context, int page) {
        Intent intent = new Intent(context, SearchAllActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        context.startActivity(intent);
    }

    public static String getSearchContent() {
        return searchContent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all);
        searchContent = "";
        final String[] titles = {getString(R.string.all), getString(R.string.friends), getString(R.string.groups),
                getString(R.string.experts_group), getString(R.string.my_hospital), getString(R.string.helping_hospitals),
                getString(R.string.chat_record)};
        fragments = new Fragment[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Page 3 uses its own fragment type; every other page gets SearchAllFragment with its
            // index as the type string, e.g. page 4 passes "4".
            fragments[i] = i == 3 ? new SearchWorkRoomFragment() : SearchAllFragment.newInstance(String.valueOf(i), "");
        }
        vp = findView(R.id.vp);
        // A limit of six keeps all seven pages attached, so switching tabs never destroys a page's
        // view or its results.
        vp.setOffscreenPageLimit(titles.length - 1);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // FragmentPagerAdapter reuses an existing fragment from the manager if one is
                // already attached under this position, so the returned instance may differ from
                // fragments[position].
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragments[position] = fragment;
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                search();
            }
        });
        ((TabLayout) findView(R.id.tab_layout)).setupWithViewPager(vp);
        // Runs after the page listener is added, so a non-zero page such as 5 triggers
        // onPageSelected and thus search(); page 0 fires no selection because it is already
        // current.
        vp.setCurrentItem(getIntent().getIntExtra(EXTRA_PAGE, 0));
        ((EditText) findView(R.id.search_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so an all-space entry searches with "".
                searchContent = s.toString().trim();
                search();
            }
        });
        findView(R.id.v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 当前页按最新关键字检索 */
    private void search() {
        // Callback pages are preferred and are notified without the keyword; SearchInterface pages
        // get it only once their view exists, so a page whose view is not yet created is skipped.
        Fragment current = fragments[vp.getCurrentItem()];
        if (current instanceof OnCurrentCallback) {
            ((OnCurrentCallback) current).onCurrent();
        } else if (current instanceof SearchInterface && current.getView() != null) {
            ((SearchInterface) current).search(searchContent);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the tab titles read with getString there resolve against the
        // context LocalManageUtil returns.
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }
}
