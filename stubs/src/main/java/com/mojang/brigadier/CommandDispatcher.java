// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher: parses a typed line against the registered tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType TRAILING_DATA =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Returns the node left in the tree after merging, so registering a literal twice yields the
     * earlier node; Brigadier returns the newly built one.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        CommandNode<S> merged = root.getChild(built.getName());
        return merged instanceof LiteralCommandNode<S> literal ? literal : built;
    }

    /**
     * Follows no redirects or forks, and builds a context from only the source, the input and the
     * arguments, unlike Brigadier.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;

        while (reader.canRead()) {
            if (node != root) {
                // The previous step stopped at a space; consume exactly one.
                reader.skip();
                if (!reader.canRead()) {
                    throw UNKNOWN_COMMAND.createWithContext(reader);
                }
            }
            CommandNode<S> next = step(node, reader, source, arguments);
            if (next == null) {
                throw UNKNOWN_COMMAND.createWithContext(reader);
            }
            node = next;
        }

        if (node == root || node.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    // Tries the children of node at the reader's cursor. Returns the matched child with the cursor after it,
    // or null with the cursor back at the start when nothing matched; rethrows the first argument error.
    private CommandNode<S> step(CommandNode<S> node, StringReader reader, S source,
                                Map<String, ParsedArgument<S, ?>> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String input = reader.getString();
        int wordEnd = input.indexOf(' ', start);
        if (wordEnd < 0) {
            wordEnd = input.length();
        }
        String word = input.substring(start, wordEnd);

        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word) && child.canUse(source)) {
                reader.setCursor(wordEnd);
                return child;
            }
        }

        CommandSyntaxException firstError = null;
        // Takes the first argument child, in child order, that parses; Brigadier parses every
        // candidate and ranks the results.
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            try {
                Object result = argument.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw TRAILING_DATA.createWithContext(reader);
                }
                arguments.put(argument.getName(), new ParsedArgument<>(start, reader.getCursor(), result));
                return child;
            } catch (CommandSyntaxException e) {
                if (firstError == null) {
                    firstError = e;
                }
            }
        }
        reader.setCursor(start);
        if (firstError != null) {
            throw firstError;
        }
        return null;
    }
}
