/*
 * A compound row that inflates R.layout.myview into itself and pairs a name label and editable
 * price and quantity fields with String copies of the values last passed to setName, setPrice and
 * setNum. The getters for name, num and price return those copies, not what the user has typed
 * since; read the text of getPriceView or getNumView for that.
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

public class SoEditorView extends LinearLayout {

	private TextView nameView;
	private LinearLayout priceLinearLayout;
	private EditText priceView;
	private EditText numView;
	private String name;
	private String num;
	private String price;
	/**
	 * Only this constructor inflates the layout and binds the child views; setName, setNum and
	 * setPrice write to those views and so need an instance built here.
	 */
	public SoEditorView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater)
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.myview, this);
		nameView = (TextView) view.findViewById(R.id.myview_name);
		priceLinearLayout = (LinearLayout) view.findViewById(R.id.myview_priceLinearLayout);
		priceView = (EditText) view.findViewById(R.id.myview_price);
		numView = (EditText) view.findViewById(R.id.myview_num);
	}

	public SoEditorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SoEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		this.nameView.setText(name);
	}
	public TextView getNameView() {
		return nameView;
	}
	public String getNum() {
		return num;
	}
	
	public void setNum(String num) {
		this.num = num;
		this.numView.setText(num);
	}

	/**
	 * Replaces only the reference: the inflated label stays in the layout, and later setName calls
	 * write to the new view instead.
	 */
	public void setNameView(TextView nameView) {
		this.nameView = nameView;
	}

	public EditText getNumView() {
		return numView;
	}

	public void setNumView(EditText numView) {
		this.numView = numView;
	}

	public EditText getPriceView() {
		return priceView;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
		priceView.setText(price);
	}

	public void setPriceView(EditText priceView) {
		this.priceView = priceView;

	}
		
	public LinearLayout getPriceLinearLayout() {
		return priceLinearLayout;
	}

}
