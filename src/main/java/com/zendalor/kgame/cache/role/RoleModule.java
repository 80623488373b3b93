package com.zendalor.kgame.cache.role;

import com.koala.game.exception.KGameServerException;
import com.koala.game.player.KGamePlayerSession;
import com.zendalor.kgame.cache.GameModule;
import com.zendalor.kgame.cache.role.exception.RoleCreationException;
import com.zendalor.kgame.cache.role.exception.RoleQueryException;

import java.util.List;
import java.util.Set;

/**
 * 角色模块组件
 */
public interface RoleModule extends GameModule{

	/**
	 * 获得角色模块的扩展构件
	 * 
	 * @return RoleModuleExtension
	 */
	RoleModuleExtension getExtension();

	/**
	 * 获取玩家会话当前正在使用的角色
	 * 
	 * @param session
	 *            玩家会话
	 * @return Role 如果不存在返回空值
	 */
	Role getPlayerInUseRole(KGamePlayerSession session);
	
	/**
	 * 根据ID获取角色<br>
	 * 先到Cache缓存中去获取，但如果不在Cache缓存中去获取，则可能导致【从数据库中加载该角色数据】<br>
	 * 1.如果指定了includeCache为true，则采用阻塞直加的方式将该角色数据加载到缓存中<br>
	 * 2.如果指定了includeCache为false，则返回一个新创建的角色对象，<br>
	 * 但这个时候该钩角色数据对象是不能用的<br>
	 * 因为后台并没有运行一个异步加载到Cache缓存中的工作任务来为该角色数据对象进行缓存加载<br>
	 * Role.isInCache()方法返回false，会导致一切从Cache中加载的数据无法被保存<br>
	 * 3.在指定了includeCache为true并执行完毕时<br>
	 * 如果数据在数据库中不存在，则返回null<br>
	 * 总之，要确保使用有效数据，则务必指定includeCache为true<br>
	 * 否则，目前仅对玩家可能已经在线<br>
	 * 而此时未必发生了角色数据从DB中加载到Cache中的情况<br>
	 * 对于一个玩家的角色而言<br>
	 * 只返回一个实体对象就可以，因为玩家并不关心该角色的其他属性<br>
	 * 只要你传入的id是这个玩家的角色就可以
	 * 
	 * @param id
	 *            角色ID
	 * @param includeCache
	 *            当缓存中不存在该角色数据时<br>
	 *            为true，则采用阻塞直加(阻塞直接访问DB)的方式将该角色数据加载到缓存中<br>
	 *            为false，则返回一个新创建的角色对象<br>
	 *            但不会一并加载角色其他数据<br>
	 *            而这种情况往往不能被接受savable=true<br>
	 * @return Role 角色
	 */
	Role getRoleById(long id, boolean includeCache);

	/**
	 * 根据角色名称获取角色<br>
	 * 先到Cache缓存中去获取，但如果不在Cache缓存中去获取，则可能导致【从数据库中加载该角色数据】<br>
	 * 1.如果指定了includeCache为true，则采用阻塞直加的方式将该角色数据加载到缓存中<br>
	 * 2.如果指定了includeCache为false，则返回一个新创建的角色对象，<br>
	 * 但这个时候该钩角色数据对象是不能用的<br>
	 * 因为后台并没有运行一个异步加载到Cache缓存中的工作任务来为该角色数据对象进行缓存加载<br>
	 * Role.isInCache()方法返回false，会导致一切从Cache中加载的数据无法被保存<br>
	 * 3.在指定了includeCache为true并执行完毕时<br>
	 * 如果数据在数据库中不存在，则返回null<br>
	 * 总之，要确保使用有效数据，则务必指定includeCache为true<br>
	 * 否则，目前仅对玩家可能已经在线<br>
	 * 而此时未必发生了角色数据从DB中加载到Cache中的情况<br>
	 * 对于一个玩家的角色而言<br>
	 * 只返回一个实体对象就可以，因为玩家并不关心该角色的其他属性<br>
	 * 只要你传入的id是这个玩家的角色就可以
	 * 
	 * @param name
	 *            角色名称
	 * @param includeCache
	 *            当缓存中不存在该角色数据时<br>
	 *            为true，则采用阻塞直加(阻塞直接访问DB)的方式将该角色数据加载到缓存中<br>
	 *            为false，则返回一个新创建的角色对象<br>
	 *            但不会一并加载角色其他数据<br>
	 *            而这种情况往往不能被接受savable=true<br>
	 * @return Role 角色
	 */
	Role getRoleByName(String name, boolean includeCache);

	/**
	 * 根据角色ID获取角色基本信息
	 * 
	 * @param roleId
	 *            角色ID
	 * @return RoleBaseInfo simpleInfo
	 */
	RoleBaseInfo getRoleBaseInfo(long roleId) throws RoleQueryException;

