/*
 * A month cell for the tithe grid: a relative layout that inflates its own month and amount labels
 * and takes their starting text from the cellMonth and cellAmount XML attributes.
 */
package com.melvavik.demo.modules.give;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;

public class StatisticsTitheCell extends RelativeLayout {

	private TextView monthView;
	private TextView amountView;

	public StatisticsTitheCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public StatisticsTitheCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.give_statistics_tithe_cell_layout, this, true);
		monthView = (TextView) findViewById(R.id.month);
		amountView = (TextView) findViewById(R.id.amount);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatisticsTitheCell);
		String month = typedArray.getString(R.styleable.StatisticsTitheCell_cellMonth);
		String amount = typedArray.getString(R.styleable.StatisticsTitheCell_cellAmount);
		typedArray.recycle();

		// Missing attributes default to an empty month and "$0"; the month text is dimmed to alpha
		// 0xb3, about 70 percent opacity.
		month = month == null ? "" : month;
		monthView.setText(month);
		monthView.setTextColor(monthView.getTextColors().withAlpha(0xb3));

		amount = amount == null ? "$0" : amount;
		amountView.setText(amount);
	}

	/**
	 * Rounds to whole dollars with no decimals, so 99.7 shows as "$100".
	 */
	public void setAmount(double amount) {
		amountView.setText(String.format("$%.0f", amount));
	}

	public void setMonth(String month) {
		monthView.setText(month);
	}
};
