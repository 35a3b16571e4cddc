/*
 * Holds one configuration version as Gson decodes it from a server or asset response. It carries
 * the version id that ConfigManager saves, a key count, an operation date string and the list of
 * key/value entries.
 */
package com.daldafen.stock.serconfig;

import java.util.List;

/**
 * @ClassName : ConfigInfoBean
 */
public class ConfigInfoBean {
	private int VersionId;
	private int VersionKeyNum;
	private String OperateDate;
	private List<ConfigBean> ConfigInfo;

	public int getVersionId() {
		return VersionId;
	}

	public void setVersionId(int versionId) {
		VersionId = versionId;
	}

	public int getVersionKeyNum() {
		return VersionKeyNum;
	}

	public void setVersionKeyNum(int versionKeyNum) {
		VersionKeyNum = versionKeyNum;
	}

	public String getOperateDate() {
		return OperateDate;
	}

	public void setOperateDate(String operateDate) {
		OperateDate = operateDate;
	}

	public List<ConfigBean> getConfigInfo() {
		return ConfigInfo;
	}

	public void setConfigInfo(List<ConfigBean> configInfo) {
		ConfigInfo = configInfo;
	}

	/**
	 * Requires the list to be set first; on a bean whose ConfigInfo is null this throws
	 * NullPointerException.
	 */
	public void addConfigInfo(ConfigBean configBean) {
		ConfigInfo.add(configBean);
	}

}
