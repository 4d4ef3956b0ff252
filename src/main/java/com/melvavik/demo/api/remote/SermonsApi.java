/*
 * Builds GET request descriptions for the sermon endpoints without sending them. Each method
 * appends a path constant to the base URL from getUrl() and wraps it in an ApiMethod with the
 * device token. It then adds query parameters and attaches the parser that turns the response body
 * into model objects. The listing, author, series, tag and year filters all share
 * SermonsDataParser, so those responses must have one sermon-array shape. Authors, keywords,
 * series lists and years each have their own parser. The campus filter is optional and is joined
 * into a single comma-separated campuses_id value.
 */
package com.melvavik.demo.api.remote;

import android.text.TextUtils;

class SermonsApi extends ApiBase implements com.melvavik.demo.api.SermonsApi
{
    /**
     * Paths are relative and are concatenated directly after getUrl() with no separator inserted,
     * so any slash between base and path must come from getUrl().
     */
    private static final String GET_SERMONS_METHOD = "sermons/sermons";
    private static final String GET_SERIES_METHOD = "sermons/sections";
    private static final String YEARS_METHOD = "sermons/getYears";
    private static final String GET_KEYWORDS_METHOD = "sermons/tagsPager";
    private static final String AUTHORS_METHOD = "sermons/authors";
    private static final String BY_AUTHOR_METHOD = "sermons/search";
    /**
     * Ends with a slash because the numeric series id is appended as the final path segment.
     */
    private static final String BY_SERIE_METHOD = "sermons/section/";
    /**
     * The %s slot receives the year, so year 2015 yields sermons/search/year/2015.
     */
    private static final String BY_YEAR_METHOD = "sermons/search/year/%s";

    public SermonsApi(String url, String deviceToken) {
        super(url, deviceToken);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getAllMethod(String series_id, int count, int offset,String [] campusIds) {
        // String.format returns the constant unchanged here because it has no format specifiers.
        String url = getUrl() + String.format(GET_SERMONS_METHOD);
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        // series_id must be non-null and, when non-empty, of the form key=value. For example,
        // "key=4" adds parameter key with value 4. Text without '=' leaves ids with one element,
        // so ids[1] throws. With "a=b=c" only a and b are used.
        if (series_id.length() > 0) {
            String ids[] = series_id.split("=");
            method.addParameter(ids[0], ids[1]);
        }

        // A null or empty array adds no campus filter, while {"1","3"} becomes campuses_id=1,3.
        if (campusIds != null && campusIds.length>0) {
            method.addParameter("campuses_id", TextUtils.join(",", campusIds));
        }

        // offset and count are passed through as given, with no range check.
        method.addParameter("offset", offset);
        method.addParameter("count", count);
        method.setResponseParser(new SermonsDataParser());
        return method;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getAuthorsMethod(String [] campusIds) {
        String url = getUrl() + String.format(AUTHORS_METHOD);
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.setResponseParser(new SermonsAuthorParser());
        if (campusIds != null && campusIds.length>0) {
            method.addParameter("campuses_id", TextUtils.join(",", campusIds));
        }
        return method;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getByAuthorMethod(int page, int count, String author_id) {
        // This filter sends no campus filter, and the page argument is sent under the offset key
        // unchanged.
        String url = getUrl() + BY_AUTHOR_METHOD;
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.addParameter("offset", page);
        method.addParameter("count", count);
        method.addParameter("author_id", author_id);
        method.setResponseParser(new SermonsDataParser());
        return method;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getBySerieMethod(int page, int count, int serie_id) {
        // The series id goes into the path, so serie_id 7 gives sermons/section/7. Only offset and
        // count are sent as query parameters.
        String url = getUrl() + BY_SERIE_METHOD + serie_id;


        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.addParameter("offset", page);
        method.addParameter("count", count);
        method.setResponseParser(new SermonsDataParser());
        return method;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getByTagMethod(int page, int count, String tag_id,String [] campusIds) {
        // Tag filtering reuses the main sermon listing path, narrowed by the tag_id parameter.
        String url = getUrl() + GET_SERMONS_METHOD;
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());

        method.addParameter("offset", page);
        method.addParameter("count", count);
        method.addParameter("tag_id", tag_id);
        method.setResponseParser(new SermonsDataParser());
        if (campusIds != null && campusIds.length > 0) {
            method.addParameter("campuses_id", TextUtils.join(",", campusIds));
        }

        return method;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getByYearMethod(int page, int count, int year,String [] campusIds) {
        String url = getUrl() + String.format(BY_YEAR_METHOD, year);
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.addParameter("offset", page);
        method.addParameter("count", count);
        // The year is sent both in the path and as a year query parameter.
        method.addParameter("year", year);
        method.setResponseParser(new SermonsDataParser());
        if (campusIds != null && campusIds.length > 0) {
            method.addParameter("campuses_id", TextUtils.join(",", campusIds));
        }

        return method;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getKeywordsMethod(int page,String [] campusIds) {
        String url = getUrl() + String.format(GET_KEYWORDS_METHOD);
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        // Keywords come back as a PaginatedResult rather than a plain list.
        method.setResponseParser(new SermonsKeywordParser());
        method.addParameter("offset", page);
        // Page size is fixed at 25 for keywords, whatever the caller wants.
        method.addParameter("count", 25);
        if (campusIds != null && campusIds.length>0) {
            method.addParameter("campuses_id", TextUtils.join(",", campusIds));
        }

        return method;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getSeriesMethod(String campuses_id,String [] campusIds) {
        String url = getUrl() + String.format(GET_SERIES_METHOD);
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        // The same key=value rule as in getAllMethod applies to campuses_id: non-null, and split
        // on '=' with at least two parts.
        if (campuses_id.length() > 0) {
            String ids[] = campuses_id.split("=");
            method.addParameter(ids[0], ids[1]);
        }
        method.setResponseParser(new SeriesDataParser());
        if (campusIds != null && campusIds.length>0) {
            method.addParameter("campuses_id", TextUtils.join(",", campusIds));
        }
        return method;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getYearsMethod() {
        String url = getUrl() + String.format(YEARS_METHOD);
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.setResponseParser(new SermonsYearParser());
        return method;
    }
}
