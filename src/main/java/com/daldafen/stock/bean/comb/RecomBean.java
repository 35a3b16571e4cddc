/*
 * Plain holder of three strings matching the sample keys above. TopType is a String even though
 * the sample shows a number, and each field stays null until set.
 */
package com.daldafen.stock.bean.comb;

public class RecomBean {
	//"TopType":31,"TopIntro":"讯兔财联社","Param":"6260" 
	private String TopType;
	private String TopIntro;
	private String Param;
	public String getTopType() {
		return TopType;
	}
	public void setTopType(String topType) {
		TopType = topType;
	}
	public String getTopIntro() {
		return TopIntro;
	}
	public void setTopIntro(String topIntro) {
		TopIntro = topIntro;
	}
	public String getParam() {
		return Param;
	}
	public void setParam(String param) {
		Param = param;
	}
}
