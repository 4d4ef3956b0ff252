/*
 * Shows praise reports in one ListView under two filter checkboxes, All and My, swapping between
 * two adapters. Checking a box loads that set through PrayersDataSource. The results are stored in
 * the activity's static sPraiseList or sMyPraiseList, then copied into the matching adapter by
 * updatePraiseAll or updatePraiseMy. Deleting runs through a confirmation dialog, then a server
 * call, then removal from both sMyPraiseList and the adapter. Tapping a row records its position
 * and hands off to the activity's detail layout, and setPraiseListLayout sets up the shared nav
 * bar whenever this screen becomes current.
 */
package com.melvavik.demo.modules.prayer.layouts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.PrayersDataSource;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.prayer.PrayerPraiseListAdapter;
import com.melvavik.demo.modules.prayer.PrayerPraiseMyListAdapter;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.LineIconButton;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PrayerPraiseListLayout extends RelativeLayout {

    public final static int REQUEST_CODE = 18;

    private final PrayerWallActivity wallActivity;
    public ListView mPraiseList;
    public CheckBox mMyReports, mAllReports;
    private TextView sorryInfo;
    private ProgressBar progressBar;
    private final HashMap<String, String> requestParams = new HashMap<String, String>();
    private boolean firstLoad = true;
    /**
     * Position of the most recently tapped row, stored before the detail layout is animated in and
     * filled by setPraiseDetailLayout.
     */
    public int mIndex;
    private PrayerPraiseListAdapter praiseAdapter;
    private PrayerPraiseMyListAdapter myPraiseAdapter;
    private String praiseId;

    public PrayerPraiseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means this view can only be inflated inside a PrayerWallActivity; any other
        // context throws ClassCastException here.
        wallActivity = (PrayerWallActivity) context;
        LayoutInflater mLi = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes the XML's views children of this layout, which
        // the findViewById lookups in initViews depend on, so it must come first.
        mLi.inflate(R.layout.prayer_praise_list, this, true);

        initViews();
    }

    private void initViews() {
        sorryInfo = (TextView) findViewById(R.id.prayer_praise_sorry_info);
        mPraiseList = (ListView) findViewById(R.id.prayer_praise_listview);
        mAllReports = (CheckBox) findViewById(R.id.prayer_praise_filter_panel_button_all);
        mMyReports = (CheckBox) findViewById(R.id.prayer_praise_filter_panel_button_my);
        progressBar = (ProgressBar) findViewById(R.id.prayer_praise_list_progress);

        mPraiseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mIndex = position;
                wallActivity.setFrom("PraiseList");

                wallActivity.getAnimationUtil().startTranslateAnimation(PrayerPraiseListLayout.this, wallActivity.mPrayerPraiseDetailLayout, 0, 4);
                wallActivity.mPrayerPraiseDetailLayout.setPraiseDetailLayout();

            }
        });

        praiseAdapter = new PrayerPraiseListAdapter(wallActivity, R.layout.prayer_request_list_panel);
        myPraiseAdapter = new PrayerPraiseMyListAdapter(wallActivity, R.layout.prayer_request_list_panel);
        requestParams.put("device_token", ((MidrangeApp) wallActivity.getApplication()).getDeviceToken());

        // Both checkboxes share this listener so they act as a two-way toggle. Only checked events
        // are handled: unchecking the other box from inside this listener fires it again with
        // isChecked false, which falls through. The box just checked is made unclickable, so a
        // second tap cannot leave neither filter selected.
        CompoundButton.OnCheckedChangeListener mCheckedListen = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.prayer_praise_filter_panel_button_all:
                            mAllReports.setChecked(true);
                            mMyReports.setChecked(false);
                            mAllReports.setClickable(false);
                            mMyReports.setClickable(true);
                            mPraiseList.setAdapter(praiseAdapter);
                            praiseAdapter.clear();
                            getAllPraiseReports();
                            break;
                        case R.id.prayer_praise_filter_panel_button_my:
                            // The My filter needs a signed-in user. For a guest the box is
                            // unchecked again, LoginActivity is started with request code 0, and
                            // nothing is loaded.
                            if (wallActivity.isLogin()) {
                                mMyReports.setChecked(true);
                                mAllReports.setChecked(false);
                                mAllReports.setClickable(true);
                                mMyReports.setClickable(false);
                                mPraiseList.setAdapter(myPraiseAdapter);
                                myPraiseAdapter.clear();
                                getMyPraiseReports();
                            } else {
                                mMyReports.setChecked(false);
                                Intent intent = new Intent(wallActivity, LoginActivity.class);
                                wallActivity.startActivityForResult(intent, 0);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        mAllReports.setOnCheckedChangeListener(mCheckedListen);
        mMyReports.setOnCheckedChangeListener(mCheckedListen);
    }


    /**
     * position must index PrayerWallActivity.sMyPraiseList; that holds for rows of the My list
     * because updatePraiseMy adds the items in list order. The list and adapter are changed only
     * after the server reports success.
     */
    public void deletePraise(final int position) {
        progressBar.setVisibility(VISIBLE);
        PrayersDataSource.getInstance().deletePraiseRequest(PrayerWallActivity.sMyPraiseList.get(position).getId(), new OnSuccess() {
            @Override
            public void onSuccess(Object data) {
                // Data-source callbacks are posted to the UI thread before any view is touched.
                wallActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(GONE);
                        // The adapter removes by object, so the item is fetched before the list
                        // entry at position is removed; in the other order the adapter would lose
                        // the next item, or get would throw for the last row.
                        myPraiseAdapter.remove(PrayerWallActivity.sMyPraiseList.get(position));
                        PrayerWallActivity.sMyPraiseList.remove(position);
                        myPraiseAdapter.notifyDataSetChanged();
                        // Once the last report is deleted, the empty-list message is shown.
                        if (PrayerWallActivity.sMyPraiseList.size() == 0) {
                            sorryInfo.setVisibility(VISIBLE);
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                wallActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure nothing is removed; the spinner is hidden and the server
                        // message is shown.
                        progressBar.setVisibility(GONE);
                        new CustomAlertDialog(wallActivity, "Error", message).show();
                    }
                });
            }
        });
    }

    /**
     * Reloads the All set. The adapter is attached and emptied first, so old rows disappear while
     * the request runs, and view2 stays shown until updatePraiseAll or the failure path hides it.
     */
    public void getAllPraiseReports() {
        mPraiseList.setAdapter(praiseAdapter);
        praiseAdapter.clear();
        wallActivity.setVisibilityForView2(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        PrayersDataSource.getInstance().getPraiseReports(new OnSuccess() {
            @Override
            public void onSuccess(final Object data) {
                wallActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // The payload is taken as a raw List and stored statically, where
                        // updatePraiseAll reads it.
                        PrayerWallActivity.sPraiseList = (List) data;
                        updatePraiseAll();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(String message) {
                final String message1 = message;
                wallActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        wallActivity.setVisibilityForView2(View.GONE);
                        new CustomAlertDialog(wallActivity, "Error", message1).show();
                    }
                });
            }
        });
    }

    /**
     * Same flow as getAllPraiseReports, but for the signed-in user's reports, which are stored in
     * sMyPraiseList.
     */
    public void getMyPraiseReports() {
        mPraiseList.setAdapter(myPraiseAdapter);
        myPraiseAdapter.clear();
        wallActivity.setVisibilityForView2(View.VISIBLE);
        progressBar.setVisibility(VISIBLE);
        PrayersDataSource.getInstance().getMyPraiseReports(new OnSuccess() {
            @Override
            public void onSuccess(final Object data) {
                wallActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        PrayerWallActivity.sMyPraiseList = (List) data;
                        if (PrayerWallActivity.sMyPraiseList.size() != 0) {
                            // The list is reversed in place before display, so sMyPraiseList and
                            // the adapter both hold the reports in the reverse of the server's
                            // order. Row positions still match list indices, as deletePraise
                            // requires. The size check only skips reversing an empty list.
                            java.util.Collections.reverse(PrayerWallActivity.sMyPraiseList);
                        }
                        updatePraiseMy();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(String message) {
                final String message1 = message;
                wallActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        wallActivity.setVisibilityForView2(View.GONE);
                        new CustomAlertDialog(wallActivity, "Error", message1).show();
                    }
                });
            }
        });

    }

    public String getPraiseId() {
        return praiseId;
    }

    /**
     * Sets the activity's shared nav bar for this screen. The menu is shown and back hidden, the
     * title is set, prev and next are hidden, the tabs are visible, and the tool button becomes a
     * two-line text button.
     */
    public void setPraiseListLayout() {
        wallActivity.setCurrentPraiseLayout("praiseList");
        wallActivity.mNavBar.setMenuButtonVisibility(View.VISIBLE);
        wallActivity.mNavBar.setBackButtonVisibility(View.INVISIBLE);
        wallActivity.setTextForNavBarTitle(wallActivity.getString(R.string.praise_reports));
        wallActivity.mNavBar.setToolButtonVisibility(View.VISIBLE);
        wallActivity.mNavBar.setToolButtonLinePosition(2);
        wallActivity.mNavBar.setPrevButtonVisibility(View.INVISIBLE);
        wallActivity.mNavBar.setNextButtonVisibility(View.INVISIBLE);
        wallActivity.mTabs.setVisibility(View.VISIBLE);
        LineIconButton toolButton = wallActivity.mNavBar.getToolButton();
        toolButton.setIcon(0);
        toolButton.setTextSize(12);
        toolButton.setText("Add Praise\nReport");
    }

    /**
     * Asks for confirmation before deleting the row at position. The dialog cannot be dismissed by
     * back or an outside touch, so the user must pick; No cancels it and only Yes calls
     * deletePraise.
     */
    public void touchDeletePraiseAction(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(wallActivity);
        builder.setTitle("Are you sure?")
                .setMessage("Please confirm this deleting")
                .setCancelable(false)
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deletePraise(position);
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Rebuilds the All adapter from sPraiseList, hiding the list view while rows are added and
     * showing it afterwards. The sorry message shows exactly when the list is empty: three reports
     * give three rows and hide it, zero give none and show it.
     */
    public void updatePraiseAll() {
        mPraiseList.setVisibility(View.GONE);
        praiseAdapter.clear();

        int length = PrayerWallActivity.sPraiseList.size();
        sorryInfo.setVisibility((length == 0) ? View.VISIBLE : View.GONE);
        for (int index = 0; index < length; index++) {
            praiseAdapter.add(PrayerWallActivity.sPraiseList.get(index));
        }
        wallActivity.setVisibilityForView2(View.GONE);
        if (firstLoad) {
            firstLoad = false;
            mPraiseList.setVisibility(View.VISIBLE);
        } else {
            mPraiseList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds the My adapter from sMyPraiseList in list order, logging each index. Unlike
     * updatePraiseAll, it leaves the list view's visibility as it is.
     */
    public void updatePraiseMy() {
        int length = PrayerWallActivity.sMyPraiseList.size();
        myPraiseAdapter.clear();

        sorryInfo.setVisibility((length == 0) ? View.VISIBLE : View.GONE);
        for (int index = 0; index < length; index++) {
            myPraiseAdapter.add(PrayerWallActivity.sMyPraiseList.get(index));
            Log.i("******index", "" + index);
        }
        wallActivity.setVisibilityForView2(View.GONE);
    }

}
