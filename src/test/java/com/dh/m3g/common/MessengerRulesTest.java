/*
 * Checks rules in several helpers under Robolectric: MessageParserUtil's framing of BSMessage and
 * its length-prefixed field layout, M3GNoticeUtil's red-dot counters, EquipmentComparator's price
 * order, UserAndLocation's distance and KDWMInfoAll's JSON parsing. The counters and the distance
 * read the static login state in KDUserManager, so each test sets only what it needs. The After
 * method clears both static fields so that no test sees another's user.
 */
package com.dh.m3g.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dh.m3g.m3game.EquipmentEntity;
import com.dh.m3g.sharepreferences.M3GNoticeUtil;
import com.dh.m3g.util.EquipmentComparator;
import com.dh.m3g.util.MessageParserUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rules the messenger and the data screens rest on: message framing, red-dot counters, lists. */
@RunWith(RobolectricTestRunner.class)
public class MessengerRulesTest {
	/**
	 * The application context through which the notice counters keep their values between calls in
	 * one test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void logout() {
		KDUserManager.user = null;
		KDUserManager.loginUser = null;
	}

	@Test
	public void aMessageSurvivesItsFramingAndAnUnknownCommandIsRefused() throws Exception {
		MessageParserUtil mpu = new MessageParserUtil();
		BSMessage sent = new BSMessage();
		sent.setCommand(Command.MESSAGE);
		sent.setMsgId(7);
		sent.setReceiver("2002");
		sent.setReceiverType(UserType.PEOPLE);
		sent.setSender("1001");
		sent.setSenderType(UserType.PEOPLE);
		sent.setContentType(ContentType.TEXT);
		sent.setEncodeType(EnCodeType.DEFAULT);
		sent.setContent("你好".getBytes("UTF-8"));
		byte[] frame = mpu.BSMessageToByte(sent);

		// getBSMessage takes the buffer and the count of valid bytes in it; here the whole frame
		// is valid.
		BSMessage got = mpu.getBSMessage(frame, frame.length);
		assertEquals(Command.MESSAGE, got.getCommand());
		assertEquals(7, got.getMsgId());
		assertEquals("2002", got.getReceiver());
		assertEquals("1001", got.getSender());
		assertArrayEquals("你好".getBytes("UTF-8"), got.getContent());

		// The same message is framed again with MAX_COMMAND, a command the parser refuses by
		// returning null instead of a message.
		sent.setCommand(Command.MAX_COMMAND);
		byte[] bad = mpu.BSMessageToByte(sent);
		assertNull(mpu.getBSMessage(bad, bad.length));
	}

	@Test
	public void redDotCountersNeverGoNegativeAndMoveIntoTheirSum() {
		// Counters are kept per uid of KDUserManager.loginUser, as the switch to 3003 below shows,
		// so a login user is set before any write.
		KDUserManager.loginUser = new LoginInfo();
		KDUserManager.loginUser.setUid("1001");
		M3GNoticeUtil.setNoticeByKey(context, "new_message", 3);
		M3GNoticeUtil.setNoticeByKey(context, "2002", 2);
		// Traced: new_message is 3 and 2002 is 2; moving 2002 into its sum subtracts 2 from
		// new_message, leaving 1, and clears 2002 to 0.
		M3GNoticeUtil.decreateValueByKeyToKey(context, "new_message", "2002");
		assertEquals(1, M3GNoticeUtil.readNoticeValueByKey(context, "new_message"));
		assertEquals(0, M3GNoticeUtil.readNoticeValueByKey(context, "2002"));
		// Subtracting 5 from 1 stops at 0 instead of reaching -4.
		M3GNoticeUtil.decreateValueBykey(context, "new_message", 5);
		assertEquals(0, M3GNoticeUtil.readNoticeValueByKey(context, "new_message"));

		// another account keeps its own counters
		M3GNoticeUtil.addOneOfValueByKey(context, "legion_chat");
		// After the uid changes, the key 1001 just incremented reads 0, because 3003 has no
		// counter of its own yet.
		KDUserManager.loginUser.setUid("3003");
		assertEquals(0, M3GNoticeUtil.readNoticeValueByKey(context, "legion_chat"));
	}

	@Test
	public void itemsOnSaleSortCheapestFirstWithOddPricesAsNothing() {
		List<EquipmentEntity> items = new ArrayList<EquipmentEntity>();
		// "abc" cannot be read as a number, which is what this case tests.
		for (String price : Arrays.asList("450", "abc", "50")) {
			EquipmentEntity e = new EquipmentEntity();
			e.setPrice(price);
			items.add(e);
		}
		Collections.sort(items, new EquipmentComparator());
		// The order is numeric: the unreadable price counts as nothing and comes first, then 50
		// before 450, whereas string order would put "450" before "50".
		assertEquals("abc", items.get(0).getPrice());
		assertEquals("50", items.get(1).getPrice());
		assertEquals("450", items.get(2).getPrice());
	}

	@Test
	public void aNearbyUsersDistanceIsMeasuredFromTheLoggedInUser() {
		UserAndLocation nearby = new UserAndLocation();
		nearby.setLatitude(0);
		nearby.setLongitude(1);
		// With no KDUserManager.user set, the distance is 0.
		assertEquals(0, nearby.getDistance());
		KDUserManager.user = new User();
		// 111319 is one degree of longitude on the equator in metres (6378137 × π / 180,
		// truncated), the distance from (0,0) to (0,1), which is what a new User at the origin
		// gives.
		assertEquals(111319, nearby.getDistance());
	}

	@Test
	public void thePostListSkipsBrokenPostsAndNeedsItsPraiseList() {
		KDWMInfoAll all = new KDWMInfoAll();
		// The second post has no id and is skipped, leaving one post; the praise and comment lists
		// are read alongside it.
		assertTrue(all.initDataFromJSONString("{\"wmList\":[{\"id\":\"1\",\"uid\":\"1001\",\"image\":[\"a.jpg\"]},"
				+ "{\"uid\":\"1002\"}],\"kpList\":[{\"id\":\"1\",\"list\":[\"2002\"]}],"
				+ "\"cmList\":[{\"id\":\"9\",\"wmid\":\"1\",\"uid\":\"2002\",\"content\":\"好\"}]}"));
		assertEquals(1, all.getKdwmInfoList().size());
		assertEquals("a.jpg", all.getKdwmInfoList().get(0).getImageList().get(0));
		assertEquals("2002", all.getKdwmPraiseList().get(0).getList().get(0));
		assertEquals("1", all.getKdwmCommentList().get(0).getWmid());
		// With an empty wmList and no kpList at all, parsing reports false.
		assertFalse(new KDWMInfoAll().initDataFromJSONString("{\"wmList\":[]}"));
	}

	@Test
	public void aFriendRequestOrNearbyPlayerWithoutAnAreaReadsAsAreaZero() throws Exception {
		MessageParserUtil mpu = new MessageParserUtil();
		// Each field is written as a code, a byte length, then that many bytes; AREAID is given
		// length 0 and no value bytes.
		java.io.ByteArrayOutputStream fields = new java.io.ByteArrayOutputStream();
		fields.write(mpu.int2byteArray(ParamCode.UID.number));
		fields.write(mpu.int2byteArray(4));
		fields.write("2002".getBytes("UTF-8"));
		fields.write(mpu.int2byteArray(ParamCode.AREAID.number));
		fields.write(mpu.int2byteArray(0));
		byte[] body = fields.toByteArray();

		java.io.ByteArrayOutputStream request = new java.io.ByteArrayOutputStream();
		// The request's prefix counts itself: the body is 4+4+4+4+4 = 20 bytes, so the prefix is
		// 24.
		request.write(mpu.int2byteArray(4 + body.length));
		request.write(body);
		NewFriend friend = mpu.byteArrayToNewFriend(request.toByteArray(), request.size());
		assertEquals("2002", friend.getUid());
		assertEquals(0, friend.getAreaId());

		java.io.ByteArrayOutputStream nearby = new java.io.ByteArrayOutputStream();
		// The nearby list has an outer length (8 + 20 = 28) covering itself and one player, then
		// each player's own length (24), then its fields.
		nearby.write(mpu.int2byteArray(8 + body.length));
		nearby.write(mpu.int2byteArray(4 + body.length));
		nearby.write(body);
		List<UserAndLocation> players = mpu.praserUserAndLocationFromByteArray(nearby.toByteArray(), nearby.size());
		assertEquals(1, players.size());
		// The parsed player's details sit in the user field of UserAndLocation.
		assertEquals("2002", players.get(0).user.getUid());
		assertEquals(0, players.get(0).user.getAreaId());
	}
}
