/*
 * Shows a welcome panel of rule text before card selection, then hands the same card list to
 * CardSelectionScreen. init rolls an optional splash line, plays a sound and creates a proceed
 * button plus a gear button that opens the mod's configuration screen. render slides the panel
 * down from 40 px above over 0.35 s and moves both buttons with it each frame. It enables them
 * when the slide ends, and draws them itself on top of the panel instead of through Screen.render.
 */
package com.example.corruptioncards.client.gui;

import com.example.corruptioncards.card.CardData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

import org.jetbrains.annotations.NotNull;

/**
 * Intro splash screen shown before card selection.
 * Welcomes the player to Corruption Cards and provides information on permanent cards, daily blessings, and multiplayer scaling.
 */
public class CorruptionIntroScreen extends Screen {

    /**
     * Passed unchanged to CardSelectionScreen when the player proceeds.
     */
    private final List<CardData> cardsToSelect;
    /**
     * Set once per instance, so it survives init being run again, for example after returning from
     * the config screen.
     */
    private final long creationTime;
    /**
     * Null until init runs; render null-checks it before moving it.
     */
    private IntroButton proceedButton;
    private IntroButton configButton;
    /**
     * Null means no splash line is drawn under the panel.
     */
    private Component milestoneSplashText = null;

    public CorruptionIntroScreen(List<CardData> cardsToSelect) {
        super(Component.literal("Corruption Cards - Welcome"));
        this.cardsToSelect = cardsToSelect;
        this.creationTime = System.currentTimeMillis();
    }

    @Override
    public boolean isPauseScreen() {
        // Not pausing lets a single-player world keep running behind the panel.
        return false; // Non pause screen
    }

    @Override
    protected void init() {
        super.init();

        // Roll 95% probability for the milestone splash text
        RandomSource random = RandomSource.create();
        // nextInt(100) < 95 accepts 95 of 100 values, 0 to 94; the index then runs 1 to 15 and is
        // appended to the translation key.
        if (random.nextInt(100) < 95) {
            int splashIndex = random.nextInt(15) + 1;
            milestoneSplashText = Component.translatable("gui.corruptioncards.intro.splash.100_downloads_" + splashIndex);
        } else {
            milestoneSplashText = null;
        }

        // The sound needs a player, so without one init builds the buttons silently.
        if (minecraft != null && minecraft.player != null) {
            minecraft.player.playNotifySound(
                    SoundEvents.ENDER_EYE_DEATH,
                    SoundSource.MASTER,
                    0.4f,
                    0.6f
            );
        }

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        // Box size must match render. With height 480, centerY is 240 and targetBoxY is 60, so the
        // box spans y 60 to 400, raised 10 px above true center.
        int boxWidth = 360;
        int boxHeight = 340;
        int targetBoxY = centerY - boxHeight / 2 - 10;

        // Proceed button at padded bottom of box
        int buttonWidth = 220;
        int buttonX = centerX - buttonWidth / 2;
        // The button spans boxY + 306 to + 328, 12 px above the box bottom.
        int buttonY = targetBoxY + boxHeight - 34;
        
        proceedButton = new IntroButton(
                buttonX, buttonY, buttonWidth, 22,
                Component.literal("Proceed to Card Selection"),
                () -> {
                    if (minecraft != null) {
                        minecraft.setScreen(new CardSelectionScreen(cardsToSelect));
                    }
                },
                false
        );
        // These positions are only the resting ones; render overwrites them every frame while the
        // box slides.
        proceedButton.active = false; // Inactive until animation completes
        this.addRenderableWidget(proceedButton);

        // Settings Gear (Config) button at top right of box
        configButton = new IntroButton(
                centerX + boxWidth / 2 - 28, targetBoxY + 8, 20, 20,
                Component.literal("⚙"),
                () -> {
                    if (minecraft != null) {
                        // If no container has this id, the click does nothing. Passing this as
                        // parent makes the config screen return here, and setScreen then runs init
                        // again: new inactive buttons, a new splash roll and the sound again.
                        // Because creationTime is kept, the next render enables the buttons at
                        // once.
                        ModList.get().getModContainerById("corruptioncards")
                                .ifPresent(container -> minecraft.setScreen(new ConfigurationScreen(container, this)));
                    }
                },
                true
        );
        // Disabled for the same reason as the proceed button, so neither can be clicked mid-slide.
        configButton.active = false; // Inactive until animation completes
        this.addRenderableWidget(configButton);
    }

