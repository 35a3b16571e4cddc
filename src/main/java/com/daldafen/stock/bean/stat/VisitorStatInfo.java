package com.daldafen.stock.bean.stat;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes one recorded visitor action: its type, its time and a list of key/value parameters.
 */
public class VisitorStatInfo {

	private String ActionType;
	private long ActionTime;
	/**
	 * Starts empty. VisitorStatBase replaces it with a new one-element list for each row it reads.
	 */
	private List<StatParams> params = new ArrayList<StatParams>();
	public String getActionType() {
		return ActionType;
	}
	public void setActionType(String actionType) {
		ActionType = actionType;
	}
	public long getActionTime() {
		return ActionTime;
	}
	public void setActionTime(long actionTime) {
		ActionTime = actionTime;
	}
	public List<StatParams> getParams() {
		return params;
	}
	public void setParams(List<StatParams> params) {
		this.params = params;
	}
}
