/*
 * Pairs one CombBarBean with a list of WeiboInfoBean subjects. The constructor fills both, so on a
 * fresh object neither getter returns null and the list starts empty and modifiable.
 */
package com.daldafen.stock.bean.comb;

import com.daldafen.stock.bean.weibo.WeiboInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CombCircleInfo {
	private CombBarBean Ba;
    private List<WeiboInfoBean> Subjects;
    
    
	public CombBarBean getBa() {
		return Ba;
	}
	public void setBa(CombBarBean ba) {
		Ba = ba;
	}
	public List<WeiboInfoBean> getSubjects() {
		return Subjects;
	}
	public void setSubjects(List<WeiboInfoBean> subjects) {
		Subjects = subjects;
	}
	
    public CombCircleInfo(){
    	super();
    	Ba = new CombBarBean();
    	Subjects = new ArrayList<WeiboInfoBean>();
    }
}
