// Stand-in for authlib's GameProfile: only the members this library calls.
package com.mojang.authlib;

public class GameProfile {
    private final String name;

    /**
     * Takes only a name; authlib's constructor also takes the profile's UUID.
     */
    public GameProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
