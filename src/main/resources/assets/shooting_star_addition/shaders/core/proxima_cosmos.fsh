#version 150

uniform sampler2D Sampler0;
uniform sampler2D Sampler1;
uniform float Mode;
uniform float Time;
uniform vec3 CamPos;
uniform vec3 SunDir;
uniform vec4 Param;

in vec2 texCoord;
in vec4 vertexColor;
in vec3 normal;
in vec3 worldPos;

out vec4 fragColor;

void main() {
    // The code sets Mode as a float (Uniform.set(float)); 5 is EARTH, 6 CLOUDS, 3 GLOW, 1 STAR, 11 TILE.
    int mode = int(Mode + 0.5);
    vec4 colour = vertexColor;
    if (mode == 5 || mode == 6) {
        // Earth and its clouds: the day texture lit by the sun, the detail texture on top.
        float light = clamp(dot(normalize(normal), normalize(SunDir)) * 0.8 + 0.2, 0.0, 1.0);
        vec4 day = texture(Sampler0, texCoord);
        colour *= vec4(day.rgb * light * (0.8 + 0.2 * texture(Sampler1, texCoord * 8.0).r), day.a);
    } else if (mode == 3 || mode == 1) {
        // Glows and stars fade from the centre of their quad.
        float d = length(texCoord * 2.0 - 1.0);
        colour.a *= clamp(1.0 - d, 0.0, 1.0);
    } else if (mode == 11) {
        colour *= texture(Sampler0, texCoord);
    }
    colour.a *= clamp(1.0 - Param.w, 0.0, 1.0);
    if (colour.a < 0.002) discard;
    fragColor = colour;
}