	/**
	 * 根据玩家ID获取玩家的角色列表
	 * 
	 * @param playerId
	 *            所要玩家的ID
	 * @return List<RoleBaseInfo> 该玩家拥有角色的列表，可能为空列表
	 */
	List<RoleBaseInfo> getRoleList(long playerId) throws RoleQueryException;

	/**
	 * 获取当前所有在线角色的ID
	 *
	 * @return List<Long>
	 */
	List<Long> getAllOnLineRoleIds();
	
	/**
	 * 判断角色是否在Cache缓存系统中
	 * 
	 * @param role
	 *            目标角色实体，本方法不支持空值
	 * @return boolean
	 */
	boolean isRoleInCache(Object role);

	/**
	 * 判断角色是否在线
	 * 
	 * @param roleId
	 *            要判断的角色ID
	 * @return true表示该角色在线；false表示不在线
	 */
	boolean isRoleOnline(long roleId);
	
	/**
	 * 获取角色拥有的扩展属性容器
	 * 
	 * @param roleId
	 *            角色ID
	 * @return RoleExtCASet 不存在，返回null
	 */
	RoleExtCASet getRoleExtCASet(long roleId);
	
	/**
	 * 获得角色实例对象<br>
	 * 需要进一步赋值操作才可正常使用<br>
	 * 注意，这个方法是给DB机制内部使用，<br>
	 * <font color=red>游戏逻辑不应该调用本方法</font>
	 * 
	 * @return Role
	 */
	Role newRoleInstanceForDB();

	/**
	 * 创建一个获取角色基本信息的空实例
	 * 只用于数据库查询，不可直接使用该方法！
	 * 
	 * @return RoleBaseInfo
	 */
	RoleBaseInfo newRoleSimpleInfoForDB();
	
	/**
	 * 创建RoleExtCASet的实例
	 * 
	 * @return RoleExtCASet 无值的情况为空
	 */
	RoleExtCASet newRoleExtCASetInstance();

	/**
	 * 新建或创建一个游戏角色
	 * 
	 * @param playerId
	 *            玩家ID，所要创建角色的所属玩家ID
	 * @param name
	 *            角色名字，所要创建角色的名字
	 * @param type
	 *            角色类型，所要创建角色的类型
	 * @param templateId
	 *            角色模板ID，用来创建角色实例
	 * @return Role 角色 如果不成功则为空值
	 * @throws RoleCreationException
	 *             角色创建异常，如创建时已经有角色名相同了。
	 */
	Role createRole(long playerId, String name, int type, int templateId) throws RoleCreationException;
	
	/**
	 * 通过角色ID删除角色
	 * 
	 * @param roleId
	 *            角色ID
	 * @param playerId
	 *            角色所属的玩家ID
	 * @throws RoleQueryException
	 *             根据角色ID查询角色时发生异常，或者提出的角色不是playerId的
	 */
	void deleteRole(long roleId, long playerId) throws RoleQueryException;
	
	
	/**
	 * 获得角色ID缓存
	 * @return Set<Long>
	 */
	public Set<Long> getRoleIdCache();

	/**
	 * 获得系统角色
	 * 
	 * @return {@link Role} 系统角色，是系统创建的角色，这个角色不属于要游戏中的其他实际角色，这个角色通常作为一个统一的入口给予游戏功能模块来作为使用操作时的职业角色
	 */
	public Role getSystemRole();
	
	/**
	 * 角色加入游戏
	 * 
	 * @param roleId
	 */
	public void roleJoinGame(long roleId) throws KGameServerException;
	
	/**
	 * 角色离开游戏
	 * 
	 * @param roleId
	 */
	public void roleLeaveGame(long roleId);
	
	/**
	 * 验证名字的长度是否正确以及是否被占用
	 * 
	 * @param pName
	 *            玩家填写的名字
	 * @return boolean 如果返回false表示名字格式错误，或者已经存在相同的名字。 如果返回true表示名字正确以及唯一。
	 */
	public boolean checkNameUseable(String pName);

	/**
	 * 获取玩家的角色数量
	 * 
	 * @param pPlayerId
	 *            玩家的ID
	 * @return int 角色的数量
	 */
	public int getRoleCountOfPlayer(long pPlayerId) throws KGameServerException;
	
	/**
	 * 记录创建角色的职业
	 * 
	 * @param job
	 *            角色的职业
	 */
	public void recrodCreateRoleJob(byte job);
	
	/**
	 * 根据类型获得角色的数量
	 * 
	 * @param type
	 *            角色类型
	 * @return int 角色的数量
	 */
	public int getTotalCountByType(int type);
}
