/*
 * Carries a modifyType code with the previous and replacement UserInfo; the replacement is stored
 * in the field named value, so readers look there for the new data.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.UserInfo;
import com.valrirex.protocol.app.object.BaseInfo;

public class CMD14_Object extends BaseInfo {
	private static final long serialVersionUID = -7526271817660081076L;

	public CMD14_Object(int modifyType, UserInfo oldValue, UserInfo newValue) {
		this.modifyType = modifyType;
		this.oldValue = oldValue;
		this.value = newValue;
	}

	public int modifyType;
	public UserInfo oldValue;
	public UserInfo value;
}
