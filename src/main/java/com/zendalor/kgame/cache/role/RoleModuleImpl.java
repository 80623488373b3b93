/*
 * Manages player roles for the game server: init reads the XML config, loads the extension class
 * reflectively and registers this module, and onGameWorldInitComplete then loads or creates the
 * system role, so init must run first. Messages whose id falls in the configured range are passed
 * to the extension. Online state lives in three places that are kept in step: _onlineRoles holds
 * online role ids, _lastOnlineRoles maps each player to the role it joined with most recently, and
 * the player's session attachment holds the current role id. Joining, leaving, login and logout
 * events all update these before notifying the extension and flow-data recording.
 */
package com.zendalor.kgame.cache.role;

import com.koala.game.KGame;
import com.koala.game.KGamePlayerSessionListener;
import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.dataaccess.DBPlayerRoleException;
import com.koala.game.dataaccess.KGameDBException;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.koala.game.player.KGamePlayerSession;
import com.koala.game.util.XmlUtil;
import com.zendalor.kgame.cache.DataCacheAccesserFactory;
import com.zendalor.kgame.cache.flowdata.FlowDataModuleFactory;
import com.zendalor.kgame.cache.role.exception.RoleCreationException;
import com.zendalor.kgame.cache.role.exception.RoleQueryException;
import com.zendalor.kgame.db.dataaccess.DataAccesserFactory;
import com.zendalor.kgame.db.dataobject.DBRoleData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;

public class RoleModuleImpl implements RoleModule,KGamePlayerSessionListener
{
	private static final Logger _LOGGER = KGameLogger.getLogger(RoleModuleImpl.class);
	
	/**
	 * Null until onGameWorldInitComplete has run initSystemRole.
	 */
	private Role _systemRole;
	private RoleModuleExtension _extension;
	/**
	 * Inclusive bounds of the message ids this module claims in messageReceived.
	 */
	private int _msgLowerId;
	private int _msgUpperId;
	private String _moduleName;
	
	/**
	 * Used as a concurrent set of online role ids; the value is always TRUE.
	 */
	private Map<Long,Boolean> _onlineRoles = new ConcurrentHashMap<Long,Boolean>(2000);
	/**
	 * Player id to the id of that player's latest joined role; a new join or login uses it to make
	 * the earlier role leave first.
	 */
	private ConcurrentHashMap<Long,Long> _lastOnlineRoles = new ConcurrentHashMap<Long,Long>(2000);
	private Map<Long,Boolean> _overlapRoleIds = new ConcurrentHashMap<Long,Boolean>(100);
	
	
	//初始化系统角色
	private void initSystemRole() throws KGameDBException,DBPlayerRoleException
	{
		// The system role is found by its configured name and only created when absent, so it is
		// stored once across restarts; this needs RoleModuleConfig to be initialised by init.
		DBRoleData dbRoleData = DataAccesserFactory.getRoleDataAccesser().getDBRoleDataByName(RoleModuleConfig.getSystemRoleName());
		if(dbRoleData == null)
		{
			long playerId = RoleModuleConfig.getSystemRolePlayerId();
			String name = RoleModuleConfig.getSystemRoleName();
			dbRoleData = DataAccesserFactory.getRoleDataAccesser().createNewPlayerRole(playerId,name,0,DBRoleData.SYS_TYPE_SYSTEMROLE,"",0,0);
		}
		
		// The extension supplies the concrete class and the database record fills it.
		_systemRole = this._extension.newSystemRoleInstance();
		_systemRole.init(dbRoleData);
	}
	
	//内部角色离开的处理逻辑
	private void roleLeaveGame(long roleId,boolean isTrigerByLogout)
	{
		// When the role cannot be loaded, only its online entry is dropped and no notification or
		// flow record is made.
		RoleBaseImpl role = (RoleBaseImpl) DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getRole(roleId);
		if(role!=null)
		{
			role.setOnline(false);
			KGamePlayerSession session = KGame.getPlayerSession(role.getPlayerId());
			this._onlineRoles.remove(roleId);

			// Conditional remove: only when this role is still the player's latest role is the
			// session attachment reset to 0, if the player still has a session. A role superseded
			// by another join keeps the newer id.
			if(_lastOnlineRoles.remove(role.getPlayerId(),role.getId()) && session != null)
			{
				session.setAttachment(0);
			}
			// The extension is notified after the online maps are updated, so it sees the role as
			// offline.
			_extension.notifyRoleLeavedGame(role,isTrigerByLogout);
			
			//更新上次离开游戏的时间;
			role.setLastLeaveGameTime(System.currentTimeMillis());
			
			//记录角色本次在线时间
			FlowDataModuleFactory.getModule().recordPlayerRoleLogout(role);
		}
		else 
			_onlineRoles.remove(roleId);
	}
	
	
	public RoleModuleExtension getExtension()
	{
		return _extension;
	}
	
