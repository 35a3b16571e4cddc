/*
 * Bundles a CombOptionalBean, a CombDealBean and a string array as M1, M2 and M3. The constructor
 * fills all three, with M3 a two-slot array whose entries start null.
 */
package com.daldafen.stock.bean.comb;

public class CombHotBean {
    private CombOptionalBean M1;
    private CombDealBean M2;
    private String[] M3;
	public String[] getM3() {
		return M3;
	}
	public void setM3(String[] m3) {
		M3 = m3;
	}
	public CombOptionalBean getM1() {
		return M1;
	}
	public void setM1(CombOptionalBean m1) {
		M1 = m1;
	}
	public CombDealBean getM2() {
		return M2;
	}
	public void setM2(CombDealBean m2) {
		M2 = m2;
	}
	
    public CombHotBean() {
    	super();
    	M1=new CombOptionalBean();
    	M2=new CombDealBean();
    	M3=new String[2];
    }
}
