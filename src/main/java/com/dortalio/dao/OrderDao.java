/*
 * Caches an employee's product catalogue and per-channel prices in SQLite and serves paged product
 * searches from it. saveOrReplace upserts channelprice rows and replaces product rows for a
 * downloaded list, then records a modified-on timestamp in SharedPreferences. findProduct joins
 * product with channelprice to list products with their channel price.
 */
package com.dortalio.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.entity.ChannelPrice;
import com.dortalio.entity.FindProductCondition;
import com.dortalio.entity.Header;
import com.dortalio.entity.Product;
import com.dortalio.entity.ProductForSo;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.AllDate;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {

	private static DataBaseHelper dataBaseHelper;

	private OPCApplication context;

	public OrderDao(Context context) {
		dataBaseHelper=DataBaseHelper.getInstance(context);
		// The cast requires an OPCApplication; saveOrReplace uses it for SharedPreferences and
		// Header.
		this.context=(OPCApplication)context;

	}

	public void saveOrReplace(List<Product> list, String employeeId) {
		// No transaction wraps the loop, so if an exception is thrown part way, rows already
		// written stay and no timestamp is stored.
		try {
			SQLiteDatabase sqLiteDatabase =dataBaseHelper.getWritableDatabase();
			SharedPreferences pre = context.getSharedPreferences("loginvalue", Context.MODE_PRIVATE);
			for (Product product:list) {
				List<ChannelPrice> priceList=product.getPriceList();
				if(priceList!=null){
					for (ChannelPrice cPrice:priceList) {
						// Channel prices are keyed by employee, product and channel: an existing
						// row gets its price and channel name updated, otherwise a row is
						// inserted.
						Cursor cursor = sqLiteDatabase.rawQuery("select * from channelprice where  employeeid=? and produceid=? and channelid=?", new String[] {employeeId, product.getId(), cPrice.getChannelId() });
						if(cursor.moveToNext()){
							sqLiteDatabase.execSQL("update channelprice set price=?,channel=? where employeeid=? and produceid=? and channelid=?", new String []{cPrice.getPrice(),cPrice.getChannel(),employeeId, product.getId(), cPrice.getChannelId()});
						}else{
							sqLiteDatabase.execSQL("INSERT INTO  channelprice(produceid,channelid,channel,price,employeeid) values(?,?,?,?,?)", new String[] { product.getId(), cPrice.getChannelId(), cPrice.getChannel(), cPrice.getPrice(), employeeId });
						}
						cursor.close();
					}
				}
				// REPLACE INTO relies on the product table's unique key to overwrite an earlier
				// copy.
				sqLiteDatabase.execSQL("REPLACE INTO  product(id,code,name,employeeid,categoryid,category,spec,uom,price) values(?,?,?,?,?,?,?,?,?)", new String[]{ product.getId(), product.getCode(), product.getName(), employeeId, product.getCategoryId(), product.getCategory(), product.getSpec(), product.getUom(), product.getPrice() });
			}
			// An empty list writes nothing and leaves the stored timestamp alone. The key uses
			// Header's employee id, not the employeeId argument.
			if(list.size()>0){
				pre.edit().putString("ModifiedOnProduct" + Header.getInstance(context).getEmployeeId(), AllDate.get24DateTime()).commit();
			}
		} catch (Exception e) {
		}

	}
	public List<ProductForSo> findProduct(FindProductCondition condition) {
		List<ProductForSo> list=null;
		try {
			list=new ArrayList<ProductForSo>();
			// Both values are parsed from strings, and pageIndex is one-based: pageIndex "2" with
			// pageSize "10" gives offset 10, limit 10.
			int indexPage = Integer.parseInt(condition.getPageIndex())-1;
			int pageSize = Integer.parseInt(condition.getPageSize());
			SQLiteDatabase sqLiteDatabase= dataBaseHelper.getReadableDatabase();

			// If the employee has no price rows for the requested channel, the caller's condition
			// gets an empty channel id. A null channel id throws, and the method returns null.
			if(!condition.getChannelId().equals("")){
				Cursor channelCursor = sqLiteDatabase.rawQuery("select * from channelprice where employeeid=? and channelid=?", new String[] {condition.getEmployeeId(),condition.getChannelId()});
				if(!channelCursor.moveToNext()){
					condition.setChannelId("");
				}
				channelCursor.close();
			}
			StringBuffer sBuffer =new StringBuffer();
			// Because cp.channelid is tested in WHERE, only products with a price row for that
			// exact channel id are returned, priced from that row.
			sBuffer.append("select p.*,cp.price as cpprice from product as p left join channelprice as cp on p.id=cp.produceid where p.employeeid=? and cp.channelid=? and p.name like ?");
			String[] args;
			if(condition.getCatId()!=null&&!condition.getCatId().equals("")){
				sBuffer.append(" and p.categoryid=?");
				// The category id goes before the two limit values because its clause is appended
				// before limit.
				args=new String[] { condition.getEmployeeId(), condition.getChannelId(), "%" + condition.getSearchText() + "%", condition.getCatId(),indexPage*pageSize+"",pageSize+""};
			}else{
				args=new String[] { condition.getEmployeeId(), condition.getChannelId(), "%" + condition.getSearchText() + "%", indexPage*pageSize+"", pageSize+"" };
			}
			sBuffer.append(" limit ?,?");
			Cursor cursor = sqLiteDatabase.rawQuery(sBuffer.toString(),args);
			while (cursor.moveToNext()) {
				String productId = cursor.getString(cursor.getColumnIndex("id"));
				cursor.getString(cursor.getColumnIndex("code"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String categoryid = cursor.getString(cursor.getColumnIndex("categoryid"));
				String category = cursor.getString(cursor.getColumnIndex("category"));
				String spec = cursor.getString(cursor.getColumnIndex("spec"));
				String uom = cursor.getString(cursor.getColumnIndex("uom"));
				String price = cursor.getString(cursor.getColumnIndex("cpprice"));
				ProductForSo product = new ProductForSo();
				product.setCategoryId(categoryid);
				product.setCategoryName(category);
				product.setPrice(price);
				product.setProductId(productId);
				product.setProductName(name);
				product.setSpecName(spec);
				product.setUnit(uom);
				list.add(product);
			}
			cursor.close();
		} catch (Exception e) {
			// null signals a failure, while an empty list means no product matched.
			list=null;
		}
		return list;
	}
}
