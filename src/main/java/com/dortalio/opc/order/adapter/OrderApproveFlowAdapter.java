/*
 * Lists the product lines of one sales order, one row per product. Each row shows the product and
 * spec names, the category, and one summary line built from price, quantity with unit, total money
 * and description. The row background is chosen by position so that the last row gets its own
 * drawable. Row views are recycled through a Holder kept in the view's tag.
 */
package com.dortalio.opc.order.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.entity.ProductForSo;
import com.dortalio.opc.R;
import com.dortalio.opc.common.BaseActivity;
import com.dortalio.opc.common.OPCApplication;

import java.util.List;

/**
 *审批流程 订单详细信息/审批界面的适配器
 *
 */
public class OrderApproveFlowAdapter extends BaseAdapter {
	LayoutInflater inflate;
	List<ProductForSo> productForSoList;
	/**
	 * Product count taken once in the constructor; used only to decide which row gets the last-row
	 * background.
	 */
	int size;

	public OrderApproveFlowAdapter(BaseActivity activity,
			List<ProductForSo> productForSoList) {
		inflate = LayoutInflater.from(activity);
		this.productForSoList = productForSoList;
		this.size = productForSoList.size();
	}

	@Override
	public int getCount() {
		return productForSoList.size();
	}

	@Override
	public Object getItem(int position) {
		return productForSoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductForSo productForSo = productForSoList.get(position);
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate.inflate(R.layout.order_approve_flow_so_item,
					null);
			holder.productName = (TextView) convertView
					.findViewById(R.id.order_approve_flow_so_item_name);
			holder.categoryName = (TextView) convertView
					.findViewById(R.id.order_approve_flow_so_item_categoryName);
			holder.tvSoItemInfo = (TextView) convertView
					.findViewById(R.id.order_approve_flow_so_item_info);
			holder.linearLayout = (LinearLayout) convertView
					.findViewById(R.id.order_approve_flow_so_item_LinearLayout);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// With 3 products, rows 0 and 1 get bg_02 and row 2 gets bg_01; a single product gets
		// bg_01. The background is set on every bind because a recycled view may still carry the
		// other drawable.
		if (size == 1
				|| position == size - 1) {
			holder.linearLayout
					.setBackgroundResource(R.drawable.opc_listview_item_bg_01);
		} else {
			holder.linearLayout
					.setBackgroundResource(R.drawable.opc_listview_item_bg_02);
		}
		holder.productName.setText(productForSo.getProductName() + " "
				+ productForSo.getSpecName());
		holder.categoryName.setText(productForSo.getCategoryName());

		String soNum = productForSo.getNum();
		String soTotalMoney = productForSo.getTotalMoney();
		// A missing or literal "null" quantity drops both number and unit, and a missing total
		// leaves the amount blank; e.g. price 12.5, num 3, unit box and total 37.5 give "12.5×3box
		// ", then the order_money label, ": 37.5   " and the description.
		holder.tvSoItemInfo.setText(""
				+ productForSo.getPrice()
				+ "×"
				+ ((soNum == null || "null".equals(soNum))
								? "" : soNum
								+ productForSo.getUnit()) + "   "
				+ OPCApplication.getInstance().getString(R.string.order_money)
				+ ": " + (soTotalMoney == null || "null".equals(soTotalMoney)
				? "" : soTotalMoney) + "   " + productForSo.getDesc());
		convertView.setTag(holder);
		return convertView;
	}

	class Holder {
		LinearLayout linearLayout;
		TextView productName;
		TextView categoryName;
		TextView tvSoItemInfo;
	}
}
