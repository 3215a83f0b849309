#version 150

// Smooth text: the glyph's coverage is in the texture's red channel; its edge is smoothed over one screen pixel at any size.
uniform sampler2D Sampler0;

uniform vec4 ColorModulator;
uniform float FogStart;
uniform float FogEnd;
uniform vec4 FogColor;

in float vertexDistance;
in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;

void main() {
    float coverage = texture(Sampler0, texCoord0).r;
    float edge = max(fwidth(coverage) * 0.5, 0.001);
    vec4 color = vertexColor * ColorModulator;
    color.a *= smoothstep(0.5 - edge, 0.5 + edge, coverage);
    if (color.a < 0.1) {
        discard;
    }
    float fog = clamp((vertexDistance - FogStart) / (FogEnd - FogStart), 0.0, 1.0);
    fragColor = vec4(mix(color.rgb, FogColor.rgb, fog * FogColor.a), color.a);
}
