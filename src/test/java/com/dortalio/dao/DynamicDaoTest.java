package com.dortalio.dao;

import static com.dortalio.dao.DataBaseHelperTest.count;
import static com.dortalio.dao.DataBaseHelperTest.freshApp;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dortalio.dto.FindDynamicCondition;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Dynamic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicDaoTest {

	private OPCApplication app;
	private DynamicDao dao;

	@Before
	public void setUp() throws Exception {
		app = freshApp("E1");
		dao = new DynamicDao(app);
	}

	/** A document from fqrId (EmployeeId) to zsrId (RcvPsnId), as the server lists it. */
	private static Dynamic dynamic(String id, String status, String fqrId, String zsrId, String isCcMe, String isRead,
			String createdOn) {
		Dynamic d = new Dynamic();
		d.setId(id);
		d.setTypeCode("5");
		d.setStatusCode(status);
		d.setEmployeeId(fqrId);
		d.setRcvPsnId(zsrId);
		d.setIsCcMe(isCcMe);
		d.setIsRead(isRead);
		d.setCreatedOn(createdOn);
		return d;
	}

	private List<String> ids(String status) {
		FindDynamicCondition c = new FindDynamicCondition();
		c.setEmployeeId("E1");
		c.setStatus(status);
		c.setPageIndex("1");
		c.setPageSize("20");
		List<String> ids = new ArrayList<String>();
		for (Dynamic d : dao.getDynamicList(c)) {
			ids.add(d.getId());
		}
		return ids;
	}

	@Test
	public void syncUpsertsByIdAndStoresTheMarker() {
		dao.saveOrUpdateDynamicList(Arrays.asList(dynamic("D1", "01", "E2", "E1", "0", "0", "2024-05-01 08:00:00")),
				"E1", "2024-05-01 08:00:00");
		dao.saveOrUpdateDynamicList(Arrays.asList(dynamic("D1", "03", "E2", "E1", "0", "0", "2024-05-02 08:00:00")),
				"E1", "2024-05-02 08:00:00");

		assertEquals(1, count(app, "select count(*) from dynamic"));
		assertEquals(1, count(app, "select count(*) from dynamic where status='03' and createon='2024-05-01 08:00:00'"));
		assertEquals("2024-05-02 08:00:00",
				app.getSharedPreferences("loginvalue", Context.MODE_PRIVATE).getString("ModifiedOnDynamic" + "E1", null));

		// a second user of the phone keeps his own copy when the first one's is updated
		dao.saveOrUpdateDynamicList(Arrays.asList(dynamic("D1", "01", "E2", "E1", "0", "0", "2024-05-03 08:00:00")),
				"E3", "2024-05-03 08:00:00");
		dao.saveOrUpdateDynamicList(Arrays.asList(dynamic("D1", "02", "E2", "E1", "0", "0", "2024-05-04 08:00:00")),
				"E1", "2024-05-04 08:00:00");
		assertEquals(1, count(app, "select count(*) from dynamic where employeeid='E1' and status='02'"));
		assertEquals(1, count(app, "select count(*) from dynamic where employeeid='E3' and status='01'"));
	}

	@Test
	public void statusListsPickTheirDocuments() {
		dao.saveOrUpdateDynamicList(Arrays.asList(
				dynamic("TASK", "01", "E2", "E1", "0", "0", "2024-05-01 08:00:00"),
				dynamic("CC_UNREAD", "02", "E2", "E3", "1", "0", "2024-05-01 09:00:00"),
				dynamic("SENT", "02", "E1", "E2", "0", "0", "2024-05-01 10:00:00"),
				dynamic("SENT_DELETED", "04", "E1", "E2", "0", "0", "2024-05-01 11:00:00"),
				dynamic("DONE", "03", "E2", "E1", "0", "0", "2024-05-01 12:00:00"),
				dynamic("CC_READ", "02", "E2", "E3", "1", "1", "2024-05-01 13:00:00")), "E1", "");

		assertEquals(Arrays.asList("TASK"), ids("Task"));
		assertEquals(Arrays.asList("CC_UNREAD"), ids("Read"));
		assertEquals(Arrays.asList("SENT"), ids("Send"));
		assertEquals(Arrays.asList("CC_READ", "DONE"), ids("YB"));
		assertEquals(6, ids("").size());
	}
}
