/*
 * Groups four text view references of one row in one object.
 */
package com.dortalio.opc.collecting.adapter;

import android.widget.TextView;

class Holder7 {
    TextView name;
    TextView soNum;
    TextView price;
    TextView categoryName;
}