    @Override
    public void render(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // 1. Draw a dark translucent overlay background
        guiGraphics.fill(0, 0, this.width, this.height, 0xAA0A0A0A);

        // Timing is from wall-clock milliseconds since construction, not from ticks.
        float elapsedSeconds = (System.currentTimeMillis() - creationTime) / 1000f;
        float entryDuration = 0.35f;
        float entryProgress = Math.min(1.0f, elapsedSeconds / entryDuration);
        float easedProgress = 1.0f - (float) Math.pow(1.0f - entryProgress, 3.0); // Ease out cubic

        // Enable the buttons once the animation completes
        if (entryProgress >= 1.0f) {
            // The null checks cover a render before init; active is only ever switched on here.
            if (proceedButton != null && !proceedButton.active) {
                proceedButton.active = true;
            }
            if (configButton != null && !configButton.active) {
                configButton.active = true;
            }
        }

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        int boxWidth = 360;
        int boxHeight = 340;
        // Slide box from above vertically inside
        int targetBoxY = centerY - boxHeight / 2 - 10;
        // At progress 0 the box is 40 px above rest; at half time the eased value is 0.875,
        // leaving it 5 px above.
        int boxY = targetBoxY + (int) ((1.0f - easedProgress) * -40);

        // Move button Y position to our padded bottom line
        int buttonWidth = 220;
        int buttonX = centerX - buttonWidth / 2;
        // Recomputed from the animated boxY so the button slides with the box.
        int buttonY = boxY + boxHeight - 34;

        if (proceedButton != null) {
            proceedButton.setX(buttonX);
            proceedButton.setY(buttonY);
            proceedButton.setWidth(buttonWidth);
            // The linear progress is passed; the button's alpha reaches full at 2/3 of it.
            proceedButton.setAnimationProgress(entryProgress);
        }
        if (configButton != null) {
            configButton.setX(centerX + boxWidth / 2 - 28);
            configButton.setY(boxY + 8);
            configButton.setAnimationProgress(entryProgress);
        }

        // The background alone here; the buttons follow the box so that it does not cover them.
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);

        // 2. Draw dark container card box with a red outline
        guiGraphics.fill(centerX - boxWidth / 2, boxY, centerX + boxWidth / 2, boxY + boxHeight, 0xF8141414);
        // The outline is drawn over the same rectangle as the fill.
        guiGraphics.renderOutline(centerX - boxWidth / 2, boxY, boxWidth, boxHeight, 0xFF4A2525);

        // Draw the buttons over the box (they render themselves with smooth progress scaling/opacity)
        proceedButton.render(guiGraphics, mouseX, mouseY, partialTick);
        // Both buttons are registered widgets, but only these calls draw them since super.render
        // is not called; moving them changes what covers what. The text below is drawn after, over
        // the buttons.
        configButton.render(guiGraphics, mouseX, mouseY, partialTick);

        // 3. Render rich informational paragraphs
        guiGraphics.drawCenteredString(this.font, Component.literal("§c§lCORRUPTION CARDS"), centerX, boxY + 12, 0xFFFF5555);
        // The § codes set the visible color and override the passed argument.
        guiGraphics.drawCenteredString(this.font, Component.literal("§7A challenging survival experience awaits you."), centerX, boxY + 24, 0xFF888888);

        // Paragraphs start 42 px below the box top; innerLeft adds 16 px and the width is boxWidth
        // - 32, giving 16 px padding on both sides.
        int textY = boxY + 42;
        int maxTextWidth = boxWidth - 32;
        int descColor = 0xFFB8B8B8;

        // Bulleted info paragraphs, word-wrapped inside the box
        guiGraphics.drawWordWrap(this.font,
                Component.literal("§c• Permanent Corruptions: §7Harsher world modifiers that permanently alter gameplay, making survival harder but rewarding."),
                innerLeft(centerX, boxWidth),
                textY,
                maxTextWidth,
                descColor
        );

