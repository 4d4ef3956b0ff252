/*
 * Shows the staff screen, with a paged employee list and a gallery view of the same employees that
 * the user switches between with animations. onCreate shows a progress dialog and requests
 * departments in the background. The result comes back on the UI thread to populateDepartments,
 * which creates empty adapters for the list and the gallery. If there are departments, it builds
 * one tab per department, and selecting a tab refills both adapters through showDepartment. If
 * there are none, loadContacts fetches contacts page by page and appends each page to one shared
 * list. The animation listeners act on whichever view is stored in their target field, so callers
 * assign that field before starting the animation.
 */
package com.melvavik.demo.modules.staff;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.StaffDataSource;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.staff.Department;
import com.melvavik.demo.models.staff.Employee;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;
import com.melvavik.demo.widgets.ScrollableTabs;
import com.melvavik.demo.widgets.TabButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StaffActivity extends BaseActivity {

    /**
     * Shared by the tool-button click handler, toggleSlider and showList, which each swap its tool
     * icon.
     */
    NavigationBar navigationBar;
    private ListView staffList;
    private ProgressBar progressBar;

    private LinearLayout listsLayout;
    private View galleryFlipper;
    private Gallery gallery;
    private EmployeesGalleryAdapter galleryAdapter;

    private Animation alphaHideAnimation;
    private View alphaHideTarget;
    private Animation alphaShowAnimation;
    private View alphaShowTarget;
    private Animation newsHideAnimation;
    private View newsHideTarget;
    private Animation newsShowAnimation;
    private View newsShowTarget;
    private Animation blogsHideAnimation;
    private View blogsHideTarget;
    private Animation blogShowAnimation;
    private View blogShowTarget;

    /**
     * Null until the first departments response arrives; getDepartmentEmployees checks for this.
     */
    private List<Department> departments;
    /**
     * Backing list for both adapters; in contacts mode it grows as each page is appended.
     */
    private List<Employee> employees;
    private int selectedPosition = 0;
    /**
     * One-based contacts page number, advanced by the end-of-list listeners before each further
     * request.
     */
    private int page = 1;

    /**
     * Refills both adapters from the department at the tab's position, so the list and the gallery
     * always hold the same employees; if the gallery is showing, it goes back to the list.
     */
    private void showDepartment(int newCategory){
        showProgress();
        employees = getDepartmentEmployees(newCategory);
        EmployeesListAdapter newListAdapter = (EmployeesListAdapter) staffList.getAdapter();
        // Both adapters get the same list instance, so a list index and a gallery index refer to
        // the same employee.
        newListAdapter.replaceObjects(employees);
        newListAdapter.notifyDataSetChanged();

        EmployeesGalleryAdapter newGalleryAdapter = (EmployeesGalleryAdapter) gallery.getAdapter();
        newGalleryAdapter.replaceObjects(employees);
        newGalleryAdapter.notifyDataSetChanged();
        if(galleryFlipper.getVisibility()==View.VISIBLE)
            showList();
        hideProgress();

    }

    /**
     * Called on the UI thread with the departments result; it also takes down the progress dialog
     * that onCreate opened.
     */
    private void populateDepartments(final List<Department>newDepartments) {
        // Starts with an empty list so that showDepartment and loadContacts can cast and refill
        // the existing adapter instead of creating a new one.
        EmployeesListAdapter listAdapter = new EmployeesListAdapter(StaffActivity.this, R.layout.staff_list_panel, new ArrayList<Employee>(0));
        staffList.setAdapter(listAdapter);
        departments = newDepartments;


        galleryAdapter = new EmployeesGalleryAdapter(this, gallery.getId(), new ArrayList(0));
        gallery.setAdapter(galleryAdapter);

        final ScrollableTabs tabs = (ScrollableTabs) this.findViewById(R.id.tabs);
        if(newDepartments.size()>0){
            List<TabButton>projectButtons = new ArrayList<TabButton>();
            for(int i=0; i<newDepartments.size();i++) {
                TabButton projectButton = new TabButton(this);
                // The tag and the loop index match the position in newDepartments, so the tab
                // position passed to showDepartment indexes the same department.
                projectButton.setTag(i);
                projectButtons.add(projectButton);
                projectButton.setText(newDepartments.get(i).getTitle());
            }

            // With exactly one department the tab buttons are not replaced; the listener is still
            // set and tab 0 is still selected.
            if(newDepartments.size()>1)
                tabs.replace(projectButtons);

            tabs.setOnTabSelectedListener(new ScrollableTabs.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabButton tab, int position) {
                    showDepartment(position);
                }
            });

            tabs.setSelectedTab(0);
        }
        else {
            // No departments: fall back to the paged contact list
            employees = new ArrayList<Employee>();
            loadContacts();

        }


        // Reached in both branches, so in contacts mode the dialog closes before the first page
        // has loaded.
        hideProgressDialog();
    }

    /**
     * Moves from the list to the gallery; with animated set, the hide and show animations set the
     * final visibilities, otherwise they are set directly.
     */
    private void toggleSlider(boolean animated) {
        if (animated){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Targets are assigned before each startAnimation because the listeners read
                    // these fields when they fire.
                    newsHideTarget = listsLayout;
                    listsLayout.startAnimation(newsHideAnimation);
                    newsShowTarget = galleryFlipper;
                    galleryFlipper.startAnimation(newsShowAnimation);
                }
            });

        }else {
            listsLayout.setVisibility(View.GONE);
            galleryFlipper.setVisibility(View.VISIBLE);
        }
        // The onCreate tool-button handler sets a different icon right after this call, so that
        // icon is the one that stays.
        navigationBar.setToolButtonImage(R.drawable.ico_staff_list);
    }

    /**
     * Returns an empty list when no departments have loaded yet; otherwise it returns that
     * department's own list, so newPosition must be within the departments list.
     */
    private List<Employee> getDepartmentEmployees(int newPosition){
        if(departments==null){
            return Collections.emptyList();
        }

        return departments.get(newPosition).getEmployees();
    }

    private void loadDepartments() {
        StaffDataSource departmentsDataSource = new StaffDataSource();

        departmentsDataSource.getDepartments(new OnSuccess() {
            @Override
            public void onSuccess(final Object result) {
             runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // populateDepartments touches views and adapters, so it runs on the UI
                        // thread.
                        populateDepartments((List<Department>) result);
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the dialog opened in onCreate before showing the error.
                        hideProgressDialog();
                        new CustomAlertDialog(StaffActivity.this, "Error", error).show();
                    }
                });
            }
        });
    }

    /**
     * Requests the current page and appends its employees to the shared list. For example, page 1
     * loads the first batch, and when an adapter reports the end of the list, page becomes 2 and
     * the next batch is added after the first.
     */
    private void loadContacts() {
        StaffDataSource staffContactsDataSource = new StaffDataSource();
        staffContactsDataSource.getContacts(page, new OnSuccess() {
            @Override
            public void onSuccess(final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        employees.addAll((List<Employee>) result);
                        EmployeesListAdapter newListAdapter = (EmployeesListAdapter) staffList.getAdapter();
                        newListAdapter.replaceObjects(employees);
                        newListAdapter.notifyDataSetChanged();
                        // The end listeners are only registered after the first page, so each
                        // adapter gets one listener that keeps advancing page for every later
                        // request.
                        if(page==1){
                            newListAdapter.setEmployeesEndListener(new EmployeesEndListener() {
                                @Override
                                public void onEmployeesEnd() {
                                    page++;
                                    loadContacts();
                                }
                            });
                        }

                        EmployeesGalleryAdapter newGalleryAdapter = (EmployeesGalleryAdapter) gallery.getAdapter();
                        newGalleryAdapter.replaceObjects(employees);
                        newGalleryAdapter.notifyDataSetChanged();
                        if(page==1){
                            newGalleryAdapter.setEmployeesEndListener(new EmployeesEndListener() {
                                @Override
                                public void onEmployeesEnd() {
                                    page++;
                                    loadContacts();
                                }
                            });
                        }

                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog was already closed by populateDepartments, so the
                        // failure path only shows the error.
                        new CustomAlertDialog(StaffActivity.this, "Error", error).show();
                    }
                });
            }
        });
    }

    /**
     * Reverse of toggleSlider: the list becomes visible when its animation starts, and the gallery
     * is set to GONE when its animation ends.
     */
    private void showList(){
        blogShowTarget = listsLayout;
        listsLayout.startAnimation(blogShowAnimation);
        blogsHideTarget = galleryFlipper;
        galleryFlipper.startAnimation(blogsHideAnimation);
        navigationBar.setToolButtonImage(R.drawable.ico_staff_slider);
    }

    /**
     * Loads six animations. A hide animation makes its target invisible or GONE at its end, and a
     * show animation makes its target VISIBLE at its start, so both views are briefly visible
     * during a swap.
     */
    private void initAnimations(){
        alphaHideAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_hide);
        alphaHideAnimation.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the view's layout space, unlike the GONE used by the other hide
                // animations.
                alphaHideTarget.setVisibility(View.INVISIBLE);
            }
        });

        alphaShowAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_show);
        alphaShowAnimation.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationStart(Animation animation) {
                alphaShowTarget.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
            }
        });

        blogsHideAnimation = AnimationUtils.loadAnimation(this, R.anim.blogs_hide);
        blogsHideAnimation.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationStart(Animation animation) {
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                blogsHideTarget.setVisibility(View.GONE);
            }
        });

        blogShowAnimation = AnimationUtils.loadAnimation(this, R.anim.blog_show);
        blogShowAnimation.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationStart(Animation animation) {
                blogShowTarget.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {

            }
        });

        newsHideAnimation = AnimationUtils.loadAnimation(this, R.anim.news_hide);
        newsHideAnimation.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationStart(Animation animation) {

            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                newsHideTarget.setVisibility(View.GONE);
            }
        });

        newsShowAnimation = AnimationUtils.loadAnimation(this, R.anim.news_show);
        newsShowAnimation.setAnimationListener(new Animation.AnimationListener(){
            public void onAnimationStart(Animation animation) {
                newsShowTarget.setVisibility(View.VISIBLE);
            }
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * Swaps the list for the spinner while department data is being rebound.
     */
    private void showProgress(){
        staffList.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        staffList.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back from the gallery returns to the list; back from the list closes the screen.
        if(galleryFlipper.getVisibility()==View.VISIBLE) {
            showList();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.staff_layout);
        // The player is attached to the main_container view in the layout that was just set.
        player = new CompactPlayer(this, R.id.main_container);

        navigationBar = (NavigationBar) findViewById(R.id.staff_navigation_bar);
        navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.STAFF));
        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navigationBar.setToolButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After showList this handler sets the list icon, and after toggleSlider it sets
                // the slider icon, overriding the icon each of those methods set.
                if(galleryFlipper.getVisibility()==View.VISIBLE) {
                    showList();
                    navigationBar.setToolButtonImage(R.drawable.ico_staff_list);
                }
                else {
                    toggleSlider(true);
                    navigationBar.setToolButtonImage(R.drawable.ico_staff_slider);
                }
            }
        });

        staffList = (ListView) findViewById(R.id.staffList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The progress dialog stays open until populateDepartments or the departments failure
        // handler closes it.
        this.showProgressDialog();
        loadDepartments();


        listsLayout = (LinearLayout) findViewById(R.id.staffListsLayout);
        galleryFlipper = findViewById(R.id.flipperGallery);
        gallery = (Gallery) findViewById(R.id.aboutStaffGallery);

        initAnimations();

        staffList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The gallery shares the list's data, so the tapped row index selects the same
                // employee in the gallery.
                selectedPosition = i;
                toggleSlider(true);
                gallery.setSelection(selectedPosition);
            }
        });

    }

    /**
     * Callback that loadContacts gives to each adapter so it can fetch the next page.
     */
    public interface EmployeesEndListener{
        public void onEmployeesEnd();
    }



}
