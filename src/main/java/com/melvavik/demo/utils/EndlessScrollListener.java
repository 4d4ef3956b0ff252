package com.melvavik.demo.utils;

import android.widget.AbsListView;

/**
 * Paging helper for an AbsListView. It asks for the next page once the last item comes within
 * visibleThreshold rows of the visible window. Subclasses implement onLoadMore.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * Определяет, сколько элементов до конца списка мы будем уже загружать новые изображения
     */
    private int visibleThreshold = 5;

    /**
     * Текущий номер страницы
     */
    private int currentPage = 0;

    /**
     * Общее количество элементов на предыдущей странице
     */
    private int previousTotalItemCount = 0;

    /**
     * Флаг означающий, что в данный момент мы загружаем новые изображения
     */
    private boolean loading = true;

    /**
     * Номер первой страницы. 
     * По умолчанию отсчет страниц рационально начинать с 0 или 1
     */
    private int startingPage = 0;

    
    public EndlessScrollListener() {
    }
    
    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * startPage is both the reset target and the current page, so the first request made is for
     * startPage + 1.
     */
    public EndlessScrollListener(int visibleThreshold, int startPage) {
        this.visibleThreshold = visibleThreshold;
        this.startingPage = startPage;
        this.currentPage = startPage;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Помогает загружать новое содержимое после того как сброшен список
        if (totalItemCount < previousTotalItemCount) {
            // A shrinking item count means the adapter was cleared or replaced, so paging restarts
            // from startingPage.
            this.currentPage = this.startingPage;
            this.previousTotalItemCount = totalItemCount;
            // For an empty list, loading is set so the next non-empty count is taken as a finished
            // load.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // В лоадер вызвается в двух случаях:
        // 1. В данный момент мы уже загружаем изображения
        // 2. Достигли конца страницы
        // Фиксируем номер текущей страници и обновляем количество
        // оставшихся на странице элементов
        if (loading && (totalItemCount > previousTotalItemCount)) {
            // While loading, a grown item count means the requested page has arrived. Record the
            // new total and move to the next page.
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }

        // Example: 20 items, 8 visible and a threshold of 5. The load fires once firstVisibleItem
        // reaches 7, since 20 - 8 = 12 <= 7 + 5.
        if (!loading
                && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // конец сраницы -> загружаем новое содержимое
            onLoadMore(currentPage + 1, totalItemCount);
            // No further request is made until totalItemCount grows past previousTotalItemCount.
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Определяет, каких действий следует предпринять при наступлении ситуации конца страниц
     * 
     * @param page - номер страницы изображений для загрузки
     * @param totalItemsCount - общее количество объектов на текущей странице
     */    
    public abstract void onLoadMore(int page, int totalItemsCount);

}
