/*
 * Holds four per-user flags for a post and packs the good and bad flags into one int for transfer.
 */
package com.daldafen.stock.bean.page;

import com.daldafen.stock.tool.UtilTool;

import java.io.Serializable;

public class PropertyInfoForMobile implements Serializable {

	private static final long serialVersionUID = 4378586687632893625L;
	
	private boolean IsFavorite;
	private boolean IsGood;
	private boolean IsBad;
	private boolean IsFan;
	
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

	public int getOpeStatus() {
		// Starts from zero, so the Clear calls only keep their positions unset. Position 1 carries
		// good and position 2 carries bad.
		int opestatus = 0;
		if (IsGood) {
			opestatus = UtilTool.Set_N_To_1(opestatus, 1);
		} else {
			opestatus = UtilTool.Clear_N_To_0(opestatus, 1);
		}
		if (IsBad) {
			opestatus = UtilTool.Set_N_To_1(opestatus, 2);
		} else {
			opestatus = UtilTool.Clear_N_To_0(opestatus, 2);
		}

		return opestatus;
	}

	public void setOpeStatus(int currentOpeStatus) {
		// Reads the same positions 1 and 2 that getOpeStatus writes, and leaves favorite and fan
		// unchanged.
		setGood((UtilTool.See_N_To_01(currentOpeStatus, 1) == 1) ? true : false);
		setBad((UtilTool.See_N_To_01(currentOpeStatus, 2) == 1) ? true : false);
	}
}
