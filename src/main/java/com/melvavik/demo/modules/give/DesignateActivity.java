/*
 * Lets the user split an offering across designations, with one seek bar per designation measured
 * in whole cents, and then submits the payment. Each bar's max is the full amount. A shared
 * listener caps a user drag at what the other bars leave free. Every designation marked general
 * starts at the full amount and the rest start at zero. Submitting requires the bars to add up
 * exactly to the total and stores the split on the Payment in dollars. It then sends the user to
 * DetailsActivity to log in or fill billing, or pays through GiveDataSource and shows a thanks or
 * error dialog.
 */
package com.melvavik.demo.modules.give;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.models.give.Designation;
import com.melvavik.demo.models.give.Payment;
import com.melvavik.demo.models.give.PaymentResult;
import com.melvavik.demo.modules.menu.MenuUtils;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.GiveAuthUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesignateActivity extends BaseActivity {

    public static final String PARAM_PAYMENT = "payment";
    public static final String PARAM_DESIGNATIONS = "designations";
    public static final String PARAM_CAMPUS_ID = "campus_id";

    /**
     * Layouts cycle by index, so the fifth designation (index 4) reuses the blue layout.
     */
    private static final int[] seekBarLayouts = {
            R.layout.give_designate_seek_bar_layout_blue,
            R.layout.give_designate_seek_bar_layout_green,
            R.layout.give_designate_seek_bar_layout_gray,
            R.layout.give_designate_seek_bar_layout_yellow
    };

    /**
     * The payment amount in whole cents, rounded to the nearest cent: 25.50 becomes 2550.
     */
    private int totalCents;
    private Payment payment;
    /**
     * Keyed by designation id, and sumProgress and submitDistribution read the bars from here. A
     * duplicate id replaces the earlier entry in the map while both rows stay in the container.
     */
    private Map<Integer, View> seekBarViews;

    /**
     * Converts back to dollars for display and for the payment: 2550 gives 25.5.
     */
    private double centsToAmount(int cents) {
        return (double) cents / 100.0;
    }

    private void addDesignationViews(List<Designation> designations) {

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

            // Set in onStartTrackingTouch and shared by all bars. remaining is the unassigned
            // cents at touch start, and start is the dragged bar's progress at that moment.
            int remaining, start;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user changes are capped; programmatic setProgress calls, including the cap
                // itself, pass through. Example: with a total of 5000, other bars at 3000 and this
                // bar starting at 1000, remaining is 1000 and the bar stops at 2000.
                if (fromUser) {
                    if (progress > start + remaining) {
                        seekBar.setProgress(start + remaining);
                    }
                }
                Integer id = (Integer) seekBar.getTag();
                View designationView = seekBarViews.get(id);
                TextView tv = (TextView) designationView.findViewById(R.id.amount);
                // Reads getProgress rather than progress so the label shows the capped value.
                tv.setText(formatAmount(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                remaining = totalCents - sumProgress();
                start = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };

        seekBarViews = new HashMap<>();
        LinearLayout container = (LinearLayout) findViewById(R.id.designations_container);
        for (int i = 0; i < designations.size(); i++) {
            Designation d = designations.get(i);
            int layoutId = seekBarLayouts[i % seekBarLayouts.length];
            // Inflated without a parent, so the root's layout attributes are not applied; addView
            // then gives it the container's default params.
            View seekBarView = LayoutInflater.from(DesignateActivity.this).inflate(layoutId, null, false);
            SeekBar seekBar = (SeekBar) seekBarView.findViewById(R.id.seek_bar);
            seekBar.setOnSeekBarChangeListener(listener);
            // The tag is the designation id, which the listener uses to find the row whose amount
            // label to update.
            seekBar.setTag(d.getId());

            TextView title = (TextView) seekBarView.findViewById(R.id.title);
            title.setText(d.getTitle());

            TextView amount = (TextView) seekBarView.findViewById(R.id.amount);
            amount.setText(formatAmount(0));

            container.addView(seekBarView);

            seekBarViews.put(d.getId(), seekBarView);
            // Every bar can reach the full amount on its own; only the listener limits the
            // combined total during drags.
            seekBar.setMax(totalCents);
        }
        if (designations.size() > 0) {
            applyGeneralDefaults(designations);
        }
    }

    private String formatAmount(int cents) {
        // Example: 2550 cents is shown as $25.50.
        return String.format("$%.2f", centsToAmount(cents));
    }

    private void applyGeneralDefaults(List<Designation> designations) {
        for (int i = 0; i < designations.size(); i++) {
            Designation designation = designations.get(i);
            View seekBarView = seekBarViews.get(designation.getId());
            SeekBar seekBar = (SeekBar) seekBarView.findViewById(R.id.seek_bar);
            // With exactly one general designation, this leaves the split already equal to the
            // total.
            if (designation.isGeneral()) {
                seekBar.setProgress(totalCents);
            } else {
                seekBar.setProgress(0);
            }
        }
    }

    private int sumProgress() {
        int sum = 0;
        for (Map.Entry<Integer, View> entry : seekBarViews.entrySet()) {
            SeekBar sb = (SeekBar) entry.getValue().findViewById(R.id.seek_bar);
            sum += sb.getProgress();
        }
        return sum;
    }

    private void submitDistribution() {
        // An empty map skips the check, so with no designations the payment proceeds with an empty
        // distribution. Example: a total of 5000 with bars at 3000 and 1500 sums to 4500 and is
        // rejected.
        if (seekBarViews.size() > 0 && sumProgress() != totalCents) {
            Toast.makeText(this, R.string.amount_is_not_distributed, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<Integer, Double> distribution = new HashMap<>();
        for (Map.Entry<Integer, View> entry : seekBarViews.entrySet()) {
            SeekBar sb = (SeekBar) entry.getValue().findViewById(R.id.seek_bar);
            // Cents become dollars here: 1500 is stored as 15.0.
            Double value = centsToAmount(sb.getProgress());
            distribution.put(entry.getKey(), value);
        }
        // Must be set before submitPayment, which passes this same Payment on to DetailsActivity
        // or to payMethod.
        payment.setDesignations(distribution);
        submitPayment();
    }

    private void submitPayment() {
        //if user not logged in OR billing information not filled
        if (!AuthUtils.isLoggedIn() || !GiveAuthUtils.isBillingInformationFilled()) {
            // Hands the payment and its designations to DetailsActivity instead of paying; this
            // activity stays open.
            Intent detailsIntent = new Intent(this, DetailsActivity.class);
            detailsIntent.putExtra(PARAM_PAYMENT, payment);
            startActivity(detailsIntent);
            return;
        }

        // The dialog is cancelled in both the success and the failure callbacks.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.paying), true);

        // Falls back to -1 when the extra is absent.
        int campusId = getIntent().getIntExtra(PARAM_CAMPUS_ID, -1);
        GiveDataSource.getInstance().payMethod(payment, campusId, new OnSuccess() {
            @Override
            public void onSuccess(final Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        PaymentResult paymentResult = (PaymentResult) response;
                        // Status 0 or 1 counts as success; any other status shows the result's
                        // title as the error text.
                        if (paymentResult.getStatus() == 0 || paymentResult.getStatus() == 1) {
                            GiveThanksDialog dialog = new GiveThanksDialog(DesignateActivity.this, payment.getAmount());
                            dialog.setAllowSetAuthMethod(false);
                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // CLEAR_TOP returns to the menu activity if it is already in
                                    // the stack, closing the give screens above it.
                                    startActivity(new Intent(DesignateActivity.this, MenuUtils.getMenuClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                }
                            });
                            dialog.show();
                        } else {
                            String message = paymentResult.getTitle();
                            CustomAlertDialog dialog = new CustomAlertDialog(DesignateActivity.this, "Error", message);
                            dialog.show();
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
                        progressDialog.cancel();
                        CustomAlertDialog dialog = new CustomAlertDialog(DesignateActivity.this, "Error", error);
                        dialog.show();
                    }
                });
            }
        });
    }

    private void showContent() {
        findViewById(R.id.progress_bar_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.content_container).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_designate_layout);
        player = new CompactPlayer(this, R.id.main_container);

        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpDialog helpDialog = new HelpDialog(DesignateActivity.this, R.string.help_give_designate);
                helpDialog.show();
            }
        });

        payment = getIntent().getParcelableExtra(PARAM_PAYMENT);
        // Must be set before addDesignationViews, which uses it for every bar's max and for the
        // general default.
        totalCents = (int) Math.round(payment.getAmount() * 100.0);

        TextView amount = (TextView) findViewById(R.id.amount);
        amount.setText(payment.getAmountString());

        NavigationBar bar = (NavigationBar) findViewById(R.id.title_bar);
        bar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The tool button is the submit action.
        bar.setToolButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDistribution();
            }
        });

        // The list must be non-null, since addDesignationViews iterates it directly.
        List<Designation> designations = getIntent().getParcelableArrayListExtra(PARAM_DESIGNATIONS);
        addDesignationViews(designations);

        // The content is revealed only after all rows are built and defaulted.
        showContent();
    }
}
