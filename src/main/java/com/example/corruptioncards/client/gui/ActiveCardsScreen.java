/*
 * Shows a non-pausing, scrollable list of the player's daily blessing and world corruption cards,
 * given as id lists and resolved against CardRegistry. Each render eases scrollOffs toward
 * targetScrollOffs and recomputes maxScroll from getTotalContentHeight. It then draws boxes
 * top-down inside a scissor region, and each draw method returns the next y. Wheel input and a
 * draggable scrollbar only set targetScrollOffs. Hover sets carried from frame to frame, plus
 * per-card and global timestamps, decide when hover sounds play. getTotalContentHeight must mirror
 * the render layout exactly, or the scroll range will not match what is drawn.
 */
package com.example.corruptioncards.client.gui;

import com.example.corruptioncards.card.CardData;
import com.example.corruptioncards.card.CardRegistry;
import com.example.corruptioncards.card.CardType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;

public class ActiveCardsScreen extends Screen {

    /**
     * Ids are kept as given; an id with no matching registry card is skipped both when drawing and
     * when measuring.
     */
    private final List<String> luckyCards;
    private final List<String> permanentCards;

    /**
     * scrollOffs is the offset actually drawn, in pixels; targetScrollOffs is where input wants
     * it, and render closes 30% of the gap each frame.
     */
    private double scrollOffs = 0;
    private double targetScrollOffs = 0;
    /**
     * Overwritten on every render and never below 100 there, so even short content can scroll by
     * at least 100 pixels.
     */
    private int maxScroll = 100;
    private boolean isScrolling = false;

    /**
     * Hover sounds are suppressed for 300 ms after the last scroll action, and
     * lastAnyCardSoundTime keeps at least 1 s between any two hover sounds.
     */
    private long lastScrollActionTime = 0;
    private long lastAnyCardSoundTime = 0;
    /**
     * Ids hovered in the previous frame; a sound is allowed only for a card that is hovered now
     * but was not then.
     */
    private final Set<String> previouslyHoveredCards = new HashSet<>();
    /**
     * Time of each card's last hover sound, limiting a single card to one sound per 2 s.
     */
    private final Map<String, Long> lastSoundTimes = new HashMap<>();

    public ActiveCardsScreen(List<String> luckyCards, List<String> permanentCards) {
        super(Component.literal("Active Corruption Cards"));
        this.luckyCards = luckyCards;
        this.permanentCards = permanentCards;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        int centerX = this.width / 2;

        this.addRenderableWidget(new Button(centerX - 50, this.height - 30, 100, 20, Component.literal("Close"), button -> this.onClose(), Supplier::get) {
            @Override
            public void renderWidget(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
                boolean isHovered = this.isHovered();
                int bgColor = isHovered ? 0xFF2A2A2A : 0xFF181818;
                int borderColor = isHovered ? 0xFFE2B735 : 0xFF444444;
                int textColor = isHovered ? 0xFFE2B735 : 0xFFDDDDDD;

                guiGraphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, bgColor);
                guiGraphics.renderOutline(this.getX(), this.getY(), this.width, this.height, borderColor);

                int textX = this.getX() + (this.width - ActiveCardsScreen.this.font.width(this.getMessage())) / 2;
                int textY = this.getY() + (this.height - 8) / 2;
                guiGraphics.drawString(ActiveCardsScreen.this.font, this.getMessage(), textX, textY, textColor, false);
            }
        });
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int contentTop = 45;
        int contentBottom = this.height - 40;
        int centerX = this.width / 2;
        int boxLeft = centerX - 140;
        int boxRight = centerX + 140;

