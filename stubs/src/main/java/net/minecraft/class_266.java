// Stand-in for the game: a scoreboard objective.
package net.minecraft;

public record class_266(class_269 method_1117, class_2561 method_1114) {
}
