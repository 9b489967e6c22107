/*
 * Builds a minimal Bukkit server for the tests and enables a fresh Main on it. The Server is a
 * Mockito mock set up once per JVM, with a real SimplePluginManager behind a delegating mock, a
 * new SimpleServicesManager on each enable, and real CraftBukkit inventories and item meta.
 * enable() disables the previous Main before making the next one. player(), entity(),
 * fillInventory() and clickShop() build the mocks and events that the tests fire through
 * pluginManager.
 */
package me.selletor.Money4Kill;

import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.minecraft.server.v1_8_R3.DispenserRegistry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryCustom;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.SimpleServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.mockito.ArgumentMatchers;
import org.objenesis.ObjenesisStd;

/**
 * Bukkit's own plug-in manager, services and inventories on a mocked Server, and Main enabled
 * through JavaPlugin's own init, as the server's plug-in loader does it.
 */
final class TestServer {
	static Server server;
	static PluginManager pluginManager;
	private static Main current;

	/** Enables a new Main with the given economy under a plug-in named Vault (none when null). */
	static Main enable(Economy economy) throws Exception {
		// Bukkit.setServer throws if a server is already set, so the mock server is built only on
		// the first call.
		if (server == null) {
			DispenserRegistry.c();
			server = mock(Server.class);
			when(server.getLogger()).thenReturn(Logger.getLogger("Server"));
			when(server.isPrimaryThread()).thenReturn(true);
			// The scheduler and messenger are mocks because SimplePluginManager.disablePlugin asks
			// them to drop the plug-in's tasks and channels.
			when(server.getScheduler()).thenReturn(mock(BukkitScheduler.class));
			when(server.getMessenger()).thenReturn(mock(Messenger.class));
			// ItemStack.getItemMeta goes through the server's item factory, so display names and
			// lore need CraftBukkit's real factory.
			when(server.getItemFactory()).thenReturn(CraftItemFactory.instance());
			// Returns a real CraftInventoryCustom, so the shop inventory actually stores the items
			// set in it.
			when(server.createInventory(ArgumentMatchers.<InventoryHolder>any(), anyInt(), anyString())).thenAnswer(
					i -> new CraftInventoryCustom(i.<InventoryHolder>getArgument(0), i.<Integer>getArgument(1), i.<String>getArgument(2)));
			// Calls reach the real manager, while the mock wrapper lets single methods such as
			// getPlugin be stubbed; doReturn is used for that so the real method is not run during
			// stubbing.
			pluginManager = mock(PluginManager.class, delegatesTo(new SimplePluginManager(server, new SimpleCommandMap(server))));
			when(server.getPluginManager()).thenReturn(pluginManager);
			Bukkit.setServer(server);
		}
		if (current != null) {
			// Disabling unregisters the old Main's listeners, so events reach only the Main being
			// enabled.
			pluginManager.disablePlugin(current);
		}
		Plugin vault = economy == null ? null : mock(Plugin.class);
		doReturn(vault).when(pluginManager).getPlugin("Vault");
		// A new services manager each time, so no Economy from an earlier test is still
		// registered.
		when(server.getServicesManager()).thenReturn(new SimpleServicesManager());
		if (economy != null) {
			server.getServicesManager().register(Economy.class, economy, vault, ServicePriority.Normal);
		}
		// Objenesis skips the constructor, which JavaPlugin would reject outside a
		// PluginClassLoader; init then supplies what the plug-in loader normally passes.
		current = new ObjenesisStd().newInstance(Main.class);
		// A new temporary folder under target for each enable, so each Main starts without a
		// config.yml in its data folder.
		File folder = Files.createTempDirectory(Paths.get("target"), "Money4Kill").toFile();
		Method init = JavaPlugin.class.getDeclaredMethod("init", PluginLoader.class, Server.class,
				PluginDescriptionFile.class, File.class, File.class, ClassLoader.class);
		init.setAccessible(true);
		init.invoke(current, new JavaPluginLoader(server), server,
				new PluginDescriptionFile(Main.class.getResourceAsStream("/plugin.yml")), folder,
				new File(folder, "Money4Kill.jar"), Main.class.getClassLoader());
		Method setEnabled = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
		setEnabled.setAccessible(true);
		// setEnabled(true) runs onEnable directly, bypassing the manager's enablePlugin.
		setEnabled.invoke(current, true);
		return current;
	}

	/**
	 * Unlisted permissions stay false, the mock's default, and getPlayer returns the player
	 * itself.
	 */
	static Player player(String name, String... permissions) {
		Player player = entity(Player.class, EntityType.PLAYER, "world");
		when(player.getName()).thenReturn(name);
		when(player.getPlayer()).thenReturn(player);
		// By Mockito's default the mocked inventory's addItem answers an empty HashMap, which
		// reads as every item fitting until fillInventory changes it.
		when(player.getInventory()).thenReturn(mock(PlayerInventory.class));
		for (String permission : permissions) {
			when(player.hasPermission(permission)).thenReturn(true);
		}
		return player;
	}

	static <T extends Entity> T entity(Class<T> type, EntityType entityType, String worldName) {
		// Each entity gets its own world mock, so verifications on getWorld() see only this
		// entity's effects and drops.
		World world = mock(World.class);
		when(world.getName()).thenReturn(worldName);
		T entity = mock(type);
		when(entity.getType()).thenReturn(entityType);
		when(entity.getUniqueId()).thenReturn(UUID.randomUUID());
		when(entity.getWorld()).thenReturn(world);
		// A new Location on each call; Location.equals compares world and coordinates, so
		// verifying dropItem with getLocation() still matches.
		when(entity.getLocation()).thenAnswer(i -> new Location(world, 0, 64, 0));
		return entity;
	}

	/** A full inventory: addItem hands back the item it is given. */
	static void fillInventory(Player player) {
		// Bukkit's addItem returns the items that did not fit, here the first item given, under
		// key 0.
		when(player.getInventory().addItem(any())).thenAnswer(i -> new HashMap<>(Collections.singletonMap(0, i.getArgument(0))));
	}

	/** A left click by the player, with the shop open, on a slot (the shop's are 0 to 8) that holds the given item. */
	static InventoryClickEvent clickShop(Player player, int slot, ItemStack item) {
		InventoryView view = mock(InventoryView.class);
		when(view.getPlayer()).thenReturn(player);
		when(view.getTopInventory()).thenReturn(MobEggs.ShopInvotory);
		// InventoryClickEvent.getCurrentItem reads the view's item at the clicked slot, so this
		// stub makes the clicked item visible to listeners.
		when(view.getItem(slot)).thenReturn(item);
		InventoryClickEvent event = new InventoryClickEvent(view, SlotType.CONTAINER, slot, ClickType.LEFT, InventoryAction.PICKUP_ALL);
		pluginManager.callEvent(event);
		return event;
	}
}
