/*
 * Paging metadata for a list result: the page, total pages and total results, all kept as strings
 * that callers must parse.
 */
package com.melvavik.demo.models;

public class Info {
    private String mPage;
    private String mTotalPages;
    private String mTotalResults;

    public String getPage() {
        return mPage;
    }

    public String getTotalPages() {
        return mTotalPages;
    }

    public String getTotalResults() {
        return mTotalResults;
    }

    public void setPage( String page ) {
        this.mPage = page;
    }

    public void setTotalPages( String totalPages ) {
        this.mTotalPages = totalPages;
    }

    public void setTotalResults( String totalResults ) {
        this.mTotalResults = totalResults;
    }
}
