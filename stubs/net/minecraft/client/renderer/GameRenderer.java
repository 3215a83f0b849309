// Stand-in for Minecraft's GameRenderer: only the shader getters this library calls.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();
    private static final ShaderInstance POSITION_TEX = new ShaderInstance();

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR;
    }

    public static ShaderInstance getPositionTexShader() {
        return POSITION_TEX;
    }
}
