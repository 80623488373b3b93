// Example game: the game-level module extension, it creates the example level set.
package com.zendalor.kgame.example.level;

import com.zendalor.kgame.cache.level.GameLevelModule;
import com.zendalor.kgame.cache.level.GameLevelSet;
import com.zendalor.kgame.cache.level.impl.KAGameLevelModuleExtension;
import com.zendalor.kgame.example.ExampleHooks;

public class ExampleGameLevelExtension extends KAGameLevelModuleExtension implements ExampleHooks<GameLevelModule> {
	public GameLevelSet newGameLevelSet(long roleId, boolean isFirstNew) { return new ExampleGameLevelSet(roleId, isFirstNew); }
}
