/*
 * Stand-in for the HiFlying SmartLink SDK (com.hiflying.smartlink), which no package registry serves.
 * Only the members that com.pribero.wificonfigua.hf.SmartConfig calls; see v7/MulticastSmartLinker.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

	void onLinked(SmartLinkedModule module);

	void onCompleted();

	void onTimeOut();
}
