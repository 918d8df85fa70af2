/*
 * Groups six text view references of one row in one object.
 */
package com.dortalio.opc.collecting.adapter;

import android.widget.TextView;

class Holder2 {
    TextView name;
    TextView dw;
    TextView xlNum;
    TextView invNum;
    TextView gg;
    TextView yxq;
}
