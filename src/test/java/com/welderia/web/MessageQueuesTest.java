/*
 * Triggers messages through the web service calls of SocietyWebServicesTest and through
 * DispatchMessageQueue, then polls the database until the queues have written the expected rows.
 * await runs that poll against any query, and awaitOutbox uses it on the message outbox by type,
 * address and text. Announcements and broadcasts come from a member whose role may post them, and
 * refused posts are expected as error rows of externally posted announcements. Immediate and
 * future mail and the beta society's SMS show which table each kind of message ends up in.
 */
package com.welderia.web;

import static com.welderia.web.SocietyWebServicesTest.call;
import static com.welderia.web.SocietyWebServicesTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.modules.apartmentmanagement.ApartmentManager;

import java.util.Date;
import java.util.List;

import org.hibernate.SQLQuery;
import org.junit.Test;

/** Notification and dispatch queues to outbox rows, the external-announcement monitor, the SMS test gateway. */
public class MessageQueuesTest extends WebAppTestBase {

	/** The rows of a query, waiting up to 20 s for the queues to write at least one. */
	static List<?> await(String sql, Object... params) throws Exception {
		// Eighty tries 250 ms apart; each try opens its own session and closes it in finally, even
		// when the query throws.
		for (int i = 0; i < 80; i++) {
			DatabaseSession session = DatabaseSessionFactory.getInstance().newDatabaseSession();
			try {
				SQLQuery query = session.createSQLQuery(sql);
				for (int p = 0; p < params.length; p++) {
					// Parameters are bound by position starting at 0, in the order given.
					query.setParameter(p, params[p]);
				}
				List<?> rows = query.list();
				if (!rows.isEmpty()) {
					return rows;
				}
			} finally {
				session.close();
			}
			Thread.sleep(250);
		}
		// fail throws, so the null is never returned; Java still requires a return after it.
		fail("No row for " + sql);
		return null;
	}

	static void awaitOutbox(int type, String address, String text) throws Exception {
		// Address and text are matched as substrings with like, so a row whose address list
		// contains the address also counts.
		await("select Id from message where MsgType = ? and Address like ? and Message like ?", type, "%" + address + "%", "%" + text + "%");
	}

	/**
	 * The role of a new member is given the right to post announcements and saved before any call
	 * uses it.
	 */
	private static UserFlatMapping announcer(String prefix) {
		UserFlatMapping admin = member(prefix, null, null);
		admin.getRole().setPostAnnouncements(true);
		admin.getRole().save();
		return admin;
	}

	@Test
	public void postedAnnouncementAndBroadcastBecomeAnnouncementAndSms() throws Exception {
		UserFlatMapping admin = announcer("announcer");
		UserFlatMapping member = member("listener", admin.getFlat().getApartment(), admin);
		Apartment society = admin.getFlat().getApartment();
		String mobile = admin.getFlat().getRegisteredPerson().getMobile();
		String text = TestData.unique("Lift repaired ");

		// The post is identified by the poster's mobile and the society code; the stored row must
		// hold the text and the poster's mapping id, and a confirmation naming the society goes
		// back to the same mobile.
		call("postAnnouncement", "mobile", mobile, "groupzCode", society.getSocietyCode(), "message", text, "isPublicAnnouncement", true);
		await("select Id from announcement where ApartmentId = ? and Text = ? and PostedByUserMappingId = ?", society.getId(), text, admin.getId());
		awaitOutbox(1, mobile, "Announcement published in " + society.getName() + " portal");
		// Posted by SMS, the announcement awaits approval and is public only once approved.
		assertFalse(call("getGroupzPublicAnnouncements", "groupzId", society.getId()).contains("<text>" + text + "</text>"));
		// Approves the row directly in the database, after which the public list includes its
		// text.
		Announcement posted = OwnAccountTest.rows(Announcement.class, "announcement", "Text = ?", text).get(0);
		posted.setApproval(true);
		posted.setApprovalDate(new Date());
		posted.save();
		assertTrue(call("getGroupzPublicAnnouncements", "groupzId", society.getId()).contains("<text>" + text + "</text>"));

		// A broadcast from the same mobile must reach the other member's mobile and be logged in
		// sentmessage.
		call("broadcastSms", "mobile", mobile, "groupzCode", society.getSocietyCode(), "message", "Meeting at six");
		awaitOutbox(1, member.getFlat().getRegisteredPerson().getMobile(), "Meeting at six");
		await("select Id from sentmessage where ApartmentId = ? and MessageText = ?", society.getId(), "Meeting at six");
	}

