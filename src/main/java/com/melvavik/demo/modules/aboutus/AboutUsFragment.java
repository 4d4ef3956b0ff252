/*
 * Shows swipeable about-us pages with matching tabs, plus social link buttons, all filled from two
 * data sources once the view exists. onViewCreated finds the views, builds a pager adapter that
 * reads the shared blogs list, and links the tabs and pager both ways. It then starts the contact
 * and about-us loads. Both callbacks switch to the main thread: contact data wires or hides the
 * Facebook, Twitter and Instagram buttons, and about-us data replaces blogs, rebuilds the tabs and
 * refreshes the pager.
 */
package com.melvavik.demo.modules.aboutus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.AboutUsDataSource;
import com.melvavik.demo.datasource.ContactUsDataSource;
import com.melvavik.demo.models.ChurchBlog;
import com.melvavik.demo.models.contactus.ContactUs;
import com.melvavik.demo.modules.base.BaseModuleFragment;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.demo.widgets.ScrollableTabs;
import com.melvavik.demo.widgets.TabButton;
import com.melvavik.midrange.fragments.IToolbarsController;

import java.util.ArrayList;
import java.util.List;

public class AboutUsFragment extends BaseModuleFragment implements ScrollableTabs.OnTabSelectedListener, IToolbarsController {

    private ScrollableTabs tabs;
    private ViewPager pager;
    /**
     * The pager adapter reads this list's size and entries on each query. It stays empty until
     * loadAboutUs succeeds, so the pager starts with no pages.
     */
    private List<ChurchBlog> blogs = new ArrayList<>();
    private FragmentStatePagerAdapter pagerAdapter;

    private View facebookButton;
    private View twitterButton;
    private View instagramButton;

    /**
     * Runs on the main thread through the load callback. Tabs are built in list order so tab i
     * always names page i, which onTabSelected and the page-change link depend on. The list
     * reference must be swapped before notifyDataSetChanged so the adapter sees the new count.
     */
    private void showBlogs(List<ChurchBlog> blogs) {

        this.blogs = blogs;

        List<TabButton> buttons = new ArrayList<>();

        for (ChurchBlog blog : blogs) {
            TabButton button = new TabButton(getActivity());
            button.setText(blog.getTitle());
            buttons.add(button);
        }

        tabs.replace(buttons);
        pagerAdapter.notifyDataSetChanged();

        tabs.setSelectedTab(0);
    }

    /**
     * A null or empty link hides its button; otherwise a click opens the link with an ACTION_VIEW
     * intent and the system picks the app. On failure an error dialog shows the data source's
     * message, and the buttons stay as laid out.
     */
    private void loadContactUs() {

        ContactUsDataSource ds = new ContactUsDataSource();
        ds.getAll(new OnSuccess() {
            @Override
            public void onSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        final ContactUs us = (ContactUs) result;

                        if (TextUtils.isEmpty(us.getFacebook())) {
                            facebookButton.setVisibility(View.GONE);
                        } else {

                            facebookButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (us.getFacebook().length() > 0) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(us.getFacebook())));
                                    } else {
                                        Toast.makeText(getActivity(), "No Facebook reference provided by server!", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                        if (TextUtils.isEmpty(us.getTwitter())) {
                            twitterButton.setVisibility(View.GONE);
                        } else {

                            twitterButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (us.getTwitter().length() > 0) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(us.getTwitter())));
                                    } else {
                                        Toast.makeText(getActivity(), "No Twitter reference provided by server!", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                        if (TextUtils.isEmpty(us.getInstagramm())) {
                            instagramButton.setVisibility(View.GONE);
                        } else {

                            instagramButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (us.getInstagramm().length() > 0) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(us.getInstagramm())));
                                    } else {
                                        Toast.makeText(getActivity(), "No Instagramm reference provided by server!", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomAlertDialog cad = new CustomAlertDialog(getActivity(), "Error", message);
                        cad.show();
                    }
                });
            }
        });

    }

    /**
     * On success the result is cast to a ChurchBlog list and shown; showToolbars does nothing in
     * this class. On failure onModuleHidden runs on the main thread, undoing the onModuleShown
     * call from onViewCreated.
     */
    void loadAboutUs() {
        AboutUsDataSource ds = new AboutUsDataSource();
        ds.getAll(new OnSuccess() {
            @Override
            public void onSuccess(final Object result) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showBlogs((List<ChurchBlog>) result);
                        showToolbars();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onModuleHidden();
                    }
                });
            }
        });
    }

    @Override
    protected void configureNavigationBar(NavigationBar navigationBar) {
        super.configureNavigationBar(navigationBar);

        navigationBar.setMenuButtonVisibility(View.VISIBLE);
        // The menu button acts as back, delegating to the host activity.
        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        navigationBar.getMenuButton().showLinePosition(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aboutus_pager_with_tabs, container, false);
    }

    /**
     * Tab taps move the pager with a smooth scroll; swipes reach the tabs through the page-change
     * listener added in onViewCreated.
     */
    @Override
    public void onTabSelected(TabButton tab, int position) {
        pager.setCurrentItem(position, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        facebookButton = view.findViewById(R.id.follow_on_facebook);
        twitterButton = view.findViewById(R.id.follow_on_twitter);
        instagramButton = view.findViewById(R.id.follow_on_instagramm);

        pager = (ViewPager) view.findViewById(R.id.pager);

        // Read once and captured by the adapter; without a host navigation bar it is empty.
        final String title = getHostNavigationBar() != null ? getHostNavigationBar().getTitle() : "";

        // A state pager adapter keeps only nearby page fragments and restores the rest from saved
        // state. The child fragment manager nests the pages under this fragment.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return blogs.size();
            }

            @Override
            public Fragment getItem(int position) {
                ChurchBlog blog = blogs.get(position);
                // A page repeats its title only when there is a single page and that title differs
                // from the navigation bar title. Example: one blog titled Our Mission under the
                // bar title About Us shows its title, but under the bar title Our Mission it is
                // hidden. With two or more blogs, no page shows its title.
                return AboutUsPageFragment.newInstance(blog, (getCount() < 2 && !title.equals(blog.getTitle())));
            }
        };

        pager.setAdapter(pagerAdapter);

        tabs = (ScrollableTabs) view.findViewById(R.id.tabs);
        tabs.setOnTabSelectedListener(this);
        pager.addOnPageChangeListener(tabs);

        onModuleShown();

        // Both loads start only after the views and adapter exist, because their callbacks touch
        // them; which one finishes first is not fixed.
        loadContactUs();
        loadAboutUs();
    }

    @Override
    public void hideToolbars() {

    }

    @Override
    public void showToolbars() {

    }
}
