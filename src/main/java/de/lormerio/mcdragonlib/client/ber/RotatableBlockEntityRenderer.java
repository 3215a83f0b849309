package de.lormerio.mcdragonlib.client.ber;

import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_327;
import net.minecraft.class_5614;
import net.minecraft.class_7833;

public abstract class RotatableBlockEntityRenderer<T extends class_2586> extends SafeBlockEntityRenderer<T> {

    protected final class_327 font;


    /**
     * The font comes from the renderer context once, at construction.
     */
    public RotatableBlockEntityRenderer(class_5614.class_5615 pContext) {
        super(pContext);
        this.font = pContext.method_32143();
    }

    @Override
    protected final void renderSafe(BERGraphics<T> g, float partialTick) {
        class_2680 state = g.blockEntity().method_11010();

        g.poseStack().method_22903();
        g.poseStack().method_22904(0.5D, 0d, 0.5D);
        // Turns about the block centre by the state's direction angle. For the two compared
        // directions, the opposite direction's angle is used instead.
        g.poseStack().method_22907(class_7833.field_40716.rotationDegrees(state.method_11654(class_2383.field_11177) == class_2350.field_11034 || state.method_11654(class_2383.field_11177) == class_2350.field_11039 ? state.method_11654(class_2383.field_11177).method_10153().method_10144() : state.method_11654(class_2383.field_11177).method_10144()));
        g.poseStack().method_46416(-0.5f, 1f, -0.5f);
        // Sixteen units per block with Y flipped: local y 0 is the block top and local y 16 its
        // bottom.
        g.poseStack().method_22905(0.0625f, -0.0625f, 0.0625f);
        {
            renderBlock(g, partialTick);
        }
        g.poseStack().method_22909();
    }

    protected abstract void renderBlock(BERGraphics<T> g, float partialTick);
}
