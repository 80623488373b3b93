// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess;

/**
 * Access to the framework's own data (here only the player-manager records of the platform
 * database).
 */
public final class KGameDataAccessFactory {

	private static final KGameDataAccessFactory INSTANCE = new KGameDataAccessFactory();

	private final PlayerManagerDataAccess playerManagerDataAccess = new PlayerManagerDataAccess();

	private KGameDataAccessFactory() {
	}

	public static KGameDataAccessFactory getInstance() {
		return INSTANCE;
	}

	public PlayerManagerDataAccess getPlayerManagerDataAccess() {
		return playerManagerDataAccess;
	}
}
