// Stand-in for Minecraft's net.minecraft.client.input.MouseButtonEvent (plain replacement, see README).
package net.minecraft.client.input;

/** A mouse button at a point of the GUI: 0 left, 1 right. */
public record MouseButtonEvent(double x, double y, int button) {}
