/*
 * Device whose state is kept as one string, shown by toString as hex, instead of being parsed into
 * fields. The full constructor copies each attribute through the inherited setters.
 */
package com.valrirex.protocol.common.device;

public class RawDevice extends Device{
	private static final long serialVersionUID = -8771806585636207369L;
	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	public RawDevice(){}
	
	public RawDevice(int category,int type,String id,String pid,String name,String place
			,int version,boolean online,Integer iconVer, String iconUrl,Boolean center,String state) {
		super();
		setCategory(category);
		setType(type);
		setId(id);
		setPid(pid);
		setName(name);
		setPlace(place);
		setVersion(version);
		setOnline(online);
		// A null iconVer becomes 0 before it is unboxed.
		iconVer = iconVer == null ? 0 : iconVer;
		setIconVer(iconVer);
		setIconUrl(iconUrl);
		// A null center counts as false.
		if(center != null){
			setCenter(center);
		}else{
			setCenter(false);
		}
		setState(state);
	}

	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("(");
		// Wraps the inherited description in parentheses and appends the state text.
		sb.append(super.toString());
		sb.append(", state(hex):"+getState());
		sb.append(")");
		return sb.toString();
	}
	
	
	
}
