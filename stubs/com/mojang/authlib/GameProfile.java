// Stand-in for Mojang's authlib GameProfile: a player's account id and name.
package com.mojang.authlib;

import java.util.UUID;

/**
 * Only id and name are kept; the real class also carries a property map.
 */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    /** getId: the account's UUID */
    public UUID getId() { return id; }

    /** getName: the account name, e.g. "Dev" */
    public String getName() { return name; }
}
