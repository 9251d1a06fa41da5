// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants (plain replacement, see README).
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/** Key codes (GLFW's). */
public final class InputConstants {
    public static final int KEY_LEFT = GLFW.GLFW_KEY_LEFT, KEY_RIGHT = GLFW.GLFW_KEY_RIGHT, KEY_UP = GLFW.GLFW_KEY_UP,
            KEY_DOWN = GLFW.GLFW_KEY_DOWN, KEY_HOME = GLFW.GLFW_KEY_HOME, KEY_END = GLFW.GLFW_KEY_END;
}
