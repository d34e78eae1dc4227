/*
 * AppBarLayout behaviour that reacts whenever another AppBarLayout it depends on changes. It
 * paints the child bar red, along with every child of the first view inside the bar's second
 * child.
 */
package com.obroto.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FamilyBehavior extends AppBarLayout.Behavior {
    public FamilyBehavior() {
    }

    public FamilyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        child.setBackgroundColor(Color.RED);
        // This depends on a fixed layout. The bar's child at index 1 and that child's child at
        // index 0 must both exist and be ViewGroups for these casts to work.
        ViewGroup horizontalOffset = (ViewGroup) child.getChildAt(1);
        ViewGroup container = (ViewGroup) horizontalOffset.getChildAt(0);
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            container.getChildAt(i).setBackgroundColor(Color.RED);
        }
        // Returning true tells CoordinatorLayout that the child changed.
        return true;
    }
}
