/*
 * Extends ScrollView so that one registered listener hears every scroll position change, getting
 * the view itself plus the new and old horizontal and vertical offsets.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Custom scrollview with support of scroll listener calls.
 *
 */
public class ObservableScrollView extends ScrollView
{
    public interface ObservableScrollViewListener 
    {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }
    
    /**
     * Null until setScrollViewListener is called; only one listener is held, and setting another
     * replaces it.
     */
    private ObservableScrollViewListener scrollListener = null;
    
    public ObservableScrollView(Context context)
    {
        super(context);
    }
    
    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        
        // Runs after the superclass has handled the change, so the listener sees the view already
        // at its new offset; with no listener, scrolling goes on unchanged.
        if(scrollListener!=null)
        {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
    
    public void setScrollViewListener(ObservableScrollViewListener scrollViewListener) 
    {
        scrollListener = scrollViewListener;
    }
}
