package com.daldafen.stock.dao;

import com.daldafen.stock.bean.PersonInfoBean;

/**
 * 设置信息
 */

public interface PersonSettingDao  {
    /**
     * 获取个人信息
     */
    public PersonInfoBean getPersonBasicInfo(long jsonUserId);

    /**
     * 修改基本信息
     */
    public String modifyBaseicInfo(long jsonUserId, PersonInfoBean mPersonInfoBean);

    /**
     * 修改密码
     */
    public String ModifyPwd(long jsonUserId, String oldPwd, String newPwd);

    /**
     * 邮箱验证
     */
    public String EmailverifiedInfo(long jsonUserId, String address, int sendType, String securityCodeStr);

}
