package com.ixlavio.qallam.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.m;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragmentAdapter extends m {


    private List<Fragment> f = new ArrayList<>();


    public ViewPagerFragmentAdapter(i fm) {
        super(fm);
    }

    @Override
    public int c() {
        return f.size();
    }

    @Override
    public Fragment m(int position) {
        return f.get(position);
    }

    public void addFragment(Fragment m) {
        f.add(m);
    }

}
