// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance (plain replacement, see README).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double base;

    public AttributeInstance(Attribute attribute) { base = attribute.defaultValue(); }

    public void setBaseValue(double value) { base = value; }
    public double getValue() { return base; }
}
