// Stand-in for Minecraft's net.minecraft.client.input.KeyEvent (plain replacement, see README).
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

/** A key press: GLFW key code, scan code and modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean hasShiftDown() { return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0; }
    public boolean hasControlDown() { return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0; }
    public boolean hasAltDown() { return (modifiers & GLFW.GLFW_MOD_ALT) != 0; }
}
