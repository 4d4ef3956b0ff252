/*
 * Lets the user type a custom offering amount on a calculator keypad and, once OK is pressed,
 * starts ConfirmActivity with an OFFERING Payment holding that amount. The title is the give menu
 * item's title with " - Offering" appended, and the back button behaves like the system back key.
 */
package com.melvavik.demo.modules.give;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.give.Payment;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.widgets.NavigationBar;

public class OfferingOtherActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.give_offering_other_layout);
        player = new CompactPlayer(this, R.id.main_container);

        findViewById(R.id.btnHelp).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final HelpDialog dialog = new HelpDialog(OfferingOtherActivity.this, R.string.help_give_offering_other);
                        dialog.show();
                    }
                });

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setTitle(
                SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.GIVE) + " - Offering");

        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferingOtherActivity.this.onBackPressed();
            }
        });

        CalculatorLayout calculator = (CalculatorLayout) findViewById(R.id.calculator);
        // A positive amount becomes a Payment passed to ConfirmActivity under the "payment" extra,
        // the same key the preset buttons on OfferingActivity use; zero or a negative value only
        // shows a toast and this screen stays open.
        calculator.setOnOkButtonClickListener(new CalculatorLayout.OnOkButtonClickListener() {
            @Override
            public void onOkButtonClick(double amount) {
                if (amount > 0) {
                    Payment payment = new Payment();
                    payment.setType(Payment.Type.OFFERING);
                    // Unlike the preset buttons, which pass whole numbers, the calculator passes a
                    // double, so cents such as 12.50 reach the payment.
                    payment.setAmount(amount);
                    Intent intent = new Intent(OfferingOtherActivity.this, ConfirmActivity.class);
                    intent.putExtra("payment", payment);
                    startActivity(intent);
                } else {
                    Toast.makeText(OfferingOtherActivity.this, R.string.give_offering_zero_amount_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
