// Plain stand-in for the game-server framework, written for this project; not the real framework.
package com.koala.game.dataaccess.dbobj;

/** A player account as stored by the framework (the project only declares it). */
public class DBPlayer extends DBGameObj
{
}
