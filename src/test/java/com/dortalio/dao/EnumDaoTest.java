package com.dortalio.dao;

import static com.dortalio.dao.DataBaseHelperTest.freshApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dortalio.pojo.TypeCodeEnum;
import com.dortalio.pojo.TypeCodeEnums;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnumDaoTest {

	private EnumDao dao;

	@Before
	public void setUp() throws Exception {
		dao = new EnumDao(freshApp("E1"));
	}

	private static List<TypeCodeEnums> typeCodes(String json) {
		return new Gson().fromJson(json, new TypeToken<List<TypeCodeEnums>>() {}.getType());
	}

	@Test
	public void enumJsonIsKeptOncePerType() {
		dao.insertEmum("[\"旧\"]", "InitStep", "visitserver");
		dao.insertEmum("[\"新\"]", "InitStep", "visitserver");
		dao.insertEmum("[\"菜单\"]", "Menus", "userserver");

		assertEquals("[\"新\"]", dao.getEnumDataByType("InitStep"));
		assertEquals("[\"菜单\"]", dao.getEnumDataByType("Menus"));
		assertNull(dao.getEnumDataByType("ProductLine,OrderCategory"));
	}

	@Test
	public void typeCodeValuesAreReplacedPerType() {
		dao.insertEmum2(typeCodes("[{\"TypeCode\":\"Channel\",\"Values\":[{\"Id\":\"c1\",\"Name\":\"超市\",\"Code\":\"01\"}]},"
				+ "{\"TypeCode\":\"PointStatus\",\"Values\":[{\"Id\":\"s1\",\"Name\":\"合作\",\"Code\":\"A\"}]}]"));
		dao.insertEmum2(typeCodes("[{\"TypeCode\":\"Channel\",\"Values\":[{\"Id\":\"c2\",\"Name\":\"便利店\",\"Code\":\"02\","
				+ "\"IsPriceZero\":1},{\"Id\":\"c3\",\"Name\":\"餐饮\",\"Code\":\"03\"}]}]"));

		List<TypeCodeEnum> channels = dao.getEnumByTypeCode("Channel");
		assertEquals(2, channels.size());
		assertEquals("c2", channels.get(0).getId());
		assertEquals("便利店", channels.get(0).getName());
		assertEquals("02", channels.get(0).getCode());
		assertEquals(1, channels.get(0).getIsPriceZero());
		assertEquals(0, channels.get(1).getIsPriceZero());
		assertEquals("合作", dao.getEnumByTypeCode("PointStatus").get(0).getName());
		assertEquals(0, dao.getEnumByTypeCode("Abc").size());
	}
}
