/*
 * Runs a numeric keypad that keeps two strings in step: the text on the display and the raw keys
 * typed. OK parses the raw keys as a double and passes the result to a listener. In decimal mode,
 * the default, the display starts at "0". The first digit replaces that zero, one dot may be
 * added, and length limits apply. When allowDecimal is false, the dot key is hidden and each digit
 * shows as an asterisk, with no limit. Each key carries its code as a tag, read by one shared
 * listener. A value OK cannot use raises a short error toast.
 */
package com.melvavik.demo.widgets;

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

/**
 * A custom widget, representing a calculator keypad with a display.
 *
 */
public class PinCodeLayout extends TableLayout {
    private TextView display;

    /**
     * Starting display text, "0" in decimal mode and empty otherwise; the digit rule also compares
     * against it to spot an untouched display.
     */
    private String initialText;
    /**
     * Raw keys pressed since the last clear. Unlike the display, it never holds the starting "0"
     * or asterisks: after the keys "." and "5", the display shows "0.5" while this holds ".5",
     * which still parses as 0.5.
     */
    private String input;
    private boolean decimalEnabled;

    private OnOkButtonClickListener okButtonListener;

    public PinCodeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    /**
     * Resets both strings together so display and input stay in step.
     */
    private void resetDisplay() {
        display.setText(initialText);
        input = "";
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pincode_layout, this, true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalculatorLayout);
        // True when not set. Decimal mode starts the display at "0".
        // Otherwise the display starts empty and the dot key is hidden.
        decimalEnabled = a.getBoolean(R.styleable.CalculatorLayout_allowDecimal, true);
        a.recycle();

        if (decimalEnabled) {
            initialText = "0";
        } else {
            View dot = findViewById(R.id.button_dot);
            dot.setVisibility(View.GONE);

            initialText = "";
        }

        display = (TextView) findViewById(R.id.display);
        display.setText(initialText);
        input = "";

        findViewById(R.id.clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDisplay();
            }
        });

        OnClickListener keyListener = new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag was set to the key's code by the loop below, so every key sharing this
                // listener has one.
                int code = (Integer) v.getTag();
                String text = display.getText().toString();

                if (code >= BUTTON_0 && code <= BUTTON_9) {
                    if (decimalEnabled) {
                        int dotIndex = text.indexOf(".");

                        // Without a dot, a digit is added only while the display is under 8
                        // characters. With a dot, the second test (initialText is "0" here) allows
                        // a digit only while at most one follows the dot. For "12.5" it gives 4 -
                        // 2 - 2 = 0 < 1, so "12.55" is allowed. Then 5 - 2 - 2 = 1 blocks a third
                        // decimal.
                        if ((dotIndex == -1 && text.length() < 8) ||
                                (text.length() - 2 - dotIndex < initialText.length())) {
                            // Replaces the starting "0" instead of appending to it, so typing 7
                            // first shows "7", not "07".
                            if (text.equals(initialText)) {
                                text="";
                            }
                            text = text + Integer.toString(code);
                            input = input + Integer.toString(code);
                        }
                    } else {
                        // Outside decimal mode the display masks each digit with an asterisk,
                        // while the real digit goes to input.
                        text = text + "*";
                        input = input + Integer.toString(code);
                    }
                } else if (code == BUTTON_DOT){
                        int dotIndex = text.indexOf(".");

                        // Only one dot is accepted; a second press changes nothing.
                        if (dotIndex == -1) {
                            text = text + ".";
                            input = input + ".";
                        }
                } else {
                    throw new RuntimeException("Unknown button code " + code);
                }

                display.setText(text);
            }
        };

        // map id of each calculator key to it's code
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();

        map.put(R.id.button_0, BUTTON_0);
        map.put(R.id.button_1, BUTTON_1);
        map.put(R.id.button_2, BUTTON_2);
        map.put(R.id.button_3, BUTTON_3);
        map.put(R.id.button_4, BUTTON_4);
        map.put(R.id.button_5, BUTTON_5);
        map.put(R.id.button_6, BUTTON_6);
        map.put(R.id.button_7, BUTTON_7);
        map.put(R.id.button_8, BUTTON_8);
        map.put(R.id.button_9, BUTTON_9);
        map.put(R.id.button_dot, BUTTON_DOT);

        // add tag to each button and bind action listener to it
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            View button = findViewById(entry.getKey());

            button.setTag(entry.getValue());
            button.setOnClickListener(keyListener);
        }

        findViewById(R.id.button_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A lone "0" in decimal mode goes to the same error toast as an unparsable
                    // value. Outside decimal mode, an empty input makes parseDouble throw, which
                    // also ends in the toast.
                    if (decimalEnabled && "0".equals(input)) {
                        throw new NumberFormatException();
                    }

                    double value = Double.parseDouble(input);
                    // With no listener set, the parsed value is dropped.
                    if (okButtonListener != null) {
                        okButtonListener.onOkButtonClick(value);
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(getContext(),
                            R.string.give_calculator_bad_amount_value_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Codes stored as key tags; 0 to 9 equal the digit they stand for, which lets the key listener
     * append Integer.toString(code) directly.
     */
    public static final int BUTTON_0   = 0;
    public static final int BUTTON_1   = 1;
    public static final int BUTTON_2   = 2;
    public static final int BUTTON_3   = 3;
    public static final int BUTTON_4   = 4;
    public static final int BUTTON_5   = 5;
    public static final int BUTTON_6   = 6;
    public static final int BUTTON_7   = 7;
    public static final int BUTTON_8   = 8;
    public static final int BUTTON_9   = 9;
    public static final int BUTTON_DOT = 10;
    public static final int BUTTON_OK  = 11;

    public interface OnOkButtonClickListener {
        public void onOkButtonClick(double value);
    }

    /**
     * Returns the raw typed keys, never the asterisks shown outside decimal mode.
     */
    public String getInput() {
        return input;
    }

    public void setOnOkButtonClickListener(OnOkButtonClickListener onOkButtonClickListener) {
        okButtonListener = onOkButtonClickListener;
    }
}
