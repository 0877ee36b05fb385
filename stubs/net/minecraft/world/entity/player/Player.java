// Stand-in for Minecraft's Player: a living entity with an account profile (its UUID is the profile's), 20 max
// health, 0.6 x 1.8 blocks with eyes at 1.62; creative and spectator players take no damage.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;

    protected Player(Level level, GameProfile profile) {
        super(level, 0.6F, 1.8F);
        this.profile = profile;
        this.uuid = profile.getId();
        this.eyeHeight = 1.62F;
    }

    /** getGameProfile */
    public GameProfile m_36316_() { return profile; }

    @Override
    protected Component typeName() { return Component.m_237113_(profile.getName()); }

    /** isCreative */
    public abstract boolean m_7500_();

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Creative mode blocks every source here, while in Minecraft damage that bypasses
        // invulnerability, such as the void, still hurts creative players.
        return !m_7500_() && !m_5833_() && super.m_6469_(source, amount);
    }
}
