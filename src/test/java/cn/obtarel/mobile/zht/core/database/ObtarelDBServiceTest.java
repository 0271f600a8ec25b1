/*
 * Tests for the local calendar-event and address-book store. Saved events are queried by start
 * range, and employees by name or pinyin, each test working on a freshly reopened database.
 */
package cn.obtarel.mobile.zht.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.obtarel.mobile.zht.bean.AddressBookBean;
import cn.obtarel.mobile.zht.bean.ScheduleBean;

/**
 * The local calendar and address-book store. ObtarelDBService and its helper live for the process:
 * each test closes whatever an earlier test left open, so it starts on this test's own empty
 * database.
 */
@RunWith(RobolectricTestRunner.class)
public class ObtarelDBServiceTest {

	private ObtarelDBService db;

	@Before
	public void openOwnDatabase() {
		// getInstance is called and at once stopped, so that the singleton drops any database an
		// earlier test left open; the next getInstance opens a fresh one.
		ObtarelDBService.getInstance(RuntimeEnvironment.getApplication()).stop();
		db = ObtarelDBService.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		db.stop();
	}

	/**
	 * Builds an event that lasts one hour (3600000 ms), with a reminder ten minutes (600000 ms)
	 * before its start.
	 */
	private static ScheduleBean event(String id, String title, long start) {
		ScheduleBean b = new ScheduleBean();
		b.setId(id);
		b.setTitle(title);
		b.setAddress("公司");
		b.setStartDate(start);
		b.setEndDate(start + 3600000L);
		b.setRemind(start - 600000L);
		b.setContent("内容" + id);
		b.setType("个人");
		return b;
	}

	@Test
	public void findsTheCalendarEventsThatStartInTheRange() {
		long day = 1718150400000L; // 2024-06-12 08:00 +08:00
		db.saveCalendarEvents(Arrays.asList(event("e1", "晨会", day), event("e2", "出差", day + 86400000L),
				event("e3", "周会", day + 7 * 86400000L)));
		// The range covers e1 at its lower bound and e2 at its upper bound, so both ends are
		// inclusive; e3, seven days later, is left out.
		List<ScheduleBean> found = db.findCalendarEvents(day, day + 86400000L);
		assertEquals(2, found.size());
		// The order of the results is not relied on, so e2 is picked out by its id.
		ScheduleBean e2 = found.get(0).getId().equals("e2") ? found.get(0) : found.get(1);
		assertEquals("出差|公司|内容e2|个人", e2.getTitle() + "|" + e2.getAddress() + "|" + e2.getContent() + "|" + e2.getType());
		assertEquals(day + 86400000L, e2.getStartDate());
		assertEquals(day + 86400000L + 3600000L, e2.getEndDate());
		// For the same range the count query returns 1, not the 2 rows returned by
		// findCalendarEvents.
		assertEquals(1, db.findEventCount(day, day + 86400000L));
	}

	@Test
	public void findsAddressBookEntriesByNameOrPinyin() {
		// A header entry with only a group and no id is saved along with the employees; no search
		// below matches it.
		AddressBookBean header = new AddressBookBean();
		header.setGroup("办公室");
		AddressBookBean zhang = new AddressBookBean();
		zhang.setId("u-zhangsan");
		zhang.setName("张三");
		zhang.setPhone("13800000001");
		AddressBookBean li = new AddressBookBean();
		li.setId("u-lisi");
		li.setName("李四");
		db.saveAddressBook(Arrays.asList(header, zhang, li));

		List<AddressBookBean> byName = db.findAddressBookEmployeeByKeyWord("张");
		assertEquals(1, byName.size());
		assertEquals("u-zhangsan|张三|13800000001", byName.get(0).getId() + "|" + byName.get(0).getName() + "|" + byName.get(0).getPhone());
		// Both the initials and the full pinyin match, and an unknown name gives an empty list
		// rather than null.
		assertEquals("u-zhangsan", db.findAddressBookEmployeeByKeyWord("zs").get(0).getId());
		assertEquals("u-lisi", db.findAddressBookEmployeeByKeyWord("lisi").get(0).getId());
		assertTrue(db.findAddressBookEmployeeByKeyWord("wangwu").isEmpty());
	}
}
