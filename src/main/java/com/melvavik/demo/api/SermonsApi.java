/*
 * Builds sermon list requests, most filtered by an array of campus ids: all by series, authors, by
 * author, by series, by tag, by year, keywords and years. getAllMethod pages by count and offset,
 * the others by page.
 */
package com.melvavik.demo.api;

public interface SermonsApi extends Api
{
    ApiMethod getAllMethod(String seriesId, int count, int offset, String[] campusIds);
    ApiMethod getAuthorsMethod(String[] campusIds);
    ApiMethod getByAuthorMethod(int page, int count, String authorId);
    ApiMethod getBySerieMethod(int page, int count, int serieId);
    ApiMethod getByTagMethod(int page, int count, String tagId, String[] campusIds);
    ApiMethod getByYearMethod(int page, int count, int year, String[] campusIds);
    ApiMethod getKeywordsMethod(int page, String[] campusIds);
    ApiMethod getSeriesMethod(String campusesId, String[] campusIds);
    ApiMethod getYearsMethod();
}
