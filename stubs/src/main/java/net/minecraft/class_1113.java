// Stand-in for the game: a sound instance.
package net.minecraft;

public interface class_1113 {
    enum class_1114 { field_5478 }

    boolean method_4787();
    class_1114 method_4777();
    double method_4784();
    double method_4779();
    double method_4778();
    class_3419 method_4774();
    class_1111 method_4776();
    class_1146 method_4783(class_1144 manager);
}
