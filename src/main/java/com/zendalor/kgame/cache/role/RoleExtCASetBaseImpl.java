/*
 * Holds a role's extension attributes keyed by type in a concurrent map, with one change flag,
 * _elementStatus, that every held element reports into. init reads the set record first and then
 * builds each element through the role module's extension. addExtCA creates, numbers and registers
 * a new element, and removeExtCA hands the removed one to the garbage bin. save wraps the
 * subclass's encode text in a JSON object under the key logic, and notifyScan passes the current
 * elements to CacheDataScannerUtil.
 */
package com.zendalor.kgame.cache.role;

import org.json.JSONObject;
import com.zendalor.kgame.cache.DataStatus;
import com.zendalor.kgame.cache.GarbageBin;
import com.zendalor.kgame.cache.util.CacheDataScannerUtil;
import com.zendalor.kgame.db.DataIdGeneratorFactory;
import com.zendalor.kgame.db.dataobject.DBRoleExtCAData;
import com.zendalor.kgame.db.dataobject.DBSetAttribute;
import com.zendalor.kgame.db.dataobject.impl.DBSetAttributeImpl;
import com.zendalor.kgame.db.dataset.DBDataSet;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 抽象的角色扩展属性容器实现基类
 */
public abstract class RoleExtCASetBaseImpl implements RoleExtCASet {

	/**
	 * 存储逻辑属性数据时的KEY
	 */
	private static final String KEY_LOGIC_ATTRIBUTE = "logic";

	/**
	 * 数据库角色属性容器主键ID
	 */
	private long _id;

	/**
	 * 角色ID
	 */
	private long _roleId;

	/**
	 * 垃圾箱
	 */
	private GarbageBin _garbageBin;

	/**
	 * 数据库角色对应的属性容器DB数据<br>
	 * 当和数据库进行交互时，这个对象是非常频繁充当很多数据库操作的媒介<br>
	 * 注意的是：该对象一个实例只对应数据库中的1条数据记录<br>
	 */
	private final DBSetAttributeImpl _setData = new DBSetAttributeImpl();

	/**
	 * 标识是否有扩展属性数据变更需要保存
	 */
	private final AtomicBoolean _elementStatus = new AtomicBoolean();

	/**
	 * 实体对象的变化状态持有者
	 */
	private final DataStatus _dataStatus = new DataStatus();

	/**
	 * 角色拥有的所有 扩展属性对象<br>
	 * key:脚色属性类型，value：扩展属性
	 */
	private final Map<Integer, RoleExtCA> _allExtCAs = new ConcurrentHashMap<>();

	/**
	 * 具体的编码操作<br>
	 * 用来把所有扩展属性实体打包为完整的逻辑层编码
	 * 
	 * @return String
	 */
	protected abstract String encode();

	/**
	 * 具体的解码操作<br>
	 * 用来把逻辑层编码解码为所有拥有的扩展属性实体
	 * 
	 * @param attribute
	 *            编码数据
	 */
	protected abstract void decode(String attribute);

	/**
	 * 对编码数据进行打包
	 * 
	 * @return String
	 */
	private String encodeAttribute() {
		JSONObject obj = new JSONObject();
		try {
			// If encode throws, the exception is dropped and save stores an empty JSON object;
			// when encode returns abc the result is {"logic":"abc"}.
			obj.put(KEY_LOGIC_ATTRIBUTE, encode());
		} catch (Exception e) {
			// 打包失败时忽略，返回空的JSON
		}
		return obj.toString();
	}

	/**
	 * 对属性字符串进行解析
	 * 
	 * @param attribute
	 *            属性字符串
	 */
	private void decodeAttribute(String attribute) {
		try {
			// Malformed text or a missing logic key throws here, and decode is then skipped
			// without any error reaching the caller.
			JSONObject obj = new JSONObject(attribute);
			decode(obj.getString(KEY_LOGIC_ATTRIBUTE));
		} catch (Exception e) {
			// 解析失败时忽略
		}
	}

