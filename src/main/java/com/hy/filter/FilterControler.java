/*
 * Process-wide singleton holding an ordered list of filters. add puts each new filter at the
 * front, so the most recently added comes first in getFilters. getFilters returns a read-only view
 * backed by the live list.
 */
package com.hy.filter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FilterControler {
    private static final FilterControler INSTANCE = new FilterControler();
    private LinkedList<IFilter> filters = null;

    private FilterControler() {
        filters = new LinkedList<IFilter>();
    }

    public static FilterControler getInstance() {
        return INSTANCE;
    }

    /**
     * Duplicates are not checked; a filter added twice needs two removes, since remove drops only
     * the first match.
     */
    public void add(IFilter filter) {
        filters.addFirst(filter);
    }

    public void remove(IFilter filter) {
        filters.remove(filter);
    }

    public boolean contains(IFilter filter) {
        return filters.contains(filter);
    }

    public List<IFilter> getFilters() {
        return Collections.unmodifiableList(filters);
    }
}
