/*
 * Holds one configuration entry as a key and a string value; ConfigManager turns a list of these
 * into a map looked up by key.
 */
package com.daldafen.stock.serconfig;

/**
 * 服务器上面的KEY Bean对象
 * @ClassName : ConfigBean
 */
public class ConfigBean {
	private String ConfigKey;
	private String ConfigValue;

	public String getConfigKey() {
		return ConfigKey;
	}

	public void setConfigKey(String configKey) {
		ConfigKey = configKey;
	}

	public String getConfigValue() {
		return ConfigValue;
	}

	public void setConfigValue(String configValue) {
		ConfigValue = configValue;
	}

}
