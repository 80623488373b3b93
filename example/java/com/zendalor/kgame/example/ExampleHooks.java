// Example game: the module hooks every example extension shares (nothing to do at start or stop; a module message is logged).
package com.zendalor.kgame.example;

import com.koala.game.communication.KGameMessageEvent;
import com.koala.game.exception.KGameServerException;
import com.koala.game.logging.KGameLogger;
import com.zendalor.kgame.cache.GameModule;
import com.zendalor.kgame.cache.GameModuleExtension;

import org.slf4j.Logger;

public interface ExampleHooks<T extends GameModule> extends GameModuleExtension<T> {
	Logger LOGGER = KGameLogger.getLogger(ExampleHooks.class);

	default void init(T owner, String configPath) throws Exception {}
	default void onGameWorldInitComplete() {}
	default void notifyCacheLoadComplete() {}
	default void exceptionCaught(KGameServerException e) {}
	default void serverShutdown() {}

	default boolean messageReceived(KGameMessageEvent event) {
		LOGGER.info("{} handled message {} of player {}", getClass().getSimpleName(),
				event.getMessage().getMsgID(), event.getPlayerSession().getBoundPlayer().getID());
		return true;
	}
}
