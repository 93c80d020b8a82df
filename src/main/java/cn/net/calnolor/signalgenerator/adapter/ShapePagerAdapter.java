package cn.net.calnolor.signalgenerator.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.net.calnolor.signalgenerator.fragment.baseband.analog.ShapeFragment;

import java.util.List;

/**
 * One page per waveform fragment, titled from the matching entry of titles. getItem returns the
 * caller's fragment instances themselves, which CustomViewPager measures through getView().
 */
public class ShapePagerAdapter extends FragmentPagerAdapter {
    private List<ShapeFragment> mFragments;
    private String[] mTitles;

    public ShapePagerAdapter(FragmentManager fm, List<ShapeFragment> fragments, String[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
