/*
 * Tests the mob catcher, both buying it from the shop inventory and using it by right-clicking a
 * mob. Shop clicks go through TestServer.clickShop, and catches go through a
 * PlayerInteractEntityEvent with the catcher in hand; a cancelled event shows that the plug-in
 * handled it. Mobs are mocks whose isDead turns true once remove() is called, and catch
 * permissions and config switches are set per test on the freshly enabled Main.
 */
package me.selletor.Money4Kill;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.util.concurrent.atomic.AtomicBoolean;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Pig;
import org.bukkit.entity.PigZombie;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

public class MobEggsTest {
	private Economy economy;
	private Main main;

	@Before
	public void enable() throws Exception {
		economy = mock(Economy.class);
		main = TestServer.enable(economy);
	}

	@Test
	public void buyingTheCatcherChargesEggPriceOnlyWhenItIsCovered() {
		Player alice = TestServer.player("Alice");
		ItemStack offer = MobEggs.ShopInvotory.getItem(0);
		// Only Alice can cover the 10.0 price; has() answers false for anyone else.
		when(economy.has(alice, 10.0)).thenReturn(true);
		// Slot 36 lies outside the shop's slots, so the click is cancelled and the inventory
		// closed without a charge.
		assertTrue(TestServer.clickShop(alice, 36, new ItemStack(Material.MONSTER_EGG, 1, (short) 54)).isCancelled());
		verify(alice).closeInventory();
		verify(economy, never()).withdrawPlayer(any(), anyDouble());
		// A click on the offer in slot 0 is cancelled, charges 10.0, sends two messages and gives
		// the catcher.
		assertTrue(TestServer.clickShop(alice, 0, offer).isCancelled());
		verify(economy).withdrawPlayer(alice, 10.0);
		verify(alice).sendMessage("\u00a7b\u00a7lM4k: \u00a77 +1 egg catch!");
		verify(alice).sendMessage("\u00a7b\u00a7lM4k: \u00a7910.0\u00a77 remove from your account");
		verify(alice.getInventory()).addItem(MobEggs.eggsCatch(alice));
		TestServer.fillInventory(alice);
		TestServer.clickShop(alice, 0, offer);
		verify(alice.getWorld()).dropItem(alice.getLocation(), MobEggs.eggsCatch(alice));

		Player bob = TestServer.player("Bob");
		TestServer.clickShop(bob, 0, offer);
		// Bob cannot pay for the offer and gets the no-money message, while clicking stone only
		// closes the inventory, hence two closes but one message.
		TestServer.clickShop(bob, 0, new ItemStack(Material.STONE));
		verify(bob, times(2)).closeInventory();
		verify(bob).sendMessage("\u00a7b\u00a7lM4k: \u00a77You have no enough money!");
		verify(economy, never()).withdrawPlayer(eq(bob), anyDouble());
		verify(bob.getInventory(), never()).addItem(any(ItemStack[].class));
	}

	private static Pig pig() {
		return mob(Pig.class, EntityType.PIG);
	}

	private static <T extends Entity> T mob(Class<T> type, EntityType entityType) {
		T mob = TestServer.entity(type, entityType, "world");
		AtomicBoolean removed = new AtomicBoolean();
		// remove() sets the flag and isDead reads it, so code that checks isDead after removal
		// sees the mob as gone.
		doAnswer(i -> { removed.set(true); return null; }).when(mob).remove();
		when(mob.isDead()).thenAnswer(i -> removed.get());
		return mob;
	}

	private static PlayerInteractEntityEvent rightClickWithCatcher(Player player, Entity mob) {
		ItemStack catcher = MobEggs.eggsCatch(player);
		when(player.getItemInHand()).thenReturn(catcher);
		PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, mob);
		TestServer.pluginManager.callEvent(event);
		return event;
	}

	@Test
	public void catchingAPigUsesTheCatcherGivesItsEggAndEndsTheClick() {
		Player alice = TestServer.player("Alice");
		Pig pig = pig();
		assertTrue(rightClickWithCatcher(alice, pig).isCancelled());
		verify(pig).remove();
		// The catcher in hand is set to amount 0, so one catch uses it up.
		verify(alice).setItemInHand(argThat(item -> item.getAmount() == 0));
		// The caught pig is expected back in the inventory as this spawn egg.
		verify(alice.getInventory()).addItem(new ItemStack(Material.MONSTER_EGG, 1, (short) 90));
		verify(alice).sendMessage("\u00a7aYou caught a \u00a7ePig!");

		TestServer.fillInventory(alice);
		rightClickWithCatcher(alice, pig());
		verify(alice.getWorld()).dropItem(alice.getLocation(), new ItemStack(Material.MONSTER_EGG, 1, (short) 90));
	}

	@Test
	public void aMobThatMayNotBeCaughtIsLeftAlone() {
		// With PIG.catch false, only a player holding m4k.mobcatch.PIG may catch a pig.
		main.getConfig().set("PIG.catch", false);
		Player bob = TestServer.player("Bob");
		Pig pig = pig();
		assertFalse(rightClickWithCatcher(bob, pig).isCancelled());
		verify(pig, never()).remove();
		verify(bob.getInventory(), never()).addItem(any(ItemStack[].class));
		assertTrue(rightClickWithCatcher(TestServer.player("Alice", "m4k.mobcatch.PIG"), pig).isCancelled());

		main.getConfig().set("PIG_ZOMBIE.catch", false);
		PigZombie pigZombie = mob(PigZombie.class, EntityType.PIG_ZOMBIE);
		// PIG_ZOMBIE has its own key, so a PigZombie does not inherit ZOMBIE's setting.
		assertFalse("ZOMBIE.catch is true, but PIG_ZOMBIE.catch decides", rightClickWithCatcher(bob, pigZombie).isCancelled());
		verify(pigZombie, never()).remove();

		// The global switch turns catching off even for a player with the per-mob permission.
		main.getConfig().set("Mobs_Catch_Eggs_Enable", false);
		Pig other = pig();
		assertFalse(rightClickWithCatcher(TestServer.player("Alice", "m4k.mobcatch.PIG"), other).isCancelled());
		verify(other, never()).remove();
	}
}
