package com.dortalio.dao;

import static com.dortalio.dao.DataBaseHelperTest.count;
import static com.dortalio.dao.DataBaseHelperTest.freshApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortalio.opc.common.OPCApplication;
import com.dortalio.pojo.Dot;
import com.dortalio.pojo.Step;
import com.dortalio.util.AllDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VisitDaoTest {

	private OPCApplication app;
	private VisitDao dao;

	@Before
	public void setUp() throws Exception {
		app = freshApp("E1");
		dao = new VisitDao(app);
	}

	/** A step of point P1 as the visit screens hand it to findStep: one item with one sub-item. */
	private static Step step(String stepId, String isMustStep) {
		Dot sub = new Dot();
		sub.setDotId("D1-1");
		sub.setName("排面数");
		sub.setDot(new ArrayList<Dot>());
		Dot item = new Dot();
		item.setDotId("D1");
		item.setName("货架");
		item.setDot(new ArrayList<Dot>(Arrays.asList(sub)));
		Step s = new Step();
		s.setStepId(stepId);
		s.setForm("Visit.Photo");
		s.setStep("步骤" + stepId);
		s.setIsMustStep(isMustStep);
		s.setPointId("P1");
		s.setPoint("店P1");
		s.setEmployeeId("E1");
		s.setDot(new ArrayList<Dot>(Arrays.asList(item)));
		return s;
	}

	private void finish(Step s, String status) {
		s.setStatusCode(status);
		dao.updateStep(s);
	}

	private int visitsUploadable(String visitDailyId) {
		return count(app, "select count(*) from visitdaily where uuid=? and isupload='1'", visitDailyId);
	}

	@Test
	public void findStepCreatesTodaysRowsOnceThenLoadsThem() {
		Step first = dao.findStep(step("S1", "0"));
		String visit = first.getVisitdailyId();
		assertEquals(AllDate.getCurrentTime(), first.getVisitDocDate());
		assertEquals(1, count(app, "select count(*) from visitdaily where uuid=? and pointid='P1' and employeeid='E1'"
				+ " and docdate=? and isupload='0'", visit, AllDate.getCurrentTime()));
		assertEquals(1, count(app, "select count(*) from visitstep where uuid='S1' and visitdailyid=? and status='0'", visit));
		assertEquals(1, count(app, "select count(*) from visititem where stepid='S1' and dotid='D1' and parentitem=''"));
		assertEquals(1, count(app, "select count(*) from visititem where stepid='S1' and dotid='D1-1' and parentitem='D1'"));

		first.getDot().get(0).setInfo("满架");
		first.getDot().get(0).getDot().get(0).setiDecimal("12");
		finish(first, "-1");
		Step again = dao.findStep(step("S1", "0"));
		assertEquals(visit, again.getVisitdailyId());
		assertEquals("-1", again.getStatusCode());
		assertEquals(first.getDot().get(0).getId(), again.getDot().get(0).getId());
		assertEquals("满架", again.getDot().get(0).getInfo());
		assertEquals("12", again.getDot().get(0).getDot().get(0).getiDecimal());

		assertEquals(visit, dao.findStep(step("S2", "0")).getVisitdailyId());
		assertEquals(1, count(app, "select count(*) from visitdaily"));
		assertEquals(2, count(app, "select count(*) from visitstep where visitdailyid=?", visit));
		assertEquals(4, count(app, "select count(*) from visititem"));
	}

	@Test
	public void visitBecomesUploadableWhenNoMustStepIsPending() {
		Step s1 = dao.findStep(step("S1", "0"));
		Step s2 = dao.findStep(step("S2", "0"));
		Step optional = dao.findStep(step("S3", "1"));
		String visit = s1.getVisitdailyId();

		finish(s1, "1");
		assertEquals(0, visitsUploadable(visit));
		finish(optional, "-1");
		finish(s2, "1");
		assertEquals(0, visitsUploadable(visit));
		finish(optional, "0");
		finish(s2, "1");
		assertEquals(1, visitsUploadable(visit));
	}

	@Test
	public void uploadQueueHoldsDoneStepsUntilTheWriteBackSaysUploaded() {
		Step done = dao.findStep(step("S1", "0"));
		dao.findStep(step("S2", "0"));
		assertNull(dao.findIsCanUpStepsForPage("E1", 0, "t").getVisitdailyId());
		assertEquals(0, dao.getNoUpVisitDataCount("E1").size());

		finish(done, "1");
		assertEquals(1, dao.getNoUpVisitDataCount("E1").size());
		Step queued = dao.findIsCanUpStepsForPage("E1", 0, "t");
		assertEquals("S1", queued.getStepId());
		assertEquals("D1", queued.getDot().get(0).getDotId());

		queued.setStatusCode("3");
		queued.setIsUpLoad("4");
		dao.updateStepStatus(queued);
		assertEquals(1, dao.getNoUpVisitDataCount("E1").size());
		queued = dao.findIsCanUpStepsForPage("E1", 0, "t");
		assertEquals("S1", queued.getStepId());

		queued.setStatusCode("2");
		queued.setIsUpLoad("3");
		dao.updateStepStatus(queued);
		assertEquals(0, dao.getNoUpVisitDataCount("E1").size());
		assertNull(dao.findIsCanUpStepsForPage("E1", 0, "t").getVisitdailyId());
	}
}
