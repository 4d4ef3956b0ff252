/*
 * A keypad view that builds up a typed value in two forms: the text on the display and a parallel
 * raw input string that is parsed when OK is pressed. Decimal mode is the default; there the
 * display allows up to 8 digits before a dot and 2 after it, and a zero amount is refused. With
 * allowDecimal false the dot key is hidden, each digit shows as "*", and only the input string
 * holds the real digits. Digit and dot buttons share one listener that reads the button's code
 * from its view tag.
 */
package com.melvavik.demo.modules.give;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;

import java.util.HashMap;
import java.util.Map;

public class CalculatorLayout extends TableLayout {

    /**
     * Codes stored as view tags on the keypad buttons. BUTTON_OK is not put into the tag map,
     * because the OK button has its own listener.
     */
    public static final int BUTTON_0 = 0;
    public static final int BUTTON_1 = 1;
    public static final int BUTTON_2 = 2;
    public static final int BUTTON_3 = 3;
    public static final int BUTTON_4 = 4;
    public static final int BUTTON_5 = 5;
    public static final int BUTTON_6 = 6;
    public static final int BUTTON_7 = 7;
    public static final int BUTTON_8 = 8;
    public static final int BUTTON_9 = 9;
    public static final int BUTTON_DOT = 10;
    public static final int BUTTON_OK = 11;

    private OnOkButtonClickListener okListener;
    private TextView display;
    private boolean allowDecimal;
    /**
     * The raw typed characters, kept apart from the display because the display may show "*" or a
     * default "0" that was never typed.
     */
    private String input;
    /**
     * "0" in decimal mode and empty otherwise. The digit handler compares against it to replace
     * the placeholder and also uses its length as the decimal-places limit.
     */
    private String defaultValue;

    public CalculatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    /**
     * Used by the clear button; it empties the input as well as the display, so OK right after
     * clearing shows the bad-amount toast.
     */
    private void resetDisplay() {
        display.setText(defaultValue);
        input = "";
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.give_calculator_layout, this, true);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CalculatorLayout);
        // True when not set.
        allowDecimal = attributes.getBoolean(R.styleable.CalculatorLayout_allowDecimal, true);
        attributes.recycle();

        if (allowDecimal) {
            defaultValue = "0";
        } else {
            findViewById(R.id.button_dot).setVisibility(View.GONE);
            defaultValue = "";
        }

        display = (TextView) findViewById(R.id.display);
        display.setText(defaultValue);
        input = "";

        findViewById(R.id.clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDisplay();
            }
        });

        OnClickListener buttonListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int code = (Integer) v.getTag();
                String value = display.getText().toString();
                if (code >= BUTTON_0 && code <= BUTTON_9) {
                    if (allowDecimal) {
                        int dotIndex = value.indexOf(".");
                        // With no dot, a digit is accepted while the display is shorter than 8
                        // characters. With a dot, it is accepted while length - 2 - dotIndex is
                        // below 1, which allows two decimals: "12." gives 3-2-2 = -1, "12.5" gives
                        // 0, and "12.55" gives 1, so a third decimal is refused.
                        if ((dotIndex == -1 && value.length() < 8)||(value.length() - 2 - dotIndex < defaultValue.length())) {
                            // Replaces the placeholder "0" so the first digit does not become
                            // "07". The input never held that 0, so typing ".5" after "0" gives
                            // the display "0.5" and the input ".5", which parses to 0.5.
                            if (value.equals(defaultValue)) {
                                value = "";
                            }
                            value += Integer.toString(code);
                            input += Integer.toString(code);
                        }
                    } else {
                        // Masked mode has no length limit; the display only counts digits with "*"
                        // while the input keeps the real digits.
                        value += "*";
                        input += Integer.toString(code);
                    }
                } else if (code == BUTTON_DOT) {
                    // A second dot is ignored. In masked mode this key is hidden, so it is only
                    // reached in decimal mode.
                    if (value.indexOf(".") == -1) {
                        value += ".";
                        input += ".";
                    }
                } else {
                    throw new RuntimeException("Unknown button code "+code);
                }
                display.setText(value);
            }
        };

        Map<Integer, Integer> buttons = new HashMap<>();
        buttons.put(R.id.button_0, BUTTON_0);
        buttons.put(R.id.button_1, BUTTON_1);
        buttons.put(R.id.button_2, BUTTON_2);
        buttons.put(R.id.button_3, BUTTON_3);
        buttons.put(R.id.button_4, BUTTON_4);
        buttons.put(R.id.button_5, BUTTON_5);
        buttons.put(R.id.button_6, BUTTON_6);
        buttons.put(R.id.button_7, BUTTON_7);
        buttons.put(R.id.button_8, BUTTON_8);
        buttons.put(R.id.button_9, BUTTON_9);
        buttons.put(R.id.button_dot, BUTTON_DOT);

        for (Map.Entry<Integer, Integer> entry: buttons.entrySet()) {
            View button = findViewById(entry.getKey());
            button.setTag(entry.getValue());
            button.setOnClickListener(buttonListener);
        }

        findViewById(R.id.button_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A zero amount is rejected in decimal mode. An empty input or a bare "." fails
                    // to parse and ends in the same toast.
                    final double amount = Double.parseDouble(input);
                    // The zero check applies only in decimal mode; in masked mode an input such as
                    // "0000" parses to 0.0 and is passed to the listener.
                    if (allowDecimal && amount == 0) {
                        throw new NumberFormatException();
                    }
                    if (okListener != null) {
                        okListener.onOkButtonClick(amount);
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(), R.string.give_calculator_bad_amount_value_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns the raw typed string, not the display text, so in masked mode it holds the real
     * digits.
     */
    public String getInput() {
        return input;
    }

    public void setOnOkButtonClickListener(OnOkButtonClickListener listener) {
        this.okListener = listener;
    }

    public interface OnOkButtonClickListener {
        void onOkButtonClick(double amount);
    }
}
