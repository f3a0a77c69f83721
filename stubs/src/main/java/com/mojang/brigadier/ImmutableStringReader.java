// Stand-in for com.mojang.brigadier.ImmutableStringReader: read access to the command text being parsed.
package com.mojang.brigadier;

public interface ImmutableStringReader {
    String getString();

    boolean canRead(int length);

    boolean canRead();
}
