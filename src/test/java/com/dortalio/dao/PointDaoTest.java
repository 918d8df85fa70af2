package com.dortalio.dao;

import static com.dortalio.dao.DataBaseHelperTest.count;
import static com.dortalio.dao.DataBaseHelperTest.freshApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortalio.dto.FindPointCondition;
import com.dortalio.entity.Line;
import com.dortalio.entity.Point;
import com.dortalio.opc.common.OPCApplication;
import com.dortalio.util.AllDate;
import com.dortalio.util.DisplayUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PointDaoTest {

	private OPCApplication app;
	private PointDao dao;

	@Before
	public void setUp() throws Exception {
		app = freshApp("E1");
		dao = new PointDao(app);
	}

	private static Point point(String id, String employeeId, String createdOn, String lat, String lon, Line... lines) {
		Point p = new Point();
		p.setId(id);
		p.setName("店" + id);
		p.setEmployeeId(employeeId);
		p.setCreatedOn(createdOn);
		p.setModifiedOn(createdOn);
		p.setLatitude(lat);
		p.setLongitude(lon);
		p.setIsDelete("0");
		p.setIsValid("1");
		p.setLine(new ArrayList<Line>(Arrays.asList(lines)));
		return p;
	}

	private static Line line(String lineId, String seqNum) {
		Line l = new Line();
		l.setLineId(lineId);
		l.setLine("线路" + lineId);
		l.setSeqNum(seqNum);
		return l;
	}

	private static FindPointCondition condition(String pageIndex, String pageSize) {
		FindPointCondition c = new FindPointCondition();
		c.setEmployeeId("E1");
		c.setSearchText("");
		c.setPageIndex(pageIndex);
		c.setPageSize(pageSize);
		return c;
	}

	private static List<String> ids(List<Point> points) {
		List<String> ids = new ArrayList<String>();
		for (Point p : points) {
			ids.add(p.getId());
		}
		return ids;
	}

	private String lastVisit(String id) {
		return dao.findPointById(id).getLastVisit();
	}

	@Test
	public void syncInsertsPointsAndLinesAndRemembersLatestModifiedOn() {
		dao.saveOrReplace(Arrays.asList(point("P1", "E1", "2024-03-01 08:00:00", null, null, line("L1", "2")),
				point("P2", "E1", "2024-05-01 09:30:00", null, null, line("L1", "1"), line("L2", "1")),
				point("P3", "E1", "2024-04-01 10:00:00", null, null)));

		assertEquals(3, count(app, "select count(*) from point where employeeid=?", "E1"));
		assertEquals(3, count(app, "select count(*) from line where employeeid=?", "E1"));
		assertEquals("1990-01-01 00:00:00", lastVisit("P1"));
		assertEquals("2024-05-01 09:30:00", app.getSharedPreferences("loginvalue", Context.MODE_PRIVATE)
				.getString("ModifiedOn" + DisplayUtil.getVersion(app) + "E1", null));
	}

	@Test
	public void resyncUpdatesInPlaceReplacesLinesAndKeepsLocalVisitState() {
		dao.saveOrReplace(Arrays.asList(point("P1", "E1", "2024-03-01 08:00:00", null, null, line("L1", "1"), line("L2", "1"))));
		DataBaseHelper.getInstance(app).getWritableDatabase().execSQL(
				"update point set lastvisit=?, seg3=? where id=?", new String[]{"2024-06-01 10:00:00", "2024-06-01", "P1"});

		Point again = point("P1", "E1", "2024-06-02 08:00:00", null, null, line("L3", "5"));
		again.setName("新店名");
		dao.saveOrReplace(Arrays.asList(again));
		Point stored = dao.findPointById("P1");
		assertEquals(1, count(app, "select count(*) from point where id=?", "P1"));
		assertEquals("新店名", stored.getName());
		assertEquals("2024-06-01 10:00:00", stored.getLastVisit());
		assertEquals("2024-06-01", stored.getSeg3());
		assertEquals(1, stored.getLine().size());
		assertEquals("L3", stored.getLine().get(0).getLineId());

		again.setLastVisit("2024-06-02 11:00:00");
		dao.saveOrReplace(Arrays.asList(again));
		assertEquals("2024-06-02 11:00:00", lastVisit("P1"));
	}

	@Test
	public void listKeepsTheEmployeesValidPointsAndAppliesEachFilter() {
		Point a = point("A", "E1", "2024-01-01", null, null);
		a.setChannelId("C1");
		a.setStatusId("S1");
		a.setAbcId("K1");
		a.setBizType("B1");
		a.setProvince("江苏");
		a.setCity("南京");
		a.setCounty("玄武");
		Point b = point("B", "E1", "2024-01-02", null, null);
		b.setTelePhone("025-1234");
		Point c = point("C", "E1", "2024-01-03", null, null);
		c.setLinkPerson("王五");
		Point deleted = point("X1", "E1", "2024-01-04", null, null);
		deleted.setIsDelete("1");
		Point invalid = point("X2", "E1", "2024-01-05", null, null);
		invalid.setIsValid("0");
		dao.saveOrReplace(Arrays.asList(a, b, c, deleted, invalid, point("X3", "E2", "2024-01-06", null, null)));

		assertEquals(Arrays.asList("C", "B", "A"), ids(dao.findPointList(condition("1", "20"))));
		FindPointCondition search = condition("1", "20");
		for (String text : new String[]{"店A", "025", "王五"}) {
			search.setSearchText(text);
			assertEquals(text, 1, dao.findPointList(search).size());
		}
		FindPointCondition[] filters = new FindPointCondition[7];
		for (int i = 0; i < filters.length; i++) {
			filters[i] = condition("1", "20");
		}
		filters[0].setChannelId("C1");
		filters[1].setStatusId("S1");
		filters[2].setAbcId("K1");
		filters[3].setBigTypeId("B1");
		filters[4].setProvice("江苏");
		filters[5].setCity("南京");
		filters[6].setCounty("玄武");
		for (int i = 0; i < filters.length; i++) {
			assertEquals("filter " + i, Arrays.asList("A"), ids(dao.findPointList(filters[i])));
		}
	}

	@Test
	public void listFiltersByDaysSinceTheLastVisit() {
		Point recent = point("RECENT", "E1", "2024-01-01", null, null);
		recent.setLastVisit(AllDate.getDateBeforeNow("3") + " 10:00:00");
		Point older = point("OLDER", "E1", "2024-01-02", null, null);
		older.setLastVisit(AllDate.getDateBeforeNow("10") + " 10:00:00");
		dao.saveOrReplace(Arrays.asList(recent, older, point("NEVER", "E1", "2024-01-03", null, null)));
		String[][] ranges = {{"5", ""}, {"", "5"}, {"5", "15"}};
		String[] expected = {"[NEVER, OLDER]", "[RECENT]", "[OLDER]"};
		for (int i = 0; i < ranges.length; i++) {
			FindPointCondition c = condition("1", "20");
			c.setFrom(ranges[i][0]);
			c.setTo(ranges[i][1]);
			assertEquals(ranges[i][0] + "-" + ranges[i][1], expected[i], ids(dao.findPointList(c)).toString());
		}
	}

	@Test
	public void listPagesNewestFirst() {
		List<Point> points = new ArrayList<Point>();
		for (int i = 1; i <= 5; i++) {
			points.add(point("P" + i, "E1", "2024-01-0" + i, null, null));
		}
		dao.saveOrReplace(points);

		assertEquals(Arrays.asList("P5", "P4"), ids(dao.findPointList(condition("1", "2"))));
		assertEquals(Arrays.asList("P3", "P2"), ids(dao.findPointList(condition("2", "2"))));
		assertEquals(Arrays.asList("P1"), ids(dao.findPointList(condition("3", "2"))));
	}

	@Test
	public void distanceOrderStoresSquaredKmFromTheCurrentFix() {
		dao.saveOrReplace(Arrays.asList(point("NORTH", "E1", "2024-01-01", "32.01", "118.8"),
				point("HERE", "E1", "2024-01-02", "32.0", "118.8"),
				point("NOWHERE", "E1", "2024-01-03", null, null),
				point("EAST", "E1", "2024-01-04", "32.0", "118.81")));
		FindPointCondition c = condition("1", "20");
		c.setOrderType("distance");
		c.setCurrentLat("32.0");
		c.setCurrentLon("118.8");
		c.setUpdateDistance(true);

		List<Point> list = dao.findPointList(c);
		assertEquals(Arrays.asList("HERE", "EAST", "NORTH", "NOWHERE"), ids(list));
		// 0.01° of latitude is 1111.9 m; of longitude at 32°N, cos(32°) of that (seg5), 942.9 m.
		assertEquals(Arrays.asList("0米", "942米", "1.1公里", "距离未知"),
				Arrays.asList(list.get(0).getDistanceInfo(), list.get(1).getDistanceInfo(),
						list.get(2).getDistanceInfo(), list.get(3).getDistanceInfo()));
		SQLiteDatabase db = DataBaseHelper.getInstance(app).getReadableDatabase();
		Cursor seg = db.rawQuery("select seg4, seg5 from point where id='NORTH'", null);
		seg.moveToNext();
		assertEquals(1.2363, Double.parseDouble(seg.getString(0)), 0.0001);
		assertEquals(Math.cos(Math.toRadians(32)), Double.parseDouble(seg.getString(1)), 1e-9);
		seg.close();
	}

	@Test
	public void lineIdListsOnlyThatLineInItsSequence() {
		dao.saveOrReplace(Arrays.asList(point("A", "E1", "2024-01-01", null, null, line("L1", "10")),
				point("B", "E1", "2024-01-02", null, null, line("L1", "9"), line("L2", "1")),
				point("C", "E1", "2024-01-03", null, null, line("L2", "2"))));
		FindPointCondition c = condition("1", "20");
		c.setLineId("L1");
		c.setOrderType("seq");

		assertEquals(Arrays.asList("B", "A"), ids(dao.findPointList(c)));
	}

	@Test
	public void findByIdJoinsLinesAndTheLatestVisit() {
		assertNull(dao.findPointById(null));
		dao.saveOrReplace(Arrays.asList(point("P1", "E1", "2024-01-01", null, null, line("L1", "3"))));
		assertEquals("暂无日期", dao.findPointById("P1").getPreVisitDate());

		SQLiteDatabase db = DataBaseHelper.getInstance(app).getWritableDatabase();
		String sql = "insert into visitdaily(uuid,docdate,description,nextplan,pointid,createtime) values(?,?,?,?,?,?)";
		db.execSQL(sql, new String[]{"V1", "2024-05-01", "旧记录", "旧计划", "P1", "2024-05-01 09:00:00"});
		db.execSQL(sql, new String[]{"V2", "2024-05-08", "补货", "下周复查", "P1", "2024-05-08 09:00:00"});

		Point p = dao.findPointById("P1");
		assertEquals("店P1", p.getName());
		assertEquals("L1", p.getLine().get(0).getLineId());
		assertEquals("2024-05-08", p.getPreVisitDate());
		assertEquals("补货", p.getPreVisitInfo());
		assertEquals("下周复查", p.getUnfinish());
	}
}
