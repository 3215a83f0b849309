package de.lormerio.mcdragonlib.client.util;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** The deprecated drawing surface of the old GUI API, sharing the graphics and pose stack of the new one. */
@Deprecated
public class DLGuiGraphics {
    private final GuiGraphics graphics;
    private final PoseStack poseStack;
    private final Font font;
    private final float partialTick;

    public DLGuiGraphics(GuiGraphics graphics, PoseStack poseStack, Font font, float partialTick) {
        this.graphics = graphics;
        this.poseStack = poseStack;
        this.font = font;
        this.partialTick = partialTick;
    }
}
