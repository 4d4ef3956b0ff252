/*
 * Shows the amount and kind (offering or tithe) of a Payment passed in the intent, and lets the
 * user confirm, cancel, or split it across designations. Confirming builds a give/init URL on the
 * secure server host, opens it with an ACTION_VIEW intent, then finishes. For offerings, when the
 * GivePreferences flag is set, loadDesignations resolves a campus and fetches its designations. It
 * reveals the Designate button only when there is more than one. That button forwards the payment,
 * the list and the campus id to DesignateActivity.
 */
package com.melvavik.demo.modules.give;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.models.give.Designation;
import com.melvavik.demo.models.give.Payment;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.CampusUtils;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.CustomFontTextView;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConfirmActivity extends BaseActivity {

    public static final String PARAM_PAYMENT = "payment";

    /**
     * Only the host of server_url_secure is kept, and the scheme is always https. Locale.US keeps
     * a dot as the decimal separator, so 25.5 becomes amount=25.50. The t parameter is the current
     * epoch milliseconds.
     */
    private static String buildGiveUrl(Context context, float amount, String type, int campusId) {
        Uri serverUri = Uri.parse(context.getString(R.string.server_url_secure));
        String server = serverUri.getHost();
        String deviceToken = MidrangeApp.from(context).getDeviceToken();
        String appId = context.getString(R.string.give_app_id);
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.US, "https://%s/give/init?amount=%.2f", server, amount));
        sb.append(String.format("&t=%d", System.currentTimeMillis()));
        sb.append(String.format("&app_id=%s", appId));
        sb.append(String.format("&device_token=%s", deviceToken));
        sb.append(String.format("&department_id=%d", campusId));
        sb.append(String.format("&type=%s", type));
        return sb.toString();
    }

    private Payment payment;
    private List<Designation> designations;
    private CustomFontTextView designateButton;

    /**
     * Stays -1 until loadDesignations runs; that method sets it to 0 or a looked-up id, and the
     * Designate button forwards this value.
     */
    private int campusId = -1;

    private void loadDesignations() {
        GiveDataSource giveDataSource = GiveDataSource.getInstance();
        // Falls back from the GIVE selection to MAIN, then to the default campus, each time the
        // current pick is "ALL". For example, GIVE=ALL and MAIN=ALL resolve to the default campus.
        String campus = MidrangeApp.from(this).getSingleSelectedCampus("GIVE");
        if ("ALL".equals(campus)) {
            campus = MidrangeApp.from(this).getSingleSelectedCampus("MAIN");
        }
        if ("ALL".equals(campus)) {
            campus = MidrangeApp.from(this).getDefaultCampus();
        }
        // A null or empty campus name leaves the id at 0 rather than -1.
        campusId = 0;
        if (!TextUtils.isEmpty(campus)) {
            campusId = MidrangeApp.from(this).getCampusId(campus);
        }
        giveDataSource.getDesignations(campusId, new OnSuccess() {
            @Override
            public void onSuccess(final Object o) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        designations = (List<Designation>) o;
                        // With one or zero designations the button stays hidden and disabled, as
                        // onCreate left it.
                        if (designations.size() > 1) {
                            designateButton.setVisibility(View.VISIBLE);
                            designateButton.setEnabled(true);
                        } else {
                            Log.w("ConfirmActivity", "too small designations list");
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(String message) {
            }
        });
    }

    private void openPaymentApp() {
        // This local value comes from CampusUtils and shadows the field set by loadDesignations,
        // so the URL does not depend on whether designations were loaded.
        int campusId = CampusUtils.getSingleSelectionId(this, "GIVE");
        String type = payment.getType().name();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Any type other than OFFERING is sent as tithe.
        if (Payment.Type.OFFERING.name().equals(type)) {
            type = "offer";
        } else {
            type = "tithe";
        }
        intent.setData(Uri.parse(buildGiveUrl(this, (float) payment.getAmount(), type, campusId)));
        startActivity(intent);
        // Finishing removes this screen from the back stack once the external view is launched.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_confirm_layout);
        player = new CompactPlayer(this, R.id.main_container);

        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpDialog helpDialog = new HelpDialog(ConfirmActivity.this, R.string.help_give_confirm);
                helpDialog.show();
            }
        });

        // The payment must be present, because the lines below call its methods without a null
        // check.
        payment = getIntent().getParcelableExtra(PARAM_PAYMENT);

        NavigationBar bar = (NavigationBar) findViewById(R.id.title_bar);
        bar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));

        ((TextView) findViewById(R.id.amount)).setText(payment.getAmountString());

        String text = null;
        designateButton = (CustomFontTextView) findViewById(R.id.designate);
        // For offerings the button starts invisible in both branches; only loadDesignations can
        // reveal it, and only when the preference flag is true. Tithes never show it.
        if (payment.getType().equals(Payment.Type.OFFERING)) {
            boolean availableDesignations = getSharedPreferences("GivePreferences", Context.MODE_PRIVATE).getBoolean("giveDesignationsAvailable", false);
            if (availableDesignations) {
                designateButton.setVisibility(View.INVISIBLE);
                designateButton.setEnabled(false);
                loadDesignations();
            } else {
                designateButton.setVisibility(View.INVISIBLE);
            }
            text = getResources().getString(R.string.your_offering);
        } else {
            text = getResources().getString(R.string.your_tithe);
            designateButton.setVisibility(View.INVISIBLE);
        }
        ((TextView) findViewById(R.id.your)).setText(text);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), OfferingActivity.class);
                // CLEAR_TOP returns to an OfferingActivity already in the stack, closing this
                // screen and any above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPaymentApp();
            }
        });

        designateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmActivity.this, DesignateActivity.class);
                intent.putExtra(PARAM_PAYMENT, payment);
                // Designation is Parcelable, which lets the list be copied into an ArrayList of
                // Parcelable for the extra. The campus id sent here is the field set by
                // loadDesignations, not the CampusUtils value used for the URL.
                intent.putParcelableArrayListExtra(DesignateActivity.PARAM_DESIGNATIONS, new ArrayList<Parcelable>(designations));
                intent.putExtra(DesignateActivity.PARAM_CAMPUS_ID, campusId);
                startActivity(intent);
            }
        });

    }
}