	public void init(String cfgPath,String moduleName,int msgLowerId,int msgUpperId) throws Exception
	{
		// The config needs an extension element with a classPath attribute and a configPath child,
		// plus a config element; a missing extension element makes the calls below throw
		// NullPointerException.
		Document doc = XmlUtil.openXml(cfgPath);
		Element root = doc.getRootElement();
		Element extensionElement = root.getChild("extension");
		_msgLowerId = msgLowerId;
		_msgUpperId = msgUpperId;
		_moduleName = moduleName;
		
		// newInstance needs an accessible no-argument constructor; the extension's init runs
		// before RoleModuleConfig.init below.
		_extension = (RoleModuleExtension) Class.forName(extensionElement.getAttributeValue("classPath")).newInstance();
		_extension.init(this,extensionElement.getChildTextTrim("configPath"));
		
		//初始化模块配置
		RoleModuleConfig.init(root.getChild("config"));
		
		// From here RoleModuleFactory hands out this instance.
		RoleModuleFactory.setRoleModule(this);
	}
	
	public void onGameWorldInitComplete() throws KGameServerException
	{
		try
		{
			// Database failures are rethrown unchecked, so the extension's hook below never runs
			// without a system role.
			this.initSystemRole();
		}
		catch (KGameDBException e)
		{
			throw new RuntimeException(e);
		} catch (DBPlayerRoleException e)
		{
			throw new RuntimeException(e);
		}
		
		_extension.onGameWorldInitComplete();
	}
	
	public void notifyCacheLoadComplete(){}

	public boolean messageReceived(KGameMessageEvent msgEvent) throws KGameServerException
	{
		// Both bounds are inclusive: with lower 1000 and upper 1999, id 1999 is handled and 2000
		// returns false so other handlers can take it.
		if(msgEvent.getMessage().getMsgID()>_msgUpperId || msgEvent.getMessage().getMsgID()<_msgLowerId)
			return false;
		
		_extension.messageReceived(msgEvent);
		return true;
	}
	
	public void exceptionCaught(KGameServerException ex)
	{
	}
	
	public void serverShutdown() throws KGameServerException
	{
		// Only the leave time of still-online roles is recorded; the online maps are left as they
		// are.
		Iterator<Long> itr = _onlineRoles.keySet().iterator();
		while(itr.hasNext())
		{
			// false avoids a full load for roles not already cached.
			Role role = this.getRoleById(itr.next(),false);
			if(role!=null && role.isOnline())
			{
				//结算在线时间
				((RoleBaseImpl)role).setLastLeaveGameTime(System.currentTimeMillis());
			}
		}
		
		_extension.serverShutdown();
	}

	public String getModuleName() 
	{
		return _moduleName;
	}
	
	public Role getPlayerInUseRole(KGamePlayerSession session) 
	{
		if(session.getAttachment()!=null && session.getAttachment() instanceof Long)	
		{
			Long roleId = (Long)session.getAttachment();
			return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getRole(roleId);
		}
		else 
			return null;
	}
	
	public Role getRoleById(long roleId,boolean loadAllIfExists) 
	{
		// Cached roles are returned directly; otherwise loadAllIfExists chooses between getRole
		// and getOnlyRole.
		Role role = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getRoleOnlyInCache(roleId);
		if(role!=null)
			return role;
		else if(loadAllIfExists)
			return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getRole(roleId);	
		else 
			return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getOnlyRole(roleId);
	}
	
	public Role getRoleByName(String name,boolean loadAllIfExists) 
	{
		Role role = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getRoleOnlyInCache(name);
		if(role!=null)
			return role;
		else if(loadAllIfExists)
			return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getRole(name);	
		else 
			return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getOnlyRole(name);	
	}
	
	public RoleBaseInfo getRoleBaseInfo(long roleId) throws RoleQueryException 
	{
		try
		{
			return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getRoleBaseInfo(roleId);
		} catch (KGameDBException e)
		{
			throw new RoleQueryException(e,RoleQueryException.CODE_KGAME_DB_EXCEPTION);
		}
	}
	
