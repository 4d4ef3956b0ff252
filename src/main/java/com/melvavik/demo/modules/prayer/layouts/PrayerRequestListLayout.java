/*
 * Shows the user's own prayer requests, as returned by getMyPrayerList, and handles actions on
 * them: loading, opening one in detail, deleting after confirmation, and marking one answered. The
 * data lives in the static PrayerWallActivity.sRequestList. getRequests replaces that list from
 * PrayersDataSource, updateUI copies it into the adapter, and deleteRequest edits both together so
 * list indexes keep matching adapter positions. Each data-source callback switches to the UI
 * thread through runOnUiThread before touching views, and hides the progress indicators shown for
 * it. The host Context must be a PrayerWallActivity, whose public layouts, tabs and nav bar this
 * class drives directly.
 */
package com.melvavik.demo.modules.prayer.layouts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.PrayersDataSource;
import com.melvavik.demo.modules.prayer.PrayerRequestListAdapter;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.HashMap;
import java.util.List;

public class PrayerRequestListLayout extends RelativeLayout {

    /**
     * Host activity, taken from the constructor's Context; the cast throws ClassCastException if
     * this view is inflated under any other kind of Context.
     */
    private final PrayerWallActivity        mActivity;
    private PrayerRequestListAdapter        mRequestAdapter;
    /**
     * initViews stores the application's device token here under the key "device_token".
     */
    private final HashMap <String, String > mRequestParams = new HashMap <String, String>();
    private ListView                        mRequestListView;
    private TextView                        mSorryInfo;
    private ProgressBar                     mProgressBar;
    /**
     * Index into sRequestList of the request last tapped in the list or last answered
     * successfully; it is written by the item click and by a successful answerRequest.
     */
    public int                              mPosition;

