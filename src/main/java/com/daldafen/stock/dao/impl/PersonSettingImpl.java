/*
 * Serves the PersonSettingDao calls for profile editing, password change, email verification and
 * profile lookup by handing each one straight to one PersonSettingHttp built from the given
 * Context. Nothing is cached or checked here, so results and failures are whatever that HTTP layer
 * returns.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.daldafen.stock.bean.PersonInfoBean;
import com.daldafen.stock.dao.PersonSettingDao;
import com.daldafen.stock.http.PersonSettingHttp;

public class PersonSettingImpl implements PersonSettingDao {
	private PersonSettingHttp http;
	public PersonSettingImpl(Context mContext) {
		http=new PersonSettingHttp(mContext);
	}
	@Override
	public String modifyBaseicInfo(long useId,PersonInfoBean info) {
		return http.modifyBaseicInfo(useId, info);
	}

	@Override
	public String ModifyPwd(long useId,String oldPwd,String newPwd) {
		return http.ModifyPwd(useId, oldPwd, newPwd);
	}

	@Override
	public String EmailverifiedInfo(long useId,String lastTime,int type,String post) {
		return http.EmailverifiedInfo(useId, lastTime, type, post);
	}

	@Override
	public PersonInfoBean getPersonBasicInfo(long uid) {
		return http.getPersonBasicInfo(uid);
	}

}