        // Paragraphs are spaced 32 px apart; text that wraps to a fourth 9 px line would run into
        // the next one.
        guiGraphics.drawWordWrap(this.font,
                Component.literal("§a• Daily Blessings: §7Temporary favorable effects or gifts that refresh each day to help you adapt and survive."),
                innerLeft(centerX, boxWidth),
                textY + 32,
                maxTextWidth,
                descColor
        );

        guiGraphics.drawWordWrap(this.font,
                Component.literal("§6• Multiplayer Scaling: §7Mob health and damage dynamically scale with online player count to balance stacked cards."),
                innerLeft(centerX, boxWidth),
                textY + 64,
                maxTextWidth,
                descColor
        );

        guiGraphics.drawWordWrap(this.font,
                Component.literal("§d• Timing Presets: §7Customize catastrophe frequency in config. Choose Standard, Hardcore, Chaos, or Custom."),
                innerLeft(centerX, boxWidth),
                textY + 96,
                maxTextWidth,
                descColor
        );

        guiGraphics.drawWordWrap(this.font,
                Component.literal("§e• How to play: §7Choose fate wisely. Permanent cards cannot be undone. Press 'C' anytime to review active cards."),
                innerLeft(centerX, boxWidth),
                textY + 128,
                maxTextWidth,
                descColor
        );

        guiGraphics.drawWordWrap(this.font,
                Component.literal("§c• Hardcore Warning: §7Some cards can be extremely powerful. Hardcore play is NOT recommended—proceed at your own risk!"),
                innerLeft(centerX, boxWidth),
                textY + 160,
                maxTextWidth,
                descColor
        );

        // The last paragraph starts at boxY + 234, leaving space above the proceed button at boxY
        // + 306.
        guiGraphics.drawWordWrap(this.font,
                Component.literal("§4• Endgame Cataclysm: §7Collect all permanent cards, find the Singularity Core, and shatter it to unlock Nightmare mode."),
                innerLeft(centerX, boxWidth),
                textY + 192,
                maxTextWidth,
                descColor
        );

        // 4. Draw throbbing milestone splash text floating below the box
        if (milestoneSplashText != null) {
            // Alpha swings between 0.5 and 1.0 over a 2 s cycle; at 500 ms the sine is 1, giving
            // 1.0.
            float alpha = 0.75f + 0.25f * (float) Math.sin((System.currentTimeMillis() % 2000) / 2000.0 * Math.PI * 2.0);
            // The 0–255 value is shifted into the top byte; 255 << 24 is a negative int, which is
            // still a valid ARGB color.
            int alphaByte = (int) (alpha * 255.0f) << 24;
            int goldColor = alphaByte | 0xFFD700;
            // Drawn 10 px below the box, outside the panel.
            guiGraphics.drawCenteredString(this.font, milestoneSplashText, centerX, boxY + boxHeight + 10, goldColor);
        }

