package com.daldafen.stock.dao;

import java.util.Map;

/**
 * Declares the visitor-statistics operations: get a visiting user id, push or refresh a user's
 * data, and save a typed action with parameters.
 */
public interface VisitorStatDao {
	
	public String getVisitionUserId();
	
	public void pushVisitorData(String userId);
	
	public void saveAction(String userId ,String type ,Map<String, Object> params);
	
	public void refreshVisitionStat(String userId);
	
}
