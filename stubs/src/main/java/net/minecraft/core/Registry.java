/* Stand-in of the Minecraft server internals (not served) that adventure-platform-bukkit sends titles, action bars and sounds through. */
package net.minecraft.core;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Values by key; SOUND_EVENT holds the sounds the server knows, those of org.bukkit.Sound. */
public final class Registry<T> {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Arrays.stream(org.bukkit.Sound.values())
        .map(sound -> new SoundEvent(new ResourceLocation(sound.key().namespace(), sound.key().value())))
        .collect(Collectors.toMap(SoundEvent::location, Function.identity())));

    private final Map<ResourceLocation, T> values;

    private Registry(Map<ResourceLocation, T> values) { this.values = values; }

    public Optional<T> getOptional(ResourceLocation key) { return Optional.ofNullable(values.get(key)); }
}