        // The hit area covers the card column plus 20 pixels to its right, so the wheel also works
        // over the scrollbar at boxRight + 8 to + 14.
        if (mouseX >= boxLeft && mouseX <= boxRight + 20 && mouseY >= contentTop && mouseY <= contentBottom && maxScroll > 0) {
            // Each wheel step moves 30 pixels and a positive scrollY lowers the offset; e.g.
            // target 50 with scrollY -1 becomes 80, then clamped into 0..maxScroll.
            targetScrollOffs = Math.max(0, Math.min(maxScroll, targetScrollOffs - scrollY * 30));
            lastScrollActionTime = System.currentTimeMillis();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int centerX = this.width / 2;
            int boxRight = centerX + 140;
            int sbX = boxRight + 8;
            int contentTop = 45;
            int contentBottom = this.height - 40;
            int contentHeight = contentBottom - contentTop;

            int thumbHeight = 30;
            // This is the distance the thumb's top edge can travel; the same geometry is rebuilt
            // in mouseDragged and render, and all three must agree.
            int scrollableTrackHeight = contentHeight - thumbHeight;

            // A left click anywhere in the 6-pixel scrollbar column starts a drag and jumps the
            // thumb to the cursor.
            if (mouseX >= sbX && mouseX <= sbX + 6 && mouseY >= contentTop && mouseY <= contentBottom) {
                isScrolling = true;
                updateScrollFromMouse(mouseY, contentTop, scrollableTrackHeight);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Any left release ends the drag, even when the cursor has left the scrollbar.
            isScrolling = false;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isScrolling) {
            int contentTop = 45;
            int contentBottom = this.height - 40;
            int contentHeight = contentBottom - contentTop;
            int thumbHeight = 30;
            int scrollableTrackHeight = contentHeight - thumbHeight;

            updateScrollFromMouse(mouseY, contentTop, scrollableTrackHeight);
            lastScrollActionTime = System.currentTimeMillis();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    private void updateScrollFromMouse(double mouseY, int contentTop, int scrollableTrackHeight) {
        // Skipped when the window is so short that the track length is zero or negative, which
        // would divide by zero or invert the mapping.
        if (scrollableTrackHeight > 0) {
            // Offset by half the thumb height so the thumb centers on the cursor
            double ratio = (mouseY - contentTop - 15.0) / scrollableTrackHeight;
            // With contentTop 45, a 200-pixel track and maxScroll 400, mouseY 160 gives ratio (160
            // - 45 - 15) / 200 = 0.5, so the target becomes 200.
            targetScrollOffs = Math.max(0, Math.min(maxScroll, ratio * maxScroll));
        }
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Eases toward the target; starting at 0 with target 100, successive frames give 30, 51,
        // 65.7 and so on.
        scrollOffs += (targetScrollOffs - scrollOffs) * 0.3;

        // super.render draws the background and the Close button before the list is painted.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        guiGraphics.drawCenteredString(this.font, Component.literal("§6§lACTIVE CARDS & BLESSINGS"), centerX, 15, 0xFFFFFF);

        int contentTop = 45;
        int contentBottom = this.height - 40;
        int contentHeight = contentBottom - contentTop;
        int boxLeft = centerX - 140;
        int boxRight = centerX + 140;

        // Content height minus the visible height, plus 20 pixels of slack; e.g. 600 pixels of
        // content in a 300-pixel area gives 320, but never less than 100.
        maxScroll = Math.max(100, getTotalContentHeight() - contentHeight + 20);
        // Both offsets are clamped after maxScroll changes, e.g. on resize, so neither stays past
        // the new range.
        targetScrollOffs = Math.max(0, Math.min(maxScroll, targetScrollOffs));
        scrollOffs = Math.max(0, Math.min(maxScroll, scrollOffs));

        // Clips the list to the content area, with the right edge 6 pixels past the boxes; the
        // scrollbar is drawn after disableScissor, so it is not clipped.
        guiGraphics.enableScissor(boxLeft, contentTop, boxRight + 6, contentBottom);

        // Starts 10 pixels below the top, shifted up by the whole-pixel scroll offset.
        int currentY = contentTop + 10 - (int) scrollOffs;
        // Filled by the box draw methods during this frame, then copied into
        // previouslyHoveredCards so the next frame can detect newly entered cards.
        Set<String> currentlyHoveredInThisFrame = new HashSet<>();

        if (isAllPermanentCardsCollected()) {
            currentY = renderCataclysmReadyBox(guiGraphics, currentY, mouseX, mouseY, currentlyHoveredInThisFrame);
        }

        if (!luckyCards.isEmpty()) {
            guiGraphics.drawString(this.font, Component.literal("§a§lDaily Blessings (" + luckyCards.size() + ")"), boxLeft, currentY, 0x55FF55);
            currentY += 18;
            for (String id : luckyCards) {
                CardData card = getCardById(id);
                if (card != null) {
                    currentY = renderCardDetailBox(guiGraphics, card, currentY, true, mouseX, mouseY, currentlyHoveredInThisFrame);
                }
            }
        }

        if (!permanentCards.isEmpty()) {
            // Adds a 6-pixel gap only when something was drawn above this section;
            // getTotalContentHeight adds the same gap.
            if (!luckyCards.isEmpty() || isAllPermanentCardsCollected()) currentY += 6;
            guiGraphics.drawString(this.font, Component.literal("§c§lWorld Corruptions (" + permanentCards.size() + ")"), boxLeft, currentY, 0xFF5555);
            currentY += 18;
            for (String id : permanentCards) {
                CardData card = getCardById(id);
                if (card != null) {
                    currentY = renderCardDetailBox(guiGraphics, card, currentY, false, mouseX, mouseY, currentlyHoveredInThisFrame);
                }
            }
        }

        previouslyHoveredCards.clear();
        previouslyHoveredCards.addAll(currentlyHoveredInThisFrame);

        // The empty message sits at the middle of the area and does not move with scrolling.
        if (luckyCards.isEmpty() && permanentCards.isEmpty() && !isAllPermanentCardsCollected()) {
            guiGraphics.drawCenteredString(this.font, Component.literal("No active cards."), centerX, contentTop + contentHeight / 2, 0xAAAAAA);
        }

        guiGraphics.disableScissor();

        int sbX = boxRight + 8;
        guiGraphics.fill(sbX, contentTop, sbX + 6, contentBottom, 0xC0101010);

        int thumbHeight = 30;
        int scrollableTrackHeight = contentHeight - thumbHeight;
        // Maps scrollOffs / maxScroll onto the track; e.g. offset 160 of 320 on a 200-pixel track
        // puts the thumb 100 pixels below contentTop.
        int thumbY = contentTop + (scrollableTrackHeight > 0 ? (int) ((scrollOffs / maxScroll) * scrollableTrackHeight) : 0);

        int thumbColor = isScrolling ? 0xFFFFD700 : 0xFFE2B735;
        guiGraphics.fill(sbX + 1, thumbY + 1, sbX + 5, thumbY + thumbHeight - 1, thumbColor);
    }

    private boolean isAllPermanentCardsCollected() {
        // Compares the list size, not distinct ids, against the registry's count of PERMANENT
        // cards; false when the registry has none, so the cataclysm box never appears then.
        long totalPermanent = CardRegistry.getAllCards().stream().filter(c -> c.type() == CardType.PERMANENT).count();
        return totalPermanent > 0 && permanentCards.size() >= totalPermanent;
    }

    private int renderCataclysmReadyBox(GuiGraphics guiGraphics, int y, int mouseX, int mouseY, Set<String> hoveredTracker) {
        int centerX = this.width / 2;
        int boxWidth = 280;
        int boxX = centerX - boxWidth / 2;

        List<FormattedCharSequence> descLines = this.font.split(Component.literal("§7All World Corruptions are active! Find the Singularity Core and shatter it to unleash the eternal Nightmare."), boxWidth - 40);
        // Height is a 21-pixel title band, 9 pixels per wrapped line and 10 of bottom padding,
        // with a minimum of 52; e.g. 3 lines give 58. Text is wrapped to boxWidth - 40 because it
        // starts 32 pixels in.
        int boxHeight = Math.max(52, 21 + (descLines.size() * 9) + 10);

        boolean isHovered = mouseX >= boxX && mouseX <= boxX + boxWidth && mouseY >= y && mouseY <= y + boxHeight;
        // This key shares the tracker with card ids but triggers no sound, and unlike card boxes
        // this hover test does not check the clipped area bounds.
        if (isHovered) hoveredTracker.add("cataclysm_ready");

        int bgColor = isHovered ? 0xEE331111 : 0xEE1E0A0A;
        guiGraphics.fill(boxX, y, boxX + boxWidth, y + boxHeight, bgColor);
        guiGraphics.renderOutline(boxX, y, boxWidth, boxHeight, 0xFFFF5555);

        guiGraphics.renderItem(new ItemStack(Items.ECHO_SHARD), boxX + 8, y + (boxHeight - 16) / 2);
        guiGraphics.drawString(this.font, Component.literal("§4§lCATACLYSM READY »"), boxX + 32, y + 8, 0xFFFF5555, true);

        int textY = y + 21;
        for (FormattedCharSequence line : descLines) {
            guiGraphics.drawString(this.font, line, boxX + 32, textY, 0xCCCCCC, false);
            textY += 9;
        }
        // The next y is the box bottom plus a 6-pixel gap, the same step card boxes use.
        return y + boxHeight + 6;
    }

    private int renderCardDetailBox(GuiGraphics guiGraphics, CardData card, int y, boolean isLucky, int mouseX, int mouseY, Set<String> hoveredTracker) {
        int centerX = this.width / 2;
        int boxWidth = 280;
        int boxX = centerX - boxWidth / 2;

        List<FormattedCharSequence> descLines = this.font.split(Component.translatable(card.descriptionKey()), boxWidth - 40);
        // Card boxes use a 64-pixel minimum instead of 52; e.g. 2 description lines give 21 + 18 +
        // 10 = 49, raised to 64.
        int boxHeight = Math.max(64, 21 + (descLines.size() * 9) + 10);

        // Only the part inside the clipped content area (45 to height - 40) can be hovered.
        boolean isHovered = mouseX >= boxX && mouseX <= boxX + boxWidth && mouseY >= y && mouseY <= y + boxHeight
                && mouseY >= 45 && mouseY <= this.height - 40;

        if (isHovered) {
            hoveredTracker.add(card.id());

            long currentTime = System.currentTimeMillis();
            long lastPlayed = lastSoundTimes.getOrDefault(card.id(), 0L);

            // Any wheel or drag in the last 300 ms counts as scrolling, so cards sliding under a
            // still cursor stay silent.
            boolean isScrollingNow = (currentTime - lastScrollActionTime) < 300;
            boolean isGlobalSoundCooldownActive = (currentTime - lastAnyCardSoundTime) < 1000;

            // Play a hover sound only when the cursor newly enters a card and no cooldown is running
            if (!isScrollingNow && !isGlobalSoundCooldownActive && !previouslyHoveredCards.contains(card.id())) {
                // Adds a 2 s per-card cooldown and requires a player to be present.
                if (currentTime - lastPlayed > 2000 && Minecraft.getInstance().player != null) {
                    // forUI takes pitch then volume: lucky cards play a high-pitched orb pickup at
                    // 1.5 pitch and 0.4 volume, corruptions a low respawn-anchor sound at 0.6
                    // pitch and 0.5 volume.
                    Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                            isLucky ? SoundEvents.EXPERIENCE_ORB_PICKUP : SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(),
                            isLucky ? 1.5f : 0.6f, isLucky ? 0.4f : 0.5f));
                    // Both timestamps change only when a sound actually plays, so a blocked hover
                    // does not restart any cooldown.
                    lastSoundTimes.put(card.id(), currentTime);
                    lastAnyCardSoundTime = currentTime;
                }
            }
        }

        int bgColor = isHovered ? 0xEE222222 : 0xCC101010;
        guiGraphics.fill(boxX, y, boxX + boxWidth, y + boxHeight, bgColor);
        int accentColor = isLucky ? 0xFF55FF55 : 0xFFFF5555;
        // A 3-pixel strip on the left edge marks the card kind: green for blessings, red for
        // corruptions.
        guiGraphics.fill(boxX, y, boxX + 3, y + boxHeight, accentColor);

        ItemStack displayItem = card.getDisplayItem();
        if (!displayItem.isEmpty()) {
            guiGraphics.renderItem(displayItem, boxX + 8, y + (boxHeight - 16) / 2);
        }

        int titleColor = isLucky ? 0x55FF55 : 0xFF5555;
        String title = Component.translatable(card.titleKey()).getString();
        // Uses the card id as the title when the translated title is empty.
        guiGraphics.drawString(this.font, title.isEmpty() ? card.id() : title, boxX + 32, y + 8, titleColor, true);

        int textY = y + 21;
        for (FormattedCharSequence line : descLines) {
            guiGraphics.drawString(this.font, line, boxX + 32, textY, 0xAAAAAA, false);
            textY += 9;
        }
        return y + boxHeight + 6;
    }

