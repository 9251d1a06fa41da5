// Stand-in for Minecraft's player skin record (plain replacement, see README).
package net.minecraft.client.resources;

import net.minecraft.resources.Identifier;

/** A player's skin texture. */
public record PlayerSkin(Identifier texture) {}
