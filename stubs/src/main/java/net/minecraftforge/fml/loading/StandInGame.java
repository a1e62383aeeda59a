// Stand-in for the game's launcher and Forge's mod loader (FML): one call loads the mod as FML does and starts
// the integrated server with one level and the operator player Dev, whom the client plays as. The game keeps
// static state, so it starts once per JVM.
package net.minecraftforge.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import noppes.npcs.entity.EntityNPCInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

public final class StandInGame {
    private static PrintStream out = System.out;
    private static MinecraftServer server;
    private static ServerPlayer player;
    private static List<IGlobalLootModifier> lootModifiers;

    public static void print(String line) {
        out.println(line);
    }

    public static PrintStream setOutput(PrintStream output) {
        PrintStream old = out;
        out = output;
        return old;
    }

    public static MinecraftServer server() {
        return start();
    }

    public static ServerPlayer player() {
        start();
        return player;
    }

    public static Minecraft client() {
        start();
        return Minecraft.m_91087_();
    }

    public static List<IGlobalLootModifier> lootModifiers() {
        return lootModifiers;
    }

    public static synchronized MinecraftServer start() {
        if (server != null) return server;
        // Vanilla content is registered first, as the game's bootstrap does.
        Stream.of(Attributes.MAX_HEALTH, MobEffects.f_19597_, ParticleTypes.f_123813_, Items.AIR, EntityType.f_20532_, EntityNPCInterface.TYPE)
                .forEach(content -> {});
        String modId = modId();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        List<Class<?>> classes = modClasses();
        try {
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) type.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + modId, e);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !subscriber.modid().equals(modId) || !Arrays.asList(subscriber.value()).contains(DistExecutor.DIST)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        // RegisterEvent goes out in HashMap order, which is not fixed; Forge fires it registry by
        // registry in a set order, with blocks and items first.
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) modBus.post(new RegisterEvent(registry));
        modBus.post(new EntityAttributeModificationEvent());
        ConfigTracker.INSTANCE.loadConfigs();
        modBus.post(new RegisterParticleProvidersEvent(Minecraft.m_91087_().particleEngine()));
        lootModifiers = LootModifierManager.load();

        server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        player = new ServerPlayer(server.m_129783_(), "Dev");
        login();
        print(summary(modId));
        return server;
    }

    public static void login() {
        Minecraft.m_91087_().join(player);
        server.m_129783_().addFreshEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public static void logout() {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_129783_().removeEntity(player);
        Minecraft.m_91087_().leave();
    }

    /** Runs the server and then the client for n ticks, then delivers what is still queued. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft.m_91087_().tick();
        }
        flush();
    }

    /** Runs queued work on both sides until none is left, as a connection settles between frames. */
    public static void flush() {
        while (server.runAllTasks() | Minecraft.m_91087_().runAllTasks()) {
            // both sides keep answering each other until quiet
        }
    }

    private static String summary(String modId) {
        long attributes = count(ForgeRegistries.ATTRIBUTES.getKeys(), modId);
        long stats = count(ForgeRegistry.byKey(Registries.f_256887_).getKeys(), modId);
        long particles = count(ForgeRegistries.PARTICLE_TYPES.getKeys(), modId);
        long codecs = count(ForgeRegistry.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).getKeys(), modId);
        int packets = SimpleChannel.channels().stream().filter(c -> c.getName().m_135827_().equals(modId)).mapToInt(SimpleChannel::messageCount).sum();
        return String.format("Loaded %s: %d attributes, %d custom stats, %d particle types, %d loot modifier codecs, %d packets, "
                        + "%d configs, %d global loot modifiers; Dev joined the overworld",
                modId, attributes, stats, particles, codecs, packets, ConfigTracker.INSTANCE.configs().size(), lootModifiers.size());
    }

    private static long count(java.util.Set<net.minecraft.resources.ResourceLocation> keys, String namespace) {
        return keys.stream().filter(key -> key.m_135827_().equals(namespace)).count();
    }

    /** The mod id from the first META-INF/mods.toml on the classpath. */
    private static String modId() {
        URL toml = StandInGame.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath: no mod to load");
        try (InputStreamReader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            Config config = new TomlParser().parse(reader);
            List<Config> mods = config.get("mods");
            // Only the first [[mods]] entry of the first mods.toml is read, so one mod is loaded;
            // FML loads every mod that every mod file lists.
            return mods.get(0).get("modId");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every class beside mods.toml (the mod's jar or class folder), as FML scans the mod file for annotations. */
    private static List<Class<?>> modClasses() {
        URL toml = StandInGame.class.getClassLoader().getResource("META-INF/mods.toml");
        List<String> names = new ArrayList<>();
        try {
            if (toml.getProtocol().equals("jar")) {
                try (var jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                    jar.stream().map(entry -> entry.getName()).filter(name -> name.endsWith(".class")).forEach(names::add);
                }
            } else {
                Path root = new File(toml.toURI()).toPath().getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(path -> path.toString().endsWith(".class"))
                            .forEach(path -> names.add(root.relativize(path).toString().replace(File.separatorChar, '/')));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, StandInGame.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that cannot load carries no annotations FML would act on
            }
        }
        return classes;
    }

    private StandInGame() {}
}
