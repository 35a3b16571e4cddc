/*
 * Holds four boolean markers for a post and converts the good and bad markers to and from a single
 * int status.
 */
package com.daldafen.stock.bean.weibo;

import com.daldafen.stock.tool.UtilTool;

import java.io.Serializable;

public class PropertyInfoForMobile implements Serializable{

	private static final long serialVersionUID = 4378586687632893625L;
	
	private boolean IsFavorite;//收藏
	private boolean IsGood;//利好
	private boolean IsBad;//利空
	private boolean IsFan;//粉
	
	
	public PropertyInfoForMobile() {
		super();
	}

	public boolean isFavorite() {
		return IsFavorite;
	}
	
	public void setFavorite(boolean isFavorite) {
		IsFavorite = isFavorite;
	}
	
	public boolean isGood() {
		return IsGood;
	}
	public void setGood(boolean isGood) {
		IsGood = isGood;
	}
	
	public boolean isBad() {
		return IsBad;
	}
	
	public void setBad(boolean isBad) {
		IsBad = isBad;
	}
	
	public boolean isFan() {
		return IsFan;
	}
	
	public void setFan(boolean isFan) {
		IsFan = isFan;
	}

	/**
	 * Starts from 0 and applies UtilTool's set or clear helper at position 1 for IsGood and at
	 * position 2 for IsBad; IsFavorite and IsFan are not included.
	 */
	public int getOpeStatus() {
		int opeStatus=0;
		if(IsGood){
			opeStatus=UtilTool.Set_N_To_1(opeStatus,1);
		}else{
			opeStatus=UtilTool.Clear_N_To_0(opeStatus,1);
		}
		if(IsBad){
			opeStatus=UtilTool.Set_N_To_1(opeStatus,2);
		}else{
			opeStatus=UtilTool.Clear_N_To_0(opeStatus,2);
		}
		return opeStatus;
	}
	
	/**
	 * Reads positions 1 and 2 back with See_N_To_01 and treats only a result of 1 as true; the
	 * favorite and fan markers are left unchanged.
	 */
	public void setOpeStatus(int opeStatus){
		int goodBit=UtilTool.See_N_To_01(opeStatus, 1);
		int badBit=UtilTool.See_N_To_01(opeStatus, 2);
		setGood((goodBit==1));
		setBad((badBit==1));
	}
	
	
}
