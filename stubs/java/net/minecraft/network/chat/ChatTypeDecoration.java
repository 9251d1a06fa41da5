// Stand-in for Minecraft's net.minecraft.network.chat.ChatTypeDecoration (plain replacement, see README).
package net.minecraft.network.chat;

import java.util.List;

/** A format whose %s places are filled with the given parameters, in order, under a style. */
public record ChatTypeDecoration(String translationKey, List<Parameter> parameters, Style style) {
    public static ChatTypeDecoration withSender(String format) {
        return new ChatTypeDecoration(format, List.of(Parameter.SENDER, Parameter.CONTENT), Style.EMPTY);
    }

    public MutableComponent decorate(Component content, ChatType.Bound bound) {
        MutableComponent result = Component.empty().setStyle(style);
        // The key itself is the format here, with only plain %s places; Minecraft makes a
        // translatable component that is resolved through the language file.
        String[] parts = translationKey.split("%s", -1);
        for (int i = 0; i < parts.length; i++) {
            if (!parts[i].isEmpty()) result.append(parts[i]);
            if (i < parts.length - 1 && i < parameters.size()) result.append(parameters.get(i).select(content, bound));
        }
        return result;
    }

    public enum Parameter {
        SENDER, TARGET, CONTENT;

        Component select(Component content, ChatType.Bound bound) {
            return switch (this) {
                case SENDER -> bound.name();
                case TARGET -> bound.targetName().orElse(Component.empty());
                case CONTENT -> content;
            };
        }
    }
}
