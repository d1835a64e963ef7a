// Stand-in for Minecraft 1.21.1 (not the real game): chat/text component (literal or translatable, styled, with siblings).
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** Plain text of this component and its siblings, translations resolved and arguments substituted. */
    String getString();

    MutableComponent copy();

    MutableComponent plainCopy();

    default FormattedCharSequence getVisualOrderText() { return FormattedCharSequence.forward(getString(), getStyle()); }

    static MutableComponent literal(String text) { return MutableComponent.ofLiteral(text); }

    static MutableComponent translatable(String key) { return MutableComponent.ofTranslatable(key, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return MutableComponent.ofTranslatable(key, null, args); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.ofTranslatable(key, fallback, args);
    }

    static MutableComponent empty() { return MutableComponent.ofLiteral(""); }

    static Component nullToEmpty(String text) { return text != null ? literal(text) : empty(); }
}
