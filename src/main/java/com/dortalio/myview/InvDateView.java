/*
 * A form row for inventory entry that shows a label, a value field and a date field, inflated from
 * its layout as children of itself. The one-argument constructor makes the hosting
 * ClientInvUpActivity the click listener of the date field, so that activity decides how a date is
 * chosen. The text getters read what the widgets currently show, so user edits are returned; the
 * name, value and date setters also keep copies in fields that nothing here reads back.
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
import com.dortalio.opc.collecting.inv.ClientInvUpActivity;

public class InvDateView extends LinearLayout {
	private TextView nameView;

	private EditText valueView;

	private EditText dateView;

	private String value;

    private String date;
    private String name;

	public InvDateView(Context context) {
		
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.invdateview, this);
		nameView = (TextView) view.findViewById(R.id.invdateview_name);
		dateView = (EditText) view.findViewById(R.id.invdateview_date);
		valueView = (EditText) view.findViewById(R.id.invdateview_value);
        // The cast throws ClassCastException when this view is created from any other context.
        ClientInvUpActivity act=(ClientInvUpActivity) context;
        dateView.setOnClickListener(act);


	}

	/**
	 * These constructors inflate nothing and leave every widget field null, so the text getters
	 * and setters need the one-argument constructor.
	 */
	public InvDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	public InvDateView(Context context, AttributeSet attrs) {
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


    public EditText getDateView() {
        return dateView;
    }

    /**
     * Swapping the field does not move the click listener or change what is on screen; it only
     * changes which widget getDate and setDate use.
     */
    public void setDateView(EditText dateView) {
        this.dateView = dateView;
    }

    public String getDate() {
        return dateView.getText().toString();
    }

    public void setDate(String date) {
        this.date = date;
        dateView.setText(date);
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
}
