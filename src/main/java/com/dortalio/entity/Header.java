/*
 * Keeps the session context shared across the process: account, employee, company, product type,
 * sign mark, admin flag, and the in-rail and out-rail flags with their radii. getInstance builds
 * it lazily in steps. It first reads a JSON file whose name includes the version code, then falls
 * back to the "loginvalue" SharedPreferences, and finally to a blank default. saveToFile writes
 * the shared instance back as JSON. The getters for account, employee and company ids reload from
 * preferences when their value is empty. clear() and destory() drop the shared reference, so the
 * next getInstance call rebuilds it.
 */
package com.dortalio.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.ErrorLog;
import com.dortalio.util.GsonUtils;
import com.dortalio.webservice.SoapService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

public class Header {

	/**
	 * The one shared instance; readFromFile replaces it, and clear() or destory() set it back to
	 * null.
	 */
	public static Header header;
	private String accountId;
    private String employeeId;
    private String employeeName;
    private String corpId;
    private String productType;
    private String isSignMark;
	private String isAdmin;
	private String isInRail;
	private String inRailR; 
	private String isOutRail; 
	private String outRailR ;
	
	
	/**
	 * Private, so instances come from getInstance or from parsing. The defaults here are
	 * productType "0", isSignMark "1", isAdmin and both rail flags "0", and both radii "500".
	 */
	private Header(){
		super();
		accountId = "";
		employeeId = "";
		employeeName = "";
		corpId = "";
		productType = "0";
		isSignMark="1";
		isAdmin="0";
		isInRail="0";
		inRailR="500";
		isOutRail="0";
		outRailR="500";
	}
	
	public static void clear(){
		header=null;
	}
	/**
	 * Writes the object getInstance returns, which is the shared instance and not necessarily this
	 * one; that call may first reload from file or preferences if the account id is empty.
	 */
	public void saveToFile() {
		try {
			if (getInstance() != null) {
				String headerStr = GsonUtils.toJson(getInstance());
				Log.i("header", "save " + headerStr);
				String path = "/data/data/com.dortalio.opc/dat/";
				// The version code is part of the file name, so each version has its own file. For
				// example, a versionCodeString of "12" gives header12.dat, and another version
				// will not find that file.
				String filename = "header" + SoapService.versionCodeString
						+ ".dat";
				File filePath = new File(path);
				if (!filePath.exists()) {
					// mkdir creates only the last directory, so the parent directories must
					// already exist.
					filePath.mkdir();
				}
				File file = new File(path + filename);

				if (!file.exists()) {
					file.createNewFile();
				}
				// Opened without append, so the file is truncated and then holds only the latest
				// JSON.
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				try {
					// getBytes() uses the platform default charset, which on Android is UTF-8 and
					// matches the UTF-8 decoding in readFromFile.
					byte[] bytes = headerStr.getBytes();
					fileOutputStream.write(bytes);
				} finally {
					fileOutputStream.close();
				}
			}
		} catch (Exception err) {
			// Failures are logged and swallowed, so the caller gets no signal that the save did
			// not happen.
			ErrorLog.save("保存上下文", err, true);

		}
	}
	/**
	 * On success, replaces the shared header with the parsed object. If the file is missing or
	 * reading fails, it logs and leaves header as it was.
	 */
	private static void readFromFile() {
		try {
			String path = "/data/data/com.dortalio.opc/dat/";
			String filename = "header" + SoapService.versionCodeString + ".dat";
			File file = new File(path + filename);
			if (file.exists()) {
				FileInputStream fileInputStream = new FileInputStream(file);
				String headerStr;
				try {
					int length = fileInputStream.available();
					byte[] buffer = new byte[length];
					fileInputStream.read(buffer);
					headerStr = EncodingUtils.getString(buffer, "UTF-8");
					Log.i("header", "read " + headerStr);
				} finally {
					fileInputStream.close();
				}
				// The parsed object replaces header entirely, discarding any values held before.
				header = GsonUtils.fromJson(headerStr, Header.class);
			} else {
				ErrorLog.save("恢复上下文未找到文件" + filename, true);
			}
		} catch (Exception err) {
			ErrorLog.save("读取上下文", err, true);
		}
	}
	/**
	 * Fetched once and cached. It stays null, and is tried again on the next call, while
	 * OPCApplication.getInstance() returns null.
	 */
	private static SharedPreferences pre = null;

