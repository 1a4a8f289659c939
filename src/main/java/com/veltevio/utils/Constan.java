/*
 * Marker interface shared by the game's activity and the update classes.
 */
package com.veltevio.utils;

public interface Constan {

}
