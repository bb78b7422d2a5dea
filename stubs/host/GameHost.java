// The start (stand-in for NeoForge's loader and the game's main loop): constructs the mod, fires the mod-bus events,
// runs a server and a client level in one process as single player does, and runs typed commands as the player.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.client.ClientWindVisuals;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.simulated_team.simulated.Simulated;

import net.createmod.ponder.foundation.PonderIndex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class GameHost {
    private static GameHost instance;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container = new ModContainer(AeronauticsWinds.MOD_ID);
    public final MinecraftServer server = new MinecraftServer();
    public final Commands commands = new Commands();
    public ServerPlayer player;
    public ClientLevel clientLevel;
    private final List<String> output = new ArrayList<>();
    private final List<String> startLog = new ArrayList<>();
    private int shownUpTo;

    private GameHost() {}

    public static void main(String[] args) throws Exception {
        GameHost host = get();
        host.flush().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            host.command(line.trim());
            host.flush().forEach(System.out::println);
        }
    }

    /** The one game of this process, started on first use. */
    public static synchronized GameHost get() {
        if (instance == null) {
            instance = new GameHost();
            instance.start();
        }
        return instance;
    }

    /** Runs each line (commands, or blank) and returns what the player saw. */
    public static String script(String lines) {
        GameHost host = get();
        host.flush();
        for (String line : lines.split("\n")) if (!line.isBlank()) host.command(line.trim());
        return String.join("\n", host.flush());
    }

    /** What the start printed. */
    public static String startLog() { return String.join("\n", get().startLog); }

    private void start() {
        // 1. the mods this one loads after (Simulated), then the @Mod class with the mod bus and its container
        com.simibubi.create.AllBlocks.register();
        com.simibubi.create.AllItems.register();
        say("Create loaded, windmill bearing " + BuiltInRegistries.BLOCK.getKey(com.simibubi.create.AllBlocks.WINDMILL_BEARING));
        say("Simulated loaded, main tab " + BuiltInRegistries.CREATIVE_MODE_TAB.getKey(Simulated.MAIN_TAB));
        new AeronauticsWinds(modBus, container);
        new ClientWindVisuals(modBus, container);
        registerEventBusSubscribers();
        say("Simulated sections: " + Simulated.getRegistrate().getExtraItems());
        say("Configs registered: " + container.getConfigs().keySet());

        // 2. mod-bus events in NeoForge's order
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.BLOCK, Registries.ITEM, Registries.SOUND_EVENT,
                Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.PARTICLE_TYPE, Registries.CREATIVE_MODE_TAB)) {
            // A RegisterEvent is posted here for these seven registries only, in this order,
            // whereas NeoForge posts one for every registry.
            modBus.post(new RegisterEvent(key));
        }
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        modBus.post(new RegisterPayloadHandlersEvent());
        say("Payloads: " + PayloadRegistrar.REGISTERED.keySet());
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        modBus.post(capabilities);
        say("Capabilities: " + capabilities.getRegistered());
        List<ResourceKey<CreativeModeTab>> tabs = new ArrayList<>(List.of(
                CreativeModeTabs.BUILDING_BLOCKS, CreativeModeTabs.FUNCTIONAL_BLOCKS, CreativeModeTabs.TOOLS_AND_UTILITIES));
        for (var id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) tabs.add(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id));
        for (ResourceKey<CreativeModeTab> tab : tabs) {
            List<ItemStack> items = new ArrayList<>();
            CreativeModeTab registered = BuiltInRegistries.CREATIVE_MODE_TAB.get(tab.location());
            if (registered != null) {
                registered.buildContents(new CreativeModeTab.ItemDisplayParameters(true, net.minecraft.core.HolderLookup.Provider.EMPTY));
                items.addAll(registered.getDisplayItems());
            }
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(event);
            items.addAll(event.getEntries());
            if (!items.isEmpty()) say("Creative tab " + tab.location() + ": " + items.stream().map(s -> Component.translatable(s.getItem().getDescriptionId()).getString()).toList());
        }
        say("Blocks: " + modIds(BuiltInRegistries.BLOCK));
        say("Items: " + modIds(BuiltInRegistries.ITEM));
        say("Block entity types: " + modIds(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        say("Particle types: " + modIds(BuiltInRegistries.PARTICLE_TYPE));
        say("Sounds: " + modIds(BuiltInRegistries.SOUND_EVENT));
        startClient();

        // 3. the server with its overworld and one op player on the ground, and the client beside it
        ServerLevel overworld = server.overworld();
        player = new ServerPlayer(server, overworld, "Dev", 4);
        player.moveTo(0.5, Level.GROUND_Y + 1, 0.5);
        server.getPlayerList().addPlayer(player);
        overworld.addFreshEntity(player);
        clientLevel = new ClientLevel(overworld);
        LocalPlayer local = new LocalPlayer(clientLevel, "Dev");
        local.moveTo(player.getX(), player.getY(), player.getZ());
        clientLevel.addFreshEntity(local);
        Minecraft.getInstance().level = clientLevel;
        Minecraft.getInstance().player = local;
        PacketDistributor.localServerPlayer = player;

        // This /stop prints pending output and exits the process at once with System.exit, whereas
        // vanilla /stop halts the server through its normal shutdown.
        commands.getDispatcher().register(Commands.literal("stop").requires(s -> s.hasPermission(4)).executes(c -> {
            flush().forEach(System.out::println);
            System.exit(0);
            return 1;
        }));
        // This tick step runs all n ticks at once inside the command, ticking both the server and
        // the client, and caps n at 100000, whereas vanilla /tick step queues the steps for the
        // server's own tick loop.
        commands.getDispatcher().register(Commands.literal("tick").requires(s -> s.hasPermission(3))
                .then(Commands.literal("step").then(Commands.argument("n", IntegerArgumentType.integer(1, 100_000))
                        .executes(c -> {
                            int n = IntegerArgumentType.getInteger(c, "n");
                            for (int i = 0; i < n; i++) tick();
                            c.getSource().sendSuccess(() -> Component.literal("Stepped " + n + " ticks"), false);
                            say(frame());
                            return n;
                        }))));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        say("Server started: " + overworld.dimension().location() + ", player " + player.getScoreboardName() + " at "
                + player.blockPosition().toShortString());
        startLog.addAll(output);
    }

    /** One game tick: the server tick with its levels and Sable's physics step, then the client level. */
    public void tick() {
        server.tickServer();
        for (ServerLevel level : server.getAllLevels()) {
            NeoForge.EVENT_BUS.post(new ForgeSablePrePhysicsTickEvent(SubLevelContainer.getContainer(level).physicsSystem(), 0.05));
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(clientLevel));
        clientLevel.tick();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(clientLevel));
        Minecraft mc = Minecraft.getInstance();
        mc.tick();
        BufferUploader.clearDraws();
        mc.gameRenderer.render(mc.getTimer(), true);
    }

    /** The client mod-bus events NeoForge fires after common setup on a game client. */
    private void startClient() {
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        modBus.post(new RegisterColorHandlersEvent.Block());
        modBus.post(new RegisterColorHandlersEvent.Item());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new EntityRenderersEvent.AddLayers());
        modBus.post(new RegisterGuiLayersEvent());
        modBus.post(new RegisterParticleProvidersEvent());
        PonderIndex.registerAll();
        Minecraft mc = Minecraft.getInstance();
        say("Client setup: Ponder plugins " + PonderIndex.getPlugins().stream().map(p -> p.getClass().getSimpleName()).toList()
                + "; block entity renderers " + net.minecraft.client.renderer.blockentity.BlockEntityRenderers.registeredTypes().stream()
                        .map(BuiltInRegistries.BLOCK_ENTITY_TYPE::getKey).toList()
                + "; GUI layers " + mc.gui.getLayerManager().getLayers().stream().map(l -> l.name()).toList());
    }

    /** What the last frame showed: fog, what was drawn, sounds playing and the HUD text. */
    public String frame() {
        Minecraft mc = Minecraft.getInstance();
        StringBuilder out = new StringBuilder(String.format("Frame: fog %.0f-%.0f %s", RenderSystem.getShaderFogStart(),
                RenderSystem.getShaderFogEnd(), RenderSystem.getShaderFogShape()));
        out.append("; drawn ").append(mc.renderBuffers().bufferSource().getTotalVertexCount()).append(" vertices");
        for (BufferUploader.Draw draw : BufferUploader.getDraws()) out.append(", ").append(draw.shader()).append(' ').append(draw.vertexCount());
        out.append("; sounds ").append(mc.getSoundManager().getPlaying().stream().map(s -> s.getLocation().toString()).toList());
        GuiGraphics gui = mc.gameRenderer.getLastGuiGraphics();
        if (gui != null) out.append("; HUD ").append(gui.getDrawnStrings().stream().map(GuiGraphics.DrawnString::plain).toList());
        return out.toString();
    }

    /** NeoForge registers each class marked @EventBusSubscriber on its bus. */
    private void registerEventBusSubscribers() {
        try {
            java.net.URL mod = GameHost.class.getClassLoader().getResource("com/allavel/aeronauticswinds/AeronauticsWinds.class");
            java.nio.file.Path base = java.nio.file.Path.of(mod.toURI()).getParent().getParent().getParent().getParent();
            try (var files = java.nio.file.Files.walk(base.resolve("com/allavel/aeronauticswinds"))) {
                for (java.nio.file.Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = base.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
                    if (name.contains(".mixin.")) continue;
                    Class<?> type = Class.forName(name, false, GameHost.class.getClassLoader());
                    EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                    if (subscriber == null) continue;
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                    say("Event bus subscriber: " + type.getSimpleName());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not scan for @EventBusSubscriber classes", e);
        }
    }

    /** Runs one typed line as the player, as the chat box does. */
    public void command(String line) {
        // Plain text without a slash only goes to this host's output log as a chat line, whereas
        // the chat box would send it as a chat message to the server's players.
        if (!line.startsWith("/")) {
            say("<" + player.getScoreboardName() + "> " + line);
            return;
        }
        CommandSourceStack source = new CommandSourceStack(player, player.position(), player.serverLevel(), server, 4);
        try {
            commands.getDispatcher().execute(line.substring(1), source);
        } catch (CommandSyntaxException e) {
            // A syntax error is added straight to the player's shown messages with an [error]
            // prefix, whereas vanilla sends it to the source as red failure text.
            player.shownMessages.add("[error] " + e.getMessage());
        }
    }

    /** What the player was shown since the last call. */
    public List<String> flush() {
        List<String> shown = player == null ? List.of() : player.shownMessages;
        List<String> out = new ArrayList<>(output);
        out.addAll(shown.subList(shownUpTo, shown.size()));
        shownUpTo = shown.size();
        output.clear();
        return out;
    }

    private void say(String line) { output.add(line); }

    private static List<String> modIds(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(AeronauticsWinds.MOD_ID)).map(Object::toString).toList();
    }
}
