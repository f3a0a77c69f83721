#version 150

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in vec3 Normal;

uniform sampler2D Sampler1;
uniform sampler2D Sampler2;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform mat4 MeshMat;
uniform ivec2 MeshLight;
uniform ivec2 MeshOverlay;
uniform int MeshGlow;
uniform vec3 Light0_Direction;
uniform vec3 Light1_Direction;

out float vertexDistance;
out vec4 vertexColor;
out vec4 lightMapColor;
out vec4 overlayColor;
out vec2 texCoord0;

void main() {
    vec4 place = ModelViewMat * MeshMat * vec4(Position, 1.0);
    gl_Position = ProjMat * place;
    vertexDistance = length(place.xyz);
    // Two-light shading as entities have, none for glowing parts.
    vec3 normal = normalize(mat3(MeshMat) * Normal);
    float light = min(1.0, 0.4 + 0.6 * (max(0.0, dot(Light0_Direction, normal)) + max(0.0, dot(Light1_Direction, normal))));
    vertexColor = vec4(Color.rgb * (MeshGlow == 1 ? 1.0 : light), Color.a);
    lightMapColor = texelFetch(Sampler2, MeshLight / 16, 0);
    overlayColor = texelFetch(Sampler1, MeshOverlay, 0);
    texCoord0 = UV0;
}