	/**
	 * 初始化一份角色扩展属性容器的数据(从数据库中反序列化而来)
	 * 
	 * @param pSetAttribute
	 *            角色扩展属性容器的数据库实体对象
	 */
	private void initSetAttribute(DBSetAttribute pSetAttribute) {
		this._id = pSetAttribute.getId();
		this._roleId = pSetAttribute.getRoleId();
		// 交给逻辑层解析容器的逻辑属性
		decodeAttribute(pSetAttribute.getAttribute());
	}

	/** {@inheritDoc} */
	@Override
	public void initGarbageBin(GarbageBin pGarbageBin) {
		this._garbageBin = pGarbageBin;
	}

	/** {@inheritDoc} */
	@Override
	public DataStatus getSetAttributeStatus() {
		return this._dataStatus;
	}

	/** {@inheritDoc} */
	@Override
	public AtomicBoolean hasDirtyElementToSave() {
		// Returns the live flag, the same object handed to each element, so the caller can read
		// and reset it.
		return this._elementStatus;
	}

	/** {@inheritDoc} */
	@Override
	public List<DBRoleExtCAData> notifyScan() {
		return CacheDataScannerUtil.scanDirtyDataByCollection(this._allExtCAs.values());
	}

	/** {@inheritDoc} */
	@Override
	public DBSetAttribute save() {
		this._setData.setId(this._id);
		this._setData.setRoleId(this._roleId);
		this._setData.setAttribute(this.encodeAttribute());
		return this._setData;
	}

	/** {@inheritDoc} */
	@Override
	public void init(DBDataSet<DBRoleExtCAData> set) {
		// The set record goes first because it supplies _roleId, which each element below is
		// created with.
		this.initSetAttribute(set.getSetAttribute());

		final List<DBRoleExtCAData> list = set.getAllData();
		for (int i = 0; i < list.size(); i++) {
			DBRoleExtCAData data = list.get(i);
			// Because of this cast, the extension must return a subclass of RoleExtCABaseImpl
			// here.
			RoleExtCABaseImpl extCA = (RoleExtCABaseImpl) RoleModuleFactory.getRoleModule().getExtension()
					.newRoleExtCAInstanceFromDB(this._roleId, data.getType());
			extCA.init(data);
			// 当完全初始化完加载该扩展dbData后，手动进行初始化数据值
			// 然后，我们需要观察数据是否变更，属有可能更新到数据库中去
			extCA.setObserver(this._elementStatus);
			// If two records share a type, only the later one stays in the map.
			this._allExtCAs.put(extCA.getType(), extCA);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(long id, long roleId) {
		// 只有第一次调用才生效
		if (this._id < 1) {
			// Both values are skipped once the id is 1 or more, including an id loaded by init.
			this._id = id;
			this._roleId = roleId;
		}
	}

	/** {@inheritDoc} */
	@Override
	public RoleExtCA getExtCAByType(int type) {
		return this._allExtCAs.get(type);
	}

	/** {@inheritDoc} */
	@Override
	public RoleExtCA addExtCA(int type) {
		// If the extension returns null, this method returns null with nothing added or flagged.
		RoleExtCA extCA = RoleModuleFactory.getRoleModule().getExtension().newRoleExtCAInstance(this._roleId, type);
		if (extCA != null) {
			RoleExtCABaseImpl extCAImpl = (RoleExtCABaseImpl) extCA;
			// setId only takes effect if the new instance has no id yet.
			extCAImpl.setId(DataIdGeneratorFactory.getPlayerRoleExtAttributeIdGenerator().nextId());
			extCAImpl.setObserver(this._elementStatus);
			// 通知实体已经被创建
			extCA.getDataStatus().notifyInsert();
			// 标志数据有变更
			this._elementStatus.compareAndSet(false, true);
			// An element already held for the same type is replaced here without being sent to the
			// garbage bin.
			this._allExtCAs.put(extCA.getType(), extCA);
			return extCA;
		} else {
			return null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public RoleExtCA removeExtCA(int type) {
		RoleExtCA extCA = this._allExtCAs.remove(type);
		if (extCA != null) {
			// initGarbageBin must have been called before a removal finds an element.
			this._garbageBin.addGarbage(extCA);
			return extCA;
		} else {
			return null;
		}
	}

}
