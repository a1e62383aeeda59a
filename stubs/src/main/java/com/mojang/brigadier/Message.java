// Stand-in for Brigadier's com.mojang.brigadier.Message: a piece of text shown to the command user.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