    ////////////////////////////////////  Constructor //////////////////////////////////////////////
    public PrayerRequestListLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
        mActivity = (PrayerWallActivity) context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, which initViews relies on when it looks them up by id.
        inflater.inflate(R.layout.prayer_request, this, true);
        initViews();
    }
    /////////////////////////////////////  Initialization //////////////////////////////////////////
    private void initViews() {

        mSorryInfo        = (TextView)    findViewById(R.id.prayer_request_sorry_info);
        mRequestListView  = (ListView)    findViewById(R.id.prayer_request_listview);
        mProgressBar      = (ProgressBar) findViewById(R.id.prayer_request_progress);
        mRequestAdapter   = new PrayerRequestListAdapter(mActivity, R.layout.prayer_request_list_panel);
        // A zero divider height means no divider line is drawn between rows.
        mRequestListView.setDividerHeight(0);
        mRequestListView.setAdapter(mRequestAdapter);
        // The token is read once, as a String, when the views are initialised.
        mRequestParams.put("device_token", ((MidrangeApp)mActivity.getApplication()).getDeviceToken());
        mRequestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                            // The tapped position is stored first, before the activity state, the
                            // transition and the detail setup below run.
                            mPosition  = position;
            // The source "requestList" and the current request layout "detail" are recorded before
            // the transition starts.
            mActivity.setFrom("requestList");
            mActivity.setCurrentRequestlayout("detail");
            mActivity.getAnimationUtil().startTranslateAnimation(PrayerRequestListLayout.this,
                                                                 mActivity.mPrayerDetailLayout,
                                                                            0 ,
                                                                            4);
            mActivity.mPrayerDetailLayout.setPrayerDetailLayout();
            }
        });
    }
    ////////////////////////////////////  Data //////////////////////////////////////////////////////
    public void getRequests() {
        // data request from server
        mActivity.setVisibilityForView2(View.VISIBLE);
        // The activity's View2 and this progress bar stay visible until one of the callbacks hides
        // them.
        mProgressBar.setVisibility(View.VISIBLE);
        // The fetch is asynchronous, and nothing on screen changes until one of the callbacks runs
        // on the UI thread.
        PrayersDataSource.getInstance().getMyPrayerList(new OnSuccess() {

            @Override
            public void onSuccess(final Object requests) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.setVisibilityForView2(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        // The old list object is emptied before the field is pointed at the
                        // server's list, so any code still holding the old reference sees an empty
                        // list rather than stale entries. The cast assumes the success payload is
                        // a List.
                        PrayerWallActivity.sRequestList.clear();
                        PrayerWallActivity.sRequestList = (List) requests;
                        // Rebuilds the adapter from the new list and shows or hides the
                        // empty-state text.
                        updateUI();
                    }
                });
            }

        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mActivity.setVisibilityForView2(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                            // The server's message is shown as given; sRequestList and the adapter
                            // keep their previous contents.
                            CustomAlertDialog alertDialog = new CustomAlertDialog(mActivity,
                                    getContext().getString(
                                            R.string.prayers_dialog_error_dialog_title),
                                    message);
                            alertDialog.show();
                    }
                });

            }
        });
    }

    /**
     * Rebuilds the adapter from sRequestList in order, so adapter position i is list index i,
     * which the delete and answer actions depend on. For a list of 3, the sorry text is hidden and
     * items 0 to 2 are added. For an empty list the loop does nothing and only the sorry text
     * shows.
     */
    public void updateUI() {

        int size = PrayerWallActivity.sRequestList.size();
        mRequestAdapter .clear();
        mSorryInfo.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < size; i++) {
            mRequestAdapter.add(PrayerWallActivity.sRequestList.get(i));
        }

    }

    ////////////////////////////////////  Navigation bar call back /////////////////////////////////
    public void setRequestListLayout() {
        // Puts the nav bar in its list state: back is shown, and menu, tool, prev and next are
        // hidden, with the prayer title and the list background.
        mActivity.setCurrentRequestlayout("requestList");

        mActivity.mNavBar.setMenuButtonVisibility(View.INVISIBLE);
        mActivity.mNavBar.setBackButtonVisibility(View.VISIBLE);
        mActivity.setTextForNavBarTitle(mActivity.getString(R.string.prayer_title));
        mActivity.mNavBar.setToolButtonVisibility(View.INVISIBLE);
        mActivity.mNavBar.setToolButtonImage(R.drawable.add_comment);
        mActivity.mNavBar.setPrevButtonVisibility(View.INVISIBLE);
        mActivity.mNavBar.setNextButtonVisibility(View.INVISIBLE);
        mActivity.setBackground(R.color.bg_colors);
    }

    /**
     * Asks for confirmation before deleting the request at position; the position is captured now
     * and used only if the user taps OK.
     */
    public void touchDeletePraiseAction(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        // The dialog cannot be cancelled, so back or an outside tap does not close it. Only No,
        // which just cancels, or OK, which deletes, dismisses it.
        builder.setTitle(R.string.prayers_delete_dialog_title)
               .setMessage(R.string.prayers_delete_dialog_message)
               .setCancelable(false)
               .setNegativeButton(R.string.prayers_dialog_no, new DialogInterface.OnClickListener() {

                              public void onClick(DialogInterface dialog, int id) {
                                         dialog.cancel();
                                             }
                                      })

               .setPositiveButton(R.string.prayers_dialog_ok, new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int id) {
                                         deleteRequest(position);
                                             }
                                   });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Marks the request at position answered, then opens the praise form for it on the praise tab.
     */
    public void answerRequest(final int position) {
        mProgressBar.setVisibility(View.VISIBLE);
        // The id is read from sRequestList when this is called, so position must be a valid index
        // into it; otherwise get throws before any request is sent.
        PrayersDataSource.getInstance().answerPrayerRequest(PrayerWallActivity.sRequestList.get(position).getId(), new OnSuccess() {
            @Override
            public void onSuccess(Object _object) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        // Records the answered request in mPosition, switches to tab 2 and then
                        // hands over to the praise post layout through its answerRequest.
                        mPosition = position;
                        mActivity.mTabs.setSelectedTab(2);
                        mActivity.mPrayerPraisePostLayout.answerRequest();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                        // On failure the list is left unchanged and the server's message is shown.
                        new CustomAlertDialog(mActivity, getContext().getString(R.string.prayers_dialog_error_dialog_title), message).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the delete for the request at position; on success the same entry is removed from the
     * adapter and from sRequestList.
     */
    private void deleteRequest(final int position) {
        mProgressBar.setVisibility(View.VISIBLE);
                    PrayersDataSource.getInstance().deletePrayerRequest(PrayerWallActivity.sRequestList.get(position).getId(),
                                              new OnSuccess() {
                                                  @Override
                                                  public void onSuccess(Object _object) {
                                                                 mActivity.runOnUiThread(new Runnable() {
                                                                     @Override
                                                                     public void run() {
                                                                                    mProgressBar
                                                                                            .setVisibility(View.GONE);
                                                                                    // Reloads the main wall list as well as updating
                                                                                    // this list.
                                                                                    mActivity.mPrayerMainLayout.loadPrayerWallList();
                                                                                    // The adapter entry is removed by object, looked up
                                                                                    // at position before the list removal below; in the
                                                                                    // other order the adapter would lose the wrong item.
                                                                                    // Deleting index 1 of [A, B, C] removes B from both,
                                                                                    // whereas swapping the steps would take C from the
                                                                                    // adapter.
                                                                                    mRequestAdapter
                                                                                            .remove(PrayerWallActivity.sRequestList
                                                                                                                      .get(position));
                                                                                    PrayerWallActivity.sRequestList.remove(position);
                                                                                    mRequestAdapter.notifyDataSetChanged();

                                                                                    // The empty-state text is only ever shown here, when
                                                                                    // the last request is removed, since a delete cannot
                                                                                    // make the list non-empty.
                                                                                    if (PrayerWallActivity.sRequestList.size() == 0) {

                                                                                        mSorryInfo
                                                                                                .setVisibility(View.VISIBLE);
                                                                                    }
                                                                                }
                                                                            });
                                                    }
                                                }, new OnFailure() {

                                                        @Override
                                                        public void onFailure(final String message) {
                                                                      mActivity.runOnUiThread(new Runnable() {

                                                                          @Override
                                                                          public void run() {
                                                                                             mProgressBar
                                                                                                     .setVisibility(View.GONE);
                                                                                             // On failure nothing is removed from either the
                                                                                             // adapter or the list, and the server's message is
                                                                                             // shown.
                                                                                             CustomAlertDialog alertDialog = new CustomAlertDialog(
                                                                                                                                         mActivity,
                                                                                                                                         getContext()
                                                                                                                                                   .getString(R.string.prayers_dialog_error_dialog_title),
                                                                                                                                         message);
                                                                                             alertDialog.show();
                                                                                         }
                                                                                     });
                                                            }
                                                });
    }

}
