// Stand-in for Minecraft 1.21.1 (not the real game): records every draw call of one frame instead of drawing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** A drawn piece of text (formatting codes removed). */
    public record TextDraw(String text, int x, int y, int color) {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record ItemDraw(ItemStack stack, int x, int y) {
    }

    /** Every visible text drawn, in drawing order, as plain strings. */
    public final List<String> texts = new ArrayList<>();
    public final List<TextDraw> textDraws = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<ItemDraw> items = new ArrayList<>();
    /** Tooltip texts drawn this frame (also in texts). */
    public final List<String> tooltips = new ArrayList<>();

    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    /**
     * Translating or scaling this pose moves no recorded draw in this stub, while Minecraft
     * applies the current pose to every fill, text and item it draws.
     */
    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        int minX = Math.min(x1, x2);
        int maxX = Math.max(x1, x2);
        int minY = Math.min(y1, y2);
        int maxY = Math.max(y1, y2);
        int[] s = scissors.peek();
        if (s != null) {
            minX = Math.max(minX, s[0]);
            minY = Math.max(minY, s[1]);
            maxX = Math.min(maxX, s[2]);
            maxY = Math.min(maxY, s[3]);
        }
        if (minX < maxX && minY < maxY) {
            fills.add(new Fill(minX, minY, maxX, maxY, color));
        }
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        int[] s = scissors.peek();
        int[] next = s == null ? new int[] {x1, y1, x2, y2}
                : new int[] {Math.max(x1, s[0]), Math.max(y1, s[1]), Math.min(x2, s[2]), Math.min(y2, s[3])};
        scissors.push(next);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.pop();
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /**
     * The dropShadow flag is ignored here, while Minecraft also draws a shadow copy one pixel down
     * and right when it is true.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return record(font, text, x, y, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return record(font, text.getString(), x, y, color);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return record(font, Font.plainText(text), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        record(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawCenteredString(font, Font.plainText(text), x, y, color);
    }

    public void drawWordWrap(Font font, Component text, int x, int y, int lineWidth, int color) {
        for (FormattedCharSequence line : font.split(text, lineWidth)) {
            drawString(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        String plain = Font.stripFormatting(text.getString());
        tooltips.add(plain);
        record(font, plain, mouseX + 12, mouseY - 12, 0xFFFFFFFF);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty() || !visible(x, y, 16, 16)) {
            return;
        }
        items.add(new ItemDraw(stack, x, y));
    }

    private int record(Font font, String text, int x, int y, int color) {
        String plain = Font.stripFormatting(text);
        int w = font.width(plain);
        if (visible(x, y, w, font.lineHeight)) {
            texts.add(plain);
            textDraws.add(new TextDraw(plain, x, y, color));
        }
        return x + w;
    }

    /**
     * Text or an item that touches the scissor box is recorded whole, and anything wholly outside
     * it is dropped; Minecraft instead clips the drawn pixels to the box.
     */
    private boolean visible(int x, int y, int w, int h) {
        int[] s = scissors.peek();
        if (s == null) {
            return true;
        }
        return x < s[2] && x + Math.max(w, 1) > s[0] && y < s[3] && y + h > s[1];
    }
}
