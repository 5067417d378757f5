/*
 * Plain record for one MMS address row, with a check that picks out recipient (TO) addresses.
 */
package com.obtazo.swiftlink.sms.receive;

public class MMSAddr {
	public static class MsgType {
		public static final int
			FROM = 137,
			TO = 151,
			CC = 130,
			BCC = 129;
	};
	
	public Long _ID;
	public Long Msg_id;
	public Long Contact_id;
	public Integer Type;
	public Integer Charset;
	public String Address;
	
	public boolean isSentAddr()
	{
		// Type must be set before this call, since it is unboxed; a value of 151 returns true.
		return MMSAddr.MsgType.TO == this.Type.intValue();
				
	}
}
