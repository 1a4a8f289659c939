/*
 * Part of the game-engine stand-in (stubs/jni/cocos2dcpp.c): every native method of the game that
 * the stand-in library receives is handed here as one line, its name and arguments, printed and
 * kept so that a run can read back what the game received.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxNatives {

    public static final List<String> received = new CopyOnWriteArrayList<String>();

    static void receive(String line) {
        System.out.println("[game] " + line);
        received.add(line);
    }
}
