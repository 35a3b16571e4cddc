/*
 * Plain data holder with an int id, type and join ids kept as strings, an owner user id, a name, a
 * subject count and a creation time as raw text.
 */
package com.daldafen.stock.bean.comb;

public class CombBarBean {
    private int BaId;
    private String TypeId;
    private String JoinId;
    private long MasterUserId;
    private String BaName;
    /**
     * Stored as received, not derived from the Subjects list that CombCircleInfo keeps beside this
     * bean, so the two can differ.
     */
    private int SubjectCount;
    private String CreateTime;
    
    
    public int getBaId() {
		return BaId;
	}
	public void setBaId(int baId) {
		BaId = baId;
	}
	public String getTypeId() {
		return TypeId;
	}
	public void setTypeId(String typeId) {
		TypeId = typeId;
	}
	public String getJoinId() {
		return JoinId;
	}
	public void setJoinId(String joinId) {
		JoinId = joinId;
	}
	public long getMasterUserId() {
		return MasterUserId;
	}
	public void setMasterUserId(long masterUserId) {
		MasterUserId = masterUserId;
	}
	public String getBaName() {
		return BaName;
	}
	public void setBaName(String baName) {
		BaName = baName;
	}
	public int getSubjectCount() {
		return SubjectCount;
	}
	public void setSubjectCount(int subjectCount) {
		SubjectCount = subjectCount;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
}
