/*
 * Converts a banner item stack into the clan's banner record. The base colour comes from the item,
 * followed by each pattern layer in stack order as a pattern asset id plus colour.
 */
package de.lordaren.clans;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public final class Banners {
	public static ClanData.Banner fromStack(ItemStack stack) {
		ClanRules.check(stack.getItem() instanceof BannerItem, ClanText.t("vanillaclans.select_a_banner_from_your_inventory_2a5d11"));
		ClanData.Banner result = new ClanData.Banner();
		// Masking with 0xFFFFFF keeps only the RGB bits and drops alpha, so every stored colour is
		// a plain 24-bit value.
		result.base = ((BannerItem) stack.getItem()).getColor().getTextureDiffuseColor() & 0xFFFFFF;
		// A banner without a pattern component yields an empty layer list, not a missing one.
		BannerPatternLayers patterns = stack.getOrDefault(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY);
		ClanRules.check(patterns.layers().size() <= 64, ClanText.t("vanillaclans.maximum_64_banner_pattern_layers_1b9e84"));
		for (BannerPatternLayers.Layer layer : patterns.layers()) {
			result.layers.add(new ClanData.Layer(layer.pattern().value().assetId().toString(), layer.color().getTextureDiffuseColor() & 0xFFFFFF));
		}
		return result;
	}
}
