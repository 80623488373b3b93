package com.zendalor.kgame.db.dataaccess;

import com.zendalor.kgame.db.dataobject.DBRoleExtCAData;

/**
 * 角色拓展货币数据存取接口
 */
public interface RoleExtCADataAccesser extends DataAccesser<DBRoleExtCAData>
{
}
