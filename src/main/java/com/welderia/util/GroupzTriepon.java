package com.welderia.util;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.Calendar;
import java.util.zip.CRC32;

/**
 * Link token that carries a member (user-flat mapping) id, a society id, an item id (notice,
 * survey or service request; 0 for none), a number and a timestamp. encode() gives URL-safe text
 * for the "id" parameter of the linked page, and decode() reads it back there. A checksum makes
 * decode() refuse a token that was mistyped or cut off.
 */
public class GroupzTriepon {

	private static final int DATA_LENGTH = 4 + 4 + 2 + 4 + 8;

	private int memberId;
	private int groupzId;
	private short itemId;
	private int number;
	private Calendar timestamp;

	public GroupzTriepon(int memberId, int groupzId, short itemId, int number) {
		this.memberId = memberId;
		this.groupzId = groupzId;
		this.itemId = itemId;
		this.number = number;
	}

	public void setTimestamp(Calendar timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Without a timestamp the token carries time 0.
	 */
	public String encode() {
		ByteBuffer buffer = ByteBuffer.allocate(DATA_LENGTH + 4);
		buffer.putInt(memberId);
		buffer.putInt(groupzId);
		buffer.putShort(itemId);
		buffer.putInt(number);
		buffer.putLong(timestamp != null ? timestamp.getTimeInMillis() : 0L);
		buffer.putInt(checksum(buffer.array()));
		return Base64.getUrlEncoder().withoutPadding().encodeToString(buffer.array());
	}

	/**
	 * Returns null for null, malformed or altered text.
	 */
	public static GroupzTriepon decode(String token) {
		if (token == null) {
			return null;
		}
		byte[] bytes;
		try {
			bytes = Base64.getUrlDecoder().decode(token.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (bytes.length != DATA_LENGTH + 4) {
			return null;
		}
		ByteBuffer buffer = ByteBuffer.wrap(bytes);
		GroupzTriepon triepon = new GroupzTriepon(buffer.getInt(), buffer.getInt(), buffer.getShort(), buffer.getInt());
		long millis = buffer.getLong();
		if (buffer.getInt() != checksum(bytes)) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		triepon.setTimestamp(cal);
		return triepon;
	}

	private static int checksum(byte[] bytes) {
		CRC32 crc = new CRC32();
		crc.update(bytes, 0, DATA_LENGTH);
		return (int) crc.getValue();
	}

	public int getMemberId() {
		return memberId;
	}

	public int getGroupzId() {
		return groupzId;
	}

	/**
	 * Ids were narrowed to short when the token was made, so compare with (short) id.
	 */
	public short getItemId() {
		return itemId;
	}

	public int getNumber() {
		return number;
	}
}
