/*
 * Adds a fading camera shake on the client. startShake stores an end time, a total length and a
 * peak intensity in static fields. Each camera-angle computation before the end time then adds
 * sine and cosine waves plus random jitter to roll, pitch and yaw.
 */
package com.example.corruptioncards.client;

import java.util.Random;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(modid = "corruptioncards", value = Dist.CLIENT)
public class ClientShakeHandler {

    private static long shakeEndTime = 0;
    private static long totalShakeDurationMs = 1;
    private static float baseIntensity = 1.0f;
    private static final Random RANDOM = new Random();

    public static void startShake(int durationTicks, float intensity) {
        // A tick is 50 ms, so 20 ticks give a 1000 ms shake.
        long durationMs = durationTicks * 50L;
        shakeEndTime = System.currentTimeMillis() + durationMs;
        // Floored at 50 ms so the progress division below never uses a zero or negative length.
        totalShakeDurationMs = Math.max(50L, durationMs);
        baseIntensity = intensity;
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        long currentTime = System.currentTimeMillis();
        if (currentTime < shakeEndTime) {
            long remainingTime = shakeEndTime - currentTime;
            // Falls linearly from 1 to 0; 250 ms left of a 1000 ms shake gives 0.25, a quarter of
            // the intensity.
            float progress = (float) remainingTime / totalShakeDurationMs;
            float currentIntensity = progress * baseIntensity;

            float rollWave = (float) Math.sin(currentTime * 0.04) * currentIntensity * 0.8f;
            float pitchWave = (float) Math.cos(currentTime * 0.05) * currentIntensity * 0.6f;

            float rollJitter = (RANDOM.nextFloat() - 0.5f) * currentIntensity * 2.5f;
            float pitchJitter = (RANDOM.nextFloat() - 0.5f) * currentIntensity * 2.0f;
            float yawJitter = (RANDOM.nextFloat() - 0.5f) * currentIntensity * 2.5f;

            event.setRoll(event.getRoll() + rollWave + rollJitter);
            event.setPitch(event.getPitch() + pitchWave + pitchJitter);
            event.setYaw(event.getYaw() + yawJitter);
        }
    }
}
