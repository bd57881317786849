/*
 * Shows a two-tab patient information screen, with one fragment for the patient and one for a
 * guardian, in a ViewPager linked to a TabLayout. On setup it copies routing extras (direction,
 * hospital, department, doctor and origin) from the launching intent into static fields. The
 * right-hand header button passes those values to checkInput on whichever fragment is on screen at
 * click time. The fragments' own input handling decides what happens next.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.ArrayList;
import java.util.List;

public class FuYouZhuanZhenPatientInfoActivity extends BaseActivity {
    private TabLayout tabLayout; //分页按钮
    private ViewPager viewPager; //分页内容
    private ArrayList<Fragment> fragmentsList;
    private List<String> mTitleList = new ArrayList<>();//页卡标题集合
    private FuYouZhuanZhenFragment1 fragment1;
    private FuYouZhuanZhenFragment2 fragment2;
    public static String direction;
    public static String selectHosptialId;
    public static String selectDepartmentId;
    public static String mSelectedDoctorId;
    public static String origin;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.acitivity_patient_info2);
    }

    @Override
    protected void findViewById() {
        initViewpagerUI();

        // Each value is null if the intent lacks that extra. Because the fields are static, every
        // new instance of this activity overwrites them.
        direction=getIntent().getStringExtra("direction");
        selectHosptialId=getIntent().getStringExtra("selectHosptialId");
        selectDepartmentId=getIntent().getStringExtra("selectDepartmentId");
        mSelectedDoctorId=getIntent().getStringExtra("mSelectedDoctorId");
        origin=getIntent().getStringExtra("origin");

        // Only pages 0 and 1 exist, so each tap reaches exactly one fragment. The fragment
        // receives the values held at tap time.
        findViewById(R.id.tv_right).setOnClickListener(view -> {
            if(viewPager.getCurrentItem()==0){
                fragment1.checkInput(direction,selectHosptialId,selectDepartmentId,mSelectedDoctorId, origin);
            }else if(viewPager.getCurrentItem()==1){
                fragment2.checkInput(direction,selectHosptialId,selectDepartmentId,mSelectedDoctorId, origin);
            }

        });
    }

    private void initViewpagerUI() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        fragmentsList = new ArrayList<Fragment>();
        // FragmentPagerAdapter tags the fragments it adds as "android:switcher:<pager
        // id>:<position>". After the activity is recreated, the restored fragments are found under
        // these tags. Reusing them keeps fragment1 and fragment2 pointing at the fragments
        // actually displayed, so checkInput reaches the visible page and not a detached new
        // instance.
        Fragment saved1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        Fragment saved2 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        fragment1 = saved1 instanceof FuYouZhuanZhenFragment1 ? (FuYouZhuanZhenFragment1) saved1 : new FuYouZhuanZhenFragment1();
        fragment2 = saved2 instanceof FuYouZhuanZhenFragment2 ? (FuYouZhuanZhenFragment2) saved2 : new FuYouZhuanZhenFragment2();

        // Title order must match fragmentsList order, because getPageTitle indexes mTitleList by
        // page position.
        mTitleList.add("患者本人");
        mTitleList.add("监护人");

        //为TabLayout添加tab名称
        tabLayout.addTab(tabLayout.newTab().setText(mTitleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(mTitleList.get(1)));

        fragmentsList.add(fragment1);
        fragmentsList.add(fragment2);

        //给ViewPager设置适配器
        viewPager.setAdapter(new MyTaskFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));

        viewPager.setCurrentItem(0);

        // Linking rebuilds the tabs from the adapter's getPageTitle, so the labels shown come from
        // mTitleList through the adapter.
        tabLayout.setupWithViewPager(viewPager);//此方法就是让tablayout和ViewPager联动
    }

    @Override
    protected void setListener() {
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * FragmentPagerAdapter与FragmentStatePagerAdapter的区别
     * FragmentPagerAdapter
     * 对于不再需要的fragment，选择调用FragmentTransaction.detach(Fragment)方法，
     * 仅销毁视图而不销毁fragment实例。
     * FragmentStatePagerAdapter
     * 相对节省内存，适合用于大量的页面切换，
     * 比如说十几个页面，数十个页面这种在ViewPager页面中使用FragmentPagerAdapter而导致OOM的。
     * 但类似聊天界面就不适合用FragmentStatePagerAdapter，否则会导致拖动到之前浏览过的页面时重新创建而导致卡顿
     */
    class MyTaskFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the same list object the activity filled, so getCount is 2 here.
         */
        private ArrayList<Fragment> fragmentsList;

        public MyTaskFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
            super(fm);
            this.fragmentsList = fragmentsList;
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The inner class reads the enclosing activity's mTitleList directly.
            return mTitleList.get(position);
        }
    }
}