	/**
	 * Creates the shared header if needed and fills it from preferences. It only fills while
	 * accountId is empty, so values already loaded are never overwritten.
	 */
	private static void readFromPreferences() {
		if (pre == null
				&& OPCApplication.getInstance() != null)
			pre = OPCApplication.getInstance().getSharedPreferences(
					"loginvalue", Context.MODE_MULTI_PROCESS);
		if (pre == null) {
			 if(OPCApplication.getInstance() == null){
				 ErrorLog.save("恢复上下文未找到SharedPreference，application null", true);
			 }else{
				 ErrorLog.save("恢复上下文未找到SharedPreference，application not null", true);
			 }
		} else {
			if(header==null)
				header= new Header();
			// If the stored AccountId is missing, accountId stays "", and the next call to an id
			// getter reads preferences again. A missing IsSignMark becomes "" here, while the
			// constructor default is "1".
			if (header.accountId.equals("")) {
				header.setAccountId(pre.getString("AccountId", ""));
				header.setCorpId(pre.getString("CorpId", ""));
				header.setEmployeeId(pre.getString("EmployeeId", ""));
				header.setEmployeeName(pre.getString("EmployeeName", ""));
				header.setIsSignMark(pre.getString("IsSignMark", ""));
				header.setIsAdmin(pre.getString("IsAdmin", "0"));
				header.setIsInRail(pre.getString("IsInRail", "0"));
				header.setInRailR(pre.getString("InRailR", "500"));
				header.setIsOutRail(pre.getString("IsOutRail", "0"));
				header.setOutRailR(pre.getString("OutRailR", "500"));
				header.setProductType(pre.getString("ProductType", "0"));
				Log.i("header", "readFromPreferences ok");
			}
		}
	}

	@SuppressLint("InlinedApi")
	public static Header getInstance(){
		return getInstance(OPCApplication.getInstance());
	}
	@SuppressLint("InlinedApi")
	public static Header getInstance(Context context) {
		// The check calls header.getAccountId(), which itself reads preferences when the id is
		// empty. So for an existing header with an empty id, preferences are consulted before the
		// file.
		if (header == null || header.getAccountId().equals("")) {
			readFromFile();
		}
		// For example, if the file is missing and preferences hold AccountId "A1", this step
		// builds a header with the constructor defaults and fills it from preferences.
		if (header == null || header.getAccountId().equals(""))
			readFromPreferences();
		// Reached only when both sources failed to create an object. The result is never null,
		// although its account id may be "".
		if (header == null){
			header = new Header();
			ErrorLog.save("恢复上下文失败", true);
		}
		return header;
	}

	/**
	 * A reload writes into the shared instance, so the returned value reflects preferences only
	 * when this object is that instance.
	 */
	public String getAccountId() {
		if (accountId.equals("")) {
			readFromPreferences();
		}
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getEmployeeId() {
		if (employeeId.equals("")) {
			readFromPreferences();
		}
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	

	public String getCorpId() {
		if (corpId.equals("")) {
			readFromPreferences();
		}
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
	public String getIsAdmin() {
		return isAdmin;
	}
	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}
	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	/**
	 * Only clears the static reference; this object keeps its values and stays usable.
	 */
	public void destory(){
		if(header!=null)
		{
			
			header=null;
		}
	}
	
	public String getIsSignMark() {
		return isSignMark;
	}
	public void setIsSignMark(String isSignMark) {
		this.isSignMark = isSignMark;
	}
	
	public String getIsInRail() {
		return isInRail;
	}
	public void setIsInRail(String isInRail) {
		this.isInRail = isInRail;
	}
	public String getInRailR() {
		return inRailR;
	}
	public void setInRailR(String inRailR) {
		this.inRailR = inRailR;
	}
	public String getIsOutRail() {
		return isOutRail;
	}
	public void setIsOutRail(String isOutRail) {
		this.isOutRail = isOutRail;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getOutRailR() {
		return outRailR;
	}
	public void setOutRailR(String outRailR) {
		this.outRailR = outRailR;
	}

}
