package com.dortalio.webservice.imp;

/**
 * Callbacks of the OpcLoadData* tasks, both on the UI thread: before() ahead of the call, after()
 * with the parsed reply, or null when the call or the parsing failed.
 */
public interface LoadDataFromServer<T> {

	void before();

	void after(T t);
}
