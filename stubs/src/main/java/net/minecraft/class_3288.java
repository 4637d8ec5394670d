// Stand-in for the game: a resource pack (id, built in, title).
package net.minecraft;

public record class_3288(String method_14463, boolean method_14464, class_2561 method_14457) {
}
