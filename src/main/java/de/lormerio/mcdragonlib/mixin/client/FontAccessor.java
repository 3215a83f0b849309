/*
 * Mixin accessor: once applied to Font, a Font can be cast to this interface to call its
 * getFontSet method for a font id.
 */
package de.lormerio.mcdragonlib.mixin.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.font.FontSet;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Font.class)
public interface FontAccessor {

    @Invoker("getFontSet")
    FontSet dragonlib$invokeGetFontSet(ResourceLocation fontId);
}
