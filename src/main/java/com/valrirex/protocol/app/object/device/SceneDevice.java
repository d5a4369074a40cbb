/*
 * Pairs a scene identifier with an enabled flag, reached through getters and setters; toString
 * renders both as (sceneid:..., enabled:...).
 */
package com.valrirex.protocol.app.object.device;

import com.valrirex.protocol.app.object.BaseInfo;

public class SceneDevice extends BaseInfo {
	private static final long serialVersionUID = -200491005926202277L;
	private String sceneid;
	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getSceneid() {
		return sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	public SceneDevice() {
		super();
	}

	/**
	 * Assigns through the setters rather than the fields, so any subclass override of setSceneid
	 * or setEnabled also runs during construction; the no-argument form leaves enabled false.
	 */
	public SceneDevice(String sceneid, boolean enabled) {
		setSceneid(sceneid);
		setEnabled(enabled);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		sb.append("sceneid:").append(getSceneid());
		sb.append(", enabled:").append(isEnabled());
		sb.append(")");
		return sb.toString();
	}
}
