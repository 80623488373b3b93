// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess.dbobj;

/** Common supertype of the objects written to the database. */
public abstract class DBGameObj
{
}
