package com.zendalor.kgame.cache.role;

import com.zendalor.kgame.cache.GameModuleExtension;

/**
 * 角色模块的扩展构件接口<br>
 * <blockquote><pre>
 * Role是逻辑层的基类，如果游戏要扩展Role，好办，自定义一个类继承它<br>
 * 但如果是RoleCA呢?<br>
 * RoleCA的每个属性自我管理，要在新增xxxCA属性类的情况下与ROLE绑定<br>
 * 则，需要对RoleCASet赋予一个新的xxxCA实例的创建能力，通过类型（type）方式进行赋值<br>
 * 这需要对RoleCASet进行矫正，让其知道增加了一个xxxCA扩展属性<br>
 * 所以，建立本接口比较恰当<br>
 * RoleCASet可以通过Type方式得到一个新建的空扩展CA实例<br>
 * 工厂也需要这个信息
 * </pre></blockquote> 
 */
public interface RoleModuleExtension extends GameModuleExtension<RoleModule> {
	
	/**
	 * 获取一个新建角色实例<br>
	 * 无参数赋值<br>
	 * 它不被放入Cache缓存中<br>
	 * 但可被保存，甚至，仅仅是新建<br>
	 * 可以在这里对类型进行判断建立相应的子类实例对象<br>
	 * 
	 * @param type
	 *            角色类型
	 * @return Role
	 */
	Role newRoleInstance(int type);

	/**
	 * 获取一个新建角色实例<br>
	 * 为DataAccess服务的，无参数赋值，它不被放入Cache缓存中<br>
	 * 但可被保存，甚至，仅仅是新建<br>
	 * 可以在这里对类型进行判断建立相应的子类实例对象
	 * 
	 * @return Role
	 */
	Role newRoleInstanceForDB();
	
	/**
	 * 获取一个新建的系统角色实例<br>
	 * 主要用于系统内部操作　游戏逻辑不要使用
	 * 
	 * @return Role
	 */
	Role newSystemRoleInstance();
	
	/**
	 * 创建一个获取角色基本信息的空实例
	 * 
	 * @return RoleBaseInfo
	 */
	RoleBaseInfo newRoleSimpleInfoInstance();

	/**
	 * 新建从数据库中要加载的扩展CA实例
	 * 
	 * @param roleId
	 *            注定所属角色ID
	 * @param type
	 *            类型分类
	 * @return RoleExtCA
	 */
	RoleExtCA newRoleExtCAInstanceFromDB(long roleId, int type);

	/**
	 * 新建一个新增的扩展CA实例
	 * 
	 * @param roleId
	 *            注定所属角色ID
	 * @param type
	 *            类型分类
	 * @return RoleExtCA
	 */
	RoleExtCA newRoleExtCAInstance(long roleId, int type);
	
	/**
	 * 获取一个新建的角色扩展属性容器实例<br>
	 * 无参数赋值<br>
	 * 可以在这里对类型进行判断建立相应的子类实例对象
	 * 
	 * @return RoleExtCASet 实例对象
	 */
	RoleExtCASet newRoleExtCASetInstance();
	
	/**
	 * 当一个角色被删除，通知由RoleModuleExtension实现<br>
	 * 目的：角色被删除了，相关的功能组件需要在这里进行善后处理
	 * 
	 * @param roleId
	 *            角色ID
	 */
	void notifyRoleDeleted(long roleId);

	/**
	 * 当一个角色加入游戏，通知由RoleModuleExtension实现<br>
	 * 作用：该方法被调用，并带着该角色将由第一次登录本次游戏时，<br>
	 * 请游戏的开发者在该方法中对该角色进行一些初始化数据，<br>
	 * 比如：初始化一些数据，避免重复初始化<br>
	 * 再比如，在该方法内计算出角色某个属性相关的<br>
	 * 把一些属性保存到该角色的Attribute中的临时数据中<br>
	 * <font color=red>注意</font>：如果本游戏逻辑处理中提供了定时器，且在定时器回调函数中操作了初始化数据，<br>
	 * 那么为了避免数据混乱，我们最好能保证定时器回调函数的执行<br>
	 * 不会因为该角色重新进行游戏，而因为游戏作者对初始化数据的时候被重新初始化，<br>
	 * 这需要加上逻辑同步处理，或者对初始化数据进行检查，<br>
	 * 保证不要被同一角色上线多次被重新初始化数据
	 * 
	 * @param role
	 *            所要玩家的角色实体
	 * @see #notifyRoleLeavedGame(Role, boolean)
	 */
	void notifyRoleJoinedGame(Role role);

	/**
	 * 当一个角色离开游戏，通知由RoleModuleExtension实现<br>
	 * 与之相对应的是{@link #notifyRoleJoinedGame(Role)}协同作用<br>
	 * 
	 * @param role
	 *            所要玩家的角色实体
	 * @param normal
	 *            是否为正常离开
	 * @see #notifyRoleJoinedGame(Role)
	 */
	void notifyRoleLeavedGame(Role role, boolean normal);
}
