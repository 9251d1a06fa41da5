// Stand-in for DFU's com.mojang.serialization.MapCodec (plain replacement, see README).
package com.mojang.serialization;

import com.google.gson.JsonObject;

/** One named field of a JSON object. */
public record MapCodec<A>(String name, Codec<A> inner) {
    public Codec<A> codec() {
        return Codec.of(value -> {
            JsonObject object = new JsonObject();
            object.add(name, inner.encode(value));
            return object;
        }, json -> {
            if (!json.isJsonObject() || !json.getAsJsonObject().has(name)) throw new IllegalArgumentException("Missing field " + name + ": " + json);
            return inner.decode(json.getAsJsonObject().get(name));
        });
    }
}
