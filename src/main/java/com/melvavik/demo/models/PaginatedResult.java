/*
 * One page of results with page and total counts. The results are stored as a plain Object and
 * cast to a typed list only when read.
 */
package com.melvavik.demo.models;

import java.util.ArrayList;

public class PaginatedResult<T> {

    private int mPage;

    /**
     * Typed as Object so that setResults accepts any value; getResults does the cast.
     */
    private Object mResults;

    private int mTotalPages;

    private int mTotalResults;

    public int getPage() {
        return mPage;
    }

    /**
     * Only the cast to ArrayList is checked at run time: storing another kind of object makes
     * getResults throw ClassCastException, and wrong element types fail only when the elements are
     * used.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<T> getResults() {
        return (ArrayList<T>) mResults;
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    public int getTotalResults() {
        return mTotalResults;
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    public void setResults(Object results) {
        this.mResults = results;
    }

    public void setTotalPages(int totalPages) {
        this.mTotalPages = totalPages;
    }

    public void setTotalResults(int totalResults) {
        this.mTotalResults = totalResults;
    }
}
