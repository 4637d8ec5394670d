// Stand-in for the game: a world; blocks come from its chunks, rays return the hit a run sets.
package net.minecraft;

public class class_1937 {
    public class_5321<?> dimension;
    public class_2874 type = new class_2874(0, false);
    public class_6880<?> biome = new class_6880<>(null, null);
    public final class_2802 chunks = new class_2802();
    public final class_3568 light = new class_3568();
    public class_3965 hit = new class_3965(class_239.class_240.field_1333);

    public class_1937(class_5321<?> dimension) { this.dimension = dimension; }
    public class_6880<?> method_23753(class_2338 pos) { return biome; }
    public class_5321<?> method_27983() { return dimension; }
    public class_2874 method_8597() { return type; }
    public class_2802 method_8398() { return chunks; }
    public class_3568 method_22336() { return light; }
    /**
     * Ignores the ray, unlike the game, which traces blocks.
     */
    public class_3965 method_17742(class_3959 ray) { return hit; }

    public class_2680 method_8320(class_2338 pos) {
        class_2818 chunk = chunks.method_21730(pos.method_10263() >> 4, pos.method_10260() >> 4);
        return chunk == null ? class_2680.AIR : chunk.method_8320(pos);
    }
}
