// Stand-in for Minecraft's EntityArgument: reads an entity selector and resolves it when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.world.entity.Entity;

import java.util.Collection;
import java.util.List;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private static final SimpleCommandExceptionType NOT_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    private static final SimpleCommandExceptionType TOO_MANY = new SimpleCommandExceptionType(
            new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument m_91449_() {
        return new EntityArgument(true);
    }

    public static EntityArgument m_91460_() {
        return new EntityArgument(false);
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Bracketed selector options are not read in this stub, and an unknown @ type is kept as a
        // name that matches nothing, where Minecraft rejects it.
        if (reader.canRead() && reader.peek() == '@') reader.skip();
        String rest = reader.readUnquotedString();
        String text = reader.getString().substring(start, reader.getCursor());
        if (single && (text.equals("@e") || text.equals("@a"))) {
            reader.setCursor(start);
            throw TOO_MANY.createWithContext(reader);
        }
        if (rest.isEmpty()) throw new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID")).createWithContext(reader);
        return new EntitySelector(text, single);
    }

    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, EntitySelector.class).findEntities(context.getSource());
        if (found.isEmpty()) throw NOT_FOUND.create();
        if (found.size() > 1) throw TOO_MANY.create();
        return found.get(0);
    }

    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, EntitySelector.class).findEntities(context.getSource());
        if (found.isEmpty()) throw NOT_FOUND.create();
        return found;
    }
}
