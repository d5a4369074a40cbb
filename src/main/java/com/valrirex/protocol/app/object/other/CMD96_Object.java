/*
 * Payload holding a mac string, an int queryType and a list of TriggerInfo entries; all three are
 * public and set once by the constructor, with the list kept by reference.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.TriggerInfo;
import com.valrirex.protocol.app.object.BaseInfo;

import java.util.List;

public class CMD96_Object extends BaseInfo {
	public CMD96_Object(String mac, int queryType, List<TriggerInfo> triggerInfos) {
		this.mac = mac;
		this.queryType = queryType;
		this.triggerInfos = triggerInfos;
	}
	
	private static final long serialVersionUID = 4056855048896651231L;
	public String mac;
	public int queryType;
	public List<TriggerInfo> triggerInfos;
}
