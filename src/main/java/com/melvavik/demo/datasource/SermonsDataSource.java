/*
 * Fetches sermon data such as lists, authors, series, tags, years and keywords by asking the
 * sermons API for a request object and handing it to an AsyncMethodInvoker. Each public method
 * follows the same steps: resolve the API through the base class, build the request from the
 * caller's arguments, then invoke it with wrapper callbacks that forward the result or error
 * string to the caller's own callbacks. The class has no fields, so calls share no state; every
 * method builds its own local list and request.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.SermonsApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;
import java.util.List;

public class SermonsDataSource extends BaseDataSource {

    /**
     * q, count, offset and filterString go to the API as given. No range or null checks happen here.
     */
    public void getAll(String q, int count, int offset, String[] filterString, final OnSuccess success, final OnFailure failure) {
        final List cache = new ArrayList<>();
        if(cache.size() == 0) {
            // The result holds only if the factory maps SermonsApi.class to a SermonsApi
            // implementation. Otherwise it throws ClassCastException before any request starts.
            ApiMethod method = getApi(SermonsApi.class)
                    .getAllMethod(q, count, offset, filterString);

            // Each call creates its own invoker around the request, so invocations from separate
            // calls do not share an invoker object.
            AsyncMethodInvoker async = new AsyncMethodInvoker(method);
            // The anonymous wrappers add no logic: the result object passes through unchanged and
            // uncast, so callers must know what type the API method yields.
            async.invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object obj) {
                    success.onSuccess(obj);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String error) {
                    // Only the error string reaches the caller; the failure callback gets no
                    // result object or exception.
                    failure.onFailure(error);
                }
            });
        }else{
            success.onSuccess(cache);
        }
    }

    /**
     * Requests authors with filterString passed through unchanged; building, invoking and
     * forwarding match getAll.
     */
    public void getAuthors(String[] filterString, final OnSuccess success, final OnFailure failure){
        final List cache = new ArrayList<>();
        if(cache.size() == 0) {
            // The API is looked up again on every call through the base class, so the factory is
            // consulted each time rather than held in a field.
            ApiMethod method = getApi(SermonsApi.class)
                    .getAuthorsMethod(filterString);

            AsyncMethodInvoker async = new AsyncMethodInvoker(method);
            async.invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object obj) {
                    success.onSuccess(obj);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String error) {
                    failure.onFailure(error);
                }
            });
        }else{
            success.onSuccess(cache);
        }
    }

    /**
     * page, size and author go into the request unchanged; no paging arithmetic or validation
     * happens here, so the API method decides how page numbering starts.
     */
    public void getByAuthor(int page, int size, String author, final OnSuccess success, final OnFailure failure){
        final List cache = new ArrayList<>();
        if(cache.size() == 0) {
            ApiMethod method = getApi(SermonsApi.class)
                    .getByAuthorMethod(page, size, author);

            AsyncMethodInvoker async = new AsyncMethodInvoker(method);
            async.invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object obj) {
                    success.onSuccess(obj);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String error) {
                    failure.onFailure(error);
                }
            });
        }else{
            success.onSuccess(cache);
        }
    }

    /**
     * Same flow as getByAuthor, with an int series id in place of the author string.
     */
    public void getBySerie(int page, int size, int serieId, final OnSuccess success, final OnFailure failure){
        final List cache = new ArrayList<>();
        if(cache.size() == 0) {
            ApiMethod method = getApi(SermonsApi.class)
                    .getBySerieMethod(page, size, serieId);

            AsyncMethodInvoker async = new AsyncMethodInvoker(method);
            async.invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object obj) {
                    success.onSuccess(obj);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String error) {
                    failure.onFailure(error);
                }
            });
        }else{
            success.onSuccess(cache);
        }
    }
/**
 * Combines paging with a tag and filterString; all four values reach getByTagMethod in the order
 * received.
 */
public void getByTag(int page, int size, String tag, String[] filterString, final OnSuccess success, final OnFailure failure){
        final List cache = new ArrayList<>();
        if(cache.size() == 0) {
            ApiMethod method = getApi(SermonsApi.class)
                    .getByTagMethod(page, size, tag, filterString);

            AsyncMethodInvoker async = new AsyncMethodInvoker(method);
            async.invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object obj) {
                    success.onSuccess(obj);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String error) {
                    failure.onFailure(error);
                }
            });
        }else{
            success.onSuccess(cache);
        }
    }

    /**
     * Like getByTag but keyed by an int year, which is not range-checked here.
     */
    public void getByYear(int page, int size, int year, String[] filterString, final OnSuccess success, final OnFailure failure){
        final List cache = new ArrayList<>();
        if(cache.size() == 0) {
            ApiMethod method = getApi(SermonsApi.class)
                    .getByYearMethod(page, size, year, filterString);

            AsyncMethodInvoker async = new AsyncMethodInvoker(method);
            async.invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object obj) {
                    success.onSuccess(obj);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String error) {
                    failure.onFailure(error);
                }
            });
        }else{
            success.onSuccess(cache);
        }
    }

    /**
     * Takes only a page number and filters, with no page size, so the size of each page is
     * whatever getKeywordsMethod sets.
     */
    public void getKeywords(int page, String[] filterString, final OnSuccess success, final OnFailure failure){
        final List cache = new ArrayList<>();
        if(cache.size() == 0) {
            ApiMethod method = getApi(SermonsApi.class)
                    .getKeywordsMethod(page, filterString);

            AsyncMethodInvoker async = new AsyncMethodInvoker(method);
            async.invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object obj) {
                    success.onSuccess(obj);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String error) {
                    failure.onFailure(error);
                }
            });
        }else{
            success.onSuccess(cache);
        }
    }

    /**
     * Series are narrowed by a tag string plus filters, both forwarded unchanged.
     */
    public void getSeries(String tag, String[] filterString, final OnSuccess success, final OnFailure failure){
        final List cache = new ArrayList<>();
        if(cache.size() == 0) {
            ApiMethod method = getApi(SermonsApi.class)
                    .getSeriesMethod(tag, filterString);

            AsyncMethodInvoker async = new AsyncMethodInvoker(method);
            async.invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object obj) {
                    success.onSuccess(obj);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String error) {
                    failure.onFailure(error);
                }
            });
        }else{
            success.onSuccess(cache);
        }
    }

    /**
     * Needs no arguments; the request comes from getYearsMethod and any result or error is
     * forwarded as in the other methods.
     */
    public void getYears(final OnSuccess success, final OnFailure failure){
        final List cache = new ArrayList<>();
        if(cache.size() == 0) {
            ApiMethod method = getApi(SermonsApi.class)
                    .getYearsMethod();

            AsyncMethodInvoker async = new AsyncMethodInvoker(method);
            async.invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object obj) {
                    success.onSuccess(obj);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String error) {
                    failure.onFailure(error);
                }
            });
        }else{
            success.onSuccess(cache);
        }
    }
}