	public List<RoleBaseInfo> getRoleList(long playerId) throws RoleQueryException 
	{
		try
		{
			return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getRoleList(playerId);
		} catch (KGameDBException e)
		{
			throw new RoleQueryException(e,RoleQueryException.CODE_KGAME_DB_EXCEPTION);
		}
	}
	
	public List<Long> getAllOnLineRoleIds() 
	{
		// A copy, so callers can iterate while roles join and leave.
		return new ArrayList<Long>(_onlineRoles.keySet());
	}
	
	/**
	 * Only String names and Long ids are looked up; any other key, such as an Integer, gives
	 * false.
	 */
	public boolean isRoleInCache(Object key) 
	{
		if(key instanceof String)
		{
			return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().isRoleInCache((String)key);
		}
		else if(key instanceof Long)
			return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().isRoleInCache((Long)key);
		else 
			return false;
	}
	
	public boolean isRoleOnline(long roleId)
	{
		return _onlineRoles.containsKey(roleId);
	}
	
	public RoleExtCASet getRoleExtCASet(long roleId)
	{
		return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getRoleExtCASet(roleId);
	}
	
	public Role newRoleInstanceForDB() 
	{
		return this._extension.newRoleInstanceForDB();
	}
	
	public RoleBaseInfo newRoleSimpleInfoForDB() 
	{
		return this._extension.newRoleSimpleInfoInstance();
	}
	
	public RoleExtCASet newRoleExtCASetInstance() 
	{
		return this._extension.newRoleExtCASetInstance();
	}
	
	public Role createRole(long playerId,String name,int type,int templateId) throws RoleCreationException  
	{
		// The session can be null when the player is not connected; promo ids then default to 0.
		KGamePlayerSession session = KGame.getPlayerSession(playerId); //传递活动推广渠道营销唯一ＩＤ字段
		
		RoleCreateDataImpl createData = new RoleCreateDataImpl();
		Role role = this._extension.newRoleInstance(templateId);
		
		createData.setPlayerId(playerId);
		createData.setName(name);
		createData.setType(type);
		createData.setSystemType(DBRoleData.SYS_TYPE_PLAYERROLE);
		// The new role's attributes come from a fresh template instance, so it starts with that
		// template's saved state.
		createData.setAttribute(role.save().getAttribute());
		if(session!=null)
		{
			createData.setPromoId(session.getBoundPlayer().getPromoID());
			createData.setParentPromoId(session.getBoundPlayer().getParentPromoID());
		}
		else 
		{
			createData.setPromoId(0);
			createData.setParentPromoId(0);
		}
		
		
		try
		{
			// role is replaced by the instance the cache created, which carries the assigned id.
			role = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().createRole(createData);
			
			// Keeps the player's role summary for this game server in step with the new role.
			if(session!=null)
				session.getBoundPlayer().updateRoleSimpleInfo(KGame.getGSID(),role.getId(),role.getLevel(),role.getType());
			
			return role;
		}
		catch(DBPlayerRoleException e)
		{
			throw new RoleCreationException(e,RoleCreationException.CODE_DB_PLAYER_ROLE_EXCEPTION);
		}
		catch(KGameDBException e)
		{
			throw new RoleCreationException(e,RoleCreationException.CODE_KGAME_DB_EXCEPTION);
		}
	}
	
	
	public void deleteRole(long roleId,long playerId) throws RoleQueryException  
	{
		try
		{
			// Notification and the player summary update happen only when the cache reports the
			// delete succeeded.
			boolean success = DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().deleteRole(roleId);
			if(success)
			{
				_extension.notifyRoleDeleted(roleId);
				
				//更新玩家简略信息
				KGamePlayerSession session = KGame.getPlayerSession(playerId);
				if(session!=null && session.getBoundPlayer()!=null)
					session.getBoundPlayer().deleteRoleSimpleInfo(KGame.getGSID(),roleId);
				
			}
		} 
		catch (DBPlayerRoleException e)
		{
			throw new RoleQueryException(e,RoleQueryException.CODE_DB_PLAYER_ROLE_EXCEPTION);
		}catch (KGameDBException e)
		{
			throw new RoleQueryException(e,RoleQueryException.CODE_KGAME_DB_EXCEPTION);
		}
	}

	public Set<Long> getRoleIdCache() 
	{
		return DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getRoleIdCache();
	}
	
	public Role getSystemRole() 
	{
		return _systemRole;
	}
	
