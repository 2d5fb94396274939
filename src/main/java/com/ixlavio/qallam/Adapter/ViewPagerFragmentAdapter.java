package com.ixlavio.qallam.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {


    private List<Fragment> f = new ArrayList<>();


    public ViewPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return f.size();
    }

    @Override
    public Fragment getItem(int position) {
        return f.get(position);
    }

    public void addFragment(Fragment m) {
        f.add(m);
    }

}
