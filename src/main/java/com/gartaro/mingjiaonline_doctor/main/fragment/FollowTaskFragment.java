/*
 * Hosts four follow-up task lists in a swipeable pager linked to a sliding tab bar. onCreateView
 * inflates the layout and calls initViewUI, which styles the tabs, builds the pager adapter
 * through initFragments and then links the tabs to the pager; setValueORListener and getData have
 * empty bodies.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aries.ui.view.tab.SlidingTabLayout;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.base.FragmentPagerAdapter;
import com.gartaro.mingjiaonline_doctor.interalhospial.widget.NestedViewPager;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;

public class FollowTaskFragment extends BaseFragment {
    private View view;
    private NestedViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    private String[] tabs = null;
    private FragmentPagerAdapter adapter;
    private FollowTaskListFragment followTaskListFragment1;
    private FollowTaskListFragment followTaskListFragment2;
    private FollowTaskListFragment followTaskListFragment3;
    private FollowTaskListFragment followTaskListFragment4;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_follow_task, null);
        initViewUI();
        setValueORListener();
        getData();

        return view;
    }
    private void initViewUI() {
        // Titles match pages by position, so this order has to follow the order in which
        // initFragments adds the fragments.
        tabs = new String[]{"待随访","随访中","已完成","已取消"};//初始化Tab

        mTabLayout = view.findViewById(R.id.tl_home_tab);
        mTabLayout.getDelegate().setIndicatorWidth(getResources().getDimension(R.dimen.dp_6));
        mTabLayout.getDelegate().setIndicatorCornerRadius(getResources().getDimension(R.dimen.dp_2));
        // Margin and padding are given as raw numbers, while the indicator width and corner radius
        // above come from dimension resources.
        mTabLayout.getDelegate().setIndicatorMarginBottom(6);
        mTabLayout.getDelegate().setTabSpaceEqual(true);
        mTabLayout.getDelegate().setTabPadding(6);
        mViewPager = view.findViewById(R.id.vp_home_pager);

        // Has to run before setAdapter, because it creates the adapter field that the pager
        // receives next.
        initFragments();//初始化Fragment
        mViewPager.setAdapter(adapter);//为NestedViewPage绑定Adapter
        // Links the tabs to the pager using the title array: four titles for the four pages.
        mTabLayout.setViewPager(mViewPager, tabs);//设置ViewPage

    }

    private void initFragments() {

        // Each call replaces the adapter and all four list fragments with new instances.
        adapter = new FragmentPagerAdapter<>(this);
        // The lists get the arguments 1 to 4 in tab order, so the page at position p shows
        // newInstance(p + 1).
        followTaskListFragment1 =FollowTaskListFragment.newInstance(1);
        followTaskListFragment2 =FollowTaskListFragment.newInstance(2);
        followTaskListFragment3 =FollowTaskListFragment.newInstance(3);
        followTaskListFragment4 =FollowTaskListFragment.newInstance(4);

        adapter.addFragment(followTaskListFragment1);
        adapter.addFragment(followTaskListFragment2);
        adapter.addFragment(followTaskListFragment3);
        adapter.addFragment(followTaskListFragment4);

    }

    /**
     * Empty; onCreateView calls it after initViewUI and before getData, which is also empty.
     */
    private void setValueORListener(){

    }

    private void getData(){

    }


}
