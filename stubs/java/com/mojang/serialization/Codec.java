// Stand-in for DFU's com.mojang.serialization.Codec (plain replacement, see README).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Turns values into Gson JSON and back; decode throws IllegalArgumentException on data that does not fit. */
public interface Codec<A> {
    JsonElement encode(A value);

    /**
     * Works only on Gson trees and fails by exception, whereas DFU's Codec works through
     * DynamicOps and reports failure in a DataResult.
     */
    A decode(JsonElement json);

    static <A> Codec<A> of(Function<A, JsonElement> encode, Function<JsonElement, A> decode) {
        return new Codec<>() {
            @Override public JsonElement encode(A value) { return encode.apply(value); }
            @Override public A decode(JsonElement json) { return decode.apply(json); }
        };
    }

    default Codec<List<A>> listOf(int min, int max) {
        return of(list -> {
            check(list.size(), min, max);
            JsonArray array = new JsonArray();
            for (A a : list) array.add(encode(a));
            return array;
        }, json -> {
            if (!json.isJsonArray()) throw new IllegalArgumentException("Not a list: " + json);
            check(json.getAsJsonArray().size(), min, max);
            List<A> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) list.add(decode(e));
            return list;
        });
    }

    private static void check(int size, int min, int max) {
        if (size < min || size > max) throw new IllegalArgumentException("List size " + size + " not in " + min + ".." + max);
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(b -> encode(from.apply(b)), json -> to.apply(decode(json)));
    }
}
