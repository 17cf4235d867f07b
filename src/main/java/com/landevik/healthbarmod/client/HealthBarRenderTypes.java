package com.landevik.healthbarmod.client;

import net.minecraft.client.renderer.rendertype.HealthBarModRenderTypes;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Delegates to the health bar render type declared in Minecraft's render type package.
 */
public final class HealthBarRenderTypes {
    private HealthBarRenderTypes() {
    }

    public static RenderType healthBar() {
        return HealthBarModRenderTypes.healthBar();
    }
}
