// Stand-in for authlib's com.mojang.authlib.GameProfile (plain replacement, see README).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
