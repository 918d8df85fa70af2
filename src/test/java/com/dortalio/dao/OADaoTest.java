package com.dortalio.dao;

import static com.dortalio.dao.DataBaseHelperTest.count;
import static com.dortalio.dao.DataBaseHelperTest.freshApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortalio.dto.OACondition;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Note;
import com.dortalio.request.SaveNoteRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OADaoTest {

	private OPCApplication app;
	private OADao dao;

	@Before
	public void setUp() throws Exception {
		app = freshApp("E1");
		dao = new OADao(app);
	}

	private static Note note(String oaId, String type, String employeeId, String info, String createTime) {
		SaveNoteRequest save = new SaveNoteRequest();
		save.setInfo(info);
		save.setDocDate(createTime.substring(0, 10));
		Note n = new Note();
		n.setoAId(oaId);
		n.setDocType(type);
		n.setEmployeeId(employeeId);
		n.setEmployee("员工" + employeeId);
		n.setInfo(info);
		n.setCreateTime(createTime);
		n.setNoteSave(save);
		return n;
	}

	/** OACondition has only getters: filled the way Gson fills it. */
	private static OACondition condition(String docType, String searchText, String pageIndex) {
		JsonObject o = new JsonObject();
		o.addProperty("employeeId", "E1");
		o.addProperty("docType", docType);
		o.addProperty("searchText", searchText);
		o.addProperty("pageIndex", pageIndex);
		return new Gson().fromJson(o, OACondition.class);
	}

	@Test
	public void saveOrUpdateKeepsOneDraftPerIdAndFindsTheNewestOfAType() {
		dao.saveOrUpdate(note("O1", "1", "E1", "草稿一", "2024-05-01 08:00"));
		dao.saveOrUpdate(note("O2", "1", "E1", "草稿二", "2024-05-02 08:00"));
		Note edited = note("O1", "1", "E1", "改过的草稿", "2024-05-01 08:00");
		edited.setZsrId("E9");
		edited.setZsrName("审批人");
		dao.saveOrUpdate(edited);

		assertEquals(2, count(app, "select count(*) from oa"));
		assertEquals(1, count(app, "select count(*) from oa where oa_id='O1' and info='改过的草稿' and zsrname='审批人'"));
		Note newest = dao.findNoteByType("1", "E1");
		assertEquals("O2", newest.getoAId());
		assertEquals("草稿二", newest.getNoteSave().getInfo());
		assertNull(dao.findNoteByType("1", "E2"));
		assertNull(dao.findNoteByType("2", "E1"));
	}

	@Test
	public void listPagesByTwentyNewestFirstWithTypeAndTextFilters() {
		for (int i = 10; i < 35; i++) {
			dao.saveOrUpdate(note("O" + i, i % 5 == 0 ? "2" : "1", "E1", "日报" + i, "2024-05-01 08:" + i));
		}
		dao.saveOrUpdate(note("OTHER", "1", "E2", "日报99", "2024-05-01 09:00"));

		List<Note> first = dao.getList(condition(null, null, "1"));
		assertEquals(20, first.size());
		assertEquals("O34", first.get(0).getoAId());
		assertEquals("O15", first.get(19).getoAId());
		assertEquals(5, dao.getList(condition(null, null, "2")).size());
		assertEquals(5, dao.getList(condition("2", null, "1")).size());
		assertEquals("O12", dao.getList(condition(null, "12", "1")).get(0).getoAId());
	}

	@Test
	public void deleteRemovesTheDraftAndEveryDraftOfItsType() {
		dao.saveOrUpdate(note("O1", "1", "E1", "请假", "2024-05-01 08:00"));
		dao.saveOrUpdate(note("O2", "1", "E2", "请假", "2024-05-01 09:00"));
		dao.saveOrUpdate(note("O3", "2", "E1", "报销", "2024-05-01 10:00"));

		dao.delete(note("O1", "1", "E1", "请假", "2024-05-01 08:00"));
		assertEquals(1, count(app, "select count(*) from oa"));
		assertEquals(1, count(app, "select count(*) from oa where oa_id='O3'"));
	}
}