	public boolean checkNameUseable(String name) 
	{
		try
		{
			// Any database exception, including a rejected name, makes the name count as unusable.
			DataAccesserFactory.getRoleDataAccesser().checkRoleNameValidity(name);
			return true;
		}
		catch(DBPlayerRoleException e)
		{
			return false;
		}
		catch(KGameDBException e)
		{
			return false;
		}
	}
	
	public int getRoleCountOfPlayer(long playerId) throws KGameServerException 
	{
		try
		{
			return DataAccesserFactory.getRoleDataAccesser().getPlayerRoleCountByPlayerId(playerId);
		} catch (KGameDBException e)
		{
			throw new KGameServerException(e);
		}
	}
	
	
	public void recrodCreateRoleJob(byte job) 
	{
		FlowDataModuleFactory.getModule().recrodCreateOccupation(job);
	}
	
	public int getTotalCountByType(int type)
	{
		return FlowDataModuleFactory.getModule().getTotalCountOfRoleType(type);
	}
	
	/**
	 * 角色加入游戏地图触发的逻辑；
	 * @param roleId
	 * @throws KGameServerException
	 */
	public void roleJoinGame(long roleId) throws KGameServerException 
	{
		RoleBaseImpl role = (RoleBaseImpl) DataCacheAccesserFactory.getRoleEntireDataCacheAccesser().getRole(roleId);
		if(role!=null)
		{
			//角色离开游戏
			Long preId = _lastOnlineRoles.remove(role.getPlayerId());
			if(preId!=null)
			{
				this.roleLeaveGame(preId);
				this._overlapRoleIds.remove(preId);
			}
			
			//角色加入游戏
			role.setOnline(true);
			KGamePlayerSession session = KGame.getPlayerSession(role.getPlayerId());
			// The player must have a session here; a null session throws NullPointerException
			// after the previous role has already left.
			session.setAttachment(role.getId());
			_onlineRoles.put(role.getId(),Boolean.TRUE);
			_lastOnlineRoles.put(role.getPlayerId(),role.getId());
			
			_extension.notifyRoleJoinedGame(role);
			// Join time and count are updated after the extension is notified.
			role.setLastJoinGameTime(System.currentTimeMillis());
			role.increaseJoinGameCount();
			
			//记录角色本次在线开始时间
			FlowDataModuleFactory.getModule().recordPlayerRoleLogin(role,role.getVipLevel());
		}
		else 
		{
			throw new KGameServerException("找不到指定的角色，id是："+roleId);
		}
	}
	
	/**
	 * 角色离开游戏地图触发的逻辑；
	 * @param roleId
	 */
	public void roleLeaveGame(long roleId) 
	{
		// Leaves requested through the public method are flagged as logout-triggered.
		this.roleLeaveGame(roleId,true);
	}
	
	
	
	public void playerLogined(KGamePlayerSession playerSession) 
	{
		if(playerSession.getBoundPlayer()!=null)
		{
			{
				// A role still recorded from an earlier session is made to leave, flagged as not
				// triggered by logout, before the new session picks a role.
				Long roleId = _lastOnlineRoles.get(playerSession.getBoundPlayer().getID());
				if(roleId!=null)
					this.roleLeaveGame(roleId,false);
			}
		}
	}

	public void playerSessionDisconnected(KGamePlayerSession playerSession,int cause) 
	{
	}

	public void playerLogouted(KGamePlayerSession playerSession,int cause) 
	{
		// Causes 0 to 6 make the attached role leave; cause 7 only logs, leaving the role online
		// until a later join or login clears it.
		switch(cause)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				_LOGGER.info("KGamePlayerRoleModule#playerLogouted,原因:{},playerSession={}",cause,playerSession);
				if(playerSession.getAttachment()!=null && playerSession.getAttachment() instanceof Long)	
				{
					Long roleId = (Long)playerSession.getAttachment();
					// A zero attachment means no role is in use.
					if(roleId>0)
					{
						this.roleLeaveGame(roleId);
					}
				}
				break;
				
			case 7:
				_LOGGER.info("KGamePlayerRoleModule#playerLogouted,账户被顶上,playerSession={}",playerSession);
				break;
				
			default: 
				_LOGGER.info("KGamePlayerRoleModule#playerLogouted,未处理的原因:{}",cause);
				break;
		}
	}

	public void playerSessionReconnected(KGamePlayerSession playerSession) 
	{
	}

}
