/*
 * User profile with name, email and icon version, fixed after construction since there are no
 * setters.
 */
package com.valrirex.protocol.app.object;

public class UserInfo extends BaseInfo {
	private static final long serialVersionUID = 6024532963011392217L;

	private String name;
	private String email;
	private int iconVer;

	/**
	 * Leaves the strings null and iconVer 0.
	 */
	public UserInfo() {}

	public UserInfo(String name, String email, int iconVer) {
		this.name = name;
		this.email = email;
		this.iconVer = iconVer;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}

	public int getIconVer() {
		return iconVer;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("name:").append(name);
		sb.append(", email:").append(email);
		sb.append(", iconVer:").append(iconVer);
		return sb.toString();
	}
}
