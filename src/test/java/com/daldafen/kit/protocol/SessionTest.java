/*
 * Checks the generated protobuf class for a session. A message built with all fields survives
 * serialization unchanged, and user_id is enforced both when building and when parsing.
 */
package com.daldafen.kit.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;

import org.junit.Test;

public class SessionTest {

	@Test
	public void sessionRoundTripsAndRequiresUserId() throws Exception {
		// 9000000001 is above 2147483647, so the round trip proves the user id field holds 64
		// bits.
		Session.SESSION session = Session.SESSION.newBuilder()
				.setUserId(9000000001L).setServerId(7).setGsInternalId(42).build();

		Session.SESSION parsed = Session.SESSION.parseFrom(session.toByteArray());
		assertEquals(session, parsed);
		assertEquals(9000000001L, parsed.getUserId());
		assertEquals(7, parsed.getServerId());
		assertEquals(42, parsed.getGsInternalId());

		// This builder lacks only the user id.
		Session.SESSION.Builder noUser = Session.SESSION.newBuilder().setServerId(7).setGsInternalId(42);
		try {
			noUser.build();
			fail("built a SESSION without user_id");
		} catch (UninitializedMessageException expected) {
		}
		try {
			// buildPartial skips the required-field check so bytes can be produced, and parseFrom
			// then rejects them.
			Session.SESSION.parseFrom(noUser.buildPartial().toByteArray());
			fail("parsed a SESSION without user_id");
		} catch (InvalidProtocolBufferException expected) {
			// The exception carries the partly read message, which has no user id.
			assertFalse(((Session.SESSION) expected.getUnfinishedMessage()).hasUserId());
		}
	}
}
