package org.cocos2dx.lua;

/**
 * Handles one named call from the game's Lua code.
 */
public interface IHandler {
	String handle(AppInterface ai, String name, String arg, String extra) throws Exception;
}
