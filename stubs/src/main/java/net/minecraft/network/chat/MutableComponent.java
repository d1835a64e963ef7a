// Stand-in for Minecraft 1.21.1 (not the real game): the concrete, mutable text component.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    static MutableComponent ofLiteral(String text) { return new MutableComponent(Objects.requireNonNull(text), null, null, null); }

    static MutableComponent ofTranslatable(String key, String fallback, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key), fallback, args == null ? new Object[0] : args.clone());
    }

    /** The translation key, or null for a literal component. */
    public String getKey() { return key; }

    public Object[] getArgs() { return args == null ? new Object[0] : args.clone(); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String text) { return append(Component.literal(text)); }

    public MutableComponent setStyle(Style s) {
        this.style = s;
        return this;
    }

    public MutableComponent withStyle(Style s) { return setStyle(s); }

    public MutableComponent withStyle(UnaryOperator<Style> op) { return setStyle(op.apply(style)); }

    public MutableComponent withStyle(ChatFormatting... formats) { return setStyle(style.applyFormats(formats)); }

    public MutableComponent withStyle(ChatFormatting format) { return setStyle(style.applyFormat(format)); }

    public MutableComponent withColor(int rgb) { return setStyle(style.withColor(rgb)); }

    @Override public Style getStyle() { return style; }

    @Override public List<Component> getSiblings() { return siblings; }

    /** Text of this component alone (no siblings). */
    public String getContentsText() {
        if (literal != null) return literal;
        // Looks only in en_us files found on the classpath, where Minecraft asks the current
        // Language.
        String pattern = Translations.get(key);
        if (pattern == null) pattern = fallback != null ? fallback : key;
        return format(pattern);
    }

    private String format(String pattern) {
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        int last = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            String type = m.group(2);
            if ("%".equals(type) && m.group(1) == null) {
                sb.append('%');
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index >= 0 && index < args.length) {
                Object a = args[index];
                sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
            } else {
                // An out-of-range index keeps just this placeholder as text; Minecraft instead
                // shows the whole pattern unformatted.
                sb.append(m.group());
            }
        }
        sb.append(pattern.substring(last));
        return sb.toString();
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(getContentsText());
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public MutableComponent plainCopy() { return new MutableComponent(literal, key, fallback, args == null ? null : args.clone()); }

    @Override public MutableComponent copy() {
        MutableComponent c = plainCopy();
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent c && Objects.equals(literal, c.literal) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings));
    }

    @Override public int hashCode() { return Objects.hash(literal, key, Arrays.hashCode(args), style, siblings); }

    @Override public String toString() {
        String contents = literal != null ? "literal{" + literal + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return contents + (style.isEmpty() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings.toString());
    }
}
