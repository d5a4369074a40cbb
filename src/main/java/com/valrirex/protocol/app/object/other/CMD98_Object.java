/*
 * Payload with a mac, an int type, start and end date strings and a Record list. The constructor
 * takes them as mac, type, startDate, endDate, records, which differs from the order the fields
 * are declared in.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.Record;
import com.valrirex.protocol.app.object.BaseInfo;

import java.util.List;

public class CMD98_Object extends BaseInfo {
	public CMD98_Object(String mac, int type, String startDate, String endDate, List<Record> records) {
		this.mac = mac;
		this.type = type;
		this.startDate = startDate;
		this.endDate = endDate;
		this.records = records;
	}
	
	private static final long serialVersionUID = 4056855048896651231L;
	public String mac;
	public int type;
	public List<Record> records;
	public String startDate;
	public String endDate;
}
