#version 150

// Depth only: the frame buffer has no colour attachment.

void main(void) {
}
