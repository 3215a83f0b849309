/*
 * Mixin accessor that exposes the width provider field of a StringSplitter when the splitter is
 * cast to this interface.
 */
package de.lormerio.mcdragonlib.mixin.client;

import net.minecraft.client.StringSplitter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(StringSplitter.class)
public interface StringSplitterAccessor {

    @Accessor("widthProvider")
    StringSplitter.WidthProvider dragonlib$getWidthProvider();
}
