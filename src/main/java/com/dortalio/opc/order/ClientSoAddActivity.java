/*
 * Shows a paged, expandable list of products for the visited point, lets the user enter quantity,
 * price, total and a note per unit of measure in a pop-up dialog, saves that one product's order,
 * and opens the confirm screen. getSolist loads pages in an AsyncTask; isChange tells its callback
 * whether to replace soList or append to it, and pageIndex advances only after a page that has
 * rows. getEnumList fills the product-line spinner, whose selection sets categoryId for later
 * queries. During the first load, whichever of the two loaders finishes second dismisses the
 * shared progress dialog, using initOrderFinnish and initEnumFinnish. A row click sets currentSo
 * and calls filldialog to build cList; OK copies the dialog fields into cList before saveSo sends
 * currentSo.
 */
package com.dortalio.opc.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.dao.PointDao;
import com.dortalio.dao.VisitDao;
import com.dortalio.entity.Category;
import com.dortalio.entity.ProductForSo;
import com.dortalio.myview.CustomProgressDialog;
import com.dortalio.myview.CustomerSpinner;
import com.dortalio.myview.XExtendableListView;
import com.dortalio.opc.R;
import com.dortalio.opc.collecting.adapter.SoAddExtendListViewAdapter;
import com.dortalio.opc.common.BaseActivityForVisiting;
import com.dortalio.pojo.OpcEnum;
import com.dortalio.request.FindEnumRequest;
import com.dortalio.request.FindInitSoRequest;
import com.dortalio.response.FindEnumResponse;
import com.dortalio.response.FindSoListResponse;
import com.dortalio.util.AllDate;
import com.dortalio.util.Parsent;
import com.dortalio.webservice.OpcLoadData;
import com.dortalio.webservice.OpcLoadData3;
import com.dortalio.webservice.SoService;
import com.dortalio.webservice.imp.LoadDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class ClientSoAddActivity extends BaseActivityForVisiting implements View.OnFocusChangeListener {

    Button productSearch;
    EditText searchEdit;
    CustomerSpinner spinner;
    CustomProgressDialog dialog;
    SoAddExtendListViewAdapter adapter;
    XExtendableListView listView;
    /**
     * Backing list for the list adapter; the same instance is cleared and refilled in place, and
     * updateListView hands this object to the adapter.
     */
    ArrayList<ProductForSo> soList = new ArrayList<ProductForSo>();
    /**
     * Category entries of currentSo that match the category chosen in the dialog spinner; entry 0
     * maps to the first row of fields (amount_1, price_1, ...), entry 1 to the second row.
     */
    List<Category> cList = new ArrayList<Category>();
    /**
     * When true, the next getSolist result replaces soList and the progress dialog may be shown;
     * getSolist's callback resets it to false, so load-more appends.
     */
    boolean isChange = true;
    /**
     * Next page to request, starting at 1; getSolist's callback increments it only when a page
     * returns at least one row.
     */
    int pageIndex = 1;
    /**
     * Product lines from the server, with an "all" entry inserted at position 0; spinner positions
     * index straight into this list.
     */
    List<OpcEnum> enumProductLineList = new ArrayList<OpcEnum>();
    /**
     * Set by getSolist's callback; paired with initEnumFinnish so the callback that finishes
     * second dismisses the progress dialog.
     */
    boolean initOrderFinnish = false;
    boolean initEnumFinnish = false;
    /**
     * Product-line filter sent with condition queries; stays null until the top spinner reports a
     * selection.
     */
    String categoryId;
    AlertDialog.Builder builder;
    Dialog edialog;
    CustomerSpinner spinner_in;
    EditText price_1, price_2;
    EditText amount_1, amount_2;
    EditText totalMoney1, totalMoney2;
    EditText etSoDesc1, etSoDesc2;
    LinearLayout item_LinearLayout, llInputForSoSoDesc2;
    /**
     * Amount and price as they stood when a field gained focus or when filldialog filled it; a
     * total is recomputed on focus loss only if a value differs from these.
     */
    String oldAmount1, oldAmount2;
    String oldPrice1, oldPrice2;
    TextView uom_name_1, uom_name_2, inputForSo_title;
    ProductForSo currentSo;
    /**
     * Lets the first selection callback of the top spinner pass without a query, since
     * initDataCallBack has already requested the first page.
     */
    boolean isSpinnerFirst = true;
    Boolean isclacTotal = false;
    private TextView tv_inventory_count;
    Category pro = null;
    /**
     * Order id taken from the intent extra "Id"; when present the list is loaded by this id
     * instead of by search conditions.
     */
    String id;

    @Override
    public void findView() {
        // The content view must be set before any findViewById call below.
        setContentView(R.layout.order_client_so_add);
        spinner = (CustomerSpinner) findViewById(R.id.unvisit_top_query_spinner);
        listView = (XExtendableListView) findViewById(R.id.collecting_client_so_up_listView);
        searchEdit = (EditText) findViewById(R.id.collecting_client_so_up_edittext);
        productSearch = (Button) findViewById(R.id.collecting_client_so_up_search);
        super.findView();
        // One translucent dialog is built here and reused for every product; its views are kept in
        // fields so filldialog, onFocusChange and onClick can all reach them.
        edialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        edialog.setContentView(R.layout.order_client_so_add_dialog);
        Button cannel = (Button) edialog.findViewById(R.id.inputForSo_cannel);
        Button ok = (Button) edialog.findViewById(R.id.inputForSo_ok);
        inputForSo_title = (TextView) edialog.findViewById(R.id.inputForSo_title);
        uom_name_1 = (TextView) edialog.findViewById(R.id.inputfor_order_uom_name_1);
        uom_name_2 = (TextView) edialog.findViewById(R.id.inputfor_order_uom_name_2);
        amount_1 = (EditText) edialog.findViewById(R.id.inputfor_order_amount_1);
        amount_2 = (EditText) edialog.findViewById(R.id.inputfor_order_amount_2);
        price_1 = (EditText) edialog.findViewById(R.id.inputfor_order_price_1);
        price_2 = (EditText) edialog.findViewById(R.id.inputfor_order_price_2);
        totalMoney1 = (EditText) edialog.findViewById(R.id.inputfor_order_total_money_1);
        totalMoney2 = (EditText) edialog.findViewById(R.id.inputfor_order_total_money_2);
        etSoDesc1 = (EditText) edialog.findViewById(R.id.etSoDesc1);
        etSoDesc2 = (EditText) edialog.findViewById(R.id.etSoDesc2);
        spinner_in = (CustomerSpinner) edialog.findViewById(R.id.inputfor_so_edit_spinner);
        item_LinearLayout = (LinearLayout) edialog.findViewById(R.id.inputfor_order_uom_item_LinearLayout);
        llInputForSoSoDesc2 = (LinearLayout) edialog.findViewById(R.id.llInputForSoSoDesc2);
        tv_inventory_count = (TextView) edialog.findViewById(R.id.tv_inventory_count);

        // OK and cancel both go to this activity's onClick, which tells them apart by view id.
        ok.setOnClickListener(this);
        cannel.setOnClickListener(this);
        // Pull-to-refresh and load-more both reach getSolist through the listener registered in
        // setListenner.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        next.setText(getResources().getString(R.string.order_confirm));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reloads page 1 by conditions and, with isChange set, replaces the current
        // list.
        super.onNewIntent(intent);
        isChange = true;
        pageIndex = 1;
        getSolist("0", point.getId(), pageIndex + "");
    }

    @Override
    public void setListenner() {
        listView.setXListViewListener(new XExtendableListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh starts over from page 1; isChange makes the callback clear soList before
                // adding the result.
                isChange = true;
                pageIndex = 1;
                getSolist("0", point.getId(), pageIndex + "");
            }

            @Override
            public void onLoadMore() {
                // Load-more leaves isChange false, so the result is appended; pageIndex already
                // points past the last page that had rows, e.g. 2 after a first page of 20 rows.
                getSolist("0", point.getId(), pageIndex + "");
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter starts a search, so the matching key-up does not
                // fire a second request.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        if (dialog == null) {
                            dialog = new CustomProgressDialog(ClientSoAddActivity.this);
                            dialog.setMessage(getResources().getString(R.string.waiting));
                        }
                        dialog.show();
                        isChange = true;
                        pageIndex = 1;
                        getSolist("0", point.getId(), pageIndex + "");

                    }
                }
                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position indexes enumProductLineList because the spinner's names and adapter
                // were both built from that list; pageIndex and isChange are reset even for the
                // skipped first callback.
                categoryId = enumProductLineList.get(arg2).getId();
                pageIndex = 1;
                isChange = true;
                if (!isSpinnerFirst) {
                    getSolist("0", point.getId(), pageIndex + "");
                }
                isSpinnerFirst = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        price_1.setOnFocusChangeListener(this);
        price_2.setOnFocusChangeListener(this);
        amount_1.setOnFocusChangeListener(this);
        amount_2.setOnFocusChangeListener(this);

        productSearch.setOnClickListener(this);

        super.setListenner();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each price or amount field snapshots both values of its row on gaining focus; on losing
        // focus it recomputes that row's total with Parsent.multiplyTotal(price, num) only when
        // both are non-blank and one changed. Example: amount_1 gains focus holding "3", the user
        // types "5" and leaves, so "5" differs and the total is rewritten; leaving it at "3" keeps
        // whatever total is shown.
        String price = null;
        String num = null;
        switch (v.getId()) {
            case R.id.inputfor_order_amount_1 :
                if (hasFocus) {
                    oldAmount1 = amount_1.getText().toString();
                    oldPrice1 = price_1.getText().toString();
                } else {

                    price = price_1.getText().toString();
                    num = amount_1.getText().toString();
                    if (num != null && num.trim().length() > 0 && price != null && price.trim().length() > 0) {
                        if (!num.equals(oldAmount1) || !price.equals(oldPrice1)) {
                            totalMoney1.setText(Parsent.multiplyTotal(price, num));
                        }
                    }
                }
                break;
            case R.id.inputfor_order_price_1 :
                if (hasFocus) {
                    oldAmount1 = amount_1.getText().toString();
                    oldPrice1 = price_1.getText().toString();
                } else {

                    price = price_1.getText().toString();
                    num = amount_1.getText().toString();
                    if (num != null && num.trim().length() > 0 && price != null && price.trim().length() > 0) {
                        if (!num.equals(oldAmount1) || !price.equals(oldPrice1)) {
                            totalMoney1.setText(Parsent.multiplyTotal(price, num));
                        }
                    }
                }
                break;
            case R.id.inputfor_order_amount_2 :
                if (hasFocus) {
                    oldAmount2 = amount_2.getText().toString();
                    oldPrice2 = price_2.getText().toString();
                } else {
                    price = price_2.getText().toString();
                    num = amount_2.getText().toString();
                    if (num != null && num.trim().length() > 0 && price != null && price.trim().length() > 0) {
                        if (!num.equals(oldAmount2) || !price.equals(oldPrice2)) {
                            totalMoney2.setText(Parsent.multiplyTotal(price, num));
                        }
                    }
                }
                break;
            case R.id.inputfor_order_price_2 :
                if (hasFocus) {
                    oldAmount2 = amount_2.getText().toString();
                    oldPrice2 = price_2.getText().toString();
                } else {
                    price = price_2.getText().toString();
                    num = amount_2.getText().toString();
                    if (num != null && num.trim().length() > 0 && price != null && price.trim().length() > 0) {
                        if (!num.equals(oldAmount2) || !price.equals(oldPrice2)) {
                            totalMoney2.setText(Parsent.multiplyTotal(price, num));
                        }
                    }
                }
                break;
            default :
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search button: page 1, replace mode, with the progress dialog shown before the
            // query.
            case R.id.collecting_client_so_up_search :
                if (dialog == null) {
                    dialog = new CustomProgressDialog(ClientSoAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                dialog.show();
                pageIndex = 1;
                isChange = true;
                getSolist("0", point.getId(), pageIndex + "");
                break;
            // A product row click; the view's tag is read as the group index into soList.
            case R.id.myview_LinearLayout :
            case R.id.collecting_client_so_add_item_RelativeLayout :
                if (!isFinishing()) {
                    int index = (Integer) v.getTag();

                    currentSo = soList.get(index);
                    listView.expandGroup(index);
                    currentSo.setOpen("1");
                    // Empty cid and uid with type "num" make the spinner handler focus an amount
                    // field rather than a price field.
                    filldialog("", "", "num");
                    // Inventory count is read from the adapter's parent list at the same index as
                    // the clicked row.
                    tv_inventory_count.setText(adapter.getParentList().get(index).getInv());
                    edialog.show();
                    adapter.notifyDataSetChanged();
                } else
                    return;
                break;
            // Clearing focus first fires the focus-loss handlers, so any total due for recomputing
            // is written before the fields are copied below.
            case R.id.inputForSo_ok :

                price_1.clearFocus();
                amount_1.clearFocus();
                price_2.clearFocus();
                amount_2.clearFocus();

                // Copies the dialog fields into cList by position; entries past index 1 are not
                // written.
                for (Category c : cList) {
                    if (cList.indexOf(c) == 0) {
                        c.setNum(amount_1.getText().toString());
                        c.setPrice(price_1.getText().toString());
                        c.setTotalMoney(totalMoney1.getText().toString());
                        c.setDesc(etSoDesc1.getText().toString());
                    }
                    if (cList.indexOf(c) == 1) {
                        c.setNum(amount_2.getText().toString());
                        c.setPrice(price_2.getText().toString());
                        c.setTotalMoney(totalMoney2.getText().toString());
                        c.setDesc(etSoDesc2.getText().toString());
                    }

                }
                // saveSo sends currentSo, whose Category objects are the ones cList was built from
                // in filldialog.
                saveSo();
                if (!isFinishing())
                    edialog.dismiss();
                break;
            // Cancel only redraws the list and closes the dialog; field values are not copied into
            // cList here.
            case R.id.inputForSo_cannel :
                updateListView(soList);
                if (!isFinishing())
                    edialog.dismiss();
                break;
            // Moves on to the confirm screen, passing the point's id, name, channel and the
            // current step number.
            case R.id.visiting_top_next :
                Intent intent = new Intent(this, ClientSoConfirmActivity.class);
                intent.putExtra("PointId", point.getId());
                intent.putExtra("PointName", point.getName());
                intent.putExtra("ChannelId", point.getChannelId());
                intent.putExtra("CurrentStepNum", currentStepNum);
                startActivity(intent);
                break;

            default :
                break;
        }
        // The base class's onClick runs for every click, after the cases handled here.
        super.onClick(v);
    }

    @SuppressLint("InflateParams")
    private void filldialog(String cid, final String uid, final String type) {
        final List<Category> list = this.currentSo.getCategorys();
        // Cleared so entries from a previously opened product do not carry over; the spinner
        // handler refills it.
        cList.clear();

        // Keeps the first Category for each categoryId, so the spinner shows one entry per
        // category while list may hold one per unit. Example: [A/box, A/piece, B/box] gives
        // spinner entries [A, B].
        final List<Category> cListSpinner = new ArrayList<Category>();
        for (Category c : list) {
            boolean isExist_spinner = false;
            for (Category cc : cListSpinner) {
                if (cc.getCategoryId().equals(c.getCategoryId())) {
                    isExist_spinner = true;
                }
            }
            if (!isExist_spinner) {
                cListSpinner.add(c);
            }
        }

        spinner_in.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // Before switching, writes the current field values back into the entries of the
                // previous selection, so edits survive a category change in the dialog.
                for (Category c : cList) {
                    if (cList.indexOf(c) == 0) {
                        c.setNum(amount_1.getText().toString());
                        c.setPrice(price_1.getText().toString());
                        c.setTotalMoney(totalMoney1.getText().toString());
                        c.setDesc(etSoDesc1.getText().toString());
                    }
                    if (cList.indexOf(c) == 1) {
                        c.setNum(amount_2.getText().toString());
                        c.setPrice(price_2.getText().toString());
                        c.setTotalMoney(totalMoney2.getText().toString());
                        c.setDesc(etSoDesc2.getText().toString());
                    }
                }
                cList.clear();
                inputForSo_title.setText(currentSo.getProductName() + currentSo.getSpecName());
                Category sc = cListSpinner.get(arg2);
                String cid = sc.getCategoryId();
                // Gathers every Category of the product whose categoryId matches the selected one;
                // the number found decides the one-row or two-row layout.
                for (Category c : list) {
                    if (c.getCategoryId().equals(cid)) {
                        cList.add(c);
                    }
                }
                if (cList.size() != 0) {
                    // With a single unit the second row and its note are hidden and only the first
                    // row is filled.
                    if (cList.size() == 1) {
                        Category c1 = cList.get(0);
                        item_LinearLayout.setVisibility(View.GONE);
                        llInputForSoSoDesc2.setVisibility(View.GONE);
                        uom_name_1.setText(c1.getUom());
                        amount_1.setText(c1.getNum());
                        price_1.setText(c1.getPrice());
                        totalMoney1.setText(c1.getTotalMoney());
                        etSoDesc1.setText(c1.getDesc());
                        // Old values are reset to the stored ones so the next focus loss compares
                        // against what was loaded, not what a previous product held.
                        oldAmount1 = c1.getNum();
                        oldPrice1 = c1.getPrice();
                        // Price stays editable only when fixPrice is exactly "0"; otherwise the
                        // field loses focusability and its background.
                        if (null != c1.getFixPrice() && (c1.getFixPrice().equals("0"))) {
                            price_1.setClickable(true);
                            price_1.setFocusable(true);
                            price_1.setFocusableInTouchMode(true);
                        } else {
                            price_1.setClickable(false);
                            price_1.setBackgroundDrawable(null);
                            price_1.setFocusable(false);
                        }
                        // The same rule for the total field, driven by fixTotal.
                        String c1FixTotal = c1.getFixTotal();
                        if (null != c1FixTotal && "0".equals(c1FixTotal)) {
                            totalMoney1.setClickable(true);
                            totalMoney1.setFocusable(true);
                            totalMoney1.setFocusableInTouchMode(true);
                        } else {
                            totalMoney1.setClickable(false);
                            totalMoney1.setBackgroundDrawable(null);
                            totalMoney1.setFocusable(false);
                        }
                        // type picks which first-row field receives focus.
                        if (type.equals("num")) {
                            amount_1.requestFocus();
                        } else {
                            price_1.requestFocus();
                        }

                    } else {
                        Category c1 = cList.get(0);
                        Category c2 = cList.get(1);
                        // With two units, focus goes to the second row when its uOMId equals uid,
                        // otherwise to the first row.
                        if (c2.getuOMId().equals(uid)) {
                            if (type.equals("num")) {
                                amount_2.requestFocus();
                            } else {
                                price_2.requestFocus();
                            }
                        } else {
                            if (type.equals("num")) {
                                amount_1.requestFocus();
                            } else {
                                price_1.requestFocus();
                            }
                        }
                        if (null != c1.getFixPrice() && (c1.getFixPrice().equals("0"))) {
                            price_1.setClickable(true);
                            price_1.setFocusable(true);
                            price_1.setFocusableInTouchMode(true);
                        } else {
                            price_1.setClickable(false);
                            price_1.setBackgroundDrawable(null);
                            price_1.setFocusable(false);
                        }
                        if (null != c2.getFixPrice() && (c2.getFixPrice().equals("0"))) {
                            price_2.setClickable(true);
                            price_2.setFocusable(true);
                            price_2.setFocusableInTouchMode(true);
                        } else {
                            price_2.setClickable(false);
                            price_2.setBackgroundDrawable(null);
                            price_2.setFocusable(false);
                        }
                        String c1FixTotal = c1.getFixTotal();
                        if (null != c1FixTotal && "0".equals(c1FixTotal)) {
                            totalMoney1.setClickable(true);
                            totalMoney1.setFocusable(true);
                            totalMoney1.setFocusableInTouchMode(true);
                        } else {
                            totalMoney1.setClickable(false);
                            totalMoney1.setBackgroundDrawable(null);
                            totalMoney1.setFocusable(false);
                        }
                        String c2FixTotal = c2.getFixTotal();
                        if (null != c2FixTotal && "0".equals(c2FixTotal)) {
                            totalMoney2.setClickable(true);
                            totalMoney2.setFocusable(true);
                            totalMoney2.setFocusableInTouchMode(true);
                        } else {
                            totalMoney2.setClickable(false);
                            totalMoney2.setBackgroundDrawable(null);
                            totalMoney2.setFocusable(false);
                        }
                        // Both rows and both notes are shown, filled from the first two matching
                        // entries.
                        item_LinearLayout.setVisibility(View.VISIBLE);
                        llInputForSoSoDesc2.setVisibility(View.VISIBLE);
                        uom_name_1.setText(c1.getUom());
                        amount_1.setText(c1.getNum());
                        price_1.setText(c1.getPrice());
                        totalMoney1.setText(c1.getTotalMoney());
                        etSoDesc1.setText(c1.getDesc());
                        oldAmount1 = c1.getNum();
                        oldPrice1 = c1.getPrice();
                        uom_name_2.setText(c2.getUom());
                        amount_2.setText(c2.getNum());
                        price_2.setText(c2.getPrice());
                        totalMoney2.setText(c2.getTotalMoney());
                        etSoDesc2.setText(c2.getDesc());
                        oldAmount2 = c2.getNum();
                        oldPrice2 = c2.getPrice();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // Each getView call inflates a fresh view and shows the Category name at that position.
        ArrayAdapter adapter = new ArrayAdapter<Category>(opcApplication, R.layout.opc_spinner_item_bg, cListSpinner) {
            @Override
            @SuppressLint({"InflateParams", "ViewHolder"})
            public View getView(int position, View convertView, ViewGroup parent) {
                Category c = cListSpinner.get(position);
                View view = getLayoutInflater().inflate(R.layout.opc_spinner_item_bg, null);
                TextView text = (TextView) view.findViewById(R.id.opc_spinner_item_bg_name);
                text.setText(c.getName());

                return view;
            };
        };

        // Names are passed in the same order as cListSpinner, so spinner positions line up with
        // the handler's cListSpinner.get(arg2).
        spinner_in.setList(getDatas(cListSpinner));
        spinner_in.setAdapter(adapter);

        // Preselects the entry whose categoryId equals cid; when none matches, the spinner keeps
        // its default position.
        if (cListSpinner != null && cListSpinner.size() > 0) {
            if (cid != null) {
                for (Category c : cListSpinner) {
                    if (c.getCategoryId().equals(cid)) {
                        spinner_in.setSelection(cListSpinner.indexOf(c));
                        break;
                    }
                }
            }
        }

    }

    /**
     * Names come out in list order so positions match the Category list they were built from.
     */
    private ArrayList<String> getDatas(List<Category> list) {
        ArrayList<String> listNames = new ArrayList<String>();
        for (Category c : list) {
            listNames.add(c.getName());
        }
        return listNames;
    }

    private void saveSo() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Runs the network save off the UI thread and returns the server's result string.
                return SoService.getInstance(ClientSoAddActivity.this.opcApplication).saveOneOrder(point.getId(), currentSo);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                dialog.dismiss();
                // Success is decided by a substring check on the returned string for the same text
                // then shown as the toast; any other result shows the failure text.
                if (result.contains("成功")) {
                    showToast("成功");
                    // The local step status update to "2" and the point's last-visit time are
                    // written on a plain background thread, keeping database work off the UI
                    // thread.
                    new Thread() {
                        @Override
                        public void run() {
                            VisitDao visitDao = new VisitDao(opcApplication);
                            step.setStatusCode("2");
                            visitDao.updateStep(step);
                            PointDao dao = new PointDao(opcApplication);
                            dao.updateLastVisitById(point.getId(), AllDate.getCurrentTime());
                        };
                    }.start();

                } else {
                    showToast("失败");
                }
                // The list is redrawn whether the save succeeded or not.
                updateListView(soList);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

        };
        task.execute();
    }

    @Override
    public void initDataCallBack() {
        // Without a step or point there is nothing to load, so neither query starts.
        if (step == null || point == null) {
            return;
        }
        // The "Id" extra selects the mode: absent gives type "0" with the point id, present gives
        // type "1" with that id.
        id = getIntent().getStringExtra("Id");
        if (id == null) {
            getSolist("0", point.getId(), pageIndex + "");
        } else {
            getSolist("1", id, pageIndex + "");
        }
        // Product lines load alongside the first page; the two callbacks share dismissing the
        // progress dialog.
        getEnumList();
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void updateListView(ArrayList<ProductForSo> soList) {
        // The adapter is created on the first result and reused afterwards through setParentList.
        if (adapter == null) {
            adapter = new SoAddExtendListViewAdapter(this, soList);
            listView.setAdapter(adapter);
            // Every group is expanded after each update, so new pages also show expanded.
            expandGroup();
        } else {
            adapter.setParentList(soList);
            expandGroup();
            adapter.notifyDataSetChanged();
        }
        // The load-more indicator is stopped and onUpDate is called after each update, whether
        // rows arrived or not.
        listView.stopLoadMore();
        listView.onUpDate();
    }

    // type 0 根据条件查询 1.根据单号查询
    public void getSolist(final String type, String id, final String index) {

        AsyncTask<String, Void, ArrayList<ProductForSo>> task = new AsyncTask<String, Void, ArrayList<ProductForSo>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The shared progress dialog is created lazily; it is shown only for replacing
                // loads, so load-more does not block the screen.
                if (dialog == null) {
                    dialog = new CustomProgressDialog(ClientSoAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                if (!dialog.isShowing() && isChange && !isFinishing())
                    dialog.show();
            }

            @Override
            protected ArrayList<ProductForSo> doInBackground(String... params) {

                ArrayList<ProductForSo> list = null;
                // Type "0" asks for 20 rows per page, filtered by categoryId and the trimmed
                // search text; it uses the inherited pointId field, while the id argument reaches
                // the task only as params[0].
                if (type.equals("0")) {
                    FindInitSoRequest request = new FindInitSoRequest();
                    request.setMethorName("Init");
                    request.setServerName("orderserver");
                    request.setPageIndex(index);
                    request.setCategoryId(categoryId);
                    request.setPageSize("20");
                    request.setPointId(pointId);
                    request.setSearchText(searchEdit.getText().toString().trim());

                    OpcLoadData3<FindSoListResponse> server = new OpcLoadData3<FindSoListResponse>(opcApplication, "com.dortalio.response.FindSoListResponse");

                    // OpcLoadData3's doInBackground is called directly here, so the request runs
                    // synchronously inside this task's background thread.
                    FindSoListResponse response = (FindSoListResponse) server.doInBackground(request);
                    if (response != null) {
                        list = (ArrayList<ProductForSo>) response.getResult();
                    }
                } else {
                    // Type "1" looks up products by the id passed in params[0], with the same page
                    // index.
                    list = SoService.getInstance(ClientSoAddActivity.this.opcApplication).getProductForSoById(params[0], index);
                }

                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<ProductForSo> result) {
                super.onPostExecute(result);
                // Marks the order load done; the dialog is dismissed here only if the product
                // lines have also arrived.
                initOrderFinnish = true;
                if (initEnumFinnish) {
                    if (dialog.isShowing() && !isFinishing())
                        dialog.dismiss();
                }

                // Replace mode clears the old rows; isChange is then reset so the next load-more
                // appends.
                if (isChange) {
                    soList.clear();
                }

                isChange = false;

                if (result != null) {

                    // pageIndex advances only on a non-empty page. Example: after pages 1 and 2 it
                    // is 3; if page 3 is empty it stays 3 and the next load-more asks for page 3
                    // again.
                    if (result.size() > 0) {
                        soList.addAll(result);
                        pageIndex++;
                    }
                }
                // The list is redrawn even when the result is null, which also stops the load-more
                // indicator.
                updateListView(soList);
            }
        };

        task.execute(new String[]{id});
    }

    public void expandGroup() {
        // Expands every group the adapter currently reports.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    // 获取产品线
    public void getEnumList() {
        FindEnumRequest request = new FindEnumRequest();
        // Requests every enum of type "ProductLine" from the enum server.
        request.setTypeCode("ProductLine");
        request.setMethorName("FindAll");
        request.setServerName("enumserver");

        OpcLoadData<FindEnumResponse> server = new OpcLoadData<FindEnumResponse>(new LoadDataFromServer<FindEnumResponse>() {

            @Override
            public void before() {
                if (dialog == null) {
                    dialog = new CustomProgressDialog(ClientSoAddActivity.this);
                    dialog.setMessage(getResources().getString(R.string.waiting));
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void after(FindEnumResponse t) {
                // Mirrors getSolist's callback: whichever loader finishes second dismisses the
                // dialog.
                initEnumFinnish = true;
                if (initOrderFinnish) {
                    if (dialog.isShowing() && !isFinishing())
                        dialog.dismiss();
                }
                if (t != null) {
                    enumProductLineList = t.getResult();
                    // The "all" entry at position 0 shifts each server entry down by one position,
                    // matching how the top spinner's handler reads categoryId from this list.
                    enumProductLineList.add(0, new OpcEnum(getResources().getString(R.string.all), false));
                    ArrayAdapter adapter = getSpinnerAdapter(enumProductLineList);
                    spinner.setList(getData(enumProductLineList));
                    spinner.setAdapter(adapter);
                }

            }

        }, opcApplication, "com.dortalio.response.FindEnumResponse");
        server.execute(request);
    }

    /**
     * Names come out in list order so the spinner's name list lines up with its adapter.
     */
    private ArrayList<String> getData(List<OpcEnum> list) {
        ArrayList<String> listNames = new ArrayList<String>();
        for (OpcEnum c : list) {
            listNames.add(c.getName());
        }
        return listNames;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    private ArrayAdapter getSpinnerAdapter(final List<OpcEnum> list) {
        ArrayAdapter adapter = new ArrayAdapter<OpcEnum>(this, R.layout.opc_spinner_item_bg, list) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.opc_spinner_item, null);
                }
                TextView label = (TextView) convertView.findViewById(R.id.opc_spinner_item_name);
                label.setText(list.get(position).getName());
                return convertView;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                OpcEnum o = list.get(position);
                View view = LayoutInflater.from(opcApplication).inflate(R.layout.opc_spinner_item_bg, null);
                TextView text = (TextView) view.findViewById(R.id.opc_spinner_item_bg_name);
                text.setText(o.getName());
                return view;
            }
        };

        return adapter;
    }

}
