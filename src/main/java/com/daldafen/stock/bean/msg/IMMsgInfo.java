/*
 * Pairs an IM message id and timestamp with its payload. PayloadInfo starts as an empty instance,
 * so getPayloadInfo returns non-null until it is set to null.
 */
package com.daldafen.stock.bean.msg;

public class IMMsgInfo {

	private long IMId;// Id,
	private long Timestamp;// 时间戳
	private IMPayloadInfo PayloadInfo = new IMPayloadInfo();// Payloadinfo实体

	public long getIMId() {
		return IMId;
	}
	public void setIMId(long iMId) {
		IMId = iMId;
	}
	
	public IMPayloadInfo getPayloadInfo() {
		return PayloadInfo;
	}
	public void setPayloadInfo(IMPayloadInfo payloadInfo) {
		PayloadInfo = payloadInfo;
	}
	public long getTimestamp() {
		return Timestamp;
	}
	public void setTimestamp(long timestamp) {
		Timestamp = timestamp;
	}
	
}
