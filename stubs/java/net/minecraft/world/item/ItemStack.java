// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (plain replacement, see README).
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;

/** An item, a count and its data components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** Empty stacks are written as {}; others as {"id", "count", "components"}. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = Codec.of(ItemStack::encode, ItemStack::decode);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }


    public boolean isEmpty() { return item == Items.AIR || count <= 0; }

    /**
     * Only components set on this stack are found here, where Minecraft also falls back to the
     * item's default components.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) { return (T) components.put(type, value); }

    /**
     * An empty stack gets a fresh copy here, where Minecraft returns EMPTY.
     */
    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /**
     * Gives the JSON form, unlike Minecraft's count-and-item text.
     */
    @Override public String toString() { return encode(this).toString(); }

    private static JsonElement encode(ItemStack stack) {
        JsonObject json = new JsonObject();
        if (stack.isEmpty()) return json;
        json.addProperty("id", stack.item.toString());
        json.addProperty("count", stack.count);
        if (!stack.components.isEmpty()) {
            JsonObject parts = new JsonObject();
            stack.components.forEach((type, value) -> parts.add(type.name(), encodeValue(type, value)));
            json.add("components", parts);
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    private static <T> JsonElement encodeValue(DataComponentType<T> type, Object value) {
        return type.codec().encode((T) value);
    }

    private static ItemStack decode(JsonElement json) {
        if (!json.isJsonObject()) throw new IllegalArgumentException("Not an item stack: " + json);
        JsonObject object = json.getAsJsonObject();
        if (!object.has("id")) return EMPTY;
        Item item = Items.byId(object.get("id").getAsString());
        if (item == null) throw new IllegalArgumentException("Unknown item: " + object.get("id"));
        ItemStack stack = new ItemStack(item, object.has("count") ? object.get("count").getAsInt() : 1);
        if (object.has("components")) {
            for (var part : object.getAsJsonObject("components").entrySet()) {
                DataComponentType<?> type = DataComponents.byName(part.getKey());
                if (type == null) throw new IllegalArgumentException("Unknown component: " + part.getKey());
                stack.decodeValue(type, part.getValue());
            }
        }
        return stack;
    }

    private <T> void decodeValue(DataComponentType<T> type, JsonElement json) {
        set(type, type.codec().decode(json));
    }
}
