/*
 * Serializable description of one highlighted rectangle. The constructor sets the image list and
 * corner radius. The four edges are set afterwards through setters and stay 0 until then.
 */
package com.obroto.bean;

import com.obroto.view.CoverView;
import java.io.Serializable;
import java.util.List;

/**
 * One step of the guide overlay: the hole (left, top, right, bottom), its corner radius and the images around it.
 */
public class CoverBean implements Serializable {

    /**
     * Java serialization of a CoverBean also writes this list, so it succeeds only if the list and
     * its elements are serializable.
     */
    private List<CoverView.NoticeImageBean> imageBeans;
    /**
     * Stored as given, with no range check.
     */
    private int radius;
    /**
     * The four edges start at 0, and nothing here checks that left is below right or top is below
     * bottom.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    public CoverBean(List<CoverView.NoticeImageBean> imageBeans, int radius) {
        this.imageBeans = imageBeans;
        this.radius = radius;
    }

    public List<CoverView.NoticeImageBean> getImageBeans() {
        return imageBeans;
    }

    public void setImageBeans(List<CoverView.NoticeImageBean> imageBeans) {
        this.imageBeans = imageBeans;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