	@Test
	public void refusedExternalPostsAreMarkedAsErrors() throws Exception {
		UserFlatMapping quiet = announcer("quiet");
		// The role loses the right to send messages, so the broadcast from this member is expected
		// to be refused.
		quiet.getRole().setSendMessages(false);
		quiet.getRole().save();
		// A unique number given to no member of the test, used with an empty society code.
		String unknown = TestData.unique("+00.");
		call("postAnnouncement", "mobile", unknown, "groupzCode", "", "message", "Hello", "isPublicAnnouncement", false);
		call("broadcastSms", "mobile", quiet.getFlat().getRegisteredPerson().getMobile(), "groupzCode", "", "message", "Hello all");
		// Both refusals are stored under the sender's mobile, marked as errors and not published.
		await("select Id from ExternallyPostedAnnouncement where SourceId = ? and HasError = 1 and Published = 0", unknown);
		await("select Id from ExternallyPostedAnnouncement where SourceId = ? and HasError = 1 and Published = 0",
				quiet.getFlat().getRegisteredPerson().getMobile());
		// An empty mobile is answered directly in the call's response text.
		assertTrue(call("postAnnouncement", "mobile", "", "groupzCode", "", "message", "x", "isPublicAnnouncement", false)
				.contains("No mobile number specified"));
	}

	@Test
	public void mailGoesToTheOutboxOrIsScheduled() throws Exception {
		UserFlatMapping admin = member("mailer", null, null);
		String to = admin.getUser().getEmail();
		// Two mails from one loop: one with no scheduled date, one 86 400 000 ms = 24 hours ahead.
		for (Date date : new Date[] { null, new Date(System.currentTimeMillis() + 86400000L) }) {
			EmailMessage mail = new EmailMessage();
			mail.addToAddress(admin);
			mail.setFromAddress(admin);
			mail.setApartmentId(admin.getFlat().getApartment().getId());
			mail.setTitle("Minutes");
			mail.setBody(date == null ? "Now" : "Later");
			mail.setScheduledFutureDate(date);
			DispatchMessageQueue.getInstance().addMessageToQueue(mail);
		}
		// The unscheduled mail must reach the outbox with type 0, the later one the
		// scheduledmessages table.
		awaitOutbox(0, to, "Now");
		await("select Id from scheduledmessages where messagetype = 0 and address like ? and message like ?", "%" + to + "%", "%Later%");
	}

	@Test
	public void betaSocietySendsSmsThroughTheGatewayAndKeepsItsId() throws Exception {
		UserFlatMapping admin = member("beta", null, null);
		// The society's builder is marked as beta before the SMS call.
		admin.getFlat().getApartment().getBuilder().setBeta(true);
		admin.getFlat().getApartment().getBuilder().save();
		ApartmentManager.getApartmentSettings(admin.getFlat().getApartment().getId());
		int society = admin.getFlat().getApartment().getId();
		call("sendSmsToUser", "groupzId", society, "fromMemberId", admin.getId(), "toMemberId", admin.getId(), "smsText", "Via gateway",
				"informAdministrators", false, "displayInSocietyUpdates", false);
		// The set id of the sent message must be 36 characters long.
		String id = (String) await("select MessageSetUniqueId from sentmessage where ApartmentId = ? and MessageText = ?", society, "Via gateway").get(0);
		assertEquals(36, id.length());
		DatabaseSession session = DatabaseSessionFactory.getInstance().newDatabaseSession();
		// No outbox row carries the text, so this SMS did not pass through the message table.
		assertEquals(0, session.createSQLQuery("select Id from message where Message like ?").setParameter(0, "%Via gateway%").list().size());
		session.close();
	}
}
