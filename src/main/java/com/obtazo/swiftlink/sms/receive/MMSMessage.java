/*
 * Holds one MMS message row, with one field per column, plus lists of its addresses and parts and
 * a contact id. isInboxMessage and isOutboxMessage classify the message by its M_type code.
 */
package com.obtazo.swiftlink.sms.receive;

import java.util.Vector;

public class MMSMessage{
    public static class MessageType {
        public static final int
            MESSAGE_TYPE_SEND_REQ = 128,
            MESSAGE_TYPE_NOTIFICATION_IND = 130,
            MESSAGE_TYPE_DELIVERY_IND = 134,
            MESSAGE_TYPE_READ_ORIG_IND = 136,
            MESSAGE_TYPE_RETRIEVE_CONF = 132;
    };
	
	public Long _ID;
	public Integer Msg_box;
	public Long Thread_id;
	public String Retr_txt, Sub, Ct_l, Ct_t, M_cls, M_id, Resp_txt, Tr_id;
	public Integer Ct_cls, D_rpt, M_type, V, Pri, Rr, 
	Read_status, Read, Rpt_a, Retr_st, St, D_tm, Exp, M_size, Sub_cs, 
	Retr_txt_cs, Phone_type, Sim_slot;
	public Long Date;
	public Long Date2;
	public Vector<MMSAddr> Mmsaddrs;
	public Vector<MMSPart> Mmsparts;
	
	public Long Contact_id;
	
	/**
	 * show in "Inbox" in mms app or not
	 */
	public boolean isInboxMessage()
	{
		// Codes 130 and 132 count as inbox. M_type must be non-null, because it is unboxed here.
		return MessageType.MESSAGE_TYPE_NOTIFICATION_IND == M_type.intValue()
				|| MessageType.MESSAGE_TYPE_RETRIEVE_CONF == M_type.intValue()
				;
	}
	
	public boolean isOutboxMessage()
	{
		// Only code 128 counts as outbox, so a message typed 134 or 136 is neither inbox nor
		// outbox.
		return MessageType.MESSAGE_TYPE_SEND_REQ == M_type.intValue();
	}
}
