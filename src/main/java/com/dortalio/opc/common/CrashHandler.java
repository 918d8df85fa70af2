package com.dortalio.opc.common;

import android.content.Context;

import com.dortalio.util.ErrorLog;

/**
 * 未捕获异常的处理：把崩溃写入错误日志并上传，再交给系统默认的处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static final CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler()
	{
	}

	public static CrashHandler getInstance()
	{
		return instance;
	}

	public void init(Context context)
	{
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// init may run again (a new Application in the same process); keep the original handler.
		if (current != this)
		{
			defaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		try
		{
			ErrorLog.save("/sdcard/waiqin/log/", "程序崩溃(" + thread.getName() + ")", ex, context,
					true);
		} catch (Throwable t)
		{
		}
		if (defaultHandler != null)
		{
			defaultHandler.uncaughtException(thread, ex);
		} else
		{
			System.err.print("Exception in thread \"" + thread.getName() + "\" ");
			ex.printStackTrace();
		}
	}
}
