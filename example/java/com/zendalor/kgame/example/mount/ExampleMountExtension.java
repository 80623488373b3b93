// Example game: the mount module extension, it creates the example mount set.
package com.zendalor.kgame.example.mount;

import com.zendalor.kgame.cache.mount.MountModule;
import com.zendalor.kgame.cache.mount.MountSet;
import com.zendalor.kgame.cache.mount.impl.KAMountModuleExtension;
import com.zendalor.kgame.example.ExampleHooks;

public class ExampleMountExtension extends KAMountModuleExtension implements ExampleHooks<MountModule> {
	public MountSet newMountSet(long roleId, byte job, boolean isFirstNew) { return new ExampleMountSet(roleId, isFirstNew); }
}