        // If hovering configButton, show tooltip helper
        if (configButton != null && configButton.isHovered()) {
            // Drawn last so the tooltip sits above the panel and its text.
            guiGraphics.renderTooltip(this.font, Component.literal("Mod Settings"), mouseX, mouseY);
        }
    }

    private int innerLeft(int centerX, int boxWidth) {
        // Left edge of the box plus 16 px padding.
        return centerX - boxWidth / 2 + 16;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // With Escape disabled, the player leaves through the proceed button, or through the
        // config screen and back.
        return false; // Force engagement with the interactive GUI
    }

    /**
     * Custom button styled dynamically for intro menu screens.
     */
    private static class IntroButton extends AbstractButton {
        /**
         * Runs only through onPress, which checks active.
         */
        private final Runnable onPress;
        /**
         * Selects the gear button's minimal style and enlarged text.
         */
        private final boolean isAccent;
        /**
         * Set each frame by render; values below 2/3 give a partly transparent button.
         */
        private float animationProgress = 1.0f;
        /**
         * The hover state from the previous draw, used to detect the frame the cursor enters.
         */
        private boolean wasHovered = false;

        public IntroButton(int x, int y, int width, int height, Component message, Runnable onPress, boolean isAccent) {
            super(x, y, width, height, message);
            this.onPress = onPress;
            this.isAccent = isAccent;
        }

        public void setAnimationProgress(float progress) {
            this.animationProgress = progress;
        }

        @Override
        public void onPress() {
            if (this.active) {
                onPress.run();
            }
        }

        @Override
        protected void renderWidget(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = this.isHovered();

            // Play UI hover sound effect
            if (hovered && !wasHovered && this.active) {
                // The sound plays only on the first hovered frame while active. Because wasHovered
                // updates even while inactive, a cursor already resting on the button when it
                // activates plays nothing until it leaves and re-enters.
                Minecraft.getInstance().getSoundManager().play(
                        SimpleSoundInstance.forUI(
                                SoundEvents.UI_BUTTON_CLICK.value(),
                                1.4f,
                                0.3f
                        )
                );
            }
            wasHovered = hovered;

            // Progress alpha
            int alpha = (int) (Math.min(1.0f, animationProgress * 1.5f) * 255.0f);

            // With alpha from progress: 0.5 gives min(1, 0.75) × 255 = 191.
            int bgColor;
            int borderColor;
            int textColor;

            // Inactive means the entry slide has not finished.
            if (!this.active) {
                bgColor = (alpha << 24) | 0x222222;
                borderColor = (alpha << 24) | 0x444444;
                textColor = 0x777777;
            } else if (isAccent) {
                // Simple semi-transparent hover-only background for minimal styling
                if (hovered) {
                    bgColor = 0x33FFFFFF;     // Live only after the entry, when alpha is full
                    borderColor = 0x88FFFFFF;
                    textColor = 0xFFFFFFFF;   // Bright white text on hover
                } else {
                    bgColor = 0x00000000;     // Transparent background otherwise
                    borderColor = 0x00000000; // Transparent outline otherwise
                    textColor = 0xFFFFD700;   // Initial gold colored text
                }
            } else {
                // Color shifts on hover for the main primary button
                if (hovered) {
                    bgColor = (alpha << 24) | 0x5A1E1E; // Stronger glowing red
                    borderColor = (alpha << 24) | 0xFFFF7777;
                    textColor = 0xFFFFFFFF;
                } else {
                    bgColor = (alpha << 24) | 0x3A1212; // Deep crimson base
                    borderColor = (alpha << 24) | 0xFFFF5555;
                    textColor = 0xFFFF8888;
                }
            }

            // Fully zero colors are skipped, so an unhovered gear button shows only its text.
            if (bgColor != 0x00000000) {
                guiGraphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, bgColor);
            }
            if (borderColor != 0x00000000) {
                guiGraphics.renderOutline(this.getX(), this.getY(), this.width, this.height, borderColor);
            }

            // The literal alpha bytes of the text colors above are dropped and replaced by the
            // animated alpha.
            int finalTextColor = (alpha << 24) | (textColor & 0x00FFFFFF);
            Minecraft mc = Minecraft.getInstance();
            
            // Scale up the accent button's text around its center
            guiGraphics.pose().pushPose();
            // Translating to the center, scaling 1.35x and translating back enlarges the glyph
            // around the button center; popPose undoes it for everything drawn after.
            if (isAccent) {
                float scale = 1.35f;
                float centerX = this.getX() + this.width / 2.0f;
                float centerY = this.getY() + this.height / 2.0f;
                guiGraphics.pose().translate(centerX, centerY, 0);
                guiGraphics.pose().scale(scale, scale, 1.0f);
                guiGraphics.pose().translate(-centerX, -centerY, 0);
            }
            // (height - 8) / 2 vertically centers the 8 px tall text.
            guiGraphics.drawCenteredString(mc.font, this.getMessage(), this.getX() + this.width / 2, this.getY() + (this.height - 8) / 2, finalTextColor);
            guiGraphics.pose().popPose();
        }

        @Override
        protected void updateWidgetNarration(@NotNull NarrationElementOutput narrationElementOutput) {
            this.defaultButtonNarrationText(narrationElementOutput);
        }
    }
}
