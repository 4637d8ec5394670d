// Stand-in for the game: a server entry.
package net.minecraft;

public class class_642 {
    public String name, field_3761;
    public class_2561 field_3757;
    public boolean local;

    public class_642(String name, String address, boolean local) {
        this.name = name;
        this.field_3761 = address;
        this.local = local;
    }
}
