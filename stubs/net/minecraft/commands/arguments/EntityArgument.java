// Stand-in for Minecraft's EntityArgument: @s, @p, @e (nearest other entity) or a player name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;

/**
 * Parses an optional @ plus one unquoted word, and resolves it against the source only when the
 * command runs.
 */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_ENTITY = new SimpleCommandExceptionType("No entity was found");

    public static EntityArgument entity() { return new EntityArgument(); }

    @Override public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') reader.skip();
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            reader.setCursor(start);
            throw NO_ENTITY.createWithContext(reader);
        }
        return new Selector(reader.getString().substring(start, reader.getCursor()));
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, Selector.class).find(ctx.getSource());
    }

    /** A parsed selector, resolved against the source when the command runs. */
    public record Selector(String text) {
        Entity find(CommandSourceStack source) throws CommandSyntaxException {
            var level = source.getLevel();
            var at = source.getPosition();
            Entity found = switch (text) {
                case "@s" -> source.getEntity();
                case "@p" -> level.getNearestPlayer(at.x, at.y, at.z, -1, true);
                // @e picks the nearest entity other than the source, whereas Minecraft rejects @e
                // without limit=1 for a single-entity argument.
                case "@e" -> level.getAllEntities().stream()
                        .filter(e -> e != source.getEntity())
                        .min(java.util.Comparator.comparingDouble(e -> e.distanceToSqr(at.x, at.y, at.z)))
                        .orElse(null);
                default -> level.players().stream()
                        .filter(p -> p.getScoreboardName().equals(text)).findFirst().orElse(null);
            };
            if (found == null) throw NO_ENTITY.create();
            return found;
        }
    }
}
