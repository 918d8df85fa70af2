/*
 * A form row with a label, a quantity-style value field and a price field, inflated from its
 * layout as children of itself. The text getters return what the widgets currently show, so user
 * edits are seen. The name and value setters also store copies in fields that nothing here reads.
 */
package com.dortalio.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.opc.R;

public class InvEditorView extends LinearLayout {

	private TextView nameView;

	private EditText valueView;

	private EditText priceView;

	private String value;
	
	private String name;



	public InvEditorView(Context context) {
		
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.inveditview, this);
		nameView = (TextView) view.findViewById(R.id.inveditview_name);
		valueView = (EditText) view.findViewById(R.id.inveditview_value);
		priceView = (EditText) view.findViewById(R.id.inveditview_price);

	}

	/**
	 * Only the one-argument constructor inflates the layout; here every widget stays null and the
	 * text accessors cannot be used.
	 */
	public InvEditorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	public InvEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}



	public String getName() {
		return nameView.getText().toString();
	}

	public void setName(String name) {
		this.name = name;

		nameView.setText(name);
	}

	public String getValue() {
		return valueView.getText().toString();
	}

	public void setValue(String value) {
		this.value = value;
		valueView.setText(value);
	}

	public String getPriceValue() {
		return priceView.getText().toString();
	}

	/**
	 * Unlike setValue, the price is written only to the widget and not kept in a field.
	 */
	public void setPriceValue(String value) {
		priceView.setText(value);
	}


	public TextView getNameView() {
		return nameView;
	}

	public void setNameView(TextView nameView) {
		this.nameView = nameView;
	}

	public EditText getValueView() {
		return valueView;
	}

	public void setValueView(EditText valueView) {
		this.valueView = valueView;
	}

	public EditText getPriceView() {
		return priceView;
	}

	/**
	 * Replacing a widget reference does not add the new view to this layout; it only redirects the
	 * getters.
	 */
	public void setPriceView(EditText priceView) {
		this.priceView = priceView;
	}
}
