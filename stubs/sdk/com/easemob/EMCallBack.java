// Stands in for the Easemob chat server's client (com.easemob.EMCallBack): the callback its
// asynchronous calls report to. Written from the callers in this tree.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
