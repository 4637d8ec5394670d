// Stand-in for the game: a music choice (sound, min and max delay).
package net.minecraft;

public record class_5195(class_6880<class_3414> method_27279, int method_27280, int method_27281) {
}
