/*
 * Plain record for one MMS part row, which MessageUtils fills from a cursor and writes back to
 * ContentValues.
 */
package com.obtazo.swiftlink.sms.receive;

public class MMSPart {
	public Long _ID;
	public Long Mid;
	public String Cl, Ct, Fn, Name, Text, Extrauri;
	public Integer Vcals, Vcale;
	public Long Seq;
	public Integer Ctt_s;
	public String Ctt_t;
	
	public Integer Chset;
	public String Cd, Cid, _Data;
}
