package com.ss.union.game.sdk.core.debug;

/** The debug service a game reaches through VGameCore.getDebugService(). */
public interface IDebugService {
}
