/*
 * Base renderer that turns the pose to match a horizontally facing block and switches to pixel
 * units before handing drawing to renderBlock; renderSafe is final, so subclasses supply only
 * renderBlock.
 */
package de.lormerio.mcdragonlib.client.ber;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import com.mojang.math.Axis;

public abstract class RotatableBlockEntityRenderer<T extends BlockEntity> extends SafeBlockEntityRenderer<T> {

    protected final Font font;


    public RotatableBlockEntityRenderer(BlockEntityRendererProvider.Context pContext) {
        super(pContext);
        this.font = pContext.getFont();
    }

    @Override
    protected final void renderSafe(BERGraphics<T> g, float partialTick) {
        BlockState state = g.blockEntity().getBlockState();

        g.poseStack().pushPose();
        g.poseStack().translate(0.5D, 0d, 0.5D);
        // The block state must carry the horizontal FACING property. EAST and WEST take their
        // opposite's yaw, so EAST turns by WEST's angle, while NORTH and SOUTH keep their own.
        g.poseStack().mulPose(Axis.YP.rotationDegrees(state.getValue(HorizontalDirectionalBlock.FACING) == Direction.EAST || state.getValue(HorizontalDirectionalBlock.FACING) == Direction.WEST ? state.getValue(HorizontalDirectionalBlock.FACING).getOpposite().toYRot() : state.getValue(HorizontalDirectionalBlock.FACING).toYRot()));
        g.poseStack().translate(-0.5f, 1f, -0.5f);
        // One sixteenth of a block per unit with Y flipped, so after the shift up by 1, Y grows
        // downward from the top.
        g.poseStack().scale(0.0625f, -0.0625f, 0.0625f);
        {
            renderBlock(g, partialTick);
        }
        g.poseStack().popPose();
    }

    protected abstract void renderBlock(BERGraphics<T> g, float partialTick);
}