    /**
     * Repeats render's layout arithmetic without drawing: 18-pixel headers, 6-pixel gaps, the same
     * box heights and minimums. Any change to one layout must be copied here.
     */
    private int getTotalContentHeight() {
        int totalContentHeight = 0;
        int boxWidth = 280;

        if (isAllPermanentCardsCollected()) {
            List<FormattedCharSequence> lines = this.font.split(Component.literal("§7All World Corruptions are active! Find the Singularity Core and shatter it to unleash the eternal Nightmare."), boxWidth - 40);
            int boxHeight = Math.max(52, 21 + (lines.size() * 9) + 10);
            totalContentHeight += boxHeight + 6;
        }

        if (!luckyCards.isEmpty()) {
            totalContentHeight += 18;
            for (String id : luckyCards) {
                CardData card = getCardById(id);
                if (card != null) {
                    Component descComp = Component.translatable(card.descriptionKey());
                    List<FormattedCharSequence> lines = this.font.split(descComp, boxWidth - 40);
                    int boxHeight = Math.max(64, 21 + (lines.size() * 9) + 10);
                    totalContentHeight += boxHeight + 6;
                }
            }
        }
        if (!permanentCards.isEmpty()) {
            if (!luckyCards.isEmpty() || isAllPermanentCardsCollected()) totalContentHeight += 6;
            totalContentHeight += 18;
            for (String id : permanentCards) {
                CardData card = getCardById(id);
                if (card != null) {
                    Component descComp = Component.translatable(card.descriptionKey());
                    List<FormattedCharSequence> lines = this.font.split(descComp, boxWidth - 40);
                    int boxHeight = Math.max(64, 21 + (lines.size() * 9) + 10);
                    totalContentHeight += boxHeight + 6;
                }
            }
        }
        // With nothing to show, the height is fixed at 30, so maxScroll falls back to its 100
        // minimum.
        if (luckyCards.isEmpty() && permanentCards.isEmpty() && !isAllPermanentCardsCollected()) totalContentHeight = 30;
        return totalContentHeight;
    }

    /**
     * Linear search over all registry cards; returns null when no id matches, and every caller
     * then skips that id.
     */
    private CardData getCardById(String id) {
        for (CardData card : CardRegistry.getAllCards()) {
            if (card.id().equals(id)) return card;
        }
        return null;
    }
}
