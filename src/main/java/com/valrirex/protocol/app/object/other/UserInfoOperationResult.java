/*
 * Holds the outcome of an operation on user info, pairing the inherited result flag with the
 * UserInfo it concerns.
 */
package com.valrirex.protocol.app.object.other;

import com.valrirex.protocol.app.object.UserInfo;

/**
 * 
 *@title UserInfoOperationResult
 *@description The result of operation on user info
 */
public class UserInfoOperationResult extends ServerResult{

	private static final long serialVersionUID = 45786288721804303L;

	public UserInfo info;
	
	public UserInfoOperationResult(){}
	
	public UserInfoOperationResult(boolean result,UserInfo info){
		// The result field is inherited from ServerResult.
		this.result = result;
		this.info = info;
	}
	
	@Override
	public String toString(){
		// Appends the user info after the parent's text.
		return super.toString()+", device:"+info;
	}
	
}
