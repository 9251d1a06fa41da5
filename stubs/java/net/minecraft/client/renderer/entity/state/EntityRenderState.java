// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EntityRenderState (plain replacement, see README).
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/** What is drawn of an entity this frame: its name tag, where the tag sits, sneaking, light. */
public class EntityRenderState {
    public Component nameTag;
    public Vec3 nameTagAttachment;
    public boolean isDiscrete;
    public int lightCoords;
}
