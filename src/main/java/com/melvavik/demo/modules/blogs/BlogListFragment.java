/*
 * Shows a list of blogs loaded in ranges from BlogsDataSource, with a progress bar visible while a
 * request is running. onViewCreated looks up the views. onStart then binds a BlogsAdapter over the
 * shared blogs list, shows the progress bar and asks for the next range. The callbacks move back
 * to the main thread to append results or show an error dialog, and both of them hide the progress
 * bar. Tapping a blog resets its reading position and pushes a detail fragment over the same list.
 */
package com.melvavik.demo.modules.blogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.BlogsDataSource;
import com.melvavik.demo.models.Blog;
import com.melvavik.demo.modules.base.BaseModuleFragment;
import com.melvavik.demo.modules.reminder.ReadingManager;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class BlogListFragment extends BaseModuleFragment implements BlogsAdapter.BlogSelectedListener {
    private ProgressBar progressBar;
    private ListView listView;
    private FrameLayout promoLayout;

    /**
     * Created in onStart; the load callbacks call notifyDataSetChanged on it, so they depend on
     * onStart having run first.
     */
    private BlogsAdapter adapter;
    /**
     * Backing list shared with the adapter and handed to the detail fragment; it only grows, and
     * its size sets where the next requested range starts.
     */
    private ArrayList<Blog> blogs = new ArrayList<>();

    /**
     * Requests the range from the current item count to 100 past it; with 40 blogs loaded it asks
     * for 40 to 140. Both callbacks post their work through runOnMainThread before touching views.
     */
    private void loadBlogs() {
        new BlogsDataSource().get(blogs.size(), blogs.size() + 100, new OnSuccess() {
            @Override
            public void onSuccess(final Object data) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends rather than replaces, then tells the adapter the shared list
                        // changed so the rows redraw; the unchecked cast assumes the source
                        // delivers a List of Blog.
                        blogs.addAll((List<Blog>) data);
                        adapter.notifyDataSetChanged();
                        // Hides the progress bar that onModuleShown made visible in onStart.
                        onModuleHidden();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress bar is hidden before the dialog appears, so a failed load
                        // does not leave it spinning behind the error.
                        onModuleHidden();
                        new CustomAlertDialog(getActivity(), "Error", message).show();
                    }
                });
            }
        });
    }

    public static Fragment newInstance() {
        return new BlogListFragment();
    }

    @Override
    protected void configureNavigationBar(NavigationBar navigationBar) {
        super.configureNavigationBar(navigationBar);
        navigationBar.setMenuButtonVisibility(View.VISIBLE);
        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On this screen the menu button acts as the back action; the real back button is
                // hidden below.
                getActivity().onBackPressed();
            }
        });
        navigationBar.getMenuButton().showLinePosition(1);
        navigationBar.setBackButtonVisibility(View.GONE);
    }


    @Override
    protected void onModuleShown() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onModuleHidden() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBlogSelected(Blog blog, int index) {
        // Resets the stored reading position for this blog to 0 before its detail screen opens.
        ReadingManager.setReadingTopicInBlog(getActivity(), blog.getId(), 0);
        // The detail fragment receives the full loaded list along with the position of the tapped
        // blog.
        addFragment(BlogDetailFragment.newInstance(blogs, index));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blogs_list, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is rebuilt on each start over the same blogs list; it is both the data
        // source and the item-click listener, and it reports taps back through onBlogSelected
        // because this fragment is passed as its listener.
        adapter = new BlogsAdapter(getActivity(), blogs, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        onModuleShown();
        loadBlogs();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored for onStart and the load callbacks; each lookup returns null if the inflated
        // layout lacks that id.
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        listView = (ListView) view.findViewById(R.id.lvBlogs);
        promoLayout = (FrameLayout) view.findViewById(R.id.rl_promo);
    }
}
