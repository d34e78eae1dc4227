/*
 * Sorting comparator for HomeActiveBean lists.
 */
package com.obroto.utils;

import com.obroto.bean.HomeActiveBean;

import java.util.Comparator;

/**
 * Orders home activities by weight, the heaviest first.
 */
public class HomeActiveComparator implements Comparator<HomeActiveBean> {

    @Override
    public int compare(HomeActiveBean o1, HomeActiveBean o2) {
        // The swapped arguments give descending order. Integer.compare cannot overflow the way
        // subtraction can.
        return Integer.compare(o2.getWeights(), o1.getWeights());
    }
}
