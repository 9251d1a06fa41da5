// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BannerPatternLayers (plain replacement, see README).
package net.minecraft.world.level.block.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;

/** The pattern layers of a banner, bottom first. */
public record BannerPatternLayers(List<Layer> layers) {
    public static final BannerPatternLayers EMPTY = new BannerPatternLayers(List.of());
    /** A list of {"pattern": asset id, "color": dye name}. */
    public static final Codec<BannerPatternLayers> CODEC = Codec.of(Layer::encode, Layer::decode)
            .listOf(0, Integer.MAX_VALUE).xmap(BannerPatternLayers::new, BannerPatternLayers::layers);

    public record Layer(Holder<BannerPattern> pattern, DyeColor color) {
        private static JsonObject encode(Layer layer) {
            JsonObject json = new JsonObject();
            json.addProperty("pattern", layer.pattern().value().assetId().toString());
            json.addProperty("color", layer.color().getName());
            return json;
        }

        private static Layer decode(JsonElement json) {
            JsonObject object = json.getAsJsonObject();
            Identifier id = Identifier.tryParse(object.get("pattern").getAsString());
            DyeColor color = DyeColor.byName(object.get("color").getAsString());
            if (id == null || color == null) throw new IllegalArgumentException("Bad banner layer: " + json);
            // Only the five patterns in this stub's registry resolve, so any other id throws,
            // unlike Minecraft's full registry.
            return new Layer(BannerPatterns.REGISTRY.getOrThrow(new ResourceKey<>(id)), color);
        }
    }

    public static final class Builder {
        private final List<Layer> layers = new ArrayList<>();

        public Builder add(Holder<BannerPattern> pattern, DyeColor color) {
            layers.add(new Layer(pattern, color));
            return this;
        }

        public BannerPatternLayers build() { return new BannerPatternLayers(List.copyOf(layers)); }
    }
}
