package com.dortalio.dao;

import static org.junit.Assert.assertEquals;

import com.dortalio.entity.Notice;
import com.dortalio.opc.common.OPCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NoticeDaoTest {

	@Test
	public void readStateIsKeptPerNotice() {
		OPCApplication app = (OPCApplication) RuntimeEnvironment.getApplication();
		NoticeDao dao = new NoticeDao(app);
		ArrayList<Notice> list = new ArrayList<Notice>();
		list.add(new Notice("n1", "放假通知", "2024-05-01"));
		assertEquals("0", dao.insert(list).get(0).getStatus());

		DataBaseHelper.getInstance(app).getWritableDatabase()
				.execSQL("update notice set isread='1' where noticeid=?", new String[]{"n1"});
		ArrayList<Notice> again = new ArrayList<Notice>();
		again.add(new Notice("n1", "放假通知", "2024-05-01"));
		again.add(new Notice("n2", "会议通知", "2024-05-02"));
		dao.insert(again);
		assertEquals("1", again.get(0).getStatus());
		assertEquals("0", again.get(1).getStatus());
	}
}
