#version 150

// Only the stencil and depth of the portal matter; colour writes are off while it is drawn.

out vec4 out_Color;

void main(void) {
	out_Color = vec4(1.0);
}
